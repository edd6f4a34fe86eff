/*
 * Covers the ingredient host screen through its three ViewPager tabs: ingredients at 0, their
 * categories at 1 and product recipes at 2. Each test opens the host on one tab, drives that
 * fragment's list and the dialogs or screens it starts, and checks the bahan, kategoribahan and
 * resep tables by SQL. Deletes are soft, so the tests read the trash column or filter on trash=0
 * instead of expecting rows to vanish.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ingredient screen of the menu (abahan): ingredients, their categories and recipes. */
@RunWith(RobolectricTestRunner.class)
public class ProdukBahanTest {

    private DatabaseHelper db;
    /**
     * Set by open; each test builds its own host.
     */
    private BahanActivity host;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    /**
     * Builds the host, moves the pager to the tab and idles so that tab's fragment exists before
     * fragment() looks it up.
     */
    private void open(int tab) {
        host = Robolectric.buildActivity(BahanActivity.class).setup().get();
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(tab);
        idle();
    }

    @Test
    public void ingredientsAddSearchEditDelete() {
        // With no other category, the new ingredient is expected to carry this category's id.
        long bumbu = db.addKategoriBahan("Bumbu", "", 0);
        open(0);
        BahanFragment list = fragment(host, BahanFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.listViewBahan);
        assertEquals(0, rows.getAdapter().getItemCount());

        // Add: the new ingredient lands in the list when the screen returns.
        list.getView().findViewById(R.id.floatingAdd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        AddBahanActivity add = Robolectric.buildActivity(AddBahanActivity.class, started.intent).setup().get();
        // The fields are reachable on the activity, so the test sets them directly instead of
        // typing.
        add.namaproduk.setText("Gula");
        add.satuanproduk.setText("kg");
        add.kodeproduk.setText("899");
        add.findViewById(R.id.editProdukBtn).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The joined string checks name, unit, code and category, and that stock, status and
        // idcloud all start at 0.
        assertEquals("Gula|kg|899|" + bumbu + "|0|0|0", value(db,
                "SELECT nama||'|'||satuan||'|'||kode||'|'||kategoriid||'|'||stock||'|'||status||'|'||idcloud FROM bahan"));
        // A second ingredient is inserted straight into the table so the reloaded list holds two.
        db.saveBahan(0, "0", "Garam", "kg", "", "0", 0, new byte[0]);
        // Returning RESULT_OK makes the fragment reload its rows.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        ((EditText) list.getView().findViewById(R.id.searchproduk)).setText("gul");
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());

        // Detail, then edit.
        clickRow(rows, 0);
        Intent detailIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        BahanDetailActivity detail = Robolectric.buildActivity(BahanDetailActivity.class, detailIntent).setup().get();
        assertEquals("Bumbu", ((TextView) detail.findViewById(R.id.txtkategoriproduk)).getText().toString());
        detail.findViewById(R.id.textedit).performClick();
        EditBahanActivity edit = Robolectric.buildActivity(EditBahanActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // kodeproduk is read through the class because it is a static field on EditBahanActivity.
        assertEquals("899", EditBahanActivity.kodeproduk.getText().toString());
        edit.namaproduk.setText("Gula Aren");
        edit.findViewById(R.id.editProdukBtn).performClick();
        assertTrue(edit.isFinishing());
        // The edit changes the name but keeps the category id.
        assertEquals("Gula Aren|" + bumbu, value(db, "SELECT nama||'|'||kategoriid FROM bahan WHERE kode='899'"));

        // Delete after confirming.
        detail.findViewById(R.id.texthapus).performClick();
        confirm();
        // Delete sets trash to 1 instead of removing the row.
        assertEquals("1", value(db, "SELECT trash FROM bahan WHERE kode='899'"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void ingredientListPagesByFifteen() {
        // Sixteen ingredients, one more than a fifteen-row page.
        for (int i = 10; i < 26; i++) db.saveBahan(0, "0", "Bahan " + i, "kg", "", "0", 0, new byte[0]);
        open(0);
        RecyclerView rows = fragment(host, BahanFragment.class).getView().findViewById(R.id.listViewBahan);
        assertEquals(15, rows.getAdapter().getItemCount());
        // A search typed while the next page is still pending cancels that page.
        EditText search = fragment(host, BahanFragment.class).getView().findViewById(R.id.searchproduk);
        row(rows, 0);
        search.setText("Gula");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No ingredient is named Gula, and the cancelled page adds no rows after the delay, so the
        // list stays empty.
        assertEquals(0, rows.getAdapter().getItemCount());
        search.setText("");
        // Reaching the last row loads the next page after a second.
        row(rows, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first fifteen plus the sixteenth ingredient from the next page.
        assertEquals(16, rows.getAdapter().getItemCount());
    }

    @Test
    public void categoriesAddEditAndDeleteRefusedWhileInUse() {
        open(1);
        BahanKategoriFragment kategori = fragment(host, BahanKategoriFragment.class);
        ListView rows = kategori.getView().findViewById(R.id.KategoriList);
        kategori.getView().findViewById(R.id.addkategori).performClick();
        idle();
        Dialog d = dialog();
        click(d, R.id.addKategori);
        EditText nama = d.findViewById(R.id.editKategori);
        // Saving an empty category name sets the required error on the field.
        assertEquals(host.getString(R.string.harus_diisi), nama.getError());
        nama.setText("Bumbu");
        click(d, R.id.addKategori);
        assertEquals(1, rows.getCount());

        rows.performItemClick(null, 0, 0);
        idle();
        d = dialog();
        type(d, R.id.editKategori, "Rempah");
        click(d, R.id.addKategori);
        // The renamed category's id is fetched so an ingredient can be filed under it.
        String id = value(db, "SELECT id FROM kategoribahan WHERE kategori='Rempah'");

        db.saveBahan(0, id, "Lada", "gr", "", "0", 0, new byte[0]);
        rows.performItemClick(null, 0, 0);
        idle();
        d = dialog();
        click(d, R.id.hapusKategori);
        // While an ingredient uses the category, delete only shows this toast and trash stays 0.
        assertEquals(host.getString(R.string.kategori_tidak_dapat_dihapus_masih_ada_bahan_pada_kategori_ini),
                ShadowToast.getTextOfLatestToast());
        assertEquals("0", value(db, "SELECT trash FROM kategoribahan WHERE id=?", id));

        // After the only ingredient is removed with hapusBahan, the same open dialog's delete
        // succeeds and the list empties.
        db.hapusBahan(Integer.parseInt(value(db, "SELECT id FROM bahan")));
        click(d, R.id.hapusKategori);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void recipeAddDuplicateChangeRemove() {
        // produk from ProdukSupport seeds a menu product and returns the id the recipe screen is
        // later started with.
        int kopi = produk(db, 7, "0", "Kopi Susu", 4, 1);
        db.saveBahan(0, "0", "Susu", "ml", "", "0", 0, new byte[0]);
        open(2);
        BahanResepFragment resep = fragment(host, BahanResepFragment.class);
        resep.getView().findViewById(R.id.addresep).performClick();
        idle();
        clickRow(dialog().findViewById(R.id.popupSearchList), 0);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(kopi, started.intent.getIntExtra("idproduk", 0));
        AddResepActivity add = Robolectric.buildActivity(AddResepActivity.class, started.intent).setup().get();
        RecyclerView lines = add.findViewById(R.id.listViewBahan);

        // The same ingredient is added twice; the second attempt is refused with a toast, so resep
        // keeps one live row.
        for (int i = 0; i < 2; i++) {
            add.findViewById(R.id.addbahan).performClick();
            idle();
            clickRow(dialog().findViewById(R.id.popupSearchList), 0);
            Dialog jumlah = dialog();
            type(jumlah, R.id.editJumlah, "150");
            click(jumlah, R.id.bsimpan);
        }
        assertEquals(add.getString(R.string.bahan_ini_sudah_ditambahkan), ShadowToast.getTextOfLatestToast());
        assertEquals("1", value(db, "SELECT count(*) FROM resep WHERE idproduk=? AND trash=0", "" + kopi));
        assertEquals(1, lines.getAdapter().getItemCount());

        clickRow(lines, 0);
        Dialog jumlah = dialog();
        // Quantities may be fractional, and 200.5 is stored as typed.
        type(jumlah, R.id.editJumlah, "200.5");
        click(jumlah, R.id.bsimpan);
        assertEquals("200.5", value(db, "SELECT jumlah FROM resep WHERE trash=0"));

        // Feeding the result back reloads the recipe tab, which then lists the one product with a
        // recipe.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, ((RecyclerView) resep.getView().findViewById(R.id.listViewNames)).getAdapter().getItemCount());

        clickRow(lines, 0);
        // The line dialog's delete leaves no live resep row and empties the line list.
        click(dialog(), R.id.bhapus);
        assertNull(value(db, "SELECT id FROM resep WHERE trash=0"));
        assertEquals(0, lines.getAdapter().getItemCount());
    }
}
