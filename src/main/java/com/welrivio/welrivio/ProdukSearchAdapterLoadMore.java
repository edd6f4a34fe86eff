/*
 * Shows search results in a RecyclerView. Null entries of the NameProduk list are drawn as loading
 * rows, and the rest use the search_produk layout with name, an optional rupiah price and either a
 * picture or drawn initials. getItemViewType picks the row kind, onCreateViewHolder inflates it,
 * and onBindViewHolder hands item holders to populateItemRows. Clicks and long presses go to a
 * ClickListener held in a static field, so one listener serves every instance of this adapter.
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

public class ProdukSearchAdapterLoadMore extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * These codes link getItemViewType to onCreateViewHolder, so they must stay distinct.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<NameProduk> list;

    /**
     * Because this field is static, calling setOnItemClickListener on any instance replaces the
     * listener for all instances. It also stays set after an adapter is discarded.
     */
    public static ProdukSearchAdapterLoadMore.ClickListener clickListener;

    public ProdukSearchAdapterLoadMore(List<NameProduk> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Items use the search_produk layout, and any other type gets item_loading. Passing the
        // parent with attachToRoot false lets the row get its layout parameters from the
        // RecyclerView.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_produk, parent, false);
            return new ProdukSearchAdapterLoadMore.ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new ProdukSearchAdapterLoadMore.LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProdukSearchAdapterLoadMore.ItemViewHolder) {
            populateItemRows((ProdukSearchAdapterLoadMore.ItemViewHolder) holder, position);
        } else if (holder instanceof ProdukSearchAdapterLoadMore.LoadingViewHolder) {
            showLoadingView((ProdukSearchAdapterLoadMore.LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no positions are bound and getItemViewType never reads
        // it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a loading row, and any other entry is an item.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView textViewName;
        ImageView imageViewProduk;
        TextView textViewHarga;

        public ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            textViewName = view.findViewById(R.id.textSearchName);
            textViewHarga = view.findViewById(R.id.textSearchHarga);
            imageViewProduk = view.findViewById(R.id.imageViewProduk);

        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at click time. It can be RecyclerView.NO_POSITION (-1)
            // when the holder has no position in the adapter.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // false reports the long press as not consumed.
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
     * The body is empty, and the loading row shows what item_loading shows by itself.
     */
    private void showLoadingView(@NonNull ProdukSearchAdapterLoadMore.LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    private void populateItemRows(@NonNull final ProdukSearchAdapterLoadMore.ItemViewHolder holder, final int position) {
        byte[] image = list.get(position).getImage();
        holder.textViewName.setText(list.get(position).getName());
        if (list.get(position).getHarga() != 0) {
            // Holders are reused across positions, so both branches set visibility. Without
            // VISIBLE here, a priced row would stay hidden after its holder had shown a zero-price
            // entry.
            holder.textViewHarga.setVisibility(View.VISIBLE);
            holder.textViewHarga.setText(Utils.toRupiahRp(list.get(position).getHarga()));
        } else {
            holder.textViewHarga.setVisibility(View.GONE);
        }

        if( image != null && image.length > 0) {
            // A decode exception is printed and the ImageView is cleared, so the bitmap from the
            // row it showed before does not remain.
            try {
                // The image bytes are decoded through Utils.decodeSampledBitmapFromStream with 25
                // and 25 as its size arguments.
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(image),25,25);
                holder.imageViewProduk.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageViewProduk.setImageBitmap(null);
            }
        } else {
            try {
                String namaProduk = list.get(position).getName();
                // Only ASCII letters and spaces remain. Empty tokens from doubled spaces do not
                // count toward the three-token limit, so "Kopi Susu 2 Gelas" becomes tokens Kopi,
                // Susu, "" and Gelas and gives "KSG".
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
                textFillPaint.setTextSize(14f);
                textFillPaint.setTextAlign(Paint.Align.CENTER);

                Bitmap bitmap2 = Bitmap.createBitmap(40,40, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap2);

                int xPos = (canvas.getWidth() / 2);
                // The canvas is 40 pixels high, so the middle is 20. If ascent were -13 and
                // descent 4, yPos = 20 + 4.5 = 24.5, which is cast to 24 to centre the letters.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textFillPaint.descent() + textFillPaint.ascent()) / 2)) ;
                canvas.drawText(hasil, xPos, yPos, textFillPaint);
                holder.imageViewProduk.setImageBitmap(bitmap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setOnItemClickListener(ProdukSearchAdapterLoadMore.ClickListener clickListener) {
        // This assignment writes the static field through the class name, not through this
        // instance.
        ProdukSearchAdapterLoadMore.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
