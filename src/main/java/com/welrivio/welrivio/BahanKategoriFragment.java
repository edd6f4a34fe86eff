/*
 * Lists ingredient categories and lets the user add, rename or delete them through a pop-up
 * dialog. onCreateView fetches the shared DatabaseHelper and calls loadNames, which rebuilds
 * itemListp from db.getKategoriBahan() and binds it to the ListView. Tapping a row passes that
 * row's id, name and description to popupeditkategori, while the floating button opens
 * popupaddkategori. Both dialogs inflate the same insert_kategori layout, and after any successful
 * write they dismiss themselves and call loadNames again. loadNames and the dialogs use db and
 * activity, so they can run only after onCreateView has set both.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BahanKategoriFragment extends Fragment {
    private DatabaseHelper db;
    ListView kategoriListView;
    /**
     * Each row is a map with the keys "id", "kategori" and "keterangan", all read from the cursor
     * as strings. List positions match ListView rows, and the click handler depends on that.
     */
    List<Map<String,Object>> itemListp = new ArrayList<Map<String,Object>>();
    FragmentActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bahan_kategori, container, false);
        activity = getActivity();
        db = DatabaseHelper.getInstance(activity);
        FloatingActionButton addbutton = rootView.findViewById(R.id.addkategori);
        kategoriListView=rootView.findViewById(R.id.KategoriList);

        loadNames();

        addbutton.setOnClickListener(v -> popupaddkategori());

        return rootView;
    }
    private void loadNames(){
        // Clearing first keeps a reload after an add, edit or delete from appending the same
        // categories twice.
        itemListp.clear();
        Cursor c = db.getKategoriBahan();
        //looping untuk mengisi array
        if (c.moveToFirst()) {
            do {
                Map<String,Object> mp = new HashMap<String,Object>();
                String id = c.getString(c.getColumnIndex("id"));
                String kategori = c.getString(c.getColumnIndex("kategori"));
                String keterangan = c.getString(c.getColumnIndex("keterangan"));
                mp.put("id", id);
                mp.put("kategori", kategori);
                mp.put("keterangan", keterangan);
                itemListp.add(mp);

            } while (c.moveToNext());
        }
        c.close();

        // Only the "kategori" value is shown, in the R.id.ListKategori view of each kategori_name
        // row. The id and keterangan stay in the map for the edit dialog.
        SimpleAdapter simpleAdapter = new SimpleAdapter(activity, itemListp, R.layout.kategori_name,
                new String[] { "kategori" },
                new int[] {R.id.ListKategori});
        kategoriListView.setAdapter(simpleAdapter);
        // A fresh adapter and click listener replace the previous ones on every reload, so both
        // read the current itemListp.
        kategoriListView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // The cast holds because loadNames fills the list only with HashMap instances. The
                // id was stored as a string, so it is parsed back to an int for the edit dialog.
                HashMap<String,Object> mp = (HashMap<String,Object>)itemListp.get(position);
                int idketegori = Integer.parseInt(String.valueOf(mp.get("id")));
                String kategori = String.valueOf(mp.get("kategori"));
                String keterangan = String.valueOf(mp.get("keterangan"));

                popupeditkategori(idketegori,kategori,keterangan);

            }
        });

    }

    /**
     * Opens an empty category form. Saving with a non-empty name inserts the category with a third
     * argument of 0, closes the dialog and reloads the list. Tapping outside or the back image
     * button discards the input.
     */
    public void popupaddkategori(){
        final Dialog dialogkategori = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogLayoutkategori = layoutInflater.inflate(R.layout.insert_kategori, null);
        dialogkategori.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogkategori.setCanceledOnTouchOutside(true);
        dialogkategori.setContentView(dialogLayoutkategori);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialogkategori.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText ekategori=dialogLayoutkategori.findViewById(R.id.editKategori);
        final EditText eketerangan=dialogLayoutkategori.findViewById(R.id.editKeterangan);
        ImageButton kembali = dialogLayoutkategori.findViewById(R.id.btnCancel);
        CardView addnama = dialogLayoutkategori.findViewById(R.id.addKategori);

        kembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkategori.dismiss();
            }
        });
        addnama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kategori = ekategori.getText().toString();
                String keterangan = eketerangan.getText().toString();
                // matches("") succeeds only for an empty string, so a name made only of spaces
                // passes and is saved.
                if(kategori.matches("")){
                    ekategori.setError(getString(R.string.harus_diisi));
                }else {
                    db.addKategoriBahan(kategori,keterangan,0);
                    dialogkategori.dismiss();
                    loadNames();

                }


            }
        });
        dialogkategori.show();
    }
    /**
     * Reuses the add form for an existing category. The fields are prefilled, the button label
     * switches to the simpan string and the delete card is made visible. Saves go to
     * editKategoriBahan by idkategori.
     */
    public void popupeditkategori(int idkategori, String kategori, String keterangan){
        final Dialog dialogkategori = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogLayoutkategori = layoutInflater.inflate(R.layout.insert_kategori, null);
        dialogkategori.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogkategori.setCanceledOnTouchOutside(true);
        dialogkategori.setContentView(dialogLayoutkategori);
        dialogkategori.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText ekategori=dialogLayoutkategori.findViewById(R.id.editKategori);
        final EditText eketerangan=dialogLayoutkategori.findViewById(R.id.editKeterangan);
        TextView texttambah=dialogLayoutkategori.findViewById(R.id.texttambah);
        ImageButton kembali = dialogLayoutkategori.findViewById(R.id.btnCancel);
        CardView addnama = dialogLayoutkategori.findViewById(R.id.addKategori);
        CardView hapusnama = dialogLayoutkategori.findViewById(R.id.hapusKategori);

        ekategori.setText(kategori);
        eketerangan.setText(keterangan);
        texttambah.setText(getString(R.string.simpan));
        hapusnama.setVisibility(View.VISIBLE);
        kembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkategori.dismiss();
            }
        });
        hapusnama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is refused while db.getNamesKategoriBahan returns any row for this
                // category; one row is enough. The cursor is closed before either branch runs.
                Cursor c = db.getNamesKategoriBahan(idkategori);
                boolean adaBahan = c.moveToFirst();
                c.close();
                if(adaBahan){
                    Toast.makeText(activity, R.string.kategori_tidak_dapat_dihapus_masih_ada_bahan_pada_kategori_ini, Toast.LENGTH_SHORT).show();
                }else {
                    db.hapusKategoriBahan(idkategori);
                    dialogkategori.dismiss();
                    loadNames();
                }
            }
        });
        addnama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Ekategori = ekategori.getText().toString();
                String Eketerangan = eketerangan.getText().toString();
                // Same empty-only check as the add dialog. On failure the dialog stays open with
                // the error on the name field.
                if(Ekategori.matches("")){
                    ekategori.setError(getString(R.string.harus_diisi));
                }else {
                    db.editKategoriBahan(idkategori,Ekategori,Eketerangan);
                    dialogkategori.dismiss();
                    loadNames();
                }


            }
        });
        dialogkategori.show();
    }

}
