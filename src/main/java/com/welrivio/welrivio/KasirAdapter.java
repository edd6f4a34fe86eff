/*
 * Turns each NameKasir into one grid cell showing the account name and a status icon: a stopwatch
 * for status 0 and a cloud for any other value. A new cell view is inflated on every getView call.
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

public class KasirAdapter extends ArrayAdapter<NameKasir> {

    private Context context;
    private List<NameKasir> names;

    //constructor, call on creation
    public KasirAdapter(Context context, int resource, List<NameKasir> objects) {
        super(context, resource, objects);
        this.context = context;
        // The activity passes the same names list it refills, so positions here match its click
        // handler.
        this.names = objects;
    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inflate the item view and get its views for this position
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so scrolling inflates a new view for each position.
        View listViewItem = inflater.inflate(R.layout.name_kasir, null, true);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.textViewKasir);
        ImageView imageStatus = (ImageView) listViewItem.findViewById(R.id.imageViewStatus);
        final NameKasir name = names.get(position);

        //set text for TextView
        textViewName.setText(name.getName());
        int status = name.getStatus();
        // Only 0 maps to the stopwatch; 1 and any other value show the cloud.
        if (status == 0) {
            imageStatus.setBackgroundResource(R.drawable.stopwatch);
        } else {
            imageStatus.setBackgroundResource(R.drawable.cloud);
        }

        return listViewItem;
    }
}
