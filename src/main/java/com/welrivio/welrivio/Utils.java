package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by most screens: current date and time strings, rupiah text, 58 mm
 * printer lines and sampled bitmap decoding.
 */
public class Utils {

    /** Columns on the 58 mm printer, the same width as the 32-character rules the reports print. */
    private static final int PRINTER_WIDTH = 32;

    /**
     * Today's date as "yyyy-MM-dd", the form of SQLite's CURRENT_DATE and of the discount and
     * report dates, so the text compares in date order. Locale.US keeps the digits ASCII.
     */
    public static String getDate() {
        return format("yyyy-MM-dd");
    }

    /**
     * The current time as "HH:mm:ss" (24 hour), the form of SQLite's CURRENT_TIME used by the
     * waktu columns.
     */
    public static String getTime() {
        return format("HH:mm:ss");
    }

    /**
     * The current time as "HH:mm", the form of the promo times waktudari and waktusampai.
     */
    public static String getTimenoSecond() {
        return format("HH:mm");
    }

    /**
     * The current date and time as "yyyy-MM-dd HH:mm:ss", e.g. for the LastSync setting.
     */
    public static String getDateTimeFull() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * A whole amount with '.' grouping and no currency symbol: 1500000 gives "1.500.000".
     */
    public static String toRupiah(int number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        return format.format(number);
    }

    /**
     * Same as toRupiah with the "Rp " prefix: 10000 gives "Rp 10.000".
     */
    public static String toRupiahRp(int number) {
        return "Rp " + toRupiah(number);
    }

    /**
     * One printer line with left at the start and right at the end, padded with spaces to 32
     * columns, without a line break. When both do not fit, one space separates them and the
     * printer wraps the rest.
     */
    public static String leftRightAlign(String left, String right) {
        return leftRightAlign(left, right, PRINTER_WIDTH);
    }

    /**
     * The same line lebar columns wide: 32 for 58 mm paper, 48 for 80 mm.
     */
    public static String leftRightAlign(String left, String right, int lebar) {
        int spaces = lebar - left.length() - right.length();
        if (spaces < 1) {
            spaces = 1;
        }
        StringBuilder line = new StringBuilder(left);
        for (int i = 0; i < spaces; i++) {
            line.append(' ');
        }
        return line.append(right).toString();
    }

    /**
     * Decodes an image scaled down by a power of two so that it is still at least
     * reqWidth x reqHeight. The stream is read to the end and closed. Returns null when the
     * stream cannot be read or holds no image, as BitmapFactory does.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream stream, int reqWidth, int reqHeight) {
        // The bytes are read once so that the bounds pass and the decode pass see the same data,
        // whatever kind of stream was given.
        byte[] data;
        try {
            data = readAll(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // Largest power of two that keeps both sides at or above the requested size.
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
