/*
 * Displays a list of NameEvent items in a RecyclerView, choosing an event row or a loading row by
 * whether the list entry at that position is null. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only event rows
 * through populateItemRows. Taps and long presses on event rows go, with their adapter position,
 * to the ClickListener given to setOnItemClickListener. The constructor keeps the caller's list
 * object itself, not a copy.
 */
package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Adapter for the event grid. A null entry in the list is shown as the loading row while the next
 * page is fetched.
 */
public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two codes only need to differ: getItemViewType returns them, and onCreateViewHolder
     * compares only against VIEW_TYPE_ITEM, so any other value gets the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<NameEvent> list;

    public EventAdapter(List<NameEvent> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_event, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind; their progress bar is only looked up in the holder.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks for a view type or a binding
        // on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on whether the entry is null: for a list [event, event, null]
        // the types are 0, 0, 1, so the third row shows the progress bar.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTextView, tanggalTextView, lokasiTextView;
        ImageView eventImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTextView = (TextView) itemView.findViewById(R.id.textnotaName);
            tanggalTextView = (TextView) itemView.findViewById(R.id.textTanggal);
            lokasiTextView = (TextView) itemView.findViewById(R.id.textLokasi);
            eventImage = (ImageView) itemView.findViewById(R.id.imageproduk);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's current index in the adapter, which can differ from
            // the position it was bound at, and is RecyclerView.NO_POSITION while the row is being
            // removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so the view's own long-press
            // handling can still run after the listener.
            return false;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Shows the name, the start and end as "date time - date time", the place and the picture.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        // Only rows typed VIEW_TYPE_ITEM reach here, so this entry is non-null.
        NameEvent event = list.get(position);
        holder.titleTextView.setText(event.getName());
        holder.tanggalTextView.setText(event.getTanggalDari() + " " + event.getWaktuDari() + " - "
                + event.getTanggalSampai() + " " + event.getWaktuSampai());
        holder.lokasiTextView.setText(event.getLokasi());
        byte[] image = event.getImage();
        if (image != null && image.length > 0) {
            try {
                // Asks for a bitmap sampled for 160 by 160 rather than the full image; if decoding
                // throws, the error is only printed and the recycled view keeps whatever picture
                // it showed before.
                Bitmap theImage = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(image), 160, 160);
                holder.eventImage.setImageBitmap(theImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Rows without a picture are reset to the gradient explicitly, so a recycled view does
            // not keep another event's image.
            holder.eventImage.setImageResource(R.drawable.gradient_background);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Held per adapter, so each EventAdapter delivers clicks to the listener set on it.
     */
    public ClickListener clickListener;

    /**
     * Replaces any earlier listener; it must be set before rows are tapped, since onClick and
     * onLongClick call it directly.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
