/*
 * onCreate reads the printer size, sets the default date range, fills the sales list and starts a
 * background printer lookup. The date filter and receipt search dialogs both refill the same list
 * through loadNames. Tapping a row calls loaddetail, which fills the detail panel and points the
 * print button at that sale. The Bluetooth fields are shared by findBT, openBT, closeBT and the
 * runnables handed this activity. The destroyed flag, read and written under the activity's lock,
 * makes a connection that completes after onDestroy close itself.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Transaction report: the sales between two dates (or found by receipt number), one sale's lines
 * and a reprint of its receipt on the paired Bluetooth printer.
 */
public class LaporanActivity extends AppCompatActivity {
    private ListView listViewNames;
    /**
     * Backs the list adapter and the row click listener, which indexes it by position; loadNames
     * clears and refills it before setting a new adapter, so the two stay in step.
     */
    private List<NameTransaksi> names;
    private DatabaseHelper db;
    /**
     * The range as yyyy-MM-dd strings passed to cariLapTrx; a receipt search leaves them as they
     * are, so the next date dialog reopens with the last range.
     */
    String stanggaldari, stanggalsampai;
    TextView texttanggal;
    CardView nodata;
    String printersize = "58";
    // 1 once openBT reached the printer, read by PrintStatusRunnable after a retry
    int printerconnected = 0;

