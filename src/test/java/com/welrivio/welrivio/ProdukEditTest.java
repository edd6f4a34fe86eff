/*
 * Drives the product edit screen end to end under Robolectric. Each test seeds a fresh database,
 * opens the product detail, follows the intent its edit link starts, and builds the edit activity
 * from that intent. Saving is checked on both sides: the local produk row with its status flag,
 * and the rows StubStores holds for the signed-in store. A status of 1 follows an update the
 * server accepted, and 0 one it refused. A category added through the dialog must finish syncing
 * before the product is saved, so the server row carries the category's cloud id.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.ProdukSupport.*;
import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrivio.stub.ShadowBarcodeScannerView;
import com.welrivio.stub.ShadowZBarScannerView;
import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Editing a product (sent to the server), adding a category, and scanning a code. */
@RunWith(RobolectricTestRunner.class)
public class ProdukEditTest {

    private DatabaseHelper db;
    /**
     * Set only by cloudProduk, so tests that read StubStores rows through it must call cloudProduk
     * first.
     */
    private String tokoid;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    /** The product's edit screen, opened from its detail. */
    private EditProdukActivity openEdit(int idproduk) {
        // The edit screen is reached the way a user reaches it, so it reads the extras the detail
        // screen really builds.
        ProdukDetailActivity detail = Robolectric.buildActivity(ProdukDetailActivity.class,
                new Intent().putExtra("idproduk", idproduk)).setup().get();
        detail.findViewById(R.id.textedit).performClick();
        // The edit screen is started for a result, so it is taken from the next started-for-result
        // intent and not from getNextStartedActivity.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditProdukActivity.class, edit).setup().get();
    }

    private int cloudProduk(String nama) {
        // Index 1 of what signedInStore returns is the store id that StubStores keys its rows by.
        tokoid = signedInStore(db)[1];
        // putRow returns the new cloud id as a string. ProdukSupport.produk uses it as the local
        // id as well.
        return Integer.parseInt(StubStores.putRow(tokoid, "produk", Map.of("nama", nama, "stock", "0")));
    }

    @Test
    public void editSendsUpdprodukAndSavesSynced() throws Exception {
        // The row starts with status 0, so the status part of the check passes only if the server
        // took the update. Name, price and status are joined into one string, e.g. "Kopi
        // Susu|12000|1".
        int id = produk(db, cloudProduk("Kopi"), "0", "Kopi", 4, 0);
        EditProdukActivity edit = openEdit(id);
        edit.namaproduk.setText("Kopi Susu");
        edit.hargaproduk.setText("12000");
        edit.findViewById(R.id.editProdukBtn).performClick();
        // The update is sent in the background, so waitFor polls until the screen finishes after
        // the reply.
        waitFor(edit::isFinishing);
        assertEquals("Kopi Susu|12000|1", value(db, "SELECT nama||'|'||harga||'|'||status FROM produk WHERE id=?", "" + id));
        assertEquals("Kopi Susu", StubStores.rows(tokoid, "produk").get(0).get("nama"));
    }

    @Test
    public void editRefusedByServerIsKeptUnsynced() throws Exception {
        // The server knows no product with this cloud id.
        signedInStore(db);
        // The row starts with status 1, so the expected 0 shows that the refused edit marked it
        // unsynced while keeping the new name locally.
        int id = produk(db, 4242, "0", "Kopi", 4, 1);
        EditProdukActivity edit = openEdit(id);
        edit.namaproduk.setText("Kopi Tubruk");
        edit.findViewById(R.id.editProdukBtn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Kopi Tubruk|0", value(db, "SELECT nama||'|'||status FROM produk WHERE id=?", "" + id));
    }

    @Test
    public void addCategorySendsAddkategoriAndSelectsIt() throws Exception {
        int id = produk(db, cloudProduk("Kopi"), "0", "Kopi", 4, 1);
        EditProdukActivity edit = openEdit(id);
        edit.findViewById(R.id.addkategori).performClick();
        idle();
        Dialog d = dialog();
        // Pressing save with an empty name must put the required-field error on the input.
        click(d, R.id.addKategori);
        EditText nama = d.findViewById(R.id.editKategori);
        assertEquals(edit.getString(R.string.harus_diisi), nama.getError());
        nama.setText("Minuman");
        click(d, R.id.addKategori);
        String local = value(db, "SELECT id FROM kategori WHERE kategori='Minuman'");
        // The category is saved locally first, and its status turns 1 only when the server answer
        // arrives, so the test polls.
        waitFor(() -> "1".equals(value(db, "SELECT status FROM kategori WHERE id=?", local)));
        List<Map<String, String>> cloud = StubStores.rows(tokoid, "kategori");
        assertEquals("Minuman", cloud.get(0).get("kategori"));
        // The local category stores the id the server gave it, which lets the product below be
        // sent with the cloud category id.
        assertEquals(cloud.get(0).get("id"), value(db, "SELECT idcloud FROM kategori WHERE id=?", local));

        // The new category is chosen, and saving sends the product in it.
        idle();
        // After the dialog closes and the looper runs, idkategori holds the new category's local
        // id.
        assertEquals(local, edit.idkategori);
        edit.findViewById(R.id.editProdukBtn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(local, value(db, "SELECT kategoriid FROM produk WHERE id=?", "" + id));
        // Locally the product keeps the local category id, while the server row gets the cloud id.
        assertEquals(cloud.get(0).get("id"), StubStores.rows(tokoid, "produk").get(0).get("kategoriid"));
    }

    /** Presses the scan button, and lets the scanner read code. */
    private void scan(android.app.Activity editScreen, String code) {
        editScreen.findViewById(R.id.scanbarcode).performClick();
        Intent intent = shadowOf(editScreen).getNextStartedActivity();
        ScanEditBarcodeActivity scanner = Robolectric.buildActivity(ScanEditBarcodeActivity.class, intent).setup().get();
        ViewGroup content = scanner.findViewById(android.R.id.content);
        // The scanner view is the content's first child. The shadow delivers the code as a scan
        // result, after which the scanner must finish.
        ShadowZBarScannerView.scan(content.getChildAt(0), code);
        assertTrue(scanner.isFinishing());
    }

    /** The stand-in scanner runs in a sandbox of its own, so this test starts no server. */
    @Test
    @Config(shadows = {ShadowZBarScannerView.class, ShadowBarcodeScannerView.class})
    public void scanWritesTheCodeOfIngredientAndProduct() {
        db.saveBahan(0, "0", "Gula", "kg", "", "0", 0, new byte[0]);
        int idbahan = Integer.parseInt(value(db, "SELECT id FROM bahan"));
        ActivityController<EditBahanActivity> bahan = Robolectric.buildActivity(EditBahanActivity.class,
                new Intent().putExtra("idbahan", idbahan)).setup();
        scan(bahan.get(), "8991111111111");
        // kodeproduk is a static field of EditBahanActivity, so it is read through the class.
        assertEquals("8991111111111", EditBahanActivity.kodeproduk.getText().toString());
        // The ingredient screen is taken through pause, stop and destroy before the product screen
        // opens.
        bahan.pause().stop().destroy();

        // Cloud id 7 with no signed-in store; the scan only fills the field, so nothing is sent.
        int id = produk(db, 7, "0", "Kopi", 4, 0);
        EditProdukActivity edit = openEdit(id);
        scan(edit, "8992222222222");
        assertEquals("8992222222222", edit.kodeproduk.getText().toString());
    }
}
