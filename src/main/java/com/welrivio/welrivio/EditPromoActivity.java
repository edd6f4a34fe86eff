/*
 * Lets the user edit or delete one existing discount promo for a product, identified by ids passed
 * in the launching intent's extras. onCreate reads the promo row into the form, locks the discount
 * type, and wires the save and delete buttons, each of which writes through DatabaseHelper,
 * returns RESULT_OK and finishes. For the buy-X-get-free type, loadNames fills a list of free
 * products from the promo's rows. Adding one goes createSearchPopup, then insertjumlah,
 * addfreeproduk and loadNames; removing one goes through AskOption. The search popup pages product
 * names 25 at a time while scrolling, sharing the namesearch list and the isLoadingSearch and
 * stoplistenscrollsearch flags.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditPromoActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; every read and write on this screen goes through it, so nothing below
     * may run before that assignment.
     */
    private DatabaseHelper db;
    /**
     * Backs the free-product list. loadNames clears and refills it, and the tap listener indexes
     * into it by adapter position, so it must stay in step with nameAdapter.
     */
    private List<NameInventory> namefreeproduk;
    /**
     * Backs the search popup. Besides product rows it can briefly hold a null entry, which
     * loadMoreProdukSearch appends as a loading row and removes when the delayed page load runs.
     */
    private List<NameProduk> namesearch;
    private RecyclerView listViewBahan;
    static final int REQUEST_CODE = 1;
    private FreeProdukAdapter nameAdapter;
    private ProdukSearchAdapterLoadMore nameSearchAdapter;
    /**
     * Filled from intent extras. iddiskon keys every promo query and write below; idproduk is
     * passed back unchanged when saving.
     */
    String namaproduk;
    int idproduk;
    int iddiskon;
    /**
     * True while a delayed page load is pending, so further scroll events don't schedule another
     * one.
     */
    boolean isLoadingSearch = false;
    /**
     * 1 when the "Beli X Gratis X" type is selected, otherwise 0. It is saved as the promo's free
     * flag, and the save checks use it to decide which fields are required.
     */
    int getfreestatus = 0;
    /**
     * Created during construction on the main thread and bound to that thread's looper, so the
     * delayed paging task runs on the UI thread and can update the adapter.
     */
    Handler handler = new Handler();
    /**
     * Set to 1 once paging should end: when a page comes back empty, when a page query throws, or
     * after any text change in the search box. Only createSearchPopup resets it to 0.
     */
    private int stoplistenscrollsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_promo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        namefreeproduk = new ArrayList<>();
        namesearch = new ArrayList<>();

        final TextView textnamaproduk = findViewById(R.id.namaproduk);

        final Spinner tipediskon = findViewById(R.id.tipediskon);
        final EditText discount = findViewById(R.id.editDiscount);
        final EditText nomdiscount = findViewById(R.id.editNomDiscount);
        final EditText jumlah = findViewById(R.id.editJumlahPembelian);
        final LinearLayout diskonpernom =  findViewById(R.id.layoutdiskonpernom);
        final LinearLayout diskonfreeproduk = findViewById(R.id.layoutdiskonjumlah);
        final LinearLayout layoutgratisproduk =  findViewById(R.id.layoutgratisproduk);

        final TextView daritanggal =  findViewById(R.id.editDariTanggal);
        final TextView dariwaktu =  findViewById(R.id.editDariWaktu);
        final TextView sampaitanggal =  findViewById(R.id.editSampaiTanggal);

        final LinearLayout layoutdaritanggal = findViewById(R.id.btnDariTanggal);
        final LinearLayout layoutdariwaktu = findViewById(R.id.btnDariWaktu);
        final LinearLayout layoutsampaitanggal = findViewById(R.id.btnSampaiTanggal);
        final LinearLayout layoutsampaiwaktu = findViewById(R.id.btnSampaiWaktu);

        final TextView sampaiwaktu =  findViewById(R.id.editSampaiWaktu);

        final CardView addbahan = findViewById(R.id.addbahan);
        final CardView simpan = findViewById(R.id.bsimpan);
        final CardView hapus = findViewById(R.id.bhapus);

        LinearLayoutManager layoutlistViewBahan = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewBahan =  findViewById(R.id.listViewBahan);
        listViewBahan.setLayoutManager(layoutlistViewBahan);

        // The order of these entries matters. Position 0 is percent, 1 is a nominal amount, and 2
        // is buy X get free; both the selection listener and the type chosen from the loaded row
        // rely on it.
        List<String> spinnertipediskon = new ArrayList<String>();
        spinnertipediskon.add("Persen");
        spinnertipediskon.add("Rupiah");
        spinnertipediskon.add("Beli X Gratis X");

        ArrayAdapter<String> dataAdapterSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnertipediskon);
        dataAdapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipediskon.setAdapter(dataAdapterSpinner);

        tipediskon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch shows only the inputs for its type. Position 2 hides the whole
                // amount row and shows the quantity and free-product sections, and it is the only
                // branch that sets getfreestatus to 1.
                if (position == 0) {
                    diskonpernom.setVisibility(View.VISIBLE);
                    diskonfreeproduk.setVisibility(View.GONE);
                    layoutgratisproduk.setVisibility(View.GONE);
                    discount.setVisibility(View.VISIBLE);
                    nomdiscount.setVisibility(View.GONE);
                    getfreestatus = 0;
                }
                if (position == 1) {
                    diskonpernom.setVisibility(View.VISIBLE);
                    diskonfreeproduk.setVisibility(View.GONE);
                    layoutgratisproduk.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                    nomdiscount.setVisibility(View.VISIBLE);
                    getfreestatus = 0;
                }
                if (position == 2) {
                    diskonpernom.setVisibility(View.GONE);
                    diskonfreeproduk.setVisibility(View.VISIBLE);
                    layoutgratisproduk.setVisibility(View.VISIBLE);
                    getfreestatus = 1;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the percent input is shown, but getfreestatus keeps its
                // last value.
                discount.setVisibility(View.VISIBLE);
                nomdiscount.setVisibility(View.GONE);
            }
        });


        // Start Date
        final Calendar myCalendarDariTanggal = Calendar.getInstance();
        // Writes the picked day into the calendar and shows it as yyyy-MM-dd in a US locale, the
        // same pattern the save handler parses back.
        final DatePickerDialog.OnDateSetListener datePickerDariTanggal = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarDariTanggal.set(Calendar.YEAR, year);
                myCalendarDariTanggal.set(Calendar.MONTH, monthOfYear);
                myCalendarDariTanggal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sdf = "yyyy-MM-dd";
                SimpleDateFormat sdfmt = new SimpleDateFormat(sdf, Locale.US);
                daritanggal.setText(sdfmt.format(myCalendarDariTanggal.getTime()));
            }
        };

        // Writes into the same calendar as the start-date picker, so both date dialogs next open
        // at whichever date was picked last.
        final DatePickerDialog.OnDateSetListener dateSampaiTanggal = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarDariTanggal.set(Calendar.YEAR, year);
                myCalendarDariTanggal.set(Calendar.MONTH, monthOfYear);
                myCalendarDariTanggal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sdf = "yyyy-MM-dd";
                SimpleDateFormat sdfmt = new SimpleDateFormat(sdf, Locale.US);
                sampaitanggal.setText(sdfmt.format(myCalendarDariTanggal.getTime()));
            }
        };

        layoutdaritanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the calendar's current date, which is today until a date has
                // been picked.
                new DatePickerDialog(EditPromoActivity.this, datePickerDariTanggal, myCalendarDariTanggal
                        .get(Calendar.YEAR), myCalendarDariTanggal.get(Calendar.MONTH),
                        myCalendarDariTanggal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        layoutdariwaktu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time dialog opens at the current clock time, not at the time already shown,
                // and uses a 24-hour picker. The result is zero-padded, so 9:05 is shown as 09:05.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditPromoActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        dariwaktu.setText(String.format(Locale.US, "%02d:%02d", hourOfDay,minute));
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        layoutsampaitanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditPromoActivity.this, dateSampaiTanggal, myCalendarDariTanggal
                        .get(Calendar.YEAR), myCalendarDariTanggal.get(Calendar.MONTH),
                        myCalendarDariTanggal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        layoutsampaiwaktu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start-time button but fills the end-time field.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditPromoActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        sampaiwaktu.setText(String.format(Locale.US, "%02d:%02d", hourOfDay,minute));
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        // Without extras nothing is loaded and the add, save and delete buttons get no listeners.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The ids are cast straight to int, which unboxes them, so the extras must have been
            // stored as Integer values.
            iddiskon = (int) bundle.get("iddiskon");
            idproduk = (int) bundle.get("idproduk");
            textnamaproduk.setText(namaproduk = (String) bundle.get("namaproduk"));

            // The cursor is read in a loop, so if more than one row came back, the last row's
            // values end up in the form. An exception while reading is swallowed and the form
            // keeps what it had; the finally block closes the cursor either way.
            Cursor res = db.getSatuDiskon(iddiskon);
            try {
                if (res.moveToFirst()) {
                    do {
                        int getfree = res.getInt(res.getColumnIndex("getfree"));
                        int isdiskon = res.getInt(res.getColumnIndex("discount"));
                        int isnomdiskon = res.getInt(res.getColumnIndex("nomdiscount"));
                        // The type is inferred from the row. A percent above zero wins, then a
                        // nominal amount above zero, then a free flag equal to 1; a row matching
                        // none of these leaves the spinner at its default. The selection listener
                        // then adjusts visibility and getfreestatus, and the spinner is disabled
                        // so the type can't change while editing.
                        if(isdiskon > 0){
                            tipediskon.setSelection(0);
                        } else if(isnomdiskon > 0){
                            tipediskon.setSelection(1);
                        } else if (getfree == 1){
                            tipediskon.setSelection(2);
                        }
                        tipediskon.setEnabled(false);
                        // Both amount fields are filled whatever the type, so the hidden one keeps
                        // its stored value and is sent back on save.
                        discount.setText(res.getString(res.getColumnIndex("discount")));
                        nomdiscount.setText(res.getString(res.getColumnIndex("nomdiscount")));
                        daritanggal.setText(res.getString(res.getColumnIndex("tanggaldari")));
                        dariwaktu.setText(res.getString(res.getColumnIndex("waktudari")));
                        sampaitanggal.setText(res.getString(res.getColumnIndex("tanggalsampai")));
                        sampaiwaktu.setText(res.getString(res.getColumnIndex("waktusampai")));
                        jumlah.setText(res.getString(res.getColumnIndex("jumlah")));
                    } while (res.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (res != null) {
                    res.close();
                }
            }
            // Loads the stored free products before the add button is wired, so the list is filled
            // when the screen opens.
            loadNames();
            addbahan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createSearchPopup();
                }
            });
            simpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All fields are read as text. An empty amount field counts as 0. A date field
                    // still holds its placeholder text if no date was stored or picked.
                    String diskon = discount.getText().toString();
                    String nomdiskon = nomdiscount.getText().toString();
                    String sjumlah = jumlah.getText().toString();
                    String dariTanggal = daritanggal.getText().toString();
                    String dariWaktu = dariwaktu.getText().toString();
                    String sampaitanggalnya = sampaitanggal.getText().toString();
                    String sampaiwaktunya = sampaiwaktu.getText().toString();
                    int disc = 0;
                    int nomdisc = 0;
                    Date strDariTanggal = null;
                    Date strSampaiTanggal = null;
                    if(!diskon.equals("")){
                        disc = Integer.parseInt(diskon);
                    }
                    if(!nomdiskon.equals("")){
                        nomdisc = Integer.parseInt(nomdiskon);
                    }
                    // A date that fails to parse leaves its Date null, and the ordering check
                    // below is then skipped rather than blocking the save. If the start date
                    // fails, the end date is not parsed either.
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        strDariTanggal=sdf.parse(dariTanggal);
                        strSampaiTanggal = sdf.parse(sampaitanggalnya);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The checks run in order and only the first failure is reported. They cover
                    // both amount fields empty for the percent or nominal type, the free type
                    // without a quantity, a percent above 100, either date still at its
                    // placeholder, and an end date before the start date. For example, percent 150
                    // fails at the third check even when the dates are also missing.
                    if (diskon.equals("") && nomdiskon.equals("") && getfreestatus == 0){
                        discount.setError(getString(R.string.diskon_harus_diisi));
                        nomdiscount.setError(getString(R.string.diskon_harus_diisi));
                    } else if (sjumlah.matches("") && getfreestatus == 1){
                        jumlah.setError(getString(R.string.jumlah_beli_harus_diisi));
                    } else if (disc > 100) {
                        discount.setError(getString(R.string.diskon_maksimal_100_persen));
                    } else if (dariTanggal.equals("Dari Tanggal")) {
                        daritanggal.setError(getString(R.string.dari_tanggal_harus_diisi));
                    } else if (sampaitanggalnya.equals("Sampai Tanggal")) {
                        sampaitanggal.setError(getString(R.string.sampai_tanggal_harus_diisi));
                    } else if(strSampaiTanggal != null && strDariTanggal != null
                            && strSampaiTanggal.getTime() < strDariTanggal.getTime()) {
                        sampaitanggal.setError(getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari));
                    } else {
                        // An untouched start time is saved as 00:00 and an untouched end time as
                        // 24:00, so without picked times the span runs from midnight at the start
                        // to the 24:00 boundary at the end.
                        if (dariWaktu.equals("Dari Waktu")) {
                            dariWaktu = "00:00";
                        }
                        if (sampaiwaktunya.equals("Sampai Waktu")) {
                            sampaiwaktunya = "24:00";
                        }

                        // Empty date strings skip the write without an error, and the activity
                        // stays open.
                        if (!dariTanggal.equals("") && !sampaitanggalnya.equals("")) {
                            int beli = 0;
                            // The quantity is optional for the percent and nominal types and is
                            // saved as 0 when empty.
                            if(!sjumlah.matches("")){
                                beli = Integer.parseInt(sjumlah);
                            }
                            // Writes the edited values under this promo id, then returns RESULT_OK
                            // with no data so the caller can refresh, and closes.
                            db.editsavedDiskon(iddiskon, idproduk, disc, nomdisc, getfreestatus, beli, dariTanggal, dariWaktu, sampaitanggalnya, sampaiwaktunya, 0);
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    }
                }
            });
            hapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the promo by id without asking for confirmation, then returns
                    // RESULT_OK and closes.
                    db.hapusPromo(iddiskon);
                    setResult(RESULT_OK, null);
                    finish();
                }
            });
        }
    }

    /**
     * code untuk listViewBahan
     */

    public void loadNames() {
        // Rebuilds the list from scratch and sets a new adapter on each call. Calling it again
        // after every add or delete therefore shows the current rows without duplicates.
        namefreeproduk.clear();

        // Each promo row gives a product id and a free quantity, and a second lookup per product
        // supplies the name and image. Rows with product id 0 are skipped. An exception in either
        // cursor stops reading but keeps the entries added so far, and the finally blocks close
        // both cursors.
        Cursor ress = db.getDiskonFree(iddiskon);
        try {
            if (ress.moveToFirst()) {
                do {
                    // This local idproduk shadows the field of the same name. It holds the free
                    // product's id, not the promo's product.
                    int idproduk = ress.getInt(ress.getColumnIndex("idproduk"));
                    int jumlah = ress.getInt(ress.getColumnIndex("jumlah"));
                    if (idproduk != 0) {
                        Cursor name = db.getName(idproduk);
                        try {
                            if (name != null) {
                                if (name.moveToFirst()) {
                                    // One list entry is added per row of the name lookup, each
                                    // carrying the quantity from the outer promo row.
                                    do {
                                        NameInventory produklist = new NameInventory(idproduk, name.getString(name.getColumnIndex("nama")),"",jumlah ,name.getBlob(name.getColumnIndex("image")), 1);
                                        namefreeproduk.add(produklist);
                                    } while (name.moveToNext());
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            if (name != null) {
                                name.close();
                            }
                        }
                    }
                } while (ress.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (ress != null) {
                ress.close();
            }
        }
        nameAdapter = new FreeProdukAdapter(namefreeproduk);
        listViewBahan.setAdapter(nameAdapter);
        // A tap looks up the entry's product id by position and asks for confirmation before
        // deleting that free product.
        nameAdapter.setOnItemClickListener(new FreeProdukAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                int id = namefreeproduk.get(position).getIdproduk();
                AlertDialog show = AskOption(id);
                show.show();
                // The buttons are fetched after show(), once the dialog has created them, so their
                // colours can be set.
                Button buttonbatal = show.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonbatal.setTextColor(ContextCompat.getColor(EditPromoActivity.this, R.color.colorGreen));
                Button buttonhapus = show.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonhapus.setTextColor(ContextCompat.getColor(EditPromoActivity.this, R.color.colorPrimary));
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
    }

    /**
     * Appends one page to the search list after a one-second delay. A null marker row is added at
     * once and removed when the task runs; the query then gets currentSize + 25 and currentSize,
     * and each row is inserted and announced one by one. With 25 rows shown, the marker sits at
     * index 25, is removed, and the query receives 50 and 25.
     */
    private void loadMoreProdukSearch(final String stringserch){
        if(stoplistenscrollsearch != 1) {
            namesearch.add(null);
            nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The stop flag is checked again because a text change during the delay may
                    // have set it. In that case the task returns without touching the list, which
                    // the search has already replaced.
                    if (stoplistenscrollsearch == 1) {
                        isLoadingSearch = false;
                        return;
                    }
                    // Removing the marker first makes the list size equal to the number of real
                    // rows, and that size becomes the offset.
                    namesearch.remove(namesearch.size() - 1);
                    int scrollPosition = namesearch.size();
                    nameSearchAdapter.notifyItemRemoved(scrollPosition);

                    int currentSize = scrollPosition;
                    int nextLimit = currentSize + 25;

                    Cursor onScrollSearch;
                    // An empty query pages through all names with getNamesPage; any other text
                    // pages through searchNamesPage with the same two numbers.
                    if(stringserch.matches("")) {
                        onScrollSearch = db.getNamesPage(nextLimit, currentSize);
                    } else {
                        onScrollSearch = db.searchNamesPage(stringserch, nextLimit, currentSize);
                    }

                    try {
                        if (onScrollSearch.moveToFirst()) {
                            do {
                                int idprodukinventory = onScrollSearch.getInt(onScrollSearch.getColumnIndex("id"));
                                NameProduk produklist = new NameProduk(idprodukinventory,
                                        onScrollSearch.getString(onScrollSearch.getColumnIndex("nama")),
                                        0,
                                        onScrollSearch.getInt(onScrollSearch.getColumnIndex("stock")),
                                        onScrollSearch.getBlob(onScrollSearch.getColumnIndex("image")),
                                        onScrollSearch.getInt(onScrollSearch.getColumnIndex("status")));
                                namesearch.add(produklist);
                                nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);

                            } while (onScrollSearch.moveToNext());
                        } else {
                            // An empty page, or a query that throws, sets the stop flag so later
                            // scrolling fetches nothing more.
                            stoplistenscrollsearch = 1;
                        }
                    } catch (Exception e) {
                        stoplistenscrollsearch = 1;
                    } finally {
                        if (onScrollSearch != null) {
                            onScrollSearch.close();
                        }
                    }
                    // Cleared only after the page has been added, so the next scroll to the bottom
                    // can schedule another load.
                    isLoadingSearch = false;
                }
            }, 1000);
        } else {
            isLoadingSearch = false;
        }
    }

    /**
     * code untuk popup cari bahan
     */

    private void createSearchPopup() {
        // Opens a dialog for picking a product. Each call resets the shared search list and both
        // paging flags, then shows the first 25 names. Scroll paging depends on this having set up
        // namesearch and nameSearchAdapter.
        final Dialog dialog = new Dialog(EditPromoActivity.this);
        final View popupview = getLayoutInflater().inflate(R.layout.activity_popup_search, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView intro = popupview.findViewById(R.id.intro);
        intro.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutlistViewBahan = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        final RecyclerView phoneListView = popupview.findViewById(R.id.popupSearchList);
        phoneListView.setLayoutManager(layoutlistViewBahan);

        namesearch.clear();
        stoplistenscrollsearch = 0;
        isLoadingSearch = false;

        // The first page uses 25 and 0, the same numbers loadMoreProdukSearch derives from an
        // empty list.
        Cursor namevoid = db.getNamesPage(25,0);
        try {
            if (namevoid.moveToFirst()) {
                do {
                    int idprodukinventory = namevoid.getInt(namevoid.getColumnIndex("id"));
                    NameProduk produklist = new NameProduk(idprodukinventory,
                            namevoid.getString(namevoid.getColumnIndex("nama")),
                            0,
                            namevoid.getInt(namevoid.getColumnIndex("stock")),
                            namevoid.getBlob(namevoid.getColumnIndex("image")),
                            namevoid.getInt(namevoid.getColumnIndex("status")));
                    namesearch.add(produklist);
                } while (namevoid.moveToNext());
            }
        } catch(Exception e) { }
        finally {
            if (namevoid != null) {
                namevoid.close();
            }
        }

        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
        phoneListView.setAdapter(nameSearchAdapter);
        phoneListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // More rows load only when no load is pending, the last row is fully visible, and
                // the list holds at least 25 rows. Fewer than 25 means the first page came back
                // short, so there is nothing more to fetch. For example, with 25 rows, fully
                // showing row index 24 schedules the next page.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastPosition = namesearch.size()-1;

                if(!isLoadingSearch){
                    if(layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lastPosition){
                        if(namesearch.size() >= 25) {
                            // Scroll paging passes an empty query. The loading flag is set right
                            // after scheduling, so later scroll events wait for the delayed task.
                            loadMoreProdukSearch("");
                            isLoadingSearch = true;
                        }
                    }
                }
            }
        });
        nameSearchAdapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Picking a product opens the quantity dialog for it and closes the search dialog.
                // Nothing is stored until a quantity is saved.
                int idproduk = namesearch.get(position).getIdproduk();
                insertjumlah(idproduk);
                dialog.dismiss();
            }
            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        EditText cari = popupview.findViewById(R.id.searchproduk);
        cari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the list with the full search result for the current text and
                // sets a new adapter. The stop flag is then set, so scrolling no longer pages for
                // the rest of this popup, even after the text is cleared again.
                namesearch.clear();
                String stringsearch = s.toString();
                Cursor name = db.searchNames(stringsearch);
                try {
                    if (name.moveToFirst()) {
                        do {
                            int idprodukinventory = name.getInt(name.getColumnIndex("id"));
                            NameProduk produklist = new NameProduk(idprodukinventory,
                                    name.getString(name.getColumnIndex("nama")),
                                    0,
                                    name.getInt(name.getColumnIndex("stock")),
                                    name.getBlob(name.getColumnIndex("image")),
                                    name.getInt(name.getColumnIndex("status")));
                            namesearch.add(produklist);
                        } while (name.moveToNext());
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        phoneListView.setAdapter(nameSearchAdapter);
                    } else {
                        // No matches leave an empty list with a fresh adapter.
                        namesearch.clear();
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        phoneListView.setAdapter(nameSearchAdapter);
                    }
                } catch(Exception e) { }
                finally {
                    if (name != null) {
                        name.close();
                    }
                }
                stoplistenscrollsearch = 1;
            }
        });
        dialog.show();
    }

    /**
     * Asks for the free quantity of the chosen product and stores it under this promo.
     */
    private void insertjumlah(final int id) {
        final Dialog dialog = new Dialog(EditPromoActivity.this);
        final View popupview = getLayoutInflater().inflate(R.layout.actioninsertjumlah, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText editjumlah = popupview.findViewById(R.id.editJumlah);
        ImageButton btncancel = popupview.findViewById(R.id.btnCancel);
        CardView btnsimpan = popupview.findViewById(R.id.bsimpan);

        btncancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnsimpan.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty, non-numeric, zero and negative input all show the same error, because a
                // failed parse leaves jum at 0. For example, "3" saves quantity 3, reloads the
                // free list and closes the dialog, while "abc" or "0" keeps it open.
                String jumlah = editjumlah.getText().toString();
                if(!jumlah.matches("")){
                    int jum = 0;
                    try {
                        jum = Integer.parseInt(jumlah);
                    } catch (NumberFormatException nfe) {

                    }
                    if (jum > 0) {
                        // loadNames runs right after the insert, so the new free product appears
                        // in the list before the dialog closes.
                        db.addfreeproduk(iddiskon, id, jum, 0,0);
                        loadNames();
                        dialog.dismiss();
                    } else {
                        editjumlah.setError(getString(R.string.jumlah_tidak_boleh_kosong));
                    }
                } else {
                    editjumlah.setError(getString(R.string.jumlah_tidak_boleh_kosong));
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds, but does not show, a confirm dialog. Confirming calls hapusDiscountFree with this
     * promo's id and the product id, and reloads the list.
     */
    private AlertDialog AskOption(final int id)
    {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                //set title and message
                .setTitle(getString(R.string.hapus))
                .setMessage(getString(R.string.mau_menghapus_produk_gratis_ini))
                .setPositiveButton(getString(R.string.hapus), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // iddiskon is the promo id from the intent, and id is the product tapped
                        // in the free-product list.
                        db.hapusDiscountFree(iddiskon, id);
                        loadNames();
                        dialog.dismiss();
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
