/*
 * Runs the cashier screen, reading every setting once when it is created. Taps on the category
 * strip, the recent strip, the product grid, the search popup and the barcode field all reach
 * tambahnota. tambahnota writes a cart row, and loadnota then rebuilds the cart list and its
 * totals from the database, working out the free products again each time. Saving copies the cart
 * rows into a saved bill, and taking a bill up copies them back. Paying writes the sale, then
 * lowers stock either locally or through the cloud, one line at a time behind a semaphore. After
 * that, selesai and actionkembali decide what prints, through jobs posted to the handler that
 * write to the Bluetooth stream opened by findBT and openBT. The options menu shows each entry
 * according to the open shift cashier's permission columns.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * The cashier screen: products by category, recent and search or barcode, the cart (table nota),
 * payment, bills saved to a table, printing to the paired Bluetooth printer, and the menu to every
 * other screen.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The shared DatabaseHelper; the cart (nota), saved bills, sales, stock and settings are all
     * read and written through it.
     */
    private DatabaseHelper db;
    /**
     * Built without a Looper argument, so it posts to the queue of the thread that constructs the
     * activity. Connect, print and stock jobs are posted here and run in the order they were
     * posted.
     */
    private final Handler handler = new Handler();
    /** MultiDevice: one cart line's cloud stock at a time, so a line reads what the one before sent. */
    private final Semaphore syncstock = new Semaphore(1);

    // printer bluetooth
    BluetoothDevice mmDevice;
    /**
     * Set by findBT and openBT. mmOutputStream stays null until openBT connects, and cetaknota and
     * tiket catch the resulting failure.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    /**
     * Written under the activity's lock in onDestroy and read under the same lock in openBT. A
     * socket that finishes connecting after the screen is gone is therefore closed.
     */
    private boolean destroyed;
    /** 1 once openBT has connected to the printer named in the setting namaprinter. */
    public int printerconnected = 0;
    /** The setting PrinterSize: "58" or "80" (mm). */
    public String printersize = "58";

    /**
     * Read once in onCreate. The on/off flags are compared with matches("on"), so any value other
     * than "on" counts as off. UID and TokoID go into every cloud stock request.
     */
    String namaprinter, prosesstockkosong, mejapelanggan, printdapur, laciuang, multidevice, harusloginshift, UID, TokoID;
    /**
     * Whole percentages parsed by angka, so a missing or non-numeric setting gives 0.
     */
    int diskontoko, pajaktoko;

    /**
     * These lists back the adapters. They are cleared and refilled in place, so each adapter keeps
     * pointing at the same list object and only needs notifying.
     */
    List<NameKategori> kategoriList = new ArrayList<>();
    List<NameProdukGrid> produkList = new ArrayList<>();
    List<NameProdukGrid> recentList = new ArrayList<>();
    List<NameNota> notaList = new ArrayList<>();
    /**
     * Holds either the landscape or the portrait grid adapter, chosen in onCreate; loadkategori
     * only calls notifyDataSetChanged on it.
     */
    RecyclerView.Adapter<?> produkAdapter;
    RecentViewAdapter recentAdapter;
    ListTransaksiAdapter notaAdapter;
    RecyclerView listkategori;

    // the bill being made: customer, the saved bill taken up and its table
    int idpelanggan = 0, idsavednota = 0, idmeja = 0;
    /** The last sale was paid from a saved bill, whose tickets printed when it was saved. */
    boolean darisavednota = false;
    String namapelanggan = "";
    /**
     * Whole rupiah, set by loadnota. simpanmeja, bayar and simpantransaksi read the values from
     * the last rebuild.
     */
    int subtotal = 0, diskon = 0, pajak = 0, total = 0;

    // menu entries and the cashier permission column that shows each; null = always shown
    static final int[] MENU = {R.id.menuproduk, R.id.menubahan, R.id.menuinventory, R.id.menumeja, R.id.menupromo,
            R.id.menutiket, R.id.menupelanggan, R.id.menukasir, R.id.menushift, R.id.menulaporan, R.id.menulappenjualan,
            R.id.menulappemasukan, R.id.menulapshift, R.id.menulabarugi, R.id.menupengaturan, R.id.menutentang,
            R.id.menureseller, R.id.menulogout};
    /**
     * Parallel to MENU and LAYAR: index i of each describes one entry, so all three must keep the
     * same length and order. For example, index 8 (menushift) has null here, so Shift is always
     * visible.
     */
    static final String[] KOLOM = {"aproduk", "abahan", "ainventory", "ameja", "apromo", "aproduk", "apelanggan",
            "akasir", null, "alapt", "alappen", "alapp", "alaps", "alaprl", "apengaturan", "atentang", "atentang", "alogout"};
    /**
     * The null in the last slot marks logout, which onOptionsItemSelected sends to logoutpopup
     * instead of starting a screen.
     */
    static final Class<?>[] LAYAR = {ProdukActivity.class, BahanActivity.class, InventoryActivity.class, MejaActivity.class,
            PromoActivity.class, TiketActivity.class, PelangganActivity.class, KasirActivity.class, ShiftActivity.class,
            LaporanActivity.class, LapPenjualanActivity.class, LapPemasukanActivity.class, LapShiftActivity.class,
            LapLabaRugiActivity.class, SettingsActivity.class, TermsActivity.class, ResellerActivity.class, null};

    /**
     * Single-int callback: a list position for the strips, a table id for pilihmeja.
     */
    interface Klik {
        void klik(int posisi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must be set before setting() below, which reads through it.
        db = DatabaseHelper.getInstance(this);

        // Each setting is read once here. Later changes are only seen when the screen is created
        // again.
        namaprinter = setting("namaprinter", "");
        printersize = setting("PrinterSize", "58");
        prosesstockkosong = setting("ProsessStockKosong", "off");
        mejapelanggan = setting("MejaPelanggan", "off");
        printdapur = setting("PrintDapur", "off");
        laciuang = setting("LaciUang", "off");
        multidevice = setting("MultiDevice", "off");
        harusloginshift = setting("HarusLoginShift", "off");
        UID = setting("uid", "");
        TokoID = setting("tokoid", "");
        // For example, Diskon "10" gives 10, and "" or "abc" gives 0.
        diskontoko = angka(setting("Diskon", "0"));
        pajaktoko = angka(setting("Pajak", "0"));

        // categories, recent products and the product grid
        listkategori = findViewById(R.id.listkategori);
        listkategori.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A tap on a category passes its strip position to loadkategori, which redraws the
        // highlight and reloads the grid.
        klik(listkategori, this::loadkategori);

        RecyclerView listrecent = findViewById(R.id.listrecent);
        listrecent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recentAdapter = new RecentViewAdapter(recentList);
        listrecent.setAdapter(recentAdapter);
        // A recent product tap adds one of it to the cart, going through the same stock check as
        // the grid.
        klik(listrecent, posisi -> tambahnota(recentList.get(posisi).getIdproduk(), 1));

        RecyclerView listproduk = findViewById(R.id.listproduk);
        // The grid uses tiles about 120 dp wide. On a 360 dp screen, 360/120 + 0.5 gives 3
        // columns. Math.max keeps one column when the rounding gives 0 on a very narrow window.
        listproduk.setLayoutManager(new GridLayoutManager(this, Math.max(1, calculateNoOfColumns(this, 120))));
        // The landscape adapter needs both click methods implemented, and its long-click method
        // does nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ListProdukAdapterland adapterland = new ListProdukAdapterland(produkList);
            adapterland.setOnItemClickListener(new ListProdukAdapterland.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    tambahnota(produkList.get(position).getIdproduk(), 1);
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
            produkAdapter = adapterland;
        } else {
            ListProdukAdapter adapter = new ListProdukAdapter(produkList);
            adapter.setOnItemClickListener((position, v) -> tambahnota(produkList.get(position).getIdproduk(), 1));
            produkAdapter = adapter;
        }
        listproduk.setAdapter(produkAdapter);

        // barcode: a scanner types the code and ends it with enter
        EditText editbarcode = findViewById(R.id.editbarcode);
        // Fires on the editor action that the scanner's enter key produces. Returning true
        // consumes the action.
        editbarcode.setOnEditorActionListener((v, actionId, event) -> {
            String kode = editbarcode.getText().toString().trim();
            // An empty field is ignored and left as it is.
            if (kode.matches("")) return true;
            Cursor c = db.searchBarcode(kode);
            if (c.moveToFirst()) {
                // Only the first product matching the code is added, one unit, through
                // tambahnota's stock check.
                tambahnota(c.getInt(c.getColumnIndex("id")), 1);
            } else {
                Toast.makeText(this, R.string.produk_tidak_ditemukan, Toast.LENGTH_SHORT).show();
            }
            c.close();
            // Cleared whether or not a product was found, so the next scan starts from an empty
            // field.
            editbarcode.setText("");
            return true;
        });
        findViewById(R.id.btnsearch).setOnClickListener(v -> caripopup());

        // the cart
        ListView listnota = findViewById(R.id.listnota);
        notaAdapter = new ListTransaksiAdapter(this, R.layout.name_nota, notaList);
        listnota.setAdapter(notaAdapter);
        listnota.setOnItemClickListener((parent, view, position, id) -> editnota(notaList.get(position)));
        findViewById(R.id.textpelanggan).setOnClickListener(v -> pilihpelanggan());
        findViewById(R.id.textmeja).setOnClickListener(v -> {
            // The table label does two jobs. With a saved bill taken up it moves that bill to
            // another free table; otherwise it opens the list of saved bills.
            if (idsavednota != 0) {
                // a bill taken up moves to another table
                pilihmeja(meja -> {
                    // The saved bill's table changes in the database. idmeja is updated too, so
                    // loadnota's label shows the new table.
                    db.pindahmejaNota(idsavednota, meja);
                    idmeja = meja;
                    loadnota();
                });
            } else {
                pilihsavednota();
            }
        });
        findViewById(R.id.btnhapus).setOnClickListener(v -> {
            // Only the cart rows are deleted. barunota then forgets the taken-up bill, so its
            // saved copy stays as it was stored.
            db.emptyNota();
            barunota();
        });
        findViewById(R.id.btnsimpan).setOnClickListener(v -> simpannota());
        findViewById(R.id.btnbayar).setOnClickListener(v -> bayar());

        // These run after the adapters above are set, because each one refills a list and notifies
        // its adapter.
        loadkategori(0);
        loadrecent();
        loadnota();

        // connect to the printer off the UI thread
        if (!namaprinter.matches("")) {
            handler.post(new BluetoothConnectRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The stream and the socket are each closed in their own try, since either is null when no
        // connection was ever made.
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
        }
        try {
            mmOutputStream.close();
        } catch (Exception e) {
            // no connection was made
        }
        try {
            mmSocket.close();
        } catch (Exception e) {
            // no connection was made
        }
    }

    /** The last row of a setting, or awal when there is none. */
    private String setting(String nama, String awal) {
        // When several rows exist the last one wins; for example, rows "off" then "on" give "on".
        // A stored null value gives "".
        Cursor c = db.getSetting(nama);
        while (c.moveToNext()) {
            awal = c.getString(c.getColumnIndex("value"));
        }
        c.close();
        return awal == null ? "" : awal;
    }

    /**
     * Trims before parsing. For example, "12 " gives 12, while "", "1.5", or a number too large
     * for int gives 0.
     */
    private static int angka(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** RecentViewAdapter and ListKategoriAdapter hand on no taps, so each row gets one when attached. */
    private static void klik(RecyclerView rv, Klik aksi) {
        // Each row view that attaches gets a new click listener, which replaces the previous one.
        // Recycled rows therefore never stack listeners.
        rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    // The position is looked up at tap time, so it follows rebinding. NO_POSITION,
                    // for a row being removed, is ignored.
                    int posisi = rv.getChildAdapterPosition(v);
                    if (posisi != RecyclerView.NO_POSITION) aksi.klik(posisi);
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density; for example, 1080 px at 3.0 gives 360 dp.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Adding 0.5 before the int cast rounds to the nearest whole column; for example, 2.6
        // becomes 3.
        return (int) (screenWidthDp / columnWidthDp + 0.5);
    }

    // ---- products -------------------------------------------------------------------------

    /**
     * Shows the categories with the one at terpilih highlighted (each entry carries that index,
     * as ListKategoriAdapter compares it with its own position) and the products of that category;
     * position 0 is every product.
     */
    private void loadkategori(int terpilih) {
        // ids and namas are parallel. Index 0 is the "all" entry with id 0, and categories follow
        // in cursor order.
        List<Integer> ids = new ArrayList<>();
        List<String> namas = new ArrayList<>();
        ids.add(0);
        namas.add(getString(R.string.semua));
        Cursor c = db.getKategori();
        while (c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("id")));
            namas.add(c.getString(c.getColumnIndex("kategori")));
        }
        c.close();
        kategoriList.clear();
        for (int i = 0; i < ids.size(); i++) {
            // Every entry carries the same terpilih. That is why simpantransaksi can read the
            // current selection back from the first entry.
            kategoriList.add(new NameKategori(ids.get(i), namas.get(i), terpilih));
        }
        // A new adapter is set on each call, so the highlight is drawn afresh.
        listkategori.setAdapter(new ListKategoriAdapter(kategoriList));
        // The index is clamped when terpilih is past the end, for example after a category was
        // deleted. With terpilih 5 and three categories (four ids), index 3, the last category, is
        // used.
        int idkategori = ids.get(Math.min(terpilih, ids.size() - 1));
        produkList.clear();
        // Id 0 lists every product; any other id lists that category. isiproduk closes the cursor
        // it is given.
        isiproduk(produkList, idkategori == 0 ? db.getNames() : db.getNamesKategori(idkategori));
        produkAdapter.notifyDataSetChanged();
    }

    private void loadrecent() {
        recentList.clear();
        Cursor c = db.getRecent();
        while (c.moveToNext()) {
            // One product lookup per recent row. A product getName no longer finds adds nothing,
            // because its cursor is empty.
            isiproduk(recentList, db.getName(c.getInt(c.getColumnIndex("idproduk"))));
        }
        c.close();
        recentAdapter.notifyDataSetChanged();
    }

    /** Adds the products of the cursor with the promo in force now (for the badge) and closes it. */
    private void isiproduk(List<NameProdukGrid> list, Cursor c) {
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            int disc = 0, nomdisc = 0, free = 0;
            // Only the first promo row in force at this date and minute is used. With none, the
            // badge values stay 0.
            Cursor d = db.getDiskondateall(id, Utils.getDate(), Utils.getTimenoSecond());
            if (d.moveToFirst()) {
                disc = d.getInt(d.getColumnIndex("discount"));
                nomdisc = d.getInt(d.getColumnIndex("nomdiscount"));
                free = d.getInt(d.getColumnIndex("getfree"));
            }
            d.close();
            // The grid item takes the name, price, promo values, stock and image blob straight
            // from the cursors.
            list.add(new NameProdukGrid(id, c.getString(c.getColumnIndex("nama")), c.getInt(c.getColumnIndex("harga")),
                    disc, nomdisc, free, c.getInt(c.getColumnIndex("stock")), c.getBlob(c.getColumnIndex("image"))));
        }
        c.close();
    }

    private void caripopup() {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.activity_popup_search, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        TextView intro = view.findViewById(R.id.intro);
        intro.setText(R.string.cari_produk);
        // hasil is shared by the adapter, the search runnable and the click listener. It is
        // cleared and refilled in place, so a clicked position indexes the rows shown.
        List<NameProduk> hasil = new ArrayList<>();
        RecyclerView list = view.findViewById(R.id.popupSearchList);
        list.setLayoutManager(new LinearLayoutManager(this));
        ProdukSearchAdapterLoadMore adapter = new ProdukSearchAdapterLoadMore(hasil);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                tambahnota(hasil.get(position).getIdproduk(), 1);
                dialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        EditText search = view.findViewById(R.id.searchproduk);
        Runnable cari = () -> {
            String s = search.getText().toString();
            // An empty query lists the first 20 products from getNamesLimit; otherwise searchNames
            // filters by the text.
            Cursor c = s.matches("") ? db.getNamesLimit(20) : db.searchNames(s);
            hasil.clear();
            while (c.moveToNext()) {
                hasil.add(new NameProduk(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")),
                        c.getInt(c.getColumnIndex("harga")), c.getInt(c.getColumnIndex("stock")),
                        c.getBlob(c.getColumnIndex("image")), c.getInt(c.getColumnIndex("status"))));
            }
            c.close();
            adapter.notifyDataSetChanged();
        };
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change runs a new query and redraws the list.
                cari.run();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Runs once before showing, so the popup opens with the first 20 products.
        cari.run();
        dialog.show();
    }

    // ---- the cart -------------------------------------------------------------------------

    /**
     * Puts jumlah of the product in the cart. With ProsessStockKosong on, a product whose stock
     * does not cover what the cart already holds plus jumlah is refused.
     */
    public void tambahnota(int idproduk, int jumlah) {
        // dikurangi 0 means the whole quantity already in the cart counts toward the check.
        if (!cukupstock(idproduk, jumlah, 0)) return;
        // Adds a bought row with an empty note and getfree 0. loadnota then runs hitungfree, which
        // may add free rows for it.
        db.addNota(idproduk, "", jumlah, 0);
        loadnota();
    }

    /** False (and the out-of-stock dialog) when the stock does not cover the cart's quantity, minus dikurangi, plus jumlah. */
    private boolean cukupstock(int idproduk, int jumlah, int dikurangi) {
        // With ProsessStockKosong off there is no check at all, and stock can later go below zero.
        if (!prosesstockkosong.matches("on")) return true;
        Cursor p = db.getName(idproduk);
        // A product that is not found counts as stock 0, so any positive quantity is refused.
        int stock = p.moveToFirst() ? p.getInt(p.getColumnIndex("stock")) : 0;
        p.close();
        // Starting at -dikurangi keeps an edited line's old quantity from being counted twice. For
        // example, with stock 10, a line holding 4, and an edit to 7: -4 + 4 + 7 = 7, which is at
        // most 10, so the edit is allowed.
        int dinota = -dikurangi;
        Cursor n = db.checkNota(idproduk);
        // Adds up every row checkNota returns for the product. For example, with 10 in the cart
        // and stock 10, adding 1 more fails because 11 > 10.
        while (n.moveToNext()) {
            dinota += n.getInt(n.getColumnIndex("jumlah"));
        }
        n.close();
        if (stock >= dinota + jumlah) return true;
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actionprodukkosong, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) view.findViewById(R.id.txtupgrade)).setText(R.string.stock_produk_habis);
        ((TextView) view.findViewById(R.id.textbutton)).setText(R.string.tambah_stock);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnupgradepro).setOnClickListener(v -> {
            // Add stock opens the inventory screen only when the shift cashier has ainventory. The
            // dialog closes either way.
            if (boleh(db, "ainventory")) startActivity(new Intent(this, InventoryActivity.class));
            dialog.dismiss();
        });
        dialog.show();
        // False tells tambahnota and editnota to leave the cart unchanged.
        return false;
    }

    /**
     * Buy X get Y: the free products are put again for each promo in force, getfree holding the
     * promo's id, one set per X bought; free rows of promos no longer met are dropped.
     */
    private void hitungfree() {
        // beli maps a promo id to the quantity bought of its products; syarat maps a promo id to
        // X, the quantity that earns one set.
        Map<Integer, Integer> beli = new HashMap<>(), syarat = new HashMap<>();
        List<Integer> lama = new ArrayList<>();
        Cursor n = db.getNotas();
        while (n.moveToNext()) {
            int getfree = n.getInt(n.getColumnIndex("getfree"));
            // Rows with getfree set are free rows from the last pass. Their promo ids are noted
            // for deletion and never counted as bought, so free products earn nothing.
            if (getfree != 0) {
                lama.add(getfree);
                continue;
            }
            // The first buy-X promo in force for the product is used. Different products under the
            // same promo add up in beli.
            Cursor d = db.getDiskondatefree(n.getInt(n.getColumnIndex("idproduk")), Utils.getDate(), Utils.getTimenoSecond());
            if (d.moveToFirst()) {
                int id = d.getInt(d.getColumnIndex("id"));
                Integer sudah = beli.get(id);
                beli.put(id, (sudah == null ? 0 : sudah) + n.getInt(n.getColumnIndex("jumlah")));
                syarat.put(id, d.getInt(d.getColumnIndex("jumlah")));
            }
            d.close();
        }
        n.close();
        // Every earlier free row is deleted before new ones are added, so each pass works from the
        // bought rows alone. A promo id listed twice is simply deleted twice.
        for (int getfree : lama) db.hapusNotaFree(getfree);
        for (int id : beli.keySet()) {
            // Whole sets only. For example, with buy 2, 5 bought gives kali 2, and with 1 bought
            // it gives 0. X of 0 gives no sets instead of dividing by zero.
            int kali = syarat.get(id) > 0 ? beli.get(id) / syarat.get(id) : 0;
            if (kali == 0) continue;
            Cursor f = db.getDiskonFree(id);
            while (f.moveToNext()) {
                // Each free product of the promo is added as kali times its own quantity. The row
                // stores the promo id as getfree, so the next pass deletes it and loadnota prices
                // it at 100 %.
                db.addNota(f.getInt(f.getColumnIndex("idproduk")), "", kali * f.getInt(f.getColumnIndex("jumlah")), id);
            }
            f.close();
        }
    }

    /**
     * Rebuilds the cart lines: the customer's price (hargapelanggan) over the product's, the
     * product promo in force now (percent, or rupiah per item; free products at 100 %), then the
     * store discount (setting Diskon, percent) and the tax (setting Pajak, percent).
     */
    public void loadnota() {
        // Runs first, so the rows read below already hold the free products for the current
        // quantities.
        hitungfree();
        notaList.clear();
        subtotal = 0;
        Cursor n = db.getNotas();
        while (n.moveToNext()) {
            int idproduk = n.getInt(n.getColumnIndex("idproduk"));
            int jumlah = n.getInt(n.getColumnIndex("jumlah"));
            // getNameIncTrash still finds products moved to the trash. A row whose product is gone
            // entirely is skipped and adds nothing to subtotal.
            Cursor p = db.getNameIncTrash(idproduk);
            if (!p.moveToFirst()) {
                p.close();
                continue;
            }
            int harga = p.getInt(p.getColumnIndex("harga"));
            if (idpelanggan != 0) {
                Cursor h = db.checkHargaPelanggan(idproduk, idpelanggan);
                while (h.moveToNext()) harga = h.getInt(h.getColumnIndex("harga"));
                h.close();
            }
            int persen = 0, potongan = 0;
            if (n.getInt(n.getColumnIndex("getfree")) != 0) {
                persen = 100;
                // On a free row the discount equals the whole line, so totalbaris is 0.
                potongan = harga * jumlah;
            } else {
                Cursor d = db.getDiskondate(idproduk, Utils.getDate(), Utils.getTimenoSecond());
                if (d.moveToFirst()) {
                    persen = d.getInt(d.getColumnIndex("discount"));
                    // A percent promo wins over a rupiah one. For example, price 15000, 3 items at
                    // 10 % gives 4500; percent 0 with nomdiscount 2000 gives 6000. Integer
                    // division drops any fraction of a rupiah.
                    potongan = persen > 0 ? harga * jumlah * persen / 100 : d.getInt(d.getColumnIndex("nomdiscount")) * jumlah;
                }
                d.close();
            }
            int totalbaris = harga * jumlah - potongan;
            subtotal += totalbaris;
            // simpantransaksi later writes the sale from these entries rather than from the cart
            // rows, so the prices shown are the prices recorded.
            notaList.add(new NameNota(n.getInt(n.getColumnIndex("id")), p.getBlob(p.getColumnIndex("image")), idproduk,
                    p.getString(p.getColumnIndex("nama")), n.getString(n.getColumnIndex("catatan")), jumlah, harga,
                    Utils.toRupiahRp(harga), Utils.toRupiahRp(totalbaris), p.getInt(p.getColumnIndex("stock")), persen, potongan));
            p.close();
        }
        n.close();
        // Tax is taken after the store discount. For example, subtotal 100000 with Diskon 10 and
        // Pajak 11 gives diskon 10000, pajak 90000 × 11 / 100 = 9900, and total 99900.
        diskon = subtotal * diskontoko / 100;
        pajak = (subtotal - diskon) * pajaktoko / 100;
        total = subtotal - diskon + pajak;
        notaAdapter.notifyDataSetChanged();

        ((TextView) findViewById(R.id.textsubtotal)).setText(getString(R.string.subtotal) + " " + Utils.toRupiahRp(subtotal));
        ((TextView) findViewById(R.id.textdiskon)).setText(getString(R.string.discount) + " " + diskontoko + "% " + Utils.toRupiahRp(diskon));
        ((TextView) findViewById(R.id.textpajak)).setText(getString(R.string.pajak) + " " + pajaktoko + "% " + Utils.toRupiahRp(pajak));
        ((TextView) findViewById(R.id.texttotal)).setText(getString(R.string.total) + " " + Utils.toRupiahRp(total));
        ((TextView) findViewById(R.id.textpelanggan)).setText(idpelanggan == 0 ? getString(R.string.pilih_pelanggan) : namapelanggan);
        ((TextView) findViewById(R.id.textmeja)).setText(idsavednota == 0 ? getString(R.string.nota_tersimpan) : namameja(idmeja));
    }

    /** Starts a new bill: no customer, no saved bill, no table. */
    private void barunota() {
        // Cart rows are untouched here. Each caller that wants an empty cart calls db.emptyNota
        // first.
        idpelanggan = 0;
        namapelanggan = "";
        idsavednota = 0;
        idmeja = 0;
        loadnota();
    }

    private String namameja(int meja) {
        // If the table row is missing, "#" plus its id is shown; for example, table 7 shows "#7".
        String nama = "#" + meja;
        Cursor c = db.getSatuMeja(meja);
        if (c.moveToFirst()) nama = c.getString(c.getColumnIndex("nama"));
        c.close();
        return nama;
    }

    private void editnota(NameNota nota) {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actioneditnota, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        EditText editjumlah = view.findViewById(R.id.editJumlah);
        EditText editcatatan = view.findViewById(R.id.editCatatan);
        editjumlah.setText(String.valueOf(nota.getJumlah()));
        editcatatan.setText(nota.getCatatan());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnhapusnota).setOnClickListener(v -> {
            db.hapusNota(nota.getIDNota());
            dialog.dismiss();
            loadnota();
        });
        view.findViewById(R.id.bsimpan).setOnClickListener(v -> {
            // An empty field, 0, a negative value or non-numeric text all give jumlah 0 or less,
            // which deletes the line.
            int jumlah = angka(editjumlah.getText().toString());
            if (jumlah <= 0) {
                db.hapusNota(nota.getIDNota());
            } else if (cukupstock(nota.getIdproduk(), jumlah, nota.getJumlah())) {
                db.editNota(nota.getIDNota(), editcatatan.getText().toString(), jumlah);
            } else {
                // When stock is short the dialog stays open with the values typed, beside the
                // out-of-stock dialog.
                return;
            }
            dialog.dismiss();
            loadnota();
        });
        dialog.show();
    }

    private void pilihpelanggan() {
        List<Integer> ids = new ArrayList<>();
        List<String> namas = new ArrayList<>();
        // Entry 0 is the general customer, with id 0 and an empty name, which brings back the
        // "pick customer" label.
        ids.add(0);
        namas.add(getString(R.string.pelanggan_umum));
        Cursor c = db.getPelanggan();
        while (c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("id")));
            namas.add(c.getString(c.getColumnIndex("pelanggan")));
        }
        c.close();
        new AlertDialog.Builder(this).setTitle(R.string.pilih_pelanggan)
                .setItems(namas.toArray(new String[0]), (d, i) -> {
                    idpelanggan = ids.get(i);
                    namapelanggan = i == 0 ? "" : namas.get(i);
                    // Prices are rebuilt with the chosen customer's prices.
                    loadnota();
                }).show();
    }

    // ---- saved bills and tables -----------------------------------------------------------

    /** Lists the free tables of every room; the one picked goes to aksi. */
    private void pilihmeja(Klik aksi) {
        List<Integer> ids = new ArrayList<>();
        List<String> namas = new ArrayList<>();
        Cursor r = db.getRuangs();
        while (r.moveToNext()) {
            // Rooms are walked one by one, with each room's tables inside. A table that has a row
            // in getMejaSavedNota is left out, so only free tables are offered.
            Cursor m = db.getMejas(r.getInt(r.getColumnIndex("id")));
            while (m.moveToNext()) {
                int id = m.getInt(m.getColumnIndex("id"));
                Cursor s = db.getMejaSavedNota(id);
                if (!s.moveToFirst()) {
                    ids.add(id);
                    namas.add(r.getString(r.getColumnIndex("nama")) + " - " + m.getString(m.getColumnIndex("nama")));
                }
                s.close();
            }
            m.close();
        }
        r.close();
        // With no free table, aksi is never called, so a save waiting on it does not happen.
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.tidak_ada_meja_kosong, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.pilih_meja)
                .setItems(namas.toArray(new String[0]), (d, i) -> aksi.klik(ids.get(i))).show();
    }

    /**
     * Saves the cart as a bill: back to its own bill when it was taken up, otherwise to a table
     * picked now (setting MejaPelanggan on) or without a table. With PrintDapur on, the kitchen
     * and table tickets print.
     */
    private void simpannota() {
        if (notaList.isEmpty()) {
            Toast.makeText(this, R.string.nota_kosong, Toast.LENGTH_SHORT).show();
        } else if (idsavednota != 0 || !mejapelanggan.matches("on")) {
            simpanmeja(idmeja);
        } else {
            pilihmeja(this::simpanmeja);
        }
    }

    private void simpanmeja(int meja) {
        // A new bill is inserted with the current time and totals. An existing bill is updated and
        // its items deleted, so lines removed from the cart disappear from it.
        int id = idsavednota;
        if (id == 0) {
            // The row id returned as a long is cast to int, and the tickets below use it.
            id = (int) db.addsavedNota(Utils.getDateTimeFull(), idpelanggan, namapelanggan, meja, subtotal, pajak, total);
        } else {
            db.editsavedNota(id, idpelanggan, namapelanggan, meja, subtotal, pajak, total);
            db.emptyitemSavedNota(id);
        }
        Cursor n = db.getNotas();
        while (n.moveToNext()) {
            // Every cart row is copied, free rows included, with their getfree promo id.
            db.additemsavednota(id, n.getInt(n.getColumnIndex("idproduk")), n.getString(n.getColumnIndex("catatan")),
                    n.getInt(n.getColumnIndex("getfree")), n.getInt(n.getColumnIndex("jumlah")));
        }
        n.close();
        // The cart is emptied before printing; the tickets read the saved bill by id, not the
        // cart.
        db.emptyNota();
        barunota();
        if (printdapur.matches("on") && !namaprinter.matches("")) {
            if (printerconnected == 1) {
                cetak(2, id);
                cetak(3, id);
            } else {
                // The bill's id goes in as idsaved, so Try again prints this bill's kitchen and
                // table tickets.
                errorprint(id, 0, 0, 0, "");
            }
        }
    }

    /** Lists the saved bills; the one picked is taken up into the cart. */
    private void pilihsavednota() {
        List<Integer> ids = new ArrayList<>();
        List<String> namas = new ArrayList<>();
        Cursor c = db.getSavedNota();
        while (c.moveToNext()) {
            int meja = c.getInt(c.getColumnIndex("meja"));
            String pelanggan = c.getString(c.getColumnIndex("pelanggan"));
            ids.add(c.getInt(c.getColumnIndex("id")));
            // Each label is the table name if any, the customer (a null one as ""), and the total.
            namas.add((meja != 0 ? namameja(meja) + " " : "") + (pelanggan == null ? "" : pelanggan) + " "
                    + Utils.toRupiahRp(c.getInt(c.getColumnIndex("total"))));
        }
        c.close();
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.tidak_ada_nota_tersimpan, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.nota_tersimpan)
                .setItems(namas.toArray(new String[0]), (d, i) -> ambilnota(ids.get(i))).show();
    }

    /** Takes a saved bill up into the cart, with its customer and table; free products are worked out again. */
    public void ambilnota(int id) {
        // If the bill row is missing, customer, table and idsavednota keep their values, and its
        // items are still read.
        Cursor s = db.getSatuSavedNota(id);
        if (s.moveToFirst()) {
            idpelanggan = s.getInt(s.getColumnIndex("idpelanggan"));
            namapelanggan = s.getString(s.getColumnIndex("pelanggan"));
            idmeja = s.getInt(s.getColumnIndex("meja"));
            // Once idsavednota is set, a later save updates this bill and paying deletes it.
            idsavednota = id;
        }
        s.close();
        Cursor i = db.getSavedItemNota(id);
        while (i.moveToNext()) {
            // Free rows are skipped. hitungfree, inside loadnota, adds them again from the bought
            // rows and the promos in force now.
            if (i.getInt(i.getColumnIndex("getfree")) == 0) {
                db.addNota(i.getInt(i.getColumnIndex("idproduk")), i.getString(i.getColumnIndex("catatan")),
                        i.getInt(i.getColumnIndex("jumlah")), 0);
            }
        }
        i.close();
        loadnota();
    }

    // ---- payment --------------------------------------------------------------------------

    private int shiftaktif() {
        // The first active shift row gives the id; with none, 0.
        Cursor s = db.getAktifShift();
        int id = s.moveToFirst() ? s.getInt(s.getColumnIndex("id")) : 0;
        s.close();
        return id;
    }

    private void bayar() {
        if (notaList.isEmpty()) {
            Toast.makeText(this, R.string.nota_kosong, Toast.LENGTH_SHORT).show();
            return;
        }
        // The cart rows stay in the database, since nothing is emptied before leaving.
        if (harusloginshift.matches("on") && shiftaktif() == 0) {
            // a sale needs an open shift: the cashier opens one first
            startActivity(new Intent(this, ShiftActivity.class));
            finish();
            return;
        }
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actionbayar, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.texttotalbayar)).setText(Utils.toRupiahRp(total));
        EditText edittunai = view.findViewById(R.id.edittunai);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btntunai).setOnClickListener(v -> {
            int tunai = angka(edittunai.getText().toString());
            // Cash below the total is refused with a field error and the dialog stays open. An
            // empty field parses to 0, which is refused unless the total is 0.
            if (tunai < total) {
                edittunai.setError(getString(R.string.uang_kurang));
                return;
            }
            // For example, a total of 99900 with 100000 in cash gives 100 change.
            int kembali = tunai - total;
            dialog.dismiss();
            // The sale is stored before selesai, so it is recorded whatever the printer does.
            selesai(simpantransaksi("Tunai", tunai), tunai, kembali, "Tunai");
        });
        view.findViewById(R.id.btnnontunai).setOnClickListener(v -> {
            // A non-cash payment records exactly the total, with no change.
            int bayar = total;
            dialog.dismiss();
            selesai(simpantransaksi("Non Tunai", bayar), bayar, 0, "Non Tunai");
        });
        dialog.show();
    }

    /**
     * Writes the sale (trxnota, one itemtrx per cart line with its price, cost price and discount,
     * the open shift and the table), lowers the product and ingredient stock with inventory log
     * rows, and empties the cart. With MultiDevice on, each product's stock goes through the cloud
     * (syncstockcloud).
     */
    private int simpantransaksi(String tipebayar, int bayar) {
        // Every non-digit is stripped from the joined date and time, so only their digits remain.
        String nomanual = (Utils.getDate() + Utils.getTime()).replaceAll("[^0-9]", "");
        // Shift 0 is written when no shift is open. The totals come from the last loadnota.
        int idtrx = (int) db.addtrxNota(shiftaktif(), nomanual, idpelanggan, namapelanggan, subtotal, diskon, pajak, total,
                tipebayar, bayar, idmeja, 0, 0);
        for (NameNota n : notaList) {
            Cursor p = db.getNameIncTrash(n.getIdproduk());
            p.moveToFirst();
            // Cost price and stock are read as they are at sale time; stock becomes the "before"
            // value in the log.
            int hpp = p.getInt(p.getColumnIndex("hpp"));
            int stock = p.getInt(p.getColumnIndex("stock"));
            p.close();
            int iditem = (int) db.idadditemtrx(idtrx, n.getIdproduk(), n.getCatatan(), n.getJumlah(), n.getHarga(), hpp, 1,
                    n.getDiskon(), n.getNomDiskon(), 0, 0);
            if (multidevice.matches("on")) {
                // With MultiDevice, only the item id is handed on. syncstockcloud reads the
                // product and quantity back from the stored itemtrx row.
                handler.post(new SyncStockRunnable(this, iditem));
            } else {
                // Local stock is lowered by the quantity; for example, 10 with 3 sold gives 7. The
                // result can go below zero.
                stockproduk(idtrx, iditem, n.getIdproduk(), n.getJumlah(), stock, stock - n.getJumlah(), false);
            }
            Cursor r = db.getResepProduk(n.getIdproduk());
            while (r.moveToNext()) {
                int idbahan = r.getInt(r.getColumnIndex("idbahan"));
                // Recipe quantity per unit times units sold; for example, 0.25 per item × 4 items
                // takes 1.0 off the ingredient.
                double pakai = r.getDouble(r.getColumnIndex("jumlah")) * n.getJumlah();
                double sebelum = r.getDouble(r.getColumnIndex("stock"));
                db.updateStockBahan(idbahan, sebelum - pakai);
                // The log row has product 0 and the ingredient id set, so it records an ingredient
                // movement with its before and after.
                db.addinventorylog(Utils.getDate(), Utils.getTime(), 0, idbahan, idtrx, iditem, getString(R.string.penjualan),
                        0, pakai, 0, sebelum, 0, sebelum - pakai, 0);
            }
            r.close();
        }
        // The cart is emptied only after every line is written.
        db.emptyNota();
        // Must be recorded before barunota clears idsavednota, since actionkembali reads it to
        // skip the tickets already printed at save.
        darisavednota = idsavednota != 0;
        // Deleting the paid saved bill frees its table for pilihmeja.
        if (darisavednota) db.emptySavedNota(idsavednota);
        barunota();
        loadrecent();
        // Reloads the grid so it shows the new stock, keeping the highlighted category, which
        // every entry carries.
        loadkategori(kategoriList.isEmpty() ? 0 : kategoriList.get(0).getSelected());
        // The sale id is returned to selesai for the receipt.
        return idtrx;
    }

    private void stockproduk(int idtrx, int iditem, int idproduk, int jumlah, int sebelum, int sesudah, boolean sync) {
        // sync true stores the cloud-derived stock through updateStockSync; otherwise updateStock
        // is used.
        if (sync) {
            db.updateStockSync(idproduk, sesudah);
        } else {
            db.updateStock(idproduk, sesudah);
        }
        // One product log row per line, with quantity, before and after, and ingredient 0.
        db.addinventorylog(Utils.getDate(), Utils.getTime(), idproduk, 0, idtrx, iditem, getString(R.string.penjualan),
                jumlah, 0, sebelum, 0, sesudah, 0, 0);
    }

    /**
     * MultiDevice: the sold quantity comes off the cloud's stock (checkstock69), which is sent
     * back (updatestock69) and kept locally as synced; any failure falls back to the local stock.
     * Runs on a worker thread, which waits for the line before it to be answered.
     */
    public void syncstockcloud(int iditem) {
        // Blocks until the previous line releases. Each path below releases exactly once: missing
        // item, no cloud id, the update's answer, or the fallback after a failed check.
        syncstock.acquireUninterruptibly();
        Cursor i = db.getSatuItemTrx(iditem);
        // An item row that is not found leaves the stock untouched.
        if (!i.moveToFirst()) {
            i.close();
            syncstock.release();
            return;
        }
        final int idtrx = i.getInt(i.getColumnIndex("idtrx"));
        final int idproduk = i.getInt(i.getColumnIndex("idproduk"));
        final int jumlah = i.getInt(i.getColumnIndex("jumlah"));
        i.close();
        Cursor p = db.getNameIncTrash(idproduk);
        p.moveToFirst();
        final int cid = p.getInt(p.getColumnIndex("idcloud"));
        final int stock = p.getInt(p.getColumnIndex("stock"));
        p.close();
        // A product with no cloud id (0) is handled locally, like MultiDevice off.
        if (cid == 0) {
            stockproduk(idtrx, iditem, idproduk, jumlah, stock, stock - jumlah, false);
            syncstock.release();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyhash", EncUtil.keyhash);
        params.put("uid", UID);
        params.put("idtoko", TokoID);
        params.put("idproduk", String.valueOf(cid));
        // The reply arrives asynchronously, and the permit stays held until it is handled.
        kirim("https://shop-sync.example/appsync/checkstock69.php", params, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    // The cloud's stock minus the quantity; for example, cloud 12 with 3 sold
                    // gives 9, which is both sent and stored. The local stock only serves as the
                    // log's "before".
                    int baru = obj.getInt("stock") - jumlah;
                    Map<String, String> update = new HashMap<>(params);
                    update.remove("idproduk");
                    update.put("cid", String.valueOf(cid));
                    update.put("stock", String.valueOf(baru));
                    // The permit is released only when the update answers, or when its error gives
                    // "". The next line's check therefore sees this line's new stock.
                    kirim("https://shop-sync.example/appsync/updatestock69.php", update, jawab -> syncstock.release());
                    // The local stock and log are written right away, without waiting for the
                    // update's reply.
                    stockproduk(idtrx, iditem, idproduk, jumlah, stock, baru, true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback is the same as for a product with no cloud id.
            stockproduk(idtrx, iditem, idproduk, jumlah, stock, stock - jumlah, false);
            syncstock.release();
        });
    }

    /**
     * Called with the response text, or "" on a network error.
     */
    interface Jawaban {
        void jawab(String response);
    }

    /** A Volley POST sent once, without retry; a network error answers "" to jawaban. */
    private void kirim(String url, Map<String, String> params, Jawaban jawaban) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (jawaban != null) jawaban.jawab(response);
                },
                error -> {
                    if (jawaban != null) jawaban.jawab("");
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The params map is sent as the POST form fields.
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /** After the sale: with no printer set it says so; a printer set but not connected gets the error dialog first. */
    private void selesai(int idtrx, int inputtunai, int kembali, String paymenttipe) {
        // With no printer set, a toast appears and the change dialog follows at once.
        if (namaprinter.matches("")) {
            Toast.makeText(this, R.string.printer_belum_diatur, Toast.LENGTH_SHORT).show();
            actionkembali(idtrx, inputtunai, kembali, paymenttipe);
        } else if (printerconnected != 1) {
            // idsaved 0 makes Try again print the receipt and the change.
            errorprint(0, idtrx, inputtunai, kembali, paymenttipe);
        } else {
            actionkembali(idtrx, inputtunai, kembali, paymenttipe);
        }
    }

    /**
     * Shows the amount paid and the change. With the printer connected the receipt prints, and
     * with PrintDapur on a sale not from a saved bill also prints its kitchen and table tickets.
     */
    public void actionkembali(int idtrx, int inputtunai, int kembali, String paymenttipe) {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actionkembali, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.textkembali)).setText(getString(R.string.pembayaran_berhasil_terima_kasih) + "\n"
                + paymenttipe + " " + Utils.toRupiahRp(inputtunai) + "\n" + getString(R.string.kembali) + " " + Utils.toRupiahRp(kembali));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnselesai).setOnClickListener(v -> dialog.dismiss());
        // Print prints the receipt again each time it is tapped.
        view.findViewById(R.id.btnprint).setOnClickListener(v -> cetak(1, idtrx));
        dialog.show();
        // Automatic printing only happens when already connected. A sale from a saved bill skips
        // the tickets, since they printed when it was saved.
        if (printerconnected == 1) {
            cetak(1, idtrx);
            if (printdapur.matches("on") && !darisavednota) {
                // Jobs 5 and 4 are the sale's kitchen and table tickets, built from the
                // transaction rather than a saved bill.
                cetak(5, idtrx);
                cetak(4, idtrx);
            }
        }
    }

    /** Runs one PrintRunnable job (1 receipt, 2/5 kitchen, 3/4 table) behind a progress dialog. */
    private void cetak(int action, int id) {
        // Each job gets its own progress dialog, which is handed to PrintRunnable.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(this));
        dialog.show();
        // Jobs run in posting order on the handler, so the receipt comes before the tickets.
        handler.post(new PrintRunnable(this, action, id, dialog));
    }

    /**
     * The printer is set but not connected. Cancel goes on without printing; Try again connects
     * and then prints: with idsaved 0 the receipt and change (PrintKembaliRunnable), otherwise the
     * kitchen and table tickets of that saved bill.
     */
    private void errorprint(int idsaved, int idtrx, int inputtunai, int kembali, String paymenttipe) {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actionerrorprint, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) view.findViewById(R.id.errortext)).setText(R.string.printer_tidak_terhubung);
        final LinearLayout l1 = view.findViewById(R.id.layouterrorprint);
        final ProgressBar l2 = view.findViewById(R.id.layoutprogress);
        ImageButton btnCancel = view.findViewById(R.id.btnCancel);
        CardView btnTryAgain = view.findViewById(R.id.btntryagain);
        // Cancel on a sale still shows the change dialog without printing. For a saved bill it
        // only closes.
        btnCancel.setOnClickListener(v -> handler.post(idsaved == 0
                ? new ActionKembaliRunnable(this, dialog, idtrx, inputtunai, kembali, paymenttipe)
                : new DismissDialogRunnable(this, dialog)));
        btnTryAgain.setOnClickListener(v -> {
            // The error message is swapped for the progress bar while connecting.
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            // the connection is made off the main thread, then the print job checks it on it
            new Thread(() -> {
                // Runs synchronously on this new thread, so the post below happens only after the
                // connect attempt ends.
                new BluetoothConnectRunnable2(this).run();
                if (idsaved == 0) {
                    handler.post(new PrintKembaliRunnable(this, dialog, idtrx, inputtunai, kembali, paymenttipe, l1, l2));
                } else {
                    handler.post(() -> {
                        // Checks the flag the attempt left. If it failed, the error message and
                        // buttons come back for another try.
                        if (printerconnected == 1) {
                            cetak(2, idsaved);
                            cetak(3, idsaved);
                            // Posted after the two print jobs are queued, so the dialog closes
                            // after they run.
                            handler.post(new DismissDialogRunnable2(this, dialog));
                        } else {
                            l1.setVisibility(View.VISIBLE);
                            l2.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        });
        dialog.show();
    }

    // ---- printer --------------------------------------------------------------------------

    /** Takes the bonded device named as the setting namaprinter. */
    public void findBT() {
        // With no name set, nothing happens and mmDevice keeps its value.
        if (namaprinter.matches("")) return;
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The enable request is started, and the search below goes on without waiting for its
            // result.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // The name must match exactly and the first match is taken. With none, mmDevice stays
            // as before, null at first.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName().equals(namaprinter)) {
                    mmDevice = device;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBT() throws IOException {
        BluetoothSocket socket = null;
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            // Any earlier socket is closed before a new one is made.
            if (mmSocket != null) mmSocket.close();
            socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Stored before connect(), so onDestroy can close it even while it is connecting.
            mmSocket = socket;
            socket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            // The flag is set only after the stream is obtained.
            printerconnected = 1;
            synchronized (this) {
                if (destroyed) {
                    socket.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null mmDevice, clears the flag and closes the half-made
            // socket.
            printerconnected = 0;
            try {
                if (socket != null) socket.close();
            } catch (IOException ce) {
                ce.printStackTrace();
            }
        }
    }

    public void sendData58(int idtrx, int cetakulang) throws IOException {
        // A 58 mm printer prints 32 columns, and sendData80 prints 48 for 80 mm.
        cetaknota(idtrx, cetakulang, 32);
    }

    public void sendData80(int idtrx, int cetakulang) throws IOException {
        cetaknota(idtrx, cetakulang, 48);
    }

    /**
     * The receipt at lebar columns, written by DetailTransaksiActivity.cetaknota. The first print
     * (cetakulang 0) opens the cash drawer when LaciUang is on.
     */
    private void cetaknota(int idtrx, int cetakulang, int lebar) throws IOException {
        try {
            DetailTransaksiActivity.cetaknota(db, mmOutputStream, idtrx, lebar);
            if (cetakulang == 0 && laciuang.matches("on")) {
                // ESC p 0: the pulse that opens the cash drawer
                mmOutputStream.write(new byte[]{27, 112, 0, 25, (byte) 250});
            }
        } catch (NullPointerException e) {
            // no printer stream
            e.printStackTrace();
        }
    }

    /** Kitchen ticket of a saved bill. */
    public void sendDapur58(int idsavednota) {
        // Each ticket method hands tiket two new cursors, which tiket closes.
        tiket(getString(R.string.dapur), db.getSatuSavedNota(idsavednota), db.getSavedItemNota(idsavednota), false);
    }

    /** Kitchen ticket of a sale. */
    public void sendDapur58trx(int idtrx) {
        tiket(getString(R.string.dapur), db.getsatuTrx(idtrx), db.getItemTrxNota(idtrx), false);
    }

    /** Table ticket of a saved bill. */
    public void sendMeja58(int idsavednota) {
        tiket(getString(R.string.meja), db.getSatuSavedNota(idsavednota), db.getSavedItemNota(idsavednota), true);
    }

    /** Table ticket of a sale. */
    public void sendMeja58trx(int idtrx) {
        tiket(getString(R.string.meja), db.getsatuTrx(idtrx), db.getItemTrxNota(idtrx), true);
    }

    /** A 58 mm ticket: title, table, customer, time, "jumlah x name" lines with notes, and the total on the table ticket. */
    private void tiket(String judul, Cursor nota, Cursor item, boolean dengantotal) {
        try {
            // A missing bill or sale prints nothing, and the finally block still closes both
            // cursors.
            if (!nota.moveToFirst()) return;
            mmOutputStream.write(DetailShiftActivity.Formatter.centerAlign());
            mmOutputStream.write(DetailShiftActivity.Formatter.hurufbesar());
            DetailTransaksiActivity.tulisbaris(mmOutputStream, judul);
            mmOutputStream.write(new DetailShiftActivity.Formatter().get());
            mmOutputStream.write(DetailShiftActivity.Formatter.leftAlign());
            int meja = nota.getInt(nota.getColumnIndex("meja"));
            if (meja != 0) DetailTransaksiActivity.tulisbaris(mmOutputStream, getString(R.string.meja) + " : " + namameja(meja));
            String pelanggan = nota.getString(nota.getColumnIndex("pelanggan"));
            if (pelanggan != null) DetailTransaksiActivity.tulisbaris(mmOutputStream, pelanggan);
            DetailTransaksiActivity.tulisbaris(mmOutputStream, Utils.getDate() + " " + Utils.getTime());
            // The separator is always 32 columns, whatever the PrinterSize setting.
            DetailTransaksiActivity.tulisbaris(mmOutputStream, DetailTransaksiActivity.garis('=', 32));
            while (item.moveToNext()) {
                DetailTransaksiActivity.tulisbaris(mmOutputStream, item.getInt(item.getColumnIndex("jumlah")) + " x "
                        + namaproduk(item.getInt(item.getColumnIndex("idproduk"))));
                String catatan = item.getString(item.getColumnIndex("catatan"));
                // The note is printed as an indented line, only when it is non-empty.
                if (catatan != null && !catatan.matches("")) DetailTransaksiActivity.tulisbaris(mmOutputStream, "  (" + catatan + ")");
            }
            if (dengantotal) {
                DetailTransaksiActivity.tulisbaris(mmOutputStream, DetailTransaksiActivity.garis('-', 32));
                DetailTransaksiActivity.tulisbaris(mmOutputStream, Utils.leftRightAlign(getString(R.string.total),
                        Utils.toRupiahRp(nota.getInt(nota.getColumnIndex("total"))), 32));
            }
            // Three blank lines feed the paper before the cut.
            mmOutputStream.write("\n\n\n".getBytes());
            mmOutputStream.write(DetailShiftActivity.Formatter.feedpappercut());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing, including a stream that was never opened, shows the "not
            // connected" toast.
            Toast.makeText(this, R.string.printer_tidak_terhubung, Toast.LENGTH_LONG).show();
        } finally {
            nota.close();
            item.close();
        }
    }

    private String namaproduk(int idproduk) {
        Cursor p = db.getNameIncTrash(idproduk);
        // Trashed products are still named; a product that is not found prints an empty name.
        String nama = p.moveToFirst() ? p.getString(p.getColumnIndex("nama")) : "";
        p.close();
        return nama;
    }

    // ---- menu -----------------------------------------------------------------------------

    /**
     * The logged-in cashier is the open shift's cashier; with no cashiers, or no open shift,
     * everything is open. DetailTransaksiActivity asks it for arefund.
     */
    static boolean boleh(DatabaseHelper db, String kolom) {
        Cursor s = db.getAktifShift();
        // The cashier is taken from the open shift. A null column, no shift, or a shift with
        // kasirid 0 allows everything.
        int kasirid = s.moveToFirst() ? s.getInt(s.getColumnIndex("kasirid")) : 0;
        s.close();
        if (kolom == null || kasirid == 0) return true;
        Cursor k = db.getSatuKasir(kasirid);
        // A cashier row that is missing also allows; otherwise the column must hold exactly 1.
        boolean boleh = !k.moveToFirst() || k.getInt(k.getColumnIndex(kolom)) == 1;
        k.close();
        return boleh;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuhome, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputed each time the menu is prepared, so a new shift's cashier sees their own
        // entries.
        for (int i = 0; i < MENU.length; i++) {
            menu.findItem(MENU[i]).setVisible(boleh(db, KOLOM[i]));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (int i = 0; i < MENU.length; i++) {
            // MENU holds each id once, so at most one entry matches.
            if (MENU[i] != item.getItemId()) continue;
            if (LAYAR[i] == null) {
                logoutpopup();
            } else {
                startActivity(new Intent(this, LAYAR[i]));
                // Settings and Shift come back by starting this screen again
                if (LAYAR[i] == SettingsActivity.class || LAYAR[i] == ShiftActivity.class) finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logoutpopup() {
        final Dialog dialoglogout = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.actionlogout, null);
        dialoglogout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialoglogout.setContentView(view);
        dialoglogout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialoglogout.dismiss());
        view.findViewById(R.id.btnbatal).setOnClickListener(v -> dialoglogout.dismiss());
        view.findViewById(R.id.btnlanjut).setOnClickListener(v -> {
            // as in Settings: local only, the database is cleared and the login screen opens
            db.logoutcleardb();
            dialoglogout.dismiss();
            // finish keeps Back from returning to the cashier screen after logout.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        dialoglogout.show();
    }
}
