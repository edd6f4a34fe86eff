/*
 * Binds a list of NameMeja values to grid cells. Each cell shows the name, a formatted total and a
 * background chosen by model and isi. For slots with a tanggal, it also shows the hours and
 * minutes elapsed since then. That label is refreshed by a java.util.Timer stored on the holder,
 * which is cancelled on every rebind and in onViewRecycled. Taps and long presses are forwarded,
 * with the adapter position, to the ClickListener given to setOnItemClickListener, which must be
 * set before the first tap.
 */
package com.welrivio.welrivio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Grid adapter for the meja slots; each instance keeps its own click listener.
 */
public class MejaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's list and this adapter share the same items.
     */
    private List<NameMeja> list;
    public ClickListener clickListener;

    public MejaAdapter(List<NameMeja> list) {
        this.list = list;
    }

    //create view for meja list
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.name_meja, parent, false);
        return new ItemViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Stops the cell's minute timer once the holder is recycled, so it no longer posts text
        // into a view that will show another slot.
        if(viewHolder.timer != null){
            viewHolder.timer.cancel();
            viewHolder.timer = null;
        }
    }

    //Populate data to meja list
    private void populateItemRows(final ItemViewHolder viewHolder, final int position) {

        int total  = list.get(position).gettotal();
        String name = list.get(position).getName();
        final String tanggal = list.get(position).gettanggal();
        // A reused holder may still run the timer of its previous slot; cancelling it first keeps
        // at most one timer per holder.
        if(viewHolder.timer != null){
            viewHolder.timer.cancel();
            viewHolder.timer = null;
        }
        if(!tanggal.matches("")){
            viewHolder.titleTextWaktu.setVisibility(View.VISIBLE);
            Timer timer = new Timer();
            viewHolder.timer = timer;
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = format.parse(tanggal);
                        // Both times are parsed with the same yyyy-MM-dd HH:mm:ss pattern. A
                        // string in another form throws and is only printed, leaving the label
                        // unchanged. Example: 10:15:00 to 12:40:30 on the same day is 8,730,000
                        // ms, giving 2 hours and 25 minutes, shown as "02:25". Hours do not wrap,
                        // so 26 hours shows "26:00".
                        long difference = format.parse(Utils.getDateTimeFull()).getTime() - date1.getTime();
                        int differenceHours = (int)(difference / (60 * 60 * 1000));
                        int differenceMinutes = (int) ((difference / (60 * 1000)) % 60);
                        String waktu = String.format("%02d:%02d", differenceHours, differenceMinutes);
                        // timer runs off the UI thread
                        viewHolder.titleTextWaktu.post(() -> viewHolder.titleTextWaktu.setText(waktu));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // The first update runs immediately (delay 0), then every 60,000 ms until the timer is
            // cancelled.
            timer.schedule(tt, 0,60*1000);
        }else{
            viewHolder.titleTextWaktu.setText("");
        }
        if(!name.matches("")){
            viewHolder.titleTextView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setText(list.get(position).getName());
        }else{
            viewHolder.titleTextView.setText("");
        }
        // A total of 0 or less shows an empty price label.
        if(total>0){
            viewHolder.titleTextHarga.setVisibility(View.VISIBLE);
            viewHolder.titleTextHarga.setText(String.valueOf(Utils.toRupiahRp(total)));
        }else{
            viewHolder.titleTextHarga.setText("");
        }

        int isi = list.get(position).getisi();
        // Model 0 clears the background. Models 1 and 2 use the lingkaran or square drawables,
        // with their full variant when isi is 1. Any other model leaves the background the view
        // already had.
        if(list.get(position).getmodel()==0){
            viewHolder.layoutdrag.setBackgroundResource(0);
        }else if(list.get(position).getmodel()==1){
            if(isi==1){
                viewHolder.layoutdrag.setBackgroundResource(R.drawable.lingkaranfull);
            }else{
                viewHolder.layoutdrag.setBackgroundResource(R.drawable.lingkaran);
            }
        }else  if(list.get(position).getmodel()==2){
            if(isi==1){
                viewHolder.layoutdrag.setBackgroundResource(R.drawable.squarefull);
            }else{
                viewHolder.layoutdrag.setBackgroundResource(R.drawable.square);
            }
        }

    }

    // Return the size of your list for recycler view
    @Override
    public int getItemCount() {
        return list.size();
    }

    //cick item list
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener, View.OnLongClickListener {
        TextView titleTextView;
        TextView titleTextHarga;
        TextView titleTextWaktu;
        RelativeLayout layoutdrag;
        /**
         * Updates titleTextWaktu for the slot currently bound; null when that slot has no tanggal
         * or after recycling.
         */
        Timer timer;

        public ItemViewHolder(View v) {
            super(v);
            //adding listener image and text
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            //getting id from view
            titleTextView = (TextView) v.findViewById(R.id.textViewName);
            titleTextHarga = (TextView) v.findViewById(R.id.textViewTotal);
            titleTextWaktu = (TextView) v.findViewById(R.id.textViewWaktu);
            layoutdrag = (RelativeLayout) v.findViewById(R.id.layoutdrag);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    //seting on item click
    public void setOnItemClickListener(MejaAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //click and long click on meja item
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
