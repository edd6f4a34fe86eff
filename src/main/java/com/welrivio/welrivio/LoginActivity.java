/*
 * Signs a user in from the identifier and password fields. The login button first runs
 * CheckEditTextIsEmptyOrNot, which fills the holder fields and CheckEditText; only then does
 * UserLoginFunction start a background task that posts the identifier, the hashed password and the
 * app's keyhash. The JSON reply is handled back on the UI thread. A reply without error writes the
 * account into the local settings and hands over to MainActivity. Any other reply restores the
 * form and shows a field error or a toast. Two links open registration and password recovery.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. It posts the e-mail (or phone number) and an HMAC of the password, stores the
 * returned account settings and goes on through MainActivity, which picks the next screen.
 */
public class LoginActivity extends AppCompatActivity {

    HttpParse httpParse = new HttpParse();
    String finalResult;
    /**
     * Request parameters, reused by every login attempt; each attempt overwrites the same three
     * keys on the background thread before posting.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    /**
     * Filled by CheckEditTextIsEmptyOrNot from the two fields and handed on by the login button.
     */
    String EmailHolder, PasswordHolder;
    Button login;
    private AutoCompleteTextView mEmailView;
    private AutoCompleteTextView mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    private DatabaseHelper db;
    /**
     * Result of the last emptiness check; it is null until the first tap, which always runs the
     * check before reading it.
     */
    Boolean CheckEditText;
    /**
     * In this class it only encrypts the expiry date taken from a successful login reply.
     */
    EncUtil mcrypt = new EncUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        db = DatabaseHelper.getInstance(this);

        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (AutoCompleteTextView) findViewById(R.id.password);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        login = (Button) findViewById(R.id.login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets EmailHolder, PasswordHolder and CheckEditText, so it has to run before they
                // are read on the next lines.
                CheckEditTextIsEmptyOrNot();
                if(CheckEditText){
                    UserLoginFunction(EmailHolder, PasswordHolder);
                }
            }
        });

        TextView daftar = (TextView) findViewById(R.id.daftar);
        daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        TextView lupapassword = (TextView) findViewById(R.id.lupapassword);
        lupapassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    /**
     * The e-mail field may also hold a phone number (the server looks up both), so only emptiness
     * is checked here.
     */
    public void CheckEditTextIsEmptyOrNot(){
        EmailHolder = mEmailView.getText().toString();
        PasswordHolder = mPasswordView.getText().toString();
        // Both checks run even when the first one fails, so an empty identifier and an empty
        // password show their errors together.
        CheckEditText = true;

        if(TextUtils.isEmpty(EmailHolder)){
            mEmailView.setError(getString(R.string.email_tidak_boleh_kosong));
            CheckEditText = false;
        }
        if(TextUtils.isEmpty(PasswordHolder)){
            mPasswordView.setError(getString(R.string.password_tidak_boleh_kosong));
            CheckEditText = false;
        }
    }

    public void UserLoginFunction(final String email, final String password){
        class UserLoginFunctionClass extends AsyncTask<String,Void,String> {
            /**
             * Field initializer, so the HMAC is computed on the UI thread when the task object is
             * created, before onPreExecute and the request.
             */
            String encpassword = RegisterActivity.hash_hmac(password, EncUtil.key);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hides the form while the request runs; only the failure paths show it again,
                // because success closes the screen.
                showProgress(true);
            }
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                try {
                    // Reply text that is not JSON, or a reply lacking any key read below, lands in
                    // the JSONException branch and is reported as no connection.
                    JSONObject obj = new JSONObject(httpResponseMsg);
                    if (obj.getBoolean("error") == false) {
                        // The expiry date is stored encrypted, as RegisterActivity does.
                        byte[] expdate = new byte[0];
                        try {
                            // If encryption throws, expdate keeps its empty initial array and the
                            // setting below is still written from it.
                            expdate = mcrypt.encrypt(obj.getString("edate"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Settings are written one at a time, so a key missing from the reply
                        // stops the run there and the earlier ones stay saved.
                        db.saveSetting(obj.getString("uid"), "uid");
                        db.saveSetting(obj.getString("nama"), "unama");
                        db.saveSetting(obj.getString("email"), "uemail");
                        db.saveSetting(obj.getString("nohp"), "unohp");
                        db.saveSetting(EncUtil.byteArrayToHexString(expdate), "expdate");
                        // An account not yet activated goes to activation through MainActivity.
                        if (obj.getString("aktif").equals("0")) {
                            db.saveSetting("1", "ukode");
                        }

                        // The progress view is left visible here because this screen finishes
                        // right after.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        showProgress(false);
                        String message = obj.getString("message");
                        // matches needs the whole message to equal "password", so any other text,
                        // even one containing that word, gives the account-not-found toast.
                        if (message.matches("password")) {
                            mPasswordView.setError(getString(R.string.password_salah));
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.akun_tidak_ditemukan, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
            @Override
            protected String doInBackground(String... params) {
                // Runs off the UI thread and uses the captured identifier and hashed password
                // rather than the execute arguments.
                hashMap.put("email", email);
                hashMap.put("password", encpassword);
                hashMap.put("keyhash", EncUtil.keyhash);
                // The raw reply is kept in finalResult as well as passed to onPostExecute.
                finalResult = httpParse.postRequest(hashMap, SyncUtil.HttpURLLogin);
                return finalResult;
            }
        }
        new UserLoginFunctionClass().execute(email, password);
    }

    private void showProgress(final boolean show) {
        // The form and the progress indicator are never visible at the same time.
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
