/*
 * Shows the customer records stored in the local database in a list, filters them as the search
 * box changes, and opens dialogs to add, edit or delete a record. Every change goes to the
 * database first and then calls loadNames, which refills the shared names list and sets a new
 * PelangganAdapter on it. New records are saved with status 0 and then posted to the server. A
 * successful reply stores the server's id and sets status to 1. Edits also reset status to 0, but
 * no request is sent for them.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelangganActivity extends AppCompatActivity {
    public static final String URL_SAVE_KASIR = "https://pos-server.example/addpelanggan69.php";
    /**
     * Status written with every add and update. PelangganAdapter shows the stopwatch icon for 0,
     * and a successful server reply changes it to 1.
     */
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;

    private DatabaseHelper db;
    private List<NamePelanggan> names;
    private ListView listViewNames;
    private PelangganAdapter nameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelanggan);



        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // One helper instance is used by the list loading, the dialogs and the upload.
        db = DatabaseHelper.getInstance(this);

        // The adapter is built on this list, and the item-click handler indexes into it, so a list
        // position always matches the row loaded last.
        names = new ArrayList<>();

        //initializing views
        listViewNames = (ListView) findViewById(R.id.listViewNames);

        EditText searchpelanggan = (EditText) findViewById(R.id.searchpelanggan);
        FloatingActionButton floatingAdd = (FloatingActionButton) findViewById(R.id.floatingAdd);

        searchpelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit of the search box. Clearing it gives an empty string, which
                // brings back the full list.
                String sub = editable.toString();
                loadNames(sub);
            }
        });

        floatingAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPelangganPopup();
            }
        });

        //calling the method to load all the stored names
        loadNames("");
    }

    //the method is loading the names from the database (all of them,
    //or only those matching the search term) and adding them to the listview
    private void loadNames(String termcari) {
        names.clear();
        Cursor cursor;
        // matches("") is true only for the empty string, so a search of just spaces still goes to
        // searchPelanggan.
        if (termcari.matches("")) {
            cursor = db.getPelanggan();
        } else {
            cursor = db.searchPelanggan(termcari);
        }

        // An empty cursor fails moveToFirst and leaves names empty. The do/while reads the first
        // row before advancing.
        if (cursor.moveToFirst()) {
            do {
                int idpelanggan = cursor.getInt(cursor.getColumnIndex("id"));
                NamePelanggan namePelanggan = new NamePelanggan(
                        idpelanggan,
                        cursor.getString(cursor.getColumnIndex("pelanggan")),
                        cursor.getString(cursor.getColumnIndex("alamat")),
                        cursor.getString(cursor.getColumnIndex("nohp")),
                        cursor.getInt(cursor.getColumnIndex("status"))
                );

                names.add(namePelanggan);
            } while (cursor.moveToNext());
        }
        cursor.close();

        //creating the adapter
        nameAdapter = new PelangganAdapter(PelangganActivity.this, R.layout.name_pelanggan, names);

        //adding the adapter to listview
        listViewNames.setAdapter(nameAdapter);

        // Re-registered on every load. Position i indexes names as filled by this load, so a click
        // on a filtered list edits the right record.
        listViewNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NamePelanggan namePelanggan = names.get(i);
                int id = namePelanggan.getIdpelanggan();
                String nama = namePelanggan.getName();
                String alamat = namePelanggan.getAlamat();
                String nohp = namePelanggan.getNoHp();

                editPelangganPopup(id, nama, alamat, nohp);
            }
        });
    }

    /**
     * The fields start with the tapped record's values. Delete and save both reload the full list,
     * whatever the search box holds, and then close the dialog.
     */
    public void editPelangganPopup(final int idpelanggan, String nama, String alamat, String nohp) {
        final Dialog dialog = new Dialog(PelangganActivity.this);
        final View editPelanggan = getLayoutInflater().inflate(R.layout.edit_pelanggan, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(editPelanggan);

        // Swaps the window's default background for a transparent one, so only the inflated layout
        // is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText enama = (EditText) editPelanggan.findViewById(R.id.editNama);
        final EditText ealamat = (EditText) editPelanggan.findViewById(R.id.editAlamat);
        final EditText enohp = (EditText) editPelanggan.findViewById(R.id.editNohp);
        final ImageButton btnDelete = (ImageButton) editPelanggan.findViewById(R.id.btnDelete);
        final ImageButton addPelanggan = (ImageButton) editPelanggan.findViewById(R.id.addPelanggan);
        final ImageButton btnCancel = (ImageButton) editPelanggan.findViewById(R.id.btnCancel);

        enama.setText(nama);
        ealamat.setText(alamat);
        enohp.setText(nohp);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by local id only and sends nothing to the server.
                db.hapusPelanggan(idpelanggan);
                loadNames("");
                dialog.dismiss();
            }
        });

        addPelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lastupdate = getLastUpdate();
                String namabaru = enama.getText().toString();
                String alamatbaru = ealamat.getText().toString();
                String nohpbaru = enohp.getText().toString();

                // An empty name shows an error on the field and keeps the dialog open. Address and
                // phone may be empty.
                if (namabaru.matches("")) {
                    enama.setError(getString(R.string.harus_diisi));
                } else {
                    // Stamps today's date and sets status back to 0, so the row shows the
                    // not-synced icon again. No server request follows, unlike in
                    // addPelangganPopup.
                    db.updatePelanggan(idpelanggan, namabaru, alamatbaru, nohpbaru, lastupdate, NAME_NOT_SYNCED_WITH_SERVER);
                    loadNames("");
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    public void addPelangganPopup() {
        final Dialog dialog = new Dialog(PelangganActivity.this);
        final View addPelanggan = getLayoutInflater().inflate(R.layout.insert_pelanggan, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(addPelanggan);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText enama = (EditText) addPelanggan.findViewById(R.id.editNama);
        final EditText ealamat = (EditText) addPelanggan.findViewById(R.id.editAlamat);
        final EditText enohp = (EditText) addPelanggan.findViewById(R.id.editNohp);
        final ImageButton btnCancel = (ImageButton) addPelanggan.findViewById(R.id.btnCancel);
        final CardView cardadd = (CardView) addPelanggan.findViewById(R.id.addPelanggan);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cardadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lastupdate = getLastUpdate();
                String namabaru = enama.getText().toString();
                String alamatbaru = ealamat.getText().toString();
                String nohpbaru = enohp.getText().toString();

                if (namabaru.matches("")) {
                    enama.setError(getString(R.string.harus_diisi));
                } else {
                    // The returned id becomes the pid sent to the server. When it is not positive,
                    // nothing is sent, but the list still reloads and the dialog closes.
                    long pelangganid = db.addPelanggan(namabaru, alamatbaru, nohpbaru, lastupdate, NAME_NOT_SYNCED_WITH_SERVER, 0);
                    if (pelangganid > 0) {
                        savePelangganToServer(pelangganid, namabaru, alamatbaru, nohpbaru, lastupdate);
                    }

                    loadNames("");
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Reads the uid and tokoid settings, then posts the new record. A missing uid is sent as an
     * empty string. A missing tokoid returns before any request, so the row keeps status 0.
     */
    private void savePelangganToServer(final long pid, final String nama, final String alamat, final String nohp, final String lastupdate) {
        String uid = "";
        String idtoko = "";

        Cursor cUid =  db.getSetting("uid");
        if (cUid != null) {
            if (cUid.moveToFirst()) {
                do {
                    // When the cursor has several rows, the last row's value wins.
                    uid = cUid.getString(cUid.getColumnIndex("value"));
                } while (cUid.moveToNext());
            }
            cUid.close();
        }

        // without a stored shop id nothing is sent
        Cursor cIdtoko =  db.getSetting("tokoid");
        if (cIdtoko == null || !cIdtoko.moveToFirst()) {
            if (cIdtoko != null) {
                cIdtoko.close();
            }
            return;
        }
        do {
            idtoko = cIdtoko.getString(cIdtoko.getColumnIndex("value"));
        } while (cIdtoko.moveToNext());
        cIdtoko.close();

        // Copied into final locals so that the anonymous request's getParams can read them.
        final String finalUID = uid;
        final String finalTokoID = idtoko;

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SAVE_KASIR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only a reply whose error field is false changes the row. A non-empty
                            // pid in the reply is stored as the record's cid, and the status
                            // becomes 1. The list is not reloaded here, so the cloud icon appears
                            // on the next loadNames.
                            if (!obj.getBoolean("error")) {
                                String cid = obj.getString("pid");
                                if (!cid.matches("")) {
                                    // The local id arrives as a long from addPelanggan and is
                                    // narrowed to int for the update calls.
                                    db.updatePelangganCid((int) pid, Integer.parseInt(cid));
                                }
                                db.updatePelangganStatus((int) pid, 1);
                            }
                        } catch (JSONException e) {
                            // When the reply cannot be parsed, the status stays 0.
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
                // Volley sends these as form fields in the POST body. pid is the local row id,
                // which the server's reply refers back to.
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", finalUID);
                params.put("idtoko", finalTokoID);
                params.put("pid", String.valueOf(pid));
                params.put("nama", nama);
                params.put("alamat", alamat);
                params.put("nohp", nohp);
                params.put("lastupdate", lastupdate);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                0.0F));

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Gives the day only, as yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    private String getLastUpdate() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String lastupdate = sdf.format(date);

        return lastupdate;
    }
}
