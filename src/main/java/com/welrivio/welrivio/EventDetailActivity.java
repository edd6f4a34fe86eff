/*
 * Reuses the add-event form inherited from AddEventActivity to show and edit one stored event.
 * onCreate reads that event's row from db into the inherited fields and shows the delete button;
 * saving goes through the overridden simpan, which updates the row with this id. Delete opens a
 * confirmation dialog whose positive button removes the row, sets RESULT_OK and finishes. Without
 * extras nothing is loaded, idevent stays 0 and the delete button is left as the parent set it.
 */
package com.welrivio.welrivio;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;

/**
 * Shows one event, selected by the int extra "idproduk" (an event id), in the add form: saving
 * writes the changes, delete asks first. Both return RESULT_OK so TiketActivity reloads.
 */
public class EventDetailActivity extends AddEventActivity {
    /**
     * Id of the shown event, shared by simpan and the delete dialog; 0 when no extras were passed.
     */
    private int idevent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // extras.get returns an Object, and the cast unboxes an Integer, so the extra must
            // have been put as an int; a missing key gives null and the unboxing throws
            // NullPointerException.
            idevent = (int) extras.get("idproduk");
            Cursor cursor = db.getEvent(idevent);
            try {
                // When no row has this id, moveToFirst is false and the form keeps whatever the
                // parent put in it.
                if (cursor.moveToFirst()) {
                    namaevent.setText(cursor.getString(cursor.getColumnIndex("nama")));
                    daritanggal.setText(cursor.getString(cursor.getColumnIndex("tanggaldari")));
                    dariwaktu.setText(cursor.getString(cursor.getColumnIndex("waktudari")));
                    sampaitanggal.setText(cursor.getString(cursor.getColumnIndex("tanggalsampai")));
                    sampaiwaktu.setText(cursor.getString(cursor.getColumnIndex("waktusampai")));
                    lokasi.setText(cursor.getString(cursor.getColumnIndex("lokasi")));
                    kontak.setText(cursor.getString(cursor.getColumnIndex("kontak")));
                    keterangan.setText(cursor.getString(cursor.getColumnIndex("keterangan")));
                    byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
                    // A null or empty blob leaves the image view unchanged.
                    if (image != null && image.length > 0) {
                        // Decoded at full size here, unlike the sampled 160-pixel decode in the
                        // list rows.
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(image)));
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when one of the getters throws.
                cursor.close();
            }
            bhapus.setVisibility(View.VISIBLE);
            bhapus.setOnClickListener(v -> {
                AlertDialog dialog = AskOption();
                dialog.show();
                Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Colours are set after show() because AlertDialog.getButton returns null until
                // the dialog has been created, which show does.
                buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            });
        }
    }

    /**
     * Updates the event; the stored picture is replaced only when a new one was picked.
     */
    @Override
    protected void simpan(String nama) {
        db.updateEvent(idevent, nama, daritanggal.getText().toString(), dariwaktu.getText().toString(),
                sampaitanggal.getText().toString(), sampaiwaktu.getText().toString(),
                lokasi.getText().toString(), kontak.getText().toString(), keterangan.getText().toString(),
                0, getImage());
    }

    private AlertDialog AskOption() {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hapus))
                .setMessage(getString(R.string.mau_menghapus_event_ini))
                .setPositiveButton(getString(R.string.hapus), (dialog, whichButton) -> {
                    // The row is deleted before setResult and finish, so it is already gone when
                    // the caller reacts to RESULT_OK; the null data intent carries nothing back.
                    db.hapusEvent(idevent);
                    setResult(RESULT_OK, null);
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(getString(R.string.batal), (dialog, which) -> dialog.dismiss())
                .create();
    }
}
