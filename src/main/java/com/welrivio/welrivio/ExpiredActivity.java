/*
 * Shows the subscription plans a user can buy once access has lapsed, and sends the user on to
 * another screen when the stored state says they should not stay here. onCreate first checks the
 * settings database: a manualorder row or an orderid row forwards to a confirmation or
 * payment-check screen. Otherwise it starts two POST requests. getexpdata may replace the stored
 * expiry date and leave for MainActivity, and getdata fills the plan list through subscribtion. A
 * coupon dialog posts a typed code through getkupondata and then restarts the activity, so the
 * next getdata call sends the saved coupon along. The JSON array held in result is shared between
 * the list builder and the per-position getters used when a plan is tapped.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the plan list, the coupon dialog and three server calls, each of which sends
 * EncUtil.keyhash as a form field.
 */
public class ExpiredActivity extends AppCompatActivity {


    //JSON
    public static final String HttpURL = "https://api.example/subscription69.php";
    /**
     * Key of the plan array inside the subscription endpoint's JSON reply.
     */
    public static final String JSON_ARRAY = "result";
    public static final String HttpURLexp = "https://api.example/expp69.php";
    public static final String HttpURLCoupon = "https://api.example/ccoupon69.php";
    /**
     * Last plan array received; getsubsid, getsubs, getharga, getdiscount and getdescription index
     * into it by list position, so it must be set before any row can be tapped.
     */
    private JSONArray result;
    /**
     * Row maps bound to the list by SimpleAdapter; cleared and refilled on every subscription
     * reply.
     */
    List<Map<String,Object>> arrayList=new ArrayList<>();
    String subscription,discount;
    ListView listsubscrib;
    TextView txtdiscount;
    /**
     * Orientation read once in onCreate; only landscape changes the plan container's width.
     */
    public int orientation;
    String description = "";
    EncUtil mcrypt = new EncUtil();
    /**
     * Set by inputdiscount from the dialog's views; getkupondata's callbacks toggle these two, so
     * the dialog must have been opened before a coupon request runs.
     */
    public LinearLayout layoutkupon;
    public ProgressBar layoutprogress;

    //Database
    private DatabaseHelper db;
    /**
     * Expiry date parsed in onCreate; it stays null when no expdate setting exists.
     */
    Date strDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may draw outside the system bars.
        if(Build.VERSION.SDK_INT >= 19){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_expired);

        db = DatabaseHelper.getInstance(this);

        orientation = getResources().getConfiguration().orientation;

        // Pads the bottom of the plan container by a fifth of the display height, for example 384
        // px on a 1920 px tall display.
        LinearLayout layoutsubs = (LinearLayout) findViewById(R.id.layoutsubscribtion);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        layoutsubs.setPadding(0,0,0,height/5);

