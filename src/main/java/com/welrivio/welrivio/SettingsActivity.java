/*
 * Runs the settings screen. Each setting is read from the local DatabaseHelper by key and shown in
 * a row, and each row opens a small dialog that writes a new value with saveSetting and then calls
 * loadSettings to repaint every row. Toggles are stored as the text "on" or "off", the sync
 * interval as a number of minutes, and the printer size as "58" or "80". Account actions instead
 * send Volley POST requests carrying keyhash and the stored uid: the verification check, sending
 * verification, changing the phone or email, and deleting the store. Each such action hides the
 * settings behind a progress bar before queuing the request, and the handlers restore the layout
 * unless they leave the screen.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references wired in onCreate plus a few values shared between methods. uid and
 * TokoID are loaded once at creation, nomorhp and uemail are refreshed by each loadSettings call,
 * and the names list is reused by both chooser dialogs. Server handlers and dialog listeners all
 * run against the same instance, so they read and change these fields in whatever order the user's
 * taps and the network replies arrive.
 */
public class SettingsActivity extends AppCompatActivity {

    //set btn
    ImageButton editNamaToko,
            editAlamatToko,
            editTelpToko,
            editDiskonToko,
            editPajakToko,
            editTextFooter,
            editLogo,
            editMultiDevice,
            editPrinter, editUkuranPrinter, editLaciUang, editOnlineNota, editLoginShift, editStockKosong,
            editNoHP, editEmail, editSync, editPrintDapur, editMeja, editInstagram, editFacebook, editTwitter, editWebsite,
            unverifiemail,unverifinohp;

    //Define
    static final int REQUEST_CODE = 2;
    /**
     * Shared DatabaseHelper obtained in onCreate. Reads go through getSetting(key), which yields a
     * cursor with a "value" column. Writes go through saveSetting(value, key), with the value
     * first and the key second in every call here. hapusSetting removes a key, and logoutcleardb
     * is used by both logout and store deletion.
     */
    private DatabaseHelper db;
    /**
     * Made visible, with settinglayout hidden, just before a server request that changes account
     * data is queued. Each response, error and parse-failure handler switches the two back, except
     * the success paths that finish this screen and so never need to restore them.
     */
    ProgressBar settingprogress;
    /**
     * Assigned each time pilihPrinter opens and used only there to read the paired devices; no
     * other method touches it.
     */
    BluetoothAdapter mBluetoothAdapter;
    LinearLayout settinglayout;
    EncUtil mcrypt = new EncUtil();
    /**
     * Read from the "uid" setting in onCreate and left null if no such row exists. Every request's
     * getParams puts it under "uid", so it must be loaded before the first request is sent.
     */
    String uid;
    /**
     * TokoID comes from the "tokoid" row in onCreate and is sent only with the store-deletion
     * request. nomorhp and uemail are copied from the "unohp" and "uemail" rows by loadSettings,
     * so the change-number and change-email dialogs open prefilled with current values. All three
     * stay empty strings when their row is missing.
     */
    public String TokoID = "",nomorhp = "",uemail = "";
    /**
     * Backing list for the SimpleAdapter in both chooser dialogs. Each chooser clears it before
     * adding rows, so its item click handler indexes into the rows it built itself. Each row maps
     * the single key "namaprinter" to the text shown, whether that text is a device name or a
     * paper size label.
     */
    private List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();

    /**
     * Six endpoints: the verification status check, sending email verification, sending phone
     * verification, deleting the store, changing the phone number and changing the email. Each
     * response is parsed as a JSON object with a boolean "error" field, and a missing or malformed
     * field drops into the handler's JSONException branch.
     */
    String HttpURLcheck = "https://pos-sync.example/appsync/checkverified69.php";
    String HttpURLemail = "https://pos-sync.example/appsync/sendmailverified69.php";
    String HttpURLhp = "https://pos-sync.example/appsync/sendhpverified69.php";
    String HttpURLhapus = "https://pos-sync.example/appsync/hapustoko69.php";
    String HttpURLchecknomor = "https://pos-sync.example/appsync/checknomor69.php";
    String HttpURLgantiemail = "https://pos-sync.example/appsync/gantiemail69.php";

