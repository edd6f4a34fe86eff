/*
 * Shows the entries that db.getTrxShift returns for one shift id with 1 as the second argument,
 * where LapShiftTrxKeluarActivity passes 0. Rows are copied into string maps, with jumlah
 * formatted through Utils.toRupiahRp. A SimpleAdapter places the tanggal, keterangan and jumlah
 * values into name_trx_shift rows.
 */
package com.welrivio.welrivio;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LapShiftTrxMasukActivity extends AppCompatActivity {
    private DatabaseHelper db;
    int idshift = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_shift_trx_masuk);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            // idshift must be present as an int, since a missing key unboxes null and throws; with
            // no extras at all the list is never filled.
            idshift = (int) extras.get("idshift");
            //create Hashmap array list
            ListView listView = (ListView) findViewById(R.id.Listviewtrxmasuk);
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Cursor cursor = db.getTrxShift(idshift, 1);
            // An empty cursor leaves the list empty, and the adapter is still set, so no rows
            // appear.
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> data = new HashMap<String, String>();

                    data.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    data.put("tanggal", cursor.getString(cursor.getColumnIndex("tanggal")));
                    data.put("waktu", cursor.getString(cursor.getColumnIndex("waktu")));
                    data.put("keterangan", cursor.getString(cursor.getColumnIndex("keterangan")));
                    data.put("jumlah", Utils.toRupiahRp(cursor.getInt(cursor.getColumnIndex("jumlah"))));
                    list.add(data);


                } while (cursor.moveToNext());
            }
            cursor.close();

        // Mapping
            SimpleAdapter adapter = new SimpleAdapter(
                    this,
                    list,
                    R.layout.name_trx_shift,
                    new String[]{"tanggal", "keterangan", "jumlah"},
                    new int[]{R.id.ListTanggal,R.id.ListKeterangan,R.id.ListJumlah}
            );
            // The key array and the view-id array pair up by index, so reordering one requires
            // reordering the other the same way.
            listView.setAdapter(adapter);
        }
    }
}
