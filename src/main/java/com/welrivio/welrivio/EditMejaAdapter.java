/*
 * Shows the tables of a room as a grid of cells for rearranging, and saves each drag as a swap of
 * two positions. onBindViewHolder labels each cell with its name and picks a circle, square or no
 * background from the entry's model value. When ItemMoveCallback reports a drag, onRowMoved writes
 * both new positions through DatabaseHelper, swaps the two list entries and redraws. A click on a
 * cell is passed with its position to the ClickListener given to setOnItemClickListener.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Implementing ItemTouchHelperContract lets ItemMoveCallback call onRowMoved, onRowSelected and
 * onRowClear while a cell is dragged.
 */
public class EditMejaAdapter extends RecyclerView.Adapter<EditMejaAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {
    private List<NameMeja> list;
    public ClickListener clickListener;
    private Context context;
    private DatabaseHelper db;

    public EditMejaAdapter(List<NameMeja> name) {
        list = name;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_meja, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // matches("") is true only for an empty name; that case blanks the text and leaves
        // visibility as the recycled holder had it.
        if(!list.get(position).getName().matches("")){
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(list.get(position).getName());
        }else{
            holder.titleTextView.setText("");
        }

        int isi=list.get(position).getisi();

        // Model 0 removes the background, 1 draws the circle and 2 the square; any other value
        // keeps the previous background of the recycled view.
        if(list.get(position).getmodel()==0){
            holder.layoutdrag.setBackgroundResource(0);
        }else if(list.get(position).getmodel()==1){
            if(isi==1){
                holder.layoutdrag.setBackgroundResource(R.drawable.lingkaran);
            }else{
                holder.layoutdrag.setBackgroundResource(R.drawable.lingkaran);
            }
        }else if(list.get(position).getmodel()==2){
            holder.layoutdrag.setBackgroundResource(R.drawable.square);
        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTextView;
        RelativeLayout layoutdrag;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleTextView = (TextView) view.findViewById(R.id.textViewName);
            layoutdrag = (RelativeLayout) view.findViewById(R.id.layoutdrag);

        }

        @Override
        public void onClick(View v) {
            // The listener is used without a null check, so setOnItemClickListener has to be
            // called before the first click.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        db = DatabaseHelper.getInstance(context);
        // An empty slot has room 0, so the room comes from whichever of the two is a table, and
        // both position updates use it.
        int ruang=Math.max(list.get(fromPosition).getruang(), list.get(toPosition).getruang());
        NameMeja nameMejaFrom = list.get(fromPosition);
        NameMeja nameMejaTo = list.get(toPosition);
        int idmejaFrom = nameMejaFrom.getIdmeja();
        int idmejaTo = nameMejaTo.getIdmeja();

        // swap the stored positions of both tables, then swap them in the list
        db.updateMejaPotition(idmejaFrom, toPosition,ruang);
        db.updateMejaPotition(idmejaTo, fromPosition,ruang);


        list.set(fromPosition, nameMejaTo);
        list.set(toPosition, nameMejaFrom);

        // Rebinding every row redraws both swapped cells with their new names and shapes.
        notifyDataSetChanged();
    }

    /**
     * No change to a cell when its drag starts or ends.
     */
    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {

    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        // Each EditMejaAdapter instance keeps its own listener.
        this.clickListener = clickListener;
    }
}
