/*
 * Builds a profit-and-loss summary for a date range from the local transaction tables. loadNames
 * walks each transaction in the range and skips any that is fully refunded. It adds net sales
 * (total minus refund) and tax, and for each item it adds HPP times quantity. An item with neither
 * HPP nor the denganhpp flag set takes the product's current HPP, which is also written back to
 * the item row. The screen starts with today as both ends of the range. filtertanggal opens a
 * two-date dialog whose save button reloads the report and updates the range label.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LapLabaRugiActivity extends AppCompatActivity {


    private DatabaseHelper db;
    public int orientation;
    private ListView listViewNames;
    /**
     * List source for the adapter; loadNames clears it on every reload.
     */
    private List<Map<String, Object>> names = new ArrayList<>();
    TextView texttanggal;
    CardView nodata;
    /**
     * Current range as yyyy-MM-dd text; the dialog's save button overwrites both.
     */
    String stanggaldari, stanggalsampai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_laba_rugi);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //true untuk menampilkan

        db = DatabaseHelper.getInstance(this);
        orientation = getResources().getConfiguration().orientation;
        listViewNames = (ListView) findViewById(R.id.listViewNames);

        texttanggal = (TextView) findViewById(R.id.texttanggal);
        ImageButton btntanggal = (ImageButton) findViewById(R.id.imageButton);
        nodata = (CardView) findViewById(R.id.nodata);

        final Calendar myCalendar = Calendar.getInstance();
        // Locale.US gives Western digits whatever the device locale is.
        stanggaldari = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
        stanggalsampai = stanggaldari;

        // The first report covers today only, because both ends are the same day.
        loadNames(stanggaldari, stanggalsampai);

        btntanggal.setOnClickListener(v -> filtertanggal());

    }

    /**
     * The parameters shadow the fields of the same names; the totals come from a fresh scan on
     * every call.
     */
    private void loadNames(String stanggaldari, String stanggalsampai) {

        TextView textGrandTotal = (TextView) findViewById(R.id.textGrandTotal);
        TextView textTotalHPP = (TextView) findViewById(R.id.textTotalHPP);
        TextView textTotalPajak = (TextView) findViewById(R.id.textTotalPajak);
        TextView textLaba = (TextView) findViewById(R.id.textLaba);
        names.clear();

        int grandtotal = 0;
        int totalHpp = 0;
        int totalpajak = 0;
        int idnota = 0;
        int total = 0;
        int pajak = 0;
        int refund = 0;
        // matches("") is true only for an empty string; if either date is empty, no totals are
        // computed and the labels keep their previous text.
        if (!stanggaldari.matches("") && !stanggalsampai.matches("")) {
            Cursor cursor = db.getLapTrx(stanggaldari, stanggalsampai);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Map<String, Object> map = new HashMap<>();
                        idnota = cursor.getInt(cursor.getColumnIndex("id"));
                        total = cursor.getInt(cursor.getColumnIndex("total"));
                        refund = cursor.getInt(cursor.getColumnIndex("refund"));
                        pajak = cursor.getInt(cursor.getColumnIndex("pajak"));

                        // fully refunded transactions are left out
                        if (refund != total) {
                            grandtotal += (total - refund);
                            totalpajak += pajak;

                            Cursor cursoritem = db.getItemTrxNota(idnota);
                            try {
                                if (cursoritem != null && cursoritem.moveToFirst()) {

                                    do {
                                        int idjualHpp = cursoritem.getInt(cursoritem.getColumnIndex("id"));
                                        int idproduk = cursoritem.getInt(cursoritem.getColumnIndex("idproduk"));
                                        int jumlahjualHpp = cursoritem.getInt(cursoritem.getColumnIndex("jumlah"));
                                        int hppjualHpp = cursoritem.getInt(cursoritem.getColumnIndex("hpp"));
                                        int denganhppjualHpp = cursoritem.getInt(cursoritem.getColumnIndex("denganhpp"));

                                        // item sold without HPP: take the product's current HPP and store it
                                        if (denganhppjualHpp == 0 && hppjualHpp == 0) {
                                            Cursor cursornames = db.getName(idproduk);
                                            try {
                                                if (cursornames != null && cursornames.moveToFirst()) {
                                                    hppjualHpp = cursornames.getInt(cursornames.getColumnIndex("hpp"));
                                                    db.updateitemTransaksiHPP(idjualHpp, hppjualHpp);
                                                }
                                            } catch (Exception e) {
                                                // item is counted with the HPP known so far
                                            } finally {
                                                if (cursornames != null) {
                                                    cursornames.close();
                                                }
                                            }
                                        }
                                        // For example, HPP 6000 and jumlah 3 add 18000; zero or
                                        // negative HPP adds nothing.
                                        if (hppjualHpp > 0) {
                                            totalHpp += (hppjualHpp * jumlahjualHpp);
                                        }

                                    } while (cursoritem.moveToNext());
                                }
                            } catch (Exception e) {
                                // remaining items of this transaction are skipped
                            } finally {
                                if (cursoritem != null) {
                                    cursoritem.close();
                                }
                            }
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // totals are shown as far as they were computed
            } finally {
                // The cursor is closed even when the loop above stops early.
                if (cursor != null) {
                    cursor.close();
                }
            }

            textGrandTotal.setText(Utils.toRupiahRp(grandtotal));
            textTotalHPP.setText(Utils.toRupiahRp(totalHpp));
            textTotalPajak.setText(Utils.toRupiahRp(totalpajak));
            // Laba is net sales minus HPP minus tax: 100000 - 60000 - 10000 shows 30000.
            // It is set with the other three fields whenever both dates are filled.
            int labakotor = grandtotal - totalHpp;
            textLaba.setText(Utils.toRupiahRp(labakotor - totalpajak));
        }

            // Bound to names, which loadNames has just cleared.
            SimpleAdapter adapter = new SimpleAdapter(this, names, R.layout.name_labarugi,
                    new String[]{"pesan"},
                    new int[]{R.id.infolabarugi});
            listViewNames.setAdapter(adapter);

    }

    /**
     * Shows a dialog with "from" and "to" pickers. Each picker writes its date as yyyy-MM-dd text
     * into its field, and the save button reads those fields back.
     */
    private void filtertanggal() {


        Dialog dialogtgl = new Dialog(LapLabaRugiActivity.this);
        final View v = getLayoutInflater().inflate(R.layout.filtertanggal, null);
        dialogtgl.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtgl.setContentView(v);
        dialogtgl.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Starts at today; the listener writes the picked date into this same calendar, so
        // reopening the picker shows the last choice.
        final Calendar myCalendar = Calendar.getInstance();
        //keranjang tgl
        final TextView tanggaldari = (TextView) v.findViewById(R.id.pilihtanggal);
        final TextView sampaitanggal = (TextView) v.findViewById(R.id.sampaitanggal);
        LinearLayout btndaritanggal = (LinearLayout) v.findViewById(R.id.btndaritanggal);
        LinearLayout btnsampaitanggal = (LinearLayout) v.findViewById(R.id.btnsampaitanggal);
        CardView bsimpan = (CardView) v.findViewById(R.id.bsimpan);
        ImageButton btnCancel = (ImageButton) v.findViewById(R.id.btnCancel);

        //keranjang kalender daritanggal
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months start at 0, the same as Calendar.MONTH, so no shift is needed.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String s = sdf.format(myCalendar.getTime());
                tanggaldari.setText(s);
            }
        };

        btndaritanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapLabaRugiActivity.this, date, myCalendar
                        .get(myCalendar.YEAR), myCalendar.get(myCalendar.MONTH),
                        myCalendar.get(myCalendar.DAY_OF_MONTH)).show();
            }
        });

        //keranjang kalender sampaitanggal
        final Calendar myCalendar2 = Calendar.getInstance();
        // A separate calendar, so that each picker remembers its own date.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String s = sdf.format(myCalendar2.getTime());
                sampaitanggal.setText(s);
            }

        };

        btnsampaitanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapLabaRugiActivity.this, date2, myCalendar2
                        .get(myCalendar2.YEAR), myCalendar2.get(myCalendar2.MONTH),
                        myCalendar2.get(myCalendar2.DAY_OF_MONTH)).show();
            }
        });


        // "From" is checked first, so only one error shows at a time; the dialog stays open until
        // both fields have text.
        bsimpan.setOnClickListener(v1 -> {
            stanggaldari = tanggaldari.getText().toString();
            stanggalsampai = sampaitanggal.getText().toString();
            if (stanggaldari.matches("")) {
                tanggaldari.setError(getString(R.string.tanggal_dari_harus_diisi));
            } else if (stanggalsampai.matches("")) {
                sampaitanggal.setError(getString(R.string.tanggal_sampai_harus_diisi));
            } else {

                // The report is reloaded before the label changes, and the dialog is closed only
                // after a successful save.
                loadNames(stanggaldari, stanggalsampai);
                String stgl = getString(R.string.tanggal);
                texttanggal.setText(stgl + " " + stanggaldari + " - " + stanggalsampai);
                dialogtgl.dismiss();
            }
        });

        // Closing the dialog leaves the current range and report unchanged.
        btnCancel.setOnClickListener(v12 -> dialogtgl.dismiss());

        dialogtgl.show();
    }
}
