/*
 * Shows the stock level and movement log of one item and lets the user add to or subtract from
 * that stock. The intent's idproduk and idbahan extras pick the mode: a nonzero idproduk uses the
 * idproduk queries with integer stock, and otherwise the idbahan queries with double stock are
 * used. loadNames rebuilds the header and the first 20 log rows from the local database, and a
 * scroll listener calls loadMoreProduk for later pages after a one-second delay. tambahStock and
 * kurangStock collect an amount and a note in a dialog. They then either write locally or, for an
 * item with a cloud id and nonzero status, go through checkstockcloud and updatestockcloud, which
 * fall back to a local write when the stock check fails.
 */
package com.welrivio.welrivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryDetailActivity extends AppCompatActivity{

    private DatabaseHelper db;
    private RecyclerView trxShiftListView;
    /**
     * names backs nameAdapter. loadNames installs a new adapter over the same list on each reload,
     * and loadMoreProduk appends to that list and notifies whichever adapter is current, so both
     * must keep sharing one list instance.
     */
    private InventoryLogAdapter nameAdapter;
    private List<NameInventoryLog> names;
    SimpleAdapter simpleAdapter;
    /**
     * Every branch tests idproduk first and uses idbahan only when idproduk is zero
     * (loadMoreProduk tests idproduk > 0), so the idproduk mode wins whenever both extras are set.
     */
    int idproduk, idbahan;
    /**
     * Cloud id of the item, read by loadNames; a value above zero together with a nonzero
     * produkstatus sends stock changes through checkstockcloud instead of a plain local write.
     */
    int cidproduk;
    /**
     * Integer stock as last read by loadNames. The dialogs compute the new stock from this cached
     * value, so it has to be refreshed after every change, which the loadNames calls after each
     * save do.
     */
    int stock;
    /**
     * Double stock for the idbahan mode, cached by loadNames and used as the base of the
     * BigDecimal add and subtract in the dialogs.
     */
    double stockbahan;
    int produkstatus;
    static final int REQUEST_CODE = 1;
    /**
     * Filled from the uid and tokoid settings in onCreate and posted with both cloud requests;
     * they stay empty when the setting rows are absent.
     */
    private String UID = "";
    private String TokoID = "";
    /**
     * Set to 1 when a page query returns no rows, after which loadMoreProduk only clears isLoading
     * and queries nothing; loadNames resets it to 0.
     */
    public int stoplistenscroll;
    /**
     * Keeps the scroll listener from starting a second page load while one is still waiting in the
     * handler.
     */
    boolean isLoading = false;
    /**
     * Built on the thread that creates the activity, so the delayed page load in loadMoreProduk
     * runs on the main thread and may touch the adapter directly.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_detail);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);

        // The list must exist before loadNames fills it and the scroll listener reads its size.
        names = new ArrayList<>();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(InventoryDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        trxShiftListView = findViewById(R.id.listViewNames);
        trxShiftListView.setLayoutManager(horizontalLayoutManager);

        // If several setting rows match, the loop keeps the value of the last one; a missing row
        // leaves UID empty.
        Cursor cOutlets = db.getSetting("uid");
        try {
            if (cOutlets != null) {
                if (cOutlets.moveToFirst()) {
                    do {
                        UID = cOutlets.getString(cOutlets.getColumnIndex("value"));

                    } while (cOutlets.moveToNext());
                }
            }
        } catch (Exception ex) {

        } finally {
            if (cOutlets != null) {
                cOutlets.close();
            }
        }
        // Same pattern for the store id, which is sent as idtoko in the cloud requests.
        Cursor cOutletsx = db.getSetting("tokoid");
        try {
            if (cOutletsx != null) {
                if (cOutletsx.moveToFirst()) {
                    do {
                        TokoID = cOutletsx.getString(cOutletsx.getColumnIndex("value"));

                    } while (cOutletsx.moveToNext());
                }
            }
        } catch (Exception ex) {

        } finally {
            if (cOutletsx != null) {
                cOutletsx.close();
            }
        }

        // Without extras neither id is set, no list is loaded and the buttons get no click
        // listeners.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            // The casts unbox the extras, so both keys must be present as Integer values; a
            // missing key yields null and unboxing it throws.
            idproduk = (int) bundle.get("idproduk");
            idbahan = (int) bundle.get("idbahan");
            loadNames();

            FloatingActionButton fab_add = findViewById(R.id.floatingAdd);
            FloatingActionButton fab_min = findViewById(R.id.floatingMin);
            // Raises both buttons in their parent's drawing order so the list is not drawn over
            // them.
            fab_add.bringToFront();
            fab_min.bringToFront();

            fab_add.setOnClickListener(view -> tambahStock());

            fab_min.setOnClickListener(view -> kurangStock());

        }

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK whether or not any stock was changed on this screen.
        setResult(Activity.RESULT_OK, null);
        InventoryDetailActivity.this.finish();
    }

    /**
     * Reads the item's name and stock into the header and the cached fields, loads the first page
     * of log rows, and installs a fresh adapter, scroll listener and click listener. Each log row
     * becomes a NameInventoryLog whose note is joined with the linked transaction's nomanual and
     * whose sign compares the stock before and after the change.
     */
    private void loadNames() {
        int idtrx, stocksebelum, stocksesudah;
        double bstocksebelum, bstocksesudah;
        String tanggal, waktu;
        // Drops any page load still waiting in the handler, so it cannot remove a placeholder
        // from, or append old rows to, the rebuilt list.
        handler.removeCallbacksAndMessages(null);
        names.clear();
        // Paging starts over on each reload, so the end marker and the loading flag are reset
        // along with the list.
        stoplistenscroll = 0;
        isLoading = false;

        TextView txtstock = findViewById(R.id.txtstock);
        TextView namaproduk = findViewById(R.id.namaproduk);
        // A nonzero idproduk reads the integer stock columns; otherwise the idbahan tables with
        // double stock columns are used.
        if (idproduk!=0) {
            Cursor c;

            c = db.getName(idproduk);
            try {
                if (c.moveToFirst()) {
                    String nama = c.getString(c.getColumnIndex("nama"));
                    // These cached values feed the add and subtract dialogs and the choice between
                    // local and cloud updates.
                    cidproduk = c.getInt(c.getColumnIndex("idcloud"));
                    stock = c.getInt(c.getColumnIndex("stock"));
                    produkstatus = c.getInt(c.getColumnIndex("status"));
                    txtstock.setText(String.valueOf(stock));
                    namaproduk.setText(nama);
                }
            } catch (Exception ex) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            NameInventoryLog nInventoryLog;

            Cursor cuLog;
            String jenis;
            int id;
            // First page: 20 rows from offset 0. The scroll listener asks for more only once the
            // list holds at least 20 entries.
            cuLog = db.getInventoryLogLimit(idproduk, 20, 0);
            String ket;
            try {
                if (cuLog.moveToFirst()) {
                    do {
                        idtrx = cuLog.getInt(cuLog.getColumnIndex("idtrx"));
                        stocksebelum = cuLog.getInt(cuLog.getColumnIndex("stocksebelum"));
                        stocksesudah = cuLog.getInt(cuLog.getColumnIndex("stocksesudah"));
                        ket = cuLog.getString(cuLog.getColumnIndex("keterangan"));
                        // A nonzero idtrx links the entry to a transaction, whose nomanual is
                        // added to the note.
                        if (idtrx!=0) {
                            String nomanual = "";
                            Cursor cuTrx = db.getsatuTrx(idtrx);
                            try {
                                if (cuTrx.moveToFirst()) {
                                    nomanual = cuTrx.getString(cuTrx.getColumnIndex("nomanual"));
                                    // matches with an empty pattern is true only for an empty
                                    // note, which is then replaced by nomanual; otherwise the two
                                    // are joined with a space, e.g. note "A" and nomanual "B" give
                                    // "A B".
                                    if (ket.matches("")){
                                        ket = nomanual;
                                    } else {
                                        try {
                                            ket = ket+" "+nomanual;
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            } catch (Exception ex) {

                            } finally {
                                if (cuTrx != null) {
                                    cuTrx.close();
                                }
                            }
                        }
                        // Equal before and after values count as "-", so an unchanged stock is
                        // shown as a decrease; e.g. 10 to 7 gives "-", 7 to 10 gives "+".
                        if (stocksebelum >= stocksesudah) {
                            jenis = "-";
                        } else {
                            jenis = "+";
                        }
                        id = cuLog.getInt(cuLog.getColumnIndex("id"));
                        tanggal = cuLog.getString(cuLog.getColumnIndex("tanggal"));
                        waktu = cuLog.getString(cuLog.getColumnIndex("waktu"));
                        // Stock values are kept as strings; the click handler parses them back to
                        // decide the direction text.
                        nInventoryLog = new NameInventoryLog(id, idtrx, tanggal, waktu, cuLog.getString(cuLog.getColumnIndex("jumlah")), String.valueOf(stocksebelum), String.valueOf(stocksesudah), ket, jenis);
                        names.add(nInventoryLog);

                    } while (cuLog.moveToNext());
                }
            } catch (Exception ex) {

            } finally {
                if (cuLog != null) {
                    cuLog.close();
                }
            }
        } else {
            Cursor c;

            // The idbahan branch follows the same flow with double stock and the
            // stockbahansebelum, stockbahansesudah and jumlahbahan columns.
            c = db.getBahan(idbahan);
            try {
                if (c.moveToFirst()) {
                    String nama = c.getString(c.getColumnIndex("nama"));
                    stockbahan = c.getDouble(c.getColumnIndex("stock"));
                    // String.valueOf on a double always prints a decimal part, e.g. 5.0 for a
                    // stock of five.
                    txtstock.setText(String.valueOf(stockbahan));
                    namaproduk.setText(nama);
                }
            } catch (Exception ex) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            NameInventoryLog nInventoryLog;

            Cursor cuLog;
            String jenis;
            int id;
            // Same first page as the idproduk branch: 20 rows from offset 0.
            cuLog = db.getInventoryLogBahanLimit(idbahan, 20, 0);
            String ket;
            try {
                if (cuLog.moveToFirst()) {
                    do {
                        idtrx = cuLog.getInt(cuLog.getColumnIndex("idtrx"));
                        bstocksebelum = cuLog.getDouble(cuLog.getColumnIndex("stockbahansebelum"));
                        bstocksesudah = cuLog.getDouble(cuLog.getColumnIndex("stockbahansesudah"));
                        ket = cuLog.getString(cuLog.getColumnIndex("keterangan"));
                        if (idtrx!=0) {
                            String nomanual = "";
                            Cursor cuTrx = db.getsatuTrx(idtrx);
                            try {
                                if (cuTrx.moveToFirst()) {
                                    nomanual = cuTrx.getString(cuTrx.getColumnIndex("nomanual"));
                                    if (ket.matches("")){
                                        ket = nomanual;
                                    } else {
                                        try {
                                            ket = ket+" "+nomanual;
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            } catch (Exception ex) {

                            } finally {
                                if (cuTrx != null) {
                                    cuTrx.close();
                                }
                            }
                        }
                        // Same sign rule as the integer branch, compared on doubles.
                        if (bstocksebelum >= bstocksesudah) {
                            jenis = "-";
                        } else {
                            jenis = "+";
                        }
                        id = cuLog.getInt(cuLog.getColumnIndex("id"));
                        tanggal = cuLog.getString(cuLog.getColumnIndex("tanggal"));
                        waktu = cuLog.getString(cuLog.getColumnIndex("waktu"));
                        nInventoryLog = new NameInventoryLog(id, idtrx, tanggal, waktu, cuLog.getString(cuLog.getColumnIndex("jumlahbahan")), String.valueOf(bstocksebelum), String.valueOf(bstocksesudah), ket, jenis);
                        names.add(nInventoryLog);

                    } while (cuLog.moveToNext());
                }
            } catch (Exception ex) {

            } finally {
                if (cuLog != null) {
                    cuLog.close();
                }
            }
        }

        // A new adapter replaces the previous one on every reload, so the list is redrawn from
        // scratch after each save.
        nameAdapter = new InventoryLogAdapter(names);
        trxShiftListView.setAdapter(nameAdapter);

        // Clearing first keeps repeated loadNames calls from stacking listeners, each of which
        // would start its own page load.
        trxShiftListView.clearOnScrollListeners();
        trxShiftListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastPos = names.size()-1;
                // Triggers when the last row is fully visible and no load is pending; a first page
                // shorter than 20 rows never starts paging.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lastPos) {
                    if ((names.size() >= 20)){
                        loadMoreProduk();
                        // The flag is set after the call returns; the runnable posted by
                        // loadMoreProduk clears it once the page has been appended.
                        isLoading = true;
                    }
                }
            }
        });

        nameAdapter.setOnItemClickListener(new InventoryLogAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                String ket, tanggal, waktu, stocksebelum, stocksesudah, jumlah = "", jenis = "";
                int stocksebeluminteger, stocksesudahinteger;
                int idtrx;
                double stocksebelumdouble, stocksesudahdouble;
                NameInventoryLog n = names.get(position);
                idtrx = n.getIdTrx();
                jumlah = n.getJumlah();
                tanggal = n.getTanggal();
                waktu = n.getWaktu();
                ket = n.getKeterangan();
                // The idproduk mode parses integers and the idbahan mode doubles, matching how the
                // stock strings were formatted when the list was built.
                if (idproduk!=0) {
                    stocksebelum = n.getStockSebelum();
                    stocksesudah = n.getStocksesudah();

                    // Entries tied to a transaction open its detail screen; all other entries show
                    // the manual-change dialog.
                    if (idtrx>0) {
                        Intent detailtransaksi = new Intent(getApplicationContext(), DetailTransaksiActivity.class);
                        detailtransaksi.putExtra("idtransaksi", idtrx);
                        startActivity(detailtransaksi);
                    } else {
                        // For rows built here both strings are non-empty. If parsing fails, the
                        // exception is only logged and jenis stays empty, so the dialog shows no
                        // direction.
                        if (stocksebelum.matches("") && stocksesudah.matches("")) {
                            jenis = "";
                        } else {
                            try {
                                stocksebeluminteger = Integer.parseInt(stocksebelum);
                                stocksesudahinteger = Integer.parseInt(stocksesudah);
                                // Same direction rule as the list sign: equal values count as a
                                // decrease.
                                if (stocksebeluminteger >= stocksesudahinteger) {
                                    jenis = "Mengurangi Stock";
                                } else {
                                    jenis = "Menambah Stock";
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        tambahmanual(tanggal,waktu,jumlah,ket,jenis);
                    }
                } else {
                    // Parsed before the idtrx check, so transaction entries in this mode also go
                    // through the double parse.
                    stocksebelumdouble = Double.parseDouble(n.getStockSebelum());
                    stocksesudahdouble = Double.parseDouble(n.getStocksesudah());

                    if (idtrx>0) {
                        Intent detailtransaksi = new Intent(getApplicationContext(), DetailTransaksiActivity.class);
                        detailtransaksi.putExtra("idtransaksi", idtrx);
                        startActivity(detailtransaksi);
                    } else {
                        // E.g. before 4.5 and after 2.0 gives "Mengurangi Stock"; before 2.0 and
                        // after 4.5 gives "Menambah Stock".
                        jenis = (stocksebelumdouble >= stocksesudahdouble) ? "Mengurangi Stock" : "Menambah Stock";
                        tambahmanual(tanggal,waktu,jumlah,ket,jenis);
                    }
                }

            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

    }

    /**
     * Appends the next page of log rows after a one-second pause, using the current list size as
     * the offset, and stops querying once a page comes back empty.
     */
    private void loadMoreProduk() {
        // After an empty page this only releases the flag, so later scrolls return here without
        // touching the list or the database.
        if (stoplistenscroll == 1)
            isLoading = false;
        else {
            // A null entry is appended as a placeholder row for the delay; it has to be removed
            // before the new rows are added so it does not end up in the middle of the list.
            names.add(null);
            nameAdapter.notifyItemInserted(names.size() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removing the placeholder first makes size the count of real rows, which is
                    // both the offset of the next page and the position reported as removed.
                    names.remove(names.size() - 1);
                    int size = names.size();
                    nameAdapter.notifyItemRemoved(size);

                    Cursor cLog, cu;
                    // With 20 rows loaded the query gets 40 as its second argument and 20 as its
                    // third; the first page used 20 and 0.
                    int id, stocksebelum, stocksesudah, idtrx, limit = size + 20;
                    double bstocksebelum, bstocksesudah;
                    String ket;
                    String nomanualx = "";
                    String tanggal, waktu, jenis;

                    if (idproduk>0){
                        cLog = db.getInventoryLogLimit(idproduk, limit, size);
                        try {
                            if (cLog.moveToFirst()) {
                                do {
                                    idtrx = cLog.getInt(cLog.getColumnIndex("idtrx"));
                                    stocksebelum = cLog.getInt(cLog.getColumnIndex("stocksebelum"));
                                    stocksesudah = cLog.getInt(cLog.getColumnIndex("stocksesudah"));
                                    ket = cLog.getString(cLog.getColumnIndex("keterangan"));
                                    // Same note joining as in loadNames. nomanualx is declared
                                    // outside the loop and reassigned only when the transaction
                                    // row is found.
                                    if (idtrx!=0) {
                                        cu = db.getsatuTrx(idtrx);
                                        try {
                                            if (cu.moveToFirst()) {
                                                nomanualx = cu.getString(cu.getColumnIndex("nomanual"));
                                                if (ket.matches("")){
                                                    ket = nomanualx;
                                                } else {
                                                    try {
                                                        ket = ket+" "+nomanualx;
                                                    } catch (Exception ex) {

                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {

                                        } finally {
                                            if (cu != null) {
                                                cu.close();
                                            }
                                        }
                                    }
                                    // Same sign rule as the first page, so appended rows look like
                                    // the rows already shown.
                                    if (stocksebelum >= stocksesudah) {
                                        jenis = "-";
                                    } else {
                                        jenis = "+";
                                    }
                                    id = cLog.getInt(cLog.getColumnIndex("id"));

                                    tanggal = cLog.getString(cLog.getColumnIndex("tanggal"));
                                    waktu = cLog.getString(cLog.getColumnIndex("waktu"));
                                    NameInventoryLog n = new NameInventoryLog(id, idtrx,tanggal, waktu, cLog.getString(cLog.getColumnIndex("jumlah")), String.valueOf(stocksebelum), String.valueOf(stocksesudah), ket, jenis);
                                    names.add(n);
                                    // Each row is reported individually so the adapter inserts it
                                    // at the end without rebinding rows already shown.
                                    nameAdapter.notifyItemInserted(names.size() - 1);

                                } while (cLog.moveToNext());

                            } else {
                                // No rows at this offset marks the end, so later scrolls do not
                                // add the placeholder again.
                                stoplistenscroll = 1;
                            }
                        } catch (Exception ex) {

                        } finally {
                            if (cLog != null) {
                                cLog.close();
                            }
                        }
                    } else {
                        // idbahan branch: same paging with the double stock columns and
                        // jumlahbahan.
                        cLog = db.getInventoryLogBahanLimit(idbahan, limit, size);
                        try {
                            if (cLog.moveToFirst()) {
                                do {
                                    idtrx = cLog.getInt(cLog.getColumnIndex("idtrx"));
                                    bstocksebelum = cLog.getDouble(cLog.getColumnIndex("stockbahansebelum"));
                                    bstocksesudah = cLog.getDouble(cLog.getColumnIndex("stockbahansesudah"));
                                    ket = cLog.getString(cLog.getColumnIndex("keterangan"));
                                    if (idtrx!=0) {
                                        cu = db.getsatuTrx(idtrx);
                                        try {
                                            if (cu.moveToFirst()) {
                                                nomanualx = cu.getString(cu.getColumnIndex("nomanual"));
                                                if (ket.matches("")){
                                                    ket = nomanualx;
                                                } else {
                                                    try {
                                                        ket = ket+" "+nomanualx;
                                                    } catch (Exception ex) {

                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {

                                        } finally {
                                            if (cu != null) {
                                                cu.close();
                                            }
                                        }
                                    }
                                    if (bstocksebelum >= bstocksesudah) {
                                        jenis = "-";
                                    } else {
                                        jenis = "+";
                                    }
                                    id = cLog.getInt(cLog.getColumnIndex("id"));
                                    tanggal = cLog.getString(cLog.getColumnIndex("tanggal"));
                                    waktu = cLog.getString(cLog.getColumnIndex("waktu"));
                                    NameInventoryLog n = new NameInventoryLog(id, idtrx,tanggal, waktu, cLog.getString(cLog.getColumnIndex("jumlahbahan")), String.valueOf(bstocksebelum), String.valueOf(bstocksesudah), ket, jenis);
                                    names.add(n);
                                    nameAdapter.notifyItemInserted(names.size() - 1);

                                } while (cLog.moveToNext());

                            } else {
                                stoplistenscroll = 1;
                            }
                        } catch (Exception ex) {

                        } finally {
                            if (cLog != null) {
                                cLog.close();
                            }
                        }

                    }
                    // Cleared on every outcome, including an empty page or a query exception, so
                    // the listener can fire again.
                    isLoading = false;
                }
            }, 1000);
        }

    }

    /**
     * Shows the add dialog. On save it checks the amount and the note, computes the new stock from
     * the cached value, writes it locally or through the cloud check, then closes the dialog, sets
     * RESULT_OK and reloads.
     */
    private void tambahStock() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        View iii;
        // The layout follows the mode; both layouts must provide the views looked up below.
        if (idproduk!=0) {
            iii = li.inflate(R.layout.insert_stock, null);
        } else {
            iii = li.inflate(R.layout.insert_stock_bahan, null);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(iii);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        TextView info = iii.findViewById(R.id.info);
        TextView infobtn = iii.findViewById(R.id.infobtn);
        TextView jumlah = iii.findViewById(R.id.editJumlah);
        TextView keterangan = iii.findViewById(R.id.editKeterangan);

        info.setText(getString(R.string.menambah_stock));
        infobtn.setText(getString(R.string.tambah_stock));

        ImageButton btnCancel = iii.findViewById(R.id.btnCancel);
        CardView btnSimpanNota = iii.findViewById(R.id.simpanNota);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSimpanNota.setOnClickListener(view -> {
            if (idproduk!=0) {
                int stockTambah = 0, stockBaru = 0;
                String jumlahx = jumlah.getText().toString();
                // An empty amount marks the field with an error; a non-numeric one only logs the
                // parse failure. In both cases the amount stays 0, so the check below leaves the
                // dialog open.
                if (!jumlahx.equals("")) {
                    try {
                        stockTambah = Integer.parseInt(jumlahx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    jumlah.setError(getString(R.string.jumlah_harus_diisi));
                }

                String ketx = keterangan.getText().toString();
                // Zero and negative amounts are ignored without any message.
                if (stockTambah > 0) {
                    if (ketx.matches("")) {
                        keterangan.setError(getString(R.string.keterangan_harus_diisi));
                    } else {
                        // E.g. cached stock 10 plus 5 gives 15, used directly on the local path
                        // and as the fallback value on the cloud path.
                        stockBaru = stock + stockTambah;
                        // A linked cloud item with nonzero status is adjusted from the server's
                        // current stock rather than from the cached local value.
                        if (cidproduk > 0 && produkstatus != 0) {
                            checkstockcloud("tambah", stock, stockBaru, stockTambah, ketx);
                        } else {
                            db.updateStock(idproduk, stockBaru);
                            db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, ketx, stockTambah, 0, stock, 0, stockBaru, 0, 0);
                        }
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK, null);
                        // This reload runs before any cloud response arrives; the response
                        // handlers reload again once the stock has been written.
                        loadNames();
                    }
                }
            } else {
                double stockTambah = 0, stockBaru = 0.0;
                String jumlahx = jumlah.getText().toString();
                if (!jumlahx.equals("")) {
                    try {
                        stockTambah = Double.parseDouble(jumlahx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    jumlah.setError(getString(R.string.jumlah_harus_diisi));
                }

                String ketx = keterangan.getText().toString();
                if (stockTambah > 0) {
                    if (ketx.matches("")) {
                        keterangan.setError(getString(R.string.keterangan_harus_diisi));
                    } else {
                        // BigDecimal.valueOf goes through each double's decimal string, so 0.1
                        // plus 0.2 gives 0.3 instead of the plain double sum 0.30000000000000004.
                        final BigDecimal deci1 = BigDecimal.valueOf(stockbahan), deci2 = BigDecimal.valueOf(stockTambah);
                        BigDecimal deci3;
                        deci3 = deci1.add(deci2);
                        stockBaru = deci3.doubleValue();
                        db.updateStockBahan(idbahan, stockBaru);
                        // The idbahan path fills the double amount and stock slots and leaves the
                        // integer ones 0, the reverse of the idproduk call.
                        db.addinventorylog(Utils.getDate(), Utils.getTime(), 0, idbahan, 0, 0, ketx, 0, stockTambah, 0, stockbahan, 0, stockBaru, 0);
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK, null);
                        loadNames();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Mirror of tambahStock for subtraction, with the same validation, mode choice, result and
     * reload.
     */
    private void kurangStock() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        View iii;
        if (idproduk!=0) {
            iii = li.inflate(R.layout.insert_stock, null);
        } else {
            iii = li.inflate(R.layout.insert_stock_bahan, null);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(iii);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        TextView info = iii.findViewById(R.id.info);
        TextView infobtn = iii.findViewById(R.id.infobtn);
        TextView jumlah = iii.findViewById(R.id.editJumlah);
        TextView keterangan = iii.findViewById(R.id.editKeterangan);

        info.setText(getString(R.string.mengurangi_stock));
        infobtn.setText(getString(R.string.kurangi_stock));

        ImageButton btnCancel = iii.findViewById(R.id.btnCancel);
        CardView btnSimpanNota = iii.findViewById(R.id.simpanNota);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSimpanNota.setOnClickListener(view -> {
            String jumlahx = jumlah.getText().toString();
            if (idproduk!=0) {
                int stockKurang = 0, stockBaru = 0;
                if (!jumlahx.matches("")) {
                    try {
                        stockKurang = Integer.parseInt(jumlahx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    jumlah.setError(getString(R.string.jumlah_harus_diisi));
                }

                if (stockKurang > 0) {
                    String ketx = keterangan.getText().toString();
                    if (ketx.matches("")) {
                        keterangan.setError(getString(R.string.keterangan_harus_diisi));
                    } else {
                        // The local path does not stop at zero: cached stock 3 minus 5 gives -2,
                        // while the cloud path clamps its own result at 0.
                        stockBaru = stock - stockKurang;
                        if (cidproduk > 0 && produkstatus != 0) {
                            checkstockcloud("kurang", stock, stockBaru, stockKurang, ketx);
                        } else {
                            db.updateStock(idproduk, stockBaru);
                            db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, ketx, stockKurang, 0, stock, 0, stockBaru, 0, 0);
                        }
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK, null);
                        loadNames();
                    }
                }
            } else {
                double stockTambah = 0, stockBaru = 0.0;
                if (!jumlahx.matches("")) {
                    try {
                        stockTambah = Double.parseDouble(jumlahx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    jumlah.setError(getString(R.string.jumlah_harus_diisi));
                }

                if (stockTambah > 0) {
                    String ketx = keterangan.getText().toString();
                    if (ketx.matches("")) {
                        keterangan.setError(getString(R.string.keterangan_harus_diisi));
                    } else {
                        final BigDecimal deci1 = BigDecimal.valueOf(stockbahan), deci2 = BigDecimal.valueOf(stockTambah);
                        BigDecimal deci3;
                        // E.g. 2.5 minus 0.7 gives exactly 1.8 through BigDecimal; this branch
                        // does not clamp below zero either.
                        deci3 = deci1.subtract(deci2);
                        stockBaru = deci3.doubleValue();
                        db.updateStockBahan(idbahan, stockBaru);
                        // The log stores the positive amount; the before and after values carry
                        // the direction.
                        db.addinventorylog(Utils.getDate(), Utils.getTime(), 0, idbahan, 0, 0, ketx, 0, stockTambah, 0, stockbahan, 0, stockBaru, 0);
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK, null);
                        loadNames();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a read-only dialog with date and time, amount, note and direction text for a log entry
     * not tied to a transaction; it writes nothing.
     */
    private void tambahmanual(String tanggal, String waktu, String jumlah, String ket, String jenis) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        View iii = li.inflate(R.layout.actioninfotambahmanual, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(iii);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        ImageButton btnCancel = iii.findViewById(R.id.btnCancel);
        final TextView txtTanggal = iii.findViewById(R.id.tanggal);
        final TextView txtJumlah = iii.findViewById(R.id.jumlah);
        final TextView txtKeterangan = iii.findViewById(R.id.keterangan);
        final TextView txtInfo = iii.findViewById(R.id.info);

        txtTanggal.setText(tanggal+" "+waktu);
        txtJumlah.setText(jumlah);
        txtKeterangan.setText(ket);
        txtInfo.setText(jenis);

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    // Applies the change to the cloud stock; any failure falls back to a local-only update.
    private void checkstockcloud(final String mode, final int lokalstock, final int lokalstocksesudah, final int nominal, final String keterangan) {

        // Posts the cloud id with the stored uid and store id. The mode, the amount and both local
        // values are captured for use in the callbacks.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-sync.example/appsync/checkstock69.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On success the server's stock, not the cached one, is the base: e.g.
                            // cloud 8 with "kurang" and 10 gives -2, clamped to 0, and "tambah"
                            // with 5 gives 13.
                            if (!obj.getBoolean("error")) {
                                int cloudStock = obj.getInt("stock");
                                int newStock = 0;
                                // Only these two mode strings change the stock; any other mode
                                // leaves newStock at 0.
                                if (mode.matches("kurang")) {
                                    newStock = cloudStock - nominal;
                                } else if (mode.matches("tambah")) {
                                    newStock = cloudStock + nominal;
                                }
                                if (newStock < 0) {
                                    newStock = 0;
                                }
                                // The new value is sent to the server and written locally with
                                // updateStockSync. The list is reloaded from updatestockcloud only
                                // when the server confirms.
                                updatestockcloud(cidproduk, newStock);
                                db.updateStockSync(idproduk, newStock);
                                // The before value comes from the cached stock field and the after
                                // value from the cloud result, so the pair need not differ by the
                                // amount; e.g. cached 10, cloud 8 and "kurang" 3 log 10 then 5.
                                db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, keterangan, nominal, 0, stock, 0, newStock, 0, 0);
                            } else {
                                // A server error flag falls back to the value computed from the
                                // cached stock, as if the item had no cloud link, and reloads.
                                db.updateStock(idproduk, lokalstocksesudah);
                                db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, keterangan, nominal, 0, lokalstock, 0, lokalstocksesudah, 0, 0);
                                loadNames();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            db.updateStock(idproduk, lokalstocksesudah);
                            db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, keterangan, nominal, 0, lokalstock, 0, lokalstocksesudah, 0, 0);
                            loadNames();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures also fall back to the local update, so the
                        // change is kept on the device.
                        db.updateStock(idproduk, lokalstocksesudah);
                        db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, 0, 0, keterangan, nominal, 0, lokalstock, 0, lokalstocksesudah, 0, 0);
                        loadNames();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("idproduk", String.valueOf(cidproduk));
                return params;
            }
        };

        // Initial timeout 0, retry count -1 and no backoff; with a negative count Volley makes no
        // retry, so a failure goes to the error listener after the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                0.0F));

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the computed stock for a cloud id, and only a positive id sends anything. A confirmed
     * update reloads the list; an error flag, bad JSON or a network failure leaves the local write
     * from checkstockcloud in place without a reload.
     */
    private void updatestockcloud(final int cidprodukxs, final int ppstock) {
        if (cidprodukxs>0) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-sync.example/appsync/updatestock69.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (!obj.getBoolean("error")) {
                                    loadNames();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("keyhash", EncUtil.keyhash);
                    params.put("uid", UID);
                    params.put("idtoko", TokoID);
                    // The cloud id goes under cid here, while checkstockcloud sends it as
                    // idproduk.
                    params.put("cid", String.valueOf(cidprodukxs));
                    params.put("stock", String.valueOf(ppstock));
                    return params;
                }
            };

            // Same no-retry policy as in checkstockcloud.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    -1,
                    0.0F));

            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }
}
