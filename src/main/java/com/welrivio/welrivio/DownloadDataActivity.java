/*
 * Downloads a shop's data from eighteen server endpoints in a background task and writes each JSON
 * reply into the local database through DatabaseHelper. It then either opens MainActivity or shows
 * an error panel. onCreate reads the tokoid and uid settings and passes them to
 * DownloadDataFunction. Its inner AsyncTask posts the same parameter map to every endpoint in turn
 * and keeps each raw reply and parsed array in the activity's fields. A reply whose "result" array
 * has rows goes to its own save method, which makes one DatabaseHelper call per JSON object;
 * produk and bahan rows also fetch and store an image. The count of saved tables, or -1 when the
 * first replies are empty, goes back to the UI thread, which picks the next screen from its sign.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown while the download runs. Fields hold the raw replies and parsed arrays shared between the
 * background task and the save methods.
 */
public class DownloadDataActivity extends AppCompatActivity {

    /**
     * Endpoint addresses, one per table. Each gets the same parameter map in doInBackground, and
     * each reply must be a JSON object holding a "result" array or that table is skipped.
     */
    String HttpURL = "https://pos-sync.example/appsync/produk69.php";
    String HttpURLBahan = "https://pos-sync.example/appsync/bahan69.php";
    String HttpURLkat = "https://pos-sync.example/appsync/kategori69.php";
    String HttpURLkatBahan = "https://pos-sync.example/appsync/kategoribahan69.php";
    String HttpURLResep = "https://pos-sync.example/appsync/resep69.php";
    String HttpURLRuang = "https://pos-sync.example/appsync/ruang69.php";
    String HttpURLMeja = "https://pos-sync.example/appsync/meja69.php";
    String HttpURLDiskon = "https://pos-sync.example/appsync/diskon69.php";
    String HttpURLDiskonFree = "https://pos-sync.example/appsync/diskonfree69.php";
    String HttpURLpelanggan = "https://pos-sync.example/appsync/pelanggan69.php";
    String HttpURLhargapelanggan = "https://pos-sync.example/appsync/hargapelanggan69.php";
    String HttpURLkasir = "https://pos-sync.example/appsync/kasir69.php";
    String HttpURLtransaksi = "https://pos-sync.example/appsync/transaksi69.php";
    String HttpURLitemtransaksi = "https://pos-sync.example/appsync/itemtransaksi69.php";
    String HttpURLrefund = "https://pos-sync.example/appsync/refund69.php";
    String HttpURLshift = "https://pos-sync.example/appsync/shift69.php";
    String HttpURLtrxshift = "https://pos-sync.example/appsync/trxshift69.php";
    String HttpURLinventorylog = "https://pos-sync.example/appsync/inventorylog69.php";

