/*
 * Binds a list of promotions into a RecyclerView, where a null entry is shown as a loading row and
 * any other entry as a promo card. getItemViewType picks the row kind from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends item rows to
 * populateItemRows. That method marks a promo active or inactive by comparing its date range, and
 * its time range when both times are given, against the current date and time. It then fills the
 * discount label, texts and a picture. Clicks and long clicks on item rows go to the listener set
 * through setOnItemClickListener.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; a null list
     * entry maps to VIEW_TYPE_LOADING.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The list passed to the constructor is stored as is, and its entries may be null to mark
     * loading rows.
     */
    private List<NamePromo> list;
    /**
     * Set from the parent in onCreateViewHolder and read in populateItemRows for string resources,
     * so it is only available once a holder has been created.
     */
    Context mContext;

    public PromoAdapter(List<NamePromo> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached because populateItemRows needs a Context to read string resources and receives no
        // parent of its own.
        mContext = parent.getContext();
        // Any view type other than VIEW_TYPE_ITEM gets the loading layout.
        if(viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_promo, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by onCreateViewHolder from getItemViewType, decides which
        // binder runs.
        if(holder instanceof ItemViewHolder){
            populateItemRows((ItemViewHolder) holder, position);
        } else if(holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of [promo, promo, null] gives types 0, 0, 1, which puts a loading
        // row at the end.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one promo card and forwards clicks on the whole card to the adapter's
     * clickListener with the current adapter position.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTextView, tanggalTextView, waktuTextView;
        CardView aktifTextView, tidakaktifTextView;
        ImageView produkImage;
        TextView textViewDiscount;
        float discountTextSize;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTextView = (TextView) itemView.findViewById(R.id.textnotaName);
            tanggalTextView = (TextView) itemView.findViewById(R.id.textTanggal);
            waktuTextView = (TextView) itemView.findViewById(R.id.textWaktu);
            produkImage = (ImageView) itemView.findViewById(R.id.imageproduk);
            textViewDiscount = (TextView) itemView.findViewById(R.id.textViewDiscount);
            // The layout's original size in pixels is kept so percentage and amount labels can
            // return to it after a buy-x-get-x row has set a smaller size on this recycled view.
            discountTextSize = textViewDiscount.getTextSize();
            aktifTextView = (CardView) itemView.findViewById(R.id.textaktif);
            tidakaktifTextView = (CardView) itemView.findViewById(R.id.texttidakaktif);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects the item's current place in
            // the adapter.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false means the long click is not reported as consumed.
            return false;
        }
    }

    /**
     * Row shown for a null list entry; its progress bar comes from the item_loading layout.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Fills one promo card: the active or inactive badge, the discount label, the title, date and
     * time texts, and the picture.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {

        int discount = list.get(position).getDiscount();
        int nomdiscount = list.get(position).getNomDiscount();
        int getfree = list.get(position).getFree();

        String tanggaldari = list.get(position).getTanggaldari();
        String tanggalsampai = list.get(position).getTanggalsampai();
        String waktudari = list.get(position).getWaktudari();
        String waktusampai = list.get(position).getWaktusampai();

        // Dates use yyyy-MM-dd and times HH:mm; times parsed alone fall on the same base day, so
        // comparing their getTime values compares only the clock time.
        SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // Each parse failure is logged and leaves its value null, and a null start or end date or
        // time makes the card inactive below.
        Date tanggaldari2 = null;
        try {
            tanggaldari2 = sdt.parse(tanggaldari);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date tanggalsampai2 = null;
        try {
            tanggalsampai2 = sdt.parse(tanggalsampai);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date tanggalsekarang = null;
        try {
            tanggalsekarang = sdt.parse(Utils.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Date waktuSekarang = null;
        try {
            waktuSekarang = sdf.parse(Utils.getTimenoSecond());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date waktudari2 = null;
        try {
            waktudari2 = sdf.parse(waktudari);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date waktusampai2 = null;
        try {
            waktusampai2 = sdf.parse(waktusampai);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When both time strings are non-empty, the promo must also be inside its daily time
        // window; otherwise only the date range counts. For example, with times 08:00 and 17:00 on
        // a day inside the range, the card is active at 12:30 and inactive at 18:00.
        if (!waktudari.matches("") && !waktusampai.matches("")) {
            // Both ends are inclusive: start <= now <= end, for the dates and for the times.
            if (tanggaldari2 != null && tanggalsampai2 != null && waktudari2 != null && waktusampai2 != null
                    && (tanggaldari2.getTime() <= tanggalsekarang.getTime()) && (tanggalsampai2.getTime() >= tanggalsekarang.getTime())
                    && (waktudari2.getTime() <= waktuSekarang.getTime()) && (waktusampai2.getTime() >= waktuSekarang.getTime())) {
                holder.aktifTextView.setVisibility(View.VISIBLE);
                holder.tidakaktifTextView.setVisibility(View.GONE);
            } else {
                holder.aktifTextView.setVisibility(View.GONE);
                holder.tidakaktifTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (tanggaldari2 != null && tanggalsampai2 != null
                    && (tanggaldari2.getTime() <= tanggalsekarang.getTime()) && (tanggalsampai2.getTime() >= tanggalsekarang.getTime())) {
                holder.aktifTextView.setVisibility(View.VISIBLE);
                holder.tidakaktifTextView.setVisibility(View.GONE);
            } else {
                holder.aktifTextView.setVisibility(View.GONE);
                holder.tidakaktifTextView.setVisibility(View.VISIBLE);
            }
        }

        // Buy-x-get-x wins first, then a percentage, then a nominal amount; a percentage of 0
        // falls through to the amount even when that amount is also 0.
        if (getfree == 1) {
            holder.textViewDiscount.setText(mContext.getString(R.string.beli_x_gratis_x_capital));
            // The one-argument setTextSize uses scaled pixels, so this longer text is shown at
            // 12sp.
            holder.textViewDiscount.setTextSize(12);
        }  else if (discount != 0) {
            holder.textViewDiscount.setText(discount + " %");
            holder.textViewDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.discountTextSize);
        } else {
            holder.textViewDiscount.setText(Utils.toRupiahRp(nomdiscount));
            holder.textViewDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.discountTextSize);
        }
        holder.titleTextView.setText(list.get(position).getName());
        holder.tanggalTextView.setText(tanggaldari + " - " + tanggalsampai);
        holder.waktuTextView.setText(waktudari + " - " + waktusampai);
        // A non-empty byte array is decoded as the picture; a null or empty one falls back to
        // drawn initials.
        byte[] image = list.get(position).getImage();
        if(image != null && image.length > 0){
            try {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                // Any exception while decoding is logged and the image view is left unchanged.
                Bitmap theImage = Utils.decodeSampledBitmapFromStream(imageStream, 70, 70);
                holder.produkImage.setImageBitmap(theImage);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
           // No image: draw the initials of the first words of the name instead
           try {
                // Non-letters are removed and only the first three non-empty space-separated
                // tokens count. For example, "A  B C" splits into "A", "", "B", "C" and yields
                // "ABC". A name with no letters draws an empty bitmap.
                String name = list.get(position).getName().replaceAll("[^a-zA-Z ]", "");
                String fString = "";
                String array[] = name.split(" ");
                int x = 0;
                for (String s: array) {
                    // Empty tokens come from consecutive spaces and are skipped, and x caps the
                    // result at three letters.
                    if(!s.matches("") && x < 3){
                        String fLetter = s.substring(0,1).toUpperCase();
                        fString = fString + fLetter;
                        x++;
                    }
                }
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(30);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // White text on a transparent 100 by 100 bitmap, centred horizontally by
                // Align.CENTER.
                Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                int xPos = (canvas.getWidth() / 2);
                // Ascent is negative and descent positive, so subtracting their average lowers the
                // baseline until the glyphs sit centred vertically. For example, with ascent -28
                // and descent 7 the average is -10.5, so yPos = 50 + 10.5 = 60.5, truncated to 60.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
                canvas.drawText(fString, xPos, yPos, textPaint);
                holder.produkImage.setImageBitmap(bmp);
           } catch (Exception e){
               e.printStackTrace();
           }
        }
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed

    }

    /**
     * Receives the adapter position at click time and the clicked card view, for both short and
     * long clicks.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Held per adapter, so each PromoAdapter delivers clicks to the listener set on it.
     */
    public ClickListener clickListener;

    /**
     * Replaces any earlier listener; the item holders call it directly, so it must be set before
     * the first click.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
