/*
 * Fills a grid cell from the search_produk_grid layout with a NameProdukGrid entry's name and
 * picture. When the entry has image bytes, getView decodes them. Otherwise it draws the name's
 * initials in black, size 140, on a 400 by 400 bitmap.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProdukGridAdapter extends ArrayAdapter<NameProdukGrid> {

    private Context context;
    private List<NameProdukGrid> names;

    public ProdukGridAdapter(Context context, int resource, List<NameProdukGrid> names) {
        super(context, resource, names);

        // context is used later to fetch the LayoutInflater. names is the same list handed to
        // ArrayAdapter, and getView reads its entries by position.
        this.context = context;
        this.names = names;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the view argument is never read. With a null
        // root, the attachToRoot flag is ignored.
        View rowView = inflater.inflate(R.layout.search_produk_grid, null, true);

        TextView textViewname = rowView.findViewById(R.id.txtproduk);
        ImageView imageproduk = rowView.findViewById(R.id.imageproduk);

        NameProdukGrid nameProduk = names.get(position);

        textViewname.setText(nameProduk.getName());

        byte[] produk_image = nameProduk.getImage();
        if (produk_image != null && produk_image.length > 0) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(produk_image);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel with no alpha, which is half the memory of
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2. An
                // 800 by 600 image therefore decodes at 400 by 300.
                options.inSampleSize = 3;
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                imageproduk.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no image bytes, the cell shows up to three initials, built from the first
            // letters of the first three non-empty space-separated tokens after non-letters are
            // stripped. For example, "Nasi Goreng Ayam Bakar" gives "NGA".
            try {
                String namaProduk = nameProduk.getName();
                String stringId = namaProduk.replaceAll("[^a-zA-Z ]","");
                String[] id = stringId.split(" ");
                String hasil = "";
                int idx = 0;
                for (String a : id){
                    if (!a.matches("") && idx < 3) {
                        hasil = hasil + a.substring(0, 1).toUpperCase();
                        idx++;
                    }
                }

                Paint textFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textFillPaint.setColor(Color.BLACK);
                textFillPaint.setTextSize(140f);
                textFillPaint.setTextAlign(Paint.Align.CENTER);

                Bitmap bitmap2 = Bitmap.createBitmap(400,400, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap2);
                int xPos = (canvas.getWidth() / 2);
                // On the 400 by 400 canvas the middle is 200. Half of descent plus ascent is
                // negative for ordinary text, so subtracting it puts the baseline below the middle
                // and the letters sit centred. For example, with ascent -132 and descent 34, yPos
                // = 200 + 49 = 249.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textFillPaint.descent() + textFillPaint.ascent()) / 2)) ;
                canvas.drawText(hasil, xPos, yPos, textFillPaint);

                imageproduk.setImageBitmap(bitmap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowView;
    }
}
