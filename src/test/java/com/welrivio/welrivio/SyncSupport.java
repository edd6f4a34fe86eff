package com.welrivio.welrivio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import java.util.function.BooleanSupplier;

/** Shared setup of the sync tests: a signed-in device with a store on the stand-in. */
final class SyncSupport {

    private SyncSupport() {
    }

    /**
     * Starts the stand-in, adds an account with a store, and stores uid, tokoid and the account's
     * encrypted expiry date as the sign-in screens do. Returns {uid, tokoid}.
     */
    static String[] signedInStore(DatabaseHelper db) throws Exception {
        StubServer.start();
        String uid = StubServer.addAccount("Budi", "budi@toko.id", "", "x");
        String tokoid = StubStores.addStore(uid, "Toko Budi");
        db.saveSetting(uid, "uid");
        db.saveSettingSync(tokoid, "tokoid");
        db.saveSetting(EncUtil.byteArrayToHexString(new EncUtil().encrypt(StubServer.expdate(uid))), "expdate");
        return new String[]{uid, tokoid};
    }

    /** A product as the product screen saves a new one: no cloud id yet, status 0. */
    static int newProduct(DatabaseHelper db, String tokoid, String nama) {
        db.saveProduk(0, tokoid, "0", nama, 5000, 2000, "", "10", "0", Utils.getDateTimeFull(), 0, null);
        return num(db, "SELECT id FROM produk WHERE nama = ?", nama);
    }

    /** The first column of the first row of a query, as a number (0 when there is no row). */
    static int num(DatabaseHelper db, String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db.getReadableDatabase().rawQuery(sql, a);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Idles the main looper (Volley answers, onPostExecute) until done (at most 10 s), then once more. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
