package com.welrivio.welrivio;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Shows one sale (int extra idtransaksi, the local trxnota id) with its lines, refunds it with a
 * reason, and reprints its receipt on the paired Bluetooth printer. The receipt itself is written
 * by cetaknota, which LaporanActivity prints through as well.
 */
public class DetailTransaksiActivity extends AppCompatActivity {

    int idtransaksi = 0;
    int total = 0;
    String printersize = "58";
    private DatabaseHelper db;
    private List<NamePenjualanDetail> names;

    // printer bluetooth
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idtransaksi = extras.getInt("idtransaksi");
        }

        RecyclerView listViewNames = (RecyclerView) findViewById(R.id.listViewNamestrxdetail);
        listViewNames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        CardView btnprint = (CardView) findViewById(R.id.btnprint);
        CardView btnrefund = (CardView) findViewById(R.id.btnrefund);
        btnprint.setOnClickListener(v -> printnota());
        btnrefund.setOnClickListener(v -> refund());

        loadnames();

        // printer
        AsyncTask.execute(new FindAndOpenBtRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            closeBT();
        }
    }

    // fungsi load data transaksi
    public void loadnames() {
        TextView textnonota = (TextView) findViewById(R.id.textnonota);
        TextView texttanggal = (TextView) findViewById(R.id.texttanggal);
        TextView textpelanggan = (TextView) findViewById(R.id.textpelanggan);
        TextView texttotal = (TextView) findViewById(R.id.texttotal);
        TextView textrefund = (TextView) findViewById(R.id.textrefund);
        CardView btnrefund = (CardView) findViewById(R.id.btnrefund);
        RecyclerView listViewNames = (RecyclerView) findViewById(R.id.listViewNamestrxdetail);

        // No PrinterSize row means 58 mm, as the settings screen shows it.
        String ukuran = ambilSetting(db, "PrinterSize");
        printersize = ukuran.matches("") ? "58" : ukuran;

        String nomanual = "", tanggal = "";
        int refund = 0;
        Cursor trx = db.getsatuTrx(idtransaksi);
        if (trx.moveToFirst()) {
            nomanual = trx.getString(trx.getColumnIndex("nomanual"));
            tanggal = trx.getString(trx.getColumnIndex("tanggal")) + " " + trx.getString(trx.getColumnIndex("waktu"));
            total = trx.getInt(trx.getColumnIndex("total"));
            refund = trx.getInt(trx.getColumnIndex("refund"));
            textpelanggan.setText(trx.getString(trx.getColumnIndex("pelanggan")));
        }
        trx.close();
        textnonota.setText(nomanual);
        texttanggal.setText(tanggal);
        texttotal.setText(Utils.toRupiahRp(total));

        // A refunded sale shows its reason.
        textrefund.setVisibility(View.GONE);
        Cursor ref = db.getRefund(idtransaksi);
        if (ref.moveToFirst()) {
            textrefund.setVisibility(View.VISIBLE);
            textrefund.setText(getString(R.string.refund_transaksi) + " : " + ref.getString(ref.getColumnIndex("alasan")));
        }
        ref.close();

        // The cashier on the active shift needs arefund; with no active shift the button stays,
        // as the inventory card does in ProdukDetailActivity. A sale is refunded only once.
        btnrefund.setVisibility((refund == 0 && HomeActivity.boleh(db, "arefund")) ? View.VISIBLE : View.GONE);

        names.clear();
        names.addAll(loaditem(db, idtransaksi, nomanual, tanggal));
        listViewNames.setAdapter(new PenjualanDetailAdapter(names));
    }

    /**
     * The lines of sale idtrx with their product names; nonota and tanggal are carried on each
     * row for PenjualanDetailAdapter. total holds the line's harga as the sale stored it.
     */
    static List<NamePenjualanDetail> loaditem(DatabaseHelper db, int idtrx, String nonota, String tanggal) {
        List<NamePenjualanDetail> list = new ArrayList<>();
        Cursor cursor = db.getItemTrxNota(idtrx);
        if (cursor.moveToFirst()) {
            do {
                // A product with no row (or a deleted one) gets an empty name.
                String namaproduk = "";
                Cursor produk = db.getName(cursor.getInt(cursor.getColumnIndex("idproduk")));
                if (produk.moveToFirst()) {
                    namaproduk = produk.getString(produk.getColumnIndex("nama"));
                }
                produk.close();
                list.add(new NamePenjualanDetail(cursor.getInt(cursor.getColumnIndex("id")), nonota, tanggal, namaproduk,
                        cursor.getInt(cursor.getColumnIndex("jumlah")), cursor.getString(cursor.getColumnIndex("catatan")),
                        cursor.getInt(cursor.getColumnIndex("discount")), cursor.getInt(cursor.getColumnIndex("nomdiscount")),
                        cursor.getInt(cursor.getColumnIndex("harga")), cursor.getInt(cursor.getColumnIndex("refund"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // The value of a setting, the last row winning as elsewhere; "" when there is none.
    static String ambilSetting(DatabaseHelper db, String setting) {
        String value = "";
        Cursor cursor = db.getSetting(setting);
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(cursor.getColumnIndex("value"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return value;
    }

    // dialog refund
    private void refund() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.action_refund, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText alasan = (EditText) view.findViewById(R.id.alasan);
        CardView simpan = (CardView) view.findViewById(R.id.bsimpan);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);

        simpan.setOnClickListener(v -> {
            String salasan = alasan.getText().toString();
            if (salasan.matches("")) {
                alasan.setError(getString(R.string.harus_diisi));
            } else {
                // The whole sale is refunded: the refund row and the sale hold its total, and
                // each line is marked. Status 0 leaves them for the next sync.
                db.addRefund(idtransaksi, Utils.getDate(), Utils.getTime(), total, salasan, 0);
                db.updateTransaksiRefund(idtransaksi, total);
                for (NamePenjualanDetail n : names) {
                    db.updateitemTransaksiRefund(n.getId(), 1);
                }
                new DismissAndReloadRunnable(DetailTransaksiActivity.this, dialog).run();
            }
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    // dialog cetak nota
    private void printnota() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(this));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The 100 ms delay lets the progress show before the receipt goes out on the UI thread.
        new Handler().postDelayed(new PrintReceiptRunnable(this, idtransaksi, dialog), 100);
    }

    // fungsi close bluetooth
    public void closeBT() {
        try {
            if (mmOutputStream != null) {
                mmOutputStream.close();
            }
            mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fungsi cari printer bluetooth: the bonded device named in the setting namaprinter
    public void findBT() {
        String namaprinter = ambilSetting(db, "namaprinter");
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                if (namaprinter.equals(device.getName())) {
                    mmDevice = device;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fungsi koneksi bluetooth
    public void openBT() throws IOException {
        try {
            // With no printer found nothing is opened; printing then shows the error dialog.
            if (mmDevice != null) {
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
                if (mmSocket != null) {
                    mmSocket.close();
                }
                BluetoothSocket socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                mmSocket = socket;
                try {
                    socket.connect();
                } catch (IOException e) {
                    socket.close();
                    throw e;
                }
                mmOutputStream = mmSocket.getOutputStream();
                synchronized (this) {
                    if (destroyed) {
                        closeBT();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fungsi print nota 58mm
    public void sendData58(int idtrx) throws IOException {
        try {
            cetaknota(db, mmOutputStream, idtrx, 32);
        } catch (Exception e) {
            e.printStackTrace();
            errorprint("Printer tidak terdeteksi", idtrx);
        }
    }

    // fungsi print nota 80mm
    public void sendData80(int idtrx) throws IOException {
        try {
            cetaknota(db, mmOutputStream, idtrx, 48);
        } catch (Exception e) {
            e.printStackTrace();
            errorprint("Printer tidak terdeteksi", idtrx);
        }
    }

    /**
     * Writes the receipt of sale idtrx to out with ESC/POS bytes, lebar columns wide: 32 for
     * 58 mm paper, 48 for 80 mm. With no printer connected out is null and the first write throws
     * NullPointerException, which the callers turn into the error dialog. HomeActivity prints its
     * sales through this too.
     */
    static void cetaknota(DatabaseHelper db, OutputStream out, int idtrx, int lebar) throws IOException {
        String nomanual = "", tanggal = "", waktu = "", pelanggan = "", tipebayar = "";
        int subtotal = 0, diskon = 0, pajak = 0, totalnota = 0, bayar = 0;
        Cursor trx = db.getsatuTrx(idtrx);
        if (trx.moveToFirst()) {
            nomanual = trx.getString(trx.getColumnIndex("nomanual"));
            tanggal = trx.getString(trx.getColumnIndex("tanggal"));
            waktu = trx.getString(trx.getColumnIndex("waktu"));
            pelanggan = trx.getString(trx.getColumnIndex("pelanggan"));
            tipebayar = trx.getString(trx.getColumnIndex("tipebayar"));
            subtotal = trx.getInt(trx.getColumnIndex("subtotal"));
            diskon = trx.getInt(trx.getColumnIndex("discount"));
            pajak = trx.getInt(trx.getColumnIndex("pajak"));
            totalnota = trx.getInt(trx.getColumnIndex("total"));
            bayar = trx.getInt(trx.getColumnIndex("bayar"));
        }
        trx.close();

        out.write(DetailShiftActivity.Formatter.centerAlign());
        out.write(new DetailShiftActivity.Formatter().bold().height().get());
        out.write((ambilSetting(db, "NamaToko") + "\n").getBytes());
        out.write(new DetailShiftActivity.Formatter().get());
        tulisbaris(out, ambilSetting(db, "Alamat"));
        tulisbaris(out, ambilSetting(db, "NoToko"));
        out.write(DetailShiftActivity.Formatter.leftAlign());
        // the number on its own line: with the date and time it passes 32 columns
        tulisbaris(out, nomanual);
        tulisbaris(out, Utils.leftRightAlign(tanggal, waktu, lebar));
        if (pelanggan != null) {
            tulisbaris(out, pelanggan);
        }
        tulisbaris(out, garis('=', lebar));
        for (NamePenjualanDetail n : loaditem(db, idtrx, nomanual, tanggal)) {
            // total holds the line's harga, the price of one
            tulisbaris(out, n.getNamaProduk());
            tulisbaris(out, Utils.leftRightAlign(n.getJumlah() + " x " + Utils.toRupiah(n.getTotal()),
                    Utils.toRupiah(n.getJumlah() * n.getTotal()), lebar));
            if (n.getNomDiskon() != 0) {
                tulisbaris(out, Utils.leftRightAlign("  Disc " + n.getDiskon() + "%",
                        "-" + Utils.toRupiah(n.getNomDiskon()), lebar));
            }
        }
        tulisbaris(out, garis('-', lebar));
        tulisbaris(out, Utils.leftRightAlign("Subtotal", Utils.toRupiah(subtotal), lebar));
        if (diskon != 0) {
            tulisbaris(out, Utils.leftRightAlign("Diskon", "-" + Utils.toRupiah(diskon), lebar));
        }
        if (pajak != 0) {
            tulisbaris(out, Utils.leftRightAlign("Pajak", Utils.toRupiah(pajak), lebar));
        }
        out.write(new DetailShiftActivity.Formatter().bold().get());
        tulisbaris(out, Utils.leftRightAlign("Total", Utils.toRupiahRp(totalnota), lebar));
        out.write(new DetailShiftActivity.Formatter().get());
        tulisbaris(out, Utils.leftRightAlign("Bayar " + tipebayar, Utils.toRupiah(bayar), lebar));
        tulisbaris(out, Utils.leftRightAlign("Kembali", Utils.toRupiah(bayar - totalnota), lebar));
        tulisbaris(out, garis('-', lebar));

        out.write(DetailShiftActivity.Formatter.centerAlign());
        tulisbaris(out, ambilSetting(db, "Footer"));
        String[][] sosial = {{"Instagram : ", "InstagramNota"}, {"Facebook : ", "FacebookNota"},
                {"Twitter : ", "TwitterNota"}, {"", "WebsiteNota"}};
        for (String[] s : sosial) {
            String akun = ambilSetting(db, s[1]);
            if (!akun.matches("")) {
                tulisbaris(out, s[0] + akun);
            }
        }
        out.write("\n\n\n".getBytes());
        out.write(DetailShiftActivity.Formatter.feedpappercut());
    }

    // One line of text; an empty text prints nothing. HomeActivity's tickets use these too.
    static void tulisbaris(OutputStream out, String text) throws IOException {
        if (!text.matches("")) {
            out.write((text + "\n").getBytes());
        }
    }

    // lebar times c
    static String garis(char c, int lebar) {
        return new String(new char[lebar]).replace('\0', c);
    }

    // dialog eror koneksi printer
    private void errorprint(String err, int idtrx) {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.actionerrorprint, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView errortext = (TextView) view.findViewById(R.id.errortext);
        LinearLayout layouterror = (LinearLayout) view.findViewById(R.id.layouterrorprint);
        ProgressBar layoutprogress = (ProgressBar) view.findViewById(R.id.layoutprogress);
        ImageButton btncancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView btntryagain = (CardView) view.findViewById(R.id.btntryagain);

        errortext.setText(err);
        btncancel.setOnClickListener(v -> dialog.dismiss());

        // try again: find and open the printer off the main thread, then print on it.
        btntryagain.setOnClickListener(v -> {
            layouterror.setVisibility(View.GONE);
            layoutprogress.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            AsyncTask.execute(() -> {
                new FindAndOpenBtRunnable(this).run();
                handler.post(new PrintReceiptRunnable(this, idtrx, dialog));
            });
        });

        dialog.show();
    }
}
