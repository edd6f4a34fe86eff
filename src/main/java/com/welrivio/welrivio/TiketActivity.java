/*
 * Shows events in a searchable grid and loads more rows as the user scrolls. loadNames clears the
 * list and fills it from the first page or from a search. It then builds a fresh adapter and grid,
 * and sets a scroll listener bound to the current keywords. When the last item is fully visible,
 * the listener calls loadMoreProduk. That method appends a null placeholder, and one second later
 * replaces it with the next rows, using the current list size as the offset. The fields names,
 * isLoading, stoplistenscroll and handler are shared by these steps. The add button and item taps
 * open other activities for a result, and a RESULT_OK reloads the unfiltered list.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class TiketActivity extends AppCompatActivity {
    /**
     * Shared by the add and detail screens; onActivityResult does not check which one returned.
     */
    static final int REQUEST_CODE = 1;
    private DatabaseHelper db;
    private RecyclerView listViewNames;
    /**
     * Adapter data; while a page is pending it ends with a null entry.
     */
    private List<NameEvent> names;
    /**
     * True while a page load is pending, so further scroll events do not start a second one.
     */
    boolean isLoading = false;
    /**
     * Set to 1 once a page comes back empty, so later scrolls fetch nothing until loadNames resets
     * it.
     */
    public int stoplistenscroll;
    private EventAdapter nameAdapter;
    /**
     * Created on the activity's thread, so delayed page loads run there and may touch the adapter
     * directly.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiket);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = DatabaseHelper.getInstance(this);

        names = new ArrayList<NameEvent>();

        // Replaced by a GridLayoutManager in loadNames; that class extends LinearLayoutManager, so
        // the cast in onScrolled still holds.
        LinearLayoutManager productManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        listViewNames = (RecyclerView) findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(productManager);
        listViewNames.setNestedScrollingEnabled(false);

        // Find the Android widgets to work with
        FloatingActionButton addName = (FloatingActionButton) findViewById(R.id.floatingAdd);
        EditText searchproduk = (EditText) findViewById(R.id.searchproduk);

        addName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addNameActivity = new Intent(TiketActivity.this, AddEventActivity.class);
                startActivityForResult(addNameActivity, REQUEST_CODE);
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
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();

                // Every edit restarts from an empty list with the new keywords.
                loadNames(keywords);

            }
        });

        loadNames("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload the list after an OK result
        if (resultCode == RESULT_OK) {
            loadNames("");
        }
    }

    private void loadNames(final String keywords) {
        // Resets all paging state so a new query starts from the beginning.
        names.clear();
        stoplistenscroll = 0;
        isLoading = false;

        // Drops any pending delayed page, so rows from an earlier query cannot be appended to this
        // list.
        handler.removeCallbacksAndMessages(null);

        //Request the cursor from the database
        Cursor dataCursor;
        // matches("") is true only for an empty string.
        if(keywords.matches("")) {
            // Same argument shape as the paged call, first argument offset plus 12: 0 + 12 = 12,
            // offset 0.
            dataCursor = db.getEventPage(12,0);
        }else{
            dataCursor = db.searchEvent(keywords);
        }
        try {
            if (dataCursor.moveToFirst()) {
                do {

                    NameEvent name = new NameEvent(
                            dataCursor.getInt(dataCursor.getColumnIndex("id")),
                            dataCursor.getString(dataCursor.getColumnIndex("nama")),
                            dataCursor.getString(dataCursor.getColumnIndex("tanggaldari")),
                            dataCursor.getString(dataCursor.getColumnIndex("waktudari")),
                            dataCursor.getString(dataCursor.getColumnIndex("tanggalsampai")),
                            dataCursor.getString(dataCursor.getColumnIndex("waktusampai")),
                            dataCursor.getString(dataCursor.getColumnIndex("lokasi")),
                            dataCursor.getString(dataCursor.getColumnIndex("kontak")),
                            dataCursor.getString(dataCursor.getColumnIndex("keterangan")),
                            dataCursor.getBlob(dataCursor.getColumnIndex("image")),
                            dataCursor.getInt(dataCursor.getColumnIndex("status"))
                    );
                    names.add(name);

                } while (dataCursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if(dataCursor != null) {
                dataCursor.close();
            }
        }

        int columns = HomeActivity.calculateNoOfColumns(getApplicationContext(), 160);

        nameAdapter = new EventAdapter(names);
        listViewNames.setAdapter(nameAdapter);
        listViewNames.setLayoutManager(new GridLayoutManager(this, columns));

        // Removes the listener from an earlier call, so only this one, bound to the current
        // keywords, can trigger loads.
        listViewNames.clearOnScrollListeners();
        listViewNames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastPos = names.size() - 1;
                if(isLoading == false) {
                    // Fires only when the last item is fully visible.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lastPos) {
                        // Paging starts only if the first load filled a page; a search with 5
                        // results never loads more.
                        if(names.size() >= 12) {
                            loadMoreProduk(keywords);
                            // Set after loadMoreProduk returns; the delayed runnable clears it
                            // again when the page has been handled.
                            isLoading = true;
                        }
                    }
                }

            }
        });

        nameAdapter.setOnItemClickListener(new EventAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent mIntent = new Intent(getApplicationContext(), EventDetailActivity.class);
                // The event id is sent under the extra key "idproduk".
                mIntent.putExtra("idproduk", names.get(position).getIdEvent());
                startActivityForResult(mIntent,REQUEST_CODE);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    private void loadMoreProduk(final String keywords) {

        if(stoplistenscroll != 1) {
            // The null entry sits at the end of the list until the delayed runnable removes it
            // before querying.
            names.add(null);
            nameAdapter.notifyItemInserted(names.size() - 1);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    names.remove(names.size() - 1);
                    // After the placeholder is removed, the size is the count of real rows and
                    // becomes the offset; with 12 rows the query is (24, 12).
                    int scrollPosition = names.size();
                    nameAdapter.notifyItemRemoved(scrollPosition);

                    int Offset = 12;
                    int nextLimit = scrollPosition + Offset;

                    //Request the cursor from the database
                    Cursor dataCursor2;
                    if(keywords.matches("")) {
                        dataCursor2 = db.getEventPage(nextLimit, scrollPosition);
                    }else{
                        dataCursor2 = db.searchEventPage(keywords, nextLimit, scrollPosition);
                    }
                    try {
                        if (dataCursor2.moveToFirst()) {
                            do {
                                NameEvent name = new NameEvent(
                                        dataCursor2.getInt(dataCursor2.getColumnIndex("id")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("nama")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("tanggaldari")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("waktudari")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("tanggalsampai")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("waktusampai")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("lokasi")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("kontak")),
                                        dataCursor2.getString(dataCursor2.getColumnIndex("keterangan")),
                                        dataCursor2.getBlob(dataCursor2.getColumnIndex("image")),
                                        dataCursor2.getInt(dataCursor2.getColumnIndex("status"))
                                );

                                names.add(name);
                                nameAdapter.notifyItemInserted(names.size() - 1);
                            } while (dataCursor2.moveToNext());
                        } else{
                            // An empty page stops further loading until the next loadNames.
                            stoplistenscroll = 1;
                        }
                    } catch (Exception e) {
                    } finally {
                        if(dataCursor2 != null) {
                            dataCursor2.close();
                        }
                    }

                    // Cleared whether or not rows arrived, so the next scroll to the end can load
                    // again.
                    isLoading = false;
                }
            }, 1000);
        } else {
            // The caller then sets isLoading to true, so once stopped the listener stays idle
            // until loadNames resets it.
            isLoading = false;
        }


    }
}
