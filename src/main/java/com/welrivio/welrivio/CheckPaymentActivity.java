package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the pending OVO order that OvoChargeActivity saved as the setting "orderid". ExpiredActivity
 * opens it, without extras, while that setting exists. It checks the order as OvoPaymentActivity
 * does: paid refreshes the expiry date from the server; unpaid or unknown number ends the order.
 */
public class CheckPaymentActivity extends AppCompatActivity {
    private DatabaseHelper db;
    public static final String HttpURLovo = "https://pos-backend.example/appsync/checkoutovo69.php";
    EncUtil mcrypt = new EncUtil();
    TextView successtext, errortext, progresstext;
    ProgressBar progress;
    LinearLayout layoutclose, layoutnodata, layoutsuccess;
    String orderid = "";

    //user
    public String UID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovo_payment);

        db = DatabaseHelper.getInstance(this);

        // uid
        Cursor curuid = db.getSetting("uid");
        if (curuid != null) {
            if (curuid.moveToFirst()) {
                do {
                    UID = curuid.getString(curuid.getColumnIndex("value"));
                } while (curuid.moveToNext());
            }
        }

        // orderid
        Cursor curorder = db.getSetting("orderid");
        if (curorder != null) {
            if (curorder.moveToFirst()) {
                do {
                    orderid = curorder.getString(curorder.getColumnIndex("value"));
                } while (curorder.moveToNext());
            }
        }

        layoutclose = (LinearLayout)findViewById(R.id.layout_close);
        layoutnodata = (LinearLayout)findViewById(R.id.layout_nodata);
        layoutsuccess = (LinearLayout)findViewById(R.id.layout_success);
        progress = (ProgressBar) findViewById(R.id.check_progress);
        successtext = (TextView)findViewById(R.id.successtext);
        errortext = (TextView)findViewById(R.id.error_text);
        progresstext = (TextView)findViewById(R.id.progresstext);
        Button refresh_button = (Button) findViewById(R.id.refresh_button);
        Button close_button = (Button) findViewById(R.id.close_button);
        Button cancel_button = (Button) findViewById(R.id.cancel_button);

        checkorder();

        //refresh, after a failed connection
        refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutnodata.setVisibility(View.GONE);
                errortext.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progresstext.setVisibility(View.VISIBLE);
                checkorder();
            }
        });

        //close button
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //cancel payment
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.hapusSetting("orderid");
                Intent launchNextActivity;
                launchNextActivity = new Intent(CheckPaymentActivity.this, ExpiredActivity.class);
                startActivity(launchNextActivity);
                finish();
            }
        });
    }

    // checkout ovo
    private void checkorder() {
        //get coupon
        String couponnya = "";
        Cursor curcoupon = db.getSetting("coupon");
        if (curcoupon != null) {
            if (curcoupon.moveToFirst()) {
                do {
                    couponnya = curcoupon.getString(curcoupon.getColumnIndex("value"));
                } while (curcoupon.moveToNext());
            }
        }

        final String finalCoupon = couponnya;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLovo,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");

                            if (!error) {
                                //pembayaran sukses
                                layoutsuccess.setVisibility(View.VISIBLE);
                                successtext.setText(getString(R.string.pembayaran_berhasil_terima_kasih));
                                progresstext.setVisibility(View.GONE);
                                progress.setVisibility(View.GONE);
                                layoutclose.setVisibility(View.VISIBLE);
                                db.hapusSetting("orderid");
                                getexpdata();
                            } else {
                                String code = jsonObject.getString("code");
                                if (code.equals("USER_DID_NOT_AUTHORIZE_THE_PAYMENT")) {
                                    progress.setVisibility(View.GONE);
                                    progresstext.setVisibility(View.GONE);
                                    errortext.setText(getString(R.string.user_tidak_melakukan_pembayaran));
                                    errortext.setVisibility(View.VISIBLE);
                                    layoutclose.setVisibility(View.VISIBLE);
                                    db.hapusSetting("orderid");
                                }
                                if (code.equals("PHONE_NUMBER_NOT_REGISTERED")) {
                                    progress.setVisibility(View.GONE);
                                    progresstext.setVisibility(View.GONE);
                                    errortext.setText(getString(R.string.nomor_hp_tidak_terdaftar_ovo));
                                    errortext.setVisibility(View.VISIBLE);
                                    layoutclose.setVisibility(View.VISIBLE);
                                    db.hapusSetting("orderid");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                            progresstext.setVisibility(View.GONE);
                            layoutnodata.setVisibility(View.VISIBLE);
                            errortext.setVisibility(View.VISIBLE);
                            errortext.setText(getString(R.string.tidak_ada_koneksi_internet));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        progresstext.setVisibility(View.GONE);
                        layoutnodata.setVisibility(View.VISIBLE);
                        errortext.setVisibility(View.VISIBLE);
                        errortext.setText(getString(R.string.tidak_ada_koneksi_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("orderid", orderid);
                params.put("coupon", finalCoupon);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    //get data exp
    private void getexpdata() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pos-backend.example/expp69.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");

                            if (!error) {
                                String expdateoda = "";
                                String dbValue = "1990-1-1";
                                String expdatestr = jsonObject.getString("expdate");

                                //get setting for setting expdate and compare
                                Cursor curexpdate = db.getSetting("expdate");
                                if (curexpdate != null) {
                                    if (curexpdate.moveToFirst()) {
                                        do {
                                            expdateoda = curexpdate.getString(curexpdate.getColumnIndex("value"));
                                        } while (curexpdate.moveToNext());

                                        try {
                                            dbValue = new String(mcrypt.decrypt(expdateoda));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                        try {
                                            Date dt1 = format1.parse(dbValue);
                                            Date dt2 = format1.parse(expdatestr);
                                            if (dt2.getTime() != dt1.getTime()) {
                                                String encdate = EncUtil.byteArrayToHexString(mcrypt.encrypt(expdatestr));
                                                db.saveSetting(encdate, "expdate");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CheckPaymentActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
