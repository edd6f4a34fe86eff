/*
 * Shows a list of products as tiles, one RecentProdukHolder per entry. onCreateViewHolder inflates
 * the tile layout and keeps the parent's Context, which onBindViewHolder later uses for the
 * discount strings. Binding writes the name and price and shows a discount badge only when the
 * product has a percentage, nominal or buy-x-get-x offer. It then sets a decoded picture or, when
 * there is none, drawn initials.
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

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class RecentViewAdapter extends RecyclerView.Adapter<RecentProdukHolder> {

    /**
     * Stored as given; binding reads each entry directly, so entries must be non-null.
     */
    private List<NameProdukGrid> list;
    Context mContext;

    public RecentViewAdapter(List<NameProdukGrid> list){
        this.list = list;
    }

    @Override
    public RecentProdukHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Kept for the getString calls in onBindViewHolder.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_produk_grid, parent, false);
        return new RecentProdukHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecentProdukHolder holder, int position) {
        holder.titleTextView.setText(list.get(position).getName());
        holder.TextHarga.setText(Utils.toRupiahRp(list.get(position).getHarga()));

        int discount = list.get(position).getDiscount();
        int nomdiscount = list.get(position).getNomdiscount();
        int getfree = list.get(position).getfree();
        // The badge text prefers a percentage, then a nominal amount, then buy-x-get-x, the
        // reverse of PromoAdapter's order for buy-x-get-x. For example, discount 10 with
        // nomdiscount 5000 shows only the percentage.
        if (discount > 0 || nomdiscount > 0 || getfree == 1){
            holder.layoutDiskon.setVisibility(View.VISIBLE);
            if (discount > 0){
                holder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + discount + "%");
            } else if (nomdiscount > 0){
                holder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + Utils.toRupiah(nomdiscount));
            } else if (getfree == 1){
                holder.TextDiskon.setText(mContext.getString(R.string.beli_x_gratis_x_capital));
            }
        } else {
            // Both GONE and VISIBLE are set on every bind because holders are recycled and could
            // still show a previous product's badge.
            holder.layoutDiskon.setVisibility(View.GONE);
        }
        byte[] image = list.get(position).getImage();
        if(image != null && image.length > 0){
            try {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                // Decoding is asked for 200 by 200; on failure the exception is logged and the
                // picture is left as it was.
                Bitmap theImage = Utils.decodeSampledBitmapFromStream(imageStream, 200, 200);
                holder.produkImage.setImageBitmap(theImage);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // No image: draw the initials of the first words of the name instead
            try {
                // Uses the same initials rule as PromoAdapter: letters only, first three non-empty
                // tokens counted.
                String name = list.get(position).getName().replaceAll("[^a-zA-Z ]", "");
                String fString = "";
                String array[] = name.split(" ");
                int x = 0;
                for (String s: array) {
                    if(!s.matches("") && x < 3){
                        String fLetter = s.substring(0,1).toUpperCase();
                        fString = fString + fLetter;
                        x++;
                    }
                }
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                // Same drawing as in PromoAdapter at a larger scale: a 200 by 200 bitmap with 70
                // px text, with the baseline centred by the ascent and descent average.
                textPaint.setTextSize(70);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                int xPos = (canvas.getWidth() / 2);
                int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
                canvas.drawText(fString, xPos, yPos, textPaint);
                holder.produkImage.setImageBitmap(bmp);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike PromoAdapter, there is no null check here, so the list given to the constructor
        // must be non-null.
        return list.size();
    }
}
