/*
 * Binds a list of sales-detail entries to RecyclerView rows, each row showing the receipt number,
 * total, quantity with product name and date. The cancelled badge, the note section and the
 * discount section appear only when the entry has a refund, a note or a discount. Only
 * ItemViewHolder rows are created, and onBindViewHolder hands each one to populateItemRows. The
 * list is held by reference, so the item count follows the caller's list.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PenjualanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private List<NamePenjualanDetail> list;


    public PenjualanDetailAdapter(List<NamePenjualanDetail> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here so populateItemRows can read the discount string resource. Binding always
        // comes after a holder has been created, so it is set by then.
        mContext = parent.getContext();

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.name_penjualandetail, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder, whatever the
        // viewType.
        populateItemRows((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textnomornota;
        TextView texttotal;
        TextView textjumlahnama;
        TextView textdiscount;
        TextView texttanggal;
        TextView textcatatan;
        LinearLayout layoutdiskon;
        LinearLayout layoutcatatan;
        CardView statusbatal;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textnomornota = (TextView) itemView.findViewById(R.id.textNoNota);
            texttotal = (TextView) itemView.findViewById(R.id.textTotal);
            textjumlahnama = (TextView) itemView.findViewById(R.id.textItemJumlah);
            textcatatan = (TextView) itemView.findViewById(R.id.textCatatan);
            textdiscount = (TextView) itemView.findViewById(R.id.textDiskon);
            texttanggal = (TextView) itemView.findViewById(R.id.tanggal);
            layoutdiskon = (LinearLayout) itemView.findViewById(R.id.layoutdiskon);
            layoutcatatan = (LinearLayout) itemView.findViewById(R.id.layoutcatatan);
            statusbatal = (CardView) itemView.findViewById(R.id.statusbatal);
        }
    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        viewHolder.textnomornota.setText(list.get(position).getNoNota());
        viewHolder.texttotal.setText(Utils.toRupiahRp(list.get(position).getTotal()));
        // A quantity of 3 with product name Kopi shows as "3x Kopi".
        viewHolder.textjumlahnama.setText(list.get(position).getJumlah() + "x " + list.get(position).getNamaProduk());
        viewHolder.texttanggal.setText(list.get(position).getTanggal());

        // Any non-zero refund shows the cancelled badge. Both branches set visibility because
        // recycled holders would otherwise keep a previous row's state.
        if (list.get(position).getRefund() != 0) {
            viewHolder.statusbatal.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusbatal.setVisibility(View.GONE);
        }

        //catatan
        if (!list.get(position).getCatatan().matches("")) {
            // Shown only for a non-empty note. A null note would throw on matches, so getCatatan
            // is expected to return a string.
            viewHolder.layoutcatatan.setVisibility(View.VISIBLE);
            viewHolder.textcatatan.setText(list.get(position).getCatatan());
        } else {
            viewHolder.layoutcatatan.setVisibility(View.GONE);
        }

        //diskon
        if (list.get(position).getDiskon() != 0) {
            viewHolder.layoutdiskon.setVisibility(View.VISIBLE);
            // For a discount of 10, the text is the discount label, then "10% : ", then the
            // nominal discount formatted by Utils.toRupiahRp.
            viewHolder.textdiscount.setText(mContext.getString(R.string.discount) + " " + list.get(position).getDiskon() + "% : " + Utils.toRupiahRp(list.get(position).getNomDiskon()));
        } else {
            viewHolder.layoutdiskon.setVisibility(View.GONE);
        }
    }

}
