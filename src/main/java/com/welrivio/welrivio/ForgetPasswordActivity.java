/*
 * Takes a user through a password reset against the server with one button whose action depends on
 * the step counter langkah. Each tap validates the current step's input locally, then
 * ForgetFunction posts the fields to that step's SyncUtil URL in a background AsyncTask and
 * handles the JSON reply on the main thread. A reply with error false stores the returned uid,
 * reveals the next input section and advances langkah; success on the last step opens
 * LoginActivity and closes this screen. hashMap and uid are fields shared by every request, so
 * values from earlier steps carry into later posts.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets a forgotten password in three steps on one button: the e-mail (or phone number) asks
 * for a reset code, the code is checked, then the new password is set and the login screen opens.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    HttpParse httpParse = new HttpParse();
    String finalResult;
    /**
     * Reused for every request and never cleared, so a key put in one step, such as "email", is
     * still sent in the later steps.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    // 0 = e-mail, 1 = code, 2 = new password
    int langkah = 0;
    /**
     * Empty until the first successful reply; from then on doInBackground puts "uid" instead of
     * "email".
     */
    String uid = "";
    private EditText mEmailView, mKodeView, mPasswordView, mRePasswordView;
    private LinearLayout layoutkode, layoutpassword;
    private View mProgressView;
    private View mFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        mEmailView = (EditText) findViewById(R.id.email);
        mKodeView = (EditText) findViewById(R.id.kode);
        mPasswordView = (EditText) findViewById(R.id.password);
        mRePasswordView = (EditText) findViewById(R.id.repassword);
        layoutkode = (LinearLayout) findViewById(R.id.layout_kode);
        layoutpassword = (LinearLayout) findViewById(R.id.layout_password);
        mFormView = findViewById(R.id.forget_form);
        mProgressView = findViewById(R.id.forget_progress);

        Button lanjut = (Button) findViewById(R.id.lanjut_button);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mEmailView.getText().toString();
                String kode = mKodeView.getText().toString();
                String password = mPasswordView.getText().toString();
                // langkah only advances on a successful reply, so after a failure the same step
                // runs again on the next tap.
                if (langkah == 0) {
                    if (TextUtils.isEmpty(email)) {
                        mEmailView.setError(getString(R.string.email_tidak_boleh_kosong));
                    } else {
                        ForgetFunction(SyncUtil.HttpURLForgetPassword, email, "", "");
                    }
                } else if (langkah == 1) {
                    if (TextUtils.isEmpty(kode)) {
                        mKodeView.setError(getString(R.string.kode_tidak_boleh_kosong));
                    } else {
                        ForgetFunction(SyncUtil.HttpURLForgetKode, email, kode, "");
                    }
                } else if (password.length() < 3) {
                    mPasswordView.setError(getString(R.string.password_terlalu_pendek));
                } else if (!password.equals(mRePasswordView.getText().toString())) {
                    mRePasswordView.setError(getString(R.string.password_dan_ulang_password_harus_sama));
                } else {
                    // The new password is passed through RegisterActivity.hash_hmac with
                    // EncUtil.key before it is put in the request.
                    ForgetFunction(SyncUtil.HttpURLResetPassword, email, kode, RegisterActivity.hash_hmac(password, EncUtil.key));
                }
            }
        });
    }

    public void ForgetFunction(final String url, final String email, final String kode, final String password){
        class ForgetFunctionClass extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The form is hidden and the progress view shown until onPostExecute swaps them
                // back.
                mFormView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mFormView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                try {
                    // A reply that is not JSON, or that lacks the "error" key, or "uid" on
                    // success, throws JSONException and ends in the no-connection toast.
                    JSONObject obj = new JSONObject(httpResponseMsg);
                    if (obj.getBoolean("error") == false) {
                        uid = obj.getString("uid");
                        if (langkah == 0) {
                            Toast.makeText(ForgetPasswordActivity.this, R.string.kode_sudah_dikirim, Toast.LENGTH_LONG).show();
                            layoutkode.setVisibility(View.VISIBLE);
                        } else if (langkah == 1) {
                            layoutpassword.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, R.string.password_berhasil_diganti, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                            finish();
                        }
                        // Runs only on success; after the last step it reaches 3 as the activity
                        // finishes.
                        langkah++;
                    } else if (obj.getString("message").matches("kode")) {
                        mKodeView.setError(getString(R.string.kode_salah));
                    } else {
                        mEmailView.setError(getString(R.string.akun_tidak_ditemukan));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetPasswordActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(String... params) {
                // matches("") is true only for an empty string, that is, before the first
                // successful reply.
                if (uid.matches("")) {
                    hashMap.put("email", email);
                } else {
                    hashMap.put("uid", uid);
                }
                hashMap.put("kode", kode);
                hashMap.put("password", password);
                hashMap.put("keyhash", EncUtil.keyhash);
                // Runs on the AsyncTask worker thread; the posted values are the enclosing
                // method's final parameters captured by this local class.
                finalResult = httpParse.postRequest(hashMap, url);
                return finalResult;
            }
        }
        new ForgetFunctionClass().execute(url, email, kode);
    }
}
