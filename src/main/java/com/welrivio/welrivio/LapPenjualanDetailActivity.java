/*
 * Lists the sale lines of one product over a date range. onCreate reads the dates, product id,
 * name and sold count from the launching intent's extras and fills the header. It then passes them
 * to loadNames, which queries the database helper and looks up each row's product name and
 * nomanual. loadNames binds the results to a RecyclerView through PenjualanDetailAdapter. Without
 * extras nothing is loaded and the list stays empty.
 */
package com.welrivio.welrivio;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LapPenjualanDetailActivity extends AppCompatActivity {
    String gdaritanggal ="", gsampaitanggal = "";
    private DatabaseHelper db;
    private List<NamePenjualanDetail> namesdetail;
    private PenjualanDetailAdapter nameAdapterdetail;
    int gidproduk; String gnamaproduk; int gterjual;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Any exception from locking the screen to portrait is printed, and setup carries on
            // to inflate the layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lap_penjualan_detail);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        namesdetail = new ArrayList<>();
        TextView texttanggal = findViewById(R.id.texttanggal);
        TextView textnama = findViewById(R.id.textnama);
        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            // String.valueOf turns a missing key into the text "null", so the date stays non-empty
            // and loadNames still runs its query.
            gdaritanggal = String.valueOf(extras.get("daritanggal"));
            gsampaitanggal = String.valueOf(extras.get("sampaitanggal"));
            // The cast unboxes an Integer, so idproduk and terjual must be present as ints; a
            // missing key gives null and the unboxing throws NullPointerException.
            gidproduk = (int) extras.get("idproduk");
            gterjual = (int) extras.get("terjual");
            gnamaproduk = String.valueOf(extras.get("namaproduk"));
            textnama.setText(gnamaproduk);
            texttanggal.setText(getString(R.string.tanggal) +" " +gdaritanggal + " - " + gsampaitanggal);
            loadNames(gdaritanggal,gsampaitanggal,gidproduk,gnamaproduk,gterjual);
        }
    }
    /**
     * Clears namesdetail and attaches a new adapter on each call, so a second call replaces rows
     * rather than appending them.
     */
    private void loadNames(String gdaritanggal,String gsampaitanggal,int gidproduk, String gnamaproduk,int gterjual) {
        LinearLayoutManager linearLayoutManagerdetail = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);


        RecyclerView recyclerViewdetail = (RecyclerView) findViewById(R.id.listViewNamestrxdetail);
        TextView textnamaproduk = (TextView) findViewById(R.id.namaproduk);
        TextView textterjual = (TextView) findViewById(R.id.Terjual);
        recyclerViewdetail.setLayoutManager(linearLayoutManagerdetail);
        textnamaproduk.setText(gnamaproduk);
        textterjual.setText(String.valueOf(gterjual));
        CardView nodata = findViewById(R.id.nodata);
        // matches("") is true only for an empty string, so the query runs only when both dates are
        // non-empty; otherwise neither the list nor the nodata card is touched.
        if(gdaritanggal.matches("")==false && gsampaitanggal.matches("")==false){
            int id, harga, jumlah, discount, nomdiscount, idtrx, idproduk;
            String catatan,tanggal,waktu;
            String nomanual="",namaproduk = "";
            namesdetail.clear();
            Cursor cursor = db.getLapPenjTrxDetail(gdaritanggal,gsampaitanggal,gidproduk);
            // An empty result makes moveToFirst false, which shows the nodata card instead of
            // running the loop.
            if (cursor.moveToFirst()) {

                nodata.setVisibility(View.GONE);
                do {
                    id = cursor.getInt(cursor.getColumnIndex("id"));
                    idproduk = cursor.getInt(cursor.getColumnIndex("idproduk"));
                    idtrx = cursor.getInt(cursor.getColumnIndex("idtrx"));
                    harga = cursor.getInt(cursor.getColumnIndex("harga"));
                    jumlah = cursor.getInt(cursor.getColumnIndex("jumlah"));
                    catatan = cursor.getString(cursor.getColumnIndex("catatan"));
                    tanggal= cursor.getString(cursor.getColumnIndex("tanggal"));
                    waktu= cursor.getString(cursor.getColumnIndex("waktu"));
                    discount = cursor.getInt(cursor.getColumnIndex("discount"));
                    nomdiscount = cursor.getInt(cursor.getColumnIndex("nomdiscount"));
                    int refunditem= cursor.getInt(cursor.getColumnIndex("REFUNDITEM"));
                    // Any non-zero REFUNDITEM zeroes quantity and price for display while the flag
                    // itself is still passed on. For example, a refunded row with jumlah 3 and
                    // harga 5000 is listed as 0 and 0.
                    if(refunditem!=0){
                        jumlah = 0;
                        harga = 0;
                    }
                    // This is one extra query per row. If getName returns several rows the last
                    // nama wins, and a null or empty cursor gives an empty name. Each helper
                    // cursor is closed before the next row.
                    Cursor cursor2 = db.getName(idproduk);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do{
                            namaproduk = cursor2.getString(cursor2.getColumnIndex("nama"));
                        }while(cursor2.moveToNext());
                    } else {
                        namaproduk = "";
                    }
                    if (cursor2 != null) cursor2.close();
                    // Same pattern for nomanual, looked up by idtrx and left empty when absent.
                    Cursor cursor3 = db.getsatuTrx(idtrx);
                    if (cursor3 != null && cursor3.moveToFirst()) {
                        do{
                            nomanual = cursor3.getString(cursor3.getColumnIndex("nomanual"));
                        }while(cursor3.moveToNext());
                    } else {
                        nomanual = "";
                    }
                    if (cursor3 != null) cursor3.close();



                    NamePenjualanDetail namedetail = new NamePenjualanDetail(id, nomanual, tanggal + " "+ waktu,namaproduk,jumlah,catatan,discount,nomdiscount,harga, refunditem);
                    namesdetail.add(namedetail);


                } while (cursor.moveToNext());

            } else{
                nodata.setVisibility(View.VISIBLE);
            }
            // Runs on both branches, so the main cursor is released whether or not rows were
            // found.
            cursor.close();


            nameAdapterdetail = new PenjualanDetailAdapter(namesdetail);
            recyclerViewdetail.setAdapter(nameAdapterdetail);




        }
    }

}
