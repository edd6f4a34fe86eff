/*
 * Lists bahan from DatabaseHelper in pages of 15, with a search box that restarts the list from
 * the first page on each change of text. loadNames builds a fresh list, adapter and scroll
 * listener. Scrolling to the last row then calls loadMoreProduk, which shows a null loading row
 * and, one second later, swaps it for the next page. isLoading, stoplistenscroll and the handler
 * are shared by these steps and are reset by every loadNames call. Tapping a row opens
 * BahanDetailActivity, the floating button opens AddBahanActivity, and any result from these
 * screens reloads the first page.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class BahanFragment extends Fragment {
    private RecyclerView listViewBahan;
    FragmentActivity hostActivity;
    private BahanAdapter bahanAdapter;
    private List<NameBahan> namesbahan;
    private DatabaseHelper db;
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    static final int REQUEST_CODE= 1;
    /**
     * Set to 1 once a page comes back empty, after which loadMoreProduk adds no more rows until
     * loadNames resets it to 0.
     */
    public int stoplistenscroll;
    /**
     * True while a page load is pending, so further scroll events do not start a second one.
     */
    boolean isLoading = false;
    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed page loads run
     * on that thread and can change the adapter.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bahan, container, false);
        hostActivity = getActivity();
        db = DatabaseHelper.getInstance(hostActivity);
        FloatingActionButton floatingtambahproduk = view.findViewById(R.id.floatingAdd);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        listViewBahan = view.findViewById(R.id.listViewBahan);
        listViewBahan.setLayoutManager(linearLayoutManager);
        listViewBahan.setNestedScrollingEnabled(false);
        namesbahan = new ArrayList<>();
        loadNames("");
        EditText textsearchproduk = view.findViewById(R.id.searchproduk);
        textsearchproduk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Every edit, including clearing the box, reloads from the first page; an empty
                // query goes back to the unfiltered list.
                loadNames(query);
            }
        });
        floatingtambahproduk.setOnClickListener(v -> {
            Intent intent = new Intent(hostActivity,AddBahanActivity.class);
            startActivityForResult(intent,REQUEST_CODE);
        });
        return view;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of request or result code, so returning from the detail or add screen
        // by any route shows the first page again.
        loadNames("");
    }
    private void loadNames(String query) {
        namesbahan.clear();
        stoplistenscroll = 0;
        isLoading = false;
        // Cancels a page load still waiting in the handler, so it cannot remove or append rows in
        // the list rebuilt for the new query.
        handler.removeCallbacksAndMessages(null);
        Cursor res;
        if(query.matches("")) {
            // Asks for 15 rows from position 0; the same page size of 15 is the threshold checked
            // in onScrolled.
            res = db.getBahanPage(15, 0);
        }else {
            res = db.searchBahanPage(query, 15, 0);
        }
        if(res.moveToFirst()) {
            do {
                int id = res.getInt(res.getColumnIndex("id"));
                NameBahan nameBahan = new NameBahan(
                        id,
                        res.getString(res.getColumnIndex("nama")),
                        res.getString(res.getColumnIndex("kode")),
                        0.0,
                        res.getDouble(res.getColumnIndex("stock")),
                        res.getBlob(res.getColumnIndex("image")),
                        res.getInt(res.getColumnIndex("status"))
                );
                namesbahan.add(nameBahan);
            } while (res.moveToNext());
        }else{
            // The empty-state dialog appears only when there is no bahan at all, not when a search
            // finds nothing.
            if(query.matches(""))
                bahankosong();
        }
        res.close();
        // A new adapter on every call sends the list back to the top and drops the old click
        // listener along with the old adapter.
        bahanAdapter = new BahanAdapter(namesbahan);
        listViewBahan.setAdapter(bahanAdapter);
        // Drop listeners bound to an earlier query before adding the new one
        listViewBahan.clearOnScrollListeners();
        listViewBahan.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPos = namesbahan.size() -1;
                if (!isLoading ) {
                    // Fires when the last row of the list is fully visible; for example, with 15
                    // rows loaded, lastPos is 14. A list shorter than 15 rows means the first page
                    // was already short, so no further page is requested.
                    if(linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lastPos) {
                        if(namesbahan.size() >= 15) {
                            loadMoreProduk(query);
                            isLoading = true;
                        }
                    }
                }
            }
        });
        bahanAdapter.setOnItemClickListener(new BahanAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent bahanitem = new Intent(getActivity(), BahanDetailActivity.class);
                // position indexes the same list the adapter shows.
                bahanitem.putExtra("idbahan",namesbahan.get(position).getIdproduk());
                startActivityForResult(bahanitem,REQUEST_CODE);

            }
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });


    }
    private void loadMoreProduk(String query){
        if(stoplistenscroll != 1) {
            // BahanAdapter draws this null entry as a loading row at the end while the fetch
            // waits.
            namesbahan.add(null);
            bahanAdapter.notifyItemInserted(namesbahan.size() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removes the placeholder added above as the last entry; scrollpos is then the
                    // number of real rows, which is also the index the placeholder had.
                    namesbahan.remove(namesbahan.size() - 1);
                    int scrollpos = namesbahan.size();
                    bahanAdapter.notifyItemRemoved(scrollpos);
                    // For example, with 15 rows loaded, scrollpos is 15 and the call passes 30 and
                    // 15; with 30 rows, it passes 45 and 30.
                    int nextlimit = scrollpos + 15;
                    Cursor res1;
                    if(query.matches("")) {
                        res1 = db.getBahanPage(nextlimit, scrollpos);

                    }else {
                        res1 = db.searchBahanPage(query, nextlimit, scrollpos);
                    }
                    if (res1.moveToFirst()) {
                        do {
                            int id = res1.getInt(res1.getColumnIndex("id"));
                            NameBahan nameBahan = new NameBahan(
                                    id,
                                    res1.getString(res1.getColumnIndex("nama")),
                                    res1.getString(res1.getColumnIndex("kode")),
                                    0.0,
                                    res1.getDouble(res1.getColumnIndex("stock")),
                                    res1.getBlob(res1.getColumnIndex("image")),
                                    res1.getInt(res1.getColumnIndex("status"))
                            );
                            namesbahan.add(nameBahan);
                            // Each row is announced as it is added, so the list grows one item at
                            // a time.
                            bahanAdapter.notifyItemInserted(namesbahan.size() - 1);
                        } while (res1.moveToNext());
                    }else{
                        // An empty page marks the end of the data for this query.
                        stoplistenscroll = 1;
                    }
                    res1.close();

                    isLoading = false;
                }
            }, 1000);
        }else{

            isLoading = false;
        }
    }
    private void bahankosong(){
        // Shows a dialog with no title, over a transparent window background so only the inflated
        // layout is visible, inviting the user to add a first bahan.
        Dialog upgradePro = new Dialog(hostActivity);
        View viewupgrade = hostActivity.getLayoutInflater().inflate(R.layout.actionprodukkosong,null);
        upgradePro.requestWindowFeature(Window.FEATURE_NO_TITLE);
        upgradePro.setContentView(viewupgrade);
        upgradePro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textupgradeview = (TextView)viewupgrade.findViewById(R.id.txtupgrade);
        TextView textbutton = (TextView)viewupgrade.findViewById(R.id.textbutton);
        ImageButton btnClose = (ImageButton)viewupgrade.findViewById(R.id.btnCancel);
        CardView btnupgradepro = (CardView)viewupgrade.findViewById(R.id.btnupgradepro);
        String text1 = getString(R.string.belum_ada_bahan_ingin_menambah_bahan);
        textupgradeview.setText(text1);
        textbutton.setText(getString(R.string.tambah_bahan));
        btnClose.setOnClickListener(v -> {
            upgradePro.dismiss();
        });
        btnupgradepro.setOnClickListener(v -> {
            Intent inventoridetail = new Intent(hostActivity, AddBahanActivity.class);
            // Started from the fragment so that its onActivityResult reloads the list once the add
            // screen closes.
            startActivityForResult(inventoridetail,REQUEST_CODE);
            upgradePro.dismiss();
        });

        upgradePro.show();
    }

}