    /**
     * Connection state: findBT sets mmDevice, openBT sets mmSocket and mmOutputStream, closeBT
     * closes the latter two, and sendData58/sendData80 write to mmOutputStream.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    /**
     * Set only in onDestroy; openBT checks it under the same lock once connected.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();
        listViewNames = (ListView) findViewById(R.id.listViewNames);
        texttanggal = (TextView) findViewById(R.id.texttanggal);
        ImageButton filtertanggal = (ImageButton) findViewById(R.id.imageButton);
        nodata = (CardView) findViewById(R.id.nodata);
        RecyclerView listdetail = (RecyclerView) findViewById(R.id.listViewNamestrxdetail);
        listdetail.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // No PrinterSize row means 58 mm, as the settings screen shows it.
        String ukuran = DetailTransaksiActivity.ambilSetting(db, "PrinterSize");
        printersize = ukuran.matches("") ? "58" : ukuran;

        // Default range runs from the first day of the current month to today.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        // Formatted before the calendar moves, so it keeps today; on the 17th of a month the range
        // becomes the 1st to the 17th of that month. Locale.US keeps Western digits whatever the
        // device language.
        stanggalsampai = df.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        stanggaldari = df.format(cal.getTime());
        texttanggal.setText(getString(R.string.tanggal) + " " + stanggaldari + " - " + stanggalsampai);
        // Fills the list at once so the screen is not empty before any filter is chosen.
        loadNames(db.cariLapTrx("", "", "", stanggaldari, stanggalsampai));

        filtertanggal.setOnClickListener(view -> filtertanggal());

        // printer
        AsyncTask.execute(new FindAndOpenBtRunnable2(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cari_transaksi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.caritransaksi) {
            caripopup();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Setting the flag and closing together under the lock means an openBT on another thread
        // either finishes before this closeBT runs, or sees the flag afterwards and closes its own
        // socket.
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            closeBT();
        }
    }

    // fungsi load data transaksi
    private void loadNames(Cursor cursor) {
        // Closes the cursor it is given, so each caller passes a fresh one.
        TextView grandtotal = (TextView) findViewById(R.id.textGrandTotal);
        names.clear();
        // Sums total minus refund per row: a 50,000 sale fully refunded adds 0, one with no refund
        // adds 50,000.
        int total = 0;
        if (cursor.moveToFirst()) {
            nodata.setVisibility(View.GONE);
            do {
                int totaltrx = cursor.getInt(cursor.getColumnIndex("total"));
                int refund = cursor.getInt(cursor.getColumnIndex("refund"));
                // Refunded amounts are left out of the total, as in LapLabaRugiActivity.
                total += totaltrx - refund;
                names.add(new NameTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("tanggal")) + " " + cursor.getString(cursor.getColumnIndex("waktu")),
                        cursor.getString(cursor.getColumnIndex("nomanual")), cursor.getString(cursor.getColumnIndex("pelanggan")),
                        totaltrx, refund));
            } while (cursor.moveToNext());
        } else {
            // With no rows the placeholder card shows, the grand total reads 0 and the adapter
            // below is set on an empty list.
            nodata.setVisibility(View.VISIBLE);
        }
        cursor.close();
        grandtotal.setText(Utils.toRupiahRp(total));

        listViewNames.setAdapter(new ArrayAdapter<NameTransaksi>(this, R.layout.name_laporan, names) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Inflates a new row on each call rather than reusing convertView.
                View view = getLayoutInflater().inflate(R.layout.name_laporan, parent, false);
                NameTransaksi n = names.get(position);
                ((TextView) view.findViewById(R.id.textNoNota)).setText(n.getNoNota());
                ((TextView) view.findViewById(R.id.texttanggal)).setText(n.getTanggal());
                ((TextView) view.findViewById(R.id.textpelanggan)).setText(n.getPelanggan());
                ((TextView) view.findViewById(R.id.texttotal)).setText(Utils.toRupiahRp(n.getTotal()));
                // The cancelled mark shows for any nonzero refund, partial or full.
                view.findViewById(R.id.statusbatal).setVisibility(n.getRefund() != 0 ? View.VISIBLE : View.GONE);
                return view;
            }
        });
        // Passes the sale's stored id, not the list position, to loaddetail.
        listViewNames.setOnItemClickListener((parent, view, position, id) -> loaddetail(names.get(position).getId()));
    }

    // fungsi detail transaksi
    public void loaddetail(int idtrans) {
        // Header values come from getsatuTrx and the line items from
        // DetailTransaksiActivity.loaditem; if no row matches, number and date stay empty and the
        // total 0, but the panel is still shown.
        LinearLayout layoutdetail = (LinearLayout) findViewById(R.id.layoutdetail);
        TextView textnonota = (TextView) findViewById(R.id.textnonota);
        TextView totaldetail = (TextView) findViewById(R.id.totaldetail);
        RecyclerView listdetail = (RecyclerView) findViewById(R.id.listViewNamestrxdetail);
        CardView btnprint = (CardView) findViewById(R.id.btnprint);

        String nomanual = "", tanggal = "";
        int total = 0;
        Cursor trx = db.getsatuTrx(idtrans);
        if (trx.moveToFirst()) {
            nomanual = trx.getString(trx.getColumnIndex("nomanual"));
            tanggal = trx.getString(trx.getColumnIndex("tanggal")) + " " + trx.getString(trx.getColumnIndex("waktu"));
            total = trx.getInt(trx.getColumnIndex("total"));
        }
        trx.close();
        layoutdetail.setVisibility(View.VISIBLE);
        textnonota.setText(nomanual);
        totaldetail.setText(Utils.toRupiahRp(total));
        listdetail.setAdapter(new PenjualanDetailAdapter(DetailTransaksiActivity.loaditem(db, idtrans, nomanual, tanggal)));

        // Replaced on every loaddetail, so the button prints the sale opened last.
        btnprint.setOnClickListener(v -> printnota(idtrans));
    }

    // dialog pilih tanggal
    private void filtertanggal() {
        // A new dialog is built on each call; only the save button changes the activity's state.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.filtertanggal, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tanggaldari = (TextView) view.findViewById(R.id.pilihtanggal);
        final TextView sampaitanggal = (TextView) view.findViewById(R.id.sampaitanggal);
        LinearLayout btndaritanggal = (LinearLayout) view.findViewById(R.id.btndaritanggal);
        LinearLayout btnsampaitanggal = (LinearLayout) view.findViewById(R.id.btnsampaitanggal);
        CardView simpan = (CardView) view.findViewById(R.id.bsimpan);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        // Starts from the current range so an unchanged save reloads the same dates.
        tanggaldari.setText(stanggaldari);
        sampaitanggal.setText(stanggalsampai);

        // Each button hands its own TextView to AddEventActivity.pilihTanggal; save then reads the
        // dates back from those TextViews.
        btndaritanggal.setOnClickListener(v -> AddEventActivity.pilihTanggal(this, tanggaldari));
        btnsampaitanggal.setOnClickListener(v -> AddEventActivity.pilihTanggal(this, sampaitanggal));

        simpan.setOnClickListener(v -> {
            String dari = tanggaldari.getText().toString();
            String sampai = sampaitanggal.getText().toString();
            // Only emptiness is checked, the from date first, and the dialog stays open while
            // either is empty.
            if (dari.matches("")) {
                tanggaldari.setError(getString(R.string.tanggal_dari_harus_diisi));
            } else if (sampai.matches("")) {
                sampaitanggal.setError(getString(R.string.tanggal_sampai_harus_diisi));
            } else {
                // The range is stored before the reload so later dialogs and the heading use the
                // new dates.
                stanggaldari = dari;
                stanggalsampai = sampai;
                loadNames(db.cariLapTrx("", "", "", stanggaldari, stanggalsampai));
                texttanggal.setText(getString(R.string.tanggal) + " " + stanggaldari + " - " + stanggalsampai);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    // dialog cari nomor nota: the 25 newest sales whose number holds the text, any date
    private void caripopup() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.caritransaksinota, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText nonota = (EditText) view.findViewById(R.id.nonota);
        CardView simpan = (CardView) view.findViewById(R.id.bsimpan);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);

        simpan.setOnClickListener(v -> {
            String cari = nonota.getText().toString();
            if (cari.matches("")) {
                nonota.setError(getString(R.string.harus_diisi));
            } else {
                loadNames(db.cariLapTrxNoNota(cari));
                // The heading shows the search text instead of the date range, while stanggaldari
                // and stanggalsampai keep their old values.
                texttanggal.setText(getString(R.string.cari_nomor_nota) + " " + cari);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    // dialog cetak nota
    private void printnota(int idtrx) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The progress dialog is handed to PrintReceiptRunnable2 together with the sale id.
        dialog.setContentView(new ProgressBar(this));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The 100 ms delay lets the progress show before the receipt goes out on the UI thread.
        new Handler().postDelayed(new PrintReceiptRunnable2(this, idtrx, dialog), 100);
    }

    // fungsi close bluetooth
    public void closeBT() {
        // Closes the stream before its socket and logs any failure; the fields keep their
        // references, so a later call closes the same objects again.
        try {
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmSocket != null) mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fungsi cari printer bluetooth: the bonded device named in the setting namaprinter
    public void findBT() {
        // Matched by exact name against each bonded device; a device whose getName is null never
        // matches, and with no match mmDevice keeps whatever it held before.
        String namaprinter = DetailTransaksiActivity.ambilSetting(db, "namaprinter");
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Only asks the user to turn Bluetooth on and carries on at once without waiting for
            // an answer; a device without Bluetooth gives a null adapter, whose
            // NullPointerException the catch below logs.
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
        // Reset first so any failed or skipped attempt reports 0.
        printerconnected = 0;
        BluetoothSocket socket = null;
        try {
            // With no printer found nothing is opened and printerconnected stays 0.
            if (mmDevice != null) {
                // Drops the previous connection before opening a new one.
                closeBT();
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
                socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                // Stored before connect blocks, so a closeBT from onDestroy can close it while the
                // connection is still being made.
                mmSocket = socket;
                socket.connect();
                mmOutputStream = mmSocket.getOutputStream();
                printerconnected = 1;
                // Checked after connecting, so a connection that outlives the screen is closed
                // right away.
                synchronized (this) {
                    if (destroyed) {
                        closeBT();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closes only this attempt's socket; mmSocket still refers to it.
            if (socket != null) socket.close();
        }
    }

    // fungsi print nota 58mm
    public void sendData58(int idtrx) throws IOException {
        try {
            // Differs from sendData80 only in passing 32 to cetaknota instead of 48.
            DetailTransaksiActivity.cetaknota(db, mmOutputStream, idtrx, 32);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure opens the error dialog for the same sale so the print can be retried.
            errorprint("Printer tidak terdeteksi", idtrx);
        }
    }

    // fungsi print nota 80mm
    public void sendData80(int idtrx) throws IOException {
        try {
            // Same call as sendData58 with 48 in place of 32.
            DetailTransaksiActivity.cetaknota(db, mmOutputStream, idtrx, 48);
        } catch (Exception e) {
            e.printStackTrace();
            errorprint("Printer tidak terdeteksi", idtrx);
        }
    }

    // dialog eror koneksi printer
    private void errorprint(String err, int idtrx) {
        // Dialog with the error text, a cancel button and a retry button that swaps the message
        // for a progress bar.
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
        // Cancel runs ReloadDetailRunnable directly on the UI thread, passing it this dialog and
        // the sale id.
        btncancel.setOnClickListener(v -> new ReloadDetailRunnable(this, dialog, idtrx).run());

        // try again: find and reopen the printer off the main thread, then on it close and reload
        // the detail when it is reached, or show the error again.
        btntryagain.setOnClickListener(v -> {
            // The message is hidden while the retry runs; PrintStatusRunnable receives both
            // layouts to switch back.
            layouterror.setVisibility(View.GONE);
            layoutprogress.setVisibility(View.VISIBLE);
            // Created in the click handler on the main thread, so the posted PrintStatusRunnable
            // runs there after the background retry returns.
            Handler handler = new Handler();
            AsyncTask.execute(() -> {
                new FindAndOpenBtRetryRunnable(this).run();
                handler.post(new PrintStatusRunnable(this, dialog, idtrx, layouterror, layoutprogress));
            });
        });

        dialog.show();
    }
}
