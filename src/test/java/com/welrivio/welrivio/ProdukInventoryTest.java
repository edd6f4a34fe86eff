/*
 * Exercises the stock screen and the stock card of a single item. The list activity hosts a
 * product fragment and an ingredient fragment, and a row click starts the card for a result. The
 * card's + and - buttons open a dialog whose save writes the new stock and an inventorylog row.
 * For a synced product in a signed-in store, the list first takes over the cloud stock, and the
 * card sends the changed figure back. The card's RESULT_OK, handed back to the list, makes the row
 * show the new stock.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.ProdukSupport.*;
import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Stock: the stock screen of the menu (ainventory) and the stock card. */
@RunWith(RobolectricTestRunner.class)
public class ProdukInventoryTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    private InventoryDetailActivity openCard(InventoryActivity host, RecyclerView list, int row) {
        clickRow(list, row);
        // The card is started for a result, so it is built from that intent. The result later lets
        // the list refresh.
        Intent card = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(InventoryDetailActivity.class, card).setup().get();
    }

    /** Fills the stock dialog that the + or - button opened and presses save. */
    private Dialog change(InventoryDetailActivity card, int fab, String jumlah, String keterangan) {
        // fab is R.id.floatingAdd or R.id.floatingMin, and both open the same dialog with quantity
        // and note fields.
        card.findViewById(fab).performClick();
        idle();
        Dialog d = dialog();
        type(d, R.id.editJumlah, jumlah);
        type(d, R.id.editKeterangan, keterangan);
        // Returns the dialog so callers can read the field errors after a refused save.
        click(d, R.id.simpanNota);
        return d;
    }

    @Test
    public void productStockCardAddsAndSubtractsWithNoteAndLog() {
        // The product has status 0 and starting stock 4, so the card changes the stock locally
        // only.
        int id = produk(db, 7, "0", "Kopi", 4, 0);
        InventoryActivity host = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView list = fragment(host, InventoryProdukFragment.class).getView().findViewById(R.id.listViewNames);
        assertEquals(1, list.getAdapter().getItemCount());
        InventoryDetailActivity card = openCard(host, list, 0);

        // Quantity and note are required: nothing is written without them.
        Dialog d = change(card, R.id.floatingAdd, "", "restock");
        // With an empty quantity the error lands on the quantity field, and with an empty note it
        // lands on the note field.
        assertEquals(card.getString(R.string.jumlah_harus_diisi), ((TextView) d.findViewById(R.id.editJumlah)).getError());
        d = change(card, R.id.floatingAdd, "5", "");
        assertEquals(card.getString(R.string.keterangan_harus_diisi), ((TextView) d.findViewById(R.id.editKeterangan)).getError());
        assertEquals("4", value(db, "SELECT stock FROM produk WHERE id=?", "" + id));
        // a quantity too long for a number writes nothing either, and the card stays open
        change(card, R.id.floatingAdd, "99999999999", "restock");
        assertEquals("4", value(db, "SELECT stock FROM produk WHERE id=?", "" + id));

        change(card, R.id.floatingAdd, "5", "restock");
        change(card, R.id.floatingMin, "2", "rusak");
        // The stock goes 4 + 5 = 9 after the restock, then 9 - 2 = 7. The three refused saves
        // added nothing.
        assertEquals("7", value(db, "SELECT stock FROM produk WHERE id=?", "" + id));
        // Each accepted change wrote one log row, and the refused attempts wrote none.
        assertEquals("2", value(db, "SELECT count(*) FROM inventorylog WHERE idproduk=?", "" + id));
        // stocksesudah holds the stock after that change: 4 + 5 = 9.
        assertEquals("9", value(db, "SELECT stocksesudah FROM inventorylog WHERE keterangan='restock'"));
        RecyclerView log = card.findViewById(R.id.listViewNames);
        assertEquals(2, log.getAdapter().getItemCount());
        // The card sets RESULT_OK after a change.
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // back on the list, the row shows the new stock
        shadowOf(host).receiveResult(card.getIntent(), Activity.RESULT_OK, null);
        idle();
        assertEquals("7", text(row(list, 0), R.id.textViewStock));
    }

    @Test
    public void ingredientStockCardTakesDecimals() {
        // Gula starts with stock "1.5", kept as text.
        db.saveBahan(0, "0", "Gula", "kg", "", "1.5", 0, new byte[0]);
        InventoryActivity host = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        RecyclerView list = fragment(host, InventoryBahanFragment.class).getView().findViewById(R.id.listViewNamesBahan);
        InventoryDetailActivity card = openCard(host, list, 0);
        change(card, R.id.floatingAdd, "0.25", "beli");
        change(card, R.id.floatingMin, "1", "pakai");
        // The stock goes 1.5 + 0.25 = 1.75, then 1.75 - 1 = 0.75, and the decimal survives both
        // steps.
        assertEquals("0.75", value(db, "SELECT stock FROM bahan WHERE nama='Gula'"));
        // For an ingredient, the log keeps the new stock in stockbahansesudah.
        assertEquals("0.75", value(db, "SELECT stockbahansesudah FROM inventorylog WHERE keterangan='pakai'"));
    }

    @Test
    public void syncedProductFollowsTheCloudStock() throws Exception {
        String tokoid = signedInStore(db)[1];
        int cid = Integer.parseInt(StubStores.putRow(tokoid, "produk", Map.of("nama", "Teh", "stock", "20")));
        // Locally the product has stock 5 and status 1, while its cloud row says 20.
        int id = produk(db, cid, "0", "Teh", 5, 1);

        // The list checks the cloud stock (checkstock69) and takes it over.
        InventoryActivity host = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        // The list fetches the cloud stock in the background, so the test polls until the local
        // row holds 20.
        waitFor(() -> "20".equals(value(db, "SELECT stock FROM produk WHERE id=?", "" + id)));

        // The card adds to the cloud figure and sends it back (updatestock69).
        RecyclerView list = fragment(host, InventoryProdukFragment.class).getView().findViewById(R.id.listViewNames);
        InventoryDetailActivity card = openCard(host, list, 0);
        change(card, R.id.floatingAdd, "3", "restock");
        // The new figure is 20 + 3 = 23, built on the cloud stock taken over above. The test waits
        // for the upload to reach the stored row.
        waitFor(() -> "23".equals(StubStores.rows(tokoid, "produk").get(0).get("stock")));
        assertEquals("23", value(db, "SELECT stock FROM produk WHERE id=?", "" + id));
        assertEquals("1", value(db, "SELECT count(*) FROM inventorylog WHERE idproduk=?", "" + id));
    }

    @Test
    public void saleLogRowOpensTheSale() {
        int id = produk(db, 7, "0", "Kopi", 4, 0);
        // The bill that the log row below points to through its id.
        long trx = db.addtrxNota(0, "T-1", 0, "", 5000, 0, 0, 5000, "tunai", 5000, 0, 0, 0);
        // A log row tied to bill trx, as a sale would write it.
        db.addinventorylog("2026-01-02", "10:00", id, 0, (int) trx, 0, "", 1, 0, 5, 0, 4, 0, 0);
        InventoryDetailActivity card = Robolectric.buildActivity(InventoryDetailActivity.class,
                new Intent().putExtra("idproduk", id).putExtra("idbahan", 0)).setup().get();
        // Clicking a sale's log row opens that sale, not another card.
        clickRow(card.findViewById(R.id.listViewNames), 0);
        Intent sale = shadowOf(card).getNextStartedActivity();
        assertEquals("com.welrivio.welrivio.DetailTransaksiActivity", sale.getComponent().getClassName());
        assertEquals((int) trx, sale.getIntExtra("idtransaksi", 0));
        // The single tap starts only one activity.
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
