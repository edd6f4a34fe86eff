/*
 * Shows the ingredient rows stored for one product and lets the user add, edit or delete them. The
 * product id and name arrive as intent extras, and loadNames reads that product's rows from
 * DatabaseHelper into a RecyclerView. Tapping the add card opens a search dialog that pages
 * through ingredients 25 at a time, or filters them by typed text. Choosing an ingredient opens a
 * quantity dialog that writes a new row. Tapping a listed row opens the same dialog in edit mode,
 * which can update or delete that row. Every write is followed by loadNames, so the screen always
 * shows the database state.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are shared by the list, the search dialog and its scroll listener. namesbahan backs
 * the main list, and namesearch backs whichever search adapter is current.
 */
public class AddResepActivity extends AppCompatActivity {
    private BahanAdapter bahanAdapter;
    private DatabaseHelper db;
    private List<NameBahan> namesbahan;
    private RecyclerView listViewBahan;
    /**
     * Guards the scroll listener so that one paging request is in flight at a time. It is cleared
     * when the delayed load finishes, or right away when paging has stopped.
     */
    boolean isLoadingSearch = false;
    Handler handler = new Handler();
    String namaproduk;
    /**
     * Set only from the intent extras, so it stays 0 if the activity starts without extras. Every
     * query and insert on this screen is scoped to it.
     */
    int idproduk;
    private List<NameProduk> namesearch;
    private ProdukSearchAdapterLoadMore nameSearchAdapter;
    /**
     * Passed as the first argument of addresep for every new row this screen creates.
     */
    public final static int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * A value of 1 ends paging for the current search dialog. It is set when a page comes back
     * empty, when a load throws, or after any typed search. createSearchPopup resets it to 0.
     */
    private int stoplistenscrollsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resep);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        namesbahan = new ArrayList<>();
        namesearch = new ArrayList<>();
        TextView nproduk = findViewById(R.id.namaproduk);
        CardView btntambah = findViewById(R.id.addbahan);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewBahan = findViewById(R.id.listViewBahan);
        listViewBahan.setLayoutManager(layoutManager);

        // Without extras, nothing is loaded and the add card gets no click listener, so the screen
        // stays empty and inert.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast unboxes the extra, so the caller must put an Integer under "idproduk".
            idproduk = (int) bundle.get("idproduk");
            namaproduk = (String) bundle.get("namaproduk");
            nproduk.setText(namaproduk);
            loadNames();
            btntambah.setOnClickListener(v -> {
                createSearchPopup();
            });
        }
    }

    @Override
    public void onBackPressed(){
        // Reports RESULT_OK with no data Intent to the activity that started this one for a
        // result, whatever happened on the screen.
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Rebuilds namesbahan from the database on every call and attaches a fresh adapter and click
     * listener. This lets insert, edit and delete refresh the list without tracking individual
     * changes.
     */
    private void loadNames() {
        namesbahan.clear();
        Cursor c = db.getResepProduk(idproduk);
        if (c.moveToFirst()){
            do{

                int id = c.getInt(c.getColumnIndex("idresep"));
                String nama = c.getString(c.getColumnIndex("nama"));
                String kode = c.getString(c.getColumnIndex("kode"));
                double jumlah = c.getDouble(c.getColumnIndex("jumlah"));
                // The price is not read from the cursor, so every row shown here carries 0.
                double harga = 0;
                byte[] image = c.getBlob(c.getColumnIndex("image"));
                int status = c.getInt(c.getColumnIndex("status"));

                NameBahan name = new NameBahan(id, nama, kode, jumlah, harga, image, status);
                namesbahan.add(name);

            }while (c.moveToNext());
        }
        c.close();
        // A new adapter is created each time instead of notifying the old one. Any scroll position
        // in the list is reset on every reload.
        bahanAdapter = new BahanAdapter(namesbahan);
        listViewBahan.setAdapter(bahanAdapter);
        bahanAdapter.setOnItemClickListener(new BahanAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent ie = new Intent(AddResepActivity.this, BahanDetailActivity.class);
                NameBahan selectedname = namesbahan.get(position);

                // The id stored in NameBahan came from the "idresep" column, so editjumlah
                // receives the ingredient row's id, not a product id. editResep and hapusResep are
                // keyed by that value.
                int idbahan = selectedname.getIdproduk();
                double jumlah = selectedname.getJumlah();

                editjumlah(idbahan, jumlah);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    /**
     * Called only from the scroll listener, always with an empty goal, so in practice it always
     * reads the next page from getBahanPage.
     */
    private void loadMoreProdukSearch(String goal) {
        // When paging has stopped, the loading flag is cleared and nothing is appended.
        if (stoplistenscrollsearch != 1) {
            // placeholder item while the next page loads
            namesearch.add(null);
            nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-second delay must end by removing the null loading item before the
                    // size is measured. Otherwise the placeholder would count as a loaded row and
                    // shift the page offset.
                    namesearch.remove(namesearch.size() - 1);
                    int scrollposition = namesearch.size();
                    nameSearchAdapter.notifyItemRemoved(scrollposition);
                    int currentSize = scrollposition;
                    // With 25 rows already shown, currentSize is 25 and nextLimit is 50, and both
                    // are passed to getBahanPage in that order.
                    int nextLimit = currentSize + 25;
                    Cursor d;
                    // matches("") is true only for an empty string, the same as isEmpty().
                    if (goal.matches("")) {
                        d = db.getBahanPage(nextLimit, currentSize);
                    } else {
                        d = db.searchBahan(goal);
                    }
                    try {
                        if (d.moveToFirst()){
                            do{
                                int id = d.getInt(d.getColumnIndex("id"));
                                String nama = d.getString(d.getColumnIndex("nama"));
                                int kode = 0;
                                int jumlah = d.getInt(d.getColumnIndex("stock"));
                                byte[] image = d.getBlob(d.getColumnIndex("image"));
                                int status = d.getInt(d.getColumnIndex("status"));
                                NameProduk name = new NameProduk(id, nama, kode, jumlah, image, status);
                                namesearch.add(name);
                                nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);

                            }while (d.moveToNext());
                        } else {
                            // An empty page means the data is exhausted, so later scrolls to the
                            // bottom stop requesting more.
                            stoplistenscrollsearch = 1;
                        }
                    } catch (Exception ignored) {
                        // A failed read also stops paging, so a broken query is not retried on
                        // every scroll.
                        stoplistenscrollsearch = 1;
                    } finally {
                        if (d != null) d.close();
                    }
                    // Clearing the flag only after the rows are appended prevents the scroll
                    // listener from starting a second load for the same page.
                    isLoadingSearch = false;
                }
            }, 1000);
        } else {
            isLoadingSearch = false;
        }
    }

    /**
     * Builds a fresh dialog on each tap. The search state it uses (namesearch, nameSearchAdapter,
     * stoplistenscrollsearch) lives in activity fields and is reset here.
     */
    private void createSearchPopup() {
        TextView textintro;
        Dialog dialog = new Dialog(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_popup_search, null);

        textintro = viewInflated.findViewById(R.id.intro);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewInflated);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        textintro.setVisibility(View.VISIBLE);
        textintro.setText(getString(R.string.pilih_bahan));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView nameListSearch = viewInflated.findViewById(R.id.popupSearchList);
        nameListSearch.setLayoutManager(layoutManager);

        // Resetting these three fields is needed because an earlier dialog may have left paging
        // stopped or a load marked in progress.
        namesearch.clear();
        stoplistenscrollsearch = 0;
        isLoadingSearch = false;
        // The first page is read synchronously, before the adapter exists. Rows are appended
        // without notify calls and are picked up when the adapter is attached below.
        Cursor d = db.getBahanPage(25, 0);
        try {
            if (d.moveToFirst()){
                do{
                    int id = d.getInt(d.getColumnIndex("id"));
                    String nama = d.getString(d.getColumnIndex("nama"));
                    int kode = 0;
                    int jumlah = d.getInt(d.getColumnIndex("stock"));
                    byte[] image = d.getBlob(d.getColumnIndex("image"));
                    int status = d.getInt(d.getColumnIndex("status"));
                    NameProduk name = new NameProduk(id, nama, kode, jumlah, image, status);
                    namesearch.add(name);
                }while (d.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (d != null) d.close();
        }

        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
        nameListSearch.setAdapter(nameSearchAdapter);
        nameListSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = namesearch.size() - 1;

                // A load starts only when the last row is fully visible and at least 25 rows are
                // present. With fewer than 25 rows, the first page was already short, so no
                // further page can exist.
                if (!isLoadingSearch && layoutManager != null
                        && layoutManager.findLastCompletelyVisibleItemPosition() == lastPosition
                        && namesearch.size() >= 25) {
                    loadMoreProdukSearch("");
                    // Set after the call returns, so a stopped search that cleared the flag inside
                    // loadMoreProdukSearch ends with the flag set again.
                    isLoadingSearch = true;
                }
            }
        });
        // The listener is attached only to this first adapter. Adapters created later by the text
        // watcher get no click listener here.
        nameSearchAdapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                NameProduk selectedname =  namesearch.get(position);
                int idproduk = selectedname.getIdproduk();
                String namaproduk = selectedname.getName();
                // The chosen item's id becomes the idbahan for the new row. The row itself is
                // written by insertjumlah against the activity's idproduk field.
                insertjumlah(idproduk);
                dialog.dismiss();
            }
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        EditText searchproduk = viewInflated.findViewById(R.id.searchproduk);
        searchproduk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels any pending delayed page load so it cannot append rows, or remove an
                // item, from the list being replaced by search results.
                handler.removeCallbacksAndMessages(null);
                namesearch.clear();
                String isi = s.toString();
                Cursor e = db.searchBahan(isi);
                try {
                    if (e.moveToFirst()){
                        do{
                            int id = e.getInt(e.getColumnIndex("id"));
                            String nama = e.getString(e.getColumnIndex("nama"));
                            int kode = 0;
                            int jumlah = e.getInt(e.getColumnIndex("stock"));
                            byte[] image = e.getBlob(e.getColumnIndex("image"));
                            int status = e.getInt(e.getColumnIndex("status"));
                            NameProduk name = new NameProduk(id, nama, kode, jumlah, image, status);
                            namesearch.add(name);
                        }while (e.moveToNext());

                        // The search results get a new adapter each time rather than being
                        // appended through notify calls.
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        nameListSearch.setAdapter(nameSearchAdapter);
                    } else {
                        // No match shows an empty list, through an empty adapter.
                        namesearch.clear();
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        nameListSearch.setAdapter(nameSearchAdapter);
                    }
                } catch (Exception ignored) {
                    stoplistenscrollsearch = 1;
                } finally {
                    if (e != null) e.close();
                }
                // After any typed search, even an emptied field, paging stays off for the rest of
                // this dialog.
                stoplistenscrollsearch = 1;
            }
        });
        dialog.show();
    }

    /**
     * Collects a quantity for a newly chosen ingredient and inserts it only if this product does
     * not already have that ingredient.
     */
    private void insertjumlah(int idbahan) {
        ImageButton tutup;
        EditText inputnom;
        CardView bsimpan;
        Dialog dialog = new Dialog(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.action_addjumlah, null);

        inputnom = viewInflated.findViewById(R.id.editJumlah);
        tutup = viewInflated.findViewById(R.id.btnCancel);
        bsimpan = viewInflated.findViewById(R.id.bsimpan);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewInflated);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        tutup.setOnClickListener(v12 -> dialog.dismiss());
        bsimpan.setOnClickListener(v -> {
            String jumlahs = inputnom.getText().toString();
            // Both empty and non-positive input show the same error. "abc" parses to 0 through the
            // catch, and "-2" is negative, so both are rejected, while "1.5" is accepted.
            if (!jumlahs.matches("")){
                double a = 0;
                try {
                    a = Double.parseDouble(jumlahs);
                } catch (NumberFormatException e) {
                    a = 0;
                }
                if (a > 0) {
                    // The cursor is only tested for a first row and then closed. Any match counts
                    // as a duplicate, and the user is told instead of getting a second row.
                    Cursor check = db.cekResepProduk(idproduk, idbahan);
                    boolean exists = check != null && check.moveToFirst();
                    if (check != null) check.close();
                    if (exists){
                        Toast.makeText(this, R.string.bahan_ini_sudah_ditambahkan, Toast.LENGTH_SHORT).show();
                    } else {
                        // The last two arguments are fixed at 0 for every insert from this screen.
                        db.addresep(NAME_NOT_SYNCED_WITH_SERVER, idproduk, idbahan, a, 0, 0);
                        // Reloading before dismissing makes the new row visible as soon as the
                        // dialog closes.
                        loadNames();
                        dialog.dismiss();
                    }
                } else {
                    inputnom.setError(getString(R.string.jumlah_tidak_boleh_kosong));
                }
            } else {
                inputnom.setError(getString(R.string.jumlah_tidak_boleh_kosong));
            }
        });
        dialog.show();
    }

    /**
     * Reuses the add-quantity layout, but shows the delete card and prefills the current amount.
     * Save and delete both act on the row id passed in.
     */
    private void editjumlah(final int idbahan, double jumlah) {
        TextView testsimpan;
        ImageButton tutup;
        EditText inputnom;
        CardView bsimpan, bhapus;
        Dialog dialog = new Dialog(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.action_addjumlah, null);

        testsimpan = viewInflated.findViewById(R.id.testsimpan);
        inputnom = viewInflated.findViewById(R.id.editJumlah);
        tutup = viewInflated.findViewById(R.id.btnCancel);
        bsimpan = viewInflated.findViewById(R.id.bsimpan);
        bhapus = viewInflated.findViewById(R.id.bhapus);

        bhapus.setVisibility(View.VISIBLE);
        testsimpan.setText(getString(R.string.simpan));
        // String.valueOf on a double always shows a decimal part, so an amount of 2 appears as
        // "2.0". That text parses back to the same value.
        inputnom.setText(String.valueOf(jumlah));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewInflated);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        bhapus.setOnClickListener(v -> {
            // Deletes the row at once, with no confirmation, then refreshes the list.
            db.hapusResep(idbahan);
            loadNames();
            dialog.dismiss();
        });

        tutup.setOnClickListener(v12 -> dialog.dismiss());
        bsimpan.setOnClickListener(v -> {
            String jumlahs = inputnom.getText().toString();
            if (!jumlahs.matches("")){
                double a = 0;
                try {
                    a = Double.parseDouble(jumlahs);
                } catch (NumberFormatException e) {
                    a = 0;
                }
                // Uses the same validation as insertjumlah, so an edit can never set an amount of
                // zero or less.
                if (a > 0) {
                    db.editResep(idbahan, a);
                    loadNames();
                    dialog.dismiss();
                } else {
                    inputnom.setError(getString(R.string.jumlah_tidak_boleh_kosong));
                }
            } else {
                inputnom.setError(getString(R.string.jumlah_tidak_boleh_kosong));
            }
        });
        dialog.show();
    }
}
