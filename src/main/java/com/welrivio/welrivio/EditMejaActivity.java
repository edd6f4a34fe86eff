/*
 * Shows the tables of the room given by the "idruang" extra as a grid of 40 slots in 8 columns,
 * one per stored position, with empty placeholders where no table sits. Tapping an occupied slot
 * opens editmeja to rename or delete that table. The floating button opens tambahmeja, which
 * stores a round or square table at the first empty slot that loaddata found. Each change is
 * written through DatabaseHelper and then the activity restarts itself with the same intent, which
 * rebuilds the grid with emptypotition back at -1. An ItemTouchHelper built on ItemMoveCallback is
 * attached to the grid, and back navigation opens MejaActivity for the same room.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditMejaActivity extends AppCompatActivity {

    private DatabaseHelper db;

    EditMejaAdapter nameAdapter;
    /**
     * emptypotition holds the grid slot where the next new table is placed: loaddata sets it to the
     * first empty slot, -1 meaning none found yet.
     */
    int ruangterpilih=0,emptypotition=-1;
    /**
     * One NameMeja per slot in slot order, so adapter position i is grid slot i.
     */
    List<NameMeja> names;
    List<Map<String, Object>> arrayList = new ArrayList<>();
    Spinner spinruangs;
    FloatingActionButton addbutton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Forces landscape; any exception from the request is printed and ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Window features must be requested before setContentView, which is why this precedes the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editmeja);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Unboxed from Integer, so a missing "idruang" extra throws NullPointerException.
            ruangterpilih = (Integer) extras.get("idruang");
            addbutton = (FloatingActionButton)findViewById(R.id.floatingAdd);
            // The listener is attached before loaddata, which may then hide the button when no
            // slot is free.
            addbutton.setOnClickListener(v -> tambahmeja());
            loaddata();

        }
    }

    @Override
    public void onBackPressed() {
        // Starts MejaActivity explicitly with the current room id instead of relying on the back
        // stack, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(), MejaActivity.class);
        intent.putExtra("idruang", ruangterpilih);
        startActivity(intent);
        finish();
    }


    private void loaddata()
    {
        RecyclerView myRecyclerView = findViewById(R.id.listMeja);
        names.clear();
        // Room id 0 skips the grid entirely and leaves the add button as the layout defines it.
        if(ruangterpilih!=0)
        {
            addbutton.show();
            // One query per slot, 0 through 39, so the list always holds 40 entries in slot order;
            // if slots 0 to 2 hold tables and slot 3 is empty, emptypotition becomes 3.
            for (int i = 0; i <= 39; i++) {
                int potition = i;
                Cursor meja_list = db.getMejasPotition(ruangterpilih, potition);
                NameMeja data;
                if (meja_list != null) {
                    // Only the first row of the cursor is read, so one table is shown per slot.
                    if (meja_list.moveToFirst()) {
                        int idx = meja_list.getInt(meja_list.getColumnIndex("id"));
                        String namax = meja_list.getString(meja_list.getColumnIndex("nama"));
                        int mdl = meja_list.getInt(meja_list.getColumnIndex("model"));
                        int ruanglocal = meja_list.getInt(meja_list.getColumnIndex("ruang"));
                        data = new NameMeja(idx, namax,mdl, ruanglocal, 0, 0, "");
                    }
                    else
                    {
                        if(emptypotition==-1)
                        {
                            emptypotition=i;
                        }

                        // Placeholder with id 0 and model 0; the click handler ignores model 0, so
                        // empty slots cannot be edited.
                        data = new NameMeja(0, "", 0, 0, 0, 0, "");

                    }
                    meja_list.close();
                }
                else
                {
                    // A null cursor is treated the same as an empty slot.
                    if(emptypotition==-1)
                    {
                        emptypotition=i;
                    }
                    data = new NameMeja(0, "", 0, 0, 0, 0, "");

                }
                names.add(data);

            }
            // With all 40 slots filled no free position exists, so the add button is hidden.
            if(emptypotition==-1)
            {
                addbutton.hide();
            }


            // Adapter class is initialized and list is passed in the param.
            nameAdapter = new EditMejaAdapter(names);
            // The callback receives the adapter so drag gestures handled by the ItemTouchHelper
            // act on this adapter's items.
            ItemMoveCallback callback = new ItemMoveCallback(this, nameAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(myRecyclerView);

            // SetLayoutManager defines how RecyclerView positions the Items inside it.
            myRecyclerView.setAdapter(nameAdapter);
            // Eight columns over 40 items gives five rows.
            myRecyclerView.setLayoutManager(new GridLayoutManager(this, 8));
            nameAdapter.setOnItemClickListener(new EditMejaAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {

                    // The clicked position indexes names directly, which holds because the adapter
                    // was built on this same list.
                    NameMeja data = names.get(position);
                    int mejaid = data.getIdmeja();
                    int modelmeja = data.getmodel();
                    String namameja = data.getName();
                    if(modelmeja!=0)
                    {
                        editmeja(mejaid,namameja);
                    }


                }
            });
        }

    }



    private void tambahmeja() {
        final Dialog dialog = new Dialog(EditMejaActivity.this);
        View view = getLayoutInflater().inflate(R.layout.insert_meja,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.btnCancel);
        final EditText edittext = dialog.findViewById(R.id.editMeja);
        final RelativeLayout roundtable = dialog.findViewById(R.id.roundtable);
        final RelativeLayout squaretable = dialog.findViewById(R.id.squaretable);

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // A round table is stored with model 1 at emptypotition; an empty name only sets an error
        // and keeps the dialog open.
        roundtable.setOnClickListener(v -> {
            String myskg = edittext.getText().toString();

            if (myskg.matches("")) {
                edittext.setError(getString(R.string.nama_meja_harus_diisi));
            } else {
                db.addMeja(ruangterpilih,myskg,1,emptypotition,0,0);
                dialog.dismiss();
                // Restarting with the same intent rebuilds the grid so the new table appears and
                // the next free slot is recomputed.
                finish();
                startActivity(getIntent());

            }
        });

        // Same as the round choice but stores model 2.
        squaretable.setOnClickListener(v -> {
            String myskg = edittext.getText().toString();

            if (myskg.matches("")) {
                edittext.setError(getString(R.string.nama_meja_harus_diisi));
            } else {
                db.addMeja(ruangterpilih,myskg,2,emptypotition,0,0);
                dialog.dismiss();
                finish();
                startActivity(getIntent());

            }
        });


        dialog.show();
    }

    private void editmeja(int idmeja, String name) {
        final Dialog dialog = new Dialog(EditMejaActivity.this);
        View view = getLayoutInflater().inflate(R.layout.edit_meja,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.btnCancel);
        final EditText edittext = dialog.findViewById(R.id.editMeja);
        CardView savebutton = (CardView) dialog.findViewById(R.id.bsimpan);
        CardView deletebutton = (CardView) dialog.findViewById(R.id.bdelete);
        edittext.setText(name);

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Deletion is refused with a toast while getMejaSavedNota returns at least one row for
        // this table; a null cursor is treated as unused and the table is deleted.
        deletebutton.setOnClickListener(v -> {

            Cursor checkmejaterpakai = db.getMejaSavedNota(idmeja);
            if (checkmejaterpakai != null) {
                boolean terpakai = checkmejaterpakai.moveToFirst();
                checkmejaterpakai.close();
                if (terpakai) {

                    Toast.makeText(this, R.string.meja_masih_terpakai_tidak_bisa_dihapus, Toast.LENGTH_SHORT).show();
                } else {

                    db.hapusMeja(idmeja);
                    dialog.dismiss();
                    finish();
                    startActivity(getIntent());

                }
            } else {


                db.hapusMeja(idmeja);
                dialog.dismiss();
                finish();
                startActivity(getIntent());
            }

        });
        // An empty name is silently ignored and the dialog stays open; a non-empty name is stored
        // with updateMeja and the activity restarts.
        savebutton.setOnClickListener(v -> {
            String myskg = edittext.getText().toString();

            if (!myskg.matches("")) {

                db.updateMeja(idmeja,myskg);
                dialog.dismiss();
                finish();
                startActivity(getIntent());

            }
        });


        dialog.show();
    }



}
