/*
 * Shows the totals of one cashier shift from the local database and prints them as a report on a
 * paired Bluetooth printer. onCreate loads the shift row and the cashier name into fields, fills
 * the screen, and runs findBT then openBT in the background. Those two methods pick a bonded
 * device by the stored printer name, open a serial socket, keep its streams in fields and start a
 * reader thread. sendData58 writes text and Formatter commands to that stream, and any failure
 * opens the errorprint dialog, whose retry repeats connect then print. onDestroy and openBT share
 * the destroyed flag under a lock.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class DetailShiftActivity extends AppCompatActivity {

    /**
     * Starts as the intent extra and is then overwritten with the id column of the loaded row; the
     * button listeners read the field only when clicked.
     */
    int idshift = 0;
    private DatabaseHelper db;

    /**
     * Shift figures are copied from the database row in onCreate and read again by sendData58;
     * when no row or no extras exist they stay zero or empty, and the report prints those
     * defaults.
     */
    int idkasir = 0;
    int modal = 0;
    String tanggal = "";
    String waktu = "";
    int txtpenjualantunai = 0;
    int txtpenjualannontunai = 0;
    int txtuangmasuk = 0;
    int txtuangkeluar = 0;
    int total = 0;
    /**
     * Cash expected in the drawer, derived in onCreate from the other figures.
     */
    int txtuanglaci = 0;
    /**
     * Empty unless the cashier lookup finds a row; an empty name leaves the cashier line out of
     * the report.
     */
    String namakasir = "";

    // printer bluetooth
    BluetoothDevice mmDevice;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    /**
     * Reader started by beginListenForData; it ends once stopWorker is set.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Written by closeBT, and by the reader on an IOException, and read in the reader loop on
     * another thread; volatile makes the change visible there.
     */
    volatile boolean stopWorker;
    TextView myLabel;
    /**
     * Guarded by this object's lock: onDestroy sets it, and openBT checks it after a connection is
     * made.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try{
            // A failure to lock portrait is only logged, so the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_detail_shift);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The caller must put idshift as an int extra; without any extras the screen shows no
            // figures and the print button gets no listener.
            idshift = (int) extras.get("idshift");

            final TextView txtmodalawal = (TextView) findViewById(R.id.txtModalAwal);
            final TextView tvpenjualantunai = (TextView) findViewById(R.id.txtPenjualanTunai);
            final TextView tvpenjualannontunai = (TextView) findViewById(R.id.txtPenjualanNonTunai);
            final TextView tvuangmasuk = (TextView) findViewById(R.id.txtUangMasuk);
            final TextView tvuangkeluar = (TextView) findViewById(R.id.txtUangKeluar);
            final TextView tvuanglaci = (TextView) findViewById(R.id.txtUangLaci);
            final TextView txttotalpemasukan = (TextView) findViewById(R.id.totalPemasukan);

            final ImageButton btnuangmasuk = (ImageButton) findViewById(R.id.btnUangMasuk);
            final ImageButton btnuangkeluar = (ImageButton) findViewById(R.id.btnUangKeluar);

            final ImageButton btnprint = (ImageButton) findViewById(R.id.btnprint);

            // The loop reads every returned row; with more than one row, the last row's figures
            // and listeners are the ones kept.
            Cursor dshift = db.getSatuShift(idshift);
            if (dshift.moveToFirst()) {
                do {
                    idshift = dshift.getInt(dshift.getColumnIndex("id"));
                    idkasir = dshift.getInt(dshift.getColumnIndex("kasirid"));
                    modal = dshift.getInt(dshift.getColumnIndex("modal"));
                    try {tanggal = dshift.getString(dshift.getColumnIndex("tanggal"));
                        waktu = dshift.getString(dshift.getColumnIndex("waktu"));} catch (Exception e) {e.printStackTrace();}
                    txtpenjualantunai = dshift.getInt(dshift.getColumnIndex("tunai"));
                    txtpenjualannontunai = dshift.getInt(dshift.getColumnIndex("nontunai"));
                    txtuangmasuk = dshift.getInt(dshift.getColumnIndex("cashmasuk"));
                    txtuangkeluar = dshift.getInt(dshift.getColumnIndex("cashkeluar"));
                    total = dshift.getInt(dshift.getColumnIndex("total"));

                    // Non-cash sales are not part of this sum, e.g. modal 100000 + tunai 250000 +
                    // masuk 20000 - keluar 50000 = 320000.
                    txtuanglaci = (modal + txtpenjualantunai + txtuangmasuk) - txtuangkeluar;

                    txtmodalawal.setText(Utils.toRupiah(modal));
                    tvpenjualantunai.setText(Utils.toRupiah(txtpenjualantunai));
                    tvpenjualannontunai.setText(Utils.toRupiah(txtpenjualannontunai));
                    tvuangmasuk.setText(Utils.toRupiah(txtuangmasuk));
                    tvuangkeluar.setText(Utils.toRupiah(txtuangkeluar));
                    tvuanglaci.setText(Utils.toRupiah(txtuanglaci));
                    txttotalpemasukan.setText(Utils.toRupiah(total));

                    // Looks up the cashier by the row's kasirid; the name is kept for the printed
                    // report as well as the title.
                    Cursor dk = db.getSatuKasir(idkasir);
                    if (dk.moveToFirst()) {
                        setTitle(namakasir = dk.getString(dk.getColumnIndex("nama")));
                    }
                    dk.close();

                    // Both detail screens receive the shift id and are started with request code
                    // 1.
                    btnuangmasuk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent inmasuk = new Intent(getApplicationContext(), LapShiftTrxMasukActivity.class);
                            inmasuk.putExtra("idshift", idshift);
                            startActivityForResult(inmasuk, 1);
                        }
                    });

                    btnuangkeluar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent inkeluar = new Intent(getApplicationContext(), LapShiftTrxKeluarActivity.class);
                            inkeluar.putExtra("idshift", idshift);
                            startActivityForResult(inkeluar, 1);
                        }
                    });

                } while (dshift.moveToNext());
            }
            dshift.close();

            // Printing uses the connection opened by the background task below; if it is not
            // ready, the write fails and the error dialog offers a retry.
            btnprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sendData58();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // printer
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs even without extras, and off the UI thread because the socket connect
                // blocks, so the print button can be clicked before it finishes.
                findBT();
                try {
                    openBT();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag under the lock pairs with the check in openBT, so a connect that
        // completes after this point closes its own socket.
        synchronized (this) {
            destroyed = true;
        }
        try {
            // closeBT is called even if no connection was made; it skips what is null. Every
            // failure is swallowed.
            closeBT();
        } catch (Exception e){
            // no handling
        }
    }

    /**
     * Sets stopWorker first so the reader loop exits, then closes output, input and socket. The
     * fields keep their closed objects, and every exception is logged, so this can be called
     * before any connection or more than once.
     */
    public void closeBT() throws IOException {
        try {
            stopWorker = true;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            if (mmSocket != null) mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findBT() {
        String printerdevicename = "";
        // The printer name comes from the namaprinter setting; without that row no device is
        // searched and mmDevice keeps its earlier value.
        Cursor p = db.getSetting("namaprinter");
        if(p!=null && p.moveToFirst()){
            do {
                // With several rows, the last value wins.
                printerdevicename = p.getString(p.getColumnIndex("value"));
            } while (p.moveToNext());
            try {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Enabling is requested through a system screen with request code 0, but the
                // search continues at once without waiting for the answer.
                if(!mBluetoothAdapter.isEnabled())
                {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }

                // Only bonded devices are checked, so a printer that was never paired is not
                // found.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if(pairedDevices.size() > 0){
                    for(BluetoothDevice device : pairedDevices){
                        // The first bonded device whose name equals the stored name is used.
                        if(printerdevicename.equals(device.getName())){
                            mmDevice = device;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed whether or not a row was found.
        if (p != null) p.close();
    }

    public void openBT() throws IOException {
        BluetoothSocket socket = null;
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            // Any earlier socket and reader are shut before a new socket is made, so a retry from
            // the error dialog replaces the old connection.
            closeBT();
            // If findBT found no match, mmDevice is null here and the call throws; the catch logs
            // it and nothing is connected.
            socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Stored before connect, so a closeBT running meanwhile can close this socket.
            mmSocket = socket;
            // connect blocks until the link is made or fails; both callers here run openBT off the
            // UI thread.
            socket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();
            // If onDestroy ran during the connect, its closeBT may have come before the streams
            // were set, so they are closed again here.
            synchronized (this) {
                if (destroyed) {
                    closeBT();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the new socket is closed; fields set before the failure keep their
            // values.
            if (socket != null) socket.close();
        }
    }

    /**
     * Collects incoming bytes into lines ended by a newline and posts each completed line, without
     * the newline, to myLabel as ASCII text when a label is set.
     */
    public void beginListenForData() {
        try {
            // The handler is tied to the looper of the thread calling this method, and completed
            // lines are posted through it.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            // Reset before the thread starts, so a flag left by an earlier closeBT does not end
            // the new loop at once.
            stopWorker = false;
            readBufferPosition = 0;
            // Holds the bytes of the current line until a newline arrives.
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls without sleeping until it is interrupted, stopped by closeBT,
                    // or ended by an IOException.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // available() does not block, so the read below takes only what is
                            // already buffered.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // On a newline, the bytes gathered so far become one line and
                                    // the position resets; any other byte is appended.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                                if (myLabel != null) myLabel.setText(data);
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read failure, such as the socket closing, ends the loop.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // printer 58mm
    public boolean writeWithFormat(byte[] buffer, byte[] pFormat, byte[] pAlign) {
        // The printer receives alignment, then the text mode, then the text, in that order.
        try {
            mmOutputStream.write(pAlign);
            mmOutputStream.write(pFormat);
            mmOutputStream.write(buffer, 0, buffer.length);
            return true;
        } catch (IOException e) {
            // Only an IOException becomes false; a null stream throws to the caller.
            return false;
        }
    }
    /**
     * Builds the report as a sequence of raw writes; each line ends with a separate newline write,
     * and the report ends with three extra newlines.
     */
    public void sendData58() throws IOException {
        try {
            // The title is preceded by center alignment, the bold mode bytes and the hurufbesar
            // bytes, in that order.
            writeFormat(Formatter.centerAlign());
            writeFormat(new Formatter().bold().get());
            writeFormat(Formatter.hurufbesar());
            printText("LAPORAN SHIFT");
            // A fresh Formatter gives mode byte 0, the default text, for the rest of the report.
            writeFormat(new Formatter().get());
            printText("\n");

            // Alignment stays left for every following line.
            writeFormat(Formatter.leftAlign());
            // matches("") is true only for an empty string, so the line is skipped when no cashier
            // was found.
            if (!namakasir.matches("")) {
                printText("Kasir : " + namakasir);
                printText("\n");
            }
            // Date on the left and time on the right of one line.
            printText(Utils.leftRightAlign(tanggal, waktu));
            printText("\n");
            // A new char[32] holds 32 zero chars; replacing each with = gives a rule of 32
            // characters, written with the default mode and left alignment.
            writeWithFormat(new String(new char[32]).replace("\0", "=").getBytes(), new Formatter().get(), Formatter.leftAlign());
            printText("\n");
            printText(Utils.leftRightAlign("Modal awal", Utils.toRupiah(modal)));
            printText("\n");
            printText(Utils.leftRightAlign("Penjualan Tunai", Utils.toRupiah(txtpenjualantunai)));
            printText("\n");
            printText(Utils.leftRightAlign("Penjualan Non Tunai", Utils.toRupiah(txtpenjualannontunai)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Masuk", Utils.toRupiah(txtuangmasuk)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Keluar", Utils.toRupiah(txtuangkeluar)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Laci", Utils.toRupiah(txtuanglaci)));
            printText("\n");
            printText(new String(new char[32]).replace("\0", "-"));
            printText("\n");
            // Only the total uses toRupiahRp; the other amounts use toRupiah.
            printText(Utils.leftRightAlign("Total", Utils.toRupiahRp(total)));
            printText("\n");
            printText("\n");
            printText("\n");

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the writes, including the one thrown when no stream was opened,
            // lands here and shows the error dialog.
            errorprint("Printer tidak terdeteksi");
        }
    }
    /**
     * getBytes uses the platform default charset; an IOException is only logged, so later writes
     * still run.
     */
    private void printText(String msg) {
        try {
            // Print normal text
            mmOutputStream.write(msg.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds ESC/POS byte commands: an instance accumulates text mode flags into one three-byte
     * command, and the static methods return fresh fixed commands.
     */
    public static class Formatter {

        /**
         * ESC/POS commands table.
         */
        private static final byte ESC = 0x1B; //Escape
        private static final byte GS = 0x1D; //Group Separator "29"

        /**
         * Text format
         */

        private static final byte TXT_2HEIGHT = 0x10;
        /**
         * These bits are OR-ed into the mode byte by height() and width().
         */
        private static final byte TXT_2WIDTH = 0x20;

        // default text
        private byte[] mFormat = new byte[]{ESC, 33, 0};

        /**
         * Returns the internal array itself, so calling a flag method after get() also changes the
         * array already handed out.
         */
        public byte[] get() {
            return mFormat;
        }

        public Formatter bold() {
            // Each flag method ORs one bit into the third byte and returns this, so calls chain
            // and never clear a bit; e.g. bold().height() gives 0x08 | 0x10 = 0x18.
            mFormat[2] |= 0x08;
            return this;
        }

        public Formatter small() {
            mFormat[2] |= 0x01;
            return this;
        }

        public Formatter height() {
            mFormat[2] |= TXT_2HEIGHT;
            return this;
        }

        public Formatter width() {
            mFormat[2] |= TXT_2WIDTH;
            return this;
        }

        public Formatter underlined() {
            // -0x80 as a byte has only the top bit set, the same bits as 0x80, which does not fit
            // a signed byte literal.
            mFormat[2] |= -0x80;
            return this;
        }

        /**
         * Returns the same bytes as new Formatter().height().get(), as a new array on each call.
         */
        public static byte[] hurufbesar() {
            return new byte[]{ESC, 33, 16};
        }

        // text aligment
        public static byte[] rightAlign() { return new byte[]{ESC, 97, 2}; }
        /**
         * The alignment commands differ only in the last byte: 0 for left, 1 for center and 2 for
         * right; centerAlign2 equals centerAlign.
         */
        public static byte[] leftAlign() { return new byte[]{ESC, 97, 0}; }
        public static byte[] centerAlign() { return new byte[]{ESC, 97, 1}; }
        public static byte[] centerAlign2() { return new byte[]{ESC, 97, 1}; }
        public static byte[] feedpappercut() { return new byte[]{GS, 86, 66, 0}; }

    }
    /**
     * Writes one command with no text; like writeWithFormat, it returns false only on an
     * IOException.
     */
    public boolean writeFormat(byte[] pFormat) {
        try {
            mmOutputStream.write(pFormat);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // error print
    private void errorprint(String error) {
        // Make dialog box
        final Dialog dialog = new Dialog(this);
        // The dialog holds an error view and a hidden progress view; retry swaps them and runs the
        // connect and print again.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.actionerrorprint, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView etxt = (TextView) view.findViewById(R.id.errortext);
        final LinearLayout l1 = (LinearLayout) view.findViewById(R.id.layouterrorprint);
        final ProgressBar l2 = (ProgressBar) view.findViewById(R.id.layoutprogress);
        ImageButton btnCancel = (ImageButton) view.findViewById(R.id.btnCancel);
        final CardView btnTryAgain = (CardView) view.findViewById(R.id.btntryagain);

        // set textview
        if (!error.matches("")) { etxt.setText(error); }

        // handle button
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnTryAgain.setOnClickListener(v -> {
            // Hides the error content and shows the progress bar while the retry runs.
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);

            // Created in the click listener on the UI thread, so posts from the task run there.
            Handler handler = new Handler();
            // findBT and the blocking openBT run off the UI thread, so the progress bar shows
            // meanwhile; the print then runs on the UI thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    findBT();
                    try {
                        openBT();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Printing is posted back only after openBT returns, whether or not it
                    // connected.
                    handler.post(() -> {
                        try {
                            sendData58();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes after the attempt; if printing fails again, sendData58
                        // opens a new error dialog.
                        dialog.dismiss();
                    });
                }
            });
        });

        dialog.show();
    }

}
