/*
 * Builds the row view for each product held by this ArrayAdapter. getView takes the NameProduk at
 * the requested position and writes its name into the row. If the product has image bytes, they
 * are decoded into a small bitmap. Otherwise a 40x40 bitmap is drawn with white initials taken
 * from the name.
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

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProdukSelectAdapter extends ArrayAdapter<NameProduk> {
    private Context context;
    /**
     * This is the list passed to the constructor, and getView reads each row from it by position.
     */
    private List<NameProduk> names;

    public ProdukSelectAdapter(Context context, int textViewResourceId, List<NameProduk> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.names = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so every call does the
        // full decode or drawing below.
        View rowView = inflater.inflate(R.layout.select_produk, null, true);

        TextView name = (TextView) rowView
                .findViewById(R.id.textSearchName);
        ImageView image = (ImageView) rowView.findViewById(R.id.imageViewProduk);
        NameProduk p = names.get(position);
        name.setText(p.getName());
        byte[] img = p.getImage();
        if (img != null && img.length > 0){
            try {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of four. The decoder rounds the
                // sample size down to a power of two, so 10 acts as 8 and a 400x400 picture
                // decodes at 50x50.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize=10;
                Bitmap theImage= BitmapFactory.decodeStream(imageStream,null,options);
                image.setImageBitmap(theImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // No picture: draw up to three initials of the product name instead
            try {
                String text = p.getName();
                // Characters other than letters and spaces are removed before splitting on single
                // spaces. "Kopi Susu 2 Gula" becomes "Kopi Susu  Gula" and splits into Kopi, Susu,
                // an empty token and Gula, giving "KSG". A name with no letters gives an empty
                // abbreviation and a blank image.
                String[] arrOfStr = text.replaceAll("[^a-zA-Z ]", "").split(" ");

                String abbr = "";
                int cnt = 0;
                for (String a : arrOfStr) {
                    if(!a.matches("")){
                        if(cnt < 3){
                            abbr = abbr + a.substring(0,1).toUpperCase();
                        }
                        // Empty tokens are not counted, so the example gives "KSG" although Gelas
                        // is the fourth token.
                        cnt++;
                    }
                }
                Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaintText.setColor(Color.WHITE);
                mPaintText.setTextSize(14);
                mPaintText.setTextAlign(Paint.Align.CENTER);


                Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
                Canvas canvas = new Canvas(b);
                // The baseline sits at half the height minus the midpoint of descent and ascent.
                // Ascent is negative, so this lowers the baseline by about half the text height
                // and centres the letters vertically in the 40x40 square.
                canvas.drawText(abbr, canvas.getWidth() / 2, (int) (canvas.getHeight() / 2 - ((mPaintText.descent() + mPaintText.ascent()) / 2)), mPaintText);


                image.setImageBitmap(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rowView;
    }
}
