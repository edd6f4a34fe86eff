/*
 * Shows a daily income report for a date range. For each day it takes the sales sum and the tax
 * sum from the database and subtracts one from the other. The days are listed in a ListView,
 * newest first, with a grand total below. When the activity opens, it uses the first day of the
 * current month through today. The header button opens a dialog where the user picks a new range
 * with two date pickers. Saving reloads the report through loadNames and updates the range label.
 * A banner counts transactions in the range that have not been uploaded yet.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LapPemasukanActivity extends AppCompatActivity {

    public int orientation;
    private DatabaseHelper db;
    private ListView listViewNames;
    /**
     * Current report range as yyyy-MM-dd strings. onCreate sets it to month start and today, and
     * the save button overwrites it with the dialog's text before that text is validated.
     */
    String stanggaldari, stanggalsampai;
    TextView texttanggal;
    CardView nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_pemasukan);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = DatabaseHelper.getInstance(this);
        orientation = this.getResources().getConfiguration().orientation;

        // Inisialisasi ListView
        listViewNames = findViewById(R.id.listViewNames);
        texttanggal = findViewById(R.id.texttanggal);
        ImageButton btnedit = findViewById(R.id.imageButton);

        nodata = findViewById(R.id.nodata);

        //tanggal hari ini sms bln ini
        final Calendar today = Calendar.getInstance();
        // Uses Locale.US so the digits and pattern stay in the yyyy-MM-dd form that loadNames
        // parses and the database lookups receive.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String thariini = sdf.format(today.getTime());
        Calendar firstDayOfMonth = Calendar.getInstance();
        // Only the day field changes, so this keeps the current year and month and the time of day
        // from getInstance.
        firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        String tfirstDayOfMonth = sdf.format(firstDayOfMonth.getTime());

        stanggaldari = tfirstDayOfMonth;
        stanggalsampai = thariini;

        // Ambil data dari database dan tampilkan sebagai list
        try {
            loadNames(tfirstDayOfMonth, thariini);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnedit.setOnClickListener(v -> filtertanggal());

    }

    private void loadNames(String dari, String sampai) throws ParseException {

        TextView textGrandTotal = findViewById(R.id.textGrandTotal);
        TextView textunsyncnotif = findViewById(R.id.textunsyncnotif);
        LinearLayout layoutunsyncnotif = findViewById(R.id.layoutunsyncnotif);

        // Passes the active range together with three empty strings. The count only decides
        // whether the banner is shown and what number it displays.
        int unsync = db.CountLapTrxUnsync("", "", "", dari, sampai);
        if (unsync > 0) {
            layoutunsyncnotif.setVisibility(View.VISIBLE);
            textunsyncnotif.setText(getString(R.string.perhatian_titikdua) + " " +  unsync + " " + getString(R.string.transaksi_belum_terupload_ke_cloud_server));
        } else {
            layoutunsyncnotif.setVisibility(View.GONE);
        }

        // Data untuk SimpleAdapter
        List<Map<String, String>> data = new ArrayList<>();
        // The incoming strings must match yyyy-MM-dd, or parse throws ParseException and the
        // method stops before the list and total are updated.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Parse start and end dates
        Date startDate = sdf.parse(dari);
        Date endDate = sdf.parse(sampai);

        // Initialize the calendar with the start date
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        // Parsed dates fall at midnight. Moving the start back one day makes before() stay true
        // through the end-date row itself. If dari and sampai are the same day, start is one day
        // earlier, so the loop runs once and shows one row. A three-day range gives three rows.
        startCalendar.add(Calendar.DATE, -1); // Subtract 1 day initially to start from the correct date

        // Set the current date to the end date
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        // The walk starts from the end date and goes backwards, so the newest day is listed first.
        Date currentDate = endCalendar.getTime();
        int totalpemasukan = 0;
        // Iterate from end date to start date
        while (startCalendar.before(endCalendar)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String tanggal = dateFormat.format(currentDate.getTime());

            int totalpenjualan = db.sumPemasukanByTanggal(tanggal);
            int totalpajak = db.sumPajakByTanggal(tanggal);
            // Income for the day is gross sales minus tax. For example, sales of 100000 and tax of
            // 10000 give 90000, and that is added to the running total.
            int totalpemasukan1day = totalpenjualan - totalpajak;
            totalpemasukan = totalpemasukan + totalpemasukan1day;

            Map<String, String> item = new HashMap<>();

            item.put("tanggal", tanggal);
            item.put("penjualan", Utils.toRupiahRp(totalpenjualan));
            item.put("pajak", Utils.toRupiahRp(totalpajak));
            item.put("pemasukan", Utils.toRupiahRp(totalpemasukan1day));

            data.add(item);

            // Move to the previous day
            endCalendar.add(Calendar.DATE, -1);
            currentDate = endCalendar.getTime();
        }
        // The grand total is the sum of the daily net values over the listed rows, not a separate
        // database query.
        textGrandTotal.setText(Utils.toRupiahRp(totalpemasukan));

        // Create a SimpleAdapter
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                data,
                R.layout.name_itemlappemasukan,
                new String[]{"tanggal", "penjualan", "pajak", "pemasukan"},
                new int[]{R.id.textNama, R.id.textJumlah, R.id.textHarga, R.id.textTotal}
        );

        // Set the ListView adapter
        listViewNames.setAdapter(adapter);
    }

    /**
     * Builds a fresh dialog on each click. Its picker calendars start at today, not at the range
     * currently shown.
     */
    private void filtertanggal() {
        final Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.filtertanggal, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This calendar is kept only for the life of this dialog, so reopening the "from" picker
        // shows the date picked last time.
        final Calendar myCalendar = Calendar.getInstance();

        TextView tanggaldari = dialogView.findViewById(R.id.pilihtanggal);
        TextView sampaitanggal = dialogView.findViewById(R.id.sampaitanggal);
        LinearLayout btndaritanggal = dialogView.findViewById(R.id.btndaritanggal);
        LinearLayout btnsampaitangal = dialogView.findViewById(R.id.btnsampaitanggal);
        CardView bsimpan = dialogView.findViewById(R.id.bsimpan);
        ImageButton btnCancel = dialogView.findViewById(R.id.btnCancel);

        final DatePickerDialog.OnDateSetListener dariListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tanggaldari.setText(sdf.format(myCalendar.getTime()));
            }
        };

        btndaritanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthOfYear is zero-based in both Calendar and DatePickerDialog, so it passes
                // through without adjustment.
                new DatePickerDialog(LapPemasukanActivity.this, dariListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // A separate calendar for the "to" date, so picking one end does not move the other
        // picker's starting position.
        final Calendar myCalendar1 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener sampaiListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdf.format(myCalendar1.getTime()));
            }
        };

        btnsampaitangal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LapPemasukanActivity.this, sampaiListener, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });



        bsimpan.setOnClickListener(v -> {
            stanggaldari = tanggaldari.getText().toString();
            stanggalsampai = sampaitanggal.getText().toString();

            // An empty field sets an error on the first empty field only, and the dialog stays
            // open. The "from" field is checked first.
            if (stanggaldari.matches("")) {
                tanggaldari.setError(getString(R.string.tanggal_dari_harus_diisi));
            } else {
                if (stanggalsampai.matches("")) {
                    sampaitanggal.setError(getString(R.string.tanggal_sampai_harus_diisi));
                } else {
                    // Ambil data dari database dan tampilkan sebagai list
                    try {
                        loadNames(stanggaldari, stanggalsampai);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The label is updated even when loadNames has caught a ParseException. The
                    // dialog closes once both fields are non-empty.
                    texttanggal.setText(getString(R.string.tanggal) + " " + stanggaldari + " - " + stanggalsampai);
                    dialog.dismiss();
                }
            }
        });

        // Cancel closes the dialog and leaves the report and the stored range as they were.
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
