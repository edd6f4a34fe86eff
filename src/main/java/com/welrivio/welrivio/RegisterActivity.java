/*
 * Collects a name, email, password and repeated password, checks them locally, then posts them to
 * a registration endpoint on a background task. On success it stores the returned account fields
 * through DatabaseHelper and opens AktivasiActivity. The password is sent as an HMAC-SHA256 of its
 * Base64 form keyed with EncUtil.key, and the returned expiry date is saved as hex after passing
 * through EncUtil.encrypt. The keyboard Done action on the repeat field and the register button
 * run the same path: CheckEditTextIsEmptyOrNot fills the holder fields and the flag, and
 * UserRegisterFunction is called with those holders only when the flag is true. A rejected
 * registration shows a password-recovery dialog or a toast.
 */
package com.welrivio.welrivio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity{

    /**
     * Posts a form map to a URL and returns the response body as a string; it is used only from
     * the background task.
     */
    HttpParse httpParse = new HttpParse();
    String finalResult ;
    /**
     * One map is reused by every submission, and the same four keys are overwritten each time.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    /**
     * Filled by CheckEditTextIsEmptyOrNot from the form; the submit paths pass the name, email and
     * password from here to UserRegisterFunction.
     */
    String Name_Holder,RePasswordHolder,EmailHolder, PasswordHolder;
    Button register;
    private AutoCompleteTextView mNamaView;
    private AutoCompleteTextView mEmailView;
    private AutoCompleteTextView mPasswordView;
    private AutoCompleteTextView mRePasswordView;
     public int orientation;
    /**
     * Assigned inside showProgress on its animated path, not in onCreate.
     */
    private View mProgressView;
    private View mLoginFormView;
    private DatabaseHelper db;
    /**
     * Null until the first validation run; both submit paths read it only right after
     * CheckEditTextIsEmptyOrNot has set it.
     */
    Boolean CheckEditText ;
    EncUtil mcrypt = new EncUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 21 the window draws its own status bar background, which is made transparent
        // here.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_register);

        db = DatabaseHelper.getInstance(this);

        orientation = getResources().getConfiguration().orientation;
        LinearLayout loginForm = (LinearLayout) findViewById(R.id.register_form);
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE. The form width is set to the display
        // height, the shorter side in landscape, so on a 1920x1080 screen the form becomes 1080 px
        // wide.
        if (orientation==2){
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.y;
            loginForm.getLayoutParams().width=width;
        }

        mNamaView = (AutoCompleteTextView) findViewById(R.id.nama);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (AutoCompleteTextView) findViewById(R.id.password);
        mRePasswordView = (AutoCompleteTextView) findViewById(R.id.repassword);
        register = (Button) findViewById(R.id.register_button);
        mRePasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL also covers the Enter key of a hardware keyboard. The event is consumed
                // only when the form passed validation and was submitted; otherwise false leaves
                // it to default handling.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    CheckEditTextIsEmptyOrNot();
                    if(CheckEditText){
                        UserRegisterFunction(Name_Holder, EmailHolder, PasswordHolder);
                        return true;
                    }
                }
                return false;
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckEditTextIsEmptyOrNot();
                if(CheckEditText){
                    UserRegisterFunction(Name_Holder, EmailHolder, PasswordHolder);
                }
            }
        });

        TextView lupapassword = (TextView) findViewById(R.id.lupapassword);
        lupapassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }
    private boolean isEmailValid(String email) {
        // Only checks for an at sign, so "a@" passes.
        return email.contains("@");
    }
    private boolean isPasswordValid(String password) {
        // Three or more characters pass: "abc" is accepted, "ab" is not.
        return password.length() > 2;
    }
    public void CheckEditTextIsEmptyOrNot(){
        Name_Holder = mNamaView.getText().toString();
        EmailHolder = mEmailView.getText().toString();
        PasswordHolder = mPasswordView.getText().toString();
        RePasswordHolder = mRePasswordView.getText().toString();
        // Starts true and each failing check clears it; the checks do not stop early, so every
        // faulty field gets its error in one pass.
        CheckEditText = true ;

        if(TextUtils.isEmpty(Name_Holder))
            {
            mNamaView.setError(getString(R.string.nama_tidak_boleh_kosong));
            CheckEditText = false;
        }
        if( TextUtils.isEmpty(EmailHolder) )
            {
            mEmailView.setError((getString(R.string.email_tidak_boleh_kosong)));
            CheckEditText = false;
        }
        // An empty email also fails this check, so its message replaces the empty-email error set
        // just above.
        if (!isEmailValid(EmailHolder)) {
            mEmailView.setError(getString(R.string.email_tidak_valid));
            CheckEditText = false;
        }
        // An empty password fails this length check and then the empty check below, whose message
        // replaces this one. The repeat field is examined only when the password is non-empty, and
        // the match only when both are filled.
        if (!isPasswordValid(PasswordHolder)) {
            mPasswordView.setError(getString(R.string.password_terlalu_pendek));
            CheckEditText = false;
        } if(TextUtils.isEmpty(PasswordHolder))
            {

            mPasswordView.setError(getString(R.string.password_tidak_boleh_kosong));
            CheckEditText = false;
        } else if(TextUtils.isEmpty(RePasswordHolder))
            {
            mRePasswordView.setError(getString(R.string.ulang_password_tidak_boleh_kosong));
            CheckEditText = false;
        } else if (!PasswordHolder.equals(RePasswordHolder)){
            // A mismatch marks both fields with the same message.
            mPasswordView.setError(getString(R.string.password_dan_ulang_password_harus_sama));

            mRePasswordView.setError(getString(R.string.password_dan_ulang_password_harus_sama));
            CheckEditText = false;
        }
    }
    public void UserRegisterFunction(final String name, final String email, final String password){
        class UserRegisterFunctionClass extends AsyncTask<String,Void,String> {
            /**
             * Computed when the task object is built on the UI thread, before execute, from the
             * password captured by the enclosing method.
             */
            String encpassword = hash_hmac(password, EncUtil.key);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }
            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                JSONObject obj;
                try {
                    obj = new JSONObject(httpResponseMsg);
                    // The success path needs uid, nama, email and edate; a missing key throws
                    // JSONException and ends in the connection-error toast below.
                    if (obj.getBoolean("error") == false) {
                        String uid = obj.getString("uid");
                        String nama = obj.getString("nama");
                        String uemail = obj.getString("email");
                        String edate = obj.getString("edate");
                        // Stays empty if encryption throws, in which case the hex of an empty
                        // array is saved as expdate.
                        byte[] expdate = new byte[0];

                        try {
                            expdate = mcrypt.encrypt(edate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String expdateHex = EncUtil.byteArrayToHexString(expdate);


                        // saveSetting takes the value first and the setting name second.
                        db.saveSetting(uid, "uid");
                        db.saveSetting(nama, "unama");
                        db.saveSetting(uemail, "uemail");
                        db.saveSetting(expdateHex, "expdate");
                        db.saveSetting("1", "ukode");

                        // finish removes this screen, so Back from activation does not return to
                        // the form.
                        Intent intent = new Intent(RegisterActivity.this.getApplicationContext(),
                                AktivasiActivity.class);
                        intent.putExtra("action", "register");
                        startActivity(intent);
                        finish();
                    }
                    // The form is shown again only on this error branch, since the success branch
                    // has already left the screen.
                    if (obj.getBoolean("error") == true) {
                        showProgress(false);
                        String json = obj.getString("message");
                        // matches tests the whole string as a regex, so only a message of exactly
                        // "hp" or "mail" opens the recovery dialog; anything else shows the
                        // generic failure toast.
                        if (json.matches("hp")) {
                            sudahterdaftar("Nomor HP sudah terdaftar. \n Lupa Password ?");
                        } else if (json.matches("mail")) {
                            sudahterdaftar("Email sudah terdaftar. \n Lupa Password ?");
                        } else {
                            Toast.makeText(RegisterActivity.this,"Pendaftaran gagal. Silahkan coba lagi", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Any body that is not a JSON object, or that lacks a key read above, lands
                    // here and is reported as a connection problem.
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, R.string.tidak_terkoneksi_internet ,Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
            @Override
            protected String doInBackground(String... params) {
                // Runs off the UI thread and writes the shared map; the arguments passed to
                // execute are not read, and the captured values are used instead, with
                // EncUtil.keyhash sent along.
                hashMap.put("nama",name);
                hashMap.put("email",email);
                hashMap.put("password",encpassword);
                hashMap.put("keyhash",EncUtil.keyhash);
                finalResult = httpParse.postRequest(hashMap, "https://pos-service.example/appsync/regnewemail69.php");
                return finalResult;
            }
        }
        UserRegisterFunctionClass userRegisterFunctionClass = new UserRegisterFunctionClass();
        userRegisterFunctionClass.execute(name,email,password);
    }

    private void sudahterdaftar(String info){
        // Built fresh on each call with no title and a transparent window background, so only the
        // inflated layout is visible.
        Dialog progressDialog = new Dialog(RegisterActivity.this);
        LayoutInflater operationPassInflater = getLayoutInflater();
        View operationPassImput = operationPassInflater.inflate(R.layout.actionlupapassword, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(operationPassImput);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageButton cancellupapassword = (ImageButton) operationPassImput.findViewById(R.id.btnCancel);
        CardView upgradecardlupapassword = (CardView) operationPassImput.findViewById(R.id.btnupgradepro);
        TextView titleVY = (TextView) operationPassImput.findViewById(R.id.txtinfo);
        titleVY.setText(info);
        // Cancel only closes the dialog; the card opens password recovery and also finishes this
        // screen.
        cancellupapassword.setOnClickListener(v -> progressDialog.dismiss());
        upgradecardlupapassword.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this,ForgetPasswordActivity.class);
            startActivity(intent);
            progressDialog.dismiss();
            finish();
        });
        progressDialog.show();
    }

    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= 13) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Looked up on every call rather than cached in onCreate.
            mLoginFormView = findViewById(R.id.register_form);
            mProgressView = findViewById(R.id.register_progress);
            // Visibility is set before the fade and again in onAnimationEnd, so the target state
            // is reapplied once the alpha animation finishes.
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @SuppressLint("ObjectAnimatorBinding")
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // The spinner mirrors the form: visible and faded to alpha 1 when the form is hidden,
            // gone and faded to 0 otherwise.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

            mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @SuppressLint("ObjectAnimatorBinding")
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * The password is turned into bytes in the platform default charset and Base64-encoded without
     * line breaks, and that text's bytes are signed with HMAC-SHA256 under the key's bytes. The
     * 32-byte digest is returned as Base64, which gives 44 characters on success.
     */
    static String hash_hmac(String password, String key) {
        String encpassword = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String epassword = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
            // Initialize the HmacSHA256 Mac with the raw key bytes
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));

            // Compute the hmac on the Base64-encoded password
            byte[] rawHmac =mac.doFinal(epassword.getBytes());
            // Convert raw bytes to Base64
           encpassword = Base64.encodeToString(rawHmac,Base64.NO_WRAP);
        } catch (Exception e){
            // A failure is only printed, and the method returns the value encpassword was
            // initialised with.
            System.out.println(e.getMessage());
        }
        return encpassword;
    }
}
