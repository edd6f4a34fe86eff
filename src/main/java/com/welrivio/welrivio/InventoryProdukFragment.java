/*
 * Shows local products as a searchable list loaded in pages of 15, and checks the stock of synced
 * products against a remote service. onCreateView reads the uid, store id and multi-device
 * setting, wires the search box and calls loadNames. loadNames rebuilds the list from its first
 * page and installs a scroll listener that calls loadMoreProduk to append later pages after a
 * one-second delay. Each loaded row with a cloud id and a synced status triggers updatestockcloud,
 * which writes a differing remote stock back to the database. isLoading, stoplistenscroll and
 * handler hold the paging state that loadNames resets for each new query.
 */
package com.welrivio.welrivio;

import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryProdukFragment extends Fragment {
    /**
     * Request code for the detail screen; onActivityResult does not check it and reloads on any
     * RESULT_OK.
     */
    static final int REQUEST_CODE = 1;
    private DatabaseHelper db;
    private RecyclerView listViewNames;
    private List<NameInventory> names;
    private InventoryAdapter nameAdapter;
    /**
     * Status value for a row not yet synced; such rows, like rows without a cloud id, get no
     * remote stock check.
     */
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * Set while a page load is pending so that further scroll events don't queue a second one.
     */
    boolean isLoading = false;
    FragmentActivity activity;
    /**
     * Set to 1 once a page query returns no rows, which ends paging until loadNames sets it back
     * to 0.
     */
    public int stoplistenscroll;
    /**
     * UID and TokoID are sent with every stock request; each stays an empty string if its setting
     * is missing or reading it fails.
     */
    public String UID = "";
    public String TokoID = "";
    /**
     * Compared with "on" to decide whether stock request failures show the offline dialog.
     */
    public String multidevicestatus = "off";
    /**
     * Bound to the looper of the thread that creates the fragment; loadMoreProduk posts its
     * delayed page loads here and loadNames cancels them.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_inventory_produk, container, false);

        activity = getActivity();

        db = DatabaseHelper.getInstance(activity);
        // Each setting is read the same way: if several rows come back, the last one's value wins,
        // and a missing row or a read error leaves the field's default; the cursor is closed in
        // every case.
        Cursor cursoruid = db.getSetting("uid");
        try {
            if (cursoruid != null && cursoruid.moveToFirst()) {
                do {

                    String uid = cursoruid.getString(cursoruid.getColumnIndex("value"));
                    UID = uid;

                } while (cursoruid.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (cursoruid != null) cursoruid.close();
        }
        Cursor cursortoko = db.getSetting("tokoid");
        try {
            if (cursortoko != null && cursortoko.moveToFirst()) {
                do {

                    String tokoid = cursortoko.getString(cursortoko.getColumnIndex("value"));
                    TokoID = tokoid;

                } while (cursortoko.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (cursortoko != null) cursortoko.close();
        }
        Cursor getmultidevice = db.getSetting("MultiDevice");
        try {
            if (getmultidevice != null && getmultidevice.moveToFirst()) {
                do {
                    String multidevice = getmultidevice.getString(getmultidevice.getColumnIndex("value"));
                    multidevicestatus = multidevice;

                } while (getmultidevice.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (getmultidevice != null) getmultidevice.close();
        }

        // The scroll listener installed in loadNames relies on this linear manager to find the
        // last fully visible row.
        LinearLayoutManager mylinearmanager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        listViewNames = (RecyclerView) view.findViewById(R.id.listViewNames);
        listViewNames.setLayoutManager(mylinearmanager);
        listViewNames.setNestedScrollingEnabled(false);
        names = new ArrayList<>();


        final EditText searchproduk = (EditText) view.findViewById(R.id.searchproduk);
        // Every edit reruns loadNames with the whole current text, so each keystroke replaces the
        // list with the first page of matches.
        searchproduk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                loadNames(search);
            }
        });
        // An empty query takes the unfiltered getNamesPage path for the first load.
        String search = "";
        loadNames(search);
        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the unfiltered first page, whatever text the search box still
        // holds.
        if(resultCode == RESULT_OK){
            loadNames("");
        }
    }

    /**
     * Rebuilds the list for one query. It clears names, resets the paging flags and cancels any
     * pending delayed page, so rows of an earlier query can't be appended. It then reads up to 15
     * rows from offset 0 and installs a new adapter and a scroll listener that both capture this
     * search string.
     */
    private void loadNames(final String search) {
        names.clear();
        stoplistenscroll = 0;
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        Cursor cursor;
        // matches("") is true only for the empty string, so a query of spaces still goes to
        // searchNamesPage.
        if (search.matches("")) {
            int limit = 15;
            int offset = 0;
            cursor = db.getNamesPage(limit, offset);
        } else {
            int limit = 15;
            int offset = 0;
            cursor = db.searchNamesPage(search, limit, offset);


        }

        // Expects a non-null cursor from either query.
        if (cursor.moveToFirst()) {
            do {
                // Id, cloud id, status and stock are copied into locals so the runnable below
                // captures this row's values rather than the cursor, which is closed before the
                // runnable may run.
                int idproduk = cursor.getInt(cursor.getColumnIndex("id"));
                int cidproduk = cursor.getInt(cursor.getColumnIndex("idcloud"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int stock = cursor.getInt(cursor.getColumnIndex("stock"));
                NameInventory name = new NameInventory(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("nama")),
                        cursor.getString(cursor.getColumnIndex("kode")),
                        cursor.getInt(cursor.getColumnIndex("stock")),
                        cursor.getBlob(cursor.getColumnIndex("image")),
                        cursor.getInt(cursor.getColumnIndex("status"))
                );
                names.add(name);

                // Only rows that have a cloud id and are already synced get a remote check; each
                // runs updatestockcloud on AsyncTask's default executor, and that method only
                // enqueues a Volley request.
                if (cidproduk > 0 && status != NAME_NOT_SYNCED_WITH_SERVER) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            updatestockcloud(idproduk, cidproduk, stock);
                        }
                    };
                    AsyncTask.execute(runnable);
                }


            } while (cursor.moveToNext());
        }
        cursor.close();

        // A new adapter per load, so the earlier adapter and its click listener are dropped along
        // with the old list.
        nameAdapter = new InventoryAdapter(names);

        //displaying list to recyclerview
        listViewNames.setAdapter(nameAdapter);

        // drop the listener of the previous search so paging uses the current query
        listViewNames.clearOnScrollListeners();
        listViewNames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // pos is the last index of names; it is read at scroll time, so it includes rows
                // appended by loadMoreProduk.
                int pos = names.size() - 1;
                if (!isLoading) {
                    //Index start from 0, So if you have 30 items then last index will be 29
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == pos) {
                        // A first page with fewer than 15 rows already holds every match, so no
                        // further page is requested.
                        if (names.size() >= 15) {
                            loadMoreProduk(search);
                            // Set after the call returns. When paging has already stopped,
                            // loadMoreProduk clears isLoading but this line sets it again, so
                            // scrolling triggers nothing more until loadNames resets it.
                            isLoading = true;
                        }
                    }
                }
            }
        });

        nameAdapter.setOnItemClickListener(new InventoryAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(activity, InventoryDetailActivity.class);
                // The detail screen gets the local product id and an idbahan of 0; its result
                // comes back through onActivityResult.
                intent.putExtra("idproduk", names.get(position).getIdproduk());
                intent.putExtra("idbahan", 0);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    /**
     * Appends the next page for the same query. A null entry is added as a trailing placeholder
     * row, and after one second the posted runnable removes it, queries from the current row count
     * and appends each row with its own insert notification. If stoplistenscroll is already 1, it
     * only clears isLoading.
     */
    private void loadMoreProduk(final String search) {
        if (stoplistenscroll != 1) {
            names.add(null);
            nameAdapter.notifyItemInserted(names.size() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The placeholder is still the last entry because isLoading blocks other
                    // appends while this runnable is pending.
                    names.remove(names.size() - 1);
                    // After the removal, names.size() counts only real rows. Example: with 15 rows
                    // shown, the placeholder is added at index 15 and removed, scrollPosition is
                    // 15, and getNamesPage receives 30 and 15.
                    int scrollPosition = names.size();
                    nameAdapter.notifyItemRemoved(scrollPosition);
                    Cursor cursor;
                    if (search.matches("")) {
                        int currentSize = scrollPosition;
                        int nextLimit = currentSize + 15;
                        cursor = db.getNamesPage(nextLimit, currentSize);
                    } else {


                        int currentSize = scrollPosition;
                        int nextLimit = currentSize + 15;
                        cursor = db.searchNamesPage(search, nextLimit, currentSize);

                    }
                    if (cursor.moveToFirst()) {
                        do {
                            int idproduk = cursor.getInt(cursor.getColumnIndex("id"));
                            int cidproduk = cursor.getInt(cursor.getColumnIndex("idcloud"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            int stock = cursor.getInt(cursor.getColumnIndex("stock"));
                            NameInventory name = new NameInventory(
                                    cursor.getInt(cursor.getColumnIndex("id")),
                                    cursor.getString(cursor.getColumnIndex("nama")),
                                    cursor.getString(cursor.getColumnIndex("kode")),
                                    cursor.getInt(cursor.getColumnIndex("stock")),
                                    cursor.getBlob(cursor.getColumnIndex("image")),
                                    cursor.getInt(cursor.getColumnIndex("status"))

                            );
                            names.add(name);
                            nameAdapter.notifyItemInserted(names.size() - 1);
                            // Same sync rule as in loadNames, applied to each appended row.
                            if (cidproduk > 0 && status != NAME_NOT_SYNCED_WITH_SERVER) {
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        updatestockcloud(idproduk, cidproduk, stock);
                                    }
                                };
                                AsyncTask.execute(runnable);
                            }


                        } while (cursor.moveToNext());
                    } else {
                        // An empty page means the query is exhausted; later calls skip the
                        // database until loadNames resets the flag.
                        stoplistenscroll = 1;
                    }
                    cursor.close();
                    // Cleared after the rows are added so the next scroll to the new last row can
                    // request another page.
                    isLoading = false;


                }

            }, 1000);
        } else {
            isLoading = false;
        }
    }

    /**
     * Posts the cloud product id with the uid, store id and key hash, then compares the returned
     * stock with localstock, the value read when the row was listed. Only a different value is
     * written to the local row via updateStockSync. An error flag, unparsable JSON or a network
     * error shows the offline dialog only when multidevicestatus is "on".
     */
    private void updatestockcloud(final int idproduk, final int cidproduk, final int localstock) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sync.example/appsync/checkstock69.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "error" is absent, getBoolean throws JSONException and the catch
                            // treats it like a failed check.
                            if (!jsonObject.getBoolean("error")) {
                                int stockupdate = jsonObject.getInt("stock");
                                if (localstock != stockupdate) {
                                    db.updateStockSync(idproduk, stockupdate);
                                }

                            } else {
                                if (multidevicestatus.matches("on")) {
                                    nointernetmulti();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (multidevicestatus.matches("on")) {
                                nointernetmulti();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (multidevicestatus.matches("on")) {
                            nointernetmulti();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("idproduk", String.valueOf(cidproduk));
                return params;
            }
        };
        int socketTimeout = 0; //0 seconds

        // A negative retry count leaves no further attempt, so a failure goes straight to the
        // error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0.0f);

        stringRequest.setRetryPolicy(policy);
        // The shared queue is obtained through the activity captured in onCreateView.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

    }

    /**
     * Volley delivers its callbacks on the main thread, so the dialog can be built here directly.
     * Both buttons only dismiss it. A screen that was already left shows none.
     */
    private void nointernetmulti() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final Dialog dialog;
        dialog = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View customLayout = layoutInflater.inflate(R.layout.actionointernetmulti, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customLayout);
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final ImageButton btnCancel = (ImageButton) customLayout.findViewById(R.id.btnCancel);
        final CardView btnupgradepro = (CardView) customLayout.findViewById(R.id.btnupgradepro);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        btnupgradepro.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }
}
