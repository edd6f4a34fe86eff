/*
 * Creates a store for the signed-in account. onCreate reads the uid from the local settings once.
 * On save, only the store name is required, and a background task posts the uid, name, address,
 * phone and the app's keyhash. A reply without error stores the new store id and the entered
 * details with saveSettingSync, starts DownloadDataActivity and closes this screen. Any other
 * outcome shows a toast and brings the form back so the user can try again.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new store for the signed-in account from its name, address and phone, saves it as the
 * current store the way PilihTokoActivity does, and starts the first download.
 */
public class SettingTokoActivity extends AppCompatActivity {

    HttpParse httpParse = new HttpParse();
    String finalResult;
    /**
     * Request parameters, reused and overwritten by each save.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    /**
     * Stays empty if no uid setting exists, and the request is still sent with that empty value.
     */
    String uid = "";
    private EditText mNamaView, mAlamatView, mTelpView;
    private View mProgressView;
    private View mFormView;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_toko);

        db = DatabaseHelper.getInstance(this);
        Cursor r = db.getSetting("uid");
        if (r != null && r.moveToFirst()) {
            do {
                // With more than one uid row, the last one read is kept.
                uid = r.getString(r.getColumnIndex("value"));
            } while (r.moveToNext());
        }
        if (r != null) {
            r.close();
        }

        mNamaView = (EditText) findViewById(R.id.namatoko);
        mAlamatView = (EditText) findViewById(R.id.alamattoko);
        mTelpView = (EditText) findViewById(R.id.telptoko);
        mFormView = findViewById(R.id.settingtoko_form);
        mProgressView = findViewById(R.id.settingtoko_progress);
        Button simpan = (Button) findViewById(R.id.simpan_button);
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nama = mNamaView.getText().toString();
                // Only the name is checked; address and phone may be sent empty.
                if (TextUtils.isEmpty(nama)) {
                    mNamaView.setError(getString(R.string.nama_tidak_boleh_kosong));
                } else {
                    TokoFunction(nama, mAlamatView.getText().toString(), mTelpView.getText().toString());
                }
            }
        });
    }

    public void TokoFunction(final String nama, final String alamat, final String nohp){
        class TokoFunctionClass extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The form stays hidden until the reply has been handled in onPostExecute.
                mFormView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                try {
                    // Text that is not JSON, or a reply lacking error or tokoid, ends in the
                    // JSONException branch.
                    JSONObject obj = new JSONObject(httpResponseMsg);
                    if (obj.getBoolean("error") == false) {
                        // Only the store id comes from the reply; name, phone and address are the
                        // values the user entered.
                        db.saveSettingSync(obj.getString("tokoid"), "tokoid");
                        db.saveSettingSync(nama, "NamaToko");
                        db.saveSettingSync(nohp, "NoToko");
                        db.saveSettingSync(alamat, "Alamat");
                        startActivity(new Intent(SettingTokoActivity.this, DownloadDataActivity.class));
                        finish();
                        // return skips restoring the form, which is not needed once the screen has
                        // finished.
                        return;
                    }
                    // Reached when the server reports error as true.
                    Toast.makeText(SettingTokoActivity.this, R.string.toko_gagal_dibuat, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SettingTokoActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                }
                // Both failure paths fall through to here, so the user can correct the fields and
                // save again.
                mFormView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
            }
            @Override
            protected String doInBackground(String... params) {
                // Uses the values captured when TokoFunction was called, not the execute
                // arguments.
                hashMap.put("uid", uid);
                hashMap.put("nama", nama);
                hashMap.put("alamat", alamat);
                hashMap.put("nohp", nohp);
                hashMap.put("keyhash", EncUtil.keyhash);
                finalResult = httpParse.postRequest(hashMap, SyncUtil.URL_ADD_TOKO);
                return finalResult;
            }
        }
        new TokoFunctionClass().execute(nama, alamat, nohp);
    }
}
