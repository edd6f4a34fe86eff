/*
 * Holds the views of one product tile: name, price, picture, card and a discount badge. They are
 * found once when the holder is built, so RecentViewAdapter can bind them for each position.
 */
package com.welrivio.welrivio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class RecentProdukHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView, TextHarga;
    public ImageView produkImage;
    public CardView produkCard;
    /**
     * Package-private; RecentViewAdapter shows or hides this card around the discount text.
     */
    CardView layoutDiskon;
    TextView TextDiskon;

    public RecentProdukHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.txtproduk);
        TextHarga = (TextView) itemView.findViewById(R.id.txthargaproduk);
        produkImage = (ImageView) itemView.findViewById(R.id.imageproduk);
        produkCard = (CardView) itemView.findViewById(R.id.cardproduk);
        layoutDiskon = (CardView) itemView.findViewById(R.id.layoutdiskon);
        TextDiskon = (TextView) itemView.findViewById(R.id.textdiscount);
    }
}
