/*
 * Collects a new ingredient's fields, picture and category, then writes one row through
 * DatabaseHelper.saveBahan and closes with RESULT_OK. onCreate fills the category spinner from
 * getKategoriBahan into arrayList, and the selected entry sets idkategori. The camera and gallery
 * buttons start activities whose answers land in onActivityResult, which shows the picture and
 * raises updateimage. The save click reads idkategori and the three text fields, and reads the
 * shown bitmap through getBytes only when updateimage is 1.
 */
package com.welrivio.welrivio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds an ingredient the way EditBahanActivity edits one: name, unit, code, category and photo.
 * The row is saved with no cloud id, stock 0 and status 0, so the next sync uploads it.
 */
public class AddBahanActivity extends AppCompatActivity {

    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    private DatabaseHelper db;
    public EditText namaproduk, satuanproduk, kodeproduk;
    ImageView imageView;
    List<Map<String, Object>> arrayList = new ArrayList<>();
    /**
     * The local kategoribahan id of the chosen category, "0" while there is none.
     */
    public String idkategori = "0";
    /**
     * The request codes tell the two picture answers apart in onActivityResult. updateimage turns
     * 1 once either answer has put a picture in imageView; while it stays 0, no picture is stored.
     */
    int PICK_IMAGE_REQUEST = 1, CAMERA_REQUEST = 2, updateimage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bahan);
        db = DatabaseHelper.getInstance(this);
        namaproduk = (EditText) findViewById(R.id.editTextName);
        satuanproduk = (EditText) findViewById(R.id.editSatuan);
        kodeproduk = (EditText) findViewById(R.id.editTextKode);
        Spinner spinnerkat = (Spinner) findViewById(R.id.spinnerkat);
        imageView = (ImageView) findViewById(R.id.imageViewProduk);
        ImageButton buttonChoose = (ImageButton) findViewById(R.id.buttonChoose);
        ImageButton buttonCamera = (ImageButton) findViewById(R.id.buttonCamera);
        CardView buttonSave = (CardView) findViewById(R.id.editProdukBtn);

        Cursor kategori_list = db.getKategoriBahan();
        // With no categories the loop is skipped, the spinner stays empty and idkategori keeps
        // "0".
        if (kategori_list.moveToFirst()) {
            do {
                Map<String, Object> item = new HashMap<>();
                item.put("id", kategori_list.getString(kategori_list.getColumnIndex("id")));
                item.put("kategori", kategori_list.getString(kategori_list.getColumnIndex("kategori")));
                arrayList.add(item);
            } while (kategori_list.moveToNext());
        }
        kategori_list.close();
        // The adapter reads the same list it shows, so a spinner position is also an index into
        // arrayList.
        SimpleAdapter adapter = new SimpleAdapter(this, arrayList, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"kategori"}, new int[]{android.R.id.text1});
        spinnerkat.setAdapter(adapter);
        spinnerkat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Position i maps straight to arrayList; for example, picking the third category
                // gives i = 2 and that entry's "id" string.
                idkategori = String.valueOf(arrayList.get(i).get("id"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonCamera.setOnClickListener(v -> {
            // As in EditBahanActivity, a missing permission is only asked for.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });
        // The gallery needs the storage permission here. While it is denied, a tap only asks for
        // it, and a later tap opens the picker once it is granted.
        buttonChoose.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
            }
        });
        buttonSave.setOnClickListener(v -> {
            // saveBahan gets an empty array, not null, when no picture was chosen or the view
            // holds something other than a bitmap.
            byte[] dataImages = new byte[0];
            if (updateimage == 1 && imageView.getDrawable() instanceof BitmapDrawable) {
                dataImages = getBytes(((BitmapDrawable) imageView.getDrawable()).getBitmap());
            }
            db.saveBahan(0, idkategori, namaproduk.getText().toString(), satuanproduk.getText().toString(),
                    kodeproduk.getText().toString(), "0", NAME_NOT_SYNCED_WITH_SERVER, dataImages);
            // BahanFragment reloads its list on the result.
            setResult(RESULT_OK, null);
            // finish runs only after the row is written, so the caller's reload sees it.
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                imageView.setImageBitmap(Utils.decodeSampledBitmapFromStream(getContentResolver().openInputStream(uri), 400, 400));
                // The flag is set only after decoding worked; a missing file lands in the catch
                // and leaves the flag as it was.
                updateimage = 1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.gagal_memilih_gambar, Toast.LENGTH_LONG).show();
            }
        }
        // The camera answers with a small bitmap under "data".
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            // That thumbnail is shown as it comes; getBytes later scales it to 400 by 400.
            imageView.setImageBitmap((Bitmap) data.getExtras().get("data"));
            updateimage = 1;
        }
    }

    /**
     * Scaled to 400x400 and encoded as JPEG at quality 100, as EditBahanActivity stores photos.
     */
    public byte[] getBytes(Bitmap bitmap) {
        // A null bitmap gives the same empty array as no picture.
        if (bitmap == null) return new byte[0];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // createScaledBitmap does not keep the aspect ratio, so an 800 by 400 picture comes out
        // 400 by 400 with its width halved.
        Bitmap.createScaledBitmap(bitmap, 400, 400, true).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