    /**
     * Raw reply bodies, one per endpoint, set by doInBackground before any parsing. An empty
     * string in both finalResult and katResult is the only test for an unreachable server.
     */
    String finalResult, bahanResult, katResult, katBahanResult, resepResult, ruangResult, mejaResult, diskonResult, diskonFreeResult, pelangganResult, hargapelangganResult, kasirResult, transaksiResult, itemtransaksiResult, refundResult, shiftResult, trxshiftResult, inventorylogResult;
    /**
     * Shared request parameters. Filled once with uid, tid and keyhash before the first request
     * and reused unchanged for all eighteen posts.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    /**
     * Key of the array every reply must hold. A reply without it makes getJSONArray throw
     * JSONException, so that table adds nothing to the count.
     */
    public static final String JSON_ARRAY ="result";
    /**
     * Single DatabaseHelper instance, set in onCreate before the task starts, so the save methods
     * running on the worker thread can use it.
     */
    private DatabaseHelper db;
    /**
     * Parsed arrays, one per reply. Each is assigned and handed to its save method inside the same
     * try block.
     */
    private JSONArray result, bresult, kresult, kbresult, rsresult, rresult, mresult, disresult, disfreeresult, presult, hpresult, ksresult, tresult, itresult, refresult, shresult, tshresult, ilogresult;
    /**
     * Looked up in onPostExecute rather than onCreate, and hidden there when the download ends
     * without a positive count.
     */
    private View mProgressView;
    /**
     * Reads both settings and starts the download. A missing or unreadable setting leaves an empty
     * string, and the download still runs with it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On KitKat and later the window may extend past the screen's decor bounds, letting the
        // layout draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
        setContentView(R.layout.activity_download_data);

        // Defaults kept when a setting has no row; the requests then post empty strings for tid or
        // uid.
        String idtoko = "";
        String uid = "";

        db = DatabaseHelper.getInstance(this);

        // With several rows the loop keeps the last row's value. Any exception, such as
        // getColumnIndex returning -1 for an absent value column, is swallowed and leaves idtoko
        // unchanged.
        Cursor cursor = db.getSetting("tokoid");
        try{
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        idtoko = cursor.getString(cursor.getColumnIndex("value"));
                    } while (cursor.moveToNext());
                }
            }
        } catch(Exception e){

        }
        finally {
            // The cursor is closed on every path, including after a swallowed exception.
            if(cursor != null)
                cursor.close();
        }

        // Same read as above for the uid setting, with the same last-row-wins and silent-failure
        // behaviour.
        Cursor cursor2 = db.getSetting("uid");
        try{
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        uid = cursor2.getString(cursor2.getColumnIndex("value"));
                    } while (cursor2.moveToNext());
                }
            }
        } catch(Exception e){

        }
        finally {
            if(cursor2 != null)
                cursor2.close();
        }

        // Called only after both settings are read, because the task captures their values when it
        // is declared.
        DownloadDataFunction(uid,idtoko);

    }

    /**
     * Declares and starts a one-shot AsyncTask. uid and idtoko are final so the local class can
     * capture them for the worker thread.
     */
    public void DownloadDataFunction(final String uid, final String idtoko){

        // Network and database work runs in doInBackground off the UI thread. onPostExecute runs
        // back on the UI thread and is the only place that touches views.
        class DownloadTask extends AsyncTask<String, Void, String>
        {
            @Override
            protected void onPostExecute(String httpResponseMsg)
            {
                super.onPostExecute(httpResponseMsg);
                LinearLayout layout= (LinearLayout) findViewById(R.id.layout_nodata);
                mProgressView = findViewById(R.id.download_progress);
                TextView errortext=(TextView)findViewById(R.id.error_text);
                Button refreshbutton = (Button) findViewById(R.id.refresh_button);
                Button continuebutton = (Button) findViewById(R.id.continue_button);

                // The string always holds a whole number from String.valueOf in doInBackground, so
                // parseInt does not throw here.
                int http_code = Integer.parseInt(httpResponseMsg);
                // Any saved table counts as success: a count of 3 goes straight to MainActivity.
                // finish() does not end this method, so the LastSync save and listener setup below
                // still run.
                if(http_code>0){
                    Intent mainintent = new Intent(DownloadDataActivity.this, MainActivity.class);
                    startActivity(mainintent);
                    finish();
                }
                // Zero means the server answered but no table had rows. A -1 start plus exactly
                // one saved table also ends here, because the two add up to 0.
                if(http_code==0){
                    mProgressView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    errortext.setText(getString(R.string.data_tidak_ditemukan));
                }
                // The count can only go negative as -1: the produk and kategori replies were both
                // empty and no table was saved.
                if(http_code<0){
                    mProgressView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    errortext.setText(getString(R.string.tidak_bisa_koneksi_ke_server));
                }

                //update syncing time
                try {
                    // The sync time is written on every outcome, error or not; a failure here is
                    // only logged.
                    db.saveSetting(Utils.getDateTimeFull(), "LastSync");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Retry calls recreate(), so onCreate runs again, rereads the settings and a new
                // task downloads everything from the start.
                refreshbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recreate();
                    }
                });

                // Continue opens MainActivity even when nothing was saved.
                continuebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mainintent = new Intent(DownloadDataActivity.this, MainActivity.class);
                        startActivity(mainintent);
                        finish();
                    }
                });

            }

            @Override
            protected String doInBackground(String... params)
            {
                // The value passed to execute() is never read. uid and idtoko come from the
                // enclosing method instead.
                hashMap.put("uid",uid);
                hashMap.put("tid",idtoko);
                hashMap.put("keyhash", EncUtil.keyhash);

                // The requests run one after another on this thread, so the wait is the sum of all
                // eighteen. Every reply is collected before any table is parsed or saved.
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                bahanResult = httpParse.postRequest(hashMap, HttpURLBahan);
                katResult = httpParse.postRequest(hashMap, HttpURLkat);
                katBahanResult = httpParse.postRequest(hashMap, HttpURLkatBahan);
                resepResult = httpParse.postRequest(hashMap, HttpURLResep);
                ruangResult = httpParse.postRequest(hashMap, HttpURLRuang);
                mejaResult = httpParse.postRequest(hashMap, HttpURLMeja);
                diskonResult = httpParse.postRequest(hashMap, HttpURLDiskon);
                diskonFreeResult = httpParse.postRequest(hashMap, HttpURLDiskonFree);
                pelangganResult= httpParse.postRequest(hashMap, HttpURLpelanggan);
                hargapelangganResult = httpParse.postRequest(hashMap, HttpURLhargapelanggan);
                kasirResult = httpParse.postRequest(hashMap, HttpURLkasir);
                transaksiResult = httpParse.postRequest(hashMap, HttpURLtransaksi);
                itemtransaksiResult = httpParse.postRequest(hashMap, HttpURLitemtransaksi);
                refundResult = httpParse.postRequest(hashMap, HttpURLrefund);
                shiftResult = httpParse.postRequest(hashMap, HttpURLshift);
                trxshiftResult = httpParse.postRequest(hashMap, HttpURLtrxshift);
                inventorylogResult = httpParse.postRequest(hashMap, HttpURLinventorylog);

                // -1 marks an unreachable server; every table is still parsed and adds to the count
                int count;
                // matches("") is true only for an empty string. Only the produk and kategori
                // replies set the -1 start: an empty produk reply with a non-empty kategori reply
                // starts the count at 0.
                if(finalResult.matches("") && katResult.matches("")){
                    count = -1;
                }
                else {
                    count = 0;
                }

                // Each table is parsed in its own try, so a malformed reply logs a JSONException
                // and the next table still runs. A table adds 1 only when its array has at least
                // one element; an empty array adds nothing.
                try {
                    JSONObject jsonObject = new JSONObject(finalResult);
                    result = jsonObject.getJSONArray(JSON_ARRAY);
                    if(result.length()<1)count+=0;
                    else{
                        saveIntoDatabase(result);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The bahan save also downloads one image per row, so this step can take far
                // longer than its row count suggests.
                try {
                    JSONObject jsonObject = new JSONObject(bahanResult);
                    bresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(bresult.length()<1)count+=0;
                    else{
                        saveBahanIntoDatabase(bresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The kategori reply, already used in the -1 test, is parsed here like any other.
                try {
                    JSONObject jsonObject = new JSONObject(katResult);
                    kresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(kresult.length()<1)count+=0;
                    else{
                        saveKatDatabase(kresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(katBahanResult);
                    kbresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(kbresult.length()<1)count+=0;
                    else{
                        saveKatBahanDatabase(kbresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached even when earlier saves failed. Nothing here undoes tables already
                // written, so a partial download leaves them in the database.
                try {
                    JSONObject jsonObject = new JSONObject(resepResult);
                    rsresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(rsresult.length()<1)count+=0;
                    else{
                        saveResepDatabase(rsresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(ruangResult);
                    rresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(rresult.length()<1)count+=0;
                    else{
                        saveRuangDatabase(rresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Meja rows are saved after ruang rows, so each idruang they carry can refer
                    // to a ruang already stored.
                    JSONObject jsonObject = new JSONObject(mejaResult);
                    mresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(mresult.length()<1)count+=0;
                    else{
                        saveMejaDatabase(mresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(diskonResult);
                    disresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(disresult.length()<1)count+=0;
                    else{
                        saveDiskonDatabase(disresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(diskonFreeResult);
                    disfreeresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(disfreeresult.length()<1)count+=0;
                    else{
                        saveDiskonFreeDatabase(disfreeresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(pelangganResult);
                    presult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(presult.length()<1)count+=0;
                    else{
                        savePelangganDatabase(presult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(hargapelangganResult);
                    hpresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(hpresult.length()<1)count+=0;
                    else{
                        savehargaPelangganDatabase(hpresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(kasirResult);
                    ksresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(ksresult.length()<1)count+=0;
                    else{
                        saveKasirDatabase(ksresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Transaksi rows are saved before the item, refund and shift tables that follow.
                try {
                    JSONObject jsonObject = new JSONObject(transaksiResult);
                    tresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(tresult.length()<1)count+=0;
                    else{
                        saveTransaksiDatabase(tresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(itemtransaksiResult);
                    itresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(itresult.length()<1)count+=0;
                    else{
                        saveItemTransaksiDatabase(itresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(refundResult);
                    refresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(refresult.length()<1)count+=0;
                    else{
                        saveRefundDatabase(refresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(shiftResult);
                    shresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(shresult.length()<1)count+=0;
                    else{
                        saveShiftDatabase(shresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(trxshiftResult);
                    tshresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(tshresult.length()<1)count+=0;
                    else{
                        saveTrxShiftDatabase(tshresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Last table; its increment completes the total returned to onPostExecute.
                try {
                    JSONObject jsonObject = new JSONObject(inventorylogResult);
                    ilogresult = jsonObject.getJSONArray(JSON_ARRAY);
                    if(ilogresult.length()<1)count+=0;
                    else{
                        saveInventoryLogDatabase(ilogresult);
                        count+=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: a reachable server where only produk, kategori and kasir have rows
                // returns "3".
                return String.valueOf(count);

            }
        }
        // A new task instance is made on every call, because an AsyncTask instance can be executed
        // only once.
        DownloadTask LoginFunction = new DownloadTask();
        LoginFunction.execute(idtoko);
    }

    /**
     * Saves each produk row. A row missing any key it reads throws JSONException, is logged and
     * skipped, and later rows still save. getInt also accepts numeric strings such as "15000".
     */
    private void saveIntoDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int pid = obj.getInt("pid");
                String idtoko = obj.getString("idtoko");
                String kategoriid = obj.getString("kategoriid");
                String nama = obj.getString("nama");
                int harga = obj.getInt("harga");
                int hpp = obj.getInt("hpp");
                String sku = obj.getString("sku");
                String stock = obj.getString("stock");
                String discount = obj.getString("discount");
                String lastupdate = obj.getString("lastupdate");
                String image = obj.getString("image");
                String imgurl = obj.getString("url");

                // Starts as a zero-length blob. That empty blob is what gets stored when the row
                // has no image name or the download fails.
                byte[] blob = new byte[0];
                if(!image.matches("")){
                    HttpURLConnection connection = null;
                    InputStream input = null;
                    try {
                        // The address is the url field with the image name appended directly. A
                        // url ending in a slash plus a file name gives a full path; no separator
                        // is added here.
                        URL url = new URL(imgurl+image);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        // decodeStream returns null for bytes it cannot decode. compress then
                        // throws, the catch below swallows it, and the blob stays empty.
                        Bitmap bitmap = BitmapFactory.decodeStream(input, null, new BitmapFactory.Options());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encodes the image as PNG, which is lossless, so the quality argument
                        // has no effect and the stored bytes can exceed the downloaded size.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        blob = stream.toByteArray();
                    } catch (Exception e) {

                    } finally {
                        // Stream and connection are released whether or not decoding worked; a
                        // failure while closing is ignored.
                        try {
                            if (input != null) input.close();
                        } catch (Exception ignored) {
                        }
                        if (connection != null) connection.disconnect();
                    }
                }

                    // The row is saved whether or not the image came through.
                    db.saveProduk(pid, idtoko, kategoriid, nama, harga, hpp, sku, stock, discount, lastupdate, 1, blob);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as saveIntoDatabase for bahan rows. The server's pid becomes the local id, and
     * the image fetch runs per row on this worker thread.
     */
    private void saveBahanIntoDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("pid");
                String kategoriid = obj.getString("kategoriid");
                String nama = obj.getString("nama");
                String sku = obj.getString("sku");
                String stock = obj.getString("stock");
                String satuan = obj.getString("satuan");
                String image = obj.getString("image");
                String imgurl = obj.getString("url");

                byte[] blob = new byte[0];
                if(!image.matches("")){
                    HttpURLConnection connection = null;
                    InputStream input = null;
                    try {
                        URL url = new URL(imgurl+image);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input, null, new BitmapFactory.Options());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        blob = stream.toByteArray();
                    } catch (Exception e) {

                    } finally {
                        try {
                            if (input != null) input.close();
                        } catch (Exception ignored) {
                        }
                        if (connection != null) connection.disconnect();
                    }
                }
                // Saved even when the image step failed, with an empty blob.
                db.saveBahanCIDforce(id, kategoriid, nama, satuan, sku, stock, 1, blob);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The server id fills both id arguments of saveKategori. A row whose id is not numeric is
     * skipped.
     */
    private void saveKatDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                String kategori = obj.getString("kategori");
                String keterangan = obj.getString("keterangan");
                String lastupdate = obj.getString("lastupdate");

                db.saveKategori( id, id, kategori, keterangan, lastupdate,1, 0);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The server id fills both id arguments of saveKategoriBahan.
     */
    private void saveKatBahanDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                String kategori = obj.getString("kategori");
                String keterangan = obj.getString("keterangan");
                String lastupdate = obj.getString("lastupdate");

                db.saveKategoriBahan( id, id, kategori, keterangan, 1, 0);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * jumlah is read as a double, so fractional amounts such as 0.25 are kept. Ids that are not
     * numbers make getInt throw and skip the row.
     */
    private void saveResepDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                int idproduk = obj.getInt("idproduk");
                int idbahan = obj.getInt("idbahan");
                double jumlah = obj.getDouble("jumlah");

                db.addresepCIDforce(id, idproduk, idbahan, jumlah, 0, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each ruang keeps its server id, so the meja rows saved later can reach it through idruang.
     */
    private void saveRuangDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                String ruang = obj.getString("ruang");

                db.addRuangCIDforce(id, ruang, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Position and model stay whole numbers. A fractional x such as 12.7 is truncated to 12 by
     * getInt.
     */
    private void saveMejaDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                int idruang = obj.getInt("idruang");
                String meja = obj.getString("meja");
                int model = obj.getInt("model");
                int x = obj.getInt("x");
                int y = obj.getInt("y");

                db.addMejaCIDforce(id, idruang, meja, model, x, y, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Dates and times stay as the server's strings. The numeric fields must parse as numbers or
     * the row is skipped.
     */
    private void saveDiskonDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                int idproduk = obj.getInt("idproduk");
                int perdiskon = obj.getInt("perdiskon");
                int nomdiskon = obj.getInt("nomdiskon");
                int getfree = obj.getInt("getfree");
                int jumlah = obj.getInt("jumlah");
                String tgldari = obj.getString("tanggaldari");
                String waktudari = obj.getString("waktudari");
                String tglsampai = obj.getString("tanggalsampai");
                String waktusampai = obj.getString("waktusampai");

                db.addDiskonCIDforce(id, idproduk, perdiskon, nomdiskon, getfree, jumlah, tgldari, waktudari, tglsampai, waktusampai, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each row becomes one addfreeproduk call that ties a produk to a diskon through iddiskon.
     */
    private void saveDiskonFreeDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.getInt("id");
                int idproduk = obj.getInt("idproduk");
                int iddiskon = obj.getInt("iddiskon");
                int jumlah = obj.getInt("jumlah");

                db.addfreeproduk(iddiskon, idproduk, jumlah, 0, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the server pid and cid are passed, so the local row carries both ids.
     */
    private void savePelangganDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int pid = obj.getInt("pid");
                int cid = obj.getInt("cid");
                String pelanggan = obj.getString("pelanggan");
                String alamat = obj.getString("alamat");
                String nohp = obj.getString("nohp");
                String lastupdate = obj.getString("lastupdate");

                db.savePelanggancid(pid, cid, pelanggan, alamat, nohp,lastupdate,0,1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a harga for one pelanggan and produk pair; the row is keyed by idpelanggan and
     * idproduk, with no row id of its own.
     */
    private void savehargaPelangganDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int idpelanggan = obj.getInt("idpelanggan");
                int idproduk = obj.getInt("idproduk");
                int harga = obj.getInt("harga");
                String lastupdate = obj.getString("lastupdate");

                db.saveHargapelanggan(idpelanggan, idproduk,harga,lastupdate,1,0);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Every access flag stays the string the server sent. The server id fills both id arguments of
     * saveKasir.
     */
    private void saveKasirDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("id");
                String nama = obj.getString("nama");
                String login = obj.getString("login");
                String password = obj.getString("password");
                String refund = obj.getString("arefund");
                String produk = obj.getString("aproduk");
                String bahan = obj.getString("abahan");
                String meja = obj.getString("ameja");
                String promo = obj.getString("apromo");
                String inventory = obj.getString("ainventory");
                String kasir = obj.getString("akasir");
                String pelanggan = obj.getString("apelanggan");
                String pengaturan = obj.getString("apengaturan");
                String laporana = obj.getString("alapt");
                String laporanb = obj.getString("alappen");
                String laporanc = obj.getString("alapp");
                String laporand = obj.getString("alaps");
                String laporane = obj.getString("alaprl");
                String bantuan = obj.getString("abantuan");
                String tentang = obj.getString("atentang");
                String logout = obj.getString("alogout");
                String lastupdate = obj.getString("lastupdate");

                db.saveKasir(cid, cid, nama, login, password, refund, produk, bahan, meja, promo, inventory, kasir, pelanggan, pengaturan, laporana, laporanb, laporanc, laporand, laporane, bantuan, tentang, logout, lastupdate, 0,1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Money fields go through getInt, so a fractional total such as 12500.75 is stored as 12500.
     * idpelanggan stays a string.
     */
    private void saveTransaksiDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                int idshift = obj.getInt("shiftid");
                String tanggal = obj.getString("tanggal");
                String waktu = obj.getString("waktu");
                String nomanual = obj.getString("nomanual");
                String idpelanggan = obj.getString("idpelanggan");
                String pelanggan = obj.getString("pelanggan");
                int subtotal = obj.getInt("subtotal");
                int diskon = obj.getInt("diskon");
                int pajak = obj.getInt("pajak");
                int total = obj.getInt("total");
                int refund = obj.getInt("refund");
                int bayar = obj.getInt("bayar");
                int ruang = obj.getInt("meja");
                String tipeb = obj.getString("tipebayar");

                db.savetrxNotaCidforce(cid, tanggal, waktu, idshift, nomanual, idpelanggan, pelanggan, subtotal, diskon, pajak, total, refund, tipeb, bayar, ruang, 0, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each item points at its transaksi through idtrx, and those rows were saved in the step just
     * before.
     */
    private void saveItemTransaksiDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                int idtrx = obj.getInt("idtrx");
                int idproduk = obj.getInt("idproduk");
                String catatan = obj.getString("catatan");
                int jumlah = obj.getInt("jumlah");
                int harga = obj.getInt("harga");
                int hpp = obj.getInt("hpp");
                int denganhpp = obj.getInt("denganhpp");
                int diskon = obj.getInt("diskon");
                int nomdiskon = obj.getInt("nomdiskon");
                int refund = obj.getInt("refund");

                db.additemtrxcidforce(cid, idtrx, idproduk, catatan, jumlah, harga, hpp, denganhpp, diskon, nomdiskon, refund,0,1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Refund rows point at a transaksi through idtrx. nominal must be numeric or the row is
     * skipped.
     */
    private void saveRefundDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                String tanggal = obj.getString("tanggal");
                String waktu = obj.getString("waktu");
                int idtrx = obj.getInt("idtrx");
                int nominal = obj.getInt("nominal");
                String alasan = obj.getString("alasan");

                db.addRefundCid(cid, idtrx, tanggal, waktu, nominal, alasan, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * modal stays a string while the cash fields are integers. The 0 after modal and the trailing
     * 1 and 0 are constants, not values from the reply.
     */
    private void saveShiftDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                String tanggal = obj.getString("tanggal");
                String waktu = obj.getString("waktu");
                int kasir = obj.getInt("kasir");
                String lastupdate = obj.getString("lastupdate");
                String modal = obj.getString("modal");
                int tunai = obj.getInt("tunai");
                int nontunai = obj.getInt("nontunai");
                int cashmasuk = obj.getInt("cashmasuk");
                int cashkeluar = obj.getInt("cashkeluar");
                int total = obj.getInt("total");


                db.saveShiftCID(cid, kasir, modal, 0, lastupdate, tanggal, waktu, tunai, nontunai, cashmasuk, cashkeluar, total, 1, 0);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * jumlah stays a string here, unlike the integer totals in the shift rows.
     */
    private void saveTrxShiftDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                String tanggal = obj.getString("tanggal");
                String waktu = obj.getString("waktu");
                int idshift = obj.getInt("idshift");
                int jenis = obj.getInt("jenis");
                String jumlah = obj.getString("jumlah");
                String lastupdate = obj.getString("lastupdate");
                String keterangan = obj.getString("keterangan");


                db.addTrxShiftCidforce(cid, tanggal, waktu, idshift, jenis, jumlah, keterangan, lastupdate, 0, 1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Produk amounts are integers and bahan amounts doubles, so one row can record jumlah 2
     * alongside jumlahbahan 0.5.
     */
    private void saveInventoryLogDatabase(JSONArray jsonArray){
        for(int i = 0; i <jsonArray.length(); i++){
            try{
                JSONObject obj = jsonArray.getJSONObject(i);
                int cid = obj.getInt("cid");
                String tanggal = obj.getString("tanggal");
                String waktu = obj.getString("waktu");
                int idproduk = obj.getInt("idproduk");
                int idbahan = obj.getInt("idbahan");
                int idtrx = obj.getInt("idtrx");
                int iditemtrx = obj.getInt("iditemtrx");
                int jumlah = obj.getInt("jumlah");
                double jumlahbahan = obj.getDouble("jumlahbahan");
                String keterangan = obj.getString("keterangan");
                int sebelum = obj.getInt("sebelum");
                double sebelumbahan = obj.getDouble("sebelumbahan");
                int sesudah = obj.getInt("sesudah");
                double sesudahbahan = obj.getDouble("sesudahbahan");


                // The argument order differs from the read order: keterangan is passed before the
                // amounts, and the before and after values follow in pairs.
                db.addinventorylogcidforce(cid, tanggal, waktu, idproduk, idbahan, idtrx, iditemtrx, keterangan, jumlah, jumlahbahan, sebelum, sebelumbahan, sesudah, sesudahbahan ,1);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

}
