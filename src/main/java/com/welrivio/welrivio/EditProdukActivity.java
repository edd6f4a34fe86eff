/*
 * Edits one locally stored product, chosen by the integer "idproduk" extra. It fills the form and
 * a category spinner from the local database, lets the user replace the picture from the gallery
 * or the camera, and posts the edited fields to a remote endpoint. When the reply parses or the
 * request fails, the fields are written back to the local row with a synced or not-synced status,
 * and the screen finishes with RESULT_OK. Fields carry state between steps: cid and
 * kategoriselected come from the loaded row, idkategori is set by the spinner listener, and
 * updateimage marks that a new picture must be stored. A category can also be created in a dialog;
 * it is saved locally, posted to a second endpoint, and preselected in the reloaded spinner.
 */
package com.welrivio.welrivio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.util.Base64;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view binding and listener is set up only when the launching intent carries extras; without
 * them the screen shows its layout and nothing responds.
 */
public class EditProdukActivity extends AppCompatActivity {

    public EditText namaproduk, hargaproduk, hppproduk;
    /**
     * Declared static, so this field holds the code field of whichever instance last ran onCreate
     * with extras, not only this one.
     */
    public static EditText kodeproduk;
    /**
     * Local category id read from the loaded row; loadKategori uses it for preselection when it is
     * given an empty id.
     */
    public String kategoriselected;
    /**
     * Local row id taken from the extras; every local update in this class is keyed by it.
     */
    public int idproduk;
    public Spinner spinnerkat;
    /**
     * Rows backing the spinner, rebuilt on each loadKategori call; index 0 is always the synthetic
     * entry with id 0, and a spinner position indexes straight into this list.
     */
    List<Map<String,Object>> arrayList = new ArrayList<>();
    /**
     * Local id of the selected category as a string; "0" or empty means no category and is sent to
     * the server as 0.
     */
    public String idkategori = "0";
    /**
     * Server id of the loaded product; it is sent as "cid", and when it is empty the id returned
     * by the server is stored locally.
     */
    public String cid;
    ImageView imageView, imageChoosen;
    ImageButton buttonChoose, buttonCamera;
    CardView buttonSave;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    int PICK_IMAGE_REQUEST = 1;
    int CAMERA_REQUEST = 2;
    /**
     * Stays 0 until a picture is picked or captured, then 1; at save time this chooses between
     * encoding the image and the update methods that leave the stored image alone.
     */
    int updateimage = 0;
    /**
     * Status values written to the local row: 1 only when the server answered with error false, 0
     * when it flagged an error or the request failed.
     */
    public static final int NAME_SYNCED_WITH_SERVER = 1;
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    private DatabaseHelper db;