    /**
     * Order matters in onCreate. uid and TokoID are read before checkverification queues its
     * request. Listeners are wired before loadSettings fills the rows. The intent extra is checked
     * last, so a verification dialog opens over a fully loaded screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar ab = getSupportActionBar();
        // Precondition: the activity theme must supply an action bar, because ab is used without a
        // null check.
        ab.setDisplayShowTitleEnabled(false);

        // getInstance returns the shared helper. The same db serves the reads below, every
        // dialog's save, and the logout and delete paths.
        db  = DatabaseHelper.getInstance(SettingsActivity.this);

        // If the key has several rows, the loop leaves uid at the last row's value. Any exception
        // while reading is swallowed and leaves uid as it was, null on first creation.
        Cursor my = db.getSetting("uid");

        try {
            if (my != null && my.moveToFirst()) {
                do {
                    uid = my.getString(my.getColumnIndex("value"));
                } while (my.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (my != null) {
                my.close();
            }
        }

        // Same read pattern for the store id. TokoID keeps its empty-string default when nothing
        // is stored, and in that case an empty tokoid is sent if the store is later deleted.
        Cursor dt = db.getSetting("tokoid");

        try {
            if (dt != null && dt.moveToFirst()) {
                do {
                    TokoID  = dt.getString(dt.getColumnIndex("value"));
                } while (dt.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (dt != null) {
                dt.close();
            }
        }

        // This activity only ever sets these two icons to VISIBLE, from checkverification, when
        // the server reports an unverified email or phone. Tapping one opens the matching
        // verification dialog.
        unverifinohp = (ImageButton)findViewById(R.id.buttonUnVeriNoHP);
        unverifiemail = (ImageButton)findViewById(R.id.buttonUnVeriEmail);

        editNoHP = (ImageButton)findViewById(R.id.buttonEditNoHP);
        editEmail = (ImageButton)findViewById(R.id.buttonEditEmail);

        editNamaToko = (ImageButton)findViewById(R.id.buttonEditNamaToko);
        editAlamatToko = (ImageButton)findViewById(R.id.buttonEditAlamatToko);
        editTelpToko = (ImageButton)findViewById(R.id.buttonEditTelpToko);
        editDiskonToko = (ImageButton)findViewById(R.id.buttonEditDiskonToko);
        editPajakToko = (ImageButton)findViewById(R.id.buttonEditPajakToko);
        editTextFooter = (ImageButton)findViewById(R.id.buttonEditFooter);
        // The cards whose names end in disable are separate views from the matching edit buttons.
        // Their clicks all open the upgrade dialog rather than an editor, and this activity never
        // changes their visibility.
        CardView editTextFooterdisable = (CardView)findViewById(R.id.buttonEditFooterDisable);
        editLogo = (ImageButton)findViewById(R.id.buttonEditLogo);
        editPrinter = (ImageButton)findViewById(R.id.buttonEditPrinter);
        editUkuranPrinter = (ImageButton)findViewById(R.id.buttonEditUkuranPrinter);
        editLaciUang = (ImageButton)findViewById(R.id.buttonEditLaciUang);
        editOnlineNota = (ImageButton)findViewById(R.id.buttonEditOnlineNota);
        CardView editOnlineNotadisable = (CardView)findViewById(R.id.buttonEditOnlineNotaDisable);
        editLoginShift = (ImageButton)findViewById(R.id.buttonEditLoginShift);
        editStockKosong = (ImageButton)findViewById(R.id.buttonEditStockKosong);
        CardView editLoginShiftdisable = (CardView)findViewById(R.id.buttonEditLoginShiftDisable);
        editSync = (ImageButton)findViewById(R.id.buttonEditSync);
        editPrintDapur = (ImageButton)findViewById(R.id.buttonEditPrintDapur);
        editMeja = (ImageButton)findViewById(R.id.buttonEditMeja);
        editInstagram = (ImageButton)findViewById(R.id.buttonEditInstagram);
        editFacebook = (ImageButton)findViewById(R.id.buttonEditFacebook);
        editTwitter = (ImageButton)findViewById(R.id.buttonEditTwitter);
        editWebsite = (ImageButton)findViewById(R.id.buttonEditWebsite);
        editMultiDevice = (ImageButton)findViewById(R.id.buttonEditMultiDevice);
        CardView editMultiDevicedisable = (CardView)findViewById(R.id.buttonEditMultiDeviceDisable);
        CardView editMejadisable = (CardView)findViewById(R.id.buttonEditMejaDisable);
        settingprogress = (ProgressBar)findViewById(R.id.setting_progress);
        settinglayout = (LinearLayout)findViewById(R.id.settinglayout);
        final CardView logoutButton = (CardView) findViewById(R.id.btnlogout);
        LinearLayout buttonResetData = (LinearLayout) findViewById(R.id.buttonEditResetData);
        LinearLayout buttonHapusToko = (LinearLayout) findViewById(R.id.buttonEditHapusToko);

        // Queued before loadSettings runs. The reply arrives later and only changes the visibility
        // of the two unverified icons, so it does not depend on the rows being filled first.
        checkverification();

        //on click buton edit
        //Button2
        editNoHP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads nomorhp when clicked, not when the listener is set. The dialog therefore
                // shows the value from the most recent loadSettings, including after an email
                // change has reloaded the rows.
                gantinomor(nomorhp);
            }
        });
        //Button3
        editEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uemail is read at click time, so after GantiEmailFunction saves a new email and
                // reloads, this dialog opens with the new address.
                gantiemail(uemail);
            }
        });

        //Button4
        unverifinohp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only after checkverification has made this icon visible. The same
                // dialog can also open at startup through the "action" extra.
                verifikasihp();
            }
        });
        //Button5
        unverifiemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifikasiemail();
            }
        });

        //click on_click pro
        editTextFooterdisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four disabled cards lead to the same upgrade dialog, whose confirm button
                // opens ExpiredActivity.
                upgradepro();
            }
        });
        editOnlineNotadisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradepro();
            }
        });
        editLoginShiftdisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradepro();
            }
        });
        editMultiDevicedisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradepro();
            }
        });

        //Button6
        editNamaToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit button opens its own dialog. Every text and toggle dialog writes
                // through db.saveSetting and calls loadSettings before dismissing, so the row
                // shows the saved value as soon as the dialog closes.
                popupnamatoko();
            }
        });
        //Button7
        editAlamatToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupalamattoko();
            }
        });
        //Button8
        editTelpToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuptelptoko();

            }
        });
        //Button9
        editDiskonToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupdiskontoko();
            }
        });
        //Button10
        editPajakToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuppajaktoko();
            }
        });
        //Button11
        editTextFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuptulisanakhirnota();
            }
        });
        //Buttonview Logo
        editLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult starts a fresh SettingsActivity
                // when the logo screen returns RESULT_OK, which repaints the rows with whatever
                // that screen saved.
                Intent addlogo = new Intent(SettingsActivity.this, AddLogoActivity.class);
                startActivityForResult(addlogo, REQUEST_CODE);
            }
        });
        //Buttonview Printer
        editPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the paired Bluetooth devices by name. The chosen name is stored under
                // "namaprinter", or that row is removed with the clear card.
                pilihPrinter();
            }
        });
        //Dpopup ukuran printer
        editUkuranPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers exactly two choices, 58mm and 80mm, and stores only the number under
                // "PrinterSize".
                pilihUkuranPrinter();
            }
        });
        //Button13
        editLaciUang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuplaciuang();
            }
        });
        //Button13.2
        editOnlineNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here the toggle editors store "on" or "off" under their own key. The online
                // receipt toggle differs from the others only in treating a missing row as on.
                popuponlinenota();
            }
        });
        //Button13.2
        editLoginShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle can only be saved once cashier accounts exist; see the checks in
                // popuploginshift.
                popuploginshift();
            }
        });
        //Button15
        editMultiDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupeditmultidevice();
            }
        });
        //Button14
        editStockKosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupstockkosong();
            }
        });
        //Button16
        editSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the interval chooser, which stores 0, 15, 30 or 60 minutes, or an empty
                // value if no box is ticked.
                popupsync();
            }
        });
        //Button17
        editPrintDapur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupprintdapur();
            }
        });
        //Button18
        editMeja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupmejapelanggan();
            }
        });
        //Button19
        editInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupeditinstagram();
            }
        });
        //Button20
        editFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupeditfacebook();

            }
        });
        //Button21
        editTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupedittwitter();

            }
        });
        //Button22
        editWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupeditwebsite();
            }
        });

        //logout button on click
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is local only: no server request is made, unlike store deletion.
                logoutpopup();
            }
        });
        buttonResetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the data reset screen without finishing this activity.
                startActivity(new Intent(SettingsActivity.this, ResetDataTokoActivity.class));
            }
        });

        buttonHapusToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store deletion asks for the account password first; only its HMAC is sent, never
                // the typed text.
                hapustokopopup();
            }
        });

        // Fills every row now that the views and listeners exist. It is called again after each
        // save or removal, so the rows track the stored values.
        loadSettings();
        //load action from another page (intent)
        Bundle extras = getIntent().getExtras();
        //verify nomor hp
        if (extras !=null) {
            String action = (String) extras.get("action");
            // matches takes a regular expression. With this literal pattern it accepts only the
            // exact text "verifikasihp", which opens the phone verification dialog as soon as the
            // screen is set up.
            if (action != null && action.matches("verifikasihp")){
                verifikasihp();
            }
        }
    }

    /**
     * Back goes to a new HomeActivity and finishes this screen, whatever screen started it.
     */
    @Override
    public void onBackPressed() {
        Intent moveintent = new Intent(SettingsActivity.this, HomeActivity.class);
        startActivity(moveintent);
        finish();
    }

