/*
 * Loads one record by the integer "idbahan" extra, fills the name, unit and code fields, the image
 * preview and a category spinner, then writes the edits back through DatabaseHelper. A new image
 * comes in through onActivityResult from the gallery or the camera and sets updateimage to 1. The
 * save button reads that flag to choose between updateBahan, which also writes JPEG bytes, and
 * updateBahannoimage, which leaves the stored image alone. It then reports RESULT_OK and finishes.
 * Adding a category in the popup restarts the activity with the same intent so the spinner
 * reloads. All views and listeners are wired only when the launching intent carries extras.
 */
package com.welrivio.welrivio;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditBahanActivity extends AppCompatActivity {

    ImageButton buttonCamera,buttonChoose;
    private DatabaseHelper db;
    private View mProgressView;
    private View mActionView;
    private View mLoginFormView;
    CardView buttonSave;
    ImageView imageView;
    /**
     * One map per category row, with keys id, kategori and keterangan; spinner position i is
     * arrayList index i, which both the selection listener and SetSpinnerSelection rely on.
     */
    List<Map<String, Object>> arrayList = new ArrayList<>();
    public  Spinner spinnerkat;
    public EditText namaproduk,satuanproduk;
    /**
     * Being static, this field is shared by every instance of the class and holds the view of the
     * most recently created one.
     */
    public static EditText kodeproduk;
    ImageView imageChoosen;
    public int idbahan;
    /**
     * Category id string from the row's kategoriid column, used only to preselect the spinner; it
     * stays null when no row is found.
     */
    public String kategoriselected;
    /**
     * The category id passed to both update calls; it starts as "0" and is overwritten by
     * SetSpinnerSelection and by the spinner's selection listener.
     */
    public String idkategori="0";
    /**
     * updateimage is 0 until onActivityResult places a new bitmap in the preview and 1 afterwards;
     * the save handler branches on it.
     */
    int PICK_IMAGE_REQUEST = 1,CAMERA_REQUEST=2,updateimage=0;
    public String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bahan);
        db = DatabaseHelper.getInstance(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            namaproduk = (EditText)findViewById(R.id.editTextName);
            satuanproduk =  (EditText)findViewById(R.id.editSatuan);
            kodeproduk = (EditText)findViewById(R.id.editTextKode);
            spinnerkat = (Spinner)findViewById(R.id.spinnerkat);
            imageView = (ImageView) findViewById(R.id.imageViewProduk);
            buttonChoose =  (ImageButton)findViewById(R.id.buttonChoose);
            buttonCamera =  (ImageButton) findViewById(R.id.buttonCamera);
            ImageButton addKategoriButton =  (ImageButton)findViewById(R.id.addkategori);
            ImageButton scanButton =  (ImageButton)findViewById(R.id.scanbarcode);
            buttonSave = (CardView) findViewById(R.id.editProdukBtn);

            // The extra is unboxed from Integer, so a missing "idbahan" key throws
            // NullPointerException here.
            idbahan = (Integer) extras.get("idbahan");
            Cursor updatedata = db.getBahan(idbahan);
            // With no matching row the text fields stay empty and kategoriselected stays null, so
            // no spinner preselection happens.
            if (updatedata.moveToFirst()) {

                cid = updatedata.getString(updatedata.getColumnIndex("idcloud"));
                String namatext = updatedata.getString(updatedata.getColumnIndex("nama"));
                kategoriselected = updatedata.getString(updatedata.getColumnIndex("kategoriid"));
                String kdtext = updatedata.getString(updatedata.getColumnIndex("kode"));
                String satuantext = updatedata.getString(updatedata.getColumnIndex("satuan"));
                // A null blob makes the ByteArrayInputStream constructor throw, which is caught so
                // the preview keeps its layout default; undecodable bytes give a null bitmap
                // instead.
                try {
                    byte[] image = updatedata.getBlob(updatedata.getColumnIndex("image"));
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                namaproduk.setText(namatext);
                kodeproduk.setText(kdtext);
                satuanproduk.setText(satuantext);
            }
            // The record cursor is closed before the category cursor is opened.
            updatedata.close();
            Cursor kategori_list = db.getKategoriBahan();
            if (kategori_list != null) {
                if (kategori_list.moveToFirst()) {
                    do {
                        Map<String, Object> user = new HashMap<>();
                        user.put("id", kategori_list.getString(kategori_list.getColumnIndex("id")));
                        user.put("kategori", kategori_list.getString(kategori_list.getColumnIndex("kategori")));
                        // keterangan is read with getInt, so the map holds an Integer for it, not
                        // a String.
                        user.put("keterangan", kategori_list.getInt(kategori_list.getColumnIndex("keterangan")));
                        arrayList.add(user);
                    } while (kategori_list.moveToNext());

                }
                kategori_list.close();
            }

            // Only the "kategori" value of each map is bound to text1, so the spinner shows names
            // while the ids stay in arrayList.
            SimpleAdapter adapter = new SimpleAdapter(
                    this, arrayList, android.R.layout.simple_spinner_dropdown_item,
                    new String[]{"kategori"}, new int[]{android.R.id.text1});
            spinnerkat.setAdapter(adapter);
            // matches("") is true only for the empty string, so preselection runs only for a
            // non-empty stored id.
            if(kategoriselected != null && !kategoriselected.matches(""))
            {
                SetSpinnerSelection(spinnerkat,arrayList,kategoriselected);
            }
            // Position i indexes arrayList directly and the id is stored as a string; this fires
            // for user choices and for the selection the spinner reports after it is laid out, and
            // it sets the idkategori value that save uses.
            spinnerkat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    HashMap<String, Object> item=(HashMap<String, Object>) arrayList.get(i);
                    String txt = String.valueOf(item.get("id"));
                    idkategori = txt;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            addKategoriButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupaddkategori();

                }
            });
            // Opens the barcode screen with plain startActivity, so no result comes back to this
            // activity.
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentt = new Intent(EditBahanActivity.this, ScanEditBarcodeActivity.class);
                    startActivity(intentt);
                }
            });
            buttonCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When camera permission is denied this tap only requests it with code 100;
                    // the capture starts on a later tap once permission has been granted.
                    if (ContextCompat.checkSelfPermission(EditBahanActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_DENIED)
                        ActivityCompat
                                .requestPermissions(
                                        EditBahanActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        100);
                    else {
                        try {
                            // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail
                            // in the "data" extra, which onActivityResult reads for
                            // CAMERA_REQUEST.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, CAMERA_REQUEST);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            buttonChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery pick is gated on WRITE_EXTERNAL_STORAGE; as with the camera, a
                    // denied state only triggers the request.
                    if (ContextCompat.checkSelfPermission(EditBahanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED)
                        ActivityCompat
                                .requestPermissions(
                                        EditBahanActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        100);
                    else {
                        try {

                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, PICK_IMAGE_REQUEST);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Tapping the preview image behaves exactly like the choose button.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(EditBahanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED)
                        ActivityCompat
                                .requestPermissions(
                                        EditBahanActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        100);
                    else {
                        try {

                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, PICK_IMAGE_REQUEST);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the form and shows the progress view before the database write.
                    showProgress(true);
                    imageChoosen = (ImageView) findViewById(R.id.imageViewProduk);
                    String namaproduktext = namaproduk.getText().toString();
                    String satuanproduktext = satuanproduk.getText().toString();
                    String kodeproduktext = kodeproduk.getText().toString();
                    // Stays empty unless a new image was chosen and its drawable yields a bitmap.
                    byte[] dataImages = new byte[0];
                    // The BitmapDrawable cast holds here because updateimage is 1 only after
                    // setImageBitmap has put a bitmap into this preview.
                    if(updateimage==1)
                    {
                        if (imageChoosen.getDrawable() != null) {
                            Bitmap bitmap = ((BitmapDrawable) imageChoosen.getDrawable())
                                    .getBitmap();
                            if (bitmap != null) {
                                dataImages = getBytes(bitmap);
                            }

                        }
                    }


                    // The flag decides whether the stored image is replaced; with updateimage 0
                    // the existing blob is not touched.
                    if(updateimage==1)
                    {
                        db.updateBahan(idbahan,idkategori, namaproduktext, satuanproduktext,kodeproduktext, 0, 1, dataImages);
                    }
                    else
                    {
                        db.updateBahannoimage(idbahan,idkategori, namaproduktext, satuanproduktext,kodeproduktext, 0);
                    }
                    // No result intent is attached; the caller only learns that the edit finished
                    // with RESULT_OK.
                    setResult(RESULT_OK, null);
                    finish();

                }
            });

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same preview view that onCreate filled; both result branches draw into it.
        ImageView imagePreview = (ImageView) findViewById(R.id.imageViewProduk);
        //Detects request codes
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {

                Uri uri = data.getData();
                // Reads the MediaStore orientation column for the picked URI; orientation stays -1
                // if the cursor is null or empty, which later skips rotation.
                String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                Cursor cur = getContentResolver().query(uri,
                        orientationColumn, null, null, null);
                int orientation = -1;
                if (cur != null && cur.moveToFirst()) {
                    orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                }
                if (cur != null) cur.close();
                InputStream imageStream = getContentResolver().openInputStream(uri);
                Bitmap bitmap;
                // The stream is decoded through Utils.decodeSampledBitmapFromStream with 400 by
                // 400 as the requested size.
                bitmap = Utils.decodeSampledBitmapFromStream(imageStream, 400,400);
                // Rotation happens only for positive degrees: with 90, a 300x400 bitmap becomes
                // 400x300. If createBitmap throws, the unrotated bitmap is kept.
                if (orientation>0) {
                    try {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);

                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                imagePreview.setImageBitmap(bitmap);
                updateimage = 1;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.gagal_memilih_gambar, Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            // The camera result carries a Bitmap in the "data" extra, which is shown without
            // rotation or resizing until save calls getBytes.
            Bitmap bp = (Bitmap) data.getExtras().get("data");
            imagePreview.setImageBitmap(bp);
            updateimage = 1;
        }

    }
    /**
     * Returns an empty array for a null bitmap; otherwise the bitmap is scaled to 400 by 400 and
     * compressed as JPEG at quality 100.
     */
    public byte[] getBytes(Bitmap bitmap) {
        byte[] imageBytes = new byte[0];
        if (bitmap != null) {
            bitmap = getResizedBitmap(bitmap, 400);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();

        }

        return imageBytes;
    }

    /**
     * Scales to a square of newHeight on each side regardless of the source shape, so 1200x800
     * becomes 400x400 and the aspect ratio is not kept.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newHeight, newHeight, true);
        return resizedBitmap;


    }

    /**
     * Shows a dialog to add a category. An empty name sets an error and keeps the dialog open.
     * Otherwise the category is stored with addKategoriBahan and the activity restarts with its
     * own intent, which reloads the spinner and also reloads the fields from the database,
     * dropping any unsaved edits.
     */
    public void popupaddkategori()
    {
        final Dialog dialog = new Dialog(EditBahanActivity.this);
        View view = getLayoutInflater().inflate(R.layout.insert_kategori,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog cancels it without saving.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);


        Window window = dialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText ekategori = (EditText)dialog.findViewById(R.id.editKategori);
        final EditText eketerangan = (EditText)dialog.findViewById(R.id.editKeterangan);
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.btnCancel);
        CardView addButton  = (CardView) dialog.findViewById(R.id.addKategori);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }

        });
        addButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String mykategori = ekategori.getText().toString();
                String myketerangan = eketerangan.getText().toString();

                if (mykategori.matches("")) {
                    ekategori.setError(getString(R.string.harus_diisi));
                }
                else
                {

                    db.addKategoriBahan(mykategori, myketerangan,0);
                    dialog.dismiss();
                    finish();
                    startActivity(getIntent());

                }


            }

        });
        dialog.show();

    }


    /**
     * Uses data only for its size and reads items from arrayList, which is the same list at the
     * one call in onCreate. Each id is compared with kategoriselected through String.matches, a
     * full regular-expression match, and a match selects that index. idkategori ends holding the
     * id of the last item visited.
     */
    public void SetSpinnerSelection(Spinner spinner, List<Map<String, Object>> data,String selecteditem)
    {
        for(int i=0; i < data.size(); i++)
        {
            HashMap<String, Object> item=(HashMap<String, Object>) arrayList.get(i);
            String txt = String.valueOf(item.get("id"));
            idkategori = txt;
            if (txt.matches(kategoriselected)) {
                spinner.setSelection(i);
            }
        }

    }
    /**
     * On API level 13 and above, each view's visibility is set at once and set again when its fade
     * ends, while alpha animates between 0 and 1, so show=true hides the form and save button and
     * reveals the progress view.
     */
    private void showProgress(final boolean show) {
// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
// for very easy animations. If available, use these APIs to fade-in
// the progress spinner.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // The three views are looked up on each call inside this branch before their
            // visibility is changed.
            mLoginFormView = findViewById(R.id.form_addproduk);
            mProgressView = findViewById(R.id.addproduk_progress);
            mActionView = findViewById(R.id.editProdukBtn);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
            mActionView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
// The ViewPropertyAnimator APIs are not available, so simply show
// and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);

            mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
