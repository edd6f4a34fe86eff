/*
 * Shows a list of shift reports for a date range with a grand total and, in landscape, a detail
 * pane for one shift that can be printed over Bluetooth. onCreate sets the default range and calls
 * loadNames, which queries shifts through DatabaseHelper, rebuilds the RecyclerView adapter and,
 * in landscape, fills the pane through loaddetail. The two dialogs, filtertanggal and caripopup,
 * write the shared range fields and reload the list. For printing, findBT picks a bonded device
 * whose name matches a stored setting, openBT connects a socket and starts a reader thread,
 * sendData58 writes the report to its output stream, and onDestroy calls closeBT.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LapShiftActivity extends AppCompatActivity {
    private RecyclerView listViewNames;
    /**
     * Rows behind the RecyclerView. loadNames clears and refills this list, and item clicks index
     * into it by adapter position, so it must stay in step with the adapter built from it.
     */
    private List<NameShift> names;
    private LapShiftAdapter nameAdapter;
    private DatabaseHelper db;
    /**
     * The range shown on screen, in yyyy-MM-dd form. Both dialogs overwrite it on save, and
     * caripopup prefills from it. sidkasir is set by caripopup's spinner listener and passed to
     * loadNames.
     */
    String stanggaldari,stanggalsampai, sidkasir;
    TextView texttanggal;
    /**
     * Read once in onCreate. The menu, the Bluetooth setup, the first-row detail load and the
     * item-click branch all test this stored value.
     */
    public int orientation;
    CardView nodata;

    BluetoothAdapter mBluetoothAdapter;
    /**
     * Connection state written by openBT on a background thread and read by closeBT and the print
     * methods.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * readBuffer holds the bytes of the current incomplete line, and readBufferPosition is the
     * next free index in it. Both are reset by beginListenForData.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile because the reader thread polls it while closeBT and openBT set it from other
     * threads.
     */
    volatile boolean stopWorker;
    /**
     * Guarded by synchronized(this). openBT checks it after connecting so that a connection which
     * finishes after onDestroy is still closed.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_shift);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();
        orientation = this.getResources().getConfiguration().orientation;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager. VERTICAL,false);
        listViewNames = (RecyclerView) findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(layoutManager);
        texttanggal = (TextView) findViewById(R.id.texttanggal);
        ImageButton filtertanggal = (ImageButton) findViewById(R.id.imageButton);
        nodata = (CardView) findViewById(R.id.nodata);

        // The default range runs from the first day of the current month to today. For example, on
        // the 17th the list covers the 1st through the 17th.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = df.format(c.getTime());

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String tanggal1 = df.format(cal.getTime());
        stanggaldari = tanggal1;
        stanggalsampai = formattedDate;
        loadNames(tanggal1, formattedDate, "");

        filtertanggal.setOnClickListener(view -> filtertanggal());

        // Only the landscape layout has the detail pane with a print button, so the printer is
        // located and connected only there. The work runs on a background thread because
        // socket.connect() blocks.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    findBT();
                    try {
                        openBT();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each orientation inflates its own menu resource. Both are handled by the same
        // caritransaksi item id in onOptionsItemSelected.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getMenuInflater().inflate(R.menu.cari_transaksi_land, menu);
        }else{
            getMenuInflater().inflate(R.menu.cari_transaksi, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.caritransaksi){
            caripopup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set under the same lock that openBT uses for its check. Either openBT sees
        // destroyed and closes its new socket, or the closeBT call below closes it.
        synchronized (this) {
            destroyed = true;
        }
        // Exceptions are swallowed because the activity is already being torn down.
        try {
            closeBT();
        }catch (Exception e){

        }
    }

    // fungsi close bluetooth
    public void closeBT() throws IOException {
        // stopWorker is set before anything is closed so the reader loop stops polling. If openBT
        // never connected, the streams are null and are skipped.
        try {
            stopWorker = true;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            if (mmSocket != null) mmSocket.close();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // fungsi cari printer bluetooth
    public void findBT() {
        // If several rows are returned, the loop keeps the value from the last row. With no rows,
        // or a null cursor, nothing else runs and mmDevice keeps any earlier value.
        Cursor cursor = db.getSetting("namaprinter");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String namaprinter = "";
                do {
                    namaprinter = cursor.getString(cursor.getColumnIndex("value"));
                } while (cursor.moveToNext());

                try {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The enable request only starts another activity. The code does not wait for
                    // it and goes on to read the bonded devices at once.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, 0);
                    }

                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    // If no bonded device's name matches, mmDevice is left unchanged, and openBT
                    // then does nothing when it is null.
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            // The first bonded device whose name equals the stored name is taken.
                            if (namaprinter.equals(device.getName())) {
                                mmDevice = device;
                                break;
                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }catch (Exception e){

        }finally {
            // The cursor is closed on every path, including when the Bluetooth steps throw.
            if(cursor != null){
                cursor.close();
            }
        }

    }


    // fungsi koneksi bluetooth
    public void openBT() throws IOException {
        // The socket is kept in a local as well as in mmSocket so that the catch block can close
        // the exact socket that failed.
        BluetoothSocket socket = null;
        try {

            if(mmDevice != null) {
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard
                // SerialPortService
                // ID
                closeBT();
                socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                mmSocket = socket;
                // connect() blocks until the link is up or fails. Any failure is caught below,
                // where this socket is closed and no new streams are taken.
                socket.connect();
                // Streams are taken only after connect() returns, so a failed connect leaves the
                // old stream fields in place. closeBT has already closed those streams.
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                // Must come after the streams are assigned, because the reader thread reads
                // mmInputStream directly. It also resets stopWorker to false after closeBT set it
                // to true.
                beginListenForData();
                synchronized (this) {
                    if (destroyed) {
                        closeBT();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (socket != null) socket.close();
        }
    }

    // fungsi baca printer
    public void beginListenForData() {
        // Starts a polling thread that turns incoming bytes into newline-terminated ASCII lines.
        // Each byte other than a newline is appended to readBuffer. A newline copies the first
        // readBufferPosition bytes out and resets the position to 0.
        try {
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    // The loop ends when the thread is interrupted or stopWorker is set. closeBT
                    // sets that flag, and so does the catch below, for example when closing the
                    // stream makes available() throw.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = mmInputStream.available();

                            if (bytesAvailable > 0) {

                                // Only the bytes already available are read, so read() is not
                                // expected to block here. For example, if 5 bytes are available,
                                // packetBytes has length 5 and each byte is scanned in order.
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {

                                        // The array is sized to the bytes gathered since the last
                                        // newline, so the delimiter itself is not part of the
                                        // line. For example, the input "OK\n" gives a 2-byte array
                                        // and the string "OK".
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);

                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });

                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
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

    // fungsi tulis printer
    public boolean writeWithFormat(byte[] buffer, byte[] pFormat,
                                   byte[] pPrintPos) {
        try {
            mmOutputStream.write(pPrintPos);
            mmOutputStream.write(pFormat);
            mmOutputStream.write(buffer, 0, buffer.length);

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // dialog pilih tanggal
    private void filtertanggal()
    {
        // Date-range dialog. Each end has its own Calendar, so each picker opens on today's date
        // the first time and on its last chosen date after that. Unlike caripopup, it does not
        // prefill the fields from the current range.
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View tampil_tanggal = layoutInflaterAndroid.inflate(R.layout.filtertanggal, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tampil_tanggal);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final Calendar myCalendar = Calendar.getInstance();
        final TextView tanggaldari = (TextView)  tampil_tanggal.findViewById(R.id.pilihtanggal);

        final TextView sampaitanggal = (TextView)  tampil_tanggal.findViewById(R.id.sampaitanggal);
        LinearLayout pilihtanggal = (LinearLayout) tampil_tanggal.findViewById(R.id.btndaritanggal);
        LinearLayout sampaitanggaldari = (LinearLayout) tampil_tanggal.findViewById(R.id.btnsampaitanggal);
        CardView simpan = (CardView) tampil_tanggal.findViewById(R.id.bsimpan);
        ImageButton cancel = (ImageButton) tampil_tanggal.findViewById(R.id.btnCancel);

        final DatePickerDialog.OnDateSetListener dariListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                tanggaldari.setText(sdf.format(myCalendar.getTime()));
            }

        };

        pilihtanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapShiftActivity.this, dariListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final Calendar myCalendar1 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener sampaiListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);

                sampaitanggal.setText(sdf1.format(myCalendar1.getTime()));
            }

        };

        sampaitanggaldari.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapShiftActivity.this, sampaiListener, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        simpan.setOnClickListener(v -> {
            // Both values are stored only after validation. A rejected empty field leaves the
            // saved range, which caripopup later prefills from, as it was.
            String dari = tanggaldari.getText().toString();
            String sampai = sampaitanggal.getText().toString();

            // matches("") is true only for an empty string. The from field is checked first, so
            // only one error is shown per tap.
            if(dari.matches("")){
                tanggaldari.setError(getString(R.string.tanggal_dari_harus_diisi));
            }else if (sampai.matches("")){
                sampaitanggal.setError(getString(R.string.tanggal_sampai_harus_diisi));
            }else{
                stanggaldari = dari;
                stanggalsampai = sampai;

                // The empty cashier id here is the same value that caripopup's blank first spinner
                // entry passes.
                loadNames(stanggaldari,stanggalsampai,"");
                texttanggal.setText(getString(R.string.tanggal)+" "+stanggaldari+" - "+stanggalsampai);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    // fungsi load data laporan shift
    private void loadNames(String daritanggal, String ketanggal, String kasirid)
    {
        // Rebuilds the list for the range and cashier, and sums the shifts' "total" column into
        // the grand total. For example, rows with 10000, 25000 and 5000 show 40000. If either date
        // is empty, no query runs, the list becomes empty and the grand-total text is left as it
        // was.
        TextView grandtotal = (TextView) findViewById(R.id.textGrandTotal);
        names.clear();
        int total = 0;
        int totalpenjualan = 0;
        if(!daritanggal.matches("") && !ketanggal.matches(""))
        {
            Cursor cursor = db.cariLapoShift(daritanggal, ketanggal, kasirid);
            int a = 0;
            if (cursor.moveToFirst()) {
                do {
                    // Counts rows so that, in landscape, only the first row fills the detail pane.
                    // That way the pane shows a shift as soon as the list loads.
                    a++;
                    int intshfitid = cursor.getInt(cursor.getColumnIndex("id"));
                    int intkasirid = cursor.getInt(cursor.getColumnIndex("kasirid"));
                    int totalshift = cursor.getInt(cursor.getColumnIndex("total"));
                    totalpenjualan = totalshift;
                    total += totalpenjualan;
                    String namakasir = "";
                    // One extra query per shift looks up the cashier name. If it returns several
                    // rows the last one wins, and if it returns none the name stays empty.
                    Cursor kasirCursor = db.getSatuKasir(intkasirid);
                    if (kasirCursor != null && kasirCursor.moveToFirst()) {
                        do {
                            namakasir = kasirCursor.getString(kasirCursor.getColumnIndex("nama"));
                        } while (kasirCursor.moveToNext());
                    }
                    if (kasirCursor != null) {
                        kasirCursor.close();
                    }
                    String tanggaltrx = cursor.getString(cursor.getColumnIndex("tanggal"));
                    String jamtrx = cursor.getString(cursor.getColumnIndex("waktu"));
                    // The list shows the date and the time of each row joined with one space.
                    String tanggaljam = tanggaltrx + " " + jamtrx;
                    NameShift nameShift = new NameShift(intshfitid, tanggaljam, namakasir, totalshift);
                    names.add(nameShift);

                    if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if(a==1){

                            loaddetail(intshfitid, namakasir, totalshift);

                        }
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            grandtotal.setText(Utils.toRupiahRp(total));

        }

        // A new adapter is created on every load, so the click listener has to be attached again
        // each time.
        nameAdapter = new LapShiftAdapter(names);
        listViewNames.setAdapter(nameAdapter);

        nameAdapter.setOnItemClickListener(new LapShiftAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                NameShift nameShift = names.get(position);
                // The values are turned into text and parsed back into ints. That is an identity
                // round trip for any int value.
                int idshift = Integer.parseInt(String.valueOf(nameShift.getId()));
                String namakasir = String.valueOf(nameShift.getNamaKasir());
                int total = Integer.parseInt(String.valueOf(nameShift.getTotal()));

                // In landscape a click refreshes the side pane in place. In portrait the shift id
                // goes to DetailShiftActivity with request code 1.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    loaddetail(idshift,namakasir,total);

                }else{
                    Intent intent = new Intent(getApplicationContext(), DetailShiftActivity.class);
                    intent.putExtra("idshift", idshift);
                    startActivityForResult(intent, 1);
                }

            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    // dialog filter cari shift
    private void caripopup(){
        // Search dialog that narrows the list by date range and by cashier. Spinner rows are maps
        // with "id" and "nama" keys, and only "nama" is shown through text1.
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.clear();
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View tampil_tanggal = layoutInflaterAndroid.inflate(R.layout.caritransaksishift, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tampil_tanggal);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Calendar myCalendar = Calendar.getInstance();
        final TextView tanggaldari = (TextView)  tampil_tanggal.findViewById(R.id.pilihtanggal);
        final TextView sampaitanggal = (TextView)  tampil_tanggal.findViewById(R.id.sampaitanggal);
        LinearLayout pilihtanggal = (LinearLayout) tampil_tanggal.findViewById(R.id.btndaritanggal);
        LinearLayout sampaitanggaldari = (LinearLayout) tampil_tanggal.findViewById(R.id.btnsampaitanggal);
        CardView simpan = (CardView) tampil_tanggal.findViewById(R.id.bsimpan);
        ImageButton cancel = (ImageButton) tampil_tanggal.findViewById(R.id.btnCancel);
        Spinner namakasir = (Spinner) tampil_tanggal.findViewById(R.id.namakasir);
        // Prefilled with the range currently shown.
        tanggaldari.setText(stanggaldari);
        sampaitanggal.setText(stanggalsampai);

        //spinner nama kasir

        HashMap<String, String> hashMap;
        hashMap = new HashMap<String, String>();
        // The first entry has an empty id and an empty name, so selecting it passes an empty
        // cashier id to loadNames. Its position also keeps every spinner index one above the
        // cashier's row order in the cursor.
        hashMap.put("id", "");
        hashMap.put("nama", "");
        list.add(hashMap);
        Cursor kasirCursor = db.getKasirs();
        if (kasirCursor != null && kasirCursor.moveToFirst()) {
            do {
                HashMap<String, String> hashMap2 = new HashMap<String, String>();
                hashMap2.put("id", kasirCursor.getString(kasirCursor.getColumnIndex("id")));
                hashMap2.put("nama", kasirCursor.getString(kasirCursor.getColumnIndex("nama")));
                list.add(hashMap2);
            } while (kasirCursor.moveToNext());
        }
        if (kasirCursor != null) {
            kasirCursor.close();
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.spinner_pelanggan,
                new String[]{"nama"}, new int[]{android.R.id.text1});
        namakasir.setAdapter(adapter);
        namakasir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each selection stores the chosen row's id in the shared sidkasir field, which
                // the save button reads later.
                HashMap<String, String> map = (HashMap<String, String>) list.get(position);
                sidkasir = String.valueOf( map.get("id"));
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final DatePickerDialog.OnDateSetListener dariListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                tanggaldari.setText(sdf.format(myCalendar.getTime()));
            }

        };

        pilihtanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapShiftActivity.this, dariListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final Calendar myCalendar1 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener sampaiListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);

                sampaitanggal.setText(sdf1.format(myCalendar1.getTime()));
            }

        };

        sampaitanggaldari.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapShiftActivity.this, sampaiListener, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        simpan.setOnClickListener(v -> {
            String dari = tanggaldari.getText().toString();
            String sampai = sampaitanggal.getText().toString();

            // Same validation as filtertanggal. The saved range changes only when both fields are
            // non-empty.
            if(dari.matches("")){
                tanggaldari.setError(getString(R.string.tanggal_dari_harus_diisi));
            }else if (sampai.matches("")){
                sampaitanggal.setError(getString(R.string.tanggal_sampai_harus_diisi));
            }else{
                stanggaldari = dari;
                stanggalsampai = sampai;

                // Unlike filtertanggal, this passes the cashier chosen in the spinner.
                loadNames(stanggaldari,stanggalsampai,sidkasir);
                texttanggal.setText(getString(R.string.tanggal)+" "+stanggaldari+" - "+stanggalsampai);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    // fungsi detail shift
    private void loaddetail(int didshift, String dnamakasir, int dtotal) {

        TextView modalawal = (TextView) findViewById(R.id.modalawal);
        TextView penjualantunai = (TextView) findViewById(R.id.penjualantunai);
        TextView penjualannontunai = (TextView) findViewById(R.id.penjualannontunai);
        TextView cashmasuk = (TextView) findViewById(R.id.cashmasuk);
        TextView cashkeluar = (TextView) findViewById(R.id.cashkeluar);
        TextView cashlaci = (TextView) findViewById(R.id.cashlaci);
        TextView namakasir = (TextView) findViewById(R.id.namakasirdetail);
        TextView total = (TextView) findViewById(R.id.totaldetail);
        CardView btnuangmaskuh = (CardView) findViewById(R.id.btnUangMasuk);
        CardView btnuangkeluar = (CardView) findViewById(R.id.btnUangKeluar);
        CardView btnprint = (CardView) findViewById(R.id.btnprint);
        CardView nodetailnya = (CardView)  findViewById(R.id.nodetaildata);
        RelativeLayout layoutdetail = (RelativeLayout) findViewById(R.id.layoutdetail);

        namakasir.setText(dnamakasir);
        total.setText(Utils.toRupiahRp(dtotal));

        //data detail shift
        Cursor ordersCursor = db.getSatuShift(didshift);
        // With no shift row, the pane is hidden and the no-data card is shown. In that case the
        // two money buttons keep whatever listeners an earlier call gave them.
        if (ordersCursor.moveToFirst()) {
            nodetailnya.setVisibility(View.GONE);
            layoutdetail.setVisibility(View.VISIBLE);
            do{
                int intmodalawal = ordersCursor.getInt(ordersCursor.getColumnIndex("modal"));
                int inttunai = ordersCursor.getInt(ordersCursor.getColumnIndex("tunai"));
                int intnontunai = ordersCursor.getInt(ordersCursor.getColumnIndex("nontunai"));
                int intmasuk = ordersCursor.getInt(ordersCursor.getColumnIndex("cashmasuk"));
                int intkeluar = ordersCursor.getInt(ordersCursor.getColumnIndex("cashkeluar"));
                int totallaci = intmodalawal + inttunai + intmasuk - intkeluar;

                modalawal.setText(Utils.toRupiah(intmodalawal));
                penjualantunai.setText(Utils.toRupiah(inttunai));
                penjualannontunai.setText(Utils.toRupiah(intnontunai));
                cashmasuk.setText(Utils.toRupiah(intmasuk));
                cashkeluar.setText(Utils.toRupiah(intkeluar));
                cashlaci.setText(Utils.toRupiah(totallaci));

                // The listeners are set again for each row, and all of them capture the same
                // didshift, so the result is the same for any number of rows.
                btnuangmaskuh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LapShiftTrxMasukActivity.class);
                        intent.putExtra("idshift", didshift);
                        startActivityForResult(intent, 1);
                    }
                });

                btnuangkeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LapShiftTrxKeluarActivity.class);
                        intent.putExtra("idshift", didshift);
                        startActivityForResult(intent, 1);
                    }
                });

            }while (ordersCursor.moveToNext());
        }else{
            layoutdetail.setVisibility(View.GONE);
            nodetailnya.setVisibility(View.VISIBLE);
        }
        ordersCursor.close();

        //btn print
        btnprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendData58(didshift,dnamakasir,dtotal);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // fungsi print laporan shift
    public void sendData58(int idshift, String namakasirnya, int total)
            throws IOException {
        Cursor ordersCursor = db.getSatuShift(idshift);
        String date = "";
        String time = "";
        int modalawal = 0;
        int tunai = 0;
        int nontunai = 0;
        int cashmasuk = 0;
        int cashkeluar = 0;
        int totallaci = 0;
        if (ordersCursor != null && ordersCursor.moveToFirst()) {
            modalawal = ordersCursor.getInt(ordersCursor.getColumnIndex("modal"));
            try {
                date = ordersCursor.getString(ordersCursor.getColumnIndex("tanggal"));
                time = ordersCursor.getString(ordersCursor.getColumnIndex("waktu"));
            }catch (Exception e){
                e.printStackTrace();
            }
            tunai = ordersCursor.getInt(ordersCursor.getColumnIndex("tunai"));
            nontunai = ordersCursor.getInt(ordersCursor.getColumnIndex("nontunai"));
            cashmasuk = ordersCursor.getInt(ordersCursor.getColumnIndex("cashmasuk"));
            cashkeluar = ordersCursor.getInt(ordersCursor.getColumnIndex("cashkeluar"));
            totallaci = modalawal + tunai + cashmasuk - cashkeluar;
        }
        if (ordersCursor != null) {
            ordersCursor.close();
        }

        try {

            // Format commands come from DetailShiftActivity.Formatter as byte arrays. They are
            // written in this order: center, bold, large, the title, then the plain default, so
            // that the title alone gets that styling.
            writeFormat(DetailShiftActivity.Formatter.centerAlign());
            writeFormat(new DetailShiftActivity.Formatter().bold().get());
            writeFormat(DetailShiftActivity.Formatter.hurufbesar());
            printText("LAPORAN SHIFT");
            writeFormat(new DetailShiftActivity.Formatter().get());
            printText("\n");
            writeFormat(DetailShiftActivity.Formatter.leftAlign());
            // The cashier line is printed only when the name is non-empty.
            if(!namakasirnya.matches("")){
                printText("Kasir : "+namakasirnya);
                printText("\n");
            }
            printText(Utils.leftRightAlign(date,  time));
            printText("\n");
            // A string of 32 NUL chars with each one replaced gives 32 equals signs, used as a
            // full-width rule. The dashes further down are built the same way.
            byte[] numberOfEqualstoPrint = new String(new char[32]).replace("\0", "=").getBytes();
            writeWithFormat(numberOfEqualstoPrint,new DetailShiftActivity.Formatter().get(),DetailShiftActivity.Formatter.leftAlign());
            printText("\n");
            printText(Utils.leftRightAlign("Modal awal",Utils.toRupiah(modalawal)));
            printText("\n");
            printText(Utils.leftRightAlign("Penjualan Tunai",Utils.toRupiah(tunai)));
            printText("\n");
            printText(Utils.leftRightAlign("Penjualan Non Tunai",Utils.toRupiah(nontunai)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Masuk",Utils.toRupiah(cashmasuk)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Keluar",Utils.toRupiah(cashkeluar)));
            printText("\n");
            printText(Utils.leftRightAlign("Cash Laci",Utils.toRupiah(totallaci)));
            printText("\n");
            printText(new String(new char[32]).replace("\0", "-"));
            printText("\n");
            printText(Utils.leftRightAlign("Total",Utils.toRupiahRp(total)));
            printText("\n");
            printText("\n");
            printText("\n");

        }catch (Exception e) {
            e.printStackTrace();
            errorprint("Printer tidak terdeteksi",idshift,namakasirnya,total);
        }

    }

    private void printText(String msg) {
        try {
            // Uses the platform default charset. An IOException is only logged, so sendData58
            // keeps writing the remaining lines.
            mmOutputStream.write(msg.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean writeFormat(byte[] pFormat) {
        try {
            mmOutputStream.write(pFormat);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // dialog eror koneksi printer
    private void errorprint(String err,  int idshift, String namakasirnya, int total){
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View tampil_tanggal = layoutInflaterAndroid.inflate(R.layout.actionerrorprint, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tampil_tanggal);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView errortext = (TextView) tampil_tanggal.findViewById(R.id.errortext);
        LinearLayout layouterror = (LinearLayout) tampil_tanggal.findViewById(R.id.layouterrorprint);
        ProgressBar layoutprogress = (ProgressBar) tampil_tanggal.findViewById(R.id.layoutprogress);
        ImageButton btncancel = (ImageButton) tampil_tanggal.findViewById(R.id.btnCancel);
        CardView btntryagain = (CardView) tampil_tanggal.findViewById(R.id.btntryagain);


        // With an empty message, the layout's own error text is kept.
        if(!err.matches("")){
            errortext.setText(err);
        }
        // cancel
        btncancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // try again
        btntryagain.setOnClickListener(v -> {
            layouterror.setVisibility(View.GONE);
            layoutprogress.setVisibility(View.VISIBLE);
            // Created on the main thread inside the click, so the print posted to it runs on the
            // main thread.
            Handler handler = new Handler();
            // findBT and the blocking connect run off the main thread, so the progress bar shows
            // meanwhile; the print then runs on the main thread.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    findBT();
                    try {
                        openBT();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // Runs after openBT returns, whether or not it connected. The dialog is
                    // dismissed only after the print attempt.
                    handler.post(() -> {
                        try {
                            sendData58(idshift,namakasirnya,total);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        dialog.dismiss();
                    });
                }
            });

        });

        dialog.show();
    }

}
