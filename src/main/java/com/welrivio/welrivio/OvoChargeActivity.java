/*
 * Shows the amount to pay for a subscription and, as soon as the screen opens, posts an order to
 * the charge endpoint to get an order id. onCreate reads the stored uid, takes the subscription
 * details from the launching Intent's extras, shows the computed amount and calls postorderxen.
 * The response callback stores the returned id in the orderid field and displays it. The pay card
 * acts only once orderid is non-empty. It then saves the id and forwards the same extras plus the
 * id to OvoPaymentActivity.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OvoChargeActivity extends AppCompatActivity{
    private DatabaseHelper db;
    //online
    public int orientation;
    /**
     * Target of the form-encoded POST built in postorderxen.
     */
    public static final String HttpURLovo = "https://pos-backend.example/appsync/chargeovo69.php";
    EncUtil mcrypt = new EncUtil();
    TextView textorderid;
    int subsid;
    String subscription;
    int jumlah;
    int total;
    int discount = 0;
    /**
     * Stays empty until a charge response with "error" false arrives; the pay card's click handler
     * checks this field before doing anything.
     */
    String orderid = "";

    //user
    public String UID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovo_charge);

        db = DatabaseHelper.getInstance(this);

        // uid
        Cursor curuid = db.getSetting("uid");
        // If the "uid" setting has several rows, the loop keeps the last one's value; with no rows
        // or a null cursor UID stays empty and is still sent as the uid parameter.
        if (curuid != null) {
            if (curuid.moveToFirst()) {
                do {
                    UID = curuid.getString(curuid.getColumnIndex("value"));
                } while (curuid.moveToNext());
            }
            curuid.close();
        }

        TextView texttotal = (TextView)findViewById(R.id.texttotal);
        textorderid = (TextView)findViewById(R.id.textorderid);
        CardView bayarbtn = (CardView)findViewById(R.id.bayarbtn);

        final Bundle extras = getIntent().getExtras();
        // The amount, the charge request and the pay listener are all set up only when extras
        // exist; without them the screen sends nothing and the card does nothing.
        if (extras != null) {
            // A missing key gives null, and unboxing null to int throws NullPointerException, so
            // every numeric extra read here must be present in the Intent.
            subsid = (Integer) extras.get("subsid");
            subscription = (String) extras.get("subscription");
            // These locals shadow the fields of the same names, and the click listener below
            // captures the locals, so the fields are not what gets forwarded.
            final int jumlah = (Integer) extras.get("jumlah");
            final int harga = (Integer) extras.get("harga");
            final int total = (Integer) extras.get("total");
            discount = (Integer) extras.get("discount");
            final String description = (String) extras.get("description");

            // jumlah must be nonzero for this division. With a positive discount the amount shown
            // is total minus (per-unit price minus discount): total 300 and jumlah 3 give 100 per
            // unit, a discount of 20 leaves 80, and 300 - 80 = 220 is shown. With no discount the
            // full total is shown.
            int priceAfterDiscount = total / jumlah;
            if (discount > 0) {
                int remainingPrice = priceAfterDiscount - discount;
                priceAfterDiscount = total - remainingPrice;
            } else {
                priceAfterDiscount = total;
            }

            texttotal.setText(Utils.toRupiahRp(priceAfterDiscount));

            // The request is asynchronous, so orderid is filled in later by its response callback,
            // not by the time this call returns.
            postorderxen(subsid, jumlah, discount, total, subscription);

            //bayar button
            bayarbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // matches("") is true only for the empty string, so taps before a successful
                    // response, or after an error or failed one, are ignored.
                    if (!orderid.matches("")) {
                        // saveSetting takes the value first and the key second, the same order
                        // used for "expdate" in OvoPaymentActivity.
                        db.saveSetting(orderid, "orderid");
                        Intent launchNextActivity;
                        launchNextActivity = new Intent(view.getContext(), OvoPaymentActivity.class);
                        launchNextActivity.putExtra("orderid", orderid);
                        launchNextActivity.putExtra("subsid", subsid);
                        launchNextActivity.putExtra("subscription", subscription);
                        launchNextActivity.putExtra("jumlah", jumlah);
                        launchNextActivity.putExtra("harga", harga);
                        launchNextActivity.putExtra("total", total);
                        launchNextActivity.putExtra("discount", discount);
                        launchNextActivity.putExtra("description", description);
                        startActivity(launchNextActivity);
                    }
                }
            });
        }


    }

    // charge ovo
    private void postorderxen(final int idsubs, final int jumlah, final int discountnya, final int totalnya, final String subsciptiondetail) {
        //get coupon
        String couponnya = "";
        // Same lookup as for the uid: the last row wins, and the coupon is an empty string if
        // there is none.
        Cursor curcoupon = db.getSetting("coupon");
        if (curcoupon != null) {
            if (curcoupon.moveToFirst()) {
                do {
                    couponnya = curcoupon.getString(curcoupon.getColumnIndex("value"));
                } while (curcoupon.moveToNext());
            }
            curcoupon.close();
        }

        // couponnya is reassigned in the loop, so a final copy is needed for the anonymous
        // getParams override to read it.
        final String finalCoupon = couponnya;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLovo,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // A body that cannot be parsed, or lacks a boolean "error", lands in
                            // the catch, which only logs and leaves orderid empty.
                            boolean error = jsonObject.getBoolean("error");

                            if (!error) {
                                // Volley delivers responses on the main thread, so the view can be
                                // updated directly here.
                                orderid = jsonObject.getString("orderid");
                                textorderid.setText(orderid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show a toast; orderid stays empty and nothing in
                        // this class sends the request again.
                        Toast.makeText(OvoChargeActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends this map as the form body of the POST; the discount and total sent
                // are the raw extras, not the amount displayed.
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("idsubs", String.valueOf(idsubs));
                params.put("subscription", subsciptiondetail);
                params.put("jumlah", String.valueOf(jumlah));
                params.put("discount", String.valueOf(discountnya));
                params.put("coupon", finalCoupon);
                params.put("total", String.valueOf(totalnya));

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 0;//0 seconds
        // With max retries -1 and a backoff of 0, a failed attempt is not resent and goes straight
        // to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }
}
