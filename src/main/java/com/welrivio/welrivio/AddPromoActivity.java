/*
 * Builds a promo for the single product passed in the intent extras, then stores it as a discount
 * row and a list of free-product rows. A spinner picks percent, nominal or buy-X-free mode,
 * toggling layouts and getfreestatus. Date and time pickers fill text views that the save button
 * validates and converts. Free products are picked in a search popup that loads product names from
 * the database 25 rows at a time, and a quantity dialog appends each one to freeProdukList. Saving
 * writes the discount first, then one free-product row per list entry under the returned id, and
 * finishes with RESULT_OK.
 */
package com.welrivio.welrivio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddPromoActivity extends AppCompatActivity {
    /**
     * Shared DatabaseHelper instance, used for the discount insert, the free-product inserts and
     * every name query in the popup.
     */
    private DatabaseHelper db;
    /**
     * Main-screen list that shows freeProdukList through freeProdukAdapter.
     */
    private RecyclerView listViewBahan;
    static final int REQUEST_CODE = 1;

    /**
     * Filled from the "namaproduk" extra and shown as the screen title.
     */
    String namaproduk;
    /**
     * Filled from the "idproduk" extra; it is the product id passed first to addsavedDiskon.
     */
    int idproduk;

    /**
     * Backs the popup list and is replaced whenever the search text changes, so code that notifies
     * it must use the current field value.
     */
    private ProdukSearchAdapterLoadMore searchAdapter;

    private FreeProdukAdapter freeProdukAdapter;
    /**
     * Free products chosen so far, each holding its quantity in the stock slot; save walks this
     * list to write the rows.
     */
    private List<NameInventory> freeProdukList;

    /**
     * Shared by the popup's first page, delayed paging and text search. During paging it briefly
     * ends with a null entry.
     */
    private List<NameProduk> searchProdukList;
    /**
     * Set to 1 to stop paging when a page returns no rows, a page query throws, or any text search
     * runs. It is reset to 0 each time the popup opens.
     */
    private int stopScrollSearch;

    /**
     * Prevents onScrolled from starting a second page load while a delayed one is pending.
     */
    boolean isLoadingSearch = false;

    /**
     * 1 only while "Beli X Gratis X" is selected. It selects which fields validation requires and
     * is saved with the discount.
     */
    int getfreestatus = 0;

    /**
     * Posts the delayed page loads; afterTextChanged clears it so a pending page cannot land in
     * search results.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_promo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Taken once here; loadMoreProdukSearch, the popup and the save handler all read this
        // field.
        db = DatabaseHelper.getInstance(this);

        freeProdukList = new ArrayList<>();
        searchProdukList = new ArrayList<>();

        final TextView title = findViewById(R.id.namaproduk);
        final Spinner tipediskon = findViewById(R.id.tipediskon);
        final EditText discount = findViewById(R.id.editDiscount);
        final EditText nomdiscount = findViewById(R.id.editNomDiscount);
        final EditText jumlahpembelian = findViewById(R.id.editJumlahPembelian);
        final LinearLayout layoutdiskonpernom = findViewById(R.id.layoutdiskonpernom);
        final LinearLayout layoutdiskonjumlah = findViewById(R.id.layoutdiskonjumlah);
        final LinearLayout layoutgratisproduk = findViewById(R.id.layoutgratisproduk);

        final TextView daritanggal = findViewById(R.id.editDariTanggal);
        final TextView dariwaktu = findViewById(R.id.editDariWaktu);
        final TextView sampaitanggal = findViewById(R.id.editSampaiTanggal);
        final LinearLayout daritanggalbutton = findViewById(R.id.btnDariTanggal);
        final LinearLayout dariwaktubutton = findViewById(R.id.btnDariWaktu);
        final LinearLayout sampaitanggalbutton = findViewById(R.id.btnSampaiTanggal);
        final LinearLayout sampaiwaktubutton = findViewById(R.id.btnSampaiWaktu);
        final TextView sampaiwaktu = findViewById(R.id.editSampaiWaktu);

        final CardView cardaddbahan = findViewById(R.id.addbahan);
        CardView cardsimpan = findViewById(R.id.bsimpan);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        listViewBahan = findViewById(R.id.listViewBahan);
        listViewBahan.setLayoutManager(layoutManager);

        // The listener and the save handler test positions 0, 1 and 2, so this insertion order is
        // the mode mapping.
        List<String> tipediskonlist = new ArrayList<String>();
        tipediskonlist.add("Persen");
        tipediskonlist.add("Rupiah");
        tipediskonlist.add("Beli X Gratis X");

        ArrayAdapter<String> tipediskonAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, tipediskonlist);

        tipediskonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipediskon.setAdapter(tipediskonAdapter);
        tipediskon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Percent mode shows only the percent field and clears the free flag.
                if (position == 0) {
                    layoutdiskonpernom.setVisibility(View.VISIBLE);
                    layoutgratisproduk.setVisibility(View.GONE);
                    layoutdiskonjumlah.setVisibility(View.GONE);
                    discount.setVisibility(View.VISIBLE);
                    nomdiscount.setVisibility(View.GONE);
                    getfreestatus = 0;
                }
                // Rupiah mode shares the per-amount layout but swaps in the nominal field.
                if (position == 1) {
                    layoutdiskonpernom.setVisibility(View.VISIBLE);
                    layoutgratisproduk.setVisibility(View.GONE);
                    layoutdiskonjumlah.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                    nomdiscount.setVisibility(View.VISIBLE);
                    getfreestatus = 0;
                }
                // Free mode hides the whole per-amount layout and leaves both amount fields' own
                // visibility unchanged.
                if (position == 2) {
                    layoutdiskonpernom.setVisibility(View.GONE);
                    layoutgratisproduk.setVisibility(View.VISIBLE);
                    layoutdiskonjumlah.setVisibility(View.VISIBLE);
                    getfreestatus = 1;
                }
            }

            // Restores the percent field but leaves getfreestatus and the layouts unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                discount.setVisibility(View.VISIBLE);
                nomdiscount.setVisibility(View.GONE);
            }
        });

        // One Calendar serves both date dialogs and both date listeners, so each date dialog opens
        // at whichever date was picked last.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener daritgl = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The save handler parses with this same pattern, so the text read back matches.
                // Calendar months and picker months are both zero-based, so monthOfYear is passed
                // on unchanged.
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                daritanggal.setText(sdf.format(myCalendar.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener sampaitgl = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                sampaitanggal.setText(sdf.format(myCalendar.getTime()));
            }
        };

        daritanggalbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddPromoActivity.this, daritgl, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dariwaktubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar is used, so the dialog opens at the current time rather than at
                // the value already shown.
                final Calendar cldr = Calendar.getInstance();
                int hour = cldr.get(Calendar.HOUR_OF_DAY);
                int minutes = cldr.get(Calendar.MINUTE);
                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(AddPromoActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                               // Zero-padded 24-hour text, e.g. hour 9 and minute 5 give "09:05".
                               dariwaktu.setText(String.format(Locale.US, "%02d:%02d", sHour, sMinute));
                            }
                        }, hour, minutes, true);
                picker.setTitle("Select Time");
                picker.show();
            }
        });
        sampaitanggalbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddPromoActivity.this, sampaitgl, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        sampaiwaktubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same time dialog as the start time, writing into sampaiwaktu instead.
                final Calendar cldr = Calendar.getInstance();
                int hour = cldr.get(Calendar.HOUR_OF_DAY);
                int minutes = cldr.get(Calendar.MINUTE);
                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(AddPromoActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                sampaiwaktu.setText(String.format(Locale.US, "%02d:%02d", sHour, sMinute));                            }
                        }, hour, minutes, true);
                picker.setTitle("Select Time");
                picker.show();
            }
        });

        // Loading the list and wiring the add and save cards happen only when extras exist.
        // Without extras, those two cards have no click handlers.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The cast unboxes whatever was stored under "idproduk", so the caller must put an int
            // extra.
            idproduk = (int)extras.get("idproduk");
            namaproduk = (String) extras.get("namaproduk");
            title.setText(namaproduk);
            // Must run before any free product is added, because insertjumlah notifies
            // freeProdukAdapter.
            loadNames();

            cardaddbahan.setOnClickListener(view -> {
                createSearchPopup();
            });

            // Reads every field, blanks the amount of the unselected type, validates in a fixed
            // order and saves only if every check passes.
            cardsimpan.setOnClickListener(view -> {
                String iddiskon = discount.getText().toString();
                String inomdiskon = nomdiscount.getText().toString();
                String ibeli = jumlahpembelian.getText().toString();
                String dari = daritanggal.getText().toString();
                String darimasuk = dariwaktu.getText().toString();
                String sampai = sampaitanggal.getText().toString();
                String sampaimasuk = sampaiwaktu.getText().toString();
                // Only the amount of the selected type is saved.
                if (tipediskon.getSelectedItemPosition() == 1) {
                    iddiskon = "";
                } else if (tipediskon.getSelectedItemPosition() == 0) {
                    inomdiskon = "";
                }
                int diskon = 0;

                // An empty field leaves the amount at 0, which is what gets saved for the unused
                // type.
                if (!iddiskon.equals("")) {
                    diskon = Integer.parseInt(iddiskon);
                }
                int nomdiskon = 0;
                if (!inomdiskon.equals("")) {
                    nomdiskon = Integer.parseInt(inomdiskon);
                }

                // A parse failure is only logged and leaves the date null.
                Date startDate = null;
                Date endDate = null;
                try{
                    // No locale is given, so the device default locale applies to this parse.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startDate = sdf.parse(dari);
                    endDate = sdf.parse(sampai);
                }catch(Exception e) {
                    e.printStackTrace();
                }

                // The first failing check marks its field and nothing is saved. Percent and Rupiah
                // modes need one amount; free mode needs the purchase count instead.
                if(iddiskon.equals("") && inomdiskon.equals("") && getfreestatus == 0) {
                    discount.setError(getString(R.string.diskon_harus_diisi));
                    nomdiscount.setError(getString(R.string.diskon_harus_diisi));
                } else if(ibeli.matches("") && getfreestatus == 1) {
                    jumlahpembelian.setError(getString(R.string.jumlah_beli_harus_diisi));
                } else if (diskon > 100) {
                    discount.setError(getString(R.string.diskon_maksimal_100_persen));
                } else if (dari.equals("Dari Tanggal")) {
                    daritanggal.setError(getString(R.string.dari_tanggal_harus_diisi));
                } else if (sampai.equals("Sampai Tanggal")) {
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_harus_diisi));
                } else if (endDate.getTime() < startDate.getTime()) {
                    sampaitanggal.setError(getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari));
                } else {
                    String dariFix = darimasuk;
                    String sampaiFix = sampaimasuk;

                    // No time picked: the promo covers the whole day
                    if (darimasuk.equals(getString(R.string.dari_waktu))) {
                        dariFix = "00:00";
                    }

                    if(sampaimasuk.equals(getString(R.string.sampai_waktu))) {
                        // The end time is stored as the text "24:00" to mean the end of the day.
                        sampaiFix = "24:00";
                    }

                    // With an empty date text the click does nothing and shows no error.
                    if (!dari.equals("") && !sampai.equals("")) {
                        int beli = 0;
                        if(!ibeli.matches("")) {
                            beli = Integer.parseInt(ibeli);
                        }
                        // The returned row id of the new discount links the free-product rows
                        // written next.
                        long iddiskonlong = db.addsavedDiskon(idproduk, diskon, nomdiskon, getfreestatus, beli, dari, dariFix, sampai,
                                sampaiFix, 0);

                        // Every entry is written whatever mode is selected, and duplicates are not
                        // merged. The long id is narrowed to int for addfreeproduk.
                        for (NameInventory itemlooptambahan : freeProdukList) {
                                int idbahan = itemlooptambahan.getIdproduk();
                                int jumlah = itemlooptambahan.getStock();
                                db.addfreeproduk((int) iddiskonlong, idbahan, jumlah, 0, 0);
                        }

                        // Reports success with no data intent to the activity that started this
                        // one.
                        setResult(RESULT_OK, null);
                        finish();

                    }
                }
            });
        }
    }
    /**
     * The adapter wraps freeProdukList itself, so insertjumlah only has to add to the list and
     * notify.
     */
    public void loadNames() {
         freeProdukAdapter = new FreeProdukAdapter(freeProdukList);
         listViewBahan.setAdapter(freeProdukAdapter);
    }

    /**
     * Fetches the next unfiltered or queried page one second after a null entry is appended at the
     * end of the list.
     */
    private void loadMoreProdukSearch(final String querymasuk) {
        if(stopScrollSearch != 1) {
            searchProdukList.add(null);
            searchAdapter.notifyItemInserted(searchProdukList.size() - 1);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Takes the null entry back off; the remaining size is the count of real rows
                    // and becomes the page offset.
                    searchProdukList.remove(searchProdukList.size() - 1);
                    int scrollPositionsearch = searchProdukList.size();
                    searchAdapter.notifyItemRemoved(scrollPositionsearch);

                    Cursor cursor;
                    // First argument is offset plus 25, second the offset. With 25 rows loaded
                    // this calls getNamesPage(50, 25), while the first page used (25, 0).
                    int currentSize = scrollPositionsearch + 25;
                    if (querymasuk.matches("")) {
                        cursor = db.getNamesPage(currentSize, scrollPositionsearch);
                    } else {
                        cursor = db.searchNamesPage(querymasuk, currentSize, scrollPositionsearch);
                    }

                    try {
                        // Each row is inserted and notified one by one so the list grows at its
                        // end without a full refresh.
                        if (cursor.moveToFirst()) {
                            do {
                                int id = cursor.getInt(cursor.getColumnIndex("id"));

                                NameProduk nameProduk = new NameProduk(id,
                                        cursor.getString(cursor.getColumnIndex("nama")), 0,
                                        cursor.getInt(cursor.getColumnIndex("stock")),
                                        cursor.getBlob(cursor.getColumnIndex("image")),
                                        cursor.getInt(cursor.getColumnIndex("status")));

                                searchProdukList.add(nameProduk);
                                searchAdapter.notifyItemInserted(searchProdukList.size() - 1);
                            } while (cursor.moveToNext());
                        }else{
                            // An empty page means the list is exhausted, so later scrolls stop
                            // fetching.
                            stopScrollSearch = 1;
                        }
                    } catch (Exception e) {
                        stopScrollSearch = 1;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Cleared on the handler's thread once the page is in, letting the next scroll
                    // to the bottom trigger another load.
                    isLoadingSearch = false;
                }

            },1000);
        }else {
            // Paging has stopped, so no load is posted and the guard is simply released.
            isLoadingSearch = false;
        }

    }

    /**
     * Opens the product search dialog and fills it with the first 25 names. It pages further on
     * scroll, re-queries on typing and hands the clicked product to insertjumlah.
     */
    private void createSearchPopup() {
        final Dialog dialog = new Dialog(this);
        View actionView = getLayoutInflater().inflate(R.layout.activity_popup_search, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(actionView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView intro = actionView.findViewById(R.id.intro);
        intro.setVisibility(View.VISIBLE);
        final EditText searchproduk = actionView.findViewById(R.id.searchproduk);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        final RecyclerView phoneListView = actionView.findViewById(R.id.popupSearchList);
        phoneListView.setLayoutManager(layoutManager);


        // The list and paging state are shared fields, so every opening starts again from the
        // first page.
        searchProdukList.clear();

        stopScrollSearch = 0;
        isLoadingSearch = false;

        // Same argument pair the paging code uses with an offset of 0.
        Cursor c = this.db.getNamesPage(25, 0);

        try {
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex("id"));

                    NameProduk nameProduk = new NameProduk(id,
                            c.getString(c.getColumnIndex("nama")), 0,
                            c.getInt(c.getColumnIndex("stock")),
                            c.getBlob(c.getColumnIndex("image")),
                            c.getInt(c.getColumnIndex("status")));

                    searchProdukList.add(nameProduk);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // This first adapter is the one the item click listener below is registered on.
        searchAdapter = new ProdukSearchAdapterLoadMore(searchProdukList);
        phoneListView.setAdapter(searchAdapter);

        phoneListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last index counts every entry, so a load starts once the final row is fully
                // visible. For example, with 25 rows, index 24 must be fully visible.
                int totalItemCount = searchProdukList.size();
                int lastVisibleItem = totalItemCount - 1;
                if (!isLoadingSearch && layoutManager != null &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == lastVisibleItem) {
                    // Fewer than 25 rows means the first page was not full, so there is nothing
                    // more to page.
                    if (totalItemCount >= 25) {
                        // Paging always passes an empty query; after any text search
                        // stopScrollSearch is 1, so no further pages are taken.
                        loadMoreProdukSearch("");
                        isLoadingSearch = true;
                    }
                }
            }
        });

        searchAdapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position indexes searchProdukList, the list the adapter shows, and the quantity
                // dialog opens before this popup closes.
                NameProduk selectedname = searchProdukList.get(position);
                int bahanid = selectedname.getIdproduk();
                String bahannama = selectedname.getName();
                byte[] image = selectedname.getImage();

                insertjumlah(bahanid, bahannama, image);
                dialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });


        searchproduk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops any pending page load so unfiltered rows are not appended to the new
                // search result.
                handler.removeCallbacksAndMessages(null);
                searchProdukList.clear();
                String query = editable.toString();

                // searchNames is not paged; every matching row is loaded at once.
                Cursor cursorsearch = db.searchNames(query);
                try {
                    if (cursorsearch.moveToFirst()) {
                        do {
                            int id = cursorsearch.getInt(cursorsearch.getColumnIndex("id"));

                            NameProduk nameProduk = new NameProduk(id,
                                    cursorsearch.getString(cursorsearch.getColumnIndex("nama")), 0,
                                    cursorsearch.getInt(cursorsearch.getColumnIndex("stock")),
                                    cursorsearch.getBlob(cursorsearch.getColumnIndex("image")),
                                    cursorsearch.getInt(cursorsearch.getColumnIndex("status")));

                            searchProdukList.add(nameProduk);
                        } while (cursorsearch.moveToNext());

                        // A new adapter is set rather than notifying the old one, because the list
                        // contents were replaced wholesale.
                        searchAdapter = new ProdukSearchAdapterLoadMore(searchProdukList);
                        phoneListView.setAdapter(searchAdapter);

                    } else {
                        searchProdukList.clear();
                        searchAdapter = new ProdukSearchAdapterLoadMore(searchProdukList);
                        phoneListView.setAdapter(searchAdapter);
                    }

                } catch (Exception e) {
                } finally {
                    if (cursorsearch != null) {
                        cursorsearch.close();
                    }
                    // Runs after every search, even an empty query, so scrolling no longer pages
                    // afterwards.
                    stopScrollSearch = 1;
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks for a quantity for the chosen product. Only a positive whole number adds it to
     * freeProdukList and refreshes the main list.
     */
    private void insertjumlah(final int bahanid, final String bahannama, final byte[] image) {
        Dialog dialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.actioninsertjumlah, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText jumlah = dialogView.findViewById(R.id.editJumlah);
        ImageButton batal = dialogView.findViewById(R.id.btnCancel);
        CardView simpan = dialogView.findViewById(R.id.bsimpan);

        // Cancelling discards the pick; the search popup has already been dismissed.
        batal.setOnClickListener(view -> {
            dialog.dismiss();
        });

        simpan.setOnClickListener(view -> {
            String jum = jumlah.getText().toString();

            if(!jum.matches("")) {
                int jumlahint;
                try {
                    // Non-numeric or out-of-range text becomes 0, so it fails the positive check
                    // below.
                    jumlahint = Integer.parseInt(jum);
                } catch (NumberFormatException e) {
                    jumlahint = 0;
                }

                if (jumlahint > 0) {
                    // The quantity goes into the stock slot, which the save handler reads back
                    // with getStock.
                    NameInventory bahan = new NameInventory(bahanid, bahannama,
                            "", jumlahint, image, 1);
                    freeProdukList.add(bahan);
                    freeProdukAdapter.notifyDataSetChanged();

                    dialog.dismiss();
                } else {
                    // Zero or negative quantities get the same error as an empty field.
                    jumlah.setError(getString(R.string.jumlah_tidak_boleh_kosong));
                }

            } else {
                jumlah.setError(getString(R.string.jumlah_tidak_boleh_kosong));
            }
        });

        dialog.show();
    }

}
