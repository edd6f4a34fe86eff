/*
 * Lists NameBahan records from DatabaseHelper in a RecyclerView through a BahanAdapter. With an
 * empty search box they come 15 at a time, with more pages fetched at the bottom of the list;
 * while the box has text, the searchBahan result is shown with no further paging. loadNames
 * rebuilds the list, adapter, scroll listener and click listener from scratch on view creation, on
 * each search edit, and when a started detail screen returns RESULT_OK. loadMoreProduk appends a
 * null placeholder and after one second replaces it with the next page, while isLoading and
 * stoplistenscroll stop overlapping or further loads.
 */
package com.welrivio.welrivio;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InventoryBahanFragment extends Fragment {

    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * This is passed to startActivityForResult; onActivityResult reloads on RESULT_OK without
     * checking it.
     */
    static final int REQUEST_CODE = 1;
    private RecyclerView listViewNamesbahan;
    private List<NameBahan> namesbahan;
    FragmentActivity activity;
    private DatabaseHelper db;
    private BahanAdapter nameAdapterbahan;
    /**
     * Set to 1 once a page query returns no rows, after which loadMoreProduk only clears
     * isLoading; loadNames resets it to 0.
     */
    public int stoplistenscroll;

    /**
     * True from a bottom-of-list trigger until the delayed page load ends, so repeated onScrolled
     * calls don't start more loads.
     */
    boolean isLoading = false;
    /**
     * Created along with the fragment, so delayed page loads run on that thread's looper;
     * loadNames clears it to drop any pending load.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_bahan, container, false);

        activity = getActivity();
        db = DatabaseHelper.getInstance(activity);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        listViewNamesbahan = view.findViewById(R.id.listViewNamesBahan);
        listViewNamesbahan.setLayoutManager(layoutManager);
        listViewNamesbahan.setNestedScrollingEnabled(false);
        namesbahan = new ArrayList<>();

        EditText searchBahan = (EditText) view.findViewById(R.id.searchprodukbahan);
        searchBahan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads the list, and clearing the box returns to the paged first 15
                // rows.
                String searchkey = s.toString();
                loadNames(searchkey);
            }
        });
        loadNames("");

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, from whatever request, reloads the first page as if the search
        // box were empty.
        if(resultCode == RESULT_OK){
            loadNames("");
        }
    }

    private void loadNames(String searchkey) {
        // Resetting the list, the end flag, isLoading and the pending handler callbacks keeps a
        // delayed page load from the previous query from appending to this one.
        namesbahan.clear();
        stoplistenscroll = 0;
        isLoading = false;
        handler.removeCallbacksAndMessages(null);

        Cursor cursor;

        // matches("") is true only for an empty key, which loads the first page through
        // getBahanPage(15, 0).
        if(searchkey.matches("")){
            cursor = db.getBahanPage(15, 0);
        }else{
            cursor = db.searchBahan(searchkey);
        }

        if (cursor.moveToFirst()) {
            do {
                NameBahan name = new NameBahan(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("nama")),
                        cursor.getString(cursor.getColumnIndex("kode")),
                        0,
                        cursor.getDouble(cursor.getColumnIndex("stock")),
                        cursor.getBlob(cursor.getColumnIndex("image")),
                        cursor.getInt(cursor.getColumnIndex("status"))
                );
                namesbahan.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // A new adapter for each load keeps the adapter bound to the freshly filled list.
        nameAdapterbahan = new BahanAdapter(namesbahan);
        listViewNamesbahan.setAdapter(nameAdapterbahan);

        // Removing earlier listeners leaves exactly one, and that listener captures this call's
        // searchkey.
        listViewNamesbahan.clearOnScrollListeners();
        listViewNamesbahan.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                int size = namesbahan.size() - 1;
                if(!isLoading) {
                    if (layoutManager != null) {
                        // When the last row is fully shown, findLastCompletelyVisibleItemPosition
                        // equals size. An empty list gives -1 on both sides, so the 15-row check
                        // below is what blocks a load then.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == size) {
                            // bottom of list!
                            if (namesbahan.size() >= 15 && searchkey.matches("")){
                                loadMoreProduk(0);
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });

        nameAdapterbahan.setOnItemClickListener(new BahanAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent i = new Intent(activity, InventoryDetailActivity.class);
                int idbahan = namesbahan.get(position).getIdproduk();
                // idproduk is sent as 0 alongside the bahan id; calling startActivityForResult on
                // the fragment routes the result to onActivityResult here.
                i.putExtra("idproduk", 0);
                i.putExtra("idbahan", idbahan);
                startActivityForResult(i, REQUEST_CODE);
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
    }

    private void loadMoreProduk(final int kategoriid) {
        if(stoplistenscroll != 1) {
            // The null entry stands for the loading row until the delayed task removes it.
            namesbahan.add(null);
            nameAdapterbahan.notifyItemInserted(namesbahan.size() - 1);

            // The work goes through the handler with a one-second delay, so loadNames can still
            // cancel it before it reads the next page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    namesbahan.remove(namesbahan.size() - 1);
                    int scrollPosition = namesbahan.size();
                    nameAdapterbahan.notifyItemRemoved(scrollPosition);

                    // After the placeholder is removed, the size equals the number of real rows.
                    // For example, 15 after the first page gives getBahanPage(30, 15).
                    int currentSize = scrollPosition;
                    int nextLimit = currentSize + 15;

                    Cursor cursor;
                    // Only a kategoriid above 0 uses getBahanKategoriPage; the scroll listener
                    // always passes 0.
                    if (kategoriid > 0) {
                        cursor = db.getBahanKategoriPage(kategoriid, nextLimit, currentSize);
                    } else {
                        cursor = db.getBahanPage(nextLimit, currentSize);
                    }

                    if (cursor.moveToFirst()) {
                        do {
                            NameBahan name = new NameBahan(
                                    cursor.getInt(cursor.getColumnIndex("id")),
                                    cursor.getString(cursor.getColumnIndex("nama")),
                                    cursor.getString(cursor.getColumnIndex("kode")),
                                    0,
                                    cursor.getDouble(cursor.getColumnIndex("stock")),
                                    cursor.getBlob(cursor.getColumnIndex("image")),
                                    cursor.getInt(cursor.getColumnIndex("status"))
                            );

                            namesbahan.add(name);
                            // Each row is announced at the index it was appended to, as it is
                            // added.
                            nameAdapterbahan.notifyItemInserted(namesbahan.size() - 1);
                        } while (cursor.moveToNext());
                    } else {
                        // An empty page stops paging, so later bottom-of-list hits query nothing.
                        stoplistenscroll = 1;
                    }
                    cursor.close();

                    // Clearing isLoading lets the next bottom-of-list scroll fetch another page.
                    isLoading = false;
                }
            }, 1 * 1000);
        }else {
            isLoading = false;
        }
    }
}
