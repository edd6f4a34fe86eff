/*
 * Landscape variant of the product grid adapter: the same NameProdukGrid list drives item rows and
 * loading rows (null entries), but item cards come from list_produk_grid_land. Both taps and long
 * presses on a card are forwarded to a ClickListener with two callbacks. Binding fills name,
 * price, stock, the discount badge and a picture, drawing up to three white initials on a
 * transparent bitmap when a product has no image bytes. mContext, captured in onCreateViewHolder,
 * supplies the badge strings during binding.
 */
package com.welrivio.welrivio;

import android.content.Context;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ListProdukAdapterland extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs before any bind, and used for
     * getString in populateItemRows.
     */
    Context mContext;
    /**
     * Each instance holds its own listener, separate from ListProdukAdapter's. It must be set
     * before any tap or long press, or the handlers throw a NullPointerException.
     */
    public ClickListener clickListener;
    /**
     * Returned by getItemViewType; onCreateViewHolder sends every value other than VIEW_TYPE_ITEM
     * to the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private List<NameProdukGrid> list;

    /**
     * Holds the caller's list by reference; a null list is reported as zero items.
     */
    public ListProdukAdapterland(List<NameProdukGrid> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType==VIEW_TYPE_ITEM) {
            // Only the layout differs from the portrait adapter; the holder looks up the same view
            // ids, so the landscape layout must contain all of them.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_produk_grid_land, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder){
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry is shown as a loading row
        if (list.get(position) == null)
            return VIEW_TYPE_LOADING;
        return VIEW_TYPE_ITEM;
    }
    private class ItemViewHolder extends RecyclerView.ViewHolder
            implements android.view.View.OnClickListener,
            View.OnLongClickListener{
        TextView titleTextView;
        TextView TextHarga;
        TextView TextStock;
        ImageView produkImage;
        CardView produkCard;
        CardView layoutDiskon;
        TextView TextDiskon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            // The holder handles both gestures for the whole card view.
            itemView.setOnLongClickListener(this);

            titleTextView = itemView.findViewById(R.id.txtproduk);
            TextHarga = itemView.findViewById(R.id.txthargaproduk);
            TextStock = itemView.findViewById(R.id.txtstockproduk);
            produkImage = itemView.findViewById(R.id.imageproduk);
            produkCard = itemView.findViewById(R.id.cardproduk);
            layoutDiskon = itemView.findViewById(R.id.layoutdiskon);
            TextDiskon = itemView.findViewById(R.id.textdiscount);
        }

        public void onClick(View v) {
            // May pass RecyclerView.NO_POSITION (-1) if the row was removed and layout has not run
            // yet.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so on release the view also
            // performs a normal click and onItemClick follows onItemLongClick.
            return false;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        viewHolder.titleTextView.setText(list.get(position).getName());
        viewHolder.TextHarga.setText(Utils.toRupiahRp(list.get(position).getHarga()));
        viewHolder.TextStock.setText(String.valueOf(list.get(position).getStock()));

        int disc = list.get(position).getDiscount();
        int discnom = list.get(position).getNomdiscount();
        int free = list.get(position).getfree();
        // Any positive discount, or free equal to exactly 1, makes the badge visible.
        if (disc > 0 || discnom > 0 || free == 1) {
            viewHolder.layoutDiskon.setVisibility(View.VISIBLE);
            // Only one label shows, chosen in order percentage, nominal, free: disc 0, discnom
            // 2000, free 1 shows the nominal label.
            if (disc > 0)
                viewHolder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + " " + disc + "%");
            else if (discnom > 0)
                viewHolder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + " " + Utils.toRupiah(discnom));
            else if (free == 1)
                viewHolder.TextDiskon.setText(mContext.getString(R.string.beli_x_gratis_x_capital));
        } else {
            // Needed because a recycled holder may still show a badge from the product bound
            // before.
            viewHolder.layoutDiskon.setVisibility(View.GONE);
        }
        byte[] buf = list.get(position).getImage();
        if (buf != null && buf.length > 0) {
            Bitmap bitmap = null;
            try {
                // Sampled down toward 200 by 200; on any exception the trace is printed and the
                // previous image remains.
                bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(buf),200,200);
                viewHolder.produkImage.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // no image: draw up to three initials of the product name
            try{
                // Everything but ASCII letters and spaces is removed, so "Kopi-Susu 250ml" becomes
                // "KopiSusu ml" and yields "KM".
                String string = list.get(position).getName().replaceAll("[^a-zA-Z ]","");
                String[] words=string.split(" ");
                String output="";
                int j=0;
                for (String w:words){
                    // Empty pieces from repeated spaces use none of the three slots. "A  B C"
                    // gives "ABC".
                    if (!w.matches("")&&j<3){
                        String first=w.substring(0,1);
                        output+= first.toUpperCase();
                        j++;
                    }
                }

                Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
                pText.setColor(Color.WHITE);
                pText.setTextSize(70);
                pText.setTextAlign(Paint.Align.CENTER);
                Bitmap tempBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);

                // Half of (descent + ascent) is negative, so subtracting it drops the baseline
                // below the midpoint by half the text height, centring the letters in the
                // 200-pixel square.
                tempCanvas.drawText(output, tempCanvas.getWidth() / 2,
                        (int) (tempCanvas.getHeight() / 2 - ((pText.descent() + pText.ascent()) / 2)), pText);
                viewHolder.produkImage.setImageBitmap(tempBitmap);

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty body: the loading row shows item_loading as inflated.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * The latest listener wins, and existing holders use it because they read the field at event
     * time.
     */
    public void setOnItemClickListener(ListProdukAdapterland.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Implementers receive both calls for a single long press, long first, then click.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
