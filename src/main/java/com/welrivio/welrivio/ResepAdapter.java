/*
 * Adapts a list of NameInventory items to RecyclerView rows, where a null entry becomes a loading
 * row with a progress bar and any other entry becomes an item row with its name and code. An item
 * row shows the entry's image bytes decoded at reduced size or, when there are none, a generated
 * bitmap of up to three initials. The stock and total views of the item layout are hidden on every
 * bind. Taps and long presses go to clickListener with the row's adapter position.
 */
package com.welrivio.welrivio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ResepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The type comes from getItemViewType: 0 inflates an item row, and any other value
        // inflates the loading row.
        if (type == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.name_inventory, viewGroup, false);

            return new ResepAdapter.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);

            return new ResepAdapter.LoadingViewHolder(view);
        }
    }

    /**
     * Held per adapter instance. It must be set before the first click, because the holders call
     * it directly.
     */
    public ResepAdapter.ClickListener clickListener;
    /**
     * Held by reference as given to the constructor; getItemCount treats a null list as empty.
     */
    private List<NameInventory> list;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        TextView titleTextView;
        TextView kodeTextView;
        ImageView produkImage;
        TextView textViewTotal;
        TextView textViewStock;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTextView = (TextView) itemView.findViewById(R.id.textnotaName);
            kodeTextView = (TextView) itemView.findViewById(R.id.textnotaKode);
            produkImage =  (ImageView) itemView.findViewById(R.id.imageproduk);
            textViewStock = (TextView) itemView.findViewById(R.id.textViewStock);
            textViewTotal = (TextView) itemView.findViewById(R.id.texttotalHarga);
        }


        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so the view also performs a normal
            // click when released.
            return false;
        }

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    public ResepAdapter(List<NameInventory> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ResepAdapter.ItemViewHolder) {
            populateItemRows((ResepAdapter.ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof ResepAdapter.LoadingViewHolder) {
            showLoadingView((ResepAdapter.LoadingViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(ResepAdapter.ItemViewHolder viewHolder, int position) {
        viewHolder.titleTextView.setText(list.get(position).getName());
        viewHolder.kodeTextView.setText(list.get(position).getKode());
        // Hidden on every bind, so a recycled holder never shows these fields.
        viewHolder.textViewStock.setVisibility(View.GONE);
        viewHolder.textViewTotal.setVisibility(View.GONE);
        byte[] blob = list.get(position).getImage();
        // Null or zero-length bytes go to the initials branch instead.
        if (blob != null && blob.length > 0){
            try {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(blob);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, and a sample size of 2 halves each
                // side, so a 400x400 image decodes to 200x200, one eighth of the memory of a full
                // ARGB decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap memoryProduk = BitmapFactory.decodeStream(imageStream, null, options);
                viewHolder.produkImage.setImageBitmap(memoryProduk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // With no image, up to three initials of the name are drawn instead. For "Nasi
                // Goreng 2 Telur", stripping the digit leaves an empty word, which is skipped
                // without using a slot, so the result is "NGT".
                String namaproduk = list.get(position).getName().replaceAll("[^a-zA-Z ]", "");
                String[] kata = namaproduk.split(" ");
                int limit = 0;
                String iniinisial = "";
                for(String yux:kata){
                    if (!yux.matches("") && limit < 3){
                        // Empty words are filtered by the check above, so substring always has a
                        // first character to take.
                        String yuxa = yux.substring(0,1).toUpperCase();
                        iniinisial += yuxa;
                        limit++;
                    }
                }
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(30f);
                mPaint.setTextAlign(Paint.Align.CENTER);

                // A fixed 100x100 bitmap with a transparent background; the initials are drawn in
                // white at a 30 px text size.
                Bitmap mBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBitmap);

                int xPos = (canvas.getWidth() / 2);
                // Moves the baseline so the text sits vertically centred: with an ascent of -28
                // and a descent of 7 the offset is -10.5, and the baseline becomes 50 + 10.5,
                // truncated to 60.
                int yPos = (int) ((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2));

                canvas.drawText(iniinisial, xPos, yPos, mPaint);
                viewHolder.produkImage.setImageBitmap(mBitmap);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds nothing; the row shows whatever the item_loading layout contains.
     */
    private void showLoadingView(ResepAdapter.LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
    /**
     * Replaces any earlier listener for every holder, since the holders read the adapter's field
     * at click time.
     */
    public void setOnItemClickListener(ResepAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
