/*
 * Lists the locally stored cashier accounts in a grid and filters them as the user types in the
 * search box. It also lets the user add, edit or delete an account through dialogs. Each account
 * has seventeen access flags stored as 0 or 1, which the dialogs map to and from Switch widgets.
 * Adding an account inserts the row locally as not synced, then posts it to the remote endpoint; a
 * successful reply stores the server id and marks the row synced. Editing rewrites the row as not
 * synced without posting anything. After every add, edit or delete, loadNames("") rebuilds the
 * grid from the database.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KasirActivity extends AppCompatActivity {

    /**
     * Shared database helper obtained once in onCreate; every read and write in this activity goes
     * through it.
     */
    private DatabaseHelper db;
    /**
     * Backing list for the grid. loadNames clears and refills it, and the item click handler looks
     * up entries in it by position, so it must hold the same rows the adapter shows.
     */
    private List<NameKasir> names;
    private GridView listViewNames;
    private KasirAdapter nameAdapter;

    /**
     * Status written with every local insert and update. The adapter shows the stopwatch icon for
     * 0, and a successful server reply in saveKasirToServer changes the row to 1.
     */
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    /**
     * Endpoint that saveKasirToServer posts new accounts to as form parameters.
     */
    public static final String URL_SAVE_KASIR = "https://api.example/addkasir69.php";
    /**
     * Sent as the "keyhash" form parameter with every save request.
     */
    String keyhash = "YOUR_KEYHASH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasir);
        // Hides the action bar title; getSupportActionBar() must return non-null here or this line
        // throws.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        db = DatabaseHelper.getInstance(this);
        names = new ArrayList<>();
        listViewNames = (GridView) findViewById(R.id.listViewNames);
        EditText search = (EditText) findViewById(R.id.searchkasir);
        FloatingActionButton add = (FloatingActionButton) findViewById(R.id.floatingAdd);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addKasirPopup();
            }
        });

        // Re-queries the database after each edit to the search text, so the grid is rebuilt on
        // every keystroke.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                loadNames(query);
            }
        });

        // An empty query loads every account, so the grid starts unfiltered.
        loadNames("");
    }

    /**
     * Refills names from either the full table or a search result, then binds a new adapter and
     * click handler. The query decides the source: "" gives getKasirs(), and any other text, even
     * a single space, gives searchKasir(query).
     */
    private void loadNames(String query) {
        names.clear();
        Cursor cursor;
        // matches("") compares the regex against the whole string, so it is true only for an empty
        // string; "  " is not treated as empty.
        if (query.matches("")) {
            cursor = db.getKasirs();
        } else {
            cursor = db.searchKasir(query);
        }

        // moveToFirst() returns false on an empty cursor. The list then stays empty, but the
        // adapter is still set below, so the grid is cleared rather than left stale.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name on each row, so the cursor must contain id, nama,
                // login, password and status.
                int idkasir = cursor.getInt(cursor.getColumnIndex("id"));
                NameKasir nameKasir = new NameKasir(
                        idkasir,
                        cursor.getString(cursor.getColumnIndex("nama")),
                        cursor.getString(cursor.getColumnIndex("login")),
                        cursor.getString(cursor.getColumnIndex("password")),
                        cursor.getInt(cursor.getColumnIndex("status"))
                );
                names.add(nameKasir);
            } while (cursor.moveToNext());
        }
        // Closed once every row has been copied into NameKasir objects, because nothing reads the
        // cursor afterwards.
        cursor.close();

        // A new adapter is created on every reload instead of notifying the old one. It receives
        // the same names list, so adapter positions match names indexes.
        nameAdapter = new KasirAdapter(this, R.layout.name_kasir, names);
        listViewNames.setAdapter(nameAdapter);

        // Reattached on every reload. The position maps directly into names because the adapter
        // wraps that same list.
        listViewNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NameKasir nameKasir = names.get(position);
                int idkasir = nameKasir.getIdkasir();
                String nama = nameKasir.getName();
                String login = nameKasir.getLogin();
                String password = nameKasir.getPassword();
                // Only the name, login and password shown in the list are passed on;
                // editKasirPopup reads the access flags itself from the database.
                editKasirPopup(idkasir, nama, login, password);
            }
        });
    }

    /**
     * Builds the edit dialog for one account. Text fields are prefilled from the arguments and the
     * switches from the database row with this id. Save checks name, login and password in that
     * order and rewrites every column with status NAME_NOT_SYNCED_WITH_SERVER. Delete hands off to
     * a confirmation dialog.
     */
    public void editKasirPopup(final int id, String nama, String login, String password) {
        final Dialog dialog = new Dialog(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.edit_kasir,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside closes the dialog and discards changes. The add dialog turns this off.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewInflated);
        // A transparent window background lets the inflated layout's own background be the only
        // one drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText editNama = (EditText) viewInflated.findViewById(R.id.editNama);
        EditText editLogin = (EditText) viewInflated.findViewById(R.id.editLogin);
        EditText editPassword = (EditText) viewInflated.findViewById(R.id.editPassword);

        final Switch valueARefund = (Switch) viewInflated.findViewById(R.id.editARefund);
        final Switch valueAProduk = (Switch) viewInflated.findViewById(R.id.editAProduk);
        final Switch valueABahan = (Switch) viewInflated.findViewById(R.id.editABahan);
        final Switch valueAMeja = (Switch) viewInflated.findViewById(R.id.editAMeja);
        final Switch valueAPromo = (Switch) viewInflated.findViewById(R.id.editAPromo);
        final Switch valueAInventori = (Switch) viewInflated.findViewById(R.id.editAInventori);
        final Switch valueAKasir = (Switch) viewInflated.findViewById(R.id.editAKasir);
        final Switch valueAPelanggan = (Switch) viewInflated.findViewById(R.id.editAPelanggan);
        final Switch valueAPengaturan = (Switch) viewInflated.findViewById(R.id.editAPengaturan);
        final Switch valueALapT = (Switch) viewInflated.findViewById(R.id.editALapT);
        final Switch valueALapPen = (Switch) viewInflated.findViewById(R.id.editALapPen);
        final Switch valueALapP = (Switch) viewInflated.findViewById(R.id.editALapP);
        final Switch valueALapS = (Switch) viewInflated.findViewById(R.id.editALapS);
        final Switch valueALapRL = (Switch) viewInflated.findViewById(R.id.editALapRL);
        final Switch valueABantuan = (Switch) viewInflated.findViewById(R.id.editABantuan);
        final Switch valueATentang = (Switch) viewInflated.findViewById(R.id.editATentang);
        final Switch valueALogout = (Switch) viewInflated.findViewById(R.id.editALogout);

        // One row is expected for the id. If several rows match, the loop applies each in turn and
        // the last one decides the switches. If the cursor is null or empty, the switches keep
        // their layout defaults.
        Cursor satuKasir = db.getSatuKasir(id);
        if ((satuKasir != null) && (satuKasir.moveToFirst())) {
            do {
                int arefund = satuKasir.getInt(satuKasir.getColumnIndex("arefund"));
                int aproduk = satuKasir.getInt(satuKasir.getColumnIndex("aproduk"));
                int abahan = satuKasir.getInt(satuKasir.getColumnIndex("abahan"));
                int ameja = satuKasir.getInt(satuKasir.getColumnIndex("ameja"));
                int apromo = satuKasir.getInt(satuKasir.getColumnIndex("apromo"));
                int ainventory = satuKasir.getInt(satuKasir.getColumnIndex("ainventory"));
                int akasir = satuKasir.getInt(satuKasir.getColumnIndex("akasir"));
                int apelanggan = satuKasir.getInt(satuKasir.getColumnIndex("apelanggan"));
                int apengaturan = satuKasir.getInt(satuKasir.getColumnIndex("apengaturan"));
                int alapt = satuKasir.getInt(satuKasir.getColumnIndex("alapt"));
                int alappen = satuKasir.getInt(satuKasir.getColumnIndex("alappen"));
                int alapp = satuKasir.getInt(satuKasir.getColumnIndex("alapp"));
                int alaps = satuKasir.getInt(satuKasir.getColumnIndex("alaps"));
                int alaprl = satuKasir.getInt(satuKasir.getColumnIndex("alaprl"));
                int abantuan = satuKasir.getInt(satuKasir.getColumnIndex("abantuan"));
                int atentang = satuKasir.getInt(satuKasir.getColumnIndex("atentang"));
                int alogout = satuKasir.getInt(satuKasir.getColumnIndex("alogout"));

                // A switch is checked only when the stored value is exactly 1; 0 or any other
                // number, such as 2, leaves it unchecked. The same rule holds for each flag below.
                if (arefund==1) {
                    valueARefund.setChecked(true);
                }  else {
                    valueARefund.setChecked(false);
                }

                if (aproduk==1) {
                    valueAProduk.setChecked(true);
                }  else {
                    valueAProduk.setChecked(false);
                }

                if (abahan==1) {
                    valueABahan.setChecked(true);
                }  else {
                    valueABahan.setChecked(false);
                }

                if (ameja==1) {
                    valueAMeja.setChecked(true);
                }  else {
                    valueAMeja.setChecked(false);
                }

                if (apromo==1) {
                    valueAPromo.setChecked(true);
                }  else {
                    valueAPromo.setChecked(false);
                }

                if (ainventory==1) {
                    valueAInventori.setChecked(true);
                }  else {
                    valueAInventori.setChecked(false);
                }

                if (akasir==1) {
                    valueAKasir.setChecked(true);
                }  else {
                    valueAKasir.setChecked(false);
                }

                if (apelanggan==1) {
                    valueAPelanggan.setChecked(true);
                }  else {
                    valueAPelanggan.setChecked(false);
                }

                if (apengaturan==1) {
                    valueAPengaturan.setChecked(true);
                }  else {
                    valueAPengaturan.setChecked(false);
                }

                if (alapt==1) {
                    valueALapT.setChecked(true);
                }  else {
                    valueALapT.setChecked(false);
                }

                if (alappen==1) {
                    valueALapPen.setChecked(true);
                }  else {
                    valueALapPen.setChecked(false);
                }

                if (alapp==1) {
                    valueALapP.setChecked(true);
                }  else {
                    valueALapP.setChecked(false);
                }

                if (alaps==1) {
                    valueALapS.setChecked(true);
                }  else {
                    valueALapS.setChecked(false);
                }

                if (alaprl==1) {
                    valueALapRL.setChecked(true);
                }  else {
                    valueALapRL.setChecked(false);
                }

                if (abantuan==1) {
                    valueABantuan.setChecked(true);
                }  else {
                    valueABantuan.setChecked(false);
                }

                if (atentang==1) {
                    valueATentang.setChecked(true);
                }  else {
                    valueATentang.setChecked(false);
                }

                if (alogout==1) {
                    valueALogout.setChecked(true);
                }  else {
                    valueALogout.setChecked(false);
                }

            } while (satuKasir.moveToNext());
        }
        // Closed whether or not it had rows; the null check covers a helper that returns no
        // cursor.
        if (satuKasir != null) {
            satuKasir.close();
        }

        final CardView deleteButton = (CardView) viewInflated.findViewById(R.id.btnDelete);
        final ImageButton cancelButton = (ImageButton) viewInflated.findViewById(R.id.btnCancel);
        final CardView saveButton = (CardView) viewInflated.findViewById(R.id.editKasir);

        // Prefilled from the values passed in, which came from the list built by loadNames, not
        // from a fresh query.
        editNama.setText(nama);
        editLogin.setText(login);
        editPassword.setText(password);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog must be shown before getButton is called, because
                // AlertDialog buttons are only created once the dialog is shown. The edit dialog
                // is then dismissed, leaving the confirmation on screen alone.
                AlertDialog AskHapus = AskOption(id);
                AskHapus.show();
                //You can edit the color of text like this
                Button btnPos = AskHapus.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPos.setTextColor(ContextCompat.getColor(KasirActivity.this, R.color.colorPrimary));
                Button btnNeg = AskHapus.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNeg.setTextColor(ContextCompat.getColor(KasirActivity.this, R.color.colorGreen));
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time and stored as the row's last-update date.
                String lastupdate = getLastUpdate();
                String nama = editNama.getText().toString();
                String login = editLogin.getText().toString();
                String password = editPassword.getText().toString();
                // Validation stops at the first empty field. For example, with both the name and
                // the password empty, only the name field is flagged. An empty name sets only the
                // field error, while an empty login or password also shows a toast.
                if (nama.matches("")) {
                    editNama.setError(getString(R.string.nama_harus_diisi));
                } else {
                    if (login.matches("")) {
                        editLogin.setError(getString(R.string.login_harus_diisi));
                        Toast.makeText(KasirActivity.this, R.string.login_harus_diisi, Toast.LENGTH_LONG).show();
                    } else {
                        if (password.matches("")) {
                            editPassword.setError(getString(R.string.password_harus_diisi));
                            Toast.makeText(KasirActivity.this, R.string.password_harus_diisi, Toast.LENGTH_LONG).show();
                        } else {
                            // Each switch is turned back into the 1/0 encoding read above: checked
                            // gives 1, unchecked gives 0.
                            int arefund;
                            if (valueARefund.isChecked()) {
                                arefund = 1;
                            } else {
                                arefund = 0;
                            }
                            int aproduk;
                            if (valueAProduk.isChecked()) {
                                aproduk = 1;
                            } else {
                                aproduk = 0;
                            }
                            int abahan;
                            if (valueABahan.isChecked()) {
                                abahan = 1;
                            } else {
                                abahan = 0;
                            }
                            int ameja;
                            if (valueAMeja.isChecked()) {
                                ameja = 1;
                            } else {
                                ameja = 0;
                            }
                            int apromo;
                            if (valueAPromo.isChecked()) {
                                apromo = 1;
                            } else {
                                apromo = 0;
                            }
                            int ainventory;
                            if (valueAInventori.isChecked()) {
                                ainventory = 1;
                            } else {
                                ainventory = 0;
                            }
                            int akasir;
                            if (valueAKasir.isChecked()) {
                                akasir = 1;
                            } else {
                                akasir = 0;
                            }
                            int apelanggan;
                            if (valueAPelanggan.isChecked()) {
                                apelanggan = 1;
                            } else {
                                apelanggan = 0;
                            }
                            int apengaturan;
                            if (valueAPengaturan.isChecked()) {
                                apengaturan = 1;
                            } else {
                                apengaturan = 0;
                            }
                            int alapt;
                            if (valueALapT.isChecked()) {
                                alapt = 1;
                            } else {
                                alapt = 0;
                            }
                            int alappen;
                            if (valueALapPen.isChecked()) {
                                alappen = 1;
                            } else {
                                alappen = 0;
                            }
                            int alapp;
                            if (valueALapP.isChecked()) {
                                alapp = 1;
                            } else {
                                alapp = 0;
                            }
                            int alaps;
                            if (valueALapS.isChecked()) {
                                alaps = 1;
                            } else {
                                alaps = 0;
                            }
                            int alaprl;
                            if (valueALapRL.isChecked()) {
                                alaprl = 1;
                            } else {
                                alaprl = 0;
                            }
                            int abantuan;
                            if (valueABantuan.isChecked()) {
                                abantuan = 1;
                            } else {
                                abantuan = 0;
                            }
                            int atentang;
                            if (valueATentang.isChecked()) {
                                atentang = 1;
                            } else {
                                atentang = 0;
                            }
                            int alogout;
                            if (valueALogout.isChecked()) {
                                alogout = 1;
                            } else {
                                alogout = 0;
                            }
                            //update kasir
                            db.updateKasir(id, nama, login, password, arefund, aproduk, abahan,
                                    ameja, apromo, ainventory, akasir, apelanggan, apengaturan, alapt,
                                    alappen, alapp, alaps, alaprl, abantuan, atentang, alogout, lastupdate,
                                    NAME_NOT_SYNCED_WITH_SERVER);
                            // Editing does not contact the server. The row now has status 0, so
                            // the reloaded grid shows the stopwatch icon for it.
                            loadNames("");
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the insert dialog. The switches start from the layout defaults, and after the same
     * name, login and password validation the account is inserted locally and then sent to the
     * server.
     */
    public void addKasirPopup() {
        final Dialog dialog = new Dialog(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.insert_kasir,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside are ignored, so only Cancel or a successful add closes this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(viewInflated);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText editNama = (EditText) viewInflated.findViewById(R.id.editNama);
        final EditText editLogin = (EditText) viewInflated.findViewById(R.id.editLogin);
        final EditText editPassword = (EditText) viewInflated.findViewById(R.id.editPassword);

        final Switch valueARefund = (Switch) viewInflated.findViewById(R.id.editARefund);
        final Switch valueAProduk = (Switch) viewInflated.findViewById(R.id.editAProduk);
        final Switch valueABahan = (Switch) viewInflated.findViewById(R.id.editABahan);
        final Switch valueAMeja = (Switch) viewInflated.findViewById(R.id.editAMeja);
        final Switch valueAPromo = (Switch) viewInflated.findViewById(R.id.editAPromo);
        final Switch valueAInventori = (Switch) viewInflated.findViewById(R.id.editAInventori);
        final Switch valueAKasir = (Switch) viewInflated.findViewById(R.id.editAKasir);
        final Switch valueAPelanggan = (Switch) viewInflated.findViewById(R.id.editAPelanggan);
        final Switch valueAPengaturan = (Switch) viewInflated.findViewById(R.id.editAPengaturan);
        final Switch valueALapT = (Switch) viewInflated.findViewById(R.id.editALapT);
        final Switch valueALapPen = (Switch) viewInflated.findViewById(R.id.editALapPen);
        final Switch valueALapP = (Switch) viewInflated.findViewById(R.id.editALapP);
        final Switch valueALapS = (Switch) viewInflated.findViewById(R.id.editALapS);
        final Switch valueALapRL = (Switch) viewInflated.findViewById(R.id.editALapRL);
        final Switch valueABantuan = (Switch) viewInflated.findViewById(R.id.editABantuan);
        final Switch valueATentang = (Switch) viewInflated.findViewById(R.id.editATentang);
        final Switch valueALogout = (Switch) viewInflated.findViewById(R.id.editALogout);

        final ImageButton cancelButton = (ImageButton) viewInflated.findViewById(R.id.btnCancel);
        final CardView addButton = (CardView) viewInflated.findViewById(R.id.addKasir);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastupdate = getLastUpdate();
                String nama = editNama.getText().toString();
                String login = editLogin.getText().toString();
                String password = editPassword.getText().toString();
                // Same first-failure-wins order as the edit dialog, but here each empty field gets
                // both a field error and a toast.
                if(nama.matches("")) {
                    editNama.setError(getString(R.string.nama_harus_diisi));
                    Toast.makeText(KasirActivity.this, R.string.nama_harus_diisi, Toast.LENGTH_LONG).show();
                }  else {
                    if(login.matches("")) {
                        editLogin.setError(getString(R.string.login_harus_diisi));
                        Toast.makeText(KasirActivity.this, R.string.login_harus_diisi, Toast.LENGTH_LONG).show();
                    }  else {
                        if(password.matches("")) {
                            editPassword.setError(getString(R.string.password_harus_diisi));
                            Toast.makeText(KasirActivity.this, R.string.password_harus_diisi, Toast.LENGTH_LONG).show();
                        }  else {
                            int arefund;
                            if (valueARefund.isChecked()) {
                                arefund = 1;
                            } else {
                                arefund = 0;
                            }
                            int aproduk;
                            if (valueAProduk.isChecked()) {
                                aproduk = 1;
                            } else {
                                aproduk = 0;
                            }
                            int abahan;
                            if (valueABahan.isChecked()) {
                                abahan = 1;
                            } else {
                                abahan = 0;
                            }
                            int ameja;
                            if (valueAMeja.isChecked()) {
                                ameja = 1;
                            } else {
                                ameja = 0;
                            }
                            int apromo;
                            if (valueAPromo.isChecked()) {
                                apromo = 1;
                            } else {
                                apromo = 0;
                            }
                            int ainventory;
                            if (valueAInventori.isChecked()) {
                                ainventory = 1;
                            } else {
                                ainventory = 0;
                            }
                            int akasir;
                            if (valueAKasir.isChecked()) {
                                akasir = 1;
                            } else {
                                akasir = 0;
                            }
                            int apelanggan;
                            if (valueAPelanggan.isChecked()) {
                                apelanggan = 1;
                            } else {
                                apelanggan = 0;
                            }
                            int apengaturan;
                            if (valueAPengaturan.isChecked()) {
                                apengaturan = 1;
                            } else {
                                apengaturan = 0;
                            }
                            int alapt;
                            if (valueALapT.isChecked()) {
                                alapt = 1;
                            } else {
                                alapt = 0;
                            }
                            int alappen;
                            if (valueALapPen.isChecked()) {
                                alappen = 1;
                            } else {
                                alappen = 0;
                            }
                            int alapp;
                            if (valueALapP.isChecked()) {
                                alapp = 1;
                            } else {
                                alapp = 0;
                            }
                            int alaps;
                            if (valueALapS.isChecked()) {
                                alaps = 1;
                            } else {
                                alaps = 0;
                            }
                            int alaprl;
                            if (valueALapRL.isChecked()) {
                                alaprl = 1;
                            } else {
                                alaprl = 0;
                            }
                            int abantuan;
                            if (valueABantuan.isChecked()) {
                                abantuan = 1;
                            } else {
                                abantuan = 0;
                            }
                            int atentang;
                            if (valueATentang.isChecked()) {
                                atentang = 1;
                            } else {
                                atentang = 0;
                            }
                            int alogout;
                            if (valueALogout.isChecked()) {
                                alogout = 1;
                            } else {
                                alogout = 0;
                            }

                            // The returned row id, kasid, is the local key the server response
                            // uses to update this row. It is also sent to the server as "kasid".
                            long kasid = db.addKasir(nama, login, password, arefund, aproduk,
                            abahan, ameja, apromo, ainventory, akasir, apelanggan, apengaturan,
                            alapt, alappen, alapp, alaps, alaprl, abantuan, atentang, alogout,
                            lastupdate, NAME_NOT_SYNCED_WITH_SERVER);
                            // The request runs asynchronously. loadNames below therefore shows the
                            // new row with status 0, and the response handler updates only the
                            // database, so the grid shows the synced icon on the next reload.
                            saveKasirToServer(kasid, nama, login, password, arefund, aproduk,
                            abahan, ameja, apromo, ainventory, akasir, apelanggan, apengaturan,
                            alapt, alappen, alapp, alaps, alaprl, abantuan, atentang, alogout,
                            lastupdate);
                            loadNames("");
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Reads the uid and tokoid settings and posts the new account with all its flags. On a reply
     * with error false, it records the server id and marks the local row synced. The int parameter
     * bantuan is sent under the key "abantuan".
     */
    private void saveKasirToServer(final long kasid, final String nama, final String login,
                                   final String password, final int arefund, final int aproduk, final int abahan,
                                   final int ameja, final int apromo, final int ainventory, final int akasir,
                                   final int apelanggan, final int apengaturan, final int alapt, final int alappen, final int alapp,
                                   final int alaps, final int alaprl, final int bantuan, final int atentang,
                                   final int alogout, final String lastupdate) {

        // Stays "" when no uid setting row exists. When there are several rows, the loop keeps the
        // last value.
        String uid = "";
        Cursor getuid = db.getSetting("uid");
        if ((getuid != null) && (getuid.moveToFirst())) {
            do {
                String muid = getuid.getString(getuid.getColumnIndex("value"));
                uid = muid;
            } while (getuid.moveToNext());
        }
        if (getuid != null) {
            getuid.close();
        }

        // With no tokoid setting row, no request is built at all, and the local row keeps status
        // 0.
        Cursor tokocid = db.getSetting("tokoid");
        if ((tokocid != null) && (tokocid.moveToFirst())) {
            // the last row's value is used
            String tidtoko;
            do {
                tidtoko = tokocid.getString(tokocid.getColumnIndex("value"));
            } while(tokocid.moveToNext());

            // The loop assigns tidtoko repeatedly, so it is not effectively final. These final
            // copies let the anonymous request class capture the values.
            final String finalTidtoko = tidtoko;
            final String finalUid = uid;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SAVE_KASIR,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Expects a JSON object with a boolean "error" and a string "kid".
                                // A reply that is not JSON or lacks either key throws
                                // JSONException, which is printed, and the row stays at status 0.
                                JSONObject obj = new JSONObject(response);
                                if (!obj.getBoolean("error")) {
                                    String kid = obj.getString("kid");
                                    //jika ada id di server
                                    if (!kid.matches("")) {
                                        // kid must be numeric text for parseInt. kasid is narrowed
                                        // to int because the helper takes an int row id.
                                        db.updateKasirCid((int)kasid, Integer.parseInt(kid));
                                    }
                                    //updating the status in sqlite
                                    db.updateKasirStatus((int)kasid, 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) { }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these as form-encoded POST fields. Every value is a String, so
                    // the flags and kasid go through String.valueOf.
                    Map<String, String> params = new HashMap<>();
                    params.put("keyhash", keyhash);
                    params.put("uid", finalUid);
                    params.put("idtoko", finalTidtoko);
                    params.put("kasid", String.valueOf(kasid));
                    params.put("nama", nama);
                    params.put("login", login);
                    params.put("password", password);
                    params.put("arefund", String.valueOf(arefund));
                    params.put("aproduk", String.valueOf(aproduk));
                    params.put("abahan", String.valueOf(abahan));
                    params.put("ameja", String.valueOf(ameja));
                    params.put("apromo", String.valueOf(apromo));
                    params.put("ainventory", String.valueOf(ainventory));
                    params.put("akasir", String.valueOf(akasir));
                    params.put("apelanggan", String.valueOf(apelanggan));
                    params.put("apengaturan", String.valueOf(apengaturan));
                    params.put("alapt", String.valueOf(alapt));
                    params.put("alappen", String.valueOf(alappen));
                    params.put("alapp", String.valueOf(alapp));
                    params.put("alaps", String.valueOf(alaps));
                    params.put("alaprl", String.valueOf(alaprl));
                    params.put("abantuan", String.valueOf(bantuan));
                    params.put("atentang", String.valueOf(atentang));
                    params.put("alogout", String.valueOf(alogout));
                    params.put("lastupdate", lastupdate);
                    return params;
                }
            };
            // A negative retry count means Volley's default policy has no attempt left after the
            // first failure, so the request is sent once and never retried.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
            // Uses the app-wide request queue instead of one per activity.
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
        if (tokocid != null) {
            tokocid.close();
        }
    }

    /**
     * Builds, but does not show, the delete confirmation for one id. The caller shows it and
     * styles its buttons.
     */
    private AlertDialog AskOption(final int id)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hapus))
                .setMessage(getString(R.string.mau_menghapus_kasir_ini))
                .setPositiveButton(getString(R.string.hapus), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only the local row; no request is sent to the server. The grid
                        // is then reloaded so the account disappears.
                        db.hapusKasir(id);
                        loadNames("");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.batal), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * Formats today's date as four-digit year, month and day joined by dashes, with no time part,
     * so two saves on the same day store the same value. Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    private String getLastUpdate() {
        Calendar c = Calendar.getInstance();
        Date cd = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String updateon = df.format(cd);
        return updateon;
    }

}
