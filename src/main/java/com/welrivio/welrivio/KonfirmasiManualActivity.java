/*
 * Shows a pending manual order and the bank accounts it can be paid to, and watches the server for
 * the payment being accepted. The invoice number and total come from the local settings
 * "manualorder" and "manualordertotal". getdata posts to the payment endpoint and fills the list
 * through payment(). getexpdata posts the user's uid and compares the server's expiry date with
 * the locally stored, encrypted one. When the server date is later, it saves the new date, clears
 * the order and coupon settings, and moves on to MainActivity. Both requests run on create and
 * again on each pull-to-refresh, and their responses may arrive in either order.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonfirmasiManualActivity extends AppCompatActivity {

    /**
     * Settings store shared by every step here; each setting is read through a cursor's "value"
     * column.
     */
    private DatabaseHelper db;
    ListView listpayment;
    /**
     * Backing list of the payment adapter; payment() clears it first, so a refresh replaces the
     * rows instead of appending to them.
     */
    List<Map<String, Object>> arrayList = new ArrayList<>();
    /**
     * Decrypts the stored expiry date and encrypts a newer one before it is saved back.
     */
    EncUtil mcrypt = new EncUtil();

    /**
     * Endpoint that returns the account list under the JSON_ARRAY key.
     */
    public static final String HttpURL = "https://welrivio.com/availablepayment69.php";
    /**
     * Endpoint that returns an "error" flag and, when that is false, an "expdate" in yyyy-MM-dd
     * form.
     */
    public static final String HttpURLexp = "https://welrivio.com/expp69.php";
    public static final String JSON_ARRAY = "result";
    private JSONArray result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi_manual);

        db = DatabaseHelper.getInstance(this);
        listpayment=(ListView)findViewById(R.id.ListviewPayment);

        TextView texttotal = (TextView) findViewById(R.id.texttotal);
        final TextView txtBerita = (TextView) findViewById(R.id.txtBerita);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button buy_konfirmasi = (Button) findViewById(R.id.buy_konfirmasi);

        //scrollrefresh
        final SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) findViewById(R.id.layoutscrollrefresh);
        // Both requests are only queued here, so setRefreshing(false) hides the spinner before
        // either response has arrived.
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getexpdata();
                getdata(); //Fungsi Scroll Refresh
                pullRefresh.setRefreshing(false);
            }
        });

        // If several rows come back, the last one wins; if the setting is absent, the text keeps
        // its layout default.
        Cursor cursor = db.getSetting("manualorder");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                txtBerita.setText("INV"+ cursor.getString(cursor.getColumnIndex("value")));
            } while (cursor.moveToNext());
        }

        Cursor cursortotal = db.getSetting("manualordertotal");
        if (cursortotal != null && cursortotal.moveToFirst()) {
            do {
                // The stored value is read as an int and shown formatted as Rupiah.
                texttotal.setText(Utils.toRupiahRp(cursortotal.getInt(cursortotal.getColumnIndex("value"))));
            } while (cursortotal.moveToNext());
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing both settings means that a later visit to this screen no longer finds
                // an order to show.
                db.hapusSetting("manualorder");
                db.hapusSetting("manualordertotal");
                Intent intent = new Intent(v.getContext(), ExpiredActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from ExpiredActivity does
                // not return here.
                finish();
            }
        });

        buy_konfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), KonfirmasiActivity.class);
                // No finish() here, so returning from KonfirmasiActivity shows this screen again.
                startActivity(intent);
            }
        });

        getexpdata();
        getdata();

    }

    /**
     * POSTs keyhash and fills the account list; a body that is not the expected JSON and a network
     * error both end in the same no-internet toast.
     */
    private void getdata() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            //parse the response and read the payment array
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws JSONException when the key is missing, which
                            // leads to the toast instead of an empty list.
                            result = jsonObject.getJSONArray(JSON_ARRAY);
                            //fill the payment list from the JSON array
                            payment(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KonfirmasiManualActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(KonfirmasiManualActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                }) {
            //POST parameters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                return params;
            }
        };

        // A new RequestQueue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    //this method shows the payment accounts in the list
    private void payment(JSONArray j) {

        arrayList.clear();
        for (int i = 0; i < j.length(); i++) {
            try {
                //getting json object from current index
                JSONObject json = j.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                map.put("bank", json.getString("bank"));
                map.put("cabang", json.getString("cabang"));
                map.put("rekening", json.getString("rekening"));
                map.put("atasnama", json.getString("atasnama"));

                arrayList.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(this, arrayList, R.layout.payment,
                new String[]{"cabang", "rekening", "atasnama"},
                new int[]{R.id.textCabang, R.id.textRekening, R.id.textAtasNama});

        listpayment.setAdapter(adapter);
    }

    /**
     * Reads the last stored uid, which stays "" if none is stored, and POSTs it with keyhash to
     * the expiry endpoint.
     */
    void getexpdata() {

        String uid = "";
        Cursor cursoruid = db.getSetting("uid");
        if (cursoruid != null && cursoruid.moveToFirst()) {
            do {
                uid = cursoruid.getString(cursoruid.getColumnIndex("value"));
            } while (cursoruid.moveToNext());
        }
        // A final copy is needed because the anonymous getParams below captures it.
        final String finalUid = uid;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLexp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            //parse the response
                            JSONObject obj = new JSONObject(response);
                            boolean error = obj.getBoolean("error");
                            // When "error" is true, nothing is changed and no message is shown.
                            if (!error) {
                                String expdate = obj.getString("expdate");
                                // Fallback kept if decryption throws, so that any later server
                                // date counts as newer.
                                String expdateServer = "1990-1-1";


                                Cursor expcs = db.getSetting("expdate");
                                // Only a stored expiry date leads to the comparison; without one,
                                // the response is ignored.
                                if (expcs != null && expcs.moveToFirst()) {
                                    String expdateEncrypted;
                                    do {
                                        expdateEncrypted = expcs.getString(expcs.getColumnIndex("value"));
                                    } while (expcs.moveToNext());

                                    //decrypted expedateServer
                                    try {
                                        // decrypt returns bytes, which are turned into text with
                                        // the platform default charset.
                                        expdateServer = new String(mcrypt.decrypt(expdateEncrypted));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d1 = null;
                                    Date d2 = null;
                                    try {
                                        d1 = dateFormat.parse(expdateServer);
                                        d2 = dateFormat.parse(expdate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // A strictly later server date triggers the update; an equal
                                    // or earlier date leaves every setting unchanged.
                                    if (d2.getTime() > d1.getTime()) {
                                        byte[] byteinduknegara = new byte[0];

                                        try {
                                            // If encryption throws, the empty array stays and is
                                            // what gets converted to hex and saved.
                                            byteinduknegara = mcrypt.encrypt(expdate);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Holds the hex text of the encrypted bytes, the same form
                                        // that is read back and decrypted above.
                                        String decryptedexpdate = EncUtil.byteArrayToHexString(byteinduknegara);

                                        //Update user expired to sqlite
                                        db.saveSetting(decryptedexpdate, "expdate");
                                        db.hapusSetting("manualorder");
                                        db.hapusSetting("manualordertotal");
                                        // The coupon is deleted only when a coupon row exists.
                                        Cursor cursorcpn = db.getSetting("coupon");
                                        if (cursorcpn != null && cursorcpn.moveToFirst()) {
                                            db.hapusSetting("coupon");
                                        }
                                        Intent intent = new Intent(KonfirmasiManualActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }



                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KonfirmasiManualActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(KonfirmasiManualActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                }) {
            //POST parameters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                // Empty when no uid setting was found.
                params.put("uid", finalUid);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
