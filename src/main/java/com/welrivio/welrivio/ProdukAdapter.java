/*
 * Binds a list of NameProduk entries to RecyclerView rows. A null entry becomes a loading row. Any
 * other entry fills the name_produk layout with its name, price text, stock, a picture and an
 * upload-status background. getItemViewType picks the row kind from the entry, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends item holders to populateItemRows by
 * holder class. An entry without image bytes gets its initials drawn in white on a 200 by 200
 * bitmap. Taps and long presses on item rows reach the ClickListener stored by
 * setOnItemClickListener, together with the row's adapter position.
 */
package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProdukAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * These view-type codes come out of getItemViewType and are checked in onCreateViewHolder, so
     * the two values must stay distinct.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The constructor keeps the caller's list itself, so later changes to that list are what the
     * adapter reads. Any null entry in it is drawn as a loading row.
     */
    private List<NameProduk> list;

    /**
     * Each instance calls the listener set last on it. A click before any listener is set finds
     * it null.
     */
    public ProdukAdapter.ClickListener clickListener;

    public ProdukAdapter(List<NameProduk> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ITEM gets the loading layout. Passing the parent with
        // attachToRoot false gives the row its layout parameters from the RecyclerView, and
        // RecyclerView attaches it later.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_produk, parent, false);
            return new ProdukAdapter.ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new ProdukAdapter.LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProdukAdapter.ItemViewHolder) {
            populateItemRows((ProdukAdapter.ItemViewHolder) holder, position);
        } else if (holder instanceof ProdukAdapter.LoadingViewHolder) {
            showLoadingView((ProdukAdapter.LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. RecyclerView then asks for no positions, so getItemViewType
        // never reads the null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at this position selects the loading row, and every non-null entry is an
        // item row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleTextView;
        ImageView produkImage;
        TextView TextHarga;
        TextView textViewStock;
        ImageView imageViewStatus;

        public ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            titleTextView = view.findViewById(R.id.textViewName);
            TextHarga = view.findViewById(R.id.textViewHarga);
            produkImage = view.findViewById(R.id.imageViewProduk);
            textViewStock = view.findViewById(R.id.textViewStock);
            imageViewStatus = view.findViewById(R.id.imageViewStatus);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns the row's position at the moment of the click. It returns
            // RecyclerView.NO_POSITION (-1) when the holder has no position in the adapter.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * The body is empty, so the loading row shows only what the item_loading layout shows by
     * itself.
     */
    private void showLoadingView(@NonNull LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    private void populateItemRows(@NonNull final ItemViewHolder holder, final int position) {
        holder.titleTextView.setText(list.get(position).getName());
        // The price text is Utils.toRupiahRp applied to getHarga, and the stock is shown as its
        // plain decimal string.
        holder.TextHarga.setText(Utils.toRupiahRp(list.get(position).getHarga()));
        holder.textViewStock.setText(String.valueOf(list.get(position).getStock()));

        byte[] image = list.get(position).getImage();
        if( image != null && image.length > 0) {
            try {
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(image),120,120);
                holder.produkImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String namaProduk = list.get(position).getName();
                // Only ASCII letters and spaces survive, and the split is on single spaces. Empty
                // tokens from doubled spaces do not advance idx, and only the first three non-empty
                // tokens give a letter, so there are at most three initials. For example, "Kopi
                // Susu 2 Gelas" becomes "Kopi Susu  Gelas", with tokens Kopi, Susu, "" and Gelas,
                // which gives "KSG".
                String stringId = namaProduk.replaceAll("[^a-zA-Z ]","");
                String[] id = stringId.split(" ");
                String hasil = "";
                int idx = 0;
                for (String a : id){
                    if (!a.matches("") && idx < 3) {
                        hasil = hasil + a.substring(0, 1).toUpperCase();
                        idx++;
                    }
                }
                Paint textFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textFillPaint.setColor(Color.WHITE);
                textFillPaint.setTextSize(70f);
                textFillPaint.setTextAlign(Paint.Align.CENTER);

                Bitmap bitmap2 = Bitmap.createBitmap(200,200, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap2);

                int xPos = (canvas.getWidth() / 2);
                // This centres the text vertically. Ascent is negative and descent is positive, so
                // subtracting their half-sum moves the baseline down from the middle. If ascent
                // were -66 and descent 17, yPos = 100 - (-49 / 2) = 124.5, which is cast to 124.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textFillPaint.descent() + textFillPaint.ascent()) / 2)) ;
                canvas.drawText(hasil, xPos, yPos, textFillPaint);
                holder.produkImage.setImageBitmap(bitmap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A status of 0 shows the uploading background, and any other value shows the uploaded
        // one.
        if (list.get(position).getStatus() == 0) {
            holder.imageViewStatus.setBackgroundResource(R.drawable.uploading_button);
        } else {
            holder.imageViewStatus.setBackgroundResource(R.drawable.uploaded_button);
        }
    }

    /**
     * This replaces any earlier listener on this instance only.
     */
    public void setOnItemClickListener(ProdukAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
