/*
 * Pulls a store's data from a sync server into the local database and reports some stock and
 * status values back. gosync works out the licence level from an encrypted expiry setting, reads
 * the store id and user id from settings, and starts DownloadDataFunction only when both ids are
 * present. That method runs an AsyncTask whose background step posts the same four parameters to
 * every download endpoint in turn, parses each reply's result array, and hands non-empty arrays to
 * a matching save method; the transaction-history arrays are stored only when prolic is 1. The
 * save methods translate server ids into local row ids through DatabaseHelper lookups before
 * writing, and those lookups only see rows already stored, so the order of the save calls matters.
 * When the task finishes, the current time is stored as LastSync, and the next run sends it as
 * lastupdate.
 */
package com.welrivio.welrivio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-run state lives in fields. gosync sets context and db, and every later method reads them, so
 * gosync has to run before DownloadDataFunction, a save method or a Volley status report. All save
 * methods are private and are called only from the background task's doInBackground, so their
 * network calls and database writes run on a worker thread.
 */
public class DSyncUtil {
    /**
     * Used only for the DatabaseHelper instance and the Volley request queue; it is assigned in
     * gosync.
     */
    private Context context;

    /**
     * Download endpoints are expected to answer with a JSON object that holds a result array. The
     * status endpoints take a single row's id, plus a stock value for products and bahan, to
     * acknowledge what was stored.
     */
    String HttpURLProduk = "https://pos-sync.example/appsync/dproduk69.php";
    String HttpUpdateProdukStatusURL = "https://pos-sync.example/appsync/dprodukstatus69.php";
    String HttpUpdateBahanStatusURL = "https://pos-sync.example/appsync/dbahanstatus69.php";
    String HttpURLKategori = "https://pos-sync.example/appsync/dkategori69.php";
    String HttpUpdateKategoriStatusURL = "https://pos-sync.example/appsync/dkategoristatus69.php";
    String HttpURLPelanggan = "https://pos-sync.example/appsync/dpelanggan69.php";
    String HttpUpdatePelangganStatusURL = "https://pos-sync.example/appsync/dpelangganstatus69.php";
    String HttpURLhargapelanggan = "https://pos-sync.example/appsync/dhargapelanggan69.php";
    String HttpUpdateHargaPelangganStatusURL = "https://pos-sync.example/appsync/dhargapelangganstatus69.php";
    String HttpURLKasir = "https://pos-sync.example/appsync/dkasir69.php";
    String HttpUpdateKasirStatusURL = "https://pos-sync.example/appsync/dkasirstatus69.php";
    String HttpURLtransaksi = "https://pos-sync.example/appsync/dtransaksi69.php";
    String HttpURLitemtransaksi = "https://pos-sync.example/appsync/ditemtransaksi69.php";
    String HttpURLSetting = "https://pos-sync.example/appsync/dsetting69.php";
    String HttpUpdateSettingStatusURL = "https://pos-sync.example/appsync/dsettingstatus69.php";
    String HttpURLrefund = "https://pos-sync.example/appsync/drefund69.php";
    String HttpURLshift = "https://pos-sync.example/appsync/dshift69.php";
    String HttpURLtrxshift = "https://pos-sync.example/appsync/dtrxshift69.php";
    String HttpURLinventorylog = "https://pos-sync.example/appsync/dinventorylog69.php";
    String HttpURLBahan = "https://pos-sync.example/appsync/dbahan69.php";
    String HttpURLkatBahan = "https://pos-sync.example/appsync/dkategoribahan69.php";
    String HttpURLResep = "https://pos-sync.example/appsync/dresep69.php";
    String HttpURLRuang = "https://pos-sync.example/appsync/druang69.php";
    String HttpURLMeja = "https://pos-sync.example/appsync/dmeja69.php";
    String HttpURLmidtrans = "https://pos-sync.example/appsync/dmidtrans69.php";
    String HttpURLxendit = "https://pos-sync.example/appsync/dxendit69.php";
    String HttpURLDiskon = "https://pos-sync.example/appsync/ddiskon69.php";
    String HttpURLDiskonFree = "https://pos-sync.example/appsync/ddiskonfree69.php";

    /**
     * Parameters shared by every download post. Each run of the background task overwrites the
     * same four keys, so a reused instance always sends the newest uid, store id and lastupdate.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * postRequest returns the reply text directly and is used both for the downloads and for the
     * per-row status posts in the kategori, pelanggan, harga pelanggan and kasir save methods.
     */
    HttpParse httpParse = new HttpParse();
    /**
     * Used only to decrypt the stored expiry value in gosync; the status posts take the static
     * keyhash from EncUtil instead.
     */
    EncUtil mcrypt = new EncUtil();

    /**
     * Key of the array in every download reply except settings, which is read as flat fields on
     * its top-level object.
     */
    private static final String JSON_ARRAY = "result";
    /**
     * Parsed arrays, assigned inside doInBackground and passed straight to their save methods;
     * after a run they still hold that run's data.
     */
    private JSONArray resultproduk, resultkat, resultpelangaan, resulthargapelanggan, resultkasir, tresult;
    private JSONArray itresult, refresult, shresult, tshresult, ilogresult, bresult, kbresult, rsresult, rresult, mresult;
    private JSONArray midresult, xenresult, disresult, disfreeresult, resultsetting;
    private DatabaseHelper db;

    /**
     * Raw reply bodies. All of them are filled before any parsing starts, so one slow endpoint
     * delays the storing of every category.
     */
    private String produkResult;
    private String katResult;
    private String pelangganResult;
    private String hargapelangganResult;
    private String kasirResult;
    private String transaksiResult;
    private String itemtransaksiResult;
    private String settingResult;
    private String refundResult;
    private String shiftResult;
    private String trxshiftResult;
    private String inventorylogResult;
    private String bahanResult;
    private String katBahanResult;
    private String resepResult;
    private String ruangResult;
    private String mejaResult;
    private String midtransResult;
    private String xenditResult;
    private String diskonResult;
    private String diskonFreeResult;

    /**
     * Licence level: 0 by default, and set to 1 by gosync when the stored expiry lies in the
     * future. It decides whether transaksi, item transaksi, refund, shift, trxshift and inventory
     * log arrays are stored. Nothing in this class sets it back to 0.
     */
    public int prolic = 0;

