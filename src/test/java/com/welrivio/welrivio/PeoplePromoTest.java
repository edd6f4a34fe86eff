/*
 * Exercises the promo screens. The list screen picks a product and starts the add screen, which
 * validates percent, rupiah and buy-X-get-free promos before writing a discount row; the edit
 * screen reloads a saved promo, manages its free products and deletes it. Products are seeded in
 * setUp and results are read back from the discount table by raw query. The private helpers drive
 * the date picker, the type spinner and the free-product popup the same way for every test.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeoplePromoTest {
    private DatabaseHelper db;
    /**
     * Local row ids of the two seeded products, as returned by produk; these ids, not the cloud
     * ids 1 and 2, travel in the intents and discount rows.
     */
    private int kopi, gula;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        kopi = produk(1, "Kopi");
        gula = produk(2, "Gula");
    }

    /**
     * Saves a product with the given cloud id and name, then searches by that name and returns the
     * first match's id column, so the seeded names must not match each other.
     */
    private int produk(int idcloud, String nama) {
        db.saveProduk(idcloud, "", "", nama, 10000, 0, "", "10", "0", "2026-01-01", 0, new byte[0]);
        Cursor c = db.searchNames(nama);
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("id"));
        c.close();
        return id;
    }

    /** Picks a date with the screen's date picker. */
    private static void tanggal(Activity a, int button, int year, int month, int day) {
        a.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Picker months start at 0, so a calendar month such as 12 is passed as 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Selects the promo type by spinner position; the tests use 1 for a rupiah amount and 2 for
     * buy-X-get-free, while the first test keeps the default, which uses the percent field.
     */
    private static void tipe(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.tipediskon)).setSelection(position);
        idle();
    }

    /** Picks a product in the search popup, then types its free quantity. */
    private static void freeProduk(Activity a, int position, String jumlah) {
        a.findViewById(R.id.addbahan).performClick();
        clickRow(dialog().findViewById(R.id.popupSearchList), position);
        Dialog d = dialog();
        // A quantity of 0 is refused with the empty-quantity error, so zero is treated as empty
        // before the real quantity is typed.
        type(d, R.id.editJumlah, "0");
        d.findViewById(R.id.bsimpan).performClick();
        assertEquals(a.getString(R.string.jumlah_tidak_boleh_kosong), ((EditText) d.findViewById(R.id.editJumlah)).getError());
        type(d, R.id.editJumlah, jumlah);
        d.findViewById(R.id.bsimpan).performClick();
        idle();
    }

    /**
     * Returns the live discount row of a product (trash = 0), already on its first row; the caller
     * must close it, and the test fails if there is none.
     */
    private Cursor diskon(int idproduk) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM discount WHERE idproduk = ? AND trash = 0",
                new String[]{String.valueOf(idproduk)});
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void percentPromoFromProductPickerWithItsChecks() {
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        promo.findViewById(R.id.floatingAdd).performClick();
        // Row 1 of the product popup must be Kopi, as the idproduk extra checked next proves.
        clickRow(dialog().findViewById(R.id.popupSearchList), 1);
        Intent started = shadowOf(promo).getNextStartedActivityForResult().intent;
        assertEquals(kopi, started.getIntExtra("idproduk", 0));

        // Robolectric does not launch the started screen, so the captured intent is replayed into
        // a new AddPromoActivity.
        AddPromoActivity add = Robolectric.buildActivity(AddPromoActivity.class, started).setup().get();
        assertEquals("Kopi", ((TextView) add.findViewById(R.id.namaproduk)).getText().toString());
        // Each failing save shows one error and leaves the screen open: empty discount, then a
        // value over 100, then a missing start date, then an end before the start.
        add.findViewById(R.id.bsimpan).performClick();
        assertEquals(add.getString(R.string.diskon_harus_diisi), error(add, R.id.editDiscount));
        type(add, R.id.editDiscount, "150");
        add.findViewById(R.id.bsimpan).performClick();
        assertEquals(add.getString(R.string.diskon_maksimal_100_persen), error(add, R.id.editDiscount));
        type(add, R.id.editDiscount, "20");
        add.findViewById(R.id.bsimpan).performClick();
        assertEquals(add.getString(R.string.dari_tanggal_harus_diisi), error(add, R.id.editDariTanggal));
        tanggal(add, R.id.btnDariTanggal, 2026, 12, 20);
        // A start on day 20 and an end on day 10 of the same month trip the order check.
        tanggal(add, R.id.btnSampaiTanggal, 2026, 12, 10);
        add.findViewById(R.id.bsimpan).performClick();
        assertEquals(add.getString(R.string.sampai_tanggal_lebih_kecil_dari_tanggal_dari), error(add, R.id.editSampaiTanggal));
        assertFalse(add.isFinishing());
        tanggal(add, R.id.btnSampaiTanggal, 2026, 12, 31);
        add.findViewById(R.id.bsimpan).performClick();
        assertTrue(add.isFinishing());
        // Only after a valid save does the screen finish and hand RESULT_OK back.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // a promo without times runs the whole day
        Cursor c = diskon(kopi);
        assertEquals(20, c.getInt(c.getColumnIndex("discount")));
        assertEquals("2026-12-20", c.getString(c.getColumnIndex("tanggaldari")));
        assertEquals("2026-12-31", c.getString(c.getColumnIndex("tanggalsampai")));
        assertEquals("00:00", c.getString(c.getColumnIndex("waktudari")));
        assertEquals("24:00", c.getString(c.getColumnIndex("waktusampai")));
        c.close();

        // Feeding RESULT_OK back to the list screen makes it show the new promo as its one item.
        shadowOf(promo).receiveResult(started, Activity.RESULT_OK, null);
        RecyclerView list = promo.findViewById(R.id.listViewNames);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void rupiahAndBuyXGetFreeProducts() {
        Intent intent = new Intent().putExtra("idproduk", kopi).putExtra("namaproduk", "Kopi");
        AddPromoActivity add = Robolectric.buildActivity(AddPromoActivity.class, intent).setup().get();
        // Type 1 hides the percent field, so the amount goes into the nominal field instead.
        tipe(add, 1);
        assertEquals(View.GONE, add.findViewById(R.id.editDiscount).getVisibility());
        type(add, R.id.editNomDiscount, "5000");
        tanggal(add, R.id.btnDariTanggal, 2026, 1, 1);
        tanggal(add, R.id.btnSampaiTanggal, 2026, 1, 31);
        add.findViewById(R.id.bsimpan).performClick();
        Cursor c = diskon(kopi);
        // A rupiah promo keeps its amount in nomdiscount and is not a free-product promo, so
        // getfree is 0.
        assertEquals(5000, c.getInt(c.getColumnIndex("nomdiscount")));
        assertEquals(0, c.getInt(c.getColumnIndex("getfree")));
        c.close();

        // buy 2 Gula, get 1 Kopi free: the purchase quantity is required
        add = Robolectric.buildActivity(AddPromoActivity.class,
                new Intent().putExtra("idproduk", gula).putExtra("namaproduk", "Gula")).setup().get();
        // Type 2 shows the free-product section, which the visibility check confirms before
        // anything is typed.
        tipe(add, 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layoutgratisproduk).getVisibility());
        tanggal(add, R.id.btnDariTanggal, 2026, 1, 1);
        tanggal(add, R.id.btnSampaiTanggal, 2026, 1, 31);
        add.findViewById(R.id.bsimpan).performClick();
        assertEquals(add.getString(R.string.jumlah_beli_harus_diisi), error(add, R.id.editJumlahPembelian));
        type(add, R.id.editJumlahPembelian, "2");
        // Popup row 1 is again Kopi, added with one free unit.
        freeProduk(add, 1, "1");
        RecyclerView free = add.findViewById(R.id.listViewBahan);
        assertEquals(1, free.getAdapter().getItemCount());
        clickRow(free, 0);
        add.findViewById(R.id.bsimpan).performClick();
        assertTrue(add.isFinishing());
        c = diskon(gula);
        // getfree 1 with jumlah 2 means buy two; the free product is read back through
        // getDiskonFree using the discount's id, and only one free row exists.
        assertEquals(1, c.getInt(c.getColumnIndex("getfree")));
        assertEquals(2, c.getInt(c.getColumnIndex("jumlah")));
        Cursor f = db.getDiskonFree(c.getInt(c.getColumnIndex("id")));
        assertTrue(f.moveToFirst());
        assertEquals(kopi, f.getInt(f.getColumnIndex("idproduk")));
        assertEquals(1, f.getInt(f.getColumnIndex("jumlah")));
        assertEquals(1, f.getCount());
    }

    @Test
    public void promoIsEditedFreeProductsChangedAndDeleted() {
        // Seeds a promo for Gula whose 1 and 3 come back as getfree 1 and a purchase quantity of
        // 3, running from 08:00 to 17:00.
        long iddiskon = db.addsavedDiskon(gula, 0, 0, 1, 3, "2026-01-01", "08:00", "2026-01-31", "17:00", 0);
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        clickRow(promo.findViewById(R.id.listViewNames), 0);
        Intent started = shadowOf(promo).getNextStartedActivityForResult().intent;
        // Clicking the row starts the edit screen with the discount id; the insert id is a long,
        // hence the cast.
        assertEquals((int) iddiskon, started.getIntExtra("iddiskon", 0));

        EditPromoActivity edit = Robolectric.buildActivity(EditPromoActivity.class, started).setup().get();
        assertEquals("3", ((EditText) edit.findViewById(R.id.editJumlahPembelian)).getText().toString());
        assertEquals("08:00", ((TextView) edit.findViewById(R.id.editDariWaktu)).getText().toString());
        // The type spinner is disabled while editing, so a saved promo keeps its type.
        assertFalse(edit.findViewById(R.id.tipediskon).isEnabled());

        // a free product is stored at once and removed after asking
        freeProduk(edit, 1, "2");
        Cursor f = db.getDiskonFree((int) iddiskon);
        assertEquals(1, f.getCount());
        f.moveToFirst();
        // another promo with the same free product keeps it
        long lain = db.addsavedDiskon(kopi, 0, 0, 1, 1, "2026-01-01", "08:00", "2026-01-31", "17:00", 0);
        // Gives a second promo the same free product, so the removal below can be shown to touch
        // only this promo's link.
        db.addfreeproduk((int) lain, f.getInt(f.getColumnIndex("idproduk")), 1, 0, 0);
        f.close();
        RecyclerView free = edit.findViewById(R.id.listViewBahan);
        assertEquals(1, free.getAdapter().getItemCount());
        clickRow(free, 0);
        // Removing asks first; after confirming, this promo's free list is empty while the other
        // promo still has its free row.
        confirm();
        assertEquals(0, free.getAdapter().getItemCount());
        f = db.getDiskonFree((int) lain);
        assertEquals(1, f.getCount());
        f.close();

        // Saving the edit rewrites the purchase quantity from 3 to 4 and leaves getfree at 1.
        type(edit, R.id.editJumlahPembelian, "4");
        edit.findViewById(R.id.bsimpan).performClick();
        assertTrue(edit.isFinishing());
        Cursor c = diskon(gula);
        assertEquals(4, c.getInt(c.getColumnIndex("jumlah")));
        assertEquals(1, c.getInt(c.getColumnIndex("getfree")));
        c.close();

        // A fresh edit screen built from the same intent is used for the delete, since the
        // previous one has finished.
        edit = Robolectric.buildActivity(EditPromoActivity.class, started).setup().get();
        edit.findViewById(R.id.bhapus).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(promo).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(1, ((RecyclerView) promo.findViewById(R.id.listViewNames)).getAdapter().getItemCount()); // the other promo
    }
}
