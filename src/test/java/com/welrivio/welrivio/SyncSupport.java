package com.welrivio.welrivio;

/** Shared setup of the sync tests: a signed-in device with a store on the stand-in. */
final class SyncSupport {

    private SyncSupport() {
    }

    /** A signed-in store (TestSupport.signedInStore) with the account's encrypted expiry date. Returns {uid, tokoid}. */
    static String[] signedInStore(DatabaseHelper db) throws Exception {
        String[] ids = TestSupport.signedInStore(db);
        db.saveSetting(TestSupport.encryptedExpdate(ids[0]), "expdate");
        return ids;
    }

    /** A product as the product screen saves a new one: no cloud id yet, status 0. */
    static int newProduct(DatabaseHelper db, String tokoid, String nama) {
        db.saveProduk(0, tokoid, "0", nama, 5000, 2000, "", "10", "0", Utils.getDateTimeFull(), 0, null);
        return TestSupport.num(db, "SELECT id FROM produk WHERE nama = ?", nama);
    }
}
