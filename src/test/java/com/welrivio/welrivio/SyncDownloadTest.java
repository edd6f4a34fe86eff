/*
 * A single test seeds server rows in StubStores and matching local products, as a finished first
 * download would leave them, and saves LastSync. It then changes the server rows, adds new ones,
 * and edits one product locally without uploading it. DSyncUtil.gosync runs the download on
 * AsyncTask's serial executor. The assertions check which changes arrived, that the pending local
 * edit survived, and that stock additions became inventory log rows whose results were
 * acknowledged back on the server.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.num;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.AsyncTask;

import com.welrivio.stub.StubStores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** DSyncUtil.gosync: the store's changes since LastSync come down from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncDownloadTest {

    @Test
    public void changesSinceLastSyncComeDownAndPendingLocalEditsStay() throws Exception {
        DatabaseHelper db = TestSupport.freshDatabase();
        String[] ids = SyncSupport.signedInStore(db);
        String uid = ids[0];
        String tokoid = ids[1];
        // the first download (DownloadDataActivity) brought these down, then saved LastSync
        String kopi = StubStores.putRow(tokoid, "produk", Map.of("nama", "Kopi", "harga", "5000", "hpp", "2000", "stock", "10"));
        String teh = StubStores.putRow(tokoid, "produk", Map.of("nama", "Teh", "harga", "3000", "hpp", "1000", "stock", "10"));
        // Lama is put before LastSync and never saved locally; it is still missing after the sync,
        // which shows only rows changed since LastSync are fetched.
        StubStores.putRow(tokoid, "produk", Map.of("nama", "Lama", "harga", "1000", "hpp", "500"));
        db.saveProduk(Integer.parseInt(kopi), tokoid, "", "Kopi", 5000, 2000, "", "10", "0", "", 1, null);
        db.saveProduk(Integer.parseInt(teh), tokoid, "", "Teh", 3000, 1000, "", "10", "0", "", 1, null);
        String gula = StubStores.putRow(tokoid, "produk", Map.of("nama", "Gula", "harga", "4000", "hpp", "2000", "stock", "10"));
        db.saveProduk(Integer.parseInt(gula), tokoid, "", "Gula", 4000, 2000, "", "10", "0", "", 1, null);
        // Puts more than a second between the rows seeded so far and the LastSync value saved
        // next, so those rows count as older than the last sync.
        Thread.sleep(1100);
        db.saveSetting(Utils.getDateTimeFull(), "LastSync");

        // later: the back office renames Kopi, adds 5 Teh to stock, adds a product, a customer
        // and a store setting; meanwhile Kopi is edited on the device and not yet uploaded
        StubStores.putRow(tokoid, "produk", Map.of("id", kopi, "nama", "Kopi Hitam"));
        StubStores.putRow(tokoid, "produk", Map.of("id", teh, "addstock", "5"));
        // Both fields are set in one change: 5 added and 2 taken away from Gula's stock of 10.
        StubStores.putRow(tokoid, "produk", Map.of("id", gula, "addstock", "5", "minstock", "2"));
        String roti = StubStores.putRow(tokoid, "produk", Map.of("nama", "Roti", "harga", "8000", "hpp", "3000", "stock", "7"));
        String ani = StubStores.putRow(tokoid, "pelanggan", Map.of("pelanggan", "Ani", "alamat", "Jl. Mawar", "nohp", "0812"));
        TestSupport.post("setting69", "uid=" + uid + "&idtoko=" + tokoid + "&setting=Sync&value=30");
        // Status 0 marks the local rename as not yet uploaded, while the server renamed the same
        // product to Kopi Hitam.
        db.saveProduk(Integer.parseInt(kopi), tokoid, "", "Kopi Susu", 5000, 2000, "", "10", "0", "", 0, null);

        new DSyncUtil().gosync(RuntimeEnvironment.getApplication());
        // queued behind the download's AsyncTask on the serial executor
        CountDownLatch downloaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this count-down only runs after the download
        // task gosync queued has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        // The wait also needs the server's addstock fields reset to 0, which happens when the
        // device acknowledges the stock.
        waitFor(() -> downloaded.getCount() == 0 && "0".equals(row(tokoid, "produk", teh).get("addstock"))
                && "0".equals(row(tokoid, "produk", gula).get("addstock")));
        // The Sync value 30 was posted to the server as a store setting, and it comes down into
        // the local settings.
        assertEquals("30", TestSupport.setting(db, "Sync"));

        // A product new on the server is stored with its cloud id, its stock of 7 and status 1, so
        // it is not uploaded again.
        assertEquals(1, num(db, "SELECT status FROM produk WHERE idcloud = ? AND nama = 'Roti' AND stock = 7", roti));
        assertEquals(0, num(db, "SELECT COUNT(*) FROM produk WHERE nama = 'Lama'"));
        // The pending local edit is kept: the name stays Kopi Susu and its status stays 0, instead
        // of taking the server's Kopi Hitam.
        assertEquals(1, num(db, "SELECT COUNT(*) FROM produk WHERE idcloud = ? AND nama = 'Kopi Susu' AND status = 0", kopi));
        assertEquals(1, num(db, "SELECT COUNT(*) FROM pelanggan WHERE idcloud = ? AND pelanggan = 'Ani'", ani));
        // The store name given in TestSupport.signedInStore also comes down as the NamaToko
        // setting.
        assertEquals("Toko Budi", TestSupport.setting(db, "NamaToko"));

        // the stock change became a log row, and the stand-in took the acknowledged stock
        int lokalTeh = num(db, "SELECT id FROM produk WHERE idcloud = ?", teh);
        // Teh had 10 in stock and the server added 5: 10 + 5 = 15.
        assertEquals(15, num(db, "SELECT stock FROM produk WHERE id = ?", lokalTeh));
        Cursor log = db.getReadableDatabase().rawQuery("SELECT * FROM inventorylog WHERE idproduk = ?", new String[]{String.valueOf(lokalTeh)});
        log.moveToFirst();
        assertEquals(1, log.getCount());
        // Exactly one log row is written, marked BackOffice, recording the 5 added with the stock
        // before (10) and after (15).
        assertEquals("BackOffice", log.getString(log.getColumnIndex("keterangan")));
        assertEquals(5, log.getInt(log.getColumnIndex("jumlah")));
        assertEquals(10, log.getInt(log.getColumnIndex("stocksebelum")));
        assertEquals(15, log.getInt(log.getColumnIndex("stocksesudah")));
        log.close();
        assertEquals("15", row(tokoid, "produk", teh).get("stock"));
        // an addition and a subtraction in one change both count
        assertEquals(13, num(db, "SELECT stock FROM produk WHERE idcloud = ?", gula));
        assertEquals("13", row(tokoid, "produk", gula).get("stock"));
    }

    /**
     * Looks a row up by id among the store's rows in StubStores; an empty map when there is none
     * lets the waits above keep polling instead of failing with a null.
     */
    private static Map<String, String> row(String tokoid, String table, String id) {
        for (Map<String, String> r : StubStores.rows(tokoid, table)) if (r.get("id").equals(id)) return r;
        return Map.of();
    }
}
