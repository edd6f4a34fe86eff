package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation of the manual transfer for the order in "manualorder". The user confirms that the
 * transfer is made; the app then asks the server for the expiry date, as KonfirmasiManualActivity
 * does. Only a later date counts as paid: it is saved, the pending order is cleared and
 * MainActivity opens. Otherwise the order stays pending and a message says the payment has not
 * arrived yet.
 */
public class KonfirmasiActivity extends AppCompatActivity {

    private DatabaseHelper db;
    EncUtil mcrypt = new EncUtil();
    TextView txtstatus;

    public static final String HttpURLexp = "https://welrivio.com/expp69.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi);

        db = DatabaseHelper.getInstance(this);

        TextView txtBerita = (TextView) findViewById(R.id.txtBerita);
        TextView texttotal = (TextView) findViewById(R.id.texttotal);
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        Button btnkonfirmasi = (Button) findViewById(R.id.btnkonfirmasi);

        Cursor cursor = db.getSetting("manualorder");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                txtBerita.setText("INV" + cursor.getString(cursor.getColumnIndex("value")));
            } while (cursor.moveToNext());
        }

        Cursor cursortotal = db.getSetting("manualordertotal");
        if (cursortotal != null && cursortotal.moveToFirst()) {
            do {
                texttotal.setText(Utils.toRupiahRp(cursortotal.getInt(cursortotal.getColumnIndex("value"))));
            } while (cursortotal.moveToNext());
        }

        btnkonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getexpdata();
            }
        });
    }

    /**
     * Asks the server for this user's expiry date and compares it with the stored one.
     */
    private void getexpdata() {

        String uid = "";
        Cursor cursoruid = db.getSetting("uid");
        if (cursoruid != null && cursoruid.moveToFirst()) {
            do {
                uid = cursoruid.getString(cursoruid.getColumnIndex("value"));
            } while (cursoruid.moveToNext());
        }
        final String finalUid = uid;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLexp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean error = obj.getBoolean("error");
                            boolean lunas = false;
                            if (!error) {
                                String expdate = obj.getString("expdate");
                                String expdateLokal = "1990-1-1";

                                Cursor expcs = db.getSetting("expdate");
                                if (expcs != null && expcs.moveToFirst()) {
                                    String expdateEncrypted;
                                    do {
                                        expdateEncrypted = expcs.getString(expcs.getColumnIndex("value"));
                                    } while (expcs.moveToNext());

                                    try {
                                        expdateLokal = new String(mcrypt.decrypt(expdateEncrypted));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d1 = null;
                                    Date d2 = null;
                                    try {
                                        d1 = dateFormat.parse(expdateLokal);
                                        d2 = dateFormat.parse(expdate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Only a strictly later date means the transfer has been
                                    // received.
                                    if (d1 != null && d2 != null && d2.getTime() > d1.getTime()) {
                                        lunas = true;
                                        String encdate = "";
                                        try {
                                            encdate = EncUtil.byteArrayToHexString(mcrypt.encrypt(expdate));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        db.saveSetting(encdate, "expdate");
                                        db.hapusSetting("manualorder");
                                        db.hapusSetting("manualordertotal");
                                        db.hapusSetting("coupon");
                                        Intent intent = new Intent(KonfirmasiActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                            if (!lunas) {
                                txtstatus.setText(getString(R.string.pembayaran_belum_diterima));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KonfirmasiActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(KonfirmasiActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", finalUid);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