        // In landscape the container width is set to the display height; the params object is
        // changed in place, so it takes effect at the next layout pass.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = layoutsubs.getLayoutParams();
            params.width = height;
        }

        //swipe refresh
        final SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) findViewById(R.id.layoutscrollrefresh);
        // Refresh runs both requests again. The spinner is stopped at once because the requests
        // finish asynchronously and their callbacks never touch it.
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getexpdata();
                getdata();
                pullRefresh.setRefreshing(false);
            }
        });

        listsubscrib = (ListView) findViewById(R.id.ListviewSubscription);
        txtdiscount = (TextView) findViewById(R.id.coupon);

        Button lewati = (Button) findViewById(R.id.lewati_button);
        TextView txtdesc = (TextView) findViewById(R.id.textexpired);
        // The loop leaves expiredcode holding the value of the last expdate row.
        Cursor daftar = db.getSetting("expdate");
        String expiredcode = "";
        if ((daftar != null) && (daftar.moveToFirst())) {

            do {
                expiredcode = daftar.getString(daftar.getColumnIndex("value"));
            } while (daftar.moveToNext());

            // If the stored value cannot be decrypted, the fallback date "1990-1-1" parses as 1
            // January 1990. That is in the past, so the skip button below gets no listener.
            try {
                expiredcode = new String(mcrypt.decrypt(expiredcode));
            } catch (Exception e) {
                e.printStackTrace();
                expiredcode = "1990-1-1";
            }

            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            strDate = null;

            try {
                strDate = f.parse(expiredcode);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only when the stored expiry is still in the future does the screen show the
            // license-purchase text and let the skip button go to MainActivity. Otherwise the
            // layout's own text stays and the button has no handler.
            if (System.currentTimeMillis() < strDate.getTime()){
                txtdesc.setText(getString(R.string.pembelian_lisensi));
                lewati.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent home = new Intent(ExpiredActivity.this,MainActivity.class);
                        startActivity(home);
                        finish();
                    }
                });
            }
        }

        // Routing by priority: a manualorder row wins over an orderid row. Only when neither
        // exists are the expiry and plan requests sent, so a forwarded user never triggers them
        // here.
        Cursor error = db.getSetting("manualorder");
        if ((error != null) && (error.moveToFirst())) {
            Intent intent = new Intent(this,KonfirmasiManualActivity.class);
            startActivity(intent);
            finish();
        } else {
            Cursor check = db.getSetting("orderid");
            if ((check != null) && (check.moveToFirst())) {
                Intent intent = new Intent(this,CheckPaymentActivity.class);
                startActivity(intent);
                finish();
            } else {
                getexpdata();
                getdata();
            }
        }

        // Tapping the coupon label opens the dialog for entering or removing a code.
        txtdiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdiscount();
            }
        });
    }

    /**
     * Back always leads to HomeActivity and closes this screen instead of returning to whatever
     * launched it.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(ExpiredActivity.this,HomeActivity.class);
        startActivity(home);
        finish();
    }

    /**
     * Loads the plan list. Any stored coupon (last row wins) is shown in the label and posted with
     * the request, so the server can price the plans with it. An empty string is sent when no
     * coupon is stored.
     */
    private void getdata() {
        Cursor daftar = db.getSetting("coupon");
        String couponcode = "";
        if ((daftar != null) && (daftar.moveToFirst())) {

            do {
                couponcode = daftar.getString(daftar.getColumnIndex("value"));
                txtdiscount.setText(getString(R.string.kode_kupon)+" = "+couponcode);
            } while (daftar.moveToNext());
        }
        // Copied into a final local because the anonymous request subclass reads it later in
        // getParams.
        final String finalCouponcode = couponcode;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply without a result array, or one that is not JSON, is reported
                        // with the same no-connection toast as a network error.
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            //Getting the subscription list from json array
                            result = j.getJSONArray(JSON_ARRAY);
                            //Filling the subscription list view
                            subscribtion(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Volley calls this when building the POST body, so the values are form-encoded
            // fields.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("coupon", finalCouponcode);
                return params;
            }
        };

        // A new request queue is created for each call rather than shared across the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server for this uid's expiry date. When the server reports a later date than the
     * stored one, it stores the new date, clears pending-order state and moves on to MainActivity.
     */
    private void getexpdata() {
        Cursor daftar = db.getSetting("uid");
        String uidcode = "";
        if ((daftar != null) && (daftar.moveToFirst())) {

            do {
                uidcode = daftar.getString(daftar.getColumnIndex("value"));
            } while (daftar.moveToNext());
        }
        final String finalUidcode = uidcode;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLexp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j ;
                        try {
                            j = new JSONObject(response);
                            // An error flag of true in the reply does nothing: the user stays on
                            // this screen.
                            if (!j.getBoolean("error")) {
                                String expdate = j.getString("expdate");
                                String expiredcode = "";
                                Cursor daftar = db.getSetting("expdate");
                                // The comparison only happens when an expdate row already exists.
                                // With no stored date the server's date is ignored.
                                if ((daftar != null) && (daftar.moveToFirst())) {
                                    do {
                                        expiredcode = daftar.getString(daftar.getColumnIndex("value"));
                                    } while (daftar.moveToNext());
                                    try {
                                        expiredcode = new String(mcrypt.decrypt(expiredcode));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        expiredcode = "1990-1-1";
                                    }

                                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                                    Date strDate = null;
                                    Date expDate = null;

                                    try {
                                        strDate = f.parse(expiredcode);
                                        expDate = f.parse(expdate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Only a strictly later server date is accepted. For example,
                                    // stored 2020-01-31 against server 2020-02-29 replaces it,
                                    // while equal dates leave everything unchanged.
                                    if (expDate.getTime() > strDate.getTime()) {
                                        // Starts as an empty array so that, if encryption throws,
                                        // the hex conversion still receives a non-null input.
                                        byte[] expdatecode = new byte[0];
                                        try {
                                            expdatecode = mcrypt.encrypt(expdate);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The encrypted bytes are stored as hex text, the same
                                        // form onCreate later passes to mcrypt.decrypt.
                                        String expiredate = EncUtil.byteArrayToHexString(expdatecode);

                                        db.saveSetting(expiredate,"expdate");
                                        // With a new expiry stored, the pending-order keys are
                                        // cleared so a later launch is not forwarded to
                                        // CheckPaymentActivity.
                                        db.hapusSetting("orderid");
                                        db.hapusSetting("ordertotal");

                                        // A saved coupon is removed only if one exists, so it is
                                        // not sent with later plan requests.
                                        Cursor kupon = db.getSetting("coupon");
                                        if ((kupon != null) && (kupon.moveToFirst())) {
                                            db.hapusSetting("coupon");
                                        }
                                        Intent intent = new Intent(ExpiredActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", finalUidcode);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the code typed in the dialog together with the stored uid. On acceptance the returned
     * coupon (which may differ from the typed text) is saved and the activity restarts. On
     * rejection or failure the dialog form is shown again in place of the spinner.
     */
    private void getkupondata(final String invitecode) {
        Cursor daftar = db.getSetting("uid");
        String uidcode = "";
        if ((daftar != null) && (daftar.moveToFirst())) {

            do {
                uidcode = daftar.getString(daftar.getColumnIndex("value"));
            } while (daftar.moveToNext());
        }
        final String finalUidcode = uidcode;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURLCoupon,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject j ;
                        try {
                            j = new JSONObject(response);
                            if (!j.getBoolean("error")) {
                                String couponreponse = j.getString("coupon");
                                db.saveSetting(couponreponse,"coupon");
                                // Finishing and restarting with the same intent, with transition
                                // animations set to 0, reloads the screen without a visible
                                // animation. onCreate then runs again and getdata sends the newly
                                // saved coupon.
                                ExpiredActivity.this.finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            } else {
                                // A server-side rejection gets its own message; layoutprogress and
                                // layoutkupon are the dialog views captured by inputdiscount.
                                Toast.makeText(ExpiredActivity.this, "Kode kupon tidak valid", Toast.LENGTH_LONG).show();
                                layoutprogress.setVisibility(View.GONE);
                                layoutkupon.setVisibility(View.VISIBLE);
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                            layoutprogress.setVisibility(View.GONE);
                            layoutkupon.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ExpiredActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                        layoutprogress.setVisibility(View.GONE);
                        layoutkupon.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", finalUidcode);
                params.put("coupon", invitecode);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Builds one display row per plan. Rows whose fields are missing are skipped, but the click
     * handlers index result directly, so list and array positions match only while every row
     * parses.
     */
    private void subscribtion(JSONArray j){

        arrayList.clear();

        for(int i=0;i<j.length();i++){
            JSONObject json;
            try {
                json = j.getJSONObject(i);
                Map<String,Object> m=new HashMap<>();
                String price = json.getString("pricediscount");

                m.put("id",json.getString("id"));
                m.put("subscription",json.getString("subscription"));
                // With a discount present, the discounted amount goes under "price" and the
                // original under "pricediscount". For price 100000 and pricediscount 80000,
                // textPrice shows the 80000 amount and textDiscount the 100000 one. Without a
                // discount the map has no "pricediscount" key, so textDiscount is bound to no
                // value.
                if (!price.matches("")) {
                    m.put("price",toRupiah(Integer.parseInt(price)));
                    m.put("pricediscount",toRupiah(json.getInt("price")));
                } else {
                    m.put("price",toRupiah(json.getInt("price")));
                }

                m.put("description",json.getString("description"));
                arrayList.add(m);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                arrayList,
                R.layout.subscription,
                new String[] {"subscription","price","pricediscount","description"},
                new int[] {R.id.textSubscription, R.id.textPrice, R.id.textDiscount, R.id.textDesc}
        );
        listsubscrib.setAdapter(adapter);

        // The list is resized to show every row at once, so the enclosing refresh layout scrolls
        // instead of the list.
        setListViewHeightBasedOnItems(listsubscrib);

        listsubscrib.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped plan's id, name, original price, discount (0 if none) and description
                // are read from result and passed to OrderSubscriptionActivity as extras. This
                // screen is not finished, so back returns here.
                int gettestId = Integer.parseInt(ExpiredActivity.this.getsubsid(position));
                subscription = ExpiredActivity.this.getsubs(position);
                int gettestPrice = Integer.parseInt(ExpiredActivity.this.getharga(position));
                int gettestDiscount = ExpiredActivity.this.getdiscount(position);
                description = ExpiredActivity.this.getdescription(position);

                Intent order = new Intent(getApplicationContext(), OrderSubscriptionActivity.class);
                order.putExtra("subsid", gettestId);
                order.putExtra("subscription",subscription);
                order.putExtra("harga", gettestPrice);
                order.putExtra("discount",gettestDiscount);
                order.putExtra("description",description);
                ExpiredActivity.this.startActivity(order);
            }
        });
    }

    /**
     * Formats a whole amount with the default locale's currency pattern but an empty currency
     * symbol, '.' grouping and no fraction digits, so 150000 comes out with its digits grouped as
     * 150.000. Any spacing or sign placement still follows the locale's pattern.
     */
    public String toRupiah(int x)
    {
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        format.setMaximumFractionDigits(0);
        symbols.setMonetaryDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        return format.format(Double.valueOf(x));
    }

    /**
     * Opens a coupon dialog without a title, which touches outside the dialog do not close. Its OK
     * button either submits a new code or removes the stored one, depending on whether a coupon is
     * already saved.
     */
    public void inputdiscount() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.input_discount, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(promptsView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton imgclose = dialog.findViewById(R.id.btnCancel);
        CardView btnok = dialog.findViewById(R.id.btnOk);
        // Kept in fields because getkupondata's callbacks need them after this method returns.
        layoutkupon = dialog.findViewById(R.id.layoutkupon);
        layoutprogress = dialog.findViewById(R.id.layoutprogress);
        TextView textbutton = dialog.findViewById(R.id.textbutton);
        final EditText txtindiscount = dialog.findViewById(R.id.inputDiscount);

        String couponcode = "";
        Cursor daftar = db.getSetting("coupon");
        if ((daftar != null) && (daftar.moveToFirst())) {

            do {
                couponcode = daftar.getString(daftar.getColumnIndex("value"));
            } while (daftar.moveToNext());
        }

        // No stored coupon: OK swaps the form for a progress view and submits the typed text,
        // which may be empty.
        if (couponcode.matches("")) {
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponcode = txtindiscount.getText().toString();
                    layoutkupon.setVisibility(View.GONE);
                    layoutprogress.setVisibility(View.VISIBLE);
                    getkupondata(couponcode);
                }
            });
        } else {
            // A coupon is already saved: the field shows it, the button is relabeled, and OK calls
            // hapusSetting on the coupon key and recreates the activity, which reloads the plans.
            txtindiscount.setText(couponcode);
            textbutton.setText(getString(R.string.hapus));
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db.hapusSetting("coupon");
                    ExpiredActivity.this.recreate();
                    dialog.dismiss();
                }
            });
        }

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the id string at the given position of result, or "" when that entry or field cannot
     * be read.
     */
    private String getsubsid(int position){
        String subsid="";
        try {
            JSONObject j= result.getJSONObject(position);
            subsid=j.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subsid;
    }

    private String getsubs(int position){
        String subs="";
        try {
            JSONObject j= result.getJSONObject(position);
            subs=j.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subs;
    }

    /**
     * Returns the undiscounted price as text; the click handler parses it with Integer.parseInt.
     */
    private String getharga(int position){
        String harga="";
        try {
            JSONObject j= result.getJSONObject(position);
            harga=j.getString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return harga;
    }

    /**
     * Returns the discount price as an int. An empty string, a non-numeric value or a missing
     * field gives 0, which the order screen receives when a plan has no discount.
     */
    private int getdiscount(int position){
        int discount = 0;
        try {
            JSONObject j = result.getJSONObject(position);
            String strdiscount = j.getString("pricediscount");
            if (!strdiscount.equals("")) {
                try {
                    discount = Integer.parseInt(strdiscount);
                } catch (NumberFormatException e) {

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return discount;
    }

    private String getdescription(int position){
        String diskon="";
        try {
            JSONObject j= result.getJSONObject(position);
            diskon=j.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return diskon;
    }

    /**
     * Sets the ListView's height to cover all its rows and returns false only when no adapter is
     * attached. Each row counts as 250 px whatever its real size, plus one divider between each
     * pair of rows. For example, 3 rows with a 2 px divider give 750 + 2 × 2 = 754 px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items; each row counts as a fixed 250 px.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row view is inflated and measured, but only the fixed 250 is added to the
                // total.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += 250;
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // Requesting layout makes the new height apply on the next pass.
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }
}
