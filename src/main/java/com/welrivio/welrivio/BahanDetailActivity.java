/*
 * Shows one bahan, whose id arrives in the "idbahan" extra, and lets the user delete it, edit it
 * or open its inventory detail. loadNames reads the row through DatabaseHelper and fills the
 * views. It runs again whenever an edit or inventory screen started from here returns RESULT_OK.
 * It also hides the inventory card when any cashier on an active shift has a zero ainventory
 * value. Deleting and pressing back both finish with RESULT_OK for the screen that started this
 * one.
 */
package com.welrivio.welrivio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;

public class BahanDetailActivity extends AppCompatActivity {
    private DatabaseHelper db;
    /**
     * Set only from the extras in onCreate; it stays 0 when the activity starts without extras,
     * and loadNames is then not run.
     */
    private int idbahan;
    /**
     * The same code is used for both child screens; onActivityResult does not tell them apart.
     */
    static final int REQUEST_CODE= 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahan_detail);
        db = DatabaseHelper.getInstance(BahanDetailActivity.this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The extra is read as an Object and unboxed, so the caller must put it as an int.
            idbahan  = (int) extras.get("idbahan");
            loadNames();
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the edit or inventory screen reloads the views, so changes show
        // without restarting this screen.
        if(resultCode == RESULT_OK) {
            loadNames();
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes with RESULT_OK even when nothing was changed here.
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Can run more than once. Each run re-reads the database, resets texts and visibilities, and
     * replaces the click listeners rather than adding more, since setOnClickListener keeps only
     * the last listener.
     */
    public void loadNames(){

        ImageView imageView = findViewById(R.id.imageproduk);
        TextView txtnamaproduk = findViewById(R.id.txtnamaproduk);
        TextView txtkategoriproduk = findViewById(R.id.txtkategoriproduk);
        TextView txtstockproduk = findViewById(R.id.stockproduk);
        TextView txtkodeproduk = findViewById(R.id.kodeproduk);
        TextView txtsatuanproduk = findViewById(R.id.satuanproduk);
        ImageButton txthapus = findViewById(R.id.texthapus);
        ImageButton textedit = findViewById(R.id.textedit);
        CardView cardViewInventori = findViewById(R.id.cardinventory);

        Cursor queadmin = db.getAktifShift();
        try
        {
            // Goes through every active shift row and looks up its cashier; if any of them has
            // ainventory 0, the inventory card is hidden, and nothing in this method makes it
            // visible again. Exceptions while reading are dropped, and the finally blocks close
            // both cursors either way.
            if (queadmin.moveToFirst()) {
                do {
                    int idkasirAdmin = queadmin.getInt(queadmin.getColumnIndex("kasirid"));
                    Cursor quekasir = db.getSatuKasir(idkasirAdmin);
                    try {
                        if (quekasir.moveToFirst()) {
                            int akseskasir = quekasir.getInt(quekasir.getColumnIndex("ainventory"));
                            if(akseskasir == 0){
                                cardViewInventori.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (quekasir != null) quekasir.close();
                    }
                } while (queadmin.moveToNext());
            }
        }
        catch (Exception ignored) {
        } finally {
            if (queadmin != null) queadmin.close();
        }

        Cursor cursorbahan = db.getBahan(idbahan);
        // Only the first row of the bahan cursor is used; if there is none, the views and
        // listeners are left as they are.
        if (cursorbahan != null && cursorbahan.moveToFirst()) {
            String nama = cursorbahan.getString(cursorbahan.getColumnIndex("nama"));
            String satuan = cursorbahan.getString(cursorbahan.getColumnIndex("satuan"));
            String kode = cursorbahan.getString(cursorbahan.getColumnIndex("kode"));
            int idkategori = cursorbahan.getInt(cursorbahan.getColumnIndex("kategoriid"));
            Cursor cursorsatukategori = db.getSatuKategoriBahan(idkategori);
            // A category id with no matching row hides the category label.
            if (cursorsatukategori.moveToFirst()){
                String lblkategori = cursorsatukategori.getString(cursorsatukategori.getColumnIndex("kategori"));
                txtkategoriproduk.setText(lblkategori);
                txtkategoriproduk.setVisibility(View.VISIBLE);
            }else{
                txtkategoriproduk.setVisibility(View.GONE);
            }
            cursorsatukategori.close();
            txtnamaproduk.setText(nama);
            txtsatuanproduk.setText(satuan);
            // matches("") is true only for an empty code, which hides the code view.
            if(!kode.matches("")){
                txtkodeproduk.setText(kode);
                txtkodeproduk.setVisibility(View.VISIBLE);
            }else{
                txtkodeproduk.setVisibility(View.GONE);
            }
            double stock = cursorbahan.getDouble(cursorbahan.getColumnIndex("stock"));
            // Zero or negative stock hides the stock view; for example, 0.0 shows nothing while
            // 3.0 shows "3.0".
            if(stock > 0) {
                txtstockproduk.setText(String.valueOf(stock));
                txtstockproduk.setVisibility(View.VISIBLE);
            }else{
                txtstockproduk.setVisibility(View.GONE);
            }

            byte[] image =  cursorbahan.getBlob(cursorbahan.getColumnIndex("image"));

            // An empty blob shows the gradient drawable instead of a picture, and a decode that
            // throws falls back to the same drawable.
            if (image.length != 0) {
                try {
                    ByteArrayInputStream imageStream = null;
                    imageStream = new ByteArrayInputStream(image);
                    Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                    //menampilkan image
                    imageView.setImageBitmap(theImage);

                } catch (Exception e) {
                    e.printStackTrace();
                    imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                }
            }else{
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_background));
            }
            txthapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = AskOption(idbahan);
                    dialog.show();
                    // getButton returns the buttons only once the dialog has been shown, so the
                    // colors are set after show().
                    Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    buttonPositive.setTextColor(ContextCompat.getColor(BahanDetailActivity.this, R.color.colorPrimary));
                    Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonNegative.setTextColor(ContextCompat.getColor(BahanDetailActivity.this, R.color.colorPrimary));
                }
            });
            textedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent editbahan = new Intent(getApplicationContext(), EditBahanActivity.class);
                    editbahan.putExtra("idbahan",idbahan);
                    // Started for a result so that a save there comes back through
                    // onActivityResult and reloads this screen.
                    startActivityForResult(editbahan,REQUEST_CODE);
                }
            });
            cardViewInventori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inventoridetail = new Intent(BahanDetailActivity.this, InventoryDetailActivity.class);
                    // Passes idproduk 0 along with this bahan's id.
                    inventoridetail.putExtra("idproduk",0);
                    inventoridetail.putExtra("idbahan",idbahan);
                    startActivityForResult(inventoridetail,REQUEST_CODE);
                }
            });
        }
        if (cursorbahan != null) cursorbahan.close();

    }

    /**
     * Builds, but does not show, the delete confirmation; the click handler shows it and colors
     * its buttons.
     */
    private AlertDialog AskOption(int idbahan)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(BahanDetailActivity.this)
                .setTitle(getString(R.string.hapus))
                .setMessage(getString(R.string.mau_menghapus_produk_ini))
                .setPositiveButton(getString(R.string.hapus), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes the row, reports RESULT_OK and finishes, so the list screen that
                        // opened this one reloads.
                        db.hapusBahan(idbahan);
                        setResult(RESULT_OK, null);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.batal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }
}
