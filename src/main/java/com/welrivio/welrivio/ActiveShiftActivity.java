/*
 * Shows the cashier shift that is currently open and lets the user record cash coming in or going
 * out, or close the shift. loadNames is the central refresh: it reads the active shift, asks
 * DatabaseHelper for four per-shift sums, derives drawer cash and total income, and fills the
 * screen. It also rebinds the buttons. Both popups insert a cash row and then call loadNames
 * again, so the figures and the listeners' captured values stay current. When no active shift row
 * is returned, the screen forwards to ShiftActivity and finishes.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ActiveShiftActivity extends AppCompatActivity {
    /**
     * Shared helper obtained in onCreate; loadNames and the popups assume it is set before they
     * run.
     */
    private DatabaseHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_shift);
        db = DatabaseHelper.getInstance(this);
        loadNames();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to whatever screen lies underneath; it always starts HomeActivity
        // and closes this screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Looks the views up again on every call and reattaches all three click listeners. This
     * replaces the previous listeners, so they capture the latest shift id and totals.
     */
    private void loadNames(){
        Cursor cursor = db.getAktifShift();
        TextView namakasir = findViewById(R.id.textKasir);
        TextView datetime = findViewById(R.id.textdatetime);
        ImageButton logoutbtn = findViewById(R.id.logoutbtn);
        TextView txtModalAwal = findViewById(R.id.txtModalAwal);
        TextView txtPenjualanTunai = findViewById(R.id.txtPenjualanTunai);
        TextView txtPenjualanNonTunai = findViewById(R.id.txtPenjualanNonTunai);
        TextView txtUangMasuk = findViewById(R.id.txtUangMasuk);
        TextView txtUangKeluar = findViewById(R.id.txtUangKeluar);
        TextView txtuanglaci = findViewById(R.id.txtUangLaci);
        TextView txtTotalPemasukan = findViewById(R.id.totalPemasukan);
        ImageButton btnUangMasuk = findViewById(R.id.btnUangMasuk);
        ImageButton btnUangKeluar = findViewById(R.id.btnUangKeluar);

        // One pass per returned row. If several rows came back, the last row's values and
        // listeners would be the ones left on screen. An empty cursor takes the else branch and
        // leaves this screen.
        if (cursor.moveToFirst()){
            do {
                final int idshift = cursor.getInt(cursor.getColumnIndex("id"));
                int kasirid = cursor.getInt(cursor.getColumnIndex("kasirid"));
                int modal = cursor.getInt(cursor.getColumnIndex("modal"));
                // A failure reading date or time is only logged; the remaining fields are still
                // filled.
                try {
                    String datestring = cursor.getString(cursor.getColumnIndex("tanggal"));
                    String timestring = cursor.getString(cursor.getColumnIndex("waktu"));
                    String waktu = datestring+" "+timestring;
                    datetime.setText(waktu);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                final int txtpenjualantunai = db.sumpenjualantunai(idshift);
                final int txtpenjualannontunai = db.sumpenjualannontunai(idshift);
                final int txtuangmasuk = db.sumuangmasuk(idshift);
                final int txtuangkeluar = db.sumuangkeluar(idshift);

                // Drawer cash leaves out non-cash sales, while the total includes them. Example:
                // modal 100000, cash sales 50000, non-cash 20000, in 10000, out 5000 gives drawer
                // 155000 and total 175000.
                int txtUangLaci = modal+txtpenjualantunai+txtuangmasuk-txtuangkeluar;
                final int txtTotal = modal+txtpenjualantunai+txtpenjualannontunai+txtuangmasuk-txtuangkeluar;

                txtModalAwal.setText(toRupiah(modal));
                txtPenjualanTunai.setText(toRupiah(txtpenjualantunai));
                txtPenjualanNonTunai.setText(toRupiah(txtpenjualannontunai));
                txtUangMasuk.setText(toRupiah(txtuangmasuk));
                txtUangKeluar.setText(toRupiah(txtuangkeluar));
                txtuanglaci.setText(toRupiah(txtUangLaci));
                txtTotalPemasukan.setText(toRupiah(txtTotal));

                Cursor cursorKasir = db.getSatuKasir(kasirid);
                // The cashier name is set only when the cashier row exists; otherwise the label
                // keeps its previous text.
                if (cursorKasir.moveToFirst()) {
                    String namakasirstring = cursorKasir.getString(cursorKasir.getColumnIndex("nama"));
                    namakasir.setText(namakasirstring);
                }
                cursorKasir.close();

                logoutbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the shift with the totals captured at the last refresh, with the
                        // two trailing arguments set to zero. loadNames then runs again, and if no
                        // active shift is returned it opens ShiftActivity.
                        db.tutupShift(idshift, txtpenjualantunai, txtpenjualannontunai, txtuangmasuk, txtuangkeluar, txtTotal, 0,0);
                        loadNames();
                    }
                });

                btnUangMasuk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupuangmasuk(idshift);
                    }
                });

                btnUangKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupuangkeluar(idshift);
                    }
                });

            }while (cursor.moveToNext());
        }else{
            Intent intent = new Intent(ActiveShiftActivity.this,ShiftActivity.class);
            startActivity(intent);
            finish();
        }
        cursor.close();
    }

    /**
     * Dialog for recording cash coming into the shift, tagged with type flag 1 when saved.
     */
    public void popupuangmasuk(final int idshift){
        final Dialog dialog = new Dialog(this);
        View views = getLayoutInflater().inflate(R.layout.insert_cash,null,false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(views);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textTitle = views.findViewById(R.id.txtCash);
        TextView txtButton = views.findViewById(R.id.txtButton);
        final EditText editUang = views.findViewById(R.id.editUang);
        final EditText editKeterangan = views.findViewById(R.id.editKeterangan);
        ImageButton btnCancel = views.findViewById(R.id.btnCancel);
        CardView cardAdd = views.findViewById(R.id.addKategori);

        textTitle.setText(getString(R.string.uang_masuk));
        txtButton.setText(getString(R.string.uang_masuk));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uuid = Utils.getDate();
                String sUang = editUang.getText().toString();
                String sKeterangan = editKeterangan.getText().toString();

                // The amount is checked before the note, so at most one field shows an error per
                // tap. Only a completely empty string fails; whitespace passes.
                if(sUang.matches("")){
                    editUang.setError(getString(R.string.harus_diisi));
                }else if(sKeterangan.matches("")){
                    editKeterangan.setError(getString(R.string.harus_diisi));
                }else{
                    // Stores the amount as the raw text typed. The screen is refreshed before the
                    // dialog closes, so the new row appears in the sums and in the logout
                    // listener's captured totals.
                    db.addTrxShift(Utils.getDate(),Utils.getTime(),idshift,1,sUang,sKeterangan,uuid,0,0);
                    loadNames();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Same layout and flow as popupuangmasuk. Only the orange button colour, the titles and type
     * flag 0 mark the entry as cash going out.
     */
    public void popupuangkeluar(final int idshift){
        final Dialog dialog = new Dialog(this);
        View views = getLayoutInflater().inflate(R.layout.insert_cash,null,false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(views);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textTitle = views.findViewById(R.id.txtCash);
        TextView txtButton = views.findViewById(R.id.txtButton);
        final EditText editUang = views.findViewById(R.id.editUang);
        final EditText editKeterangan = views.findViewById(R.id.editKeterangan);
        ImageButton btnCancel = views.findViewById(R.id.btnCancel);
        CardView cardAdd = views.findViewById(R.id.addKategori);
        cardAdd.setCardBackgroundColor(ContextCompat.getColor(this,R.color.colorOrange));
        textTitle.setText(getString(R.string.uang_keluar));
        txtButton.setText(getString(R.string.uang_keluar));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uuid = Utils.getDate();
                String sUang = editUang.getText().toString();
                String sKeterangan = editKeterangan.getText().toString();

                // Same validation order as the money-in dialog: amount first, then the note.
                if(sUang.matches("")){
                    editUang.setError(getString(R.string.harus_diisi));
                }else if(sKeterangan.matches("")){
                    editKeterangan.setError(getString(R.string.harus_diisi));
                }else {
                    // Flag 0 here versus 1 in popupuangmasuk is the only stored difference between
                    // outgoing and incoming cash.
                    db.addTrxShift(Utils.getDate(), Utils.getTime(), idshift, 0, sUang, sKeterangan, uuid, 0,0);
                    loadNames();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Formats an amount with the default locale's currency pattern, but with an empty currency
     * symbol. It forces '.' as the grouping separator and ',' as the decimal separator, with no
     * fraction digits. For example, 1500000 becomes "1.500.000" under a pattern that groups by
     * thousands.
     */
    public String toRupiah(int number) {
        DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        // Starts from the default locale's symbols and overrides only the currency symbol and the
        // two separators; the other symbols, such as the minus sign, come from the locale.
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
        formatRp.setCurrencySymbol("");
        kursIndonesia.setMaximumFractionDigits(0);
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');
        kursIndonesia.setDecimalFormatSymbols(formatRp);
        // The int is widened to double for format. Because the maximum fraction digits is zero,
        // the decimal separator never appears for these whole amounts.
        double nominal = number;
        return kursIndonesia.format(nominal);
    }
}
