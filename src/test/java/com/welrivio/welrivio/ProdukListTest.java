/*
 * Covers the product list and a product's detail. setUp seeds one category and two products.
 * openDetail filters the list by that category and opens the one remaining row the way a user
 * would. The detail screen manages per-customer prices and time-window discounts through dialogs,
 * each dialog writing to its own table. The tests check that refused saves write nothing, that
 * accepted values land in the database and in the detail's lists, and that deleting a product
 * marks it trashed.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.ProdukSupport.*;
import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product screen of the menu (aproduk) and the product detail. */
@RunWith(RobolectricTestRunner.class)
public class ProdukListTest {

    private DatabaseHelper db;
    /**
     * Local id of Kopi, the only product in the Minuman category.
     */
    private int kopi;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        // The returned row id is the category Kopi is filed under, while Roti gets "0".
        long minuman = db.addKategori("Minuman", "", "2026-01-01", 0);
        kopi = produk(db, 7, String.valueOf(minuman), "Kopi", 4, 1);
        produk(db, 8, "0", "Roti", 2, 1);
    }

    private ProdukDetailActivity openDetail() {
        ProdukActivity list = Robolectric.buildActivity(ProdukActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.listViewNames);
        // Before filtering, both seeded products are shown.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The category "Minuman" lists Kopi alone.
        ((Spinner) list.findViewById(R.id.spinnerkat)).setSelection(1);
        idle();
        // Filtering swaps in a different adapter class instead of narrowing the old one.
        assertTrue(rows.getAdapter() instanceof ProdukKategoriAdapter);
        assertEquals(1, rows.getAdapter().getItemCount());
        clickRow(rows, 0);
        // The detail is started for a result, so the list can react when it closes, as
        // deleteProductAfterConfirm checks.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(kopi, detail.getIntExtra("idproduk", 0));
        return Robolectric.buildActivity(ProdukDetailActivity.class, detail).setup().get();
    }

    @Test
    public void listByCategoryOpensDetailWithCustomerPrices() {
        // Ani is the one customer the price dialog can pick.
        db.addPelanggan("Ani", "", "", "2026-01-01", 0, 0);
        ProdukDetailActivity detail = openDetail();
        assertEquals("Kopi", ((TextView) detail.findViewById(R.id.txtnamaproduk)).getText().toString());
        assertEquals("Minuman", ((TextView) detail.findViewById(R.id.txtkategoriproduk)).getText().toString());

        detail.findViewById(R.id.addharga).performClick();
        idle();
        Dialog d = dialog();
        type(d, R.id.editHarga, "9000");
        click(d, R.id.addHargaPelanggan);
        // Only rows with trash 0 count as live prices.
        assertEquals("9000", value(db, "SELECT harga FROM hargapelanggan WHERE idproduk=? AND trash=0", "" + kopi));
        ListView prices = detail.findViewById(R.id.listhargapelanggan);
        assertEquals(1, prices.getCount());

        // Tapping a price row reopens the dialog with that customer filled in, ready for edit or
        // delete.
        prices.performItemClick(null, 0, 0);
        idle();
        d = dialog();
        assertEquals("Ani", ((TextView) d.findViewById(R.id.editPelanggan)).getText().toString());
        click(d, R.id.btnDelete);
        assertEquals(0, prices.getCount());
        // After the delete, no live customer price is left in the table.
        assertNull(value(db, "SELECT harga FROM hargapelanggan WHERE trash=0"));
    }

    @Test
    public void timeWindowDiscountChecksSavesEditsAndDeletes() {
        ProdukDetailActivity detail = openDetail();
        detail.findViewById(R.id.adddiscount).performClick();
        idle();
        Dialog d = dialog();
        EditText persen = d.findViewById(R.id.editDiscount);
        // A percent over 100 is refused with the maximum-percent error.
        persen.setText("120");
        click(d, R.id.btnDiscount);
        assertEquals(detail.getString(R.string.diskon_maksimal_100_persen), persen.getError());
        persen.setText("10");
        click(d, R.id.btnDiscount);
        // A valid percent alone is not enough, because the start date is required.
        assertEquals(detail.getString(R.string.dari_tanggal_harus_diisi), ((TextView) d.findViewById(R.id.editDariTanggal)).getError());
        type(d, R.id.editDariTanggal, "2030-01-31");
        type(d, R.id.editSampaiTanggal, "2030-01-01");
        click(d, R.id.btnDiscount);
        // An end date before the start date puts the error on the end-date field. None of the
        // three refused saves wrote a discount row.
        assertEquals(detail.getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari), ((TextView) d.findViewById(R.id.editSampaiTanggal)).getError());
        assertNull(value(db, "SELECT id FROM discount"));
        type(d, R.id.editSampaiTanggal, "2030-02-28");
        click(d, R.id.btnDiscount);
        // Without times the window covers both whole days.
        assertEquals("10|0|00:00|24:00", value(db, "SELECT discount||'|'||nomdiscount||'|'||waktudari||'|'||waktusampai FROM discount WHERE idproduk=?", "" + kopi));

        ListView discounts = detail.findViewById(R.id.listdiscount);
        // Tapping the saved row reopens the dialog with the percent field shown and filled, so the
        // same button updates the discount.
        discounts.performItemClick(null, 0, 0);
        idle();
        d = dialog();
        persen = d.findViewById(R.id.editDiscount);
        assertEquals(View.VISIBLE, persen.getVisibility());
        assertEquals("10", persen.getText().toString());
        persen.setText("15");
        click(d, R.id.btnDiscount);
        // The edit changed the existing row, and a single live row holds 15.
        assertEquals("15", value(db, "SELECT discount FROM discount WHERE trash=0"));

        discounts.performItemClick(null, 0, 0);
        idle();
        // Deleting from the reopened dialog empties the discount list.
        click(dialog(), R.id.btnDelete);
        assertEquals(0, discounts.getCount());

        // a percent typed before switching to rupiah is not saved beside the rupiah amount
        detail.findViewById(R.id.adddiscount).performClick();
        idle();
        d = dialog();
        // The percent is filled while the type is still percent.
        type(d, R.id.editDiscount, "10");
        ((Spinner) d.findViewById(R.id.tipediskon)).setSelection(1);
        // After the switch to spinner position 1 (rupiah), the looper runs so the dialog can swap
        // its fields.
        idle();
        type(d, R.id.editNomDiscount, "5000");
        type(d, R.id.editDariTanggal, "2030-01-01");
        type(d, R.id.editSampaiTanggal, "2030-01-31");
        click(d, R.id.btnDiscount);
        // The saved row has 0 percent and 5000 rupiah, so only the chosen type's amount is kept.
        assertEquals("0|5000", value(db, "SELECT discount||'|'||nomdiscount FROM discount WHERE trash=0"));
    }

    @Test
    public void deleteProductAfterConfirm() {
        ProdukDetailActivity detail = openDetail();
        detail.findViewById(R.id.texthapus).performClick();
        // confirm answers the confirmation dialog, and nothing changes before that.
        confirm();
        // Deleting marks trash = 1, and the row stays in the table.
        assertEquals("1", value(db, "SELECT trash FROM produk WHERE id=?", "" + kopi));
        assertTrue(detail.isFinishing());
        // RESULT_OK lets the list reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
