/*
 * Binds a list of NameBahan entries into a RecyclerView, where a null entry is shown as a loading
 * row and every other entry as an item row with name, code, stock or jumlah, and a picture.
 * getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills item rows through populateItemRows. The picture is decoded
 * from the entry's image bytes, or, when there are none, drawn as white initials of the name. Taps
 * and long presses on an item row go to the ClickListener set with setOnItemClickListener,
 * together with the row's adapter position.
 */
package com.welrivio.welrivio;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class BahanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is only set once the first row has been
     * created; populateItemRows uses it to read string resources.
     */
    Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Kept by reference, so entries the owner adds or removes show up once the owner calls the
     * notify methods; null entries are loading placeholders.
     */
    private List<NameBahan> list;

    public BahanAdapter(List<NameBahan> list){
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if(viewType == VIEW_TYPE_ITEM){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.name_resep,parent,false);
            return new ItemViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading,parent,false);
            return new LoadingViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            populateItemRows((ItemViewHolder) holder, position);
        }else if (holder instanceof LoadingViewHolder){
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become loading rows; BahanFragment appends a null while it fetches the next
        // page, then removes it.
        return list.get(position) == null ? VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the views of one item row and forwards its clicks to the adapter's clickListener with
     * the current adapter position.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        TextView textintro;
        TextView titleTextView;
        TextView kodeTextView;
        ImageView produkImage;
        TextView textViewStock;
        TextView textViewJumlah;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            textintro = (TextView)itemView.findViewById(R.id.textintro);
            titleTextView = (TextView)itemView.findViewById(R.id.textnotaName);
            kodeTextView = (TextView)itemView.findViewById(R.id.textnotaKode);
            produkImage = (ImageView)itemView.findViewById(R.id.imageproduk);
            textViewStock = (TextView)itemView.findViewById(R.id.textViewStock);
            textViewJumlah = (TextView)itemView.findViewById(R.id.textViewJumlah);
            // Saves the label text from the layout before populateItemRows ever changes it, so a
            // recycled row that last showed the jumlah label can be set back to the stock label.
            introStock = textintro.getText();

        }
        CharSequence introStock;
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the view can still deliver a
            // normal click after it.
            clickListener.onItemLongClick(getAdapterPosition(), v);
            return false;
        }
    }

    /**
     * Fills one item row; because rows are recycled, both branches below set the label text and
     * the visibility of both number views, so these never keep what an earlier entry showed.
     */
    private void populateItemRows(ItemViewHolder holder, int position){

        double stock = list.get(position).getStock();
        double jumlah = list.get(position).getJumlah();

        if(list.get(position).getName() != null){
            holder.titleTextView.setText(list.get(position).getName());
        }else{
            // A null name shows the resource string for a removed bahan instead of an empty title.
            holder.titleTextView.setText(mContext.getString(R.string.bahan_sudah_dihapus));
        }
        holder.kodeTextView.setText(list.get(position).getKode());
        holder.textViewStock.setText(String.valueOf(stock));
        // A positive jumlah replaces the stock number: the label switches to the jumlah string and
        // only textViewJumlah is shown. Zero or negative jumlah shows the stock under the label
        // saved in introStock. For example, jumlah 2.5 shows "2.5" under the jumlah label.
        if(jumlah > 0) {
            holder.textintro.setText(mContext.getString(R.string.jumlah));
            holder.textViewJumlah.setVisibility(View.VISIBLE);
            holder.textViewStock.setVisibility(View.GONE);
            holder.textViewJumlah.setText(String.valueOf(jumlah));
        }else{
            holder.textintro.setText(holder.introStock);
            holder.textViewJumlah.setVisibility(View.GONE);
            holder.textViewStock.setVisibility(View.VISIBLE);
        }

        // Starts empty so that if getImage throws, the check below falls through to drawing
        // initials.
        byte[] image = new byte[]{};
        try {
            image =  list.get(position).getImage();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (image != null && image.length > 0) {
            try {
                ByteArrayInputStream imageStream = null;
                imageStream = new ByteArrayInputStream(image);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4, and inSampleSize 2 halves each
                // side, so an 800 by 600 picture decodes to 400 by 300 at an eighth of the memory
                // of a full ARGB decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;

                Bitmap theImage = BitmapFactory.decodeStream(imageStream,null,options);
                holder.produkImage.setImageBitmap(theImage);


            } catch (Exception e) {
                e.printStackTrace();

            }
        }else {
            try {
                // Keeps only ASCII letters and spaces, then takes the first letter of at most the
                // first three words. For example, "Gula Pasir Putih Halus" gives "GPP". Empty
                // parts from double spaces add no letter and do not count toward the three.
                String name = list.get(position).getName();
                String cleanName = (name == null ? "" : name).replaceAll("[^a-zA-Z ]", "");
                int populate = 3;
                int n = 0;
                String inisial = "";
                for (String part : cleanName.split(" ")) {
                    if (!part.matches("") && n < populate) {
                        inisial += part.substring(0, 1).toUpperCase();
                        n++;
                    }
                }

                // Create a new Paint object for the text
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(30); // Adjust the text size as needed
                textPaint.setTextAlign(Paint.Align.CENTER);

                // Create a Bitmap and Canvas
                Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // Draw the text on the Canvas
                int x = canvas.getWidth() / 2;
                // The baseline moves down by half the sum of descent and ascent, which is
                // negative, so the middle of the text sits at the middle of the canvas; for
                // example, with ascent -28 and descent 7, y = 50 - (-10.5) = 60.5, cast to 60.
                int y = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
                canvas.drawText(inisial, x, y, textPaint);

                // Set the Bitmap to the ImageView
                holder.produkImage.setImageBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingView(BahanAdapter.LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed

    }


    /**
     * The position comes from getAdapterPosition, and BahanFragment uses it as an index into the
     * same list it passed in.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
    /**
     * Held per adapter, so each BahanAdapter delivers clicks to the listener set on it by
     * setOnItemClickListener.
     */
    public ClickListener clickListener;
    /**
     * Replaces any earlier listener; rows bound before this call use the new one too, since they
     * read the field at click time.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
