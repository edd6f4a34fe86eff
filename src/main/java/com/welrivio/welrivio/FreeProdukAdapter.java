/*
 * Shows a promo's free products as rows of name, quantity and picture, one row per NameInventory
 * in the list given to the constructor. onBindViewHolder reads the entry at the position on each
 * bind, takes the quantity from getStock, and decodes the stored image bytes or falls back to a
 * gradient. Taps and long presses reach a ClickListener, with the row's adapter position, only
 * when one has been set.
 */
package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Rows of the free products of a promo: name, free quantity (held in stock) and image.
 */
public class FreeProdukAdapter extends RecyclerView.Adapter<FreeProdukAdapter.ItemViewHolder> {

    /**
     * The caller's list object, not a copy; a null list shows no rows.
     */
    private List<NameInventory> list;

    public FreeProdukAdapter(List<NameInventory> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.name_freeproduk, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.titleTextView.setText(list.get(position).getName());
        // Converted to text first, because TextView.setText with an int argument would look it up
        // as a string resource id.
        holder.textViewJumlah.setText(String.valueOf(list.get(position).getStock()));

        byte[] image = list.get(position).getImage();
        if (image != null && image.length > 0) {
            try {
                // Decoded at full size; if decoding throws, the error is only printed and the
                // recycled view keeps its previous picture.
                Bitmap theImage = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
                holder.produkImage.setImageBitmap(theImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing or empty image resets the view to the gradient, so a recycled row does not
            // show another product's picture.
            holder.produkImage.setImageResource(R.drawable.gradient_background);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTextView;
        TextView textViewJumlah;
        ImageView produkImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTextView = (TextView) itemView.findViewById(R.id.textnotaName);
            textViewJumlah = (TextView) itemView.findViewById(R.id.textViewJumlah);
            produkImage = (ImageView) itemView.findViewById(R.id.imageproduk);
        }

        @Override
        public void onClick(View v) {
            // AddPromoActivity sets no listener, so a tap there does nothing.
            if (clickListener != null) {
                // getAdapterPosition is the row's current index, which is RecyclerView.NO_POSITION
                // while the row is being removed.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(getAdapterPosition(), v);
            }
            // Returns false so the long press stays unconsumed even when a listener ran.
            return false;
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Kept per adapter, not static like the other adapters' listeners, so the add screen never
     * receives the listener an edit screen set.
     */
    private ClickListener clickListener;

    /**
     * Replaces the current listener; passing null turns tap handling off again, since both
     * handlers check for null.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
