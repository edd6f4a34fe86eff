/*
 * Holds the title TextView and container LinearLayout of a list_kategori_h row, looked up once so
 * ListKategoriAdapter can bind without repeated searches.
 */
package com.welrivio.welrivio;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ListKategoriHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView;
    public LinearLayout layoutkategori;
    public ListKategoriHolder(View itemView) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.ListKategori);
        layoutkategori = (LinearLayout) itemView.findViewById(R.id.layoutlistkategori);
    }
}
