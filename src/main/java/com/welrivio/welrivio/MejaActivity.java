/*
 * Landscape, fullscreen screen that shows one ruang at a time. A spinner lists every ruang from
 * db.getRuangs, and choosing one loads a grid of 40 meja slots in 8 columns, filled from
 * db.getMejasPotition and db.getMejaSavedNota. The shared state is arrayList (the spinner's data)
 * and ruangterpilih (the chosen id): a selection sets ruangterpilih and calls loaddata, and the
 * slot and button listeners then read it. Dialogs add, rename or delete a ruang and show the saved
 * order of an occupied slot. Renaming and deleting restart the activity, while adding only reloads
 * the spinner.
 */
package com.welrivio.welrivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MejaActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before loadspinner runs; every loader and dialog below reads through
     * it.
     */
    private DatabaseHelper db;                                              //variable db

    /**
     * Each map holds the ruang "id" and "ruang" name as strings. Its order is the spinner's order,
     * so a spinner position indexes it directly.
     */
    List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>(); //list array data ruang
    Spinner spinruangs;
    /**
     * Written by loaddata when a slot is empty, but only while it is still 0, so 0 also means
     * unset. With empty slots 0 and 3 it ends up 3, and it is not cleared between loads.
     */
    int emptypotition;
    /**
     * Rows of the detail dialog's item list; mejadetail clears it before refilling because the
     * field outlives each dialog.
     */
    List<Map<String, Object>> itemListp = new ArrayList<Map<String, Object>>(); //list array item list
    /**
     * Id of the ruang chosen in the spinner; while it is 0, loaddata builds no grid.
     */
    int ruangterpilih = 0; //ruang terpilih
    /**
     * Ruang id received as the "idruang" extra; when it is above 0, loadspinner preselects that
     * ruang.
     */
    int spinruangterpilih=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the orientation request throws, the error is only logged and the screen still opens.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }catch (Exception e){
            e.printStackTrace();
        }

        //makesfullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_meja);

        db = DatabaseHelper.getInstance(this); // inisialisasi database

        ImageButton addruang = (ImageButton) findViewById(R.id.addruang);
        spinruangs = (Spinner)findViewById(R.id.spinruang);

        // The extra is read before loadspinner runs so that the preselection sees it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            spinruangterpilih = (Integer) extras.get("idruang");
        }

        //menambahkan ruang
        addruang.setOnClickListener(view -> {
            tambahruang();
        });

        //menampikkan data
        loadspinner();

    }

    /**
     * Rebuilds the slot grid for ruangterpilih. Each call makes a new NameMeja list, a new
     * MejaAdapter and fresh click listeners, so it can run again after a selection or an activity
     * result.
     */
    private void loaddata(){
        CardView btnubahLayout  = (CardView) findViewById(R.id.ubahLayout);
        LinearLayout layoutWarning  = (LinearLayout) findViewById(R.id.layoutwarning);
        RecyclerView mRecyclerViewProducts = (RecyclerView) findViewById(R.id.listMeja);
        List<NameMeja> mejaList = new ArrayList<NameMeja>();
        ImageButton editruang = (ImageButton) findViewById(R.id.editruang);

        //get data meja pelanggan
        Cursor cmejapel = db.getSetting("MejaPelanggan");
        // The warning banner is shown when any "MejaPelanggan" row holds a value other than
        // exactly "on"; this method never hides it again.
        if (cmejapel != null) {
            if (cmejapel.moveToFirst()) {
                do {
                    String ketmejapel = cmejapel.getString(cmejapel.getColumnIndex("value"));
                    if(!ketmejapel.matches("on")){
                        layoutWarning.setVisibility(View.VISIBLE);
                    }
                } while (cmejapel.moveToNext());
            }
            cmejapel.close();
            }

        mejaList.clear();
        // With no ruang chosen, the grid, the edit button and the layout button keep whatever
        // state and listeners they had.
        if(ruangterpilih!=0){

            editruang.setVisibility(View.VISIBLE);

            // Slots are fixed positions 0 to 39, with one query each. Index i is the grid position
            // of slot i, so 8 columns give 5 rows.
            for (int i = 0; i <= 39; i++) {
                int id,model,ruang,isi,total;
                String tanggal,nama;
                Cursor cursorname = db.getMejasPotition(ruangterpilih,i);
                if (cursorname != null && cursorname.moveToFirst()) {
                    id = cursorname.getInt(cursorname.getColumnIndex("id"));
                    nama = cursorname.getString(cursorname.getColumnIndex("nama"));
                    model = cursorname.getInt(cursorname.getColumnIndex("model"));
                    ruang = cursorname.getInt(cursorname.getColumnIndex("ruang"));
                    Cursor csaved = db.getMejaSavedNota(id);
                    // A slot counts as occupied (isi 1) only when a saved nota exists for its
                    // meja. Its total and tanggal then feed the adapter's price and elapsed-time
                    // labels.
                    if (csaved != null && csaved.moveToFirst()) {
                        isi = 1;
                        total = csaved.getInt(csaved.getColumnIndex("total"));
                        tanggal = csaved.getString(csaved.getColumnIndex("tanggal"));
                    }else{
                        isi= 0;
                        total = 0;
                        tanggal = "";
                    }
                    if (csaved != null) {
                        csaved.close();
                    }
                    NameMeja member = new NameMeja(id,nama, model,ruang,isi,total,tanggal);
                    mejaList.add(member);
                } else {
                    if(emptypotition==0){
                        emptypotition =i;
                    }
                    // Empty positions still get a placeholder (id 0, model 0, empty tanggal) so
                    // later slots keep their grid position. The adapter draws no background and
                    // starts no timer for it.
                    NameMeja member = new NameMeja(0,"", 0,0,0,0,"");
                    mejaList.add(member);
                }
                if (cursorname != null) {
                    cursorname.close();
                }
            }

            //seting grid meja
            MejaAdapter adaptermember = new MejaAdapter(mejaList);
            mRecyclerViewProducts.setAdapter(adaptermember);
            RecyclerView.LayoutManager mLayoutManagerGrid = new GridLayoutManager(this, 8);
            mRecyclerViewProducts.setLayoutManager(mLayoutManagerGrid);
            adaptermember.setOnItemClickListener(new MejaAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    NameMeja member = mejaList.get(position);
                    int idmejap = member.getIdmeja();
                    int isi = member.getisi();
                    // Taps on empty or free slots do nothing; only occupied slots open the detail
                    // dialog.
                    if(isi!=0){
                        mejadetail(idmejap);
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
            btnubahLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout editor gets the current ruang id, and this screen finishes
                    // instead of waiting for a result.
                    Intent gotohalaman = new Intent(getApplicationContext(), EditMejaActivity.class);
                    gotohalaman.putExtra("idruang",ruangterpilih);
                    startActivity(gotohalaman);
                    finish();
                }
            });
            editruang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editruangpopup(ruangterpilih);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When any activity started for a result returns RESULT_OK, the grid reloads for the same
        // ruangterpilih.
        if(resultCode == Activity.RESULT_OK){
            loaddata();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detaching the adapter recycles the cells, which cancels their timers
        ((RecyclerView) findViewById(R.id.listMeja)).setAdapter(null);
    }

    /**
     * Refills arrayList from db.getRuangs and attaches a new adapter and selection listener. It
     * runs again after a ruang is added, so the new ruang appears.
     */
    private void loadspinner() {

        arrayList.clear();//Untuk refres combobox
        //spinner choose ruang
        Cursor cruang = db.getRuangs();
        if (cruang != null && cruang.moveToFirst()) {
            do {
                //add data to combobox
                Map<String, Object> datanum = new HashMap<String, Object>();
                // Ids are kept as strings and parsed back with Integer.parseInt, both in the
                // listener and in SetSpinnerSelection.
                datanum.put("id", cruang.getString(cruang.getColumnIndex("id")));
                datanum.put("ruang", (cruang.getString(cruang.getColumnIndex("nama"))));
                arrayList.add(datanum);
            } while (cruang.moveToNext());
        }else{
            // With no ruang yet, the add dialog opens at once; saving it calls loadspinner again,
            // which fills the spinner.
            tambahruang();
        }
        if (cruang != null) {
            cruang.close();
        }
        SimpleAdapter adaptersp = new SimpleAdapter(MejaActivity.this, arrayList, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"ruang"}, new int[]{android.R.id.text1});
        spinruangs.setAdapter(adaptersp);

        if(spinruangterpilih>0){
            SetSpinnerSelection (spinruangs, arrayList,spinruangterpilih);
        }
        // Android's Spinner also reports its first selection after the adapter is set, so the
        // first grid load arrives through this callback.
        spinruangs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String outid = String.valueOf(arrayList.get(position).get("id"));
                if(!outid.equals("")){
                    ruangterpilih = Integer.parseInt(outid);
                    loaddata();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    /**
     * Shows the add dialog. Saving a non-empty name stores it with db.addRuang(nama, 0), reloads
     * the spinner and closes the dialog.
     */
    private  void  tambahruang(){
        final Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.insert_ruang, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton btnCancel = (ImageButton) dialogView.findViewById(R.id.btnCancel);
        EditText editRuang    = (EditText) dialogView.findViewById(R.id.editRuang);
        CardView  btnSimpan     = (CardView) dialogView.findViewById(R.id.simpanRuang);

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnSimpan.setOnClickListener(view -> {
            String nama = editRuang.getText().toString();
            // matches("") is true only for an empty string, so a name made of spaces is accepted.
            // An empty name shows the error and keeps the dialog open.
            if(nama.matches("")){

                editRuang.setError(getString(R.string.nama_ruang_tidak_boleh_kosong));
                return;

            }else{
                db.addRuang(nama,0);
                loadspinner();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Prefills the current name of ruang idruang. Delete and save both restart the screen with
     * getIntent(), the intent that first opened it. Any "idruang" extra in that intent, not the
     * ruang just edited, then decides the preselection.
     */
    private  void  editruangpopup(int idruang){
        final Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.edit_ruang, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton btnCancel     = (ImageButton) dialogView.findViewById(R.id.btnCancel);
        EditText editRuang        = (EditText) dialogView.findViewById(R.id.editRuang);
        CardView  btnSimpan       = (CardView) dialogView.findViewById(R.id.bsimpan);
        CardView  btnhapus        = (CardView) dialogView.findViewById(R.id.bdelete);

        Cursor cruang = db.getSatuRuang(idruang);
        if (cruang != null && cruang.moveToFirst()) {
            editRuang.setText(cruang.getString(cruang.getColumnIndex("nama")));
        }
        if (cruang != null) {
            cruang.close();
        }

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnhapus.setOnClickListener(view -> {
            db.hapusRuang(idruang);
            dialog.dismiss();;
            finish();
            startActivity(getIntent());
        });
        btnSimpan.setOnClickListener(view -> {
            String nama = editRuang.getText().toString();
            // An empty name returns without feedback and leaves the dialog open.
            if(nama.matches("")){
                return;
            }else{
                db.updateRuang(idruang,nama);
                dialog.dismiss();
                finish();
                startActivity(getIntent());
            }
        });

        dialog.show();
    }
    /**
     * Fills the detail dialog for one meja from the first saved nota row. It shows the totals via
     * Utils.toRupiahRp, then one list row per saved item with its name, note, quantity and price,
     * then the meja name.
     */
    private void mejadetail(int idmeja){
        itemListp.clear();
        //create dialog for detail
        final Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.detailmeja, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView texttotal = (TextView) dialogView.findViewById(R.id.texttotal);
        TextView textpajak = (TextView) dialogView.findViewById(R.id.textpajak);
        TextView namameja = (TextView) dialogView.findViewById(R.id.namameja);
        TextView tanggal = (TextView) dialogView.findViewById(R.id.tanggal);
        ListView listitemsaved = (ListView) dialogView.findViewById(R.id.listitemsavednota);

        //detail order name
        int notasid;
        Cursor csaved = db.getMejaSavedNota(idmeja);
        if (csaved != null && csaved.moveToFirst()) {
            notasid = csaved.getInt(csaved.getColumnIndex("id"));
            int total = csaved.getInt(csaved.getColumnIndex("total"));
            int pajak = csaved.getInt(csaved.getColumnIndex("pajak"));
            int idpelanggan = csaved.getInt(csaved.getColumnIndex("idpelanggan"));
            String tang = csaved.getString(csaved.getColumnIndex("tanggal"));
            texttotal.setText(Utils.toRupiahRp(total));
            tanggal.setText(tang);
            textpajak.setText(Utils.toRupiahRp(pajak));

            Cursor cproduk = db.getSavedItemNota(notasid);
            if (cproduk != null && cproduk.moveToFirst()) {
                do {
                    int idproduk = cproduk.getInt(cproduk.getColumnIndex("idproduk"));
                    int jumlah = cproduk.getInt(cproduk.getColumnIndex("jumlah"));
                    // The note is appended in parentheses, e.g. "name(pedas)".
                    String catatan = cproduk.getString(cproduk.getColumnIndex("catatan"));
                    // If the product is not found, the row still appears with an empty name and a
                    // price of 0.
                    String namaproduk = "";
                    int hargapok = 0;
                    Cursor cprodukpel = db.getName(idproduk);
                    if (cprodukpel != null && cprodukpel.moveToFirst()) {
                        namaproduk = cprodukpel.getString(cprodukpel.getColumnIndex("nama"));
                        // With a customer on the nota (idpelanggan not 0), a matching
                        // checkHargaPelanggan row sets the price, taking the last row if there are
                        // several. Otherwise, or when no such row exists, the product's own harga
                        // is used; for example, idpelanggan 0 always gives the product harga.
                        if(idpelanggan!=0){
                            Cursor cauthhargapel = db.checkHargaPelanggan(idproduk,idpelanggan);
                            if (cauthhargapel.moveToFirst()) {
                                do {
                                    hargapok = cauthhargapel.getInt(cauthhargapel.getColumnIndex("harga"));
                                } while (cauthhargapel.moveToNext());
                            }else{
                                hargapok = cprodukpel.getInt(cprodukpel.getColumnIndex("harga"));
                            }
                            cauthhargapel.close();
                        }else{
                            hargapok = cprodukpel.getInt(cprodukpel.getColumnIndex("harga"));
                        }
                    }
                    if (cprodukpel != null) {
                        cprodukpel.close();
                    }
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("id", idproduk);
                    itemMap.put("namaproduk", namaproduk+"("+catatan+")");
                    itemMap.put("jumlah",  jumlah);
                    itemMap.put("harga", Utils.toRupiahRp(hargapok));
                    itemListp.add(itemMap);
                } while (cproduk.moveToNext());
                // The adapter is attached only when the nota has at least one item, so an empty
                // nota shows an empty list.
                SimpleAdapter adapter = new SimpleAdapter(this, itemListp, R.layout.namedetailmeja,
                        new String[]{"namaproduk", "harga", "jumlah"}, new int[]{R.id.textnama, R.id.textharga, R.id.textjumlah});
                listitemsaved.setAdapter(adapter);
            }
            if (cproduk != null) {
                cproduk.close();
            }
        }
        if (csaved != null) {
            csaved.close();
        }
        Cursor crdb = db.getSatuMeja(idmeja);
        if (crdb != null && crdb.moveToFirst()) {
            namameja.setText(crdb.getString(crdb.getColumnIndex("nama")));
        }
        if (crdb != null) {
            crdb.close();
        }
        ImageButton btnCancel = (ImageButton) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        //show dialog
        dialog.show();


    }

    //COMBOBOX PROSES
    public void SetSpinnerSelection (Spinner oSpin, List<Map<String, Object>> listdata, int equalsTo) {

        // Parses each stored id and selects the position whose id equals equalsTo. With no match,
        // the spinner keeps its current position.
        for (int x=0; x<listdata.size(); x++) {
            if (Integer.parseInt(String.valueOf(arrayList.get(x).get("id"))) == equalsTo) {

                oSpin.setSelection(x);
            }
        }
    }
}
