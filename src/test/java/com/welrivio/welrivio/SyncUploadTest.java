/*
 * Tests SyncUtil.gosync, which uploads unsent local rows and stores the cloud ids the server
 * returns. The first test shows parents being uploaded before the rows that point at them: a
 * customer price waits until a later pass, when its product and customer already have cloud ids.
 * The same test shows a sale and its line held back while the account's expiry date is today. The
 * second test routes every connection through a proxy that cannot be reached, and shows the failed
 * pass leaves rows at status 0 so the next pass can send them.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.num;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** SyncUtil.gosync: unsent rows go to the stand-in and get their cloud ids. */
@RunWith(RobolectricTestRunner.class)
public class SyncUploadTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;
    private String tokoid;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        tokoid = SyncSupport.signedInStore(db)[1];
    }

    @Test
    public void rowsGetCloudIdsChildrenWaitForParentsAndSalesWaitForLicence() throws Exception {
        int produk = SyncSupport.newProduct(db, tokoid, "Kopi");
        int pelanggan = (int) db.addPelanggan("Ani", "Jl. Mawar", "0812", Utils.getDateTimeFull(), 0, 0);
        // The customer price points at both local rows, neither of which has a cloud id yet.
        db.saveHargapelanggan(pelanggan, produk, 4500, Utils.getDateTimeFull(), 0, 0);
        // A cash sale to the same customer, with one line below for the product.
        int trx = (int) db.addtrxNota(0, "", pelanggan, "Ani", 5000, 0, 0, 5000, "Tunai", 5000, 0, 0, 0);
        db.idadditemtrx(trx, produk, "", 1, 5000, 2000, 1, 0, 0, 0, 0);
        // A setting row is uploaded too, and its status turns 1 once sent.
        db.saveSetting("30", "Sync");

        new SyncUtil().gosync(app);
        waitFor(() -> num(db, "SELECT status FROM produk WHERE id = ?", produk) == 1
                && num(db, "SELECT status FROM pelanggan WHERE id = ?", pelanggan) == 1
                && num(db, "SELECT status FROM settings WHERE setting = 'Sync'") == 1);
        int cproduk = num(db, "SELECT idcloud FROM produk WHERE id = ?", produk);
        int cpelanggan = num(db, "SELECT idcloud FROM pelanggan WHERE id = ?", pelanggan);
        // The local idcloud equals the id of the row the server created for it.
        assertEquals(String.valueOf(cproduk), StubStores.rows(tokoid, "produk").get(0).get("id"));
        assertEquals(String.valueOf(cpelanggan), StubStores.rows(tokoid, "pelanggan").get(0).get("id"));
        assertEquals("30", StubStores.settings(tokoid).get("Sync"));
        // the customer price was looked at before its parents had cloud ids: it waits
        assertEquals(0, num(db, "SELECT status FROM hargapelanggan"));

        new SyncUtil().gosync(app);
        waitFor(() -> num(db, "SELECT status FROM hargapelanggan") == 1);
        Map<String, String> harga = StubStores.rows(tokoid, "hargapelanggan").get(0);
        // On the second pass the price is sent with the parents' cloud ids, not their local ids.
        assertEquals(String.valueOf(cproduk), harga.get("idproduk"));
        assertEquals(String.valueOf(cpelanggan), harga.get("idpelanggan"));
        // Still one customer row: the second pass did not upload the already sent customer again.
        assertEquals(1, StubStores.rows(tokoid, "pelanggan").size());

        // the stand-in's expiry date is today: no licence, so the sale and its line stay unsent
        assertEquals(0, num(db, "SELECT status FROM trxnota WHERE id = ?", trx));
        // Neither the sale nor its line has status 1, and the server has no transaction rows.
        assertEquals(0, num(db, "SELECT COUNT(*) FROM itemtrx WHERE status = 1"));
        assertTrue(StubStores.rows(tokoid, "transaksi").isEmpty());
    }

    @Test
    public void unreachableServerLeavesRowsUnsentUntilTheNextPass() throws Exception {
        int produk = SyncSupport.newProduct(db, tokoid, "Kopi");
        // The default selector is kept so it can be put back in finally, even when the wait fails.
        ProxySelector normal = ProxySelector.getDefault();
        AtomicInteger failed = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every address goes through an HTTP proxy at localhost port 1, where connecting
                // fails and connectFailed counts the attempt.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                failed.incrementAndGet();
            }
        });
        try {
            new SyncUtil().gosync(app);
            waitFor(() -> failed.get() > 0);
        } finally {
            ProxySelector.setDefault(normal);
        }
        // Runs callbacks posted to the main looper, such as the error answer, before the checks.
        TestSupport.idle();
        assertEquals(0, num(db, "SELECT status FROM produk WHERE id = ?", produk));
        assertTrue(StubStores.rows(tokoid, "produk").isEmpty());

        // With the normal selector back, a new pass uploads the same product.
        new SyncUtil().gosync(app);
        waitFor(() -> num(db, "SELECT status FROM produk WHERE id = ?", produk) == 1);
    }
}
