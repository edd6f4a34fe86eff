/*
 * Lets the user pick one of their shops from a list fetched from a sync server, then copies that
 * shop's settings into the local database before moving on to data download. onCreate calls
 * getdata, which posts the stored uid with a key hash. tokodetails filters the response's result
 * array, fills the spinner from it and keeps result aligned with the spinner. Selecting an item
 * copies that shop's fields into the activity's string fields through the get* helpers. The pick
 * button writes them with saveSettingSync and opens DownloadDataActivity, while a parse failure, a
 * network error or the add-shop text opens SettingTokoActivity instead.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PilihTokoActivity extends AppCompatActivity {

    /**
     * Key of the array in the server's response object that holds one JSON object per shop.
     */
    public static final String JSON_ARRAY = "result";
    /**
     * Starts as the raw array from the server, then is replaced in tokodetails by the filtered
     * copy, so that an index here always matches the same index in arrayList and the spinner.
     */
    private JSONArray result;

    /**
     * Key of each shop's display name; an entry without it is dropped from both the spinner and
     * result.
     */
    public static final String namatokoarray="nama";
    private DatabaseHelper db;
    Spinner spinnertoko;


    // daftar datanya
    private ArrayList <String> arrayList;

    //membuat variabel
    Button btnadd;
    /**
     * Values of the currently selected shop, all null until the first onItemSelected call; after
     * that each holds a string, empty if the key was missing.
     */
    String tokoid,multidevicetoko,namatoko,telptoko,alamattoko,pajaktoko,instagramtoko,faceboktoko,twittertoko,websitetoko,footertoko,printersizetoko,cashdrawertoko,loginshifttoko,stockkosongtoko,mejatoko,printdapurtoko;
    /**
     * Unlike its siblings this starts as an empty string rather than null.
     */
    String syncsettingtoko = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window extend past the screen bounds, so the layout can draw under the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_pilih_toko);


        //pendeklarasian array
        arrayList = new ArrayList<>();


        // db must be set before getdata runs, because getdata reads the uid from it at once.
        db = DatabaseHelper.getInstance(this);
        //mengambil data dari php
        getdata();


        // These lookups come after getdata, which is fine: Volley delivers the response on the
        // main thread, so the callback cannot run until onCreate has returned and these fields are
        // set.
        spinnertoko = (Spinner) findViewById(R.id.spinnertoko);
        btnadd = (Button) findViewById(R.id.pilihtoko_button);

        TextView tambahtoko = (TextView) findViewById(R.id.addtoko);
        // Opens the shop settings screen on top of this one; this activity is not finished, so
        // back returns here.
        tambahtoko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent add = new Intent(PilihTokoActivity.this, SettingTokoActivity.class);
                startActivity(add);
            }
        });


    }

    /**
     * Reads the stored uid and sends it with EncUtil.keyhash as POST form fields, then hands the
     * response's result array to tokodetails. With no uid row the request still goes out with an
     * empty uid.
     */
    private void getdata() {
        String uid = "";
        Cursor r = db.getSetting("uid");
        if(r!=null && r.moveToFirst()){
            // If several uid rows come back, the loop keeps the value of the last one.
            do{
                uid = r.getString(r.getColumnIndex("value"));
            }while(r.moveToNext());
        }
        if(r!=null){
            r.close();
        }

        //membuat request data secara POST dan mengarah ke url
        final String uidfinal = uid;
        final String URL ="https://pos-sync.example/appsync/seltoko69.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                //jika berhasil
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body must be a JSON object holding a result array. A non-JSON body
                        // or a missing key throws JSONException and takes the catch branch below.
                        try{
                            //json object dari respon
                            JSONObject object = new JSONObject(response);
                            //response dari json array dari objek
                            result = object.getJSONArray(JSON_ARRAY);
                            tokodetails(result);
                        }catch (JSONException e){
                            e.printStackTrace();
                            // Any parse failure sends the user to SettingTokoActivity and closes
                            // this screen, so they cannot get stuck on an empty picker.
                            startActivity(new Intent(PilihTokoActivity.this, SettingTokoActivity.class));
                            finish();
                            //tambah toko
                        }

                    }
                },
                //jika gagal
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors take the same route as a parse failure.
                        startActivity(new Intent(PilihTokoActivity.this, SettingTokoActivity.class));
                        finish();
                    }
                }){
            //parameter yang dikirim ke server

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body.
                Map<String,String> hashMap = new HashMap<String, String>();
                hashMap.put("uid", uidfinal);
                hashMap.put("keyhash", EncUtil.keyhash);
                return hashMap;
            }

        };
        // The retry count is below zero, so Volley sends the request only once and never retries
        // after a failure.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0f));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);



    }

    /**
     * Builds the spinner from the shops that have a name and wires up selection and the pick
     * button. An empty array leaves the spinner empty, so tokoid stays null and the button does
     * nothing.
     */
    private void tokodetails(JSONArray j){
        //Mengatur ulang data
        JSONArray shown = new JSONArray();
        // Suppose the server returns three shops and the second lacks nama. getString throws
        // before add, so arrayList gets names 0 and 2, and shown gets objects 0 and 2. Spinner
        // position 1 then maps to shown[1], which is the third shop.
        for(int i = 0; i<j.length();i++){
            try{
                //mendapatkan data dari json
                JSONObject jsonObject = j.getJSONObject(i);

                //menambah nama toko dalam array list
                arrayList.add(jsonObject.getString(namatokoarray));
                shown.put(jsonObject);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Swapping in the filtered array keeps the get* helpers, which index result by spinner
        // position, pointing at the right shop.
        result = shown;
        spinnertoko.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_pelanggan, arrayList));



        //hasil pemilihan spinner
        spinnertoko.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android also reports the initial selection, position 0, once the adapter is set. The
            // first shop's values are therefore filled without any user action. Each helper
            // returns an empty string rather than null when a key is absent.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //mengambil data toko berdasarkan item yang dipilih
                tokoid = gettokoid(i);
                namatoko = getnama(i);
                alamattoko = getalamat(i);
                telptoko = gettelp(i);
                pajaktoko = getpajak(i);
                footertoko = getfooter(i);
                instagramtoko = getinstagram(i);
                faceboktoko = getfacebook(i);
                twittertoko = gettwitter(i);
                websitetoko = getwebsite(i);
                printersizetoko = getprintersize(i);
                cashdrawertoko = getcashdrawer(i);
                multidevicetoko = getmultidevice(i);
                loginshifttoko = getloginshift(i);
                stockkosongtoko = getstockkosong(i);
                mejatoko = getmeja(i);
                printdapurtoko = getprinterdapur(i);
                syncsettingtoko = getsyncsetting(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Because onItemSelected sets every field together and no helper returns null, a
                // non-empty tokoid means the fields read below are all non-null.
                if(tokoid != null && !tokoid.equals("")) {
                    // The shop id, name, phone and address are saved even when empty; every
                    // setting after them is saved only when present.
                    db.saveSettingSync(tokoid,"tokoid");
                    db.saveSettingSync(namatoko,"NamaToko");
                    db.saveSettingSync(telptoko,"NoToko");
                    db.saveSettingSync(alamattoko,"Alamat");

                    // String.matches compares the whole string as a pattern, so this skips exactly
                    // an empty value and the literal text null. Android's org.json getString
                    // returns null as that text for a JSON null. Such a value leaves the Pajak
                    // setting unsaved.
                    if (pajaktoko.matches("") || pajaktoko.matches("null")){
                    }else{
                      db.saveSettingSync(pajaktoko,"Pajak");
                    }

                    if (footertoko.matches("")||footertoko.matches("null")){
                    }else{
                        db.saveSettingSync(footertoko,"Footer");
                    }

                    if (instagramtoko.matches("")|| instagramtoko.matches("null")){
                    }else{
                        db.saveSettingSync(instagramtoko,"InstagramNota");
                    }

                    if (faceboktoko.matches("")||faceboktoko.matches("null")){
                    }else{
                        db.saveSettingSync(faceboktoko,"FacebookNota");
                    }

                    if (twittertoko.matches("")||twittertoko.matches("null")){
                    }else{
                        db.saveSettingSync(twittertoko,"TwitterNota");
                    }

                    if (websitetoko.matches("")|| websitetoko.matches("null")){
                    }else{
                        db.saveSettingSync(websitetoko,"WebsiteNota");
                    }

                    if (printersizetoko.matches("")||printersizetoko.matches("null")){
                    }else{
                        db.saveSettingSync(printersizetoko,"PrinterSize");
                    }

                    if (cashdrawertoko.matches("")||cashdrawertoko.matches("null")){
                    }else{
                        db.saveSettingSync(cashdrawertoko,"LaciUang");
                    }

                    if (multidevicetoko.matches("")||multidevicetoko.matches("null")){
                    }else{
                        db.saveSettingSync(multidevicetoko,"MultiDevice");
                    }

                    if(loginshifttoko.matches("")|| loginshifttoko.matches("null")){
                    }else{
                        db.saveSettingSync(loginshifttoko,"HarusLoginShift");
                    }

                    if(stockkosongtoko.matches("")|| stockkosongtoko.matches("null")){
                    }else{
                        db.saveSettingSync(stockkosongtoko,"ProsessStockKosong");
                    }

                    if(mejatoko.matches("")||mejatoko.matches("null")){
                    }else{
                        db.saveSettingSync(mejatoko,"MejaPelanggan");
                    }

                    if (printdapurtoko.matches("")||printdapurtoko.matches("null")){
                    }else{
                        db.saveSettingSync(printdapurtoko,"PrintDapur");
                    }

                    // syncsettingtoko holds a string by this point, since it was set in
                    // onItemSelected along with tokoid.
                    if (syncsettingtoko.matches("")||syncsettingtoko.matches("null")){
                    }else{
                        db.saveSettingSync(syncsettingtoko,"Sync");
                    }

                    // The download screen starts only after all settings are written. finish
                    // removes the picker from the back stack.
                    Intent sini = new Intent(PilihTokoActivity.this, DownloadDataActivity.class);
                    startActivity(sini);
                    finish();
                }


            }
        });



    }
    // mengambil id toko dalam array
    private String gettokoid(int position){
        // Each get* helper follows the same pattern. It reads one key from the shop at the spinner
        // position in result and returns an empty string when the position or key is missing.
        String tokoid = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil tokoid
            tokoid = json.getString("tokoid");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    tokoid;
    }

    /**
     * Reads nama, saved as NamaToko.
     */
    private String getnama(int position){
        String nama = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil nama
            nama = json.getString("nama");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    nama;
    }

    /**
     * Reads alamat, saved as Alamat.
     */
    private String getalamat(int position){
        String alamat = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil alamat
            alamat = json.getString("alamat");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    alamat;
    }

    /**
     * Reads nohp, which the pick button stores under the NoToko setting.
     */
    private String gettelp(int position){
        String nohp = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil nohp
            nohp = json.getString("nohp");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    nohp;
    }

    /**
     * Reads pajak, saved as Pajak when present.
     */
    private String getpajak(int position){
        String pajak = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil pajak
            pajak = json.getString("pajak");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    pajak;
    }


    /**
     * Reads footer, saved as Footer when present.
     */
    private String getfooter(int position){
        String footer = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil footer
            footer = json.getString("footer");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    footer;
    }

    /**
     * Reads instagram, saved as InstagramNota when present.
     */
    private String getinstagram(int position){
        String instagram = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil instagram
            instagram = json.getString("instagram");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    instagram;
    }

    /**
     * Reads facebook, saved as FacebookNota when present.
     */
    private String getfacebook(int position){
        String facebook = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil facebook
            facebook = json.getString("facebook");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    facebook;
    }

    /**
     * Reads twitter, saved as TwitterNota when present.
     */
    private String gettwitter(int position){
        String twitter = "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil twitter
            twitter = json.getString("twitter");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    twitter;
    }

    /**
     * Reads website, saved as WebsiteNota when present.
     */
    private String getwebsite(int position){
        String website= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil website
            website = json.getString("website");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    website;
    }

    /**
     * Reads printersize, saved as PrinterSize when present.
     */
    private String getprintersize(int position){
        String printersize= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil printersize
            printersize = json.getString("printersize");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    printersize;
    }

    /**
     * Reads cashdrawer, saved under the LaciUang setting when present.
     */
    private String getcashdrawer(int position){
        String cashdrawer= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil cashdrawer
            cashdrawer = json.getString("cashdrawer");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    cashdrawer;
    }

    /**
     * Reads multidevice, saved as MultiDevice when present.
     */
    private String getmultidevice(int position){
        String multidevice= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil multidevice
            multidevice = json.getString("multidevice");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    multidevice;
    }

    /**
     * Reads loginshift, saved as HarusLoginShift when present.
     */
    private String getloginshift(int position){
        String loginshift= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil loginshift
            loginshift = json.getString("loginshift");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    loginshift;
    }

    /**
     * Reads stockkosong, saved as ProsessStockKosong when present.
     */
    private String getstockkosong(int position){
        String stockkosong= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil stockkosong
            stockkosong = json.getString("stockkosong");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    stockkosong;
    }

    /**
     * Reads meja, saved as MejaPelanggan when present.
     */
    private String getmeja(int position){
        String meja= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil meja
            meja = json.getString("meja");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    meja;
    }

    /**
     * Reads printdapur, saved as PrintDapur when present.
     */
    private String getprinterdapur(int position){
        String printdapur= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil printdapur
            printdapur = json.getString("printdapur");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    printdapur;
    }


    /**
     * Reads the key sync, which is stored under the Sync setting when present.
     */
    private String getsyncsetting(int position){
        String syncsetting= "";
        try{
            //mengambil json object
            JSONObject json = result.getJSONObject(position);
            //mengambil sync
            syncsetting = json.getString("sync");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return    syncsetting;
    }

}
