/*
 * Builds one search-result row for each NameProduk from the search_produk layout. Each row shows
 * the name, a rupiah price when the price is non-zero, and either the decoded picture or the
 * name's initials drawn in white. Each call inflates a fresh row, so no view state carries over
 * between positions.
 */
package com.welrivio.welrivio;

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
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProdukSearchAdapter extends ArrayAdapter<NameProduk> {

    private Context context;
    private List<NameProduk> names;

    public ProdukSearchAdapter(Context context, int resource, List<NameProduk> names) {
        super(context, resource, names);

        this.context = context;
        // context supplies the LayoutInflater, and names is the list given to ArrayAdapter, read
        // by position.
        this.names = names;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed view is not reused. With a null root, the attachToRoot argument is ignored.
        View rowView = inflater.inflate(R.layout.search_produk, null, true);

        TextView textViewname = rowView.findViewById(R.id.textSearchName);
        TextView textViewharga = rowView.findViewById(R.id.textSearchHarga);
        ImageView imagProduk = rowView.findViewById(R.id.imageViewProduk);

        NameProduk nameProduk = names.get(position);

        textViewname.setText(nameProduk.getName());
        // A price of 0 hides the price view with GONE, so it takes no space. VISIBLE is never set
        // here, and no reset is needed because every row is freshly inflated.
        if (nameProduk.getHarga() != 0) {
            textViewharga.setText(Utils.toRupiahRp(nameProduk.getHarga()));
        } else {
            textViewharga.setVisibility(View.GONE);
        }

        byte[] produk_image = nameProduk.getImage();
        if (produk_image != null && produk_image.length > 0) {
            try {
                // The bytes are decoded through Utils.decodeSampledBitmapFromStream with 25 and 25
                // as its size arguments.
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(produk_image),25,25);
                imagProduk.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no image bytes, up to three white initials are drawn at size 14 on a
            // transparent 40 by 40 bitmap. For example, "Es Teh Manis Dingin" gives "ETM", because
            // only the first three non-empty tokens count.
            try {
                // A null name makes replaceAll throw a NullPointerException. It is caught below,
                // and the ImageView keeps whatever the layout gave it.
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
                textFillPaint.setColor(Color.WHITE);
                textFillPaint.setTextSize(14f);
                textFillPaint.setTextAlign(Paint.Align.CENTER);

                Bitmap bitmap2 = Bitmap.createBitmap(40,40, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap2);
                int xPos = (canvas.getWidth() / 2);
                // Half the 40-pixel height is 20. If ascent were -13 and descent 4, yPos = 20 -
                // (-9 / 2) = 24.5, which is cast to 24 and centres the letters vertically.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textFillPaint.descent() + textFillPaint.ascent()) / 2)) ;
                canvas.drawText(hasil, xPos, yPos, textFillPaint);

                imagProduk.setImageBitmap(bitmap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowView;
    }
}
