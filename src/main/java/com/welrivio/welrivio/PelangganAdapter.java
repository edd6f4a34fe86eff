/*
 * Turns each customer record into a list row showing its name, phone, address and a sync-status
 * icon. It reads from the same list that PelangganActivity fills, and inflates a new row view for
 * every position.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PelangganAdapter extends ArrayAdapter<NamePelanggan> {
    private Context context;
    private List<NamePelanggan> names;

    public PelangganAdapter(Context context, int resource, List<NamePelanggan> names) {
        super(context, resource, names);
        this.context = context;
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.name_pelanggan, null, true);

        TextView textName = (TextView) v.findViewById(R.id.textViewName);
        TextView textNohp = (TextView) v.findViewById(R.id.textViewNohp);
        TextView textAlamat = (TextView) v.findViewById(R.id.textViewAlamat);
        ImageView imageStatus = (ImageView) v.findViewById(R.id.imageViewStatus);

        NamePelanggan namePelanggan = names.get(position);

        textName.setText(namePelanggan.getName());
        textNohp.setText(namePelanggan.getNoHp());
        textAlamat.setText(namePelanggan.getAlamat());
        // Status 0, the value saved on add and edit, shows the stopwatch. Any other value, such as
        // the 1 set after a server reply, shows the cloud.
        if (namePelanggan.getStatus() == 0) {
            imageStatus.setBackgroundResource(R.drawable.stopwatch);
        } else {
            imageStatus.setBackgroundResource(R.drawable.cloud);
        }

        return v;
    }
}
