/*
 * Shows NameInventoryLog entries in a RecyclerView, with seven text fields on each item row and a
 * loading row for each null entry in the list. getItemViewType picks the row kind,
 * onCreateViewHolder inflates name_inventory_log or item_loading, and onBindViewHolder copies the
 * entry's fields into the item row's TextViews. Clicks and long clicks go, with the row's adapter
 * position, to the ClickListener set through setOnItemClickListener.
 */
package com.welrivio.welrivio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class InventoryLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values and both switches match them: 0 for an entry and 1 for
     * a null placeholder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Held per adapter, so each InventoryLogAdapter delivers clicks to the listener set on it; it
     * must be set before the first click.
     */
    public ClickListener clickListener;
    /**
     * This holds the caller's list itself, so appended or removed entries appear once the caller
     * notifies the adapter.
     */
    private List<NameInventoryLog> list;

    public InventoryLogAdapter(List<NameInventoryLog> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_inventory_log, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;

            // Every viewType except 0 gets the loading layout.
            default:
                View loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(loading);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case VIEW_TYPE_ITEM:
                populateItemRows((InventoryLogAdapter.ItemViewHolder) holder, position);
                break;

            case VIEW_TYPE_LOADING:
                showLoadingView((InventoryLogAdapter.LoadingViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so no position is ever bound.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading placeholders; a list with no nulls shows no loading row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(InventoryLogAdapter.ItemViewHolder holder, int position) {
        // Info and Tanggal go to setText unchanged, while the other five pass through
        // String.valueOf first, so whatever their getters return is shown in its string form.
        holder.Info.setText(list.get(position).getInfo());
        holder.Tanggal.setText(list.get(position).getTanggal());
        holder.Waktu.setText(String.valueOf(list.get(position).getWaktu()));
        holder.Keterangan.setText(String.valueOf(list.get(position).getKeterangan()));
        holder.Jumlah.setText(String.valueOf(list.get(position).getJumlah()));
        holder.Sebelum.setText(String.valueOf(list.get(position).getStockSebelum()));
        holder.Sesudah.setText(String.valueOf(list.get(position).getStocksesudah()));
    }

    private void showLoadingView(InventoryLogAdapter.LoadingViewHolder holder, int position) {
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
        TextView Info, Tanggal, Waktu, Keterangan, Jumlah, Sebelum, Sesudah;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The views are looked up once per holder, and populateItemRows reuses these
            // references each time the holder is rebound.
            Info = (TextView) itemView.findViewById(R.id.ListInfo);
            Tanggal = (TextView) itemView.findViewById(R.id.ListTanggal);
            Waktu = (TextView) itemView.findViewById(R.id.ListWaktu);
            Keterangan = (TextView) itemView.findViewById(R.id.ListKeterangan);
            Jumlah = (TextView) itemView.findViewById(R.id.ListJumlah);
            Sebelum = (TextView) itemView.findViewById(R.id.ListSebelum);
            Sesudah = (TextView) itemView.findViewById(R.id.ListSesudah);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition at click time, so it reflects inserts and
            // removals the adapter has been notified of.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Not consuming the long press means Android also sends a click when the finger lifts.
            return false;
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * This replaces the single listener shared by every row.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
