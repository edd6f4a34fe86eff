/*
 * Builds each row of a receipt-style list from a NameNota: name, optional note, quantity in two
 * formats, unit price, line total, discount and a product picture or lettered placeholder.
 * ListView calls getView per visible position; each call inflates a fresh view from the
 * constructor's resource and fills it from names.get(position). Rows alternate between two
 * background colours by position.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ListTransaksiAdapter extends ArrayAdapter<NameNota> {
    private Context context;
    private List<NameNota> names;
    private int resource;

    /**
     * resource is the row layout; it must define every id looked up in getView, or the setText
     * calls outside a try throw.
     */
    public ListTransaksiAdapter(Context context, int resource, List<NameNota> names) {
        super(context, resource, names);
        this.context = context;
        this.names = names;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a new view; with a null root the attach
        // flag has no effect and the row itself is returned.
        View view = inflater.inflate(resource, null, true);

        LinearLayout relativeLayout = view.findViewById(R.id.namelist);

        TextView textNotaName = view.findViewById(R.id.textnotaName);
        TextView textNotaCatatan = view.findViewById(R.id.textnotaCatatan);
        TextView textNotaJumlah = view.findViewById(R.id.textnotaJumlah);
        TextView textNotaJumlahaja = view.findViewById(R.id.textnotaJumlahaja);
        TextView textNotaHarga = view.findViewById(R.id.textnotaHarga);
        TextView textNotaTotal = view.findViewById(R.id.textnotaTotal);
        TextView textNotaDiskon = view.findViewById(R.id.textnotaDiskon);
        TextView textnomNotaDiskon = view.findViewById(R.id.nomnotaDiskon);
        ImageView produkImage = view.findViewById(R.id.imageproduk);
        NameNota e = names.get(position);
        textNotaName.setText(e.getName());
        try {
            // The note view becomes visible only for a non-empty note; a null note throws inside
            // the try and the view keeps its layout visibility.
            if (!e.getCatatan().matches("")) {
                textNotaCatatan.setVisibility(View.VISIBLE);
                textNotaCatatan.setText(e.getCatatan());
            }
        }catch (Exception event){
            event.printStackTrace();
        }
        // Quantity appears twice: after the quantity string, and as a prefix to the name, so
        // jumlah 3 with name "Teh" gives "3 Teh".
        textNotaJumlah.setText(this.context.getString(R.string.quantity_samadengan) + Integer.toString(e.getJumlah()));
        textNotaJumlahaja.setText(Integer.toString(e.getJumlah()) + " " + e.getName());
        textNotaHarga.setText("@" + e.getHargaRupiah());
        textNotaTotal.setText(e.getTotal());
        int diskon = e.getDiskon();
        int nomDiskon = e.getNomDiskon();
        // The label prefers the percentage, but the amount field always shows getNomDiskon: diskon
        // 10 with nomDiskon 0 labels "10 %" and shows toRupiahRp(0) beside it.
        if (diskon > 0 || nomDiskon > 0) {
            textNotaDiskon.setVisibility(View.VISIBLE);
            if (diskon > 0)
                textNotaDiskon.setText(this.context.getString(R.string.discount) + " : " + String.valueOf(diskon) + " %");
            else
                textNotaDiskon.setText(this.context.getString(R.string.discount) + " : " + Utils.toRupiahRp(nomDiskon));
            textnomNotaDiskon.setVisibility(View.VISIBLE);
            textnomNotaDiskon.setText(Utils.toRupiahRp(e.getNomDiskon()));
        }
        byte[] image = e.getImage();
        if (image != null && image.length > 0) {
            Bitmap bitmap = null;
            try{
                // Decoded toward 80 by 80; on failure the trace is printed and the ImageView keeps
                // its layout image.
                bitmap = Utils.decodeSampledBitmapFromStream(new ByteArrayInputStream(image),80,80);
                produkImage.setImageBitmap(bitmap);
            }catch (Exception event){
                event.printStackTrace();
            }
        } else {
            // no image: draw up to three initials of the product name
            try {
                // "Nasi Goreng 2" reduces to "Nasi Goreng ", which gives "NG". Empty pieces from
                // double spaces do not count toward the three-initial limit.
                String string = e.getName().replaceAll("[^a-zA-Z ]","");
                String[] words=string.split(" ");
                String output="";
                int j=0;
                for (String w:words) {
                    if(!w.matches("") && j<3){
                        String first=w.substring(0,1);
                        output+= first.toUpperCase();
                        j++;
                    }
                }

                // Black 35-pixel letters on a transparent 100 by 100 bitmap, centred the same way
                // as the grid placeholders.
                Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
                pText.setColor(Color.BLACK);
                pText.setTextSize(35);
                pText.setTextAlign(Paint.Align.CENTER);
                Bitmap tempBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);

                tempCanvas.drawText(output, tempCanvas.getWidth() / 2,
                        (int) (tempCanvas.getHeight() / 2 - ((pText.descent() + pText.ascent()) / 2)), pText);
                produkImage.setImageBitmap(tempBitmap);

            }catch (Exception f){
                f.printStackTrace();
            }
        }
        // alternate row background colours
        if (position == 0){
            relativeLayout.setBackgroundColor(Color.parseColor("#eeeeef"));
        }
        else {
            int row = position % 2;
            if (row == 1){
                relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else if (row==0){
                relativeLayout.setBackgroundColor(Color.parseColor("#eeeeef"));
            }
        }
        return view;
    }
}