    // Views toggled by showProgress
    private View mProgressView;
    private View mLoginFormView;
    private View mActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_produk);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            namaproduk = (EditText) findViewById(R.id.editTextName);
            hargaproduk = (EditText) findViewById(R.id.editTextHarga);
            hppproduk = (EditText) findViewById(R.id.editTextHpp);
            kodeproduk = (EditText) findViewById(R.id.editTextKode);
            spinnerkat = (Spinner) findViewById(R.id.spinnerkat);
            imageView = (ImageView) findViewById(R.id.imageViewProduk);
            buttonChoose = (ImageButton) findViewById(R.id.buttonChoose);
            buttonCamera = (ImageButton) findViewById(R.id.buttonCamera);
            ImageButton imbtn = (ImageButton) findViewById(R.id.addkategori);
            ImageButton imbtn2 = (ImageButton) findViewById(R.id.scanbarcode);
            buttonSave = (CardView) findViewById(R.id.editProdukBtn);

            // The extra is read as Object and cast to int, so it must be an Integer stored under
            // "idproduk"; a missing value fails on unboxing.
            idproduk = (int) b.get("idproduk");
            String nama = null;
            String harga = null;
            String hpp = null;
            String kode = null;

            // Only the first row of the lookup is read; if there is none, the form stays empty and
            // the string fields keep their initial values.
            Cursor cursor = db.getName(idproduk);
            if (cursor.moveToFirst()) {
                cid = cursor.getString(cursor.getColumnIndex("idcloud"));
                nama = cursor.getString(cursor.getColumnIndex("nama"));
                harga = cursor.getString(cursor.getColumnIndex("harga"));
                hpp = cursor.getString(cursor.getColumnIndex("hpp"));
                kategoriselected = cursor.getString(cursor.getColumnIndex("kategoriid"));
                kode = cursor.getString(cursor.getColumnIndex("kode"));

                // A null blob makes the stream constructor throw, which is caught here so the
                // layout's default picture stays; bytes BitmapFactory cannot decode yield null,
                // which clears the view.
                try {
                    byte[] photo = cursor.getBlob(cursor.getColumnIndex("image"));
                    InputStream inputStream = new ByteArrayInputStream(photo);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageView.setImageBitmap(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                namaproduk.setText(nama);
                hargaproduk.setText(harga);
                hppproduk.setText(hpp);
                kodeproduk.setText(kode);
            }
            cursor.close();

            // The empty argument makes loadKategori preselect kategoriselected, so this call must
            // come after the cursor read above.
            loadKategori("");

            imbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupaddkategori();
                }
            });

            // The scan screen is started without a request code, so nothing comes back through
            // onActivityResult from it.
            imbtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(EditProdukActivity.this, ScanEditBarcodeActivity.class);
                    startActivity(i);
                }
            });

            buttonCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When permission is missing, the request is made with code 100 and no capture
                    // starts; the user has to tap again after granting.
                    if(ContextCompat.checkSelfPermission(EditProdukActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                    {
                        ActivityCompat.requestPermissions(EditProdukActivity.this,new String[]{Manifest.permission.CAMERA},100);
                    }
                    else {
                        try {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        }catch (SecurityException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

            buttonChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery pick is gated on WRITE_EXTERNAL_STORAGE, using the same request
                    // code 100 as the camera request.
                    if(ContextCompat.checkSelfPermission(EditProdukActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    {
                        ActivityCompat.requestPermissions(EditProdukActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                    }
                    else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Start the Intent
                            startActivityForResult(intent, PICK_IMAGE_REQUEST);
                        }catch (SecurityException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Tapping the picture behaves exactly like the choose button.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ContextCompat.checkSelfPermission(EditProdukActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    {
                        ActivityCompat.requestPermissions(EditProdukActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                    }
                    else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Start the Intent
                            startActivityForResult(intent, PICK_IMAGE_REQUEST);
                        }catch (SecurityException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress is shown first so the form and save button are hidden while the
                    // request is pending; normally the screen finishes afterwards instead of
                    // hiding it again.
                    showProgress(true);
                    saveNameToServer();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This looks up the same view as the field of the same name; results are drawn into it.
        ImageView imageView = (ImageView) findViewById(R.id.imageViewProduk);
        // The gallery branch needs a content URI in the result; a cancelled pick or an empty
        // result is ignored.
        if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null){
            try {
                Uri selectedImage = data.getData();
                String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                // Reads the stored rotation for the picked image; if the provider returns no row,
                // orientation stays -1 and the bitmap is used as decoded.
                Cursor cur = getContentResolver().query(selectedImage, orientationColumn, null, null, null);
                int orientation = -1;
                if (cur != null && cur.moveToFirst()) {
                    orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                }
                if (cur != null) cur.close();

                InputStream imageStream = getContentResolver().openInputStream(data.getData());
                // Decoding goes through Utils with 400 by 400 passed as the requested size, and
                // the stream is closed right after.
                Bitmap bitmap = Utils.decodeSampledBitmapFromStream(imageStream, 400, 400);
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a positive angle rotates; for 90, a 300 by 400 bitmap becomes a new 400 by
                // 300 one. If the rotation throws, the unrotated bitmap is kept.
                if(orientation>0) {
                    try {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                imageView.setImageBitmap(bitmap);
                // The flag is set after the view is updated, because saving encodes whatever
                // drawable the view holds at that moment.
                updateimage = 1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Only a FileNotFoundException from opening the URI reaches this toast; other
                // failures propagate.
                Toast.makeText(EditProdukActivity.this, R.string.gagal_memilih_gambar, Toast.LENGTH_LONG).show();
            }
        }
        // With no output URI in the capture intent, the camera returns a small bitmap in the
        // "data" extra, and that is shown and later saved.
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null){
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(photo);
            updateimage = 1;
        }
    }

    /**
     * Rebuilds the spinner from the database on every call, so a category added in the dialog
     * appears. A non-empty katid is preselected; otherwise kategoriselected is, when it is
     * non-empty.
     */
    private void loadKategori(String katid) {
        arrayList.clear();
        Map<String,Object> mapUn = new HashMap<>();
        // The synthetic row stores id as Integer 0, while database rows store it as a String; the
        // String.valueOf calls in SetSpinnerSelection and the listener make both compare as text,
        // for example "0".
        mapUn.put("id", 0);
        mapUn.put("kategori", "Tanpa kategori");
        mapUn.put("keterangan", "");
        arrayList.add(mapUn);

        Cursor cursor = db.getKategori();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String,Object> mapJml = new HashMap<>();
                mapJml.put("id", cursor.getString(cursor.getColumnIndex("id")));
                mapJml.put("kategori", cursor.getString(cursor.getColumnIndex("kategori")));
                mapJml.put("keterangan", cursor.getInt(cursor.getColumnIndex("keterangan")));
                arrayList.add(mapJml);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // Only the "kategori" value of each map is shown, in the platform's text1 view.
        SimpleAdapter adapter = new SimpleAdapter(this, arrayList, android.R.layout.simple_spinner_dropdown_item, new String[]{"kategori"}, new int[]{android.R.id.text1});
        spinnerkat.setAdapter(adapter);
        // matches("") is true only for the empty string, since the empty regex matches nothing
        // else.
        if(!katid.matches("")){
            SetSpinnerSelection(spinnerkat, arrayList, katid);
        }else{
            if(!kategoriselected.matches("")){
                SetSpinnerSelection(spinnerkat, arrayList, kategoriselected);
            }
        }
        // Android also reports the initial selection to this listener, which is how idkategori
        // picks up the preselected category without a user tap.
        spinnerkat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because every row in arrayList is built as a HashMap.
                HashMap<String,Object> obj = (HashMap<String,Object>)arrayList.get(position);
                idkategori = String.valueOf(obj.get("id"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Produces the bytes stored locally: the bitmap is scaled to 400 by 400 and written as JPEG at
     * quality 100. Null gives an empty array.
     */
    public byte[] getBytes(Bitmap bitmap) {
        if(bitmap!=null) {
            Bitmap b1 = getResizedBitmap(bitmap, 400);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] fileBytes = stream.toByteArray();
            return fileBytes;
        }else{
            byte[] a = {};
            return a;
        }
    }

    /**
     * Scales to newSize by newSize whatever the original shape; for example, 800 by 600 becomes
     * 400 by 400.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, newSize, newSize, true);
        return bitmap;
    }

    /**
     * Same scaling and JPEG step as getBytes, then Base64 with DEFAULT flags, which wraps lines
     * every 76 characters; this string is sent to the server as "image".
     */
    public String getStringImage(Bitmap bmp) {
        Bitmap b1 = getResizedBitmap(bmp, 400);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] imageBytes = stream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Date only, with no time part, formatted with Locale.US so the digits are ASCII whatever the
     * device locale.
     */
    private String getLastUpdate(){
        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String LastUpdate =  sdf.format(dateNow);
        return LastUpdate;
    }

    /**
     * Collects the form values, resolves the store id and the category's server id, encodes the
     * image only if one was picked, then posts. Both response paths and the error path end in a
     * local write that finishes the activity, except when the reply is not valid JSON.
     */
    private void saveNameToServer() {
        final String nama = namaproduk.getText().toString().trim();
        final String kode = kodeproduk.getText().toString().trim();

        String hh = hargaproduk.getText().toString();
        int harga = 0;
        // An empty or non-integer entry becomes 0; "12.5", "1,000" or anything beyond int range
        // all parse to 0.
        if(!hh.equals("")){
            try {
                harga = Integer.parseInt(hh);
            } catch (NumberFormatException e) {
                harga = 0;
            }
        }else{
            harga = 0;
        }
        // Same parsing rule as above, applied to the second numeric field.
        String hk = hppproduk.getText().toString();
        int hpp = 0;
        if(!hk.equals("")){
            try {
                hpp = Integer.parseInt(hk);
            } catch (NumberFormatException e) {
                hpp = 0;
            }
        }else{
            hpp = 0;
        }

        String imagestring = "";
        byte[] imagedata = {};
        imageChoosen = (ImageView) findViewById(R.id.imageViewProduk);
        String tokoID = "";
        // If several setting rows exist, the loop keeps the value from the last one.
        Cursor cs = db.getSetting("tokoid");
        if (cs != null && cs.moveToFirst()) {
            do {
                tokoID = cs.getString(cs.getColumnIndex("value"));
            } while (cs.moveToNext());
            cs.close();
        } else {
            // A missing store id is the only path that hides the progress view again, and the
            // screen stays open with nothing sent or saved.
            if (cs != null) cs.close();
            // Without a store id nothing is sent
            showProgress(false);
            return;
        }
        final String finalTokoID = tokoID;

        int hargas = harga;
        int hpps = hpp;
        int cloudkategori = 0;

        if(idkategori.matches("0") || idkategori.matches("")){
            cloudkategori = 0;
        }else{
            // Maps the local category id to its server id for the request. A category marked
            // status 1 but still without a server id is reset to status 0 so it counts as
            // unsynced; its id is then sent as 0.
            Cursor cursor = db.getSatuKategori(Integer.parseInt(idkategori));
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        cloudkategori = cursor.getInt(cursor.getColumnIndex("idcloud"));
                        int stt = cursor.getInt(cursor.getColumnIndex("status"));
                        if(stt == 1 && cloudkategori == 0){
                            db.updateKategoriStatus(id, 0);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        final String lastupdate = getLastUpdate();

        // Without a new picture, an empty byte array is kept for local storage and an empty string
        // is sent as the image.
        if(updateimage==1) {
            if (imageChoosen.getDrawable() != null) {
                // Encode the chosen image
                Bitmap bitmap = ((BitmapDrawable) imageChoosen.getDrawable()).getBitmap();
                if (bitmap != null) {
                    // The image is encoded twice: raw JPEG bytes for the local row and Base64 text
                    // for the request.
                    imagedata = getBytes(bitmap);
                    imagestring = getStringImage(bitmap);
                }
            }
        } else {
            imagedata = new byte[0];
        }


        // Final copies let the anonymous listener and getParams below capture these values.
        final int finalhpp = hpps;
        final int finalharga = hargas;
        final int finalcloudkategori = cloudkategori;
        final byte[] finalImagedata = imagedata;
        final String finalImages = imagestring;

        // The body is form-encoded from getParams; the reply is expected to be JSON with a boolean
        // "error" and, on success, a "cid" string.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/appsync/updproduk69.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject r = new JSONObject(response);
                            if(!r.getBoolean("error")){
                                String c = r.getString("cid");
                                // An empty cid means the product had no server id yet, so the id
                                // the server returned is saved with the row.
                                if(cid.matches("")) {
                                    saveNameToLocalStorageCID(c, idproduk, idkategori, nama, finalharga, finalhpp, kode, "", lastupdate, NAME_SYNCED_WITH_SERVER, finalImagedata);
                                }else{
                                    saveNameToLocalStorage(idproduk, idkategori, nama, finalharga, finalhpp, kode, "", lastupdate, NAME_SYNCED_WITH_SERVER, finalImagedata);
                                }
                            }else{
                                // The server flagged an error, so the edit is still saved locally
                                // but marked not synced.
                                saveNameToLocalStorage(idproduk, idkategori, nama, finalharga, finalhpp, kode, "", lastupdate, NAME_NOT_SYNCED_WITH_SERVER, finalImagedata);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or HTTP failure also saves the edit locally as not synced and
                        // closes the screen.
                        saveNameToLocalStorage(idproduk, idkategori, nama, finalharga, finalhpp, kode, "", lastupdate, NAME_NOT_SYNCED_WITH_SERVER, finalImagedata);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", cid);
                params.put("nama", nama);
                params.put("idtoko", finalTokoID);
                params.put("harga", String.valueOf(finalharga));
                params.put("hpp", String.valueOf(finalhpp));
                params.put("kode", kode);
                params.put("discount", "");
                params.put("kategoriid", String.valueOf(finalcloudkategori));
                params.put("lastupdate", lastupdate);
                params.put("image", finalImages);
                return params;
            }
        };

        // Timeout 0, retry count -1 and no backoff: after the first failed attempt, Volley's retry
        // check fails and no retry follows.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Parses the server id string as an int and stores it with the edit. The image variant runs
     * only when a new picture was picked, so an unchanged image is not overwritten with empty
     * bytes.
     */
    private void saveNameToLocalStorageCID(String cid, int idproduk, String idkategori, String nama, int farga, int fpp, String kode, String diskon, String lastupdate, int status, byte[] barray) {
        if(updateimage==1) {
            db.updateProdukCID(Integer.parseInt(cid), idproduk, idkategori, nama, farga, fpp, kode, diskon, lastupdate, status, 1, barray);
        }else{
            db.updateProdukCIDnoimage(Integer.parseInt(cid), idproduk, idkategori, nama, farga, fpp, kode, diskon, lastupdate, status);
        }
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Same as saveNameToLocalStorageCID but leaves the stored server id untouched; both signal
     * RESULT_OK to the caller and close the screen.
     */
    private void saveNameToLocalStorage(int idproduk, String idkategori, String nama, int farga, int fpp, String kode, String diskon, String lastupdate, int status, byte[] barray) {
        if(updateimage==1) {
            db.updateProduk(idproduk, idkategori, nama, farga, fpp, kode, diskon, lastupdate, status, 1, barray);
        }else{
            db.updateProduknoimage(idproduk, idkategori, nama, farga, fpp, kode, diskon, lastupdate, status);
        }
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Selects the position whose id text matches input. The input is used as a regex, but numeric
     * ids match only equal strings, so "12" selects "12" and not "112". If several rows match, the
     * last one wins.
     */
    public void SetSpinnerSelection(Spinner spinner, List<Map<String,Object>> list_data, String input){

        for(int i = 0; i < list_data.size(); i++)
        {
            HashMap<String,Object> obj = (HashMap<String,Object>)arrayList.get(i);
            if(String.valueOf(obj.get("id")).matches(input))
            {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Shows a title-less, transparent-backed dialog for creating a category; tapping outside or
     * the cancel button dismisses it without saving.
     */
    public void popupaddkategori(){
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.insert_kategori,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText ekategori, eketerangan;
        ekategori = (EditText) view.findViewById(R.id.editKategori);
        eketerangan = (EditText) view.findViewById(R.id.editKeterangan);
        ImageButton ibbatal = (ImageButton) view.findViewById(R.id.btnCancel);
        CardView simpan = (CardView) view.findViewById(R.id.addKategori);

        ibbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String lastupdate = getLastUpdate();
                String k = ekategori.getText().toString();
                String ke = eketerangan.getText().toString();
                // An empty name shows the error on the field and keeps the dialog open.
                if(k.matches("")){
                    ekategori.setError(getString(R.string.harus_diisi));
                }else{
                    // The local insert comes first, with status 0, so its row id exists to send to
                    // the server and to preselect. The post is asynchronous, so the spinner
                    // reloads before any reply arrives.
                    long id = db.addKategori(k, ke, lastupdate, 0);
                    saveKategoriToServer(id, k, ke, lastupdate);
                    loadKategori(String.valueOf(id));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts a newly added category with the stored uid (empty if no setting exists) and the store
     * id; without a store id it returns before sending, and the category stays unsynced locally.
     */
    private void saveKategoriToServer(final long katid, final String kategori, final String keterangan, String lastupdate) {
        final String uid;
        String up = "";
        Cursor cursorz = db.getSetting("uid");
        if (cursorz != null && cursorz.moveToFirst()) {
            do {
                up = cursorz.getString(cursorz.getColumnIndex("value"));
            } while (cursorz.moveToNext());
        }
        if (cursorz != null) cursorz.close();
        uid = up;

        String tokoID = "";
        Cursor cs = db.getSetting("tokoid");
        if (cs != null && cs.moveToFirst()) {
            do {
                tokoID = cs.getString(cs.getColumnIndex("value"));
            } while (cs.moveToNext());
            cs.close();
        } else {
            if (cs != null) cs.close();
            // Without a store id nothing is sent
            return;
        }
        final String finalTokoID = tokoID;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/addkategori69.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject r = new JSONObject(response);
                            // On success, a non-empty "kid" is stored as the category's server id
                            // and the row is marked synced; a server-flagged error leaves status
                            // 0.
                            if(!r.getBoolean("error")){
                                String c = r.getString("kid");
                                if(!c.matches(""))db.updateKategoriCid((int) katid, Integer.parseInt(c));
                                db.updateKategoriStatus((int) katid, NAME_SYNCED_WITH_SERVER);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored, so the category keeps status 0 and only its local id
                    // is known.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", uid);
                params.put("idtoko", finalTokoID);
                params.put("katid", String.valueOf(katid));
                params.put("kategori", kategori);
                params.put("keterangan", keterangan);
                params.put("lastupdate", lastupdate);
                return params;
            }
        };

        // Same single-attempt policy as the product request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * show=true hides the form and the save button and reveals the progress view; false does the
     * reverse. Visibility is set at once, alpha is animated, and each animation end reapplies
     * visibility in case it changed during the fade.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mLoginFormView = findViewById(R.id.form_addproduk);
            mProgressView = findViewById(R.id.addproduk_progress);
            mActionView = findViewById(R.id.editProdukBtn);

            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
            mActionView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mActionView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