    /**
     * Delegates unchanged to the superclass; no menu items are handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any activity returning RESULT_OK, whatever the request code, starts a fresh SettingsActivity
     * so the rows are reloaded. This covers both the logo screen (request code 2) and the system
     * Bluetooth enable prompt started with code 0 from pilihPrinter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //load activity when finish other activity
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
            startActivity(intent);
        }
    }
    //load activity setting
    private void loadSettings(){

        // Looks up the row views on each call. Repeated calls find the same view instances, so
        // only their text changes.
        TextView nohp = (TextView)findViewById(R.id.textNoHP);
        TextView uemailview = (TextView)findViewById(R.id.textEmail);
        TextView namatoko = (TextView)findViewById(R.id.textNamaToko);
        TextView alamat = (TextView)findViewById(R.id.textAlamatToko);
        TextView notoko = (TextView)findViewById(R.id.textTelpToko);
        TextView diskon = (TextView)findViewById(R.id.textDiskonToko);
        TextView pajak= (TextView)findViewById(R.id.textPajakToko);
        TextView footer = (TextView)findViewById(R.id.textFooter);
        TextView namaprinter = (TextView)findViewById(R.id.textNamaPrinter);
        TextView ukuranprinter = (TextView)findViewById(R.id.textUkuranCetakPrinter);
        TextView laciuang = (TextView)findViewById(R.id.textLaciUang);
        TextView onlinenota = (TextView)findViewById(R.id.textOnlineNota);
        TextView loginshift = (TextView)findViewById(R.id.textLoginShift);
        TextView multidevice = (TextView)findViewById(R.id.textMultiDevice);
        TextView stockkosong = (TextView)findViewById(R.id.textStockKosong);
        TextView sync = (TextView)findViewById(R.id.textSync);
        TextView lastsync = (TextView)findViewById(R.id.textLastSync);
        TextView printdapur = (TextView)findViewById(R.id.textPrintDapur);
        TextView meja = (TextView)findViewById(R.id.textMeja);
        TextView instagram = (TextView)findViewById(R.id.textInstagram);
        TextView facebook = (TextView)findViewById(R.id.textFacebook);
        TextView twitter = (TextView)findViewById(R.id.textTwitter);
        TextView website = (TextView)findViewById(R.id.textWebsite);


        // Besides filling the row, copies the number into nomorhp for the change-number dialog.
        // With no row, the view and the field keep their previous values.
        Cursor dt = db.getSetting("unohp");

        try {
            if (dt != null && dt.moveToFirst()) {
                do {
                    String no = dt.getString(dt.getColumnIndex("value"));
                    nohp.setText(no);
                    nomorhp = no;
                } while (dt.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (dt != null) {
                dt.close();
            }
        }

        // Copies the address into uemail the same way. After GantiEmailFunction saves a new
        // "uemail" and calls loadSettings, this is what refreshes both the row and the field.
        Cursor ma = db.getSetting("uemail");

        try {
            if (ma != null && ma.moveToFirst()) {
                do {
                    String a = ma.getString(ma.getColumnIndex("value"));
                    uemailview.setText(a);
                    uemail = a;
                } while (ma.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (ma != null) {
                ma.close();
            }
        }

        //load nama toko
        Cursor nm = db.getSetting("NamaToko");
        // Plain text rows (store name, address, phone, discount, tax, footer) are shown exactly as
        // stored. With no row the TextView keeps whatever it showed before, because these blocks
        // have no else branch.
        try {
            if (nm != null && nm.moveToFirst()) {
                do {
                    String nmtko  = nm.getString(nm.getColumnIndex("value"));
                    namatoko.setText(nmtko);

                } while (nm.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (nm != null) {
                nm.close();
            }
        }

        //load alamat
        Cursor alm = db.getSetting("Alamat");
        try {
            if (alm != null && alm.moveToFirst()) {
                do {
                    String a  = alm.getString(alm.getColumnIndex("value"));
                    alamat.setText(a);

                } while (alm.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (alm != null) {
                alm.close();
            }
        }

        //load No Telp
        Cursor no = db.getSetting("NoToko");
        try {
            if (no != null && no.moveToFirst()) {
                do {
                    String n  = no.getString(no.getColumnIndex("value"));
                    notoko.setText(n);

                } while (no.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (no != null) {
                no.close();
            }
        }

        //load Diskon
        Cursor diskon2 = db.getSetting("Diskon");
        // The discount is shown as stored, with no suffix or formatting. The editor allows digits
        // only, so it is a whole number such as "10".
        try {
            if (diskon2 != null && diskon2.moveToFirst()) {
                do {
                    String d  = diskon2.getString(diskon2.getColumnIndex("value"));
                    diskon.setText(d);

                } while (diskon2.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (diskon2 != null) {
                diskon2.close();
            }
        }

        //load Pajak
        Cursor paj = db.getSetting("Pajak");
        try {
            if (paj != null && paj.moveToFirst()) {
                do {
                    String p  = paj.getString(paj.getColumnIndex("value"));
                    pajak.setText(p);

                } while (paj.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (paj != null) {
                paj.close();
            }
        }

        //load Footer
        Cursor foot = db.getSetting("Footer");
        try {
            if (foot != null && foot.moveToFirst()) {
                do {
                    String f  = foot.getString(foot.getColumnIndex("value"));
                    footer.setText(f);

                } while (foot.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (foot != null) {
                foot.close();
            }
        }

        //load InstagramNota
        Cursor Ig = db.getSetting("InstagramNota");
        // Stored text of exactly "null" is treated as unset and left off the row, and any other
        // value, empty included, replaces the row text. If getString returns a real SQL NULL,
        // matches throws, the catch swallows it, and the row stays unchanged.
        try {
            if (Ig != null && Ig.moveToFirst()) {
                do {
                    String insta  = Ig.getString(Ig.getColumnIndex("value"));
                    if(!insta.matches("null")){
                        instagram.setText(insta);
                    }

                } while (Ig.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (Ig != null) {
                Ig.close();
            }
        }

        //load FacebookNota
        Cursor Fb = db.getSetting("FacebookNota");
        // Same rule as the Instagram row: the literal text "null" is skipped.
        try {
            if (Fb != null && Fb.moveToFirst()) {
                do {
                    String fa  = Fb.getString(Fb.getColumnIndex("value"));
                    if(!fa.matches("null")){
                        facebook.setText(fa);
                    }

                } while (Fb.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (Fb != null) {
                Fb.close();
            }
        }

        //load TwitterNota
        Cursor Tw = db.getSetting("TwitterNota");
        // Same "null" filter for the Twitter row.
        try {
            if (Tw != null && Tw.moveToFirst()) {
                do {
                    String tw  = Tw.getString(Tw.getColumnIndex("value"));
                    if(!tw.matches("null")){
                        twitter.setText(tw);
                    }

                } while (Tw.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (Tw != null) {
                Tw.close();
            }
        }

        //load WebsiteNota
        Cursor Wb = db.getSetting("WebsiteNota");
        // Same "null" filter for the website row.
        try {
            if (Wb != null && Wb.moveToFirst()) {
                do {
                    String wb  = Wb.getString(Wb.getColumnIndex("value"));
                    if(!wb.matches("null")){
                        website.setText(wb);
                    }

                } while (Wb.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (Wb != null) {
                Wb.close();
            }
        }

        //load Printer
        Cursor npr = db.getSetting("namaprinter");
        // Unlike the plain text rows, this one is set to empty when no printer is stored or the
        // read fails. Clearing the printer in pilihPrinter therefore visibly empties the row.
        try {
            if (npr != null && npr.moveToFirst()) {
                do {
                    String pr  = npr.getString(npr.getColumnIndex("value"));
                    namaprinter.setText(pr);

                } while (npr.moveToNext());
            } else {
                namaprinter.setText("");
            }
        } catch(Exception e){
            namaprinter.setText("");
        }
        finally {
            if (npr != null) {
                npr.close();
            }
        }

        //load PrinterSize
        Cursor uprint = db.getSetting("PrinterSize");
        // The setting holds only the number, and "mm" is appended here. For example, a stored "80"
        // shows "80mm". A missing row or a read error shows the 58mm default.
        try {
            if (uprint != null && uprint.moveToFirst()) {
                do {
                    String pt  = uprint.getString(uprint.getColumnIndex("value"));
                    ukuranprinter.setText(pt+"mm");

                } while (uprint.moveToNext());
            } else {
                ukuranprinter.setText("58mm");
            }
        } catch(Exception e){
            ukuranprinter.setText("58mm");
        }
        finally {
            if (uprint != null) {
                uprint.close();
            }
        }

        //load LaciUang
        Cursor laci = db.getSetting("LaciUang");
        // Toggle rows show the active label only for the exact text "on". Anything else, "off" and
        // empty included, shows inactive, and so does a missing row or a read error.
        try {
            if (laci != null && laci.moveToFirst()) {
                do {
                    String aktiflaci  = laci.getString(laci.getColumnIndex("value"));
                    if(aktiflaci.matches("on")){
                        laciuang.setText(getString(R.string.aktif));
                    } else {
                        laciuang.setText(getString(R.string.tidak_aktif));
                    }

                } while (laci.moveToNext());
            } else {
                laciuang.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
            laciuang.setText(getString(R.string.tidak_aktif));
        }
        finally {
            if (laci != null) {
                laci.close();
            }
        }

        //load Online Nota
        Cursor onl = db.getSetting("OnlineNota");
        // Unlike the other toggles, a missing row shows active, which matches popuponlinenota
        // pre-checking its switch when nothing is stored. A read error leaves the previous label
        // in place.
        try {
            if (onl != null && onl.moveToFirst()) {
                do {
                    String aktifonl  = onl.getString(onl.getColumnIndex("value"));
                    if(aktifonl.matches("on")){
                        onlinenota.setText(getString(R.string.aktif));
                    } else {
                        onlinenota.setText(getString(R.string.tidak_aktif));
                    }
                } while (onl.moveToNext());
            } else {
                onlinenota.setText(getString(R.string.aktif));
            }
        } catch(Exception e){
        }
        finally {
            if (onl != null) {
                onl.close();
            }
        }

        //load HarusLoginShift -----
        Cursor ls = db.getSetting("HarusLoginShift");
        // A missing row or a read error shows inactive, like the cash drawer toggle.
        try {
            if (ls != null && ls.moveToFirst()) {
                do {
                    String aktifls  = ls.getString(ls.getColumnIndex("value"));
                    if(aktifls.matches("on")){
                        loginshift.setText(getString(R.string.aktif));
                    } else {
                        loginshift.setText(getString(R.string.tidak_aktif));
                    }
                } while (ls.moveToNext());
            } else {
                loginshift.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
            loginshift.setText(getString(R.string.tidak_aktif));
        }
        finally {
            if (ls != null) {
                ls.close();
            }
        }

        //load MultiDevice
        Cursor mu = db.getSetting("MultiDevice");
        try {
            if (mu != null && mu.moveToFirst()) {
                do {
                    String aktif  = mu.getString(mu.getColumnIndex("value"));
                    if(aktif.matches("on")){
                        multidevice.setText(getString(R.string.aktif));
                    } else {
                        multidevice.setText(getString(R.string.tidak_aktif));
                    }
                } while (mu.moveToNext());
            } else {
                multidevice.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
            multidevice.setText(getString(R.string.tidak_aktif));
        }
        finally {
            if (mu != null) {
                mu.close();
            }
        }

        //load ProssessStock
        Cursor psk = db.getSetting("ProsessStockKosong");
        // Same on/off rule for the empty-stock setting; a missing row or a read error shows
        // inactive.
        try {
            if (psk != null && psk.moveToFirst()) {
                do {
                    String aktifstkkosong = psk.getString(psk.getColumnIndex("value"));
                    if(aktifstkkosong.matches("on")){
                        stockkosong.setText(getString(R.string.aktif));
                    } else {
                        stockkosong.setText(getString(R.string.tidak_aktif));
                    }

                } while (psk.moveToNext());
            } else {
                stockkosong.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
            stockkosong.setText(getString(R.string.tidak_aktif));
        }
        finally {
            if (psk != null) {
                psk.close();
            }
        }

        //load Sync
        Cursor sy = db.getSetting("Sync");
        // An empty stored value, which popupsync saves when no box is ticked, shows the 60-minute
        // label, as does a missing row. Otherwise the number is placed before the menit string;
        // for example "15" becomes 15 followed by that resource, and "0" likewise shows 0 followed
        // by it.
        try {
            if (sy != null && sy.moveToFirst()) {
                do {
                    String Sync = sy.getString(sy.getColumnIndex("value"));
                    if(Sync.matches("")){
                        sync.setText(getString(R.string._60_menit));
                    } else {
                        sync.setText(Sync + getString(R.string.menit));
                    }
                } while (sy.moveToNext());
            } else {

                sync.setText(getString(R.string._60_menit));
            }
        } catch(Exception e){
            sync.setText(getString(R.string._60_menit));
        }
        finally {
            if (sy != null) {
                sy.close();
            }
        }

        //load Last Sync
        Cursor ls2 = db.getSetting("LastSync");
        // The last-sync line changes only when a non-empty text is stored; it is then prefixed
        // with the last resource and a space. Nothing here clears it.
        try {
            if (ls2 != null && ls2.moveToFirst()) {
                do {
                    String aktiflastsync  = ls2.getString(ls2.getColumnIndex("value"));
                    if(!aktiflastsync.matches("")){
                        String lastsync2 = getString(R.string.last) + " "+ aktiflastsync;
                        lastsync.setText(lastsync2);
                    }

                } while (ls2.moveToNext());
            }
        } catch(Exception e){
        }
        finally {
            if (ls2 != null) {
                ls2.close();
            }
        }
        //load Print Dapur
        Cursor pd = db.getSetting("PrintDapur");
        // A missing row shows inactive. A read error leaves the previous label, whereas the
        // multi-device and table rows fall back to inactive.
        try {
            if (pd != null && pd.moveToFirst()) {
                do {
                    String pdapur  = pd.getString(pd.getColumnIndex("value"));
                    if(pdapur.matches("on")){
                        printdapur.setText(getString(R.string.aktif));
                    } else {
                        printdapur.setText(getString(R.string.tidak_aktif));
                    }
                } while (pd.moveToNext());
            } else {
                printdapur.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
        }
        finally {
            if (pd != null) {
                pd.close();
            }
        }

        //load Meja
        Cursor mj = db.getSetting("MejaPelanggan");
        // Same on/off rule for the table setting; a missing row or a read error shows inactive.
        try {
            if (mj != null && mj.moveToFirst()) {
                do {
                    String me  = mj.getString(mj.getColumnIndex("value"));
                    if(me.matches("on")){
                        meja.setText(getString(R.string.aktif));
                    } else {
                        meja.setText(getString(R.string.tidak_aktif));
                    }
                } while (mj.moveToNext());
            } else {
                meja.setText(getString(R.string.tidak_aktif));
            }
        } catch(Exception e){
            meja.setText(getString(R.string.tidak_aktif));
        }
        finally {
            if (mj != null) {
                mj.close();
            }
        }
    }

    //insert printer
    private void pilihPrinter() {
        // Clearing first drops the rows of any earlier chooser, so the indexes the click handler
        // receives line up with this dialog's list.
        names.clear();
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_pilihprinter, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listprinter = (ListView)view.findViewById(R.id.listprinter);
        CardView kosongkanPrinter = (CardView)view.findViewById(R.id.kosongkanprinter);
        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            // Everything through the device loop sits in one try block. When no adapter exists,
            // the toast is shown and the catch ends the block, leaving the list empty so the
            // dialog opens with no devices.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(SettingsActivity.this, R.string.bluetooth_tidak_terdeteksi, Toast.LENGTH_SHORT).show();
            }
            if (!mBluetoothAdapter.isEnabled()) {
                // If Bluetooth is off, the system enable prompt is started with request code 0,
                // but this method does not wait for it. Paired devices are read straight away, and
                // getBondedDevices returns an empty set while the adapter is off.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // Only the device name is kept, not its address. Two paired devices with the same name
            // appear as two identical rows, and either one saves the same text.
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("namaprinter", device.getName());
                    names.add(item);

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Binding data ke UI ListView
        SimpleAdapter adapter = new SimpleAdapter(SettingsActivity.this, names,
                R.layout.name_printer,
                new String[]{"namaprinter"},
                new int[]{R.id.textViewPrinter});

        listprinter.setAdapter(adapter);


        listprinter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The stored printer is identified by name alone. String.valueOf turns a null
                // device name into the text "null", and that text is what gets saved.
                HashMap<String, Object> item = (HashMap<String, Object>) names.get(i);

                String nprint = String.valueOf(item.get("namaprinter"));
                // Value first, key second, as in every saveSetting call here. loadSettings
                // refreshes the row before the dialog closes.
                db.saveSetting(nprint,"namaprinter");
                loadSettings();
                dialog.dismiss();
            }
        });

        kosongkanPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the printer row entirely, so loadSettings takes its else branch and
                // blanks the printer name.
                db.hapusSetting("namaprinter");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //pilih ukuran printer
    private void pilihUkuranPrinter() {
        // Reuses the printer chooser layout with its clear card hidden and a new title. names
        // receives exactly two fixed rows.
        names.clear();
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_pilihprinter, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listprinter = (ListView)view.findViewById(R.id.listprinter);
        CardView kosongkanPrinter = (CardView)view.findViewById(R.id.kosongkanprinter);
        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        TextView txtpilih = (TextView)view.findViewById(R.id.titlepilih);
        kosongkanPrinter.setVisibility(View.GONE);
        txtpilih.setText(getString(R.string.pilih_ukuran_cetak_printer));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Map<String, Object> item = new HashMap<String, Object>();
        item.put("namaprinter", "58mm");
        names.add(item);
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("namaprinter", "80mm");
        names.add(item2);


        SimpleAdapter adapter = new SimpleAdapter(SettingsActivity.this, names,
                R.layout.name_printer,
                new String[]{"namaprinter"},
                new int[]{R.id.textViewPrinter});

        listprinter.setAdapter(adapter);


        listprinter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                HashMap<String, Object> item = (HashMap<String, Object>) names.get(i);
                String get = String.valueOf(item.get("namaprinter"));
                String nprint = "";
                // Maps the label back to the number stored under "PrinterSize": "80mm" gives "80",
                // and anything else gives "58". loadSettings appends "mm" again for display.
                if (get.matches("80mm")) {
                    nprint="80";
                } else {
                    nprint="58";
                }

                db.saveSetting(nprint,"PrinterSize");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup input edit nama toko
    public void popupnamatoko(){
        // The text editors share the insert_setting layout. The title is set per setting, the
        // field is prefilled from the stored row, and the add card saves and then reloads.
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.nama_toko));
        //load nama toko
        Cursor rp = db.getSetting("NamaToko");
        // Prefills with the stored value. With several rows the last one wins, and with none the
        // field stays empty.
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                // The store name is the only text setting rejected when empty: the error appears
                // on the field and the dialog stays open. Whitespace-only text passes, because
                // matches("") needs a completely empty string.
                if(value.matches("")){
                    vals.setError(getString(R.string.harus_diisi));
                } else {
                    db.saveSetting(value,"NamaToko");
                    loadSettings();
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    //popup alamat toko
    public void popupalamattoko(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.alamat_toko));
        //load alamat
        Cursor rp = db.getSetting("Alamat");
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                // Saved as typed, even when empty. An empty address then blanks the row on the
                // next loadSettings, because the row shows whatever is stored.
                db.saveSetting(value,"Alamat");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup popup telp toko
    public void popuptelptoko(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.nomor_telepon_toko));
        // The numeric input class gives a digit keypad with no sign or decimal flags, so the phone
        // number is stored as plain digits.
        vals.setInputType(InputType.TYPE_CLASS_NUMBER);
        //load No Telp
        Cursor rp = db.getSetting("NoToko");
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"NoToko");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //input edit Diskon toko
    public void popupdiskontoko(){
        final Dialog dialog=new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.diskon_persen)  );
        // Digits only, so a value like 12.5 cannot be typed. The discount is a whole number saved
        // as text, for example "10", with no range check.
        vals.setInputType(InputType.TYPE_CLASS_NUMBER);
        //load Diskon
        Cursor rp = db.getSetting("Diskon");
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"Diskon");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //input edit pajak toko
    public void popuppajaktoko(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.pajak_persen));
        // Same digits-only input for tax, saved as text without a range check.
        vals.setInputType(InputType.TYPE_CLASS_NUMBER);
        //load Pajak
        Cursor rp = db.getSetting("Pajak");
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"Pajak");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup pesan akhir nota
    public void popuptulisanakhirnota(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        title.setText(getString(R.string.tulisan_akhir_nota));
        //load Footer
        Cursor rp = db.getSetting("Footer");
        if (rp != null && rp.moveToFirst()) {
            do {
                String npr  = rp.getString(rp.getColumnIndex("value"));
                vals.setText(npr);
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                // Saved as typed, empty included; an empty footer blanks the row.
                db.saveSetting(value,"Footer");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //edit instagram nota
    public void popupeditinstagram(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        // The description line is made visible only by the social, website and multi-device
        // editors; the plain editors leave it untouched.
        TextView ket = (TextView)view.findViewById(R.id.txtKeterangan);
        ket.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.akun_instagram_toko));
        ket.setText(getString(R.string.keterangan_akun_instagram_toko_ini_akan_tampil_pada_nota));

        // Unlike loadSettings, this prefill does not filter the literal text "null". A stored
        // "null" appears in the field and is saved back unchanged unless the user edits it.
        Cursor ig = db.getSetting("InstagramNota");
        try {
            if (ig != null && ig.moveToFirst()) {
                do {
                    String npr  = ig.getString(ig.getColumnIndex("value"));
                    vals.setText(npr);
                } while (ig.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (ig != null) {
                ig.close();
            }
        }

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an empty field makes the row blank. Saving the exact text "null" hides
                // the row value, because loadSettings skips it.
                String value = vals.getText().toString();
                db.saveSetting(value,"InstagramNota");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //edit facebook nota
    public void popupeditfacebook(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        TextView ket = (TextView)view.findViewById(R.id.txtKeterangan);
        ket.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.akun_facebook_toko));
        ket.setText(getString(R.string.keterangan_akun_facebook_toko_ini_akan_tampil_pada_nota));

        // Same read and save pattern as the Instagram editor, under the FacebookNota key.
        Cursor ig = db.getSetting("FacebookNota");
        try {
            if (ig != null && ig.moveToFirst()) {
                do {
                    String npr  = ig.getString(ig.getColumnIndex("value"));
                    vals.setText(npr);
                } while (ig.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (ig != null) {
                ig.close();
            }
        }

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"FacebookNota");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //edit twitter nota
    public void popupedittwitter(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        TextView ket = (TextView)view.findViewById(R.id.txtKeterangan);
        ket.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.akun_twitter_toko));
        ket.setText(getString(R.string.keterangan_akun_twitter_toko_ini_akan_tampil_pada_nota));

        // Same pattern under the TwitterNota key.
        Cursor ig = db.getSetting("TwitterNota");
        try {
            if (ig != null && ig.moveToFirst()) {
                do {
                    String npr  = ig.getString(ig.getColumnIndex("value"));
                    vals.setText(npr);
                } while (ig.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (ig != null) {
                ig.close();
            }
        }

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"TwitterNota");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void popupeditwebsite(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final EditText vals = (EditText)view.findViewById(R.id.editValue);
        TextView ket = (TextView)view.findViewById(R.id.txtKeterangan);
        ket.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.website_toko));
        ket.setText(getString(R.string.keterangan_alamat_website_toko_ini_akan_tampil_pada_nota));

        // Same pattern under the WebsiteNota key.
        Cursor ig = db.getSetting("WebsiteNota");
        try {
            if (ig != null && ig.moveToFirst()) {
                do {
                    String npr  = ig.getString(ig.getColumnIndex("value"));
                    vals.setText(npr);
                } while (ig.moveToNext());
            }
        } catch(Exception e){ }
        finally {
            if (ig != null) {
                ig.close();
            }
        }

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = vals.getText().toString();
                db.saveSetting(value,"WebsiteNota");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

//popup laci uang
    public void popuplaciuang(){
        final Dialog dialog =new Dialog(this);
        // The on/off editors use the insert_setting_onoff layout, whose editValue is a Switch. The
        // switch starts checked only when the stored text is exactly "on".
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.laci_uang_otomatis));
        //load LaciUang
        Cursor rp = db.getSetting("LaciUang");
        // With no row, the switch keeps its state as inflated. The other toggles set it unchecked
        // explicitly in that case.
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                // Converted to "on" or "off", the same two strings that loadSettings and the
                // prefill compare against.
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"LaciUang");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup online nota
    public void popuponlinenota(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.online_nota));
        //load OnlineNota
        Cursor rp = db.getSetting("OnlineNota");
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        } else {
            // No stored row counts as on, matching loadSettings showing active for a missing
            // OnlineNota row.
            vals.setChecked(true);
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"OnlineNota");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup harus login shift menu
    public void popuploginshift(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.harus_login_shift));
        //load HarusLoginShift
        Cursor rp = db.getSetting("HarusLoginShift");
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        } else {
            vals.setChecked(false);
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                // Before saving either state, getKasirs must return at least one row and
                // checkmasterKasirs must also return a row. Otherwise a toast is shown and the
                // dialog stays open, so switching the setting off is held to the same checks as
                // switching it on.
                Cursor k = db.getKasirs();
                if (k != null && k.moveToFirst()) {

                    Cursor m = db.checkmasterKasirs();
                    if(m != null && m.moveToFirst()){
                        if(vals.isChecked()){
                            value = "on";
                        } else {
                            value = "off";
                        }
                        db.saveSetting(value,"HarusLoginShift");
                        loadSettings();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(SettingsActivity.this, R.string.harus_ada_minimal_satu_kasir_yang_bisa_akses_ke_pengaturan, Toast.LENGTH_LONG).show();
                    }
                    // m is closed inside the outer branch and k after it, so whichever toast
                    // appears, every cursor opened here is closed.
                    if (m != null) m.close();
                } else {
                    Toast.makeText(SettingsActivity.this, R.string.belum_ada_akun_kasir_tersimpan_silahkan_tambah_kasir_terlebih_dahulu, Toast.LENGTH_LONG).show();
                }
                if (k != null) k.close();


            }
        });

        dialog.show();
    }

    //popup multidevice
    public void popupeditmultidevice(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        TextView ket = (TextView)view.findViewById(R.id.txtKeterangan);
        ket.setVisibility(View.VISIBLE);
        ket.setText(getString(R.string.keterangan_aktifkan_jika_anda_memakai_banyak_perangkat_dalam_toko));
        title.setText(getString(R.string.lebih_dari_1_perangkat));
        //load MultiDevice
        Cursor rp = db.getSetting("MultiDevice");
        // This toggle reads inside a try/finally and falls back to unchecked on any read error,
        // matching what loadSettings shows for the same key.
        try {
            if (rp != null && rp.moveToFirst()) {
                do {
                    String va = rp.getString(rp.getColumnIndex("value"));
                    if(va.matches("on")){
                        vals.setChecked(true);
                    } else {
                        vals.setChecked(false);
                    }
                } while (rp.moveToNext());
            } else {
                vals.setChecked(false);
            }
        } catch(Exception e) {
            vals.setChecked(false);
        }
        finally {
            if (rp != null) {
                rp.close();
            }
        }

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"MultiDevice");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup stock kosong
    public void popupstockkosong(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.jangan_prosess_stock_kosong));
        //load ProsessStockKosong
        Cursor rp = db.getSetting("ProsessStockKosong");
        // Same on/off prefill for the empty-stock setting; a missing row leaves the switch
        // unchecked.
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        } else {
            vals.setChecked(false);
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"ProsessStockKosong");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //insert setting print dapur
    public void popupprintdapur(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.print_nota_dapur_dan_meja));
        //load PrintDapur
        Cursor rp = db.getSetting("PrintDapur");
        // Same on/off prefill for the kitchen print setting.
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        } else {
            vals.setChecked(false);
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"PrintDapur");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //popup aktifkan meja
    public void popupmejapelanggan(){
        final Dialog dialog =new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_setting_onoff, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        final Switch vals = (Switch) view.findViewById(R.id.editValue);
        title.setText(getString(R.string.meja_pelanggan));
        //load MejaPelanggan
        Cursor rp = db.getSetting("MejaPelanggan");
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("on")){
                    vals.setChecked(true);
                } else {
                    vals.setChecked(false);
                }
            } while (rp.moveToNext());
        } else {
            vals.setChecked(false);
        }
        if (rp != null) rp.close();

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if(vals.isChecked()){
                    value = "on";
                } else {
                    value = "off";
                }
                db.saveSetting(value,"MejaPelanggan");
                loadSettings();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //popup sync
    public void popupsync(){
        final Dialog dialog=new Dialog(this);
        // Four checkboxes act as a single choice among 0, 15, 30 and 60 minutes, in order A to D.
        View view = getLayoutInflater().inflate(R.layout.insert_setting_sync, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final CheckBox cba = (CheckBox)view.findViewById(R.id.checkBoxA);
        final CheckBox cbb = (CheckBox)view.findViewById(R.id.checkBoxB);
        final CheckBox cbc = (CheckBox)view.findViewById(R.id.checkBoxC);
        final CheckBox cbd = (CheckBox)view.findViewById(R.id.checkBoxD);
        TextView title = (TextView)view.findViewById(R.id.txtSetting);
        title.setText(getString(R.string.sinkronisasi_interval));

        //load Interval
        Cursor rp = db.getSetting("Sync");
        // Prefill ticks only the box whose number equals the stored text. A stored value outside
        // those four, empty included, leaves all four unticked. A missing row ticks the 60-minute
        // box.
        if (rp != null && rp.moveToFirst()) {
            do {
                String va = rp.getString(rp.getColumnIndex("value"));
                if(va.matches("60")){
                    cbd.setChecked(true);
                } else if (va.matches("30")){
                    cbc.setChecked(true);
                } else if (va.matches("15")){
                    cbb.setChecked(true);
                } else if (va.matches("0")){
                    cba.setChecked(true);
                }
            } while (rp.moveToNext());
        } else {
            cbd.setChecked(true);
        }
        if (rp != null) rp.close();

        // Each listener unticks the other three when its own box becomes checked, which keeps at
        // most one ticked. The cascaded setChecked(false) calls fire the other listeners with
        // isChecked false, which do nothing, so there is no loop. Unticking the ticked box leaves
        // all four clear.
        cba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbb.setChecked(false);
                    cbc.setChecked(false);
                    cbd.setChecked(false);

                }
            }
        });

        cbb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cba.setChecked(false);
                    cbc.setChecked(false);
                    cbd.setChecked(false);

                }
            }
        });

        cbc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbb.setChecked(false);
                    cba.setChecked(false);
                    cbd.setChecked(false);

                }
            }
        });

        cbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbb.setChecked(false);
                    cba.setChecked(false);
                    cbc.setChecked(false);

                }
            }
        });

        ImageButton button = (ImageButton)view.findViewById(R.id.btnCancel);
        CardView addsett = (CardView)view.findViewById(R.id.addSetting);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first ticked box in order A to D. With none ticked, the empty string
                // is saved; loadSettings shows that as 60 minutes, but this dialog then reopens
                // with no box ticked.
                String value = "";
                if(cba.isChecked()){
                    value = "0";
                } else if(cbb.isChecked()){
                    value = "15";
                } else if(cbc.isChecked()){
                    value = "30";
                } else if(cbd.isChecked()){
                    value = "60";
                }
                db.saveSetting(value,"Sync");
                loadSettings();
                dialog.dismiss();


            }
        });

        dialog.show();
    }

    //popup action upgrade to pro
    private void upgradepro() {
        // Confirming opens ExpiredActivity and dismisses the dialog; this screen is not finished,
        // so it stays underneath.
        final Dialog dialogupgrade = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionupgradepro, null);

        dialogupgrade.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogupgrade.setContentView(view);

        Window window = dialogupgrade.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView upgrade = (CardView) view.findViewById(R.id.btnupgradepro);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogupgrade.dismiss();
            }
        });

        upgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent moveintent2 = new Intent(SettingsActivity.this, ExpiredActivity.class);
                startActivity(moveintent2);
                dialogupgrade.dismiss();
            }
        });
        dialogupgrade.show();
    }

    //popup action verifikasi email
    private void verifikasiemail() {
        // Confirming hides the settings and shows the progress bar before queuing the request. The
        // layout stays hidden until one of kirimemailverification's handlers restores it.
        final Dialog dialogemailverified = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionverifikasi, null);

        dialogemailverified.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogemailverified.setContentView(view);

        Window window = dialogemailverified.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtverifikasi = (TextView)view.findViewById(R.id.txtverifikasi);
        ImageButton cancelemailverified = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView verifikasiemailverified = (CardView) view.findViewById(R.id.btnverifikasi);
        txtverifikasi.setText(getString(R.string.email_belum_terverifikasi_verifikasi_email));
        cancelemailverified.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogemailverified.dismiss();
            }
        });

        verifikasiemailverified.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingprogress.setVisibility(View.VISIBLE);
                settinglayout.setVisibility(View.GONE);
                kirimemailverification();
                dialogemailverified.dismiss();
            }
        });
        dialogemailverified.show();
    }

    //popup verifikasi hp
    private void verifikasihp() {
        // Same dialog layout with the phone text. Confirming hides the settings and hands off to
        // kirimhpverification.
        final Dialog dialoghpverified = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionverifikasi, null);

        dialoghpverified.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialoghpverified.setContentView(view);

        Window window = dialoghpverified.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtverifikasi = (TextView)view.findViewById(R.id.txtverifikasi);
        ImageButton cancelhpverified = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView verifikasihpverified = (CardView) view.findViewById(R.id.btnverifikasi);
        txtverifikasi.setText(getString(R.string.nomor_hp_belum_terverifikasi_verifikasi_nomor));
        cancelhpverified.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialoghpverified.dismiss();
            }
        });

        verifikasihpverified.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingprogress.setVisibility(View.VISIBLE);
                settinglayout.setVisibility(View.GONE);
                kirimhpverification();
                dialoghpverified.dismiss();
            }
        });
        dialoghpverified.show();
    }

    //check email and hp verified
    private void checkverification() {
        // Compares "mailverified" and "nohpverified" as strings with "0". Any other value, a true
        // error flag, a parse failure or a network error leaves both icons as they were. This
        // method only ever sets VISIBLE, so an icon shown once stays shown while this screen
        // lives.
        StringRequest emumber = new StringRequest(Request.Method.POST, HttpURLcheck,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when "error" is missing or not
                            // boolean-like, which lands in the catch and only prints the trace.
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                String mailverified = jsonObject.getString("mailverified");
                                String nohpverified = jsonObject.getString("nohpverified");
                                if(mailverified.equals("0")){
                                    unverifiemail.setVisibility(View.VISIBLE);
                                }
                                if(nohpverified.equals("0")){
                                    unverifinohp.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored. This check never touched the progress bar, so
                    // there is nothing to restore.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the parameters when it sends the request, so uid is read at that
                // moment rather than when the request object is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                return params;
            }
        };
        // Zero initial timeout, a maximum retry count of -1 and no backoff. DefaultRetryPolicy
        // gives up after the first failed attempt, so a failure goes straight to the error
        // listener. The same policy is set on every request in this class.
        emumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));

        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(emumber);
    }

    //send email verification
    private void kirimemailverification() {
        // All four outcomes (success, a true error flag, unreadable JSON and network failure)
        // restore the layout and show a toast, and the user stays on this screen in every case.
        StringRequest emumber = new StringRequest(Request.Method.POST, HttpURLemail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                Toast.makeText(SettingsActivity.this, R.string.silahkan_periksa_email_anda, Toast.LENGTH_SHORT).show();
                            } else {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                Toast.makeText(SettingsActivity.this, R.string.verifikasi_gagal, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            settingprogress.setVisibility(View.GONE);
                            settinglayout.setVisibility(View.VISIBLE);
                            Toast.makeText(SettingsActivity.this, R.string.verifikasi_gagal, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        settingprogress.setVisibility(View.GONE);
                        settinglayout.setVisibility(View.VISIBLE);
                        Toast.makeText(SettingsActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                return params;
            }
        };
        emumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));

        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(emumber);
    }

    //send hp verify
    private void kirimhpverification() {
        // On success, AktivasiActivity is started with the extra "action" set to "verify" and this
        // screen finishes, so the progress bar is not reset on that path. The failure paths
        // restore the layout and show a toast.
        StringRequest hpnumber = new StringRequest(Request.Method.POST, HttpURLhp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                Intent i = new Intent(getApplicationContext(),AktivasiActivity.class);
                                i.putExtra("action","verify");
                                startActivity(i);
                                finish();
                            } else {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                Toast.makeText(SettingsActivity.this, R.string.verifikasi_gagal, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            settingprogress.setVisibility(View.GONE);
                            settinglayout.setVisibility(View.VISIBLE);
                            Toast.makeText(SettingsActivity.this, R.string.verifikasi_gagal, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        settingprogress.setVisibility(View.GONE);
                        settinglayout.setVisibility(View.VISIBLE);
                        Toast.makeText(SettingsActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                return params;
            }
        };
        hpnumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));
        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(hpnumber);
    }

    //popup ganti nomor
    private void gantinomor(String nohp) {
        // Reuses the ganti_nomor layout prefilled with the current number. Saving hides the
        // settings and passes the raw text to GantiNomorFunction with no local checks, so an empty
        // or unchanged number is also sent.
        final Dialog dialogaktivasi = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.ganti_nomor, null);

        dialogaktivasi.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogaktivasi.setContentView(view);

        Window window = dialogaktivasi.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        final EditText nomor = (EditText) view.findViewById(R.id.editNomor);
        CardView simpannomor = (CardView) view.findViewById(R.id.simpanNomor);
        nomor.setText(nohp);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogaktivasi.dismiss();
            }
        });

        simpannomor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingprogress.setVisibility(View.VISIBLE);
                settinglayout.setVisibility(View.GONE);
                String baru = nomor.getText().toString();
                GantiNomorFunction(baru);
                dialogaktivasi.dismiss();
            }
        });
        dialogaktivasi.show();
    }

    //popup ganti email
    private void gantiemail(String email) {
        // Same layout with its title replaced. The typed email is passed unchecked to
        // GantiEmailFunction.
        final Dialog dialogganti = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.ganti_nomor, null);

        dialogganti.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogganti.setContentView(view);

        Window window = dialogganti.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        TextView txtngantiemail = (TextView) view.findViewById(R.id.textGantiNomor);
        final EditText emailbaru = (EditText) view.findViewById(R.id.editNomor);
        CardView simpannomor = (CardView) view.findViewById(R.id.simpanNomor);
        txtngantiemail.setText(getString(R.string.ganti_email));
        emailbaru.setText(email);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogganti.dismiss();
            }
        });

        simpannomor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingprogress.setVisibility(View.VISIBLE);
                settinglayout.setVisibility(View.GONE);
                String baru = emailbaru.getText().toString();
                GantiEmailFunction(baru);
                dialogganti.dismiss();
            }
        });
        dialogganti.show();
    }

    //VerifyFunction
    private void GantiNomorFunction(final String nomorbaru) {
        // On success nothing is saved locally. AktivasiActivity receives "action" =
        // "verifygantinomor" plus the new number under "nomorbaru", and this screen finishes
        // without resetting the progress bar.
        StringRequest hpnumber = new StringRequest(Request.Method.POST, HttpURLchecknomor,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                Intent i = new Intent(getApplicationContext(),AktivasiActivity.class);
                                i.putExtra("action","verifygantinomor");
                                i.putExtra("nomorbaru",nomorbaru);
                                startActivity(i);
                                finish();
                            }
                            // The error flag is read a second time instead of using an else. After
                            // a success it is false, so this branch is skipped. A "message" of
                            // exactly "hp" opens the already-registered notice, any other message
                            // shows the generic failure toast, and a missing "message" falls into
                            // the catch.
                            if(jsonObject.getBoolean("error")){
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                String message = jsonObject.getString("message");
                                if(message.matches("hp")){
                                    sudahterdaftar();
                                } else {
                                    Toast.makeText(SettingsActivity.this, R.string.ganti_nomor_gagal, Toast.LENGTH_LONG).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            settingprogress.setVisibility(View.GONE);
                            settinglayout.setVisibility(View.VISIBLE);
                            Toast.makeText(SettingsActivity.this, R.string.ganti_nomor_gagal, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        settingprogress.setVisibility(View.GONE);
                        settinglayout.setVisibility(View.VISIBLE);
                        Toast.makeText(SettingsActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                params.put("nomorbaru",nomorbaru);
                return params;
            }
        };
        hpnumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));
        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(hpnumber);
    }

    //ganti email function
    private void GantiEmailFunction(final String emailbaru) {
        // Unlike the phone change, success writes the new "uemail" row immediately and calls
        // loadSettings. That refreshes the row and the uemail field, and the user stays on this
        // screen.
        StringRequest hpnumber = new StringRequest(Request.Method.POST, HttpURLgantiemail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                db.saveSetting(emailbaru, "uemail");
                                Toast.makeText(SettingsActivity.this, R.string.silahkan_periksa_email_anda, Toast.LENGTH_SHORT).show();
                                loadSettings();
                            }
                            // A "message" of exactly "email" opens the email-already-registered
                            // notice; anything else shows the generic failure toast.
                            if(jsonObject.getBoolean("error")){
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                String message = jsonObject.getString("message");
                                if(message.matches("email")){
                                    sudahterdaftaremail();
                                } else {
                                    Toast.makeText(SettingsActivity.this, R.string.ganti_email_gagal, Toast.LENGTH_LONG).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            settingprogress.setVisibility(View.GONE);
                            settinglayout.setVisibility(View.VISIBLE);
                            Toast.makeText(SettingsActivity.this, R.string.ganti_email_gagal, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        settingprogress.setVisibility(View.GONE);
                        settinglayout.setVisibility(View.VISIBLE);
                        Toast.makeText(SettingsActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                params.put("emailbaru",emailbaru);
                return params;
            }
        };
        hpnumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));
        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(hpnumber);
    }

    //popup nomor hp sudah terdaftar
    private void sudahterdaftar() {
        // Reuses the actionlupapassword layout as a plain notice. Its text is replaced and its
        // second card is hidden, leaving the close icon as the only visible control.
        final Dialog dialogsudahterdaftar = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionlupapassword, null);

        dialogsudahterdaftar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogsudahterdaftar.setContentView(view);

        Window window = dialogsudahterdaftar.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView batal = (CardView) view.findViewById(R.id.btnupgradepro);
        TextView txtterdaftar = (TextView)view.findViewById(R.id.txtinfo);
        txtterdaftar.setText(getString(R.string.nomor_hp_sudah_terdaftar));
        batal.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogsudahterdaftar.dismiss();
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, ForgetPasswordActivity.class));
                dialogsudahterdaftar.dismiss();
                finish();
            }
        });
        dialogsudahterdaftar.show();
    }

    //popup email sudah terdaftar
    private void sudahterdaftaremail() {
        // Same notice, with the email text instead of the phone text.
        final Dialog dialogsudahterdaftaremail = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionlupapassword, null);

        dialogsudahterdaftaremail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogsudahterdaftaremail.setContentView(view);

        Window window = dialogsudahterdaftaremail.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView batal = (CardView) view.findViewById(R.id.btnupgradepro);
        TextView txtterdaftar = (TextView)view.findViewById(R.id.txtinfo);
        txtterdaftar.setText(getString(R.string.email_sudah_terdaftar));
        batal.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogsudahterdaftaremail.dismiss();
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, ForgetPasswordActivity.class));
                dialogsudahterdaftaremail.dismiss();
                finish();
            }
        });
        dialogsudahterdaftaremail.show();
    }

    //hapus toko action
    private void hapustokoaction(final String password) {
        // Sends uid, TokoID and the password hash. On success the local database is cleared with
        // logoutcleardb, this screen finishes and LoginActivity opens. A true error flag or
        // unreadable JSON restores the layout and shows a toast.
        StringRequest hpnumber = new StringRequest(Request.Method.POST, HttpURLhapus,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                     // Local data is cleared only after the server replies without
                                     // an error. A failed or unreachable request leaves the device
                                     // data as it was.
                                     db.logoutcleardb();
                                     finish();
                                    Intent intn = new Intent(SettingsActivity.this, LoginActivity.class);
                                    startActivity(intn);
                            } else {
                                settingprogress.setVisibility(View.GONE);
                                settinglayout.setVisibility(View.VISIBLE);
                                Toast.makeText(SettingsActivity.this, R.string.hapus_toko_gagal_atau_password_salah, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            settingprogress.setVisibility(View.GONE);
                            settinglayout.setVisibility(View.VISIBLE);
                            Toast.makeText(SettingsActivity.this, R.string.hapus_toko_gagal, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        settingprogress.setVisibility(View.GONE);
                        settinglayout.setVisibility(View.VISIBLE);
                        Toast.makeText(SettingsActivity.this, R.string.tidak_terkoneksi_internet, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash",EncUtil.keyhash);
                params.put("uid", uid);
                params.put("tokoid",TokoID);
                params.put("password",password);
                return params;
            }
        };
        hpnumber.setRetryPolicy(new DefaultRetryPolicy(0,
                -1, 0f));
        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(hpnumber);
    }

    //logout action popup
    private void logoutpopup() {
        // Confirming clears the database with logoutcleardb, opens LoginActivity and finishes this
        // screen, in that order. The cancel icon and the batal card both only dismiss the dialog.
        final Dialog dialoglogout = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionlogout, null);

        dialoglogout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialoglogout.setContentView(view);

        Window window = dialoglogout.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView batal = (CardView) view.findViewById(R.id.btnbatal);
        CardView lanjut = (CardView) view.findViewById(R.id.btnlanjut);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialoglogout.dismiss();
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialoglogout.dismiss();
            }
        });

        lanjut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                db.logoutcleardb();
                dialoglogout.dismiss();
                Intent intn = new Intent(SettingsActivity.this, LoginActivity.class);
                startActivity(intn);
                finish();
            }
        });
        dialoglogout.show();
    }

    //hapus toko action popup
    private void hapustokopopup() {
        // Collects the password for store deletion. The typed text is never sent; only hash_hmac
        // of it, keyed by EncUtil.key, goes to hapustokoaction.
        final Dialog dialoghapustoko = new Dialog(SettingsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.actionhapustoko, null);

        dialoghapustoko.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialoghapustoko.setContentView(view);

        Window window = dialoghapustoko.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText password = (EditText) view.findViewById(R.id.editpassword);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView batal = (CardView) view.findViewById(R.id.btnbatal);
        CardView lanjut = (CardView) view.findViewById(R.id.btnlanjut);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialoghapustoko.dismiss();
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialoghapustoko.dismiss();
            }
        });

        lanjut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String pass = password.getText().toString();
                // The hash is computed before the empty check, so it also runs for an empty field,
                // but only a non-empty password leads to a request. An empty field gets an error
                // and the dialog stays open.
                String passhash = String.valueOf(hash_hmac(pass,EncUtil.key));

                if(!pass.matches("")){
                    dialoghapustoko.dismiss();
                    settingprogress.setVisibility(View.VISIBLE);
                    settinglayout.setVisibility(View.GONE);
                    hapustokoaction(passhash);
                } else {
                    password.setError(getString(R.string.password_kosong));
                }
            }
        });
        dialoghapustoko.show();
    }

    //HmacSHA256 of the base64-encoded input, returned as base64; empty on failure
    private String hash_hmac(String str, String secret) {
        // Works in two steps. The input's bytes, in the platform default charset, are
        // Base64-encoded without line breaks; for example "abc" becomes "YWJj". Then HMAC-SHA256
        // is taken over the bytes of that Base64 text, keyed by the bytes of secret.
        String hash;
        try {
            Mac sha256HMAC = Mac.getInstance("HmacSHA256");
            String encoded = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
            sha256HMAC.init(new SecretKeySpec(secret.getBytes(), "HmacSHA256"));
            // The 32-byte digest is returned as 44 Base64 characters ending in one '=' pad: 10
            // full 3-byte groups give 40 characters, and the 2 leftover bytes give 4 more.
            hash = Base64.encodeToString(sha256HMAC.doFinal(encoded.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            // On any exception the message is printed and an empty string is returned.
            // hapustokopopup still sends that empty string as the password hash when the typed
            // password was non-empty.
            System.out.println(e.getMessage());
            hash = "";
        }
        return hash;
    }
}
