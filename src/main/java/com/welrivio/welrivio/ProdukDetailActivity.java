/*
 * Shows one product's detail screen, backed by the local database helper. It displays the
 * product's name, code, category, price, hpp, discount, stock and image, plus a list of
 * per-customer prices and a list of dated discounts. onCreate reads the product id from the
 * launching intent into a static field. loadNames then fills the header, calls loadharga and
 * loaddiskon, and wires the buttons; it runs again whenever a child screen returns RESULT_OK. The
 * add and edit dialogs write through the helper and then call loadharga or loaddiskon, which clear
 * and rebuild their backing lists, reattach a SimpleAdapter and resize the ListView to fit every
 * row.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finishes with RESULT_OK on back, on the up arrow and after a product delete, so the calling
 * screen gets that result on each of these exit paths.
 */
public class ProdukDetailActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this screen and outlives it. onCreate
     * overwrites it, and every query, save, delete and child intent in this class reads it rather
     * than a per-instance copy.
     */
    public static int idproduk;
    private DatabaseHelper db;
    /**
     * Customer chosen in the add-price spinner. It is written by that spinner's selection listener
     * and read when that dialog saves. popupeditharga takes a final parameter with the same name,
     * which hides this field inside that method.
     */
    public int idpelanggan;
    /**
     * Used for both the edit screen and the inventory screen. onActivityResult does not check it
     * and reloads on any RESULT_OK.
     */
    static final int REQUEST_CODE = 1;
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * Rows of the price list in adapter order. Each map holds id, harga (the raw int), hargarupiah
     * (the formatted text), idpelanggan and pelanggan, and the click handler reads its row from
     * here by position.
     */
    List<Map<String, Object>> arrayListHarga = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the discount list in adapter order. Each map holds either diskonpersen or diskonnom,
     * never both, and the click handler relies on that to tell the edit dialog which type the row
     * is.
     */
    List<Map<String, Object>> arrayListDiskon = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produk_detail);

        // Shared helper instance; every read and write in this class goes through it.
        db = DatabaseHelper.getInstance(this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Without extras nothing is loaded: the static id keeps whatever value it already had, and
        // no button gets a listener.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // get returns an Object, so the extra has to be an Integer for this cast to unbox it.
            idproduk  = (int) extra.get("idproduk");

            loadNames();
        }
    }
    /**
     * Fills the header views from the product row, rebuilds both lists and attaches every click
     * listener. Calling it again replaces each listener rather than adding a second one, and both
     * lists are cleared before they are refilled, so a reload does not double anything.
     */
    public void loadNames() {
        ImageView imageProduk = (ImageView) findViewById(R.id.imageproduk);
        TextView txtnamaproduk = (TextView) findViewById(R.id.txtnamaproduk);
        TextView txtkategoriproduk = (TextView) findViewById(R.id.txtkategoriproduk);
        TextView txthargaproduk = (TextView) findViewById(R.id.hargaproduk);
        TextView txthppproduk = (TextView) findViewById(R.id.hppproduk);
        TextView txtdiscountproduk = (TextView) findViewById(R.id.discountproduk);
        TextView txtstockproduk = (TextView) findViewById(R.id.stockproduk);
        TextView txtkodeproduk = (TextView) findViewById(R.id.kodeproduk);
        ImageButton btnaddharga = (ImageButton) findViewById(R.id.addharga);
        ImageButton btnadddiscount = (ImageButton) findViewById(R.id.adddiscount);
        ImageButton btnhapus = (ImageButton) findViewById(R.id.texthapus);
        ImageButton btnedit = (ImageButton) findViewById(R.id.textedit);
        CardView cardinventory = (CardView) findViewById(R.id.cardinventory);

        // Every active shift row is checked. If the cashier of any of them has ainventory 0, the
        // inventory card is hidden. Nothing in this class sets the card visible again, so once
        // hidden it stays hidden for the life of this view, even across reloads.
        Cursor cursorkasir = db.getAktifShift();
        try {
            if(cursorkasir.moveToFirst()){
                do{
                    int idkasir = cursorkasir.getInt(cursorkasir.getColumnIndex("kasirid"));
                    Cursor cursorkasirdetail = db.getSatuKasir(idkasir);
                    try{
                        if(cursorkasirdetail.moveToFirst()){
                            int ainventory = cursorkasirdetail.getInt(cursorkasirdetail.getColumnIndex("ainventory"));
                            if(ainventory == 0){
                                cardinventory.setVisibility(View.GONE);
                            }
                        }

                    }catch (Exception e){

                    }finally {
                        // Closed in finally, so each per-shift cursor is released even when
                        // reading a column throws; the outer loop then moves on to the next shift.
                        if (cursorkasirdetail != null) {
                            cursorkasirdetail.close();
                        }
                    }

                }while(cursorkasir.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursorkasir != null) {
                cursorkasir.close();
            }
        }

        // Reads the product row for the static id; only the first row is used, and an empty result
        // leaves every header view as it was.
        Cursor cursor = db.getName(idproduk);
        try {
            if(cursor != null){
                if(cursor.moveToFirst()){
                    String itemnama = cursor.getString(cursor.getColumnIndex("nama"));
                    String itemkode = cursor.getString(cursor.getColumnIndex("kode"));
                    int idkategori = cursor.getInt(cursor.getColumnIndex("kategoriid"));
                    // The category lookup has its own try, so a failure there leaves the category
                    // view unchanged and the rest of the header still fills in.
                    try{
                        Cursor satukategori = db.getSatuKategori(idkategori);
                        // No matching category hides the label instead of leaving text from an
                        // earlier load.
                        if(satukategori.moveToFirst()){
                            txtkategoriproduk.setText(satukategori.getString(satukategori.getColumnIndex("kategori")));
                            txtkategoriproduk.setVisibility(View.VISIBLE);
                        }else{
                            txtkategoriproduk.setVisibility(View.GONE);
                        }
                        satukategori.close();

                    }catch (Exception e){
                    }
                    txtnamaproduk.setText(itemnama);
                    // matches("") is true only for the empty string, so any other code, even a
                    // single space, is shown. A null code throws here, and the outer catch then
                    // skips the rest of the header: price, discount, stock and image.
                    if(!itemkode.matches("")){
                        txtkodeproduk.setText(itemkode);
                        txtkodeproduk.setVisibility(View.VISIBLE);
                    }else{
                        txtkodeproduk.setVisibility(View.GONE);
                    }
                    int harga = cursor.getInt(cursor.getColumnIndex("harga"));
                    int hpp = cursor.getInt(cursor.getColumnIndex("hpp"));
                    // Both amounts are shown through Utils.toRupiahRp; the raw ints are not kept
                    // anywhere on this screen.
                    txthargaproduk.setText(Utils.toRupiahRp(harga));
                    txthppproduk.setText(Utils.toRupiahRp(hpp));
                    int discount = cursor.getInt(cursor.getColumnIndex("discount"));
                    // Only a positive discount is shown. For 15 the text is the
                    // discount_samadengan string, a space, 15 and " %". Zero or a negative value
                    // hides the line.
                    if(discount > 0){
                        txtdiscountproduk.setText(getString(R.string.discount_samadengan)+" "+discount+" %");
                        txtdiscountproduk.setVisibility(View.VISIBLE);
                    }else {
                        txtdiscountproduk.setVisibility(View.GONE);
                    }
                    int stockprod =  cursor.getInt(cursor.getColumnIndex("stock"));
                    // Stock of zero or less hides the view rather than printing 0.
                    if(stockprod > 0){
                        txtstockproduk.setText(String.valueOf(stockprod));
                        txtstockproduk.setVisibility(View.VISIBLE);
                    }else{
                        txtstockproduk.setVisibility(View.GONE);
                    }

                    // An empty blob falls back to the gradient drawable. An exception while
                    // decoding also falls back to it, after the stack trace is logged.
                    byte[] byteImage = cursor.getBlob(cursor.getColumnIndex("image"));
                    if(byteImage.length != 0){
                        try {
                            Bitmap bitmapImage = BitmapFactory.decodeStream(new ByteArrayInputStream(byteImage));
                            imageProduk.setImageBitmap(bitmapImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            imageProduk.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                        }

                    }else{
                        imageProduk.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The lists load after the header, so both are rebuilt on every loadNames call, including
        // each time a child screen returns RESULT_OK.
        loadharga();
        loaddiskon();
        // AlertDialog only creates its buttons when the dialog is shown, so getButton is called
        // after show(); calling it before would give null.
        btnhapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the static product id; the dialog's positive listener captures it as a
                // final parameter.
                AlertDialog diaBox = AskOption(idproduk);
                diaBox.show();
                Button btnP = diaBox.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnN = diaBox.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnP.setTextColor(ContextCompat.getColor(ProdukDetailActivity.this, R.color.colorPrimary));
                btnN.setTextColor(ContextCompat.getColor(ProdukDetailActivity.this, R.color.colorPrimary));
            }
        });
        // Opens the edit screen for a result. A RESULT_OK reply triggers loadNames through
        // onActivityResult.
        btnedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), EditProdukActivity.class);
                intent.putExtra("idproduk",idproduk);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        btnaddharga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupaddharga();
            }
        });
        btnadddiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupadddiskon();
            }
        });
        // Opens the inventory screen with idbahan 0 alongside the product id. As with edit, a
        // RESULT_OK reply reloads this screen.
        cardinventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProdukDetailActivity.this, InventoryDetailActivity.class);
                intent.putExtra("idproduk",idproduk);
                intent.putExtra("idbahan",0);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Rebuilds arrayListHarga from the current product's per-customer prices, one map per price
     * row, then binds it to the list and resizes the list to its full height.
     */
    public void loadharga(){
        // Cleared first, so a reload does not append copies of rows already shown.
        arrayListHarga.clear();
        ListView listhargapelanggan = (ListView) findViewById(R.id.listhargapelanggan);
        Cursor cursor = db.getHargaPelanggan(idproduk);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> listItem = new HashMap <>();
                        int harga = cursor.getInt(cursor.getColumnIndex("harga"));
                        listItem.put("id",cursor.getString(cursor.getColumnIndex("id")));
                        listItem.put("harga",harga);
                        listItem.put("hargarupiah",Utils.toRupiahRp(harga));
                        int idpelanggan = cursor.getInt(cursor.getColumnIndex("idpelanggan"));
                        listItem.put("idpelanggan",idpelanggan);
                        // Customer name lookup for each price row. If several rows come back, the
                        // last one wins. If none do, the pelanggan key is never put, and
                        // SimpleAdapter shows a blank name for that row.
                        Cursor cursorpelanggan = db.getsatuPelanggan(idpelanggan);
                        try {
                            if (cursorpelanggan != null) {
                                if (cursorpelanggan.moveToFirst()) {
                                    do {
                                        listItem.put("pelanggan",cursorpelanggan.getString(cursorpelanggan.getColumnIndex("pelanggan")));
                                    } while (cursorpelanggan.moveToNext());
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            if (cursorpelanggan != null) {
                                cursorpelanggan.close();
                            }
                        }
                        // Added after the customer lookup, so a price row is kept even when the
                        // name query fails.
                        arrayListHarga.add(listItem);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            // A failure partway through the cursor keeps the rows already added, and they are
            // still bound below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only pelanggan and hargarupiah are shown; the raw harga and idpelanggan stay in the map
        // for the click handler.
        SimpleAdapter adapter = new SimpleAdapter(this, arrayListHarga, R.layout.hargapelanggan_name, new String[]{"pelanggan", "hargarupiah"}, new int[]{R.id.ListPelanggan, R.id.ListHarga});
        listhargapelanggan.setAdapter(adapter);
        // Sized after the adapter is set, because the helper measures rows taken from that
        // adapter.
        setListViewHeightBasedOnItems(listhargapelanggan);
        listhargapelanggan.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The cast holds because every row map in this list is created as a HashMap.
                HashMap<String, Object> item = (HashMap<String, Object>) arrayListHarga.get(position);

                // Values pass through String.valueOf and parseInt, so a stored harga of 25000
                // comes back as the int 25000. The edit dialog therefore gets the raw number, not
                // the formatted rupiah text.
                int idpelanggan = Integer.parseInt(String.valueOf(item.get("idpelanggan")));
                String nampel = String.valueOf(item.get("pelanggan"));
                int itharga = Integer.parseInt(String.valueOf(item.get("harga")));
                popupeditharga(idpelanggan,nampel,itharga);

            }
        });


    }

    /**
     * Rebuilds arrayListDiskon from the product's discount rows and binds five text columns to the
     * list.
     */
    public void loaddiskon(){
        // Cleared first, for the same reason as the price list: a reload would otherwise repeat
        // rows.
        arrayListDiskon.clear();
        ListView listdiscount = (ListView) findViewById(R.id.listdiscount);
        Cursor cursor = db.getDiskon(idproduk);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> listItem = new HashMap <>();
                        int disc =  cursor.getInt(cursor.getColumnIndex("discount"));
                        int ndisc =  cursor.getInt(cursor.getColumnIndex("nomdiscount"));
                        listItem.put("id",cursor.getString(cursor.getColumnIndex("id")));
                        // A nonzero percent takes precedence. Discount 10 shows "10 %" and stores
                        // diskonpersen 10. Discount 0 with nomdiscount 5000 shows
                        // Utils.toRupiah(5000) and stores diskonnom 5000. A row with both values 0
                        // is treated as nominal and shows a formatted 0.
                        if(disc != 0){
                            listItem.put("diskon",disc+" %");
                            listItem.put("diskonpersen",disc);
                        }else {
                            listItem.put("diskon",Utils.toRupiah(ndisc));
                            listItem.put("diskonnom",ndisc);
                        }
                        // Dates and times are kept as the stored text and handed back unchanged to
                        // the edit dialog.
                        listItem.put("tanggaldari",cursor.getString(cursor.getColumnIndex("tanggaldari")));
                        listItem.put("waktudari",cursor.getString(cursor.getColumnIndex("waktudari")));
                        listItem.put("tanggalsampai",cursor.getString(cursor.getColumnIndex("tanggalsampai")));
                        listItem.put("waktusampai",cursor.getString(cursor.getColumnIndex("waktusampai")));
                        arrayListDiskon.add(listItem);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each key maps to the view at the same index; for example, tanggaldari fills
        // R.id.tanggaldari.
        SimpleAdapter adapter = new SimpleAdapter(this, arrayListDiskon, R.layout.diskon_name, new String[]{"diskon", "tanggaldari","waktudari", "tanggalsampai","waktusampai"}, new int[]{R.id.diskon, R.id.tanggaldari, R.id.waktudari, R.id.tanggalsampai,R.id.waktusampai});
        listdiscount.setAdapter(adapter);
        // Sized after the adapter is set, like the price list.
        setListViewHeightBasedOnItems(listdiscount);
        listdiscount.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The cast holds because every row map here is created as a HashMap.
                HashMap<String, Object> item = (HashMap<String, Object>) arrayListDiskon.get(position);

                // id was stored as a string and is parsed back to an int here.
                int iddiskon = Integer.parseInt(String.valueOf(item.get("id")));
                // The key that was not put for this row's type is absent, so item.get returns null
                // and String.valueOf turns it into the text "null". popupeditdiskon uses that text
                // as its type test.
                String persen = String.valueOf(item.get("diskonpersen"));
                String rupiah = String.valueOf(item.get("diskonnom"));
                String tanggaldari = String.valueOf(item.get("tanggaldari"));
                String waktudari = String.valueOf(item.get("waktudari"));
                String tanggalsampai = String.valueOf(item.get("tanggalsampai"));
                String waktusampai = String.valueOf(item.get("waktusampai"));
                popupeditdiskon(iddiskon,persen,rupiah,tanggaldari,waktudari,tanggalsampai,waktusampai);

            }
        });
    }



    /**
     * Returns today's date in the device's default time zone as yyyy-MM-dd. Locale.US keeps the
     * digits ASCII whatever the device language. Used as the update stamp for price saves and for
     * the product delete.
     */
    private String getLastUpdate() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String updateDate = dateFormat.format(date);
        return updateDate;
    }

    /**
     * Builds, without showing, the delete confirmation for the given product id; the caller shows
     * it and then colors its buttons.
     */
    private AlertDialog AskOption(final int idproduk)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hapus))
                .setMessage(getString(R.string.mau_menghapus_produk_ini))

                .setPositiveButton(getString(R.string.hapus), new DialogInterface.OnClickListener() {

                    // On confirm, the product is deleted with today's stamp, RESULT_OK is set and
                    // the screen finishes, so no reload of this screen follows.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String updateat = getLastUpdate();
                        db.hapusProduk(idproduk, updateat);
                        setResult(RESULT_OK, null);
                        dialog.dismiss();
                        finish();

                    }

                })

                .setNegativeButton(getString(R.string.batal), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel only closes the dialog; nothing is written.
                        dialog.dismiss();

                    }

                })
                .create();
        return myQuittingDialogBox;
    }
    /**
     * Any RESULT_OK from either child screen reloads the whole screen; the request code and the
     * returned intent are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadNames();
        }
    }

    /**
     * Always reports RESULT_OK with no data, whether or not anything changed on this screen.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        finish();
    }
    /**
     * The toolbar up arrow takes the same path as back, so it also reports RESULT_OK before
     * finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
    /**
     * Shows a dialog for adding a price for one customer. The spinner lists every customer from
     * the helper, and its selection writes the idpelanggan field. Save stores the typed price for
     * that customer and this product, then rebuilds the price list.
     */
    public void popupaddharga(){
        // Built fresh on each open. The spinner position indexes into it, so its order matches the
        // adapter's.
        List<Map<String,Object>> pelgList = new ArrayList<Map<String, Object>>();
        final Dialog dialog = new Dialog(ProdukDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_hargapelanggan, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not close it; only cancel or a successful save does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText eharga = (EditText)dialogLayout.findViewById(R.id.editHarga);
        ImageButton btncancel = (ImageButton)dialogLayout.findViewById(R.id.btnCancel);
        CardView btnsave = (CardView)dialogLayout.findViewById(R.id.addHargaPelanggan);
        Spinner spinnerpelanggan = (Spinner)dialogLayout.findViewById(R.id.spinnerPelanggan);
        Cursor cursor = db.getPelanggan();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> listItem = new HashMap <>();
                        listItem.put("id",cursor.getString(cursor.getColumnIndex("id")));
                        listItem.put("pelanggan",cursor.getString(cursor.getColumnIndex("pelanggan")));
                        pelgList.add(listItem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SimpleAdapter hbahan = new SimpleAdapter(ProdukDetailActivity.this,pelgList,
                android.R.layout.simple_spinner_dropdown_item,
                new String[] {"pelanggan"},
                new int[] {android.R.id.text1});
        spinnerpelanggan.setAdapter(hbahan);
        // The spinner also reports its first selection through this listener once it is laid out,
        // so idpelanggan gets the first customer without any tap.
        spinnerpelanggan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> pelanggan = (HashMap<String, Object>) pelgList.get(position);
                // The id was stored as a string and is parsed back here.
                idpelanggan = Integer.parseInt(String.valueOf(pelanggan.get("id")));
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String updated = getLastUpdate();
                String hargastr = eharga.getText().toString();
                // An empty price is refused, and so is anything that is not a plain int, including
                // values above Integer.MAX_VALUE.
                if (hargastr.matches("")){
                    eharga.setError(getString(R.string.harga_harus_diisi));
                }else{
                    int harga;
                    try {
                        harga = Integer.parseInt(hargastr);
                    } catch (NumberFormatException e) {
                        eharga.setError(getString(R.string.harga_harus_diisi));
                        return;
                    }
                    // Runs only after both checks pass. The price list is rebuilt before the
                    // dialog closes, so the new row shows at once.
                    db.saveHargapelanggan(idpelanggan,idproduk,harga,updated,0,0);
                    loadharga();
                    dialog.dismiss();
                }

            }

        });
        dialog.show();
    }

    /**
     * Shows a dialog for adding a dated discount. The user picks percent or rupiah, a start date,
     * an end date and optional start and end times. Save validates the input, stores the discount
     * through addsavedDiskon and rebuilds the discount list.
     */
    public void popupadddiskon(){
        final Dialog dialog = new Dialog(ProdukDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_diskon, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As with the price dialog, a tap outside does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText ediskon = (EditText)dialogLayout.findViewById(R.id.editDiscount);
        final EditText endiskon = (EditText)dialogLayout.findViewById(R.id.editNomDiscount);
        final TextView daritanggal = (TextView)dialogLayout.findViewById(R.id.editDariTanggal);
        final TextView dariwaktu = (TextView)dialogLayout.findViewById(R.id.editDariWaktu);
        final TextView sampaitanggal = (TextView)dialogLayout.findViewById(R.id.editSampaiTanggal);
        LinearLayout btnDariTanggal = (LinearLayout)dialogLayout.findViewById(R.id.btnDariTanggal);
        LinearLayout btnDariWaktu = (LinearLayout)dialogLayout.findViewById(R.id.btnDariWaktu);
        LinearLayout btnSampaiTanggal = (LinearLayout)dialogLayout.findViewById(R.id.btnSampaiTanggal);
        LinearLayout btnSampaiWaktu = (LinearLayout)dialogLayout.findViewById(R.id.btnSampaiWaktu);
        TextView sampaiwaktu = (TextView)dialogLayout.findViewById(R.id.editSampaiWaktu);
        ImageButton btncancel = (ImageButton)dialogLayout.findViewById(R.id.btnCancel);
        CardView btndiscount = (CardView)dialogLayout.findViewById(R.id.btnDiscount);

        // Position 0 is Persen and 1 is Rupiah; the save handler reads this position to decide
        // which amount field counts.
        final Spinner spinner = (Spinner) dialogLayout.findViewById(R.id.tipediskon);

        List<String> list = new ArrayList<String>();
        list.add("Persen");
        list.add("Rupiah");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The hidden field keeps whatever was typed in it. On save only the field of the
            // selected type is read.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Switching type only swaps which field is visible; any text already typed in
                // either field stays.
                if (position == 0){
                    ediskon.setVisibility(View.VISIBLE);
                    endiskon.setVisibility(View.GONE);

                }
                if (position == 1){
                    ediskon.setVisibility(View.GONE);
                    endiskon.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Falls back to the percent field when nothing is selected.
                ediskon.setVisibility(View.VISIBLE);
                endiskon.setVisibility(View.GONE);

            }

        });

        // One calendar serves both date pickers. Choosing a start date moves it, so the end picker
        // then opens on that start date instead of today, and the reverse.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener datedari = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                // Locale.US keeps the digits ASCII, so the text parses back with the yyyy-MM-dd
                // pattern at save.
                SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
                daritanggal.setText(sdformat.format(myCalendar.getTime()));
            }

        };
        final DatePickerDialog.OnDateSetListener datesampai = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdformat.format(myCalendar.getTime()));
            }

        };
        btnDariTanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProdukDetailActivity.this, datedari, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btnDariWaktu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The time picker always opens at the current time, not at a time already chosen.
                // The result is written as 24-hour HH:mm, so 9:05 becomes "09:05".
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ProdukDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        dariwaktu.setText( String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        btnSampaiTanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProdukDetailActivity.this, datesampai, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSampaiWaktu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same behavior as the start-time picker, writing to the end-time field instead.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ProdukDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        sampaiwaktu.setText( String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btndiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String diskonpersen = ediskon.getText().toString();
                String nomdiskon = endiskon.getText().toString();
                String dari_tanggal = daritanggal.getText().toString();
                String dari_waktu = dariwaktu.getText().toString();
                String sampai_tanggal = sampaitanggal.getText().toString();
                String sampai_waktu = sampaiwaktu.getText().toString();
                int alldiskon;
                int alldiskonnom;
                // Blanking the field of the unselected type makes hidden text count for nothing.
                // With Rupiah selected and 5000 typed, alldiskon is 0 and alldiskonnom is 5000,
                // even if a percent had been typed earlier.
                if (spinner.getSelectedItemPosition() == 1){
                    diskonpersen = "";
                }else{
                    nomdiskon = "";
                }
                // An empty amount field becomes 0 instead of being parsed.
                if (!diskonpersen.equals("")){
                    alldiskon = Integer.parseInt(diskonpersen);
                }else{
                    alldiskon = 0;
                }
                if (!nomdiskon.equals("")){
                    alldiskonnom = Integer.parseInt(nomdiskon);
                }else{
                    alldiskonnom = 0;
                }

                Date dari = null;
                Date sampai = null;
                // Parsing happens before validation. A field that does not hold a yyyy-MM-dd date
                // leaves its Date null, and only the stack trace is logged.
                try {
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    dari = sdf.parse(dari_tanggal);
                    sampai = sdf.parse(sampai_tanggal);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The checks run in order and stop at the first failure, which sets one field
                // error and leaves the dialog open. The 100 limit applies only to the percent
                // value, so any rupiah amount passes it.
                if (diskonpersen.equals("") && nomdiskon.equals("")){
                    ediskon.setError(getString(R.string.diskon_harus_diisi));
                    endiskon.setError(getString(R.string.diskon_harus_diisi));
                }else if(alldiskon > 100) {
                    ediskon.setError(getString(R.string.diskon_maksimal_100_persen));
                }else if(dari_tanggal.equals("Dari Tanggal")){
                    daritanggal.setError(getString(R.string.dari_tanggal_harus_diisi));
                }else if(sampai_tanggal.equals("Sampai Tanggal")){
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_harus_diisi));
                }else if(sampai.getTime() < dari.getTime()){
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari));
                }else {
                    // Unset times widen the range to the whole day: "Dari Waktu" becomes "00:00"
                    // and "Sampai Waktu" becomes "24:00".
                    if (dari_waktu.equals("Dari Waktu")){
                        dari_waktu = "00:00";
                    }
                    if(sampai_waktu.equals("Sampai Waktu")){
                        sampai_waktu = "24:00";
                    }


                    if(!dari_tanggal.equals("") && !sampai_tanggal.equals("")){
                        // Dates and times are stored as the same text shapes loaddiskon reads
                        // back: yyyy-MM-dd and HH:mm.
                        db.addsavedDiskon(idproduk,alldiskon,alldiskonnom,0,0,dari_tanggal,dari_waktu,sampai_tanggal,sampai_waktu,0);
                        loaddiskon();
                    }

                    // Closes once validation passes, after the save and list rebuild above.
                    dialog.dismiss();
                }

            }

        });
        dialog.show();
    }

    /**
     * Edits or removes one customer's price. The customer name is shown as plain text, not a
     * spinner, so the customer cannot be changed. Save writes the new price through the same
     * saveHargapelanggan call the add dialog uses.
     */
    public void popupeditharga(final int idpelanggan, String namapelanggan, int Harga){

        final Dialog dialog = new Dialog(ProdukDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.edit_hargapelanggan, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the other dialogs, a tap outside dismisses this one without saving.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText eharga = (EditText)dialogLayout.findViewById(R.id.editHarga);
        final TextView editpelanggan = (TextView) dialogLayout.findViewById(R.id.editPelanggan);
        ImageButton btnhapus = (ImageButton)dialogLayout.findViewById(R.id.btnDelete);
        ImageButton btnsave = (ImageButton)dialogLayout.findViewById(R.id.addkategori);
        ImageButton btncancel = (ImageButton)dialogLayout.findViewById(R.id.btnCancel);


        editpelanggan.setText(namapelanggan);
        // Prefilled with the raw int from the list row, not the formatted rupiah text, so it can
        // be saved unchanged.
        eharga.setText(String.valueOf(Harga));
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnhapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the product and customer pair rather than by the price row's own id.
                db.hapusHargaPelanggan(idproduk,idpelanggan);
                loadharga();
                dialog.dismiss();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String updated = getLastUpdate();
                String hargastr = eharga.getText().toString();
                // Same checks as the add dialog: empty or non-int text sets the error and keeps
                // the dialog open.
                if (hargastr.matches("")){
                    eharga.setError(getString(R.string.harga_harus_diisi));
                }else{
                    int harga;
                    try {
                        harga = Integer.parseInt(hargastr);
                    } catch (NumberFormatException e) {
                        eharga.setError(getString(R.string.harga_harus_diisi));
                        return;
                    }
                    db.saveHargapelanggan(idpelanggan,idproduk,harga,updated,0,0);
                    // The list is rebuilt before the dialog closes, so the new price shows at
                    // once.
                    loadharga();
                    dialog.dismiss();
                }

            }

        });
        dialog.show();
    }
    /**
     * Edits or deletes one discount row, reusing the add_diskon layout with its delete button
     * shown. persen and rupiah arrive as text, and the text "null" marks the type the row does not
     * have.
     */
    public void popupeditdiskon(final int idnya, String persen, String rupiah, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai){

        final Dialog dialog = new Dialog(ProdukDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_diskon, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText ediskon = (EditText)dialogLayout.findViewById(R.id.editDiscount);
        final EditText endiskon = (EditText)dialogLayout.findViewById(R.id.editNomDiscount);
        final TextView daritanggal = (TextView)dialogLayout.findViewById(R.id.editDariTanggal);
        final TextView dariwaktu = (TextView)dialogLayout.findViewById(R.id.editDariWaktu);
        final TextView sampaitanggal = (TextView)dialogLayout.findViewById(R.id.editSampaiTanggal);
        LinearLayout btnDariTanggal = (LinearLayout)dialogLayout.findViewById(R.id.btnDariTanggal);
        LinearLayout btnDariWaktu = (LinearLayout)dialogLayout.findViewById(R.id.btnDariWaktu);
        LinearLayout btnSampaiTanggal = (LinearLayout)dialogLayout.findViewById(R.id.btnSampaiTanggal);
        LinearLayout btnSampaiWaktu = (LinearLayout)dialogLayout.findViewById(R.id.btnSampaiWaktu);
        TextView sampaiwaktu = (TextView)dialogLayout.findViewById(R.id.editSampaiWaktu);
        ImageButton btncancel = (ImageButton)dialogLayout.findViewById(R.id.btnCancel);
        ImageButton btndelete = (ImageButton)dialogLayout.findViewById(R.id.btnDelete);
        CardView btndiscount = (CardView)dialogLayout.findViewById(R.id.btnDiscount);

        final Spinner spinner = (Spinner) dialogLayout.findViewById(R.id.tipediskon);

        // The spinner gets only the row's own type, so the type cannot be switched here and no
        // selection listener is needed.
        List<String> list = new ArrayList<String>();

        if(!persen.matches("null")){
            list.add("Persen");
        }else {
            list.add("Rupiah");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Because the spinner has no listener in this dialog, visibility is set directly from the
        // same "null" test.
        if(!persen.matches("null")){
            ediskon.setVisibility(View.VISIBLE);
            endiskon.setVisibility(View.GONE);
        }else {
            ediskon.setVisibility(View.GONE);
            endiskon.setVisibility(View.VISIBLE);
        }

        btndelete.setVisibility(View.VISIBLE);

        // Both fields are filled even though one is hidden, so the hidden field holds the text
        // "null"; the save handler treats "null" like empty.
        ediskon.setText(persen);
        endiskon.setText(rupiah);
        daritanggal.setText(tanggaldari);
        dariwaktu.setText(waktudari);
        sampaitanggal.setText(tanggalsampai);
        sampaiwaktu.setText(waktusampai);


        // As in the add dialog, one calendar is shared by both date pickers, but it starts at
        // today rather than at the prefilled dates.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener datedari = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
                daritanggal.setText(sdformat.format(myCalendar.getTime()));
            }

        };
        final DatePickerDialog.OnDateSetListener datesampai = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdformat.format(myCalendar.getTime()));
            }

        };
        btnDariTanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProdukDetailActivity.this, datedari, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btnDariWaktu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ProdukDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        dariwaktu.setText( String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        btnSampaiTanggal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProdukDetailActivity.this, datesampai, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSampaiWaktu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ProdukDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        sampaiwaktu.setText( String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the discount row id passed in, then rebuilds the list.
                db.hapusDiskonProduk(idnya);
                loaddiskon();
                dialog.dismiss();
            }
        });
        btndiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String diskonpersen = ediskon.getText().toString();
                String nomdiskon = endiskon.getText().toString();
                String dari_tanggal = daritanggal.getText().toString();
                String dari_waktu = dariwaktu.getText().toString();
                String sampai_tanggal = sampaitanggal.getText().toString();
                String sampai_waktu = sampaiwaktu.getText().toString();
                int alldiskon;
                int alldiskonnom;
                // The hidden field is not blanked by spinner position here; instead, both "null"
                // and empty count as 0. For a rupiah row with "5000", diskonpersen is "null", so
                // alldiskon is 0 and alldiskonnom is 5000.
                if (!diskonpersen.equals("") && !diskonpersen.equals("null")){
                    alldiskon = Integer.parseInt(diskonpersen);
                }else{
                    alldiskon = 0;
                }
                if (!nomdiskon.equals("") && !nomdiskon.equals("null")){
                    alldiskonnom = Integer.parseInt(nomdiskon);
                }else{
                    alldiskonnom = 0;
                }

                Date dari = null;
                Date sampai = null;
                try {
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    dari = sdf.parse(dari_tanggal);
                    sampai = sdf.parse(sampai_tanggal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same ordered checks as the add dialog, stopping at the first failure with the
                // dialog left open.
                if (diskonpersen.equals("") && nomdiskon.equals("")){
                    ediskon.setError(getString(R.string.diskon_harus_diisi));
                    endiskon.setError(getString(R.string.diskon_harus_diisi));
                }else if(alldiskon > 100) {
                    ediskon.setError(getString(R.string.diskon_maksimal_100_persen));
                }else if(dari_tanggal.equals("Dari Tanggal")){
                    daritanggal.setError(getString(R.string.dari_tanggal_harus_diisi));
                }else if(sampai_tanggal.equals("Sampai Tanggal")){
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_harus_diisi));
                }else if(sampai.getTime() < dari.getTime()){
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari));
                }else {
                    // Unset times become "00:00" and "24:00", as in the add dialog.
                    if (dari_waktu.equals("Dari Waktu")){
                        dari_waktu = "00:00";
                    }
                    if(sampai_waktu.equals("Sampai Waktu")){
                        sampai_waktu = "24:00";
                    }

                    if(!dari_tanggal.equals("") && !sampai_tanggal.equals("")){
                        // Updates the existing row by its id with the same fields addsavedDiskon
                        // takes, then rebuilds the list.
                        db.editsavedDiskon(idnya,idproduk,alldiskon,alldiskonnom,0,0,dari_tanggal,dari_waktu,sampai_tanggal,sampai_waktu,0);
                        loaddiskon();
                    }

                    dialog.dismiss();
                }

            }

        });
        dialog.show();
    }

    /**
     * Makes a ListView tall enough to show every row at once, by summing the measured row heights,
     * the dividers and a fixed 50 px. Returns false and changes nothing when the list has no
     * adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // getView with a null convertView builds a fresh row for each position, and
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With n rows there are n - 1 dividers: three 60 px rows with a 2 px divider give 180
            // + 4 + 50 = 234 px. With no rows the divider term is negative, so a 2 px divider
            // gives -2 + 50 = 48 px.
            params.height = totalItemsHeight + totalDividersHeight + 50;
            listView.setLayoutParams(params);
            listView.requestLayout();

            // true tells the caller the height was set; both callers here ignore the result.
            return true;

        } else {
            return false;
        }

    }

}
