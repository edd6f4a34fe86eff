/*
 * ArrayAdapter that renders each NameNota as a report row showing name, quantity, price, labelled
 * total and a product picture. Stored image bytes are decoded into a thumbnail; without bytes, a
 * 100 by 100 bitmap with up to three initials of the name is drawn instead.
 */
package com.welrivio.welrivio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class LapPenjualanAdapter extends ArrayAdapter<NameNota> {
    private Context context;
    private List<NameNota> names;
    private int resource;


    public LapPenjualanAdapter(Context context, int resource, List<NameNota> names) {
        super(context, resource, names);
        this.context = context;
        this.names = names;
        this.resource = resource;
    }


    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A fresh row view is inflated for every position; convertView is never reused.
        @SuppressLint("InflateParams") View view = inflater.inflate(resource, null,true);

        TextView textnamatrx = view.findViewById(R.id.textnotaName);
        TextView textjumlahhrg = view.findViewById(R.id.textnotaJumlah);
        TextView textnotaHarga = view.findViewById(R.id.textnotaHarga);
        TextView textnotaTotal = view.findViewById(R.id.textnotaTotal);

        ImageView image = view.findViewById(R.id.imageproduk);

        NameNota name = names.get(position);

        textnamatrx.setText(name.getName());
        textjumlahhrg.setText(String.valueOf(name.getJumlah()));
        // The price passes through Utils.toRupiahRp, while the total is shown as the stored string
        // after the localized label.
        textnotaHarga.setText(Utils.toRupiahRp(name.getHarga()));

        String total = name.getTotal();

        textnotaTotal.setText(context.getString(R.string.total)+" "+total);

        byte[] imageBytes = name.getImage();

        // Null or zero-length bytes both fall through to the initials picture.
        if (imageBytes != null && imageBytes.length > 0) {

            try {
                InputStream inputStream = new ByteArrayInputStream(imageBytes);
                // Decoding targets about 80 by 80; if it throws, the error is only logged and the
                // freshly inflated ImageView keeps its layout default.
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(inputStream, 80, 80);
                image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{

            // no product image: draw up to three initials of the product name
            try {
                String letterimg = "";
                // Counts initials taken so far; the check below caps them at three.
                int ikelima = 0;
                // Non-letters are removed before splitting, and only non-empty tokens count toward
                // the limit of three. "Kopi Susu 2 Gelas" becomes "Kopi Susu  Gelas", giving
                // tokens Kopi, Susu, "", Gelas and the initials "KSG".
                String name1 = name.getName().replaceAll("[^a-zA-Z ]", "");
                for (String a : name1.split(" ")) {
                    if(!(a.matches(""))){
                        if(ikelima < 3){
                            letterimg = letterimg + a.substring(0, 1).toUpperCase();
                            ikelima++;
                        }
                    }
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(35);
                paint.setTextAlign(Paint.Align.CENTER);
                Bitmap bitmap1 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap1);
                // Ascent is negative and descent positive, so subtracting half their sum from the
                // middle (50 on this canvas) lowers the baseline by half the text height and
                // centers the letters vertically.
                float baseline = (float) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
                canvas.drawText(letterimg, canvas.getWidth() / 2, (int) baseline, paint);
                image.setImageBitmap(bitmap1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;

    }
}
