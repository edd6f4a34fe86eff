/*
 * Lets a user open a shift, or forwards to ActiveShiftActivity when the database already reports
 * one. onCreate sizes the form to the screen, reads the "expdate" and "HarusLoginShift" settings,
 * then checks getAktifShift; with no active shift it fills a spinner from getKasirs and wires the
 * open button. The spinner listener stores the chosen row's id in idkasir, which the button reads.
 * The button checks again for an active shift, verifies the password with loginKasir, calls
 * openShift and moves to HomeActivity.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftActivity extends AppCompatActivity {
    private DatabaseHelper db;
    public int orientation;
    EncUtil mcrypt = new EncUtil();

    /**
     * Backs the spinner adapter, so a spinner position is also an index here; each map holds the
     * row's "id" and "nama" as strings.
     */
    List<Map<String, Object>> arrayList = new ArrayList<>();
    /**
     * Stays 0 until a spinner item is selected; the open button does nothing while it is 0.
     */
    public int idkasir = 0;
    /**
     * Set to 1 in onCreate only when the current time is before the decrypted "expdate"; otherwise
     * it stays 0.
     */
    public int prolic = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        orientation = this.getResources().getConfiguration().orientation;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // One seventh of the screen height, used as bottom padding; for example a height of 1920
        // px gives 274 px.
        int x = height / 7;

        LinearLayout layoutlogin = (LinearLayout) findViewById(R.id.layoutlogin);
        layoutlogin.setPadding(0,0,0,x);
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the form width is set to the screen height, so on a 1920x1080 landscape
            // screen it is 1080 px wide rather than the full width.
            layoutlogin.getLayoutParams().width = height;
        }

        db = DatabaseHelper.getInstance(this);
        Cursor datacursorexp = db.getSetting("expdate");
        if(datacursorexp != null) {
            if (datacursorexp.moveToFirst()) {
                // Fallback for when no row is read; the loop keeps only the last row's value.
                String encryptedexpdate = "1990-1-1";
                do {

                    encryptedexpdate = datacursorexp.getString(datacursorexp.getColumnIndex("value"));

                } while (datacursorexp.moveToNext());

                String dec;
                try {
                    // If decryption throws, dec falls back to "1990-1-1", a past date, so prolic
                    // stays 0.
                    byte[] decrypted = mcrypt.decrypt(encryptedexpdate);
                    dec = new String(decrypted);
                } catch(Exception e) {
                    e.printStackTrace();
                    dec = "1990-1-1";
                }
                // Parsing "yyyy-MM-dd" gives the start of that day in the device's default time
                // zone.
                SimpleDateFormat tgl = new SimpleDateFormat("yyyy-MM-dd");

                Date exptgl = null;
                try {
                    exptgl = tgl.parse(dec);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long millis = System.currentTimeMillis();
                long rn = (long) exptgl.getTime();

                // For example, an expdate of 2030-01-01 gives prolic 1 for any current time before
                // the start of that day.
                if (millis < rn) {
                    prolic = 1;
                }
            }
            datacursorexp.close();
        }

        TextView textharusloginshift = (TextView) findViewById(R.id.textharusloginshift);
        Cursor datacursorshl = db.getSetting("HarusLoginShift");
        if(datacursorshl != null) {
            if (datacursorshl.moveToFirst()) {
                do {
                    String harusloginshift = datacursorshl.getString(datacursorshl.getColumnIndex("value"));
                    // matches("on") needs the whole value to equal "on"; if there are several
                    // rows, the last one decides the notice's visibility.
                    if (harusloginshift.matches("on")) {
                        textharusloginshift.setVisibility(View.GONE);
                    } else {
                        textharusloginshift.setVisibility(View.VISIBLE);
                    }

                } while (datacursorshl.moveToNext());
            }
            datacursorshl.close();
        }

        Cursor datacursor = db.getAktifShift();
        // Any row returned by getAktifShift counts as an active shift.
        boolean shiftAktif = datacursor.moveToFirst();
        datacursor.close();
        if(shiftAktif){
            Intent HomeIntent = new Intent(this, ActiveShiftActivity.class);
            startActivity(HomeIntent);
            // Finishing keeps this screen off the back stack.
            finish();
        } else {
            Spinner spinner_kasir = (Spinner) findViewById(R.id.spinnerKasir);
            EditText modal = (EditText) findViewById(R.id.modalawal);
            EditText epassword = (EditText) findViewById(R.id.password);
            Button buttonbukashift = (Button) findViewById(R.id.buttonbukashift);

            Cursor dataCursorprod = db.getKasirs();

            if (dataCursorprod != null) {
                if (dataCursorprod.moveToFirst()) {
                    do {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", dataCursorprod.getString(dataCursorprod.getColumnIndex("id")));
                        map.put("nama", dataCursorprod.getString(dataCursorprod.getColumnIndex("nama")) );

                        arrayList.add(map);

                    } while (dataCursorprod.moveToNext());
                }
                dataCursorprod.close();
            }

            SimpleAdapter sAdap;
            // Only the "nama" value is shown, bound to text1 of the spinner_dropdown_white layout.
            sAdap = new SimpleAdapter(ShiftActivity.this, arrayList, R.layout.spinner_dropdown_white,
                    new String[] {"nama"}, new int[] {android.R.id.text1});
            spinner_kasir.setAdapter(sAdap);

            spinner_kasir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // The cast holds because every entry was built as a HashMap; a non-numeric
                    // "id" would make parseInt throw.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) arrayList.get(position);
                    idkasir = Integer.parseInt(String.valueOf(hashMap.get("id")));

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            buttonbukashift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tanggal = Utils.getDate();
                    String modalawal = modal.getText().toString();
                    String password = epassword.getText().toString();

                    // Checked again at click time, because a shift may have been opened after
                    // onCreate ran.
                    Cursor datacursor = db.getAktifShift();
                    boolean adaAktif = datacursor.moveToFirst();
                    datacursor.close();
                    if (adaAktif) {
                        Toast.makeText(ShiftActivity.this, R.string.masih_ada_shift_aktif, Toast.LENGTH_LONG).show();
                    } else {
                        //Insert to database Shift
                        if(idkasir != 0){
                            //Cek account
                            try {

                                // Any row returned means the selected id and the typed password
                                // matched.
                                Cursor cursorlogin = db.loginKasir(idkasir, password);

                                boolean cocok = cursorlogin.moveToFirst();
                                cursorlogin.close();
                                if(cocok){
                                    // The starting amount is passed as the raw text from the modal
                                    // field.
                                    db.openShift(idkasir, modalawal, 1, tanggal, Utils.getDate(), Utils.getTime(), 0,0);
                                    Intent HomeIntent = new Intent(ShiftActivity.this, HomeActivity.class);
                                    startActivity(HomeIntent);
                                    finish();
                                } else {
                                    // On a mismatch the error is shown on the password field and
                                    // the screen stays open.
                                    epassword.setError( getString(R.string.user_dan_password_salah) );
                                }

                            } catch (Exception e) {
                                // A failed login query or openShift is only printed, and the user
                                // stays on this screen.
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity, whatever screen opened this one.
        Intent HomeIntent = new Intent(ShiftActivity.this, HomeActivity.class);
        startActivity(HomeIntent);
        finish();
    }
}
