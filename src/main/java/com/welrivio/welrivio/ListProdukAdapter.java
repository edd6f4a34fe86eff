/*
 * Feeds a RecyclerView with product cards from a list of NameProdukGrid, where a null entry
 * becomes a loading row. getItemViewType picks the row kind, and onCreateViewHolder inflates the
 * matching layout and saves the parent's context in mContext. onBindViewHolder hands item rows to
 * populateItemRows, which fills name, price, stock, the discount badge and either the decoded
 * picture or a lettered placeholder. Taps reach the ClickListener given to setOnItemClickListener,
 * together with the row's adapter position.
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

public class ListProdukAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Set on every onCreateViewHolder call and read by populateItemRows for string resources;
     * RecyclerView creates a holder before binding it, so the field is filled by the first bind.
     */
    Context mContext;
    /**
     * Each instance holds its own listener and the last setOnItemClickListener call on it wins.
     * It must be set before the first tap, or onClick throws a NullPointerException.
     */
    public ClickListener clickListener;
    /**
     * getItemViewType returns one of these, and onCreateViewHolder treats any type other than
     * VIEW_TYPE_ITEM as a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private List<NameProdukGrid> list;

    /**
     * The caller's list is kept itself, not copied, so later changes show only after the adapter
     * is notified; a null list gives zero rows.
     */
    public ListProdukAdapter(List<NameProdukGrid> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType==VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_produk_grid, parent, false);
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
            implements android.view.View.OnClickListener{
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

            titleTextView = itemView.findViewById(R.id.txtproduk);
            TextHarga = itemView.findViewById(R.id.txthargaproduk);
            TextStock = itemView.findViewById(R.id.txtstockproduk);
            produkImage = itemView.findViewById(R.id.imageproduk);
            produkCard = itemView.findViewById(R.id.cardproduk);
            layoutDiskon = itemView.findViewById(R.id.layoutdiskon);
            TextDiskon = itemView.findViewById(R.id.textdiscount);
        }

        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row was removed
            // before layout ran, and that value reaches the listener unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.titleTextView.setText(list.get(position).getName());
        holder.TextHarga.setText(Utils.toRupiahRp(list.get(position).getHarga()));
        holder.TextStock.setText(String.valueOf(list.get(position).getStock()));

        int disc = list.get(position).getDiscount();
        int discnom = list.get(position).getNomdiscount();
        int free = list.get(position).getfree();
        // The badge appears for a positive percentage, a positive nominal discount, or free
        // exactly equal to 1.
        if (disc > 0 || discnom > 0 || free == 1) {
            holder.layoutDiskon.setVisibility(View.VISIBLE);
            // Percentage beats nominal, which beats the free offer: disc 10 with discnom 5000
            // shows only the 10% label.
            if (disc > 0)
                holder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + " " + disc + "%");
            else if (discnom > 0)
                holder.TextDiskon.setText(mContext.getString(R.string.disc_capital) + " " + Utils.toRupiah(discnom));
            else if (free == 1)
                holder.TextDiskon.setText(mContext.getString(R.string.beli_x_gratis_x_capital));
        } else {
            // Recycled holders may still carry the previous product's badge, so it must be hidden
            // explicitly.
            holder.layoutDiskon.setVisibility(View.GONE);
        }
        byte[] buf = list.get(position).getImage();
        if (buf != null && buf.length > 0) {
            Bitmap bitmap = null;
            try{
                // Sampled decoding targets 200 by 200 pixels; if it throws, the stack trace is
                // printed and the ImageView is not updated.
                bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(buf),200,200);
                holder.produkImage.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // no image: draw up to three initials of the product name
            try {
                // Digits and punctuation are stripped first, so a name made only of them ends
                // empty and the bitmap is drawn with no letters; a null name throws and is caught
                // below.
                String string = list.get(position).getName().replaceAll("[^a-zA-Z ]","");
                String[] words=string.split(" ");
                String output="";
                int j=0;
                for (String w:words) {
                    // j counts only non-empty pieces, so the empty ones produced by double spaces
                    // are skipped. "A  B C D" splits to ["A", "", "B", "C", "D"] and yields "ABC".
                    if(!w.matches("") && j<3){
                        String first=w.substring(0,1);
                        output+= first.toUpperCase();
                        j++;
                    }
                }

                Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
                pText.setColor(Color.WHITE);
                pText.setTextSize(70);
                pText.setTextAlign(Paint.Align.CENTER);
                // Apart from the white letters the bitmap stays transparent, so whatever lies
                // behind the ImageView shows through.
                Bitmap tempBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);

                // ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline by half the glyph height; with ascent -60 and descent 15 the baseline
                // is 100 - (-22.5) = 122.5, cast to 122.
                tempCanvas.drawText(output, tempCanvas.getWidth() / 2,
                        (int) (tempCanvas.getHeight() / 2 - ((pText.descent() + pText.ascent()) / 2)), pText);
                holder.produkImage.setImageBitmap(tempBitmap);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is bound, so each loading row shows item_loading exactly as inflated.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * Holders read this field on every tap, so replacing the listener also affects rows that
     * already exist.
     */
    public void setOnItemClickListener(ListProdukAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
