/*
 * Sends a confirmation code, or asks for a new one, to the sync server and acts on its JSON
 * answer. onCreate reads the action and nomorbaru extras and the stored uid. The confirm button
 * goes through AktivasiFunction, which picks the endpoint by action, while the resend link picks
 * its own endpoint; both end in KirimFunction, with the code or with an empty one. KirimFunction
 * posts on a background AsyncTask, then on the main thread switches screens, saves settings or
 * shows the error.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the code the server sent. The extra "action" says what it confirms: "register" activates
 * a new account (then MainActivity picks the next screen), "verify" the phone or e-mail, and
 * "verifygantinomor" the new phone number in the extra "nomorbaru" (both return to Settings).
 */
public class AktivasiActivity extends AppCompatActivity implements OtpReceivedInterface {

    HttpParse httpParse = new HttpParse();
    String finalResult;
    /**
     * Every send reuses this one map; each call overwrites uid, kode and keyhash, and nomorbaru
     * stays in it once put.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    String action, nomorbaru;
    String uid = "";
    private EditText mKodeView;
    private View mProgressView;
    private View mFormView;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aktivasi);

        db = DatabaseHelper.getInstance(this);
        action = getIntent().getStringExtra("action");
        nomorbaru = getIntent().getStringExtra("nomorbaru");

        Cursor r = db.getSetting("uid");
        if (r != null && r.moveToFirst()) {
            // With several uid rows the last one wins; with none, uid stays "" and is posted
            // empty.
            do {
                uid = r.getString(r.getColumnIndex("value"));
            } while (r.moveToNext());
        }
        if (r != null) {
            r.close();
        }

        mKodeView = (EditText) findViewById(R.id.kode);
        mFormView = findViewById(R.id.aktivasi_form);
        mProgressView = findViewById(R.id.aktivasi_progress);
        Button aktivasi = (Button) findViewById(R.id.aktivasi_button);
        aktivasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kode = mKodeView.getText().toString();
                if (TextUtils.isEmpty(kode)) {
                    mKodeView.setError(getString(R.string.kode_tidak_boleh_kosong));
                } else {
                    AktivasiFunction(kode);
                }
            }
        });

        // Resending asks for a new code the way the first one was asked for.
        TextView kirimulang = (TextView) findViewById(R.id.kirimulang);
        kirimulang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches needs the whole string to match, so "verify" here never catches
                // "verifygantinomor".
                if (action.matches("verify")) {
                    KirimFunction("https://pos-sync.example/appsync/sendhpverified69.php", "");
                } else if (action.matches("verifygantinomor")) {
                    KirimFunction("https://pos-sync.example/appsync/checknomor69.php", "");
                } else {
                    KirimFunction(SyncUtil.HttpURLresend, "");
                }
            }
        });
    }

    @Override
    public void onOtpReceived(String otp) {
        mKodeView.setText(otp);
    }

    @Override
    public void onOtpTimeout() {
        // This is only a warning: the field stays editable and the code can still be typed in.
        Toast.makeText(this, R.string.kode_belum_diterima, Toast.LENGTH_LONG).show();
    }

    public void AktivasiFunction(final String kode){
        final String url;
        if (action.matches("verify")) {
            url = SyncUtil.HttpURLVerify;
        } else if (action.matches("verifygantinomor")) {
            url = SyncUtil.HttpURLgantinomor;
        } else {
            url = SyncUtil.HttpURLaktif;
        }
        KirimFunction(url, kode);
    }

    /**
     * Posts uid (and nomorbaru when changing the number) to url. With a code it is the
     * confirmation, without one a request for a new code.
     */
    public void KirimFunction(final String url, final String kode){
        class KirimFunctionClass extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The form is hidden while the request runs, so the button cannot be pressed again
                // until onPostExecute shows it.
                mFormView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mFormView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(httpResponseMsg);
                    if (obj.getBoolean("error") == false) {
                        // An empty kode marks a resend, so success there only reports that a code
                        // was sent, whatever the action.
                        if (kode.matches("")) {
                            Toast.makeText(AktivasiActivity.this, R.string.kode_sudah_dikirim, Toast.LENGTH_LONG).show();
                        } else if (action.matches("register")) {
                            // The stored ukode setting is dropped once the account is active,
                            // before MainActivity chooses the next screen.
                            db.hapusSetting("ukode");
                            startActivity(new Intent(AktivasiActivity.this, MainActivity.class));
                            finish();
                        } else {
                            if (action.matches("verifygantinomor")) {
                                // The number saved is the one the server returns as nohp, not the
                                // nomorbaru extra.
                                db.saveSetting(obj.getString("nohp"), "unohp");
                            }
                            Toast.makeText(AktivasiActivity.this, R.string.verifikasi_berhasil, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(AktivasiActivity.this, SettingsActivity.class));
                            finish();
                        }
                    } else if (obj.getString("message").matches("kode")) {
                        mKodeView.setError(getString(R.string.kode_salah));
                    } else if (obj.getString("message").matches("hp")) {
                        Toast.makeText(AktivasiActivity.this, R.string.nomor_hp_sudah_terdaftar, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AktivasiActivity.this, R.string.verifikasi_gagal, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AktivasiActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(String... params) {
                // This runs off the main thread, and postRequest's answer goes to onPostExecute
                // unchanged.
                hashMap.put("uid", uid);
                hashMap.put("kode", kode);
                if (nomorbaru != null) {
                    hashMap.put("nomorbaru", nomorbaru);
                }
                hashMap.put("keyhash", EncUtil.keyhash);
                finalResult = httpParse.postRequest(hashMap, url);
                return finalResult;
            }
        }
        new KirimFunctionClass().execute(url, kode);
    }
}