    /**
     * Entry point. It stores the context, fetches the shared DatabaseHelper, works out prolic,
     * then reads the tokoid and uid settings. The download starts only if both are non-empty, and
     * otherwise the method simply returns.
     */
    public void gosync(Context c){
        //cek expired date untuk menentukan version, 0 = lite dan 1 = pro
            context = c;
            // The helper instance is kept in a field because the background task and the save
            // methods all use it later.
            db = DatabaseHelper.getInstance(context);

            // The expiry date is kept encrypted under the expdate key. With no row, the whole
            // licence block is skipped and prolic keeps its current value.
            Cursor csetselec = db.getSetting("expdate");
            try {
                if (csetselec != null) {
                    try {
                        // When several rows match, the loop keeps the value of the last one. The
                        // tokoid, uid and LastSync reads below work the same way.
                        if (csetselec.moveToFirst()) {
                            String enc;
                            do {
                                enc = csetselec.getString(csetselec.getColumnIndex("value"));
                            } while (csetselec.moveToNext());

                            String dec;
                            try {
                                // A decrypt failure substitutes a fixed fallback date that lies in
                                // the past, so the comparison below leaves prolic unchanged
                                // instead of stopping the sync.
                                dec = new String(mcrypt.decrypt(enc));
                            } catch (Exception e) {
                                e.printStackTrace();
                                dec = "1990-1-1";
                            }
                            // Parsed in the device's default time zone, so the resulting moment is
                            // local midnight at the start of the stored day.
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = null;
                            try {
                                d = f.parse(dec);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // If parsing failed, d is still null, getTime throws, and the catch
                            // around this block swallows it. An unreadable date therefore also
                            // leaves prolic unchanged and lets the sync continue.
                            long millisdb = d.getTime();
                            long millis = System.currentTimeMillis();
                            // This is a strict comparison. Example: an expiry one day ahead gives
                            // millis below millisdb and prolic becomes 1, but once the current
                            // time reaches local midnight of the expiry day, this branch no longer
                            // runs.
                            if(millis < millisdb){
                                prolic = 1;
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (csetselec != null) {
                            csetselec.close();
                        }
                    }
                }
            } finally {
                if (csetselec != null) {
                    csetselec.close();
                }
            }

        //ambil toko id
        String tokoid = "";
        try {
            // The outer try means a failing getSetting only prints a stack trace and leaves tokoid
            // empty, which then blocks the download below.
            Cursor setselect = db.getSetting("tokoid");
            try {
                if (setselect != null) {
                    if (setselect.moveToFirst()) {
                        do {
                            tokoid = setselect.getString(setselect.getColumnIndex("value"));
                        } while (setselect.moveToNext());
                    }
                }
            } catch (Exception e) {

            } finally {
                if (setselect != null) {
                    setselect.close();
                }
            }
        } catch (Exception e){ e.printStackTrace();}

        //ambil user id
        String uid = "";
        try {
            // Same read pattern as tokoid, with the same result on failure: uid stays empty and no
            // download starts.
            Cursor setselect = db.getSetting("uid");
            try {
                if (setselect != null) {
                    if (setselect.moveToFirst()) {
                        do {
                            uid = setselect.getString(setselect.getColumnIndex("value"));
                        } while (setselect.moveToNext());
                    }
                }
            } catch (Exception e) {

            } finally {
                if (setselect != null) {
                    setselect.close();
                }
            }
        } catch (Exception e){ e.printStackTrace();}

        // String.matches with an empty pattern is true only for the empty string, so both ids must
        // be non-empty. The store id reaches the task as its single execute argument.
        if(!uid.matches("") && !tokoid.matches("")){
            DownloadDataFunction(uid,tokoid);
        }
    }

    /**
     * Builds and starts a one-shot background task. uid is captured by the inner class, while tid
     * is passed through execute and read back as params[0]. The method relies on db and context
     * having been set by gosync.
     */
    public void DownloadDataFunction(final String uid, final String tid){

        // doInBackground performs every network call and database write off the main thread.
        // onPostExecute runs on the main thread only after all of that has returned.
        class DownloadTask extends AsyncTask<String,Void,String> {
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                Integer.parseInt(httpResponseMsg);
                try {
                    //simpan last sync
                    db.saveSetting(Utils.getDateTimeFull(),"LastSync");
                }catch (Exception e){ e.printStackTrace();}
            }

            @Override
            protected String doInBackground(String...params) {
                // The store id passed to execute; it goes to the server as idtoko, while the save
                // methods also receive it as tid.
                String hti = params[0];

                // Defaults to the current time when no LastSync row exists. Otherwise the value
                // written by the previous finished run is sent, which limits the request to what
                // the server reports as newer.
                String rlastupdate = Utils.getDateTimeFull();
                Cursor c = db.getSetting("LastSync");
                try {
                    if (c != null ) {
                        try {
                            if (c.moveToFirst()) {
                                do {
                                    //last update
                                    rlastupdate = c.getString(c.getColumnIndex("value"));
                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                    }
                }finally {
                    if (c != null) {
                        c.close();
                    }
                }


                // The same four parameters go to every download endpoint. keyhash is a static
                // value from EncUtil, not derived from the user or store.
                hashMap.put("uid", uid);
                hashMap.put("idtoko", hti);
                hashMap.put("lastupdate", rlastupdate);
                hashMap.put("keyhash", EncUtil.keyhash);

                // The requests are sequential and blocking: each waits for its reply before the
                // next one starts. All of them are sent before any parsing, including the six
                // transaction-history endpoints whose replies are stored only when prolic is 1.
                produkResult = httpParse.postRequest(hashMap, HttpURLProduk);
                katResult = httpParse.postRequest(hashMap, HttpURLKategori);
                pelangganResult = httpParse.postRequest(hashMap, HttpURLPelanggan);
                hargapelangganResult = httpParse.postRequest(hashMap, HttpURLhargapelanggan);
                kasirResult = httpParse.postRequest(hashMap, HttpURLKasir);
                transaksiResult = httpParse.postRequest(hashMap, HttpURLtransaksi);
                itemtransaksiResult = httpParse.postRequest(hashMap, HttpURLitemtransaksi);
                settingResult = httpParse.postRequest(hashMap, HttpURLSetting);
                refundResult = httpParse.postRequest(hashMap, HttpURLrefund);
                shiftResult = httpParse.postRequest(hashMap, HttpURLshift);
                trxshiftResult = httpParse.postRequest(hashMap, HttpURLtrxshift);
                inventorylogResult = httpParse.postRequest(hashMap, HttpURLinventorylog);

                // Bahan, kategori bahan and resep are fetched for every licence level, and their
                // replies are stored outside the prolic block.
                bahanResult = httpParse.postRequest(hashMap, HttpURLBahan);
                katBahanResult = httpParse.postRequest(hashMap, HttpURLkatBahan);
                resepResult = httpParse.postRequest(hashMap, HttpURLResep);

                // Ruang, meja, the key settings and the two discount lists are likewise fetched
                // and stored at every licence level.
                ruangResult = httpParse.postRequest(hashMap, HttpURLRuang);
                mejaResult = httpParse.postRequest(hashMap, HttpURLMeja);
                midtransResult = httpParse.postRequest(hashMap, HttpURLmidtrans);
                xenditResult = httpParse.postRequest(hashMap, HttpURLxendit);
                diskonResult = httpParse.postRequest(hashMap, HttpURLDiskon);
                diskonFreeResult = httpParse.postRequest(hashMap, HttpURLDiskonFree);

                // Counts categories that delivered at least one row, not the number of rows.
                // Example: 3 products and 0 categories add 1. Without the pro licence at most 14
                // arrays can count, and with it at most 20; the settings reply never counts.
                int hasilgo = 0;

                // Each category has its own try, so a reply that is not JSON or lacks a result
                // array skips only that category. The save methods also catch JSONException per
                // row, so one bad row does not stop the rest of its array.
                try{
                    JSONObject jsonObjectProduk = new JSONObject(produkResult);
                    resultproduk = jsonObjectProduk.getJSONArray(JSON_ARRAY);
                    // Testing length >= 1 here and using an empty branch for length < 1 below
                    // amount to the same check: empty arrays are neither saved nor counted.
                    if (resultproduk.length() >= 1){
                        saveProdukIntoDatabase(resultproduk, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjectKat = new JSONObject(katResult);
                    resultkat = jsonObjectKat.getJSONArray(JSON_ARRAY);
                    if (resultkat.length() < 1){}else{
                        saveKatDatabase(resultkat, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // Customers are stored before customer prices, so savehargaPelangganDatabase can
                // map a customer that arrived in this same run to its new local row.
                try{
                    JSONObject jsonObjectPel = new JSONObject(pelangganResult);
                    resultpelangaan = jsonObjectPel.getJSONArray(JSON_ARRAY);
                    if (resultpelangaan.length() < 1){}else{
                        savePelangganDatabase(resultpelangaan, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjecthp = new JSONObject(hargapelangganResult);
                    resulthargapelanggan = jsonObjecthp.getJSONArray(JSON_ARRAY);
                    if (resulthargapelanggan.length() < 1){}else{
                        savehargaPelangganDatabase(resulthargapelanggan, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // Kasir rows are stored before the shift array, whose kasir ids are mapped against
                // them in saveShiftDatabase.
                try{
                    JSONObject jsonObjectkas = new JSONObject(kasirResult);
                    resultkasir = jsonObjectkas.getJSONArray(JSON_ARRAY);
                    if (resultkasir.length() < 1){}else{
                        saveKasirDatabase(resultkasir, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}

                //jika pro version
                if(prolic == 1){
                    try{
                        JSONObject jsonObjectTrx = new JSONObject(transaksiResult);
                        tresult = jsonObjectTrx.getJSONArray(JSON_ARRAY);
                        if (tresult.length() < 1){}else{
                            saveTransaksiDatabase(tresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                    // Items follow their transactions, because saveItemTransaksiDatabase maps
                    // idtrx through getSatuTrxNotaCid.
                    try{
                        JSONObject jsonObjectItmTrx = new JSONObject(itemtransaksiResult);
                        itresult = jsonObjectItmTrx.getJSONArray(JSON_ARRAY);
                        if (itresult.length() < 1){}else{
                            saveItemTransaksiDatabase(itresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                    try{
                        JSONObject jsonObjectRef = new JSONObject(refundResult);
                        refresult = jsonObjectRef.getJSONArray(JSON_ARRAY);
                        if (refresult.length() < 1){}else{
                            saveRefundDatabase(refresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                    // Shifts are stored before trxshift rows, which map their shift id through
                    // getSatuShiftCID.
                    try{
                        JSONObject jsonObjectShif = new JSONObject(shiftResult);
                        shresult = jsonObjectShif.getJSONArray(JSON_ARRAY);
                        if (shresult.length() < 1){}else{
                            saveShiftDatabase(shresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                    try{
                        JSONObject jsonObjectTrxS = new JSONObject(trxshiftResult);
                        tshresult = jsonObjectTrxS.getJSONArray(JSON_ARRAY);
                        if (tshresult.length() < 1){}else{
                            saveTrxShiftDatabase(tshresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                    // The inventory log is stored last in this block, after transactions and
                    // items, because each log row maps both ids. Its bahan ids resolve only
                    // against bahan already stored, since this run's bahan array is handled after
                    // this block.
                    try{
                        JSONObject jsonObjectInv = new JSONObject(inventorylogResult);
                        ilogresult = jsonObjectInv.getJSONArray(JSON_ARRAY);
                        if (ilogresult.length() < 1){}else{
                            saveInventoryLogDatabase(ilogresult);
                            hasilgo++;
                        }
                    }catch (JSONException e){e.printStackTrace();}
                }

                // Bahan rows come before resep rows, which map bahan ids through getBahanCID.
                try{
                    JSONObject jsonObjectBahan = new JSONObject(bahanResult);
                    bresult = jsonObjectBahan.getJSONArray(JSON_ARRAY);
                    if (bresult.length() < 1){}else{
                        saveBahanIntoDatabase(bresult, uid, tid);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // Kategori bahan rows are written here, after bahan, so a bahan's category lookup
                // only sees categories stored before saveBahanIntoDatabase ran.
                try{
                    JSONObject jsonObjectKatB = new JSONObject(katBahanResult);
                    kbresult = jsonObjectKatB.getJSONArray(JSON_ARRAY);
                    if (kbresult.length() < 1){}else{
                        saveKatBahanDatabase(kbresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjectResep = new JSONObject(resepResult);
                    rsresult = jsonObjectResep.getJSONArray(JSON_ARRAY);
                    if (rsresult.length() < 1){}else{
                        saveResepDatabase(rsresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // Ruang rows are stored before meja rows, which map their ruang id through
                // getSatuRuangCID.
                try{
                    JSONObject jsonObjectRuang = new JSONObject(ruangResult);
                    rresult = jsonObjectRuang.getJSONArray(JSON_ARRAY);
                    if (rresult.length() < 1){}else{
                        saveRuangDatabase(rresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjectMeja = new JSONObject(mejaResult);
                    mresult = jsonObjectMeja.getJSONArray(JSON_ARRAY);
                    if (mresult.length() < 1){}else{
                        saveMejaDatabase(mresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // This array and the next one do not create table rows; their save methods only
                // overwrite values in the settings table.
                try{
                    JSONObject jsonObjectMidtrans = new JSONObject(midtransResult);
                    midresult = jsonObjectMidtrans.getJSONArray(JSON_ARRAY);
                    if (midresult.length() < 1){}else{
                        saveMidtransDatabase(midresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjectXendit = new JSONObject(xenditResult);
                    xenresult = jsonObjectXendit.getJSONArray(JSON_ARRAY);
                    if (xenresult.length() < 1){}else{
                        saveXenditDatabase(xenresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // Discounts are stored before the free-item list, so saveDiskonFreeDatabase can
                // resolve a discount that arrived in the same run.
                try{
                    JSONObject jsonObjectDiskon = new JSONObject(diskonResult);
                    disresult = jsonObjectDiskon.getJSONArray(JSON_ARRAY);
                    if (disresult.length() < 1){}else{
                        saveDiskonDatabase(disresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                try{
                    JSONObject jsonObjectDiskonFree = new JSONObject(diskonFreeResult);
                    disfreeresult = jsonObjectDiskonFree.getJSONArray(JSON_ARRAY);
                    if (disfreeresult.length() < 1){}else{
                        saveDiskonFreeDatabase(disfreeresult);
                        hasilgo++;
                    }
                }catch (JSONException e){e.printStackTrace();}
                // The settings reply is a flat object with an error flag instead of a result
                // array. All eighteen reads happen before any save, so one missing key throws
                // JSONException and skips every setting. This block never adds to hasilgo.
                try{
                    JSONObject jsonObjectSetting = new JSONObject(settingResult);
                    boolean errors = jsonObjectSetting.getBoolean("error");
                    // A true error flag stores nothing, and the existing local settings stay as
                    // they were.
                    if (errors){
                    }else{
                        //getdata
                        String ntoko = jsonObjectSetting.getString("nama_toko");
                        String atoko = jsonObjectSetting.getString("alamat_toko");
                        String notoko = jsonObjectSetting.getString("telp");
                        String pajak = jsonObjectSetting.getString("pajak");
                        String footernota = jsonObjectSetting.getString("footernota");
                        String onlinenota = jsonObjectSetting.getString("onlinenotaset");
                        String instagramnota = jsonObjectSetting.getString("instagramset");
                        String facebooknota = jsonObjectSetting.getString("facebookset");
                        String twitternota = jsonObjectSetting.getString("twitterset");
                        String websitenota = jsonObjectSetting.getString("websiteset");
                        String printprintersize = jsonObjectSetting.getString("printersizeset");
                        String laciuang = jsonObjectSetting.getString("cashdrawerset");
                        String multidevice = jsonObjectSetting.getString("multideviceset");
                        String harusloginshift = jsonObjectSetting.getString("loginshiftset");
                        String stockkosongset = jsonObjectSetting.getString("stockkosongset");
                        String mejas = jsonObjectSetting.getString("mejaset");
                        String printdapurmejas = jsonObjectSetting.getString("printdapurmejaset");
                        String syncsetting = jsonObjectSetting.getString("syncsetting");

                        //save data
                        if (!ntoko.matches("") && !ntoko.matches("null")){db.saveSettingSync(ntoko,"NamaToko");}
                        // saveSettingSync is used for every server setting here, whereas LastSync
                        // and the key settings go through saveSetting.
                        db.saveSettingSync(notoko,"NoToko");
                        db.saveSettingSync(atoko,"Alamat");
                        db.saveSettingSync(pajak,"Pajak");
                        db.saveSettingSync(footernota,"Footer");
                        if (!onlinenota.matches("") && !onlinenota.matches("null")){db.saveSettingSync(onlinenota,"OnlineNota");}
                        db.saveSettingSync(instagramnota,"InstagramNota");
                        db.saveSettingSync(facebooknota,"FacebookNota");
                        db.saveSettingSync(twitternota,"TwitterNota");
                        db.saveSettingSync(websitenota,"WebsiteNota");
                        if (!printprintersize.matches("") && !printprintersize.matches("null")){db.saveSettingSync(printprintersize,"PrinterSize");}
                        if (!laciuang.matches("") && !laciuang.matches("null")){db.saveSettingSync(laciuang,"LaciUang");}
                        if (!multidevice.matches("") && !multidevice.matches("null")){db.saveSettingSync(multidevice,"MultiDevice");}
                        if (!harusloginshift.matches("") && !harusloginshift.matches("null")){db.saveSettingSync(harusloginshift,"HarusLoginShift");}
                        if (!stockkosongset.matches("") && !stockkosongset.matches("null")){db.saveSettingSync(stockkosongset,"ProsessStockKosong");}
                        if (!mejas.matches("") && !mejas.matches("null")){db.saveSettingSync(mejas,"MejaPelanggan");}
                        if (!printdapurmejas.matches("") && !printdapurmejas.matches("null")){db.saveSettingSync(printdapurmejas,"PrintDapur");}
                        if (!syncsetting.matches("") && !syncsetting.matches("null")){db.saveSettingSync(syncsetting,"Sync");}
                    }
                }catch (JSONException e){e.printStackTrace();}

                // The count travels to onPostExecute as text, since the task's result type is
                // String.
                return String.valueOf(hasilgo);
            }
        }

        // execute returns immediately. The caller of gosync does not wait for the download, and
        // the sync time is written later on the main thread.
        DownloadTask dst = new DownloadTask();
        dst.execute(tid);
    }


    /**
     * Reports one product's post-sync stock through the Volley queue instead of httpParse, so the
     * report does not block the loop that calls it. cid is the server's product id, and nstock is
     * the stock computed in saveProdukIntoDatabase, which is 0 when no adjustment was applied.
     */
    private void UpdateUnsyncProduk(final String uid, final String tid, final int cid, final int nstock){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpUpdateProdukStatusURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is only parsed as JSON and then dropped. Neither a success nor
                        // a parse failure changes anything locally.
                        try {
                            new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // The error listener has an empty body, so a failed report leaves no local
                    // trace and is not repeated by this class.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", uid);
                params.put("idtoko", tid);
                params.put("stocksesudah", String.valueOf(nstock));
                params.put("cid", String.valueOf(cid));
                return params;
            }
        };

        // A zero initial timeout, a negative retry count and a zero backoff multiplier. With a
        // negative count, DefaultRetryPolicy has no attempt left after the first failure, so
        // Volley does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));

        // Uses the context stored by gosync. The request runs on Volley's threads, possibly after
        // the calling loop has already moved on to later rows.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Same request shape as the product report, sent to the bahan status endpoint. nstock is a
     * double, so String.valueOf sends text such as 3.5, or 0.0 when no adjustment happened.
     */
    private void UpdateUnsyncBahan(final String uid, final String tid, final int cid, final double nstock){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpUpdateBahanStatusURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            new JSONObject(response);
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
                params.put("uid", uid);
                params.put("idtoko", tid);
                params.put("stocksesudah", String.valueOf(nstock));
                params.put("cid", String.valueOf(cid));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }



    /**
     * For each product row, this resolves the kategori and optionally downloads the image, then
     * stores the row through saveProdukStockCID. It then applies backoffice stock adjustments to
     * the stored stock, logging each one, and reports the resulting stock with UpdateUnsyncProduk.
     */
    private void saveProdukIntoDatabase(JSONArray load, String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int ps_id = apijson.getInt("pid");
                final String ps_toko = apijson.getString("idtoko");
                final String ps_cat = apijson.getString("kategoriid");
                final String ps_nama = apijson.getString("nama");
                final int ps_harga = apijson.getInt("harga");
                final int ps_hpp = apijson.getInt("hpp");
                final String ps_sku = apijson.getString("sku");
                final int ps_stock = apijson.getInt("stock");
                final int ps_addstock = apijson.getInt("addstock");
                final int ps_minstock = apijson.getInt("minstock");
                final String ps_diskon = apijson.getString("discount");
                final String ps_update = apijson.getString("lastupdate");
                final int ps_trash = apijson.getInt("trash");
                final String ps_image = apijson.getString("image");
                final String ps_url = apijson.getString("url");
                final int ps_updateimage = apijson.getInt("updateimage");

                // catse stays empty when kategoriid is empty, non-numeric, zero or has no local
                // match. Otherwise it holds the local category id as text. Example: server
                // category 7 stored locally as row 2 gives catse 2.
                String catse = "";
                int katid = 0;
                if(!ps_cat.matches("")){
                    try {
                        // A parse failure leaves katid at 0, which skips the lookup below.
                        katid = Integer.parseInt(ps_cat);
                    }catch (Exception e){}

                    if(katid != 0) {
                        Cursor csatu = db.getSatuKategoriCID(katid);
                        try {
                            if (csatu != null) {
                                try {
                                    if (csatu.moveToFirst()) {
                                        do {
                                            catse = csatu.getString(csatu.getColumnIndex("id"));
                                        } while (csatu.moveToNext());
                                    }
                                } catch (Exception e) {

                                } finally {
                                    if (csatu != null) {
                                        csatu.close(); // clean up
                                    }
                                }
                            }
                        } finally {
                            if (csatu != null) {
                                csatu.close(); // clean up
                            }
                        }
                    }
                }

                //get image
                byte[] imagebyte = {};
                if (!ps_image.matches("")){
                    // Only a flag value of exactly 1 triggers a download, so repeated syncs of an
                    // unchanged product do not fetch the picture again.
                    if (ps_updateimage == 1){
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        try{
                            // The URL is url and image concatenated with nothing in between, so
                            // url has to carry its own trailing separator.
                            URL myFileUrl = new URL(ps_url+ps_image);
                            conn = (HttpURLConnection) myFileUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            is = conn.getInputStream();

                            // decodeStream returns null for data it cannot decode. compress then
                            // throws, and the empty catch keeps the empty image bytes.
                            Bitmap bmImg = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // bytes produced.
                            bmImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            imagebyte = stream.toByteArray();
                            is.close();
                        }catch (Exception e){ }
                        finally {
                            // The stream and connection are released here whether the download
                            // succeeded or not; closing an already closed stream is caught and
                            // ignored.
                            if (is != null) { try { is.close(); } catch (Exception e) { } }
                            if (conn != null) { conn.disconnect(); }
                        }
                    }
                }

                //save data produk
                db.saveProdukStockCID(ps_id, ps_toko, catse, ps_nama, ps_harga, ps_hpp, ps_sku, ps_stock, ps_diskon, ps_update, ps_trash,1,imagebyte);

                // Reads the product back by its server id to get its local id and current stock
                // for the adjustments.
                Cursor cksaveeprod = db.checkNames(ps_id);
                // Stays 0 when neither adjustment is non-zero or the row is not found, and that 0
                // is the value UpdateUnsyncProduk reports.
                int sesudah = 0;

                try{
                    if (cksaveeprod != null) {
                        try {
                            if (cksaveeprod.moveToFirst()) {
                                int cprodsesudah = cksaveeprod.getInt(cksaveeprod.getColumnIndex("stock"));
                                int cidprodsave = cksaveeprod.getInt(cksaveeprod.getColumnIndex("id"));

                                //update inventory sama tambah/minus stok
                                int sebelum;

                                //tambah stok
                                if(ps_addstock != 0){
                                    sebelum = cprodsesudah;
                                    sesudah = sebelum+ps_addstock;
                                    //simpan inventori log
                                    db.addinventorylog(Utils.getDate(),Utils.getTime(),cidprodsave, 0,0,0,"BackOffice",ps_addstock,0, sebelum,0, sesudah, 0,0);
                                    db.updateStock(cidprodsave,sesudah);
                                    // Carries the new stock forward, so a subtraction in the same
                                    // row starts from the added figure rather than the original
                                    // one.
                                    cprodsesudah = sesudah;
                                }
                                // The log records the positive minstock amount in the same slot as
                                // an addition, so the direction shows only in the before and after
                                // values.
                                if(ps_minstock != 0){
                                    sebelum = cprodsesudah;
                                    sesudah = sebelum-ps_minstock;
                                    //simpan inventori log
                                    db.addinventorylog(Utils.getDate(),Utils.getTime(),cidprodsave, 0,0,0,"BackOffice",ps_minstock,0, sebelum,0, sesudah, 0,0);
                                    db.updateStock(cidprodsave,sesudah);
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            if (cksaveeprod != null) {
                                cksaveeprod.close(); // clean up
                            }
                        }
                    }
                } finally {
                    if (cksaveeprod != null) {
                        cksaveeprod.close(); // clean up
                    }
                }

                // The report uses the row's idtoko rather than the tid argument. It is sent once
                // for every row that parsed, even when no adjustment happened.
                UpdateUnsyncProduk(uid,ps_toko,ps_id,sesudah);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores each kategori with the server id in both id arguments, then acknowledges it with a
     * blocking post. N categories cost N extra round trips inside the background task, and each
     * reply is ignored.
     */
    private void saveKatDatabase(JSONArray load,String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int k_id = apijson.getInt("id");
                final String k_kategori = apijson.getString("kategori");
                final String k_ket = apijson.getString("keterangan");
                final String k_update = apijson.getString("lastupdate");
                final int k_trash = apijson.getInt("trash");

                //save data kategori
                db.saveKategori(k_id, k_id, k_kategori, k_ket, k_update, 1,k_trash);

                //update status sync kategori
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("uid", uid);
                hashMap2.put("idtoko", tid);
                hashMap2.put("katid", String.valueOf(k_id));
                hashMap2.put("keyhash", EncUtil.keyhash);
                httpParse.postRequest(hashMap2, HttpUpdateKategoriStatusURL);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores each customer with both pid and cid, and acknowledges it using cid rather than pid.
     */
    private void savePelangganDatabase(JSONArray load, String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int pl_id = apijson.getInt("pid");
                final int pl_cid = apijson.getInt("cid");
                final String pl_nama = apijson.getString("pelanggan");
                final String pl_alamat = apijson.getString("alamat");
                final String pl_nohp = apijson.getString("nohp");
                final String pl_update = apijson.getString("lastupdate");
                final int pl_trash = apijson.getInt("trash");

                //save data pelanggan
                db.savePelanggancid(pl_id, pl_cid, pl_nama, pl_alamat, pl_nohp, pl_update, pl_trash, 1);

                //update status sync pelanggan
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("uid", uid);
                hashMap2.put("idtoko", tid);
                hashMap2.put("cid", String.valueOf(pl_cid));
                hashMap2.put("keyhash", EncUtil.keyhash);
                httpParse.postRequest(hashMap2, HttpUpdatePelangganStatusURL);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the customer and product from server ids to local ids before storing the price. When a
     * lookup finds nothing, the server id is kept, so the stored reference then holds that server
     * id. Example: customer 40 stored locally as row 9 becomes 9, and with no local row it stays
     * 40.
     */
    private void savehargaPelangganDatabase(JSONArray load, String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int h_id = apijson.getInt("id");
                int h_pelanggan = apijson.getInt("idpelanggan");
                int h_produk = apijson.getInt("idproduk");
                final int h_harga = apijson.getInt("harga");
                final String h_update = apijson.getString("lastupdate");
                final int h_trash = apijson.getInt("trash");

                //check id pelanggan
                if(h_pelanggan > 0) {
                    // getsatuPelangganCloud finds the customer by its server id; the local id
                    // column replaces h_pelanggan.
                    Cursor cgsatu = db.getsatuPelangganCloud(h_pelanggan);
                    try {
                        if (cgsatu != null) {
                            try {
                                if (cgsatu.moveToFirst()) {
                                    do {
                                        h_pelanggan = cgsatu.getInt(cgsatu.getColumnIndex("id"));
                                    } while (cgsatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cgsatu != null) {
                                    cgsatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (cgsatu != null) {
                            cgsatu.close(); // clean up
                        }
                    }
                }

                //check id produk
                if(h_produk >0) {
                    // checkNames finds the product by its server id, the same lookup
                    // saveProdukIntoDatabase uses after storing a product.
                    Cursor c2 = db.checkNames(h_produk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        h_produk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }



                //save data harga pelanggan
                db.saveHargapelangganCid(h_id, h_pelanggan, h_produk,h_harga, h_update,1,h_trash);

                //update status sync harga pelanggan
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("uid", uid);
                hashMap2.put("idtoko", tid);
                hashMap2.put("id", String.valueOf(h_id));
                hashMap2.put("keyhash", EncUtil.keyhash);
                // A blocking acknowledgement per price row, keyed by the price's own server id;
                // the reply is ignored.
                httpParse.postRequest(hashMap2, HttpUpdateHargaPelangganStatusURL);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores every kasir field as received, including the password text and every access flag
     * string, using the server id as both ids. Each row is then acknowledged with a blocking post
     * keyed by kasid.
     */
    private void saveKasirDatabase(JSONArray load,String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int ks_id = apijson.getInt("id");
                final String ks_nama = apijson.getString("nama");
                final String ks_login = apijson.getString("login");
                final String ks_password = apijson.getString("password");
                final String ks_refund = apijson.getString("arefund");
                final String ks_produk = apijson.getString("aproduk");
                final String ks_bahan = apijson.getString("abahan");
                final String ks_meja = apijson.getString("ameja");
                final String ks_promo = apijson.getString("apromo");
                final String ks_inventory = apijson.getString("ainventory");
                final String ks_kasir = apijson.getString("akasir");
                final String ks_pelanggan = apijson.getString("apelanggan");
                final String ks_pengaturan = apijson.getString("apengaturan");
                final String ks_lapt = apijson.getString("alapt");
                final String ks_lappen = apijson.getString("alappen");
                final String ks_lapp = apijson.getString("alapp");
                final String ks_laps = apijson.getString("alaps");
                final String ks_laprl = apijson.getString("alaprl");
                final String ks_bantuan = apijson.getString("abantuan");
                final String ks_tentang = apijson.getString("atentang");
                final String ks_logout = apijson.getString("alogout");
                final String ks_update = apijson.getString("lastupdate");
                final int ks_trash = apijson.getInt("trash");

                //save data kasir
                db.saveKasir(ks_id, ks_id, ks_nama, ks_login, ks_password, ks_refund, ks_produk, ks_bahan, ks_meja, ks_promo, ks_inventory, ks_kasir, ks_pelanggan, ks_pengaturan, ks_lapt, ks_lappen, ks_lapp, ks_laps, ks_laprl, ks_bantuan, ks_tentang, ks_logout, ks_update, ks_trash,1);

                //update status sync kasir
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("uid", uid);
                hashMap2.put("idtoko", tid);
                hashMap2.put("kasid", String.valueOf(ks_id));
                hashMap2.put("keyhash", EncUtil.keyhash);
                httpParse.postRequest(hashMap2, HttpUpdateKasirStatusURL);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores transaction headers without an acknowledgement post. The customer, table and shift
     * references are mapped to local ids first, and each mapping keeps the server value when no
     * local row matches.
     */
    private void saveTransaksiDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int trx_cid = apijson.getInt("cid");
                int trx_shiftid = apijson.getInt("shiftid");
                final String trx_tanggal = apijson.getString("tanggal");
                final String trx_waktu = apijson.getString("waktu");
                final String trx_manual = apijson.getString("nomanual");
                String trx_pelanggan = apijson.getString("idpelanggan");
                final String trx_namapelanggan = apijson.getString("pelanggan");
                final int trx_subtotal = apijson.getInt("subtotal");
                final int trx_diskon = apijson.getInt("diskon");
                final int trx_pajak = apijson.getInt("pajak");
                final int trx_total = apijson.getInt("total");
                final int trx_refund = apijson.getInt("refund");
                final int trx_bayar = apijson.getInt("bayar");
                int trx_meja = apijson.getInt("meja");
                final String trx_tipebayar = apijson.getString("tipebayar");

                // idpelanggan arrives as text. A non-numeric or zero value leaves cidpelnya at 0,
                // skips the lookup, and stores the text unchanged.
                int cidpelnya = 0;
                try {
                    cidpelnya = Integer.parseInt(trx_pelanggan);
                }catch (Exception e){}

                //check id pelanggan
                if(!trx_pelanggan.matches("") && cidpelnya != 0) {
                    Cursor cgsatu = db.getsatuPelangganCloud(cidpelnya);
                    try {
                        if (cgsatu != null) {
                            try {
                                if (cgsatu.moveToFirst()) {
                                    do {
                                        // On a match, the customer reference becomes the local id,
                                        // read as text because the transaction stores it as a
                                        // string.
                                        trx_pelanggan = cgsatu.getString(cgsatu.getColumnIndex("id"));
                                    } while (cgsatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cgsatu != null) {
                                    cgsatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (cgsatu != null) {
                            cgsatu.close(); // clean up
                        }
                    }
                }


                //check id meja
                if(trx_meja >0) {
                    Cursor c2 = db.getSatuMejaCID(trx_meja);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        trx_meja = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                //check id shift
                if(trx_shiftid >0) {
                    // Shifts from this run are stored after transactions, so this lookup only
                    // resolves shifts stored by an earlier run.
                    Cursor c9 = db.getSatuShiftCID(trx_shiftid);
                    try {
                        if (c9 != null) {
                            try {
                                if (c9.moveToFirst()) {
                                    do {
                                        trx_shiftid = c9.getInt(c9.getColumnIndex("id"));
                                    } while (c9.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c9 != null) {
                                    c9.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c9 != null) {
                            c9.close(); // clean up
                        }
                    }
                }

                db.savetrxNotaCid(trx_cid, trx_tanggal, trx_waktu, trx_shiftid, trx_manual, trx_pelanggan, trx_namapelanggan, trx_subtotal, trx_diskon, trx_pajak, trx_total, trx_refund, trx_tipebayar, trx_bayar, trx_meja, 0, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores transaction items after mapping the product and the parent transaction to local ids.
     * Transactions from this run are already stored, so items of a new transaction resolve to its
     * local row.
     */
    private void saveItemTransaksiDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int ittrx_cid = apijson.getInt("cid");
                int ittrx_idtrx = apijson.getInt("idtrx");
                int ittrx_idproduk = apijson.getInt("idproduk");
                final String ittrx_catatan = apijson.getString("catatan");
                final int ittrx_jumlah = apijson.getInt("jumlah");
                final int ittrx_harga = apijson.getInt("harga");
                final int ittrx_hpp = apijson.getInt("hpp");
                final int ittrx_dengannhpp = apijson.getInt("denganhpp");
                final int ittrx_diskon = apijson.getInt("diskon");
                final int ittrx_nomdiskon = apijson.getInt("nomdiskon");
                final int ittrx_refund = apijson.getInt("refund");

                //check id produk
                if(ittrx_idproduk >0) {
                    Cursor c2 = db.checkNames(ittrx_idproduk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        ittrx_idproduk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                //check id transaksi
                if(ittrx_idtrx >0) {
                    // getSatuTrxNotaCid finds the transaction by its server cid; the refund and
                    // inventory log methods use the same lookup.
                    Cursor csatu = db.getSatuTrxNotaCid(ittrx_idtrx);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        ittrx_idtrx = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                db.additemtrxcid(ittrx_cid,ittrx_idtrx,ittrx_idproduk,ittrx_catatan,ittrx_jumlah,ittrx_harga,ittrx_hpp,ittrx_dengannhpp,ittrx_diskon,ittrx_nomdiskon,ittrx_refund,0,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores refunds after mapping the transaction id. With no local match, the server transaction
     * id is stored in its place.
     */
    private void saveRefundDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int refund_cid = apijson.getInt("cid");
                final String refund_tanggal = apijson.getString("tanggal");
                final String refund_waktu = apijson.getString("waktu");
                int refund_idtrx = apijson.getInt("idtrx");
                final int refund_nominal = apijson.getInt("nominal");
                final String refund_alasan = apijson.getString("alasan");

                //check id transaksi
                if(refund_idtrx >0) {
                    Cursor csatu = db.getSatuTrxNotaCid(refund_idtrx);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        refund_idtrx = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                db.addRefundCid(refund_cid,refund_idtrx,refund_tanggal,refund_waktu,refund_nominal,refund_alasan,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores shifts after mapping the kasir id through getSatuKasirCid. modal is kept as text
     * while the other amounts are read as integers.
     */
    private void saveShiftDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int shif_cid = apijson.getInt("cid");
                final String shif_tanggal = apijson.getString("tanggal");
                final String shif_waktu = apijson.getString("waktu");
                int shif_kasir = apijson.getInt("kasir");
                final String shif_updatetime = apijson.getString("lastupdate");
                final String shif_modal = apijson.getString("modal");
                final int shif_tunai = apijson.getInt("tunai");
                final int shif_nontunai = apijson.getInt("nontunai");
                final int shif_cashmasuk = apijson.getInt("cashmasuk");
                final int shif_cashkeluar = apijson.getInt("cashkeluar");
                final int shif_total = apijson.getInt("total");

                //check id kasir
                if(shif_kasir >0) {
                    Cursor csatu = db.getSatuKasirCid(shif_kasir);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        shif_kasir = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                db.saveShiftCID(shif_cid,shif_kasir,shif_modal,0,shif_updatetime,shif_tanggal,shif_waktu,shif_tunai,shif_nontunai,shif_cashmasuk,shif_cashkeluar,shif_total,1,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores shift cash movements after mapping the shift id. jumlah is read as text, unlike most
     * amounts in this class.
     */
    private void saveTrxShiftDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int trxshif_cid = apijson.getInt("cid");
                final String trxshif_tanggal = apijson.getString("tanggal");
                final String trxshif_waktu = apijson.getString("waktu");
                int trxshif_idshift = apijson.getInt("idshift");
                final int trxshif_jenis = apijson.getInt("jenis");
                final String trxshif_nominal = apijson.getString("jumlah");
                final String trxshif_updatetime = apijson.getString("lastupdate");
                final String trxshif_ket = apijson.getString("keterangan");

                //check id shift
                if(trxshif_idshift >0) {
                    Cursor csatu = db.getSatuShiftCID(trxshif_idshift);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        trxshif_idshift = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                db.addTrxShiftCid(trxshif_cid,trxshif_tanggal,trxshif_waktu,trxshif_idshift,trxshif_jenis,trxshif_nominal,trxshif_ket, trxshif_updatetime,0,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores inventory log rows with four references mapped to local ids. A zero or negative
     * reference skips its lookup and is stored as received. Product amounts are integers and bahan
     * amounts are doubles, matching the two stock types.
     */
    private void saveInventoryLogDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int ilog_cid = apijson.getInt("cid");
                final String ilog_tanggal = apijson.getString("tanggal");
                final String ilog_waktu = apijson.getString("waktu");
                int ilog_produk = apijson.getInt("idproduk");
                int ilog_bahan = apijson.getInt("idbahan");
                int ilog_trx = apijson.getInt("idtrx");
                int ilog_itemtrx = apijson.getInt("iditemtrx");
                final int ilog_jumlahproduk = apijson.getInt("jumlah");
                // Bahan quantities can be fractional, so the amount and the before and after
                // values use getDouble. A missing key still throws and skips the row.
                final double ilog_jumlahbahan = apijson.getDouble("jumlahbahan");
                final String ilog_ket = apijson.getString("keterangan");
                final int ilog_sebelum = apijson.getInt("sebelum");
                final double ilog_sebelumbahan = apijson.getDouble("sebelumbahan");
                final int ilog_sesudah = apijson.getInt("sesudah");
                final double ilog_sesudhbahan = apijson.getDouble("sesudahbahan");

                //check id produk
                if(ilog_produk >0) {
                    Cursor c2 = db.checkNames(ilog_produk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        ilog_produk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                //check id bahan
                if(ilog_bahan >0) {
                    Cursor c3 = db.getBahanCID(ilog_bahan);
                    try {
                        if (c3 != null) {
                            try {
                                if (c3.moveToFirst()) {
                                    do {
                                        ilog_bahan = c3.getInt(c3.getColumnIndex("id"));
                                    } while (c3.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c3 != null) {
                                    c3.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c3 != null) {
                            c3.close(); // clean up
                        }
                    }
                }

                //check id transaksi
                if(ilog_trx >0) {
                    Cursor csatu = db.getSatuTrxNotaCid(ilog_trx);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        ilog_trx = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                //check id item transaksi
                if(ilog_itemtrx >0) {
                    Cursor c4 = db.getSatuItemTrxNotaCid(ilog_itemtrx);
                    try {
                        if (c4 != null) {
                            try {
                                if (c4.moveToFirst()) {
                                    do {
                                        ilog_itemtrx = c4.getInt(c4.getColumnIndex("id"));
                                    } while (c4.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c4 != null) {
                                    c4.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c4 != null) {
                            c4.close(); // clean up
                        }
                    }
                }

                db.addinventorylogcid(ilog_cid,ilog_tanggal,ilog_waktu,ilog_produk,ilog_bahan,ilog_trx,ilog_itemtrx,ilog_ket,ilog_jumlahproduk,ilog_jumlahbahan ,ilog_sebelum ,ilog_sebelumbahan ,ilog_sesudah,ilog_sesudhbahan,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the product save with four differences: the image is fetched whenever its name is
     * non-empty, adjustments apply only when positive, amounts are doubles, and the report uses
     * the tid argument.
     */
    private void saveBahanIntoDatabase(JSONArray load, String uid, String tid){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int bhn_id = apijson.getInt("pid");
                final String bhn_kat = apijson.getString("kategoriid");
                final String bhn_nama = apijson.getString("nama");
                final String bhn_sku = apijson.getString("sku");
                final double bhn_stok = apijson.getDouble("stock");
                final double bhn_addstock = apijson.getDouble("addstock");
                final double bhn_minstock = apijson.getDouble("minstock");
                final String bhn_satuan = apijson.getString("satuan");
                final String bhn_img = apijson.getString("image");
                final String bhn_url = apijson.getString("url");
                final int bhn_trash = apijson.getInt("trash");

                String katb = "";
                int idkatb = 0;
                // Same category resolution as for products, but against kategori bahan rows; katb
                // stays empty when there is no match.
                if(!bhn_kat.matches("")){
                    try {
                        idkatb = Integer.parseInt(bhn_kat);
                    }catch (Exception e){}

                    if(idkatb != 0) {
                        Cursor csatu = db.getSatuKategoriBahanCID(idkatb);
                        try {
                            if (csatu != null) {
                                try {
                                    if (csatu.moveToFirst()) {
                                        do {
                                            katb = csatu.getString(csatu.getColumnIndex("id"));
                                        } while (csatu.moveToNext());
                                    }
                                } catch (Exception e) {

                                } finally {
                                    if (csatu != null) {
                                        csatu.close(); // clean up
                                    }
                                }
                            }
                        } finally {
                            if (csatu != null) {
                                csatu.close(); // clean up
                            }
                        }
                    }
                }

                //get image
                byte[] imagebyte = {};
                // There is no updateimage check here, so the picture is fetched on every run that
                // delivers this row with a non-empty image name.
                if (!bhn_img.matches("")){

                        HttpURLConnection conn = null;
                        InputStream is = null;
                        try{
                            URL myFileUrl = new URL(bhn_url+bhn_img);
                            conn = (HttpURLConnection) myFileUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            is = conn.getInputStream();

                            Bitmap bmImg = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            imagebyte = stream.toByteArray();
                            is.close();
                        }catch (Exception e){ }
                        finally {
                            if (is != null) { try { is.close(); } catch (Exception e) { } }
                            if (conn != null) { conn.disconnect(); }
                        }
                    }

                // The stock from the server is stored first; the adjustments below start from the
                // value read back.
                db.saveBahanCID(bhn_id,katb,bhn_nama,bhn_satuan,bhn_sku,bhn_stok,1,bhn_trash,imagebyte);

                // Reads the bahan back by its server id to get its local id and stored stock.
                Cursor c5 = db.getBahanCID(bhn_id);
                double sebelum = 0;
                double sesudah = 0;
                try {
                    if(c5 != null){
                        if (c5.moveToFirst()){
                            sebelum = c5.getDouble(c5.getColumnIndex("stock"));
                            int cid =c5.getInt(c5.getColumnIndex("id"));

                            // Only positive amounts apply here, unlike products, where any
                            // non-zero addstock counts. Example: stock 2.5, addstock 1.5, minstock
                            // 0.5 gives 4.0 and then 3.5, and 3.5 is reported.
                            if(bhn_addstock > 0){
                                sesudah = sebelum + bhn_addstock;
                                //simpan inventori log
                                db.addinventorylog(Utils.getDate(),Utils.getTime(),0, cid,0,0,"BackOffice",0,bhn_addstock, 0,sebelum,0, sesudah,0);
                                db.updateStockBahan(cid,sesudah);
                                // Carries the added figure forward, so a subtraction in the same
                                // row starts from it.
                                sebelum = sesudah;
                            }
                            if(bhn_minstock > 0){
                                sesudah = sebelum - bhn_minstock;
                                //simpan inventori log
                                db.addinventorylog(Utils.getDate(),Utils.getTime(),0, cid,0,0,"BackOffice",0,bhn_minstock, 0,sebelum,0, sesudah,0);
                                db.updateStockBahan(cid,sesudah);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if( c5 != null){ c5.close();}
                }

                // sesudah is 0.0 when no positive adjustment applied or the row was not found. The
                // report uses tid, not a store id from the row.
                UpdateUnsyncBahan(uid,tid,bhn_id,sesudah);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores kategori bahan rows with the server id as both ids. Unlike kategori produk, no
     * acknowledgement is posted.
     */
    private void saveKatBahanDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int kbhn_id = apijson.getInt("id");
                final String kbhn_nama = apijson.getString("kategori");
                final String kbhn_ket = apijson.getString("keterangan");
                final int kbhn_trash = apijson.getInt("trash");

                db.saveKategoriBahan(kbhn_id, kbhn_id, kbhn_nama, kbhn_ket,  1,kbhn_trash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores resep rows linking a product and a bahan with a fractional amount. Both ids are
     * mapped to local ids, and a missing match keeps the server id.
     */
    private void saveResepDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int resep_id = apijson.getInt("id");
                int resep_produk = apijson.getInt("idproduk");
                int resep_bahan = apijson.getInt("idbahan");
                final int resep_trash = apijson.getInt("trash");
                final double resep_jumlah = apijson.getDouble("jumlah");



                //check id produk
                if(resep_produk >0) {
                    Cursor c2 = db.checkNames(resep_produk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        resep_produk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                //check id bahan
                if(resep_bahan >0) {
                    Cursor c3 = db.getBahanCID(resep_bahan);
                    try {
                        if (c3 != null) {
                            try {
                                if (c3.moveToFirst()) {
                                    do {
                                        resep_bahan = c3.getInt(c3.getColumnIndex("id"));
                                    } while (c3.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c3 != null) {
                                    c3.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c3 != null) {
                            c3.close(); // clean up
                        }
                    }
                }

                db.addresepCID(resep_id,resep_produk,resep_bahan,resep_jumlah,resep_trash,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores ruang rows with their server id; nothing is mapped and nothing is acknowledged.
     */
    private void saveRuangDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int ruang_id = apijson.getInt("id");
                final int ruang_trash = apijson.getInt("trash");
                final String ruang_ruang = apijson.getString("ruang");

                db.addRuangCID(ruang_id,ruang_ruang,1,ruang_trash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores meja rows after mapping idruang to the local ruang row. Ruang rows from this run are
     * already stored at this point.
     */
    private void saveMejaDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int meja_id = apijson.getInt("id");
                int meja_ruang = apijson.getInt("idruang");
                final String meja_meja = apijson.getString("meja");
                final int meja_model = apijson.getInt("model");
                final int meja_trash = apijson.getInt("trash");
                final int meja_x = apijson.getInt("x");
                final int meja_y = apijson.getInt("y");

                //check id ruang
                if(meja_ruang >0) {
                    Cursor c3 = db.getSatuRuangCID(meja_ruang);
                    try {
                        if (c3 != null) {
                            try {
                                if (c3.moveToFirst()) {
                                    do {
                                        meja_ruang = c3.getInt(c3.getColumnIndex("id"));
                                    } while (c3.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c3 != null) {
                                    c3.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c3 != null) {
                            c3.close(); // clean up
                        }
                    }
                }

                db.addMejaCID(meja_id,meja_ruang,meja_meja,meja_model,meja_x,meja_y,1,meja_trash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id is read only to check that each row has a numeric id, and a row without one throws
     * and is skipped. Each row overwrites the same three settings, so with several rows the last
     * one wins.
     */
    private void saveMidtransDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                apijson.getInt("id");
                final String mid_client = apijson.getString("clientkey");
                final String mid_server = apijson.getString("serverkey");
                final String mid_gopay = apijson.getString("gopayenable");

                db.saveSetting(mid_client,"MidClientKey");
                db.saveSetting(mid_server,"MidServerKey");
                db.saveSetting(mid_gopay,"GoPayPayment");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the previous method with four settings: the id read acts as a presence
     * check, and the last row overwrites earlier ones.
     */
    private void saveXenditDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                apijson.getInt("id");
                final String xen_sec = apijson.getString("secretkey");
                final String xen_pub = apijson.getString("publickey");
                final String xen_cal = apijson.getString("callbackkey");
                final String xen_ovo = apijson.getString("ovoenable");

                db.saveSetting(xen_sec,"XenSecretKey");
                db.saveSetting(xen_pub,"XenPublicKey");
                db.saveSetting(xen_cal,"XenCallbackKey");
                db.saveSetting(xen_ovo,"OvoPayment");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores discount rows after mapping the product id. Percentage and nominal amounts, the
     * free-item count and the start and end date and time strings are stored as received.
     */
    private void saveDiskonDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int dis_cid = apijson.getInt("id");
                int dis_produk = apijson.getInt("idproduk");
                final int dis_diskon = apijson.getInt("perdiskon");
                final int dis_nomdiskon = apijson.getInt("nomdiskon");
                final int dis_getfree = apijson.getInt("getfree");
                final int dis_jumlah = apijson.getInt("jumlah");
                final int dis_trash = apijson.getInt("trash");
                final String dis_tanggaldari = apijson.getString("tanggaldari");
                final String dis_waktudari = apijson.getString("waktudari");
                final String dis_tanggalsampai = apijson.getString("tanggalsampai");
                final String dis_waktusampai = apijson.getString("waktusampai");

                //check id produk
                if(dis_produk >0) {
                    Cursor c2 = db.checkNames(dis_produk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        dis_produk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                db.addDiskonCID(dis_cid,dis_produk,dis_diskon,dis_nomdiskon,dis_getfree,dis_jumlah,dis_tanggaldari,dis_waktudari,dis_tanggalsampai,dis_waktusampai,1,dis_trash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores free-item rows after mapping both the product and the parent discount. Discounts from
     * this run were stored just before, so a new discount resolves to its local row.
     */
    private void saveDiskonFreeDatabase(JSONArray load){
        for(int i=0;i<load.length();i++){
            try {
                JSONObject apijson = load.getJSONObject(i);
                //get data
                final int disfree_cid = apijson.getInt("id");
                int disfree_produk = apijson.getInt("idproduk");
                int disfree_diskon = apijson.getInt("iddiskon");
                final int disfree_jumlah = apijson.getInt("jumlah");
                final int disfree_trash = apijson.getInt("trash");

                //check id produk
                if(disfree_produk >0) {
                    Cursor c2 = db.checkNames(disfree_produk);
                    try {
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        disfree_produk = c2.getInt(c2.getColumnIndex("id"));
                                    } while (c2.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (c2 != null) {
                                    c2.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (c2 != null) {
                            c2.close(); // clean up
                        }
                    }
                }

                //check id diskon
                if(disfree_diskon >0) {
                    // getSatuDiskonCID finds the discount by its server id; without a match the
                    // server id is stored as the reference.
                    Cursor csatu = db.getSatuDiskonCID(disfree_diskon);
                    try {
                        if (csatu != null) {
                            try {
                                if (csatu.moveToFirst()) {
                                    do {
                                        disfree_diskon = csatu.getInt(csatu.getColumnIndex("id"));
                                    } while (csatu.moveToNext());
                                }
                            } catch (Exception e) {
                            } finally {
                                if (csatu != null) {
                                    csatu.close(); // clean up
                                }
                            }
                        }
                    } finally {
                        if (csatu != null) {
                            csatu.close(); // clean up
                        }
                    }
                }

                db.addDiskonFreeCID(disfree_cid,disfree_produk,disfree_diskon,disfree_jumlah,1,disfree_trash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
