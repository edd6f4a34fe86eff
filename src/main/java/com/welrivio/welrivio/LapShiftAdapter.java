/*
 * Binds NameShift rows to the name_lapshift layout, showing the cashier name, the total formatted
 * by Utils.toRupiahRp, and the date. Row taps and long taps go to the ClickListener set through
 * setOnItemClickListener. Each row's menu button opens a PopupMenu whose menudetail entry starts
 * DetailShiftActivity for a result, passing the shift id. The context saved in onCreateViewHolder
 * starts that activity, so the RecyclerView must be hosted by an Activity.
 */
package com.welrivio.welrivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LapShiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<NameShift> list;
    /**
     * Each instance keeps its own listener. It must be set before any tap, or a click throws
     * NullPointerException.
     */
    public ClickListener clickListener;
    /**
     * Set from the parent when the first holder is created, and null before that; cast to Activity
     * when launching the detail screen.
     */
    Context mContext;
    public LapShiftAdapter(List<NameShift> list) {
        this.list = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_lapshift, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        populateItemRows((ItemViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data exists.
        return list == null ? 0 : list.size();
    }
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView textkasir,texttotal,texttanggal; ImageButton menubtn;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            textkasir = (TextView) itemView.findViewById(R.id.textKasir);
            texttotal = (TextView) itemView.findViewById(R.id.textTotal);
            texttanggal = (TextView) itemView.findViewById(R.id.textTanggal);
            menubtn = itemView.findViewById(R.id.imageButton);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives it unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);

        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so on release the view can also
            // deliver onClick and the listener may see both calls.
            return false;
        }
    }
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        // Captured as a final local for the menu listener; a fresh listener replaces the old one
        // on every bind, so a recycled holder's menu always uses the row last bound to it.
        final int idtransaksi = list.get(position).getId();
        int total =list.get(position).getTotal();
        viewHolder.textkasir.setText(list.get(position).getNamaKasir());
        viewHolder.texttotal.setText(Utils.toRupiahRp(total));
        viewHolder.texttanggal.setText(String.valueOf(list.get(position).getTanggal()));

        viewHolder.menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), viewHolder.menubtn);
                popup.inflate(R.menu.menushift);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.menudetail:
                                Intent n = new Intent(v.getContext(), DetailShiftActivity.class);
                                n.putExtra("idshift",idtransaksi);
                                ((Activity) mContext).startActivityForResult(n, 1);
                                return true;
                        }
                        return false;
                    }
                });
                popup.show();


            }
        });



    }
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
