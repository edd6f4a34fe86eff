/*
 * Lists products from the local database, filtered by the category chosen in a spinner, and opens
 * a detail screen for a tapped product. The spinner's entries are built once in onCreate, with an
 * all-products entry in front of the rows from getKategori. Each selection stores that entry's id
 * in idkategori and calls loadNames. loadNames refills the shared names list from getNames or
 * getNamesKategori and attaches a fresh adapter with its click listener. A RESULT_OK from the
 * detail screen runs loadNames again with whatever category is still selected.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product list opened from the menu (aproduk). The spinner holds "Semua produk" and the product
 * categories: all products are listed with ProdukAdapter, the products of one category with
 * ProdukKategoriAdapter. Tapping a product opens ProdukDetailActivity.
 */
public class ProdukActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult; onActivityResult looks only at the result code, not at
     * this value.
     */
    static final int REQUEST_CODE = 1;
    private DatabaseHelper db;
    private RecyclerView listViewNames;
    /**
     * Refilled by loadNames and handed by reference to whichever adapter is current; openDetail
     * indexes it by the tapped adapter position.
     */
    private List<NameProduk> names = new ArrayList<>();
    /**
     * Spinner data: each map holds "id" as a string and "kategori" as the label shown, in spinner
     * order.
     */
    List<Map<String, Object>> arrayKategori = new ArrayList<>();
    /**
     * The local id of the chosen category, 0 for all products.
     */
    public int idkategori = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produk);
        db = DatabaseHelper.getInstance(this);

        listViewNames = (RecyclerView) findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        Spinner spinnerkat = (Spinner) findViewById(R.id.spinnerkat);

        // Position 0 stands for all products, the categories follow in the order of getKategori.
        Map<String, Object> semua = new HashMap<>();
        // The id "0" parses to the idkategori value that loadNames treats as all products.
        semua.put("id", "0");
        semua.put("kategori", getString(R.string.semua_produk));
        arrayKategori.add(semua);
        Cursor c = db.getKategori();
        if (c.moveToFirst()) {
            do {
                Map<String, Object> mp = new HashMap<>();
                // Ids are kept as strings and parsed back to int on selection, so getKategori ids
                // must be numeric.
                mp.put("id", c.getString(c.getColumnIndex("id")));
                mp.put("kategori", c.getString(c.getColumnIndex("kategori")));
                arrayKategori.add(mp);
            } while (c.moveToNext());
        }
        c.close();
        SimpleAdapter adapter = new SimpleAdapter(this, arrayKategori, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"kategori"}, new int[]{android.R.id.text1});
        spinnerkat.setAdapter(adapter);
        spinnerkat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayKategori directly because the spinner adapter was built
                // from this same list in the same order.
                idkategori = Integer.parseInt(String.valueOf(arrayKategori.get(position).get("id")));
                // The Spinner may also report its first selection once laid out, which loads
                // position 0, all products, again after the call in onCreate.
                loadNames();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows all products at once, since idkategori starts at 0 before any selection.
        loadNames();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ProdukDetailActivity answers RESULT_OK after a change and on back, so the list reloads.
        if (resultCode == RESULT_OK) {
            // Reloads with the category that is still selected, so edits made in the detail screen
            // appear.
            loadNames();
        }
    }

    private void loadNames() {
        // The same list object is reused, so it is cleared first or rows from earlier loads would
        // pile up.
        names.clear();
        Cursor cursor;
        // 0 means all products; any other value is a category id, for example 3 loads only rows
        // from getNamesKategori(3).
        if (idkategori == 0) {
            cursor = db.getNames();
        } else {
            cursor = db.getNamesKategori(idkategori);
        }
        if (cursor.moveToFirst()) {
            do {
                // Each row becomes a NameProduk holding id, name, price, stock, image bytes and
                // status, in that argument order.
                names.add(new NameProduk(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("nama")),
                        cursor.getInt(cursor.getColumnIndex("harga")),
                        cursor.getInt(cursor.getColumnIndex("stock")),
                        cursor.getBlob(cursor.getColumnIndex("image")),
                        cursor.getInt(cursor.getColumnIndex("status"))));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The same idkategori test picks the adapter class that matches the query above; a new
        // adapter and listener are made on every load.
        if (idkategori == 0) {
            ProdukAdapter produkAdapter = new ProdukAdapter(names);
            listViewNames.setAdapter(produkAdapter);
            produkAdapter.setOnItemClickListener(new ProdukAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Both adapters report positions into names, so one openDetail serves both
                    // lists.
                    openDetail(position);
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        } else {
            ProdukKategoriAdapter kategoriAdapter = new ProdukKategoriAdapter(names);
            listViewNames.setAdapter(kategoriAdapter);
            kategoriAdapter.setOnItemClickListener(new ProdukKategoriAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    openDetail(position);
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        }
    }

    private void openDetail(int position) {
        Intent intent = new Intent(ProdukActivity.this, ProdukDetailActivity.class);
        // Sends the product id rather than the list position, so the detail screen does not depend
        // on which filter was in use.
        intent.putExtra("idproduk", names.get(position).getIdproduk());
        startActivityForResult(intent, REQUEST_CODE);
    }
}
