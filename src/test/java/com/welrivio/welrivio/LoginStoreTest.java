/*
 * Covers what happens after sign-in: choosing or creating a store, then the first data download.
 * Each test signs in the account Ani by saving its uid, so MainActivity routes to the store
 * choice. StubStores holds the stores and rows on the server side. Choosing or creating a store
 * saves that store's settings and moves to DownloadDataActivity. That activity copies the
 * category, product and customer rows into the local tables, then goes to MainActivity and from
 * there to HomeActivity.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.LoginSteps.next;
import static com.welrivio.welrivio.LoginSteps.open;
import static com.welrivio.welrivio.LoginSteps.start;
import static com.welrivio.welrivio.TestSupport.type;
import static com.welrivio.welrivio.LoginSteps.visible;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static com.welrivio.welrivio.TestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginStoreTest {

    private DatabaseHelper db;
    /**
     * The server id of the signed-in account, set in setUp and used by every StubStores call.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        StubServer.start();
        StubServer.reset();
        uid = StubServer.addAccount("Ani", "ani@toko.id", "", TestSupport.digest("rahasia"));
        db.saveSetting(uid, "uid");
    }

    @Test
    public void chooseStoreSavesItsSettingsWithPrinterSize() throws Exception {
        StubStores.addStore(uid, "Toko Satu");
        String tokoid = StubStores.addStore(uid, "Toko Dua");
        // A printer size is saved on the second store on the server, to check that it comes down
        // with the store's settings.
        TestSupport.post("setting69", "uid=" + uid + "&idtoko=" + tokoid + "&setting=PrinterSize&value=80");

        Activity pilih = start();
        Spinner spinner = pilih.findViewById(R.id.spinnertoko);
        // The spinner fills once the store list arrives, so the test polls until it has an
        // adapter.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        // Position 1 is Toko Dua, the second store added, and idle lets the selection be handled
        // before the button is pressed.
        spinner.setSelection(1);
        TestSupport.idle();
        click(pilih, R.id.pilihtoko_button);
        assertEquals(DownloadDataActivity.class.getName(), next(pilih).getComponent().getClassName());
        assertEquals(tokoid, setting(db, "tokoid"));
        assertEquals("Toko Dua", setting(db, "NamaToko"));
        assertEquals("80", setting(db, "PrinterSize"));
    }

    @Test
    public void accountWithoutStoreCreatesOne() throws Exception {
        Activity pilih = start();
        // With no store, the choice screen moves on to SettingTokoActivity.
        Activity baru = open(next(pilih));
        assertEquals(SettingTokoActivity.class, baru.getClass());
        click(baru, R.id.simpan_button);
        assertEquals(0, StubStores.stores(uid).size()); // a name is required

        type(baru, R.id.namatoko, "Toko Baru");
        type(baru, R.id.alamattoko, "Jl. Mawar 1");
        type(baru, R.id.telptoko, "0811");
        click(baru, R.id.simpan_button);
        assertEquals(DownloadDataActivity.class.getName(), next(baru).getComponent().getClassName());
        // The new store's id is the first and only one listed for the account.
        assertEquals(StubStores.stores(uid).get(0), setting(db, "tokoid"));
        assertEquals("Toko Baru", setting(db, "NamaToko"));
        assertEquals("Jl. Mawar 1", setting(db, "Alamat"));
        assertEquals("0811", setting(db, "NoToko"));
    }

    @Test
    public void firstDownloadFillsTablesThenGoesHome() throws Exception {
        String tokoid = StubStores.addStore(uid, "Toko Satu");
        // putRow returns the row's id, which becomes the product's kategoriid, so the test can
        // check that the download keeps this link.
        String kid = StubStores.putRow(tokoid, "kategori", Map.of("kategori", "Minuman", "keterangan", "", "lastupdate", "2026-01-01 10:00:00"));
        StubStores.putRow(tokoid, "produk", Map.of("idtoko", tokoid, "kategoriid", kid, "nama", "Teh", "harga", "5000",
                "hpp", "2000", "sku", "T1", "stock", "10", "discount", "0", "lastupdate", "2026-01-01 10:00:00", "image", ""));
        StubStores.putRow(tokoid, "pelanggan", Map.of("pelanggan", "Budi", "alamat", "", "nohp", "0812", "lastupdate", "2026-01-01 10:00:00"));
        // The tokoid is saved directly because DownloadDataActivity is opened here without going
        // through the choice screen.
        db.saveSettingSync(tokoid, "tokoid");

        Activity download = open(new Intent(RuntimeEnvironment.getApplication(), DownloadDataActivity.class));
        Intent main = next(download);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Minuman", TestSupport.value(db, "SELECT kategori FROM kategori"));
        // Joining three columns in one query checks the name, price and category link together,
        // for example Teh|5000 followed by the category id.
        assertEquals("Teh|5000|" + kid, TestSupport.value(db, "SELECT nama || '|' || harga || '|' || kategoriid FROM produk"));
        assertEquals("Budi", TestSupport.value(db, "SELECT pelanggan FROM pelanggan"));
        assertEquals(HomeActivity.class.getName(), next(open(main)).getComponent().getClassName());
    }

    @Test
    public void downloadWithoutRowsShowsNoDataPanel() throws Exception {
        // The store is created empty, so it has no rows to download.
        db.saveSettingSync(StubStores.addStore(uid, "Kosong"), "tokoid");
        Activity download = open(new Intent(RuntimeEnvironment.getApplication(), DownloadDataActivity.class));
        waitFor(() -> visible(download, R.id.layout_nodata));
        assertEquals("Data tidak ditemukan", ((TextView) download.findViewById(R.id.error_text)).getText().toString());
        // Continuing from the no-data panel still leads to MainActivity.
        click(download, R.id.continue_button);
        assertEquals(MainActivity.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
    }
}
