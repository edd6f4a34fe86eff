/*
 * Shows NameBantuan items in a RecyclerView with two row kinds. A null entry in the list is drawn
 * as the item_loading progress row. Any other entry becomes a list_bantuan row with title, date
 * and a status badge. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only normal rows. Taps and long taps on normal rows reach the
 * ClickListener set through setOnItemClickListener, together with the adapter position.
 */
package com.welrivio.welrivio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ListBantuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<NameBantuan> list;
    /**
     * getItemViewType returns these values and onCreateViewHolder branches on them; any value
     * other than VIEW_TYPE_ITEM gets the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Each instance keeps its own listener. It must be set before a tap, or the click throws
     * NullPointerException.
     */
    public ClickListener clickListener;
    public ListBantuanAdapter(List<NameBantuan> list) {
        this.list = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bantuan, parent, false);
            return new ItemViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so getItemViewType is never asked about it.
        return list == null ? 0 : list.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Adding null to the list requests a loading row. For example, three items followed by
        // null give view types 0, 0, 0, 1.
        return list.get(position)==null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView textjudul, texttanggal;
        CardView statusopen, statusterjawab, statusclose;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            textjudul = (TextView) itemView.findViewById(R.id.txtjudul);
            texttanggal = (TextView) itemView.findViewById(R.id.txttanggal);
            statusopen = (CardView) itemView.findViewById(R.id.statusopen);
            statusterjawab = (CardView) itemView.findViewById(R.id.statusterjawab);
            statusclose = (CardView) itemView.findViewById(R.id.statusclose);
        }
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);

        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so a following onClick can also
            // reach the listener.
            return false;
        }
    }
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
        }
    }
    /**
     * Reached only for non-null entries, because null positions are given a LoadingViewHolder.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        int status = list.get(position).getStatus();
        viewHolder.textjudul.setText(list.get(position).getJudul());
        viewHolder.texttanggal.setText(list.get(position).getTanggal());

        // Status 0, 1 and 2 each show exactly one of the three cards. Any other value changes none
        // of them, so a recycled holder keeps the badge of the row it showed before.
        if(status==0){
            viewHolder.statusopen.setVisibility(View.VISIBLE);
            viewHolder.statusterjawab.setVisibility(View.GONE);
            viewHolder.statusclose.setVisibility(View.GONE);
        }
        if(status==1){
            viewHolder.statusopen.setVisibility(View.GONE);
            viewHolder.statusterjawab.setVisibility(View.VISIBLE);
            viewHolder.statusclose.setVisibility(View.GONE);
        }
        if(status==2){
            viewHolder.statusopen.setVisibility(View.GONE);
            viewHolder.statusterjawab.setVisibility(View.GONE);
            viewHolder.statusclose.setVisibility(View.VISIBLE);
        }


    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }

}
