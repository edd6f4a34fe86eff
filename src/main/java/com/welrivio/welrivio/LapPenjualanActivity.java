/*
 * Lists the products sold in a date range with each product's sold quantity and revenue, plus a
 * grand-total line, and shows the transaction lines behind a tapped product. loadNames runs one
 * query for the product rows and then, for each row, separate queries for the product record, the
 * quantity sum and the revenue sum. The range and product-name filter are held in fields that
 * start at today's date and are changed only by the filtertanggal and caripopup dialogs, each of
 * which then calls loadNames again. The orientation read in onCreate decides both which menu is
 * inflated and whether a tap fills the on-screen detail list through loadDetail or opens
 * LapPenjualanDetailActivity.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class LapPenjualanActivity extends AppCompatActivity{
    private ListView listViewNames;
    /**
     * Backing list of the report adapter; loadNames clears and refills this same list, and the
     * click listener reads it by position, so it must stay the list the adapter was built with.
     */
    private List<NameNota> names;
    /**
     * Rows for the landscape detail list, cleared and refilled by every loadDetail call that has a
     * non-empty range.
     */
    private List<NamePenjualanDetail> namesdetail;
    private DatabaseHelper db;
    private LapPenjualanAdapter nameAdapter;
    private PenjualanDetailAdapter nameAdapterdetail;
    CardView nodata;
    TextView texttanggal;
    /**
     * Current report range as yyyy-MM-dd text; loadNames, loadDetail and the portrait detail
     * intent all read these fields.
     */
    String stanggaldari,stanggalsampai;
    /**
     * Last product-name filter saved from caripopup; it stays null until that dialog is first
     * saved, and filtertanggal reloads with an empty filter without clearing it.
     */
    String editnamaproduk;
    /**
     * Captured once in onCreate and reused by the menu and the row-click branch instead of being
     * re-read.
     */
    public int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_penjualan);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = DatabaseHelper.getInstance(this);

        orientation = getResources().getConfiguration().orientation;

        listViewNames = findViewById(R.id.listViewNames);

        ImageButton btnfiltertanggal = findViewById(R.id.imageButton);
        texttanggal = findViewById(R.id.texttanggal);
        nodata = findViewById(R.id.nodata);

        names = new ArrayList<>();
        namesdetail = new ArrayList<>();

        Calendar kalender = Calendar.getInstance();
        // Locale.US keeps the formatted digits in ASCII whatever the device language, so the
        // strings match the yyyy-MM-dd form the dialogs produce.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String strDate = sdf.format(kalender.getTime());
        stanggaldari = strDate;
        stanggalsampai = strDate;

        // First load covers today only: both bounds are today's date and the product filter is
        // empty.
        loadNames(stanggaldari,stanggalsampai,"");

        btnfiltertanggal.setOnClickListener(v -> {
            filtertanggal();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getMenuInflater().inflate(R.menu.cari_transaksi_land, menu);
        } else {
            getMenuInflater().inflate(R.menu.cari_transaksi, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.caritransaksi) {
            caripopup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty bound skips all queries, but the list is still cleared and a fresh adapter set, so
     * the screen shows no rows while the nodata card and grand total keep their previous state.
     */
    private void loadNames(String tanggaldari, String tanggalsampai,String namaproduk){
        TextView textGrandTotal = findViewById(R.id.textGrandTotal);

        names.clear();

        // matches("") is true only for an empty string, so any non-empty text, even one that is
        // not a date, reaches the query.
        if (!(tanggaldari.matches("") || tanggalsampai.matches(""))) {
            Cursor cursor = db.getLapPenjTrx(tanggaldari, tanggalsampai, namaproduk);

            // Running grand totals over every product row: sold units and summed revenue.
            Integer total_barang = 0;
            Integer total_total = 0;

            if (cursor.moveToFirst()) {
                nodata.setVisibility(View.GONE);
                // One-based row counter whose only use is spotting the first row for the landscape
                // auto-detail.
                Integer datke = 0;
                do {
                    datke = datke + 1;
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int idproduk1 = cursor.getInt(cursor.getColumnIndex("idproduk"));
                    int hasilkali = 0;
                    int terjual1 = 0;
                    int stock1 = 0;
                    String name = "";
                    String waktu1 = "";
                    Integer nomDiscount = 0;

                    byte[] image1 = new byte[0];

                    // The product lookup includes trashed products; when several rows come back
                    // the last one wins, and when none do the row is labelled as a deleted product
                    // with no stock or image.
                    Cursor cursor3 = db.getNameIncTrash(idproduk1);

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        do {
                            name = cursor3.getString(cursor3.getColumnIndex("nama"));
                            stock1 = cursor3.getInt(cursor3.getColumnIndex("stock"));
                            image1 = cursor3.getBlob(cursor3.getColumnIndex("image"));
                        } while (cursor3.moveToNext());

                    } else {
                        name = "Produk dihapus";
                    }
                    if (cursor3 != null) cursor3.close();

                    // Each row of the quantity query is added to the grand total, but terjual1
                    // keeps only the last row's value for this product.
                    Cursor cursor1 = db.getJmlPLapPenjTrx(idproduk1, tanggaldari, tanggalsampai);

                    if (cursor1 != null && cursor1.moveToFirst()) {
                        do {
                            terjual1 = cursor1.getInt(cursor1.getColumnIndex("Total"));
                            total_barang = total_barang + terjual1;
                        } while (cursor1.moveToNext());

                    }
                    if (cursor1 != null) cursor1.close();

                    // Same pattern for revenue: every row feeds total_total, hasilkali keeps the
                    // last one and becomes this product's formatted total.
                    Cursor cursor2 = db.getHrgPLapPenjTrx(idproduk1, tanggaldari, tanggalsampai);

                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            hasilkali = cursor2.getInt(cursor2.getColumnIndex("Total"));
                            total_total = total_total + hasilkali;
                        } while (cursor2.moveToNext());

                    }
                    if (cursor2 != null) cursor2.close();

                    // waktu1 stays empty and both discount arguments stay zero here; only
                    // quantity, revenue, name, stock and image vary per product.
                    NameNota nama1 = new NameNota(id, image1, idproduk1, name, waktu1, terjual1, 0, Utils.toRupiah(0), Utils.toRupiah(hasilkali), stock1, nomDiscount, nomDiscount);
                    names.add(nama1);

                    // in landscape, show the detail of the first product right away
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Only the first product triggers loadDetail, and it passes the range
                        // fields rather than the parameters; every call shown passes those same
                        // fields.
                        if(datke == 1) {
                            loadDetail(stanggaldari, stanggalsampai, idproduk1, name, terjual1);
                        }
                    }


                } while (cursor.moveToNext());
            }else{
                nodata.setVisibility(View.VISIBLE);
            }
            cursor.close();

            // Shows units and revenue separated by a slash with a trailing asterisk; for 5 units
            // worth 150000 this is "5 / " followed by Utils.toRupiah(150000) and "*".
            textGrandTotal.setText(total_barang + " / " + Utils.toRupiah(total_total)+"*");
        }

        // A new adapter and click listener are installed on every load, so one built from a
        // previous range is never left attached.
        nameAdapter = new LapPenjualanAdapter(LapPenjualanActivity.this, R.layout.name_lappenjualan, names);
        listViewNames.setAdapter(nameAdapter);

        listViewNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The tap position indexes names directly, which holds because the adapter was
                // built on this same list.
                NameNota nama = names.get(position);

                // The String.valueOf and parseInt round trip just yields the same integer values.
                int idproduk = Integer.parseInt(String.valueOf(nama.getIdproduk()));
                int terjual = Integer.parseInt(String.valueOf(nama.getJumlah()));
                String namaproduk = String.valueOf(nama.getName());

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadDetail(stanggaldari, stanggalsampai, idproduk, namaproduk, terjual);
                }else{
                    // Portrait has no detail pane, so the range, product id, sold count and name
                    // are sent as extras to the separate detail screen.
                    Intent i = new Intent(getApplicationContext(), LapPenjualanDetailActivity.class);
                    i.putExtra("daritanggal", stanggaldari);
                    i.putExtra("sampaitanggal", stanggalsampai);
                    i.putExtra("idproduk", idproduk);
                    i.putExtra("terjual", terjual);
                    i.putExtra("namaproduk", namaproduk);

                    startActivityForResult(i, 1);
                }

            }

        });
    }

    /**
     * Date-range dialog: two text fields are filled by date pickers, and saving needs both, then
     * reloads the report with an empty product filter and updates the range label.
     */
    private void filtertanggal(){
        final Dialog dialogcart = new Dialog(this);
        View v = getLayoutInflater().inflate(R.layout.filtertanggal,null);

        dialogcart.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogcart.setContentView(v);
        Objects.requireNonNull(dialogcart.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The calendar is shared between the picker's starting date and its callback, so reopening
        // the picker starts at the date last chosen here; it starts at today.
        final Calendar myCalendar = Calendar.getInstance();

        TextView pilihtanggaldrai = dialogcart.findViewById(R.id.pilihtanggal);
        TextView sampaitanggal = dialogcart.findViewById(R.id.sampaitanggal);
        LinearLayout btnpilihtanggal = dialogcart.findViewById(R.id.btndaritanggal);
        LinearLayout btnsampaitanggal = dialogcart.findViewById(R.id.btnsampaitanggal);
        CardView simpan = dialogcart.findViewById(R.id.bsimpan);
        ImageButton btncancel = dialogcart.findViewById(R.id.btnCancel);

        //TANGGAL DARI
        final DatePickerDialog.OnDateSetListener datedari = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                pilihtanggaldrai.setText(sdf.format(myCalendar.getTime()));

            }

        };

        btnpilihtanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapPenjualanActivity.this, datedari, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        //TANGGAL SAMPAI
        final Calendar myCalendar1 = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dates = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdf.format(myCalendar1.getTime()));

            }

        };

        btnsampaitanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapPenjualanActivity.this, dates, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        simpan.setOnClickListener(view -> {
            String tanggaldari = pilihtanggaldrai.getText().toString();
            String tanggalsampai = sampaitanggal.getText().toString();

            // The start date is checked first, so at most one error is shown per tap and the
            // dialog stays open until both fields have text.
            if (tanggaldari.matches("")) {
                pilihtanggaldrai.setError( getString(R.string.tanggal_dari_harus_diisi) );
            }else if(tanggalsampai.matches("")){
                sampaitanggal.setError( getString(R.string.tanggal_sampai_harus_diisi));
            }else{
                stanggaldari = tanggaldari;
                stanggalsampai = tanggalsampai;
                // An empty filter is passed even when a product name was set earlier through
                // caripopup.
                loadNames(stanggaldari,stanggalsampai,"");
                texttanggal.setText(getString(R.string.tanggal)+" "+stanggaldari+" - "+ stanggalsampai);
                dialogcart.dismiss();
            }

        });

        btncancel.setOnClickListener(view -> {
            dialogcart.dismiss();
        });

        dialogcart.show();

    }

    /**
     * Search dialog that works like filtertanggal but is prefilled with the current range and
     * product filter and passes the typed name on to loadNames.
     */
    private void caripopup(){
        final Dialog dialogcart = new Dialog(this);
        View v = getLayoutInflater().inflate(R.layout.caritransaksipenj,null);

        dialogcart.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogcart.setContentView(v);
        Objects.requireNonNull(dialogcart.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The pickers still open at today, not at the prefilled dates, because this calendar is
        // not set from the field text.
        final Calendar myCalendar = Calendar.getInstance();

        TextView pilihtanggaldrai = dialogcart.findViewById(R.id.pilihtanggal);
        TextView sampaitanggal = dialogcart.findViewById(R.id.sampaitanggal);
        LinearLayout btnpilihtanggal = dialogcart.findViewById(R.id.btndaritanggal);
        LinearLayout btnsampaitanggal = dialogcart.findViewById(R.id.btnsampaitanggal);
        CardView simpan = dialogcart.findViewById(R.id.bsimpan);
        ImageButton btncancel = dialogcart.findViewById(R.id.btnCancel);
        EditText namaproduk = dialogcart.findViewById(R.id.namaproduk);

        pilihtanggaldrai.setText(stanggaldari);
        sampaitanggal.setText(stanggalsampai);
        namaproduk.setText(editnamaproduk);


        //TANGGAL DARI
        final DatePickerDialog.OnDateSetListener datedari = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                pilihtanggaldrai.setText(sdf.format(myCalendar.getTime()));

            }

        };

        btnpilihtanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapPenjualanActivity.this, datedari, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        //TANGGAL SAMPAI
        final Calendar myCalendar1 = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dates = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdf.format(myCalendar1.getTime()));

            }

        };

        btnsampaitanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapPenjualanActivity.this, dates, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        simpan.setOnClickListener(view -> {
            String tanggaldari = pilihtanggaldrai.getText().toString();
            String tanggalsampai = sampaitanggal.getText().toString();
            // The typed name is stored before validation, so it is kept and prefilled next time
            // even when saving fails on an empty date.
            editnamaproduk = namaproduk.getText().toString();

            if (tanggaldari.matches("")) {
                pilihtanggaldrai.setError( getString(R.string.tanggal_dari_harus_diisi) );
            }else if(tanggalsampai.matches("")){
                sampaitanggal.setError( getString(R.string.tanggal_sampai_harus_diisi));
            }else{
                stanggaldari = tanggaldari;
                stanggalsampai = tanggalsampai;
                loadNames(stanggaldari,stanggalsampai,editnamaproduk);
                texttanggal.setText(getString(R.string.tanggal)+" "+stanggaldari+" - "+ stanggalsampai);
                dialogcart.dismiss();
            }

        });

        btncancel.setOnClickListener(view -> {
            dialogcart.dismiss();
        });

        dialogcart.show();

    }

    /**
     * Fills the detail pane with the product name, the sold count passed in, and one row per
     * transaction line for that product in the range, with a product-name and a transaction lookup
     * per line.
     */
    private void loadDetail(String tgl1,String tgl2,int idproduk,String namaproduk,int terjualnya){
        LinearLayoutManager layoutManager = new LinearLayoutManager(LapPenjualanActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.listViewNamestrxdetail);
        TextView namaprdk = findViewById(R.id.namaproduk);
        TextView Terjual = findViewById(R.id.Terjual);

        recyclerView.setLayoutManager(layoutManager);
        namaprdk.setText(namaproduk);
        Terjual.setText(String.valueOf(terjualnya));

        String strNomanual;
        String namabarang;

        CardView nodetail = findViewById(R.id.nodetaildata);

        // With an empty bound only the header changes; the previous detail rows and adapter
        // remain.
        if (!(tgl1.matches("") || tgl2.matches(""))) {
            namesdetail.clear();

            final Cursor cursor = db.getLapPenjTrxDetail(tgl1, tgl2, idproduk);

            if (cursor.moveToFirst()) {
                nodetail.setVisibility(View.GONE);
                do {
                    int i = cursor.getInt(cursor.getColumnIndex("id"));
                    int idproduk1 = cursor.getInt(cursor.getColumnIndex("idproduk"));
                    int idtrx1 = cursor.getInt(cursor.getColumnIndex("idtrx"));
                    int harga1 = cursor.getInt(cursor.getColumnIndex("harga"));
                    int jumlah1 = cursor.getInt(cursor.getColumnIndex("jumlah"));
                    String catatan1 = cursor.getString(cursor.getColumnIndex("catatan"));
                    String tanggal1 = cursor.getString(cursor.getColumnIndex("tanggal"));
                    String waktu1 = cursor.getString(cursor.getColumnIndex("waktu"));
                    int disc1 = cursor.getInt(cursor.getColumnIndex("discount"));
                    int nomdisc1 = cursor.getInt(cursor.getColumnIndex("nomdiscount"));
                    int refund = cursor.getInt(cursor.getColumnIndex("REFUNDITEM"));

                    // refunded items count as zero
                    if(refund != 0){
                        harga1 = 0;
                        jumlah1 = 0;
                    }

                    // This lookup is not the trash-inclusive one used by loadNames, so a line
                    // whose product is not found gets an empty name.
                    Cursor cursor2 = db.getName(idproduk1);

                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            namabarang = cursor2.getString(cursor2.getColumnIndex("nama"));

                        } while (cursor2.moveToNext());

                    } else {
                        namabarang = "";
                    }
                    if (cursor2 != null) cursor2.close();

                    // The parent transaction supplies its nomanual value, or an empty string when
                    // the transaction is not found.
                    Cursor cursor1 = db.getsatuTrx(idtrx1);

                    if (cursor1 != null && cursor1.moveToFirst()) {
                        do {
                            strNomanual = cursor1.getString(cursor1.getColumnIndex("nomanual"));

                        } while (cursor1.moveToNext());

                    } else {
                        strNomanual = "";
                    }
                    if (cursor1 != null) cursor1.close();

                    // Date and time are joined with a single space into one display string.
                    NamePenjualanDetail namaDetail = new NamePenjualanDetail(i, strNomanual, tanggal1+" "+waktu1, namabarang, jumlah1, catatan1, disc1, nomdisc1, harga1, refund);
                    namesdetail.add(namaDetail);

                } while (cursor.moveToNext());
            }else{
                nodetail.setVisibility(View.VISIBLE);
            }
            cursor.close();

            nameAdapterdetail = new PenjualanDetailAdapter(namesdetail);

            recyclerView.setAdapter(nameAdapterdetail);

        }
    }

}
