/*
 * Shows NameKategori names in list_kategori_h rows held by ListKategoriHolder, drawing the
 * selected one in bold #BE2A47 and the rest in normal black.
 */
package com.welrivio.welrivio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ListKategoriAdapter extends RecyclerView.Adapter<ListKategoriHolder> {
    private List<NameKategori> list;
    public ListKategoriAdapter(List<NameKategori> list) {
        this.list = list;
    }
    @Override
    public ListKategoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_kategori_h, parent, false);
        return new ListKategoriHolder(view);
    }
    @Override
    public void onBindViewHolder(ListKategoriHolder holder, final int position) {
        holder.titleTextView.setText(list.get(position).getName());
        // A row is highlighted when its own getSelected value equals its position; for example,
        // position 2 is bold only if that item reports 2. Other rows are reset explicitly so
        // recycled holders drop old styling.
        if(list.get(position).getSelected()==position){
            holder.titleTextView.setTextColor(Color.parseColor("#BE2A47"));
            holder.titleTextView.setTypeface(null, Typeface.BOLD);
        }else{
            holder.titleTextView.setTextColor(Color.parseColor("#000000"));
            holder.titleTextView.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list passed to the constructor must not be null.
        return list.size();
    }
}
