/*
 * Collects an event's fields and an optional gallery picture, then writes them as one row. The
 * four date and time rows open pickers (pilihTanggal, pilihWaktu) that write their text straight
 * into the TextViews, and the save click later reads those texts back as they are. Tapping the
 * picture starts the gallery; onActivityResult shows the decoded bitmap and sets updateimage,
 * which getImage checks before encoding. The save click checks the name, then calls simpan and
 * finishes; simpan and getImage are protected, so a subclass can change how the row is written.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds an event: name, start and end date and time, place, contact, note and a picture from the
 * gallery. Saving returns RESULT_OK so TiketActivity reloads. EventDetailActivity reuses this
 * form to edit an event.
 */
public class AddEventActivity extends AppCompatActivity {
    /**
     * These are protected so a subclass form can read and fill the same views.
     */
    protected DatabaseHelper db;
    protected EditText namaevent, lokasi, kontak, keterangan;
    protected TextView daritanggal, dariwaktu, sampaitanggal, sampaiwaktu;
    protected ImageView imageView;
    protected CardView bsimpan, bhapus;
    int PICK_IMAGE_REQUEST = 1;
    /**
     * 1 once a picture was picked; only then is the picture written.
     */
    int updateimage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);

        namaevent = findViewById(R.id.editTextName);
        daritanggal = findViewById(R.id.editDariTanggal);
        dariwaktu = findViewById(R.id.editDariWaktu);
        sampaitanggal = findViewById(R.id.editSampaiTanggal);
        sampaiwaktu = findViewById(R.id.editSampaiWaktu);
        lokasi = findViewById(R.id.editLokasi);
        kontak = findViewById(R.id.editKontak);
        keterangan = findViewById(R.id.editKeterangan);
        imageView = findViewById(R.id.imageViewProduk);
        bsimpan = findViewById(R.id.bsimpan);
        bhapus = findViewById(R.id.bhapus);
        LinearLayout daritanggalbutton = findViewById(R.id.btnDariTanggal);
        LinearLayout dariwaktubutton = findViewById(R.id.btnDariWaktu);
        LinearLayout sampaitanggalbutton = findViewById(R.id.btnSampaiTanggal);
        LinearLayout sampaiwaktubutton = findViewById(R.id.btnSampaiWaktu);

        // Both date rows share pilihTanggal and both time rows share pilihWaktu; each call gets
        // the TextView it writes into.
        daritanggalbutton.setOnClickListener(v -> pilihTanggal(this, daritanggal));
        dariwaktubutton.setOnClickListener(v -> pilihWaktu(dariwaktu));
        sampaitanggalbutton.setOnClickListener(v -> pilihTanggal(this, sampaitanggal));
        sampaiwaktubutton.setOnClickListener(v -> pilihWaktu(sampaiwaktu));

        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        });

        bsimpan.setOnClickListener(v -> {
            String nama = namaevent.getText().toString();
            // The name is the only required field.
            if (nama.matches("")) {
                namaevent.setError(getString(R.string.harus_diisi));
            } else {
                simpan(nama);
                // RESULT_OK tells TiketActivity to reload its list.
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    /**
     * Writes a new event with status 0. The picture is empty unless one was picked.
     */
    protected void simpan(String nama) {
        // getImage returns null when no picture was picked, and the call below turns that into an
        // empty array.
        byte[] image = getImage();
        db.saveEvent(nama, daritanggal.getText().toString(), dariwaktu.getText().toString(),
                sampaitanggal.getText().toString(), sampaiwaktu.getText().toString(),
                lokasi.getText().toString(), kontak.getText().toString(), keterangan.getText().toString(),
                0, image == null ? new byte[0] : image);
    }

    /**
     * The picked picture as JPEG, or null when none was picked.
     */
    protected byte[] getImage() {
        // Without the flag, whatever drawable the layout shows is not written. With the flag, a
        // drawable that is not a BitmapDrawable still gives null.
        if (updateimage == 1 && imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // There is no rescaling here; the bitmap is the one decoded in onActivityResult,
                // requested at 400 by 400.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                return stream.toByteArray();
            }
        }
        return null;
    }

    /**
     * Opens a date picker at today and writes the picked date as yyyy-MM-dd into target;
     * LaporanActivity's date filter uses it too.
     */
    static void pilihTanggal(Context context, final TextView target) {
        final Calendar myCalendar = Calendar.getInstance();
        // The dialog starts on today's date because the same Calendar supplies its year, month and
        // day.
        new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based like Calendar's own month, so it is set as it is; the
            // format then prints it one-based, so 2 becomes "03".
            myCalendar.set(year, monthOfYear, dayOfMonth);
            // Locale.US keeps the digits ASCII, as in the promo screens.
            target.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime()));
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pilihWaktu(final TextView target) {
        final Calendar cldr = Calendar.getInstance();
        // The true makes the picker 24-hour, and %02d pads both parts, so 9 hours and 5 minutes
        // become "09:05".
        new TimePickerDialog(this, (tp, sHour, sMinute) ->
                target.setText(String.format(Locale.US, "%02d:%02d", sHour, sMinute)),
                cldr.get(Calendar.HOUR_OF_DAY), cldr.get(Calendar.MINUTE), true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The picture is decoded through Utils with 400 by 400 as the requested size. The
                // flag is set only when this works; a missing file goes to the catch and shows a
                // toast.
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(
                        getContentResolver().openInputStream(data.getData()), 400, 400);
                imageView.setImageBitmap(bitmap);
                updateimage = 1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.gagal_memilih_gambar, Toast.LENGTH_LONG).show();
            }
        }
    }
}
