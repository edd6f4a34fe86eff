/*
 * Binds a list of NameInventory entries to a RecyclerView, with a name, code, stock count and
 * image on each item row, and a loading row for each null entry. getItemViewType picks the row
 * kind from whether the entry is null, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills item rows from the same list the caller passed in. When an entry has no
 * image bytes, a 100 by 100 bitmap showing the initials of its name is drawn instead. Clicks and
 * long clicks on item rows go to the ClickListener set through setOnItemClickListener, together
 * with the row's adapter position.
 */
package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two values getItemViewType returns and both switches test: 0 is an item row
     * and 1 is the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Held per adapter, so each InventoryAdapter delivers clicks to the listener set on it; it
     * must be set before the first click.
     */
    public ClickListener clickListener;
    /**
     * This is the caller's own list, not a copy, so the caller's later edits show up once it calls
     * the notify methods.
     */
    private List<NameInventory> list;

    public InventoryAdapter(List<NameInventory> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any viewType other than VIEW_TYPE_ITEM falls to the loading layout.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_inventory, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;

            default:
                View loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(loading);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch goes by the holder's view type rather than re-reading the list, so each cast
        // matches the class that onCreateViewHolder built.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_ITEM:
                populateItemRows((ItemViewHolder) holder, position);
                break;

            case VIEW_TYPE_LOADING:
                showLoadingView((LoadingViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType is never asked about a position then.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; every other entry is drawn as an item.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.titleTextView.setText(list.get(position).getName());
        holder.kodeTextView.setText(list.get(position).getKode());
        holder.textViewStock.setText(String.valueOf(list.get(position).getStock()));

        byte[] image = list.get(position).getImage();
        // Only a non-null, non-empty byte array is decoded; otherwise the initials placeholder is
        // drawn.
        if (image != null && image.length > 0) {
            try {
                InputStream imageStream = new ByteArrayInputStream(image);
                // This is the 70 by 70 target size handed to Utils.decodeSampledBitmapFromStream;
                // a decode failure is printed and no bitmap is set.
                final int REQUIRED_WIDTH = 70, REQUIRED_HEIGHT = 70;
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(imageStream, REQUIRED_WIDTH, REQUIRED_HEIGHT);
                holder.produkImage.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            // No image: draw the initials of up to three words of the name
            try {
                // Everything but ASCII letters and spaces is stripped before splitting. For
                // example, "Kopi - Susu Gula Aren" becomes "Kopi  Susu Gula Aren", which splits
                // into Kopi, an empty piece, Susu, Gula and Aren.
                String[] splitItem = list.get(position).getName().replaceAll("[^a-zA-Z ]", "").split(" ");
                String lastSplit = "";
                int limit = 0;
                for(String word : splitItem){
                    // limit counts only non-empty pieces, so the example above yields "KSG".
                    if(!word.matches("") && limit < 3){
                        lastSplit = lastSplit + word.substring(0,1).toUpperCase();
                        limit++;
                    }
                }
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(30);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                // With text align CENTER, xPos 50 is the horizontal middle. Ascent is negative, so
                // subtracting half of descent plus ascent moves the baseline down from 50 until
                // the glyphs sit centred vertically.
                int xPos = (canvas.getWidth() / 2);
                int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

                // If the name has no letters, lastSplit stays empty and a blank bitmap is set.
                canvas.drawText(lastSplit, xPos, yPos, textPaint);
                holder.produkImage.setImageBitmap(b);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CardView produkCard;
        ImageView produkImage;
        TextView titleTextView, kodeTextView, textViewStock;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTextView = (TextView) itemView.findViewById(R.id.textnotaName);
            kodeTextView = (TextView) itemView.findViewById(R.id.textnotaKode);
            produkImage = (ImageView) itemView.findViewById(R.id.imageproduk);
            textViewStock = (TextView) itemView.findViewById(R.id.textViewStock);
        }

        @Override
        public void onClick(View view) {
            // The listener receives getAdapterPosition as it is, which RecyclerView reports as
            // NO_POSITION while the row's position is pending.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false leaves the long press unconsumed, so Android also delivers a click
            // when the finger lifts, and onItemClick follows onItemLongClick.
            return false;
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * This replaces any listener set before; one listener serves every row.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
