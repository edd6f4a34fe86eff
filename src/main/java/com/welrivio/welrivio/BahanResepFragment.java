/*
 * Shows a paged, searchable list of recipes and a pop-up for picking a product; both lead to
 * AddResepActivity. loadNames reads the first 15 recipe rows into namesresep, filtered when the
 * search text is not empty, and attaches a scroll listener. When the last row becomes fully
 * visible, loadMoreProduk adds a null placeholder row, and one second later the same Handler
 * appends the next page. createSearchPopup does the same for products in pages of 25 through
 * loadMoreProdukSearch, but its text field replaces that list with one unpaged search result. The
 * loading flags, stop flags and pending Runnable fields are shared between these calls and are
 * reset whenever a list is rebuilt.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class BahanResepFragment extends Fragment {
    private DatabaseHelper db;
    /**
     * Backs ResepAdapter. While a page is loading, its last entry is a null placeholder, which the
     * delayed Runnable removes before appending rows.
     */
    private List<NameInventory> namesresep;
    /**
     * Backs the product pop-up's adapter. It is shared across pop-ups and is cleared each time one
     * opens or its search text changes.
     */
    private List<NameProduk> namesearch;
    private ResepAdapter nameAdapter;
    private ProdukSearchAdapterLoadMore nameSearchAdapter;
    private RecyclerView listViewNames;
    FragmentActivity activity;
    /**
     * Request code passed to startActivityForResult for AddResepActivity; onActivityResult does
     * not check it.
     */
    static final int REQUEST_CODE = 1;
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * Set once a page load is scheduled and cleared when it finishes. While it is set the scroll
     * listener ignores scrolls, so one reach of the bottom schedules a single page.
     */
    boolean isLoading = false;
    boolean isLoadingSearch = false;
    Handler handler = new Handler();
    /**
     * Set to 1 when a page query returns no rows, which marks the end of the recipe list for the
     * current query. loadNames resets it to 0.
     */
    public int stoplistenscroll;
    private int stoplistenscrollsearch;
    /**
     * Holds the most recently posted page Runnable, so a rebuild can cancel it before it appends
     * rows from an old query.
     */
    private Runnable pendingLoad;
    private Runnable pendingLoadSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bahan_resep, container, false);
        activity = getActivity();
        db = DatabaseHelper.getInstance(activity);
        FloatingActionButton addbutton = rootView.findViewById(R.id.addresep);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listViewNames=rootView.findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(layoutManager);
        listViewNames.setNestedScrollingEnabled(false);

        namesresep = new ArrayList<>();
        namesearch = new ArrayList<>();
        // The empty string selects the unfiltered recipe query.
        loadNames("");

        EditText search = (EditText) rootView.findViewById(R.id.searchproduk);
        // Every text change reloads from the first page with no delay between keystrokes, so each
        // character typed runs a new query.
        search.addTextChangedListener(new TextWatcher () {

            @Override
            public void afterTextChanged(Editable edt) {
                String searchname = edt.toString();

                loadNames(searchname);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        addbutton.setOnClickListener(v -> createSearchPopup());


        return rootView;
    }
    /**
     * Any result from AddResepActivity, including a cancel, reloads the first unfiltered page, so
     * the list reflects what that screen wrote.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            loadNames("");

    }
    private void loadNames(String searchname){
        // The list, end flag and loading flag are reset, and any pending page load is cancelled.
        // Without the cancel, a page scheduled for the previous query could land in the new list
        // one second later.
        namesresep.clear();
        stoplistenscroll = 0;
        isLoading = false;
        handler.removeCallbacks(pendingLoad);
        Cursor c;

        // matches("") is true only for the empty string, so any other text, even spaces, goes
        // through searchResepPage.
        if (searchname.matches("")){
            c = db.getResepPage(15,0);
        }else {
            c = db.searchResepPage(searchname,15,0);
        }

        //looping untuk mengisi array
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex("id"));
                NameInventory titlex = new NameInventory(
                        id,
                        c.getString(c.getColumnIndex("nama")),
                        c.getString(c.getColumnIndex("kode")),
                        c.getInt(c.getColumnIndex("stock")),
                        c.getBlob(c.getColumnIndex("image")),
                        c.getInt(c.getColumnIndex("status")));
                namesresep.add(titlex);

            } while (c.moveToNext());
        } else if (searchname.matches("")) {

        }
        c.close();

        // The adapter and its click listener are recreated on each reload, both bound to the
        // rebuilt namesresep.
        nameAdapter = new ResepAdapter(namesresep);
        listViewNames.setAdapter(nameAdapter);
        // remove listeners of earlier searches so paging uses the current query
        listViewNames.clearOnScrollListeners();
        //menambahkan fungsi onscroll pada list view untuk mendeteksi ketika scroll sampai bawah
        listViewNames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging triggers only when the last row is completely visible and the list holds
                // at least 15 items, so a first page of fewer than 15 rows never triggers paging.
                int lastItemIndex = namesresep.size() - 1;
                if (isLoading || layoutManager == null) return;
                if (layoutManager.findLastCompletelyVisibleItemPosition() == lastItemIndex && namesresep.size() >= 15) {
                    // searchname is captured from the loadNames call that built this listener, so
                    // later pages keep the same filter. Setting isLoading right after scheduling
                    // blocks repeated triggers during the one-second wait.
                    loadMoreProduk(searchname);
                    isLoading = true;
                }

            }
        });
        nameAdapter.setOnItemClickListener(new ResepAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(getActivity(), AddResepActivity.class);
                // position indexes namesresep directly, so the adapter's row order must match the
                // list.
                NameInventory nametoedit = namesresep.get(position);
                int idproduk = nametoedit.getIdproduk();
                String namaproduk = nametoedit.getName();
                intent.putExtra("idproduk", idproduk);
                intent.putExtra("namaproduk", namaproduk);
                startActivityForResult(intent, REQUEST_CODE);

            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });


    }


    private void loadMoreProduk(String searchname) {
        // Once stoplistenscroll is 1, nothing is scheduled and only the loading flag is cleared.
        if (stoplistenscroll != 1) {
            // The null entry is a placeholder at the end. The Runnable removes it first, so size()
            // then equals the real row count, which is used as the offset.
            namesresep.add(null);
            nameAdapter.notifyItemInserted(namesresep.size() - 1);
            handler.postDelayed(pendingLoad = new Runnable() {
                @Override
                public void run() {

                    namesresep.remove(namesresep.size() - 1);
                    int scrollPosition = namesresep.size();
                    nameAdapter.notifyItemRemoved(scrollPosition);
                    int currentSize = scrollPosition;
                    // Example: after the first page, called as (15, 0), currentSize is 15 and the
                    // query receives (30, 15). After another full page it receives (45, 30).
                    int nextLimit = currentSize + 15;
                    Cursor c;
                    if (searchname.matches("")) {
                        c = db.getResepPage(nextLimit, currentSize);
                    } else {
                        c = db.searchResepPage(searchname,nextLimit, currentSize);
                    }

                    //looping untuk mengisi array
                    if (c.moveToFirst()) {
                        do {
                            int id = c.getInt(c.getColumnIndex("id"));
                            NameInventory titlex = new NameInventory(
                                    id,
                                    c.getString(c.getColumnIndex("nama")),
                                    c.getString(c.getColumnIndex("kode")),
                                    c.getInt(c.getColumnIndex("stock")),
                                    c.getBlob(c.getColumnIndex("image")),
                                    c.getInt(c.getColumnIndex("status")));
                            namesresep.add(titlex);
                            nameAdapter.notifyItemInserted(namesresep.size() - 1);
                        } while (c.moveToNext());
                    } else {
                        // An empty page ends paging for this query until loadNames resets the
                        // flag.
                        stoplistenscroll = 1;
                    }
                    c.close();

                    isLoading = false;
                }
            }, 1000);
        }else {
            isLoading = false;
        }
    }
    /**
     * Same pattern for the product pop-up, with pages of 25 from getNamesPage or searchNamesPage.
     * Any exception while reading the cursor also ends paging, and the finally block closes the
     * cursor.
     */
    private void loadMoreProdukSearch(String searchname) {
        if (stoplistenscrollsearch != 1) {
            namesearch.add(null);
            nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);
            handler.postDelayed(pendingLoadSearch = new Runnable() {
                @Override
                public void run() {

                    namesearch.remove(namesearch.size() - 1);
                    int scrollPosition = namesearch.size();
                    nameSearchAdapter.notifyItemRemoved(scrollPosition);
                    int currentSize = scrollPosition;
                    // Example: after the first 25 products, the query receives (50, 25).
                    int nextLimit = currentSize + 25;
                    Cursor c;
                    if (searchname.matches("")) {
                        c = db.getNamesPage(nextLimit, currentSize);
                    } else {
                        c = db.searchNamesPage(searchname,nextLimit, currentSize);
                    }
                    try{
                        //looping untuk mengisi array
                        if (c.moveToFirst()) {
                            do {
                                int id = c.getInt(c.getColumnIndex("id"));
                                NameProduk titlex = new NameProduk(
                                        id,
                                        c.getString(c.getColumnIndex("nama")),
                                        0,
                                        c.getInt(c.getColumnIndex("stock")),
                                        c.getBlob(c.getColumnIndex("image")),
                                        c.getInt(c.getColumnIndex("status")));
                                namesearch.add(titlex);
                                nameSearchAdapter.notifyItemInserted(namesearch.size() - 1);
                            } while (c.moveToNext());
                        } else {
                            stoplistenscrollsearch = 1;
                        }
                    }catch (Exception e){
                        stoplistenscrollsearch = 1;
                    }finally {
                        if(c!=null){
                            c.close();
                        }
                    }

                    isLoadingSearch = false;
                }
            }, 1000);
        }else {
            isLoadingSearch = false;
        }
    }
    /**
     * Builds the product-picking dialog. It loads the first 25 products unfiltered and pages more
     * on scroll. A tap opens AddResepActivity for that product and closes the dialog.
     */
    private void createSearchPopup() {

        final Dialog dialog = new Dialog(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.activity_popup_search, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textintro = dialogLayout.findViewById(R.id.intro);
        textintro.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        final RecyclerView phoneListView = (RecyclerView) dialogLayout.findViewById(R.id.popupSearchList);
        phoneListView.setLayoutManager(layoutManager);
        // namesearch and its flags outlive earlier pop-ups, so they are reset here. Cancelling
        // pendingLoadSearch keeps a page scheduled by a previous dialog from landing in this list.
        handler.removeCallbacks(pendingLoadSearch);
        namesearch.clear();


        stoplistenscrollsearch = 0;
        isLoadingSearch = false;

        // Errors while reading the first page are swallowed, so the dialog may open with only the
        // rows read before the failure.
        Cursor c = db.getNamesPage(25, 0);
        try {
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex("id"));
                    NameProduk titlex = new NameProduk(
                            id,
                            c.getString(c.getColumnIndex("nama")),
                            0,
                            c.getInt(c.getColumnIndex("stock")),
                            c.getBlob(c.getColumnIndex("image")),
                            c.getInt(c.getColumnIndex("status")));
                    namesearch.add(titlex);

                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {

                c.close();
            }
        }

        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
        phoneListView.setAdapter(nameSearchAdapter);
        //menambahkan fungsi onscroll pada list view untuk mendeteksi ketika scroll sampai bawah
        phoneListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemIndex = namesearch.size() - 1;
                if (isLoadingSearch || layoutManager == null) return;
                // The threshold of 25 matches the page size. Paging always passes an empty query,
                // so it continues the unfiltered list.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == lastItemIndex && namesearch.size() >= 25) {
                    loadMoreProdukSearch("");
                    isLoadingSearch = true;
                }

            }
        });
        nameSearchAdapter.setOnItemClickListener(new ProdukSearchAdapterLoadMore.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes namesearch. startActivityForResult is called on the fragment,
                // so the result reaches this fragment's onActivityResult, which reloads the recipe
                // list.
                NameProduk namearis = namesearch.get(position);
                int idproduk = namearis.getIdproduk();
                String namaproduk = namearis.getName();
                Intent intent = new Intent(activity, AddResepActivity.class);
                intent.putExtra("idproduk", idproduk);
                intent.putExtra("namaproduk", namaproduk);
                startActivityForResult(intent,REQUEST_CODE);
                dialog.dismiss();

            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });


        EditText search = (EditText) dialogLayout.findViewById(R.id.searchproduk);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edt) {
                // A pending page is cancelled before clearing, so it cannot append unfiltered rows
                // to the search results.
                handler.removeCallbacks(pendingLoadSearch);
                namesearch.clear();
                String searchname = edt.toString();

                // searchNames returns the whole match set at once, not a page. A new adapter is
                // bound in both branches, so an empty result shows an empty list.
                Cursor c = db.searchNames(searchname);
                try {
                    //looping untuk mengisi array
                    if (c.moveToFirst()) {
                        do {

                            int id = c.getInt(c.getColumnIndex("id"));
                            NameProduk titlex = new NameProduk(
                                    id,
                                    c.getString(c.getColumnIndex("nama")),
                                    0,
                                    c.getInt(c.getColumnIndex("stock")),
                                    c.getBlob(c.getColumnIndex("image")),
                                    c.getInt(c.getColumnIndex("status")));
                            namesearch.add(titlex);

                        } while (c.moveToNext());

                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        phoneListView.setAdapter(nameSearchAdapter);
                    } else {
                        namesearch.clear();
                        nameSearchAdapter = new ProdukSearchAdapterLoadMore(namesearch);
                        phoneListView.setAdapter(nameSearchAdapter);
                    }
                } catch (Exception e) {
                    stoplistenscrollsearch = 1;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    // The finally block sets the stop flag on every path. After any text change,
                    // even clearing the field, scrolling no longer loads more pages in this
                    // dialog.
                    stoplistenscrollsearch = 1;
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });


        dialog.show();
    }

}
