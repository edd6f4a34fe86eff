/*
 * Lists discount promotions from the local database and lets the user open one for editing or pick
 * a product for a new one. loadNames fills the shared names list with a first page of 15 rows,
 * filtered by the search box when it holds text, and installs a fresh adapter and scroll listener.
 * Scrolling to the bottom calls loadMoreProduk, which shows a placeholder row and appends the next
 * page a second later. The floating button opens a product popup that pages the same way in steps
 * of 25, or shows search matches once text is typed. A RESULT_OK return from the edit or add
 * screen reloads the list.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class PromoActivity extends AppCompatActivity {

    private PromoAdapter nameAdapter;
    private ProdukSearchAdapterLoadMore nameSearchAdapter;
    private RecyclerView listViewNames;
    /**
     * This is the backing list of the promo adapter. loadNames clears it in place, and the scroll
     * listener and the delayed page task read its size to decide what to fetch next.
     */
    private List<NamePromo> names;
    private List<NameProduk> namesearch;
    /**
     * Set while a page load is queued so further scroll events do not queue another. It is cleared
     * when the delayed task finishes, or by loadNames.
     */
    boolean isLoading = false;
    boolean isLoadingSearch = false;
    private String UID = "";
    private DatabaseHelper db;
    /**
     * Created along with the activity, so the delayed page tasks run on the UI thread, where the
     * lists and adapters are also changed.
     */
    Handler handler = new Handler();
    /**
     * Holds the last queued page task so that a new list load can cancel it before it touches the
     * fresh list.
     */
    private Runnable pageTask;
    private Runnable pageTaskSearch;
    private String TokoID = "";
    /**
     * Set to 1 when a page comes back empty or fails. After that, loadMoreProduk queues nothing
     * until loadNames resets it to 0.
     */
    private int stoplistenscroll;
    private int stoplistenscrollsearch;
    /**
     * Used for both the edit and the add screen; onActivityResult does not check which one
     * returned.
     */
    static final int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();
        namesearch = new ArrayList<>();
        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.floatingAdd);
        // Every row of the cursor overwrites UID, so the last matching setting wins. A read
        // failure leaves the empty default.
        Cursor Csettingg = db.getSetting("uid");
        try {
            if (Csettingg != null){
                if  (Csettingg.moveToFirst()){
                    do {
                        UID = Csettingg.getString(Csettingg.getColumnIndex("value"));
                    } while (Csettingg.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (Csettingg != null)
                Csettingg.close();
        }
        Cursor Cset = db.getSetting("tokoid");
        try {
            if (Cset != null){
                if  (Cset.moveToFirst()){
                    do {
                        TokoID = Cset.getString(Cset.getColumnIndex("value"));
                    } while (Cset.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (Cset != null)
                Cset.close();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewNames = (RecyclerView) findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(mLayoutManager);
        listViewNames.setNestedScrollingEnabled(false);
        EditText inputSearch = (EditText) findViewById(R.id.search);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Every edit reloads the first page with the current text, and an empty box
                // selects the unfiltered query.
                loadNames(text);
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSearchPopup();
            }
        });
        loadNames("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit and the add screen return here. Only RESULT_OK reloads, and the reload
        // always uses the unfiltered query whatever the search box holds.
        if(resultCode == RESULT_OK){
            loadNames("");
        }
    }
    /**
     * Replaces the promo list with the first page for filter and rebuilds the adapter and its
     * listeners. It is the one place where the promo paging state is reset.
     */
    private void loadNames(String filter){
        names.clear();
        stoplistenscroll = 0;
        isLoading = false;
        // Cancels a page task still waiting on the handler. Left pending, that task would remove
        // the new list's last row as if it were the placeholder and then append a page computed
        // from the new size.
        handler.removeCallbacks(pageTask);
        Cursor csearch;

        // matches("") is true only for the empty string, so any typed text, even a single space,
        // goes through the search query.
        if(filter.matches("")){
            // The arguments 15 and 0 set the pattern that later pages follow: loadMoreProduk
            // passes the loaded count plus 15, then the loaded count.
            csearch = db.getDiskonPage(15,0);
        }else{
            csearch = db.searchDiskonPage(filter,15,0);
        }
        // An exception while reading rows is swallowed; the rows read so far stay in the list and
        // are shown.
        try {
            if (csearch.moveToFirst()) {
                do {
                    int id = csearch.getInt(csearch.getColumnIndex("iddiscount"));
                    int idproduk = csearch.getInt(csearch.getColumnIndex("idproduk"));
                    NamePromo namePromo = new NamePromo((int) id,(int) idproduk, csearch.getString(csearch.getColumnIndex("nama")),
                            csearch.getInt(csearch.getColumnIndex("discountpercent")),
                            csearch.getInt(csearch.getColumnIndex("nomdiscount")),
                            csearch.getInt(csearch.getColumnIndex("getfree")),
                            csearch.getInt(csearch.getColumnIndex("jumlah")),
                            csearch.getString(csearch.getColumnIndex("tanggaldari")),
                            csearch.getString(csearch.getColumnIndex("waktudari")),
                            csearch.getString(csearch.getColumnIndex("tanggalsampai")),
                            csearch.getString(csearch.getColumnIndex("waktusampai")),
                            csearch.getBlob(csearch.getColumnIndex("image"))
                    );
                    names.add(namePromo);
                } while (csearch.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (csearch != null)
                csearch.close();
        }

        // Each load sets a new adapter, so the click listener at the end of this method has to be
        // attached again every time.
        nameAdapter = new PromoAdapter(names);
        listViewNames.setAdapter(nameAdapter);

        // Removes the listener from an earlier call, which captured the earlier filter, so only
        // one listener pages and it uses the current text.
        listViewNames.clearOnScrollListeners();
        listViewNames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = names.size() - 1;

                // Fires when the last loaded row is completely visible; with 15 rows loaded, that
                // is position 14.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lastPosition) {
                    // Fewer than 15 rows means the first page was already short, so there is
                    // nothing further to fetch.
                    if ( names.size() >= 15){
                        loadMoreProduk(filter);
                        // Set after the call because the load itself runs later on the handler.
                        // When the stop flag is already 1, loadMoreProduk writes false but this
                        // line writes true over it, so the listener stays idle until loadNames
                        // resets both flags.
                        isLoading = true;
                    }

                }
            }
        });
        nameAdapter.setOnItemClickListener(new PromoAdapter.ClickListener(){
            @Override
            public void onItemClick(int position, View v) {
                // position indexes names directly, the same list the adapter shows.
                NamePromo n = names.get(position);
                int iddiskon = (int) n.getId();
                int idproduk = (int) n.getIdproduk();
                String name = n.getName();
                Intent i = new Intent(PromoActivity.this, EditPromoActivity.class);
                i.putExtra("iddiskon",iddiskon);
                i.putExtra("idproduk",idproduk);
                i.putExtra("namaproduk",name);
                startActivityForResult(i, REQUEST_CODE);
            }
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    /**
     * Queues the next page of promos for the filter val. The page appears after a one-second
     * delay, behind a placeholder row.
     */
    private void loadMoreProduk(String val){
        if(stoplistenscroll != 1){
            // A null entry stands for the loading row at the end of the list until the task
            // removes it.
            names.add(null);
            nameAdapter.notifyItemInserted(names.size() - 1);
            handler.postDelayed(pageTask = new Runnable() {
                public void run() {
                    // The placeholder is removed first, so the size is back to the count of real
                    // rows and serves as the start of the next page.
                    names.remove(names.size() - 1);
                    int indesddx = names.size();
                    nameAdapter.notifyItemRemoved(indesddx);
                    // With 15 rows loaded, the query receives (30, 15), following the (15, 0)
                    // first-page call in loadNames.
                    int offset = indesddx + 15;
                    Cursor csearch;
                    if(val.matches("")){
                        csearch = db.getDiskonPage(offset,indesddx);
                    }else{
                        csearch = db.searchDiskonPage(val,offset,indesddx);
                    }
                    try {
                        if (csearch.moveToFirst()) {
                            do {
                                int id = csearch.getInt(csearch.getColumnIndex("iddiscount"));
                                int idproduk = csearch.getInt(csearch.getColumnIndex("idproduk"));
                                NamePromo namePromo = new NamePromo((int) id,(int) idproduk, csearch.getString(csearch.getColumnIndex("nama")),
                                        csearch.getInt(csearch.getColumnIndex("discountpercent")),
                                        csearch.getInt(csearch.getColumnIndex("nomdiscount")),
                                        csearch.getInt(csearch.getColumnIndex("getfree")),
                                        csearch.getInt(csearch.getColumnIndex("jumlah")),
                                        csearch.getString(csearch.getColumnIndex("tanggaldari")),
                                        csearch.getString(csearch.getColumnIndex("waktudari")),
                                        csearch.getString(csearch.getColumnIndex("tanggalsampai")),
                                        csearch.getString(csearch.getColumnIndex("waktusampai")),
                                        csearch.getBlob(csearch.getColumnIndex("image"))
                                );
                                names.add(namePromo);
                                // Each row is announced at its own index as it is added.
                                nameAdapter.notifyItemInserted(names.size() - 1);
                            } while (csearch.moveToNext());
                        }else{
                            // An empty page ends paging for this list.
                            stoplistenscroll = 1;
                        }
                    } catch (Exception e) {
                        // A failed read also ends paging, so the failing query is not run again on
                        // every scroll.
                        stoplistenscroll = 1;
                    } finally {
                        if (csearch != null)
                            csearch.close();
                    }
                    // Cleared only after the page has been added, so the next page is requested
                    // when the new last row comes into view.
                    isLoading = false;
                }
            }, 1000);
        }else{
            isLoading = false;
        }

    }
    /**
     * Same paging as loadMoreProduk, but for the product popup: pages of 25 from the product
     * queries, with their own flags and task.
     */
    private void loadMoreProdukSearch(String val){
        if(stoplistenscrollsearch != 1){
            namesearch.add(null);
            nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);
            handler.postDelayed(pageTaskSearch = new Runnable() {
                public void run() {
                    namesearch.remove(namesearch.size() - 1);
                    int indesddx = namesearch.size();
                    nameSearchAdapter.notifyItemRemoved(indesddx);
                    // With 25 products loaded, the query receives (50, 25), mirroring the (25, 0)
                    // first page in createSearchPopup.
                    int offset = indesddx + 25;
                    Cursor csearch;
                    if(val.matches("")){
                        csearch = db.getNamesPage(offset,indesddx);
                    }else{
                        csearch = db.searchNamesPage(val,offset,indesddx);
                    }
                    try {
                        if (csearch.moveToFirst()) {
                            do {
                                int id = csearch.getInt(csearch.getColumnIndex("id"));
                                NameProduk name = new NameProduk((int) id, csearch.getString(csearch.getColumnIndex("nama")),
                                        0,
                                        csearch.getInt(csearch.getColumnIndex("stock")),
                                        csearch.getBlob(csearch.getColumnIndex("image")),
                                        csearch.getInt(csearch.getColumnIndex("status")));
                                namesearch.add(name);
                                nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);
                            } while (csearch.moveToNext());
                        }else{
                            stoplistenscrollsearch = 1;
                        }
                    } catch (Exception e) {
                        stoplistenscrollsearch = 1;
                    } finally {
                        if (csearch != null)
                            csearch.close();
                    }
                    isLoadingSearch = false;
                }
            }, 1000);
        }else{
            isLoadingSearch = false;
        }
    }
    /**
     * Opens a dialog listing products to start a new promo. It reuses namesearch and the search
     * paging fields and resets them each time it opens.
     */
    private void createSearchPopup() {
        final Dialog dialog = new Dialog(this);
        View dialogview;
        LayoutInflater inflater = getLayoutInflater();
        dialogview = inflater.inflate(R.layout.activity_popup_search, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titlesearch = (TextView) dialogview.findViewById(R.id.intro);
        titlesearch.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView phoneListView = (RecyclerView) dialogview.findViewById(R.id.popupSearchList);
        phoneListView.setLayoutManager(mLayoutManager);
        // Clearing the list and resetting the flags drops state left by an earlier popup,
        // including a stop flag set by typing.
        namesearch.clear();
        stoplistenscrollsearch = 0;
        isLoadingSearch = false;

            // The first page holds 25 unfiltered products, since the dialog opens with an empty
            // search box.
            Cursor csearch = db.getNamesPage(25,0);
            try {
                if (csearch.moveToFirst()){
                    do{
                        int id = csearch.getInt(csearch.getColumnIndex("id"));
                            NameProduk name = new NameProduk((int) id, csearch.getString(csearch.getColumnIndex("nama")),
                                    0,
                                    csearch.getInt(csearch.getColumnIndex("stock")),
                                    csearch.getBlob(csearch.getColumnIndex("image")),
                                    csearch.getInt(csearch.getColumnIndex("status")));
                            namesearch.add(name);
                    }while (csearch.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                if (csearch != null)
                    csearch.close();
            }
        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
        phoneListView.setAdapter(nameSearchAdapter);
        phoneListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = namesearch.size() - 1;

                if (!isLoadingSearch && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lastPosition) {
                    // Paging starts only if the first page was full, so with fewer than 25
                    // products nothing more is requested.
                    if ( namesearch.size() >= 25){
                        // Always unfiltered. Once text has been typed the stop flag is 1, so this
                        // call only clears isLoadingSearch and no pages are appended to search
                        // results.
                        loadMoreProdukSearch("");
                        isLoadingSearch = true;
                    }

                }
            }
        });
        nameSearchAdapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener(){
            @Override
            public void onItemClick(int position, View v) {
                NameProduk n = namesearch.get(position);
                int id = (int) n.getIdproduk();
                String name = n.getName();
                Intent i = new Intent(PromoActivity.this, AddPromoActivity.class);
                i.putExtra("idproduk",id);
                i.putExtra("namaproduk",name);
                // The add screen is started before the dialog closes, and its RESULT_OK return
                // reloads the promo list through onActivityResult.
                startActivityForResult(i, REQUEST_CODE);
                dialog.dismiss();
            }
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        EditText inputSearch = (EditText) dialogview.findViewById(R.id.searchproduk);
        inputSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {
                // Cancels a queued product page so it cannot remove the last search result as a
                // placeholder or append unfiltered rows after it.
                handler.removeCallbacks(pageTaskSearch);
                namesearch.clear();
                String text = s.toString();
                Cursor c = db.searchNames(text);
                try {
                    if (c.moveToFirst()){
                        do{
                            int id = c.getInt(c.getColumnIndex("id"));
                            NameProduk name = new NameProduk((int) id, c.getString(c.getColumnIndex("nama")),
                                    0,
                                    c.getInt(c.getColumnIndex("stock")),
                                    c.getBlob(c.getColumnIndex("image")),
                                    c.getInt(c.getColumnIndex("status")));
                            namesearch.add(name);
                        }while (c.moveToNext());
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        // Both branches set a new adapter on the same namesearch list; when
                        // nothing matches, the empty branch shows an empty list.
                        phoneListView.setAdapter(nameSearchAdapter);
                    }else{
                        namesearch.clear();
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        phoneListView.setAdapter(nameSearchAdapter);
                    }
                } catch (Exception e) {

                } finally {
                    if (c != null)
                        c.close();
                        // Because this runs in finally, any typing, even clearing the box, turns
                        // off scroll paging in this popup until it is opened again.
                        stoplistenscrollsearch = 1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });
        dialog.show();

    }
}
