package com.welrivio.welrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

/** Shared steps of the Settings* tests: a signed-in store on the stand-in, the screen an activity started. */
final class SettingsFlow {

    static final String PASSWORD = "rahasia";
    private static int counter;

    private SettingsFlow() {
    }

    /**
     * An account with one store on the stand-in, signed in locally the way PilihTokoActivity and
     * RegisterActivity leave the settings: uid, tokoid, uemail, unohp, NamaToko and the encrypted
     * expdate the stand-in reports (the day the account was made, so the licence has run out).
     */
    static String signIn(DatabaseHelper db, String nohp) throws Exception {
        StubServer.start();
        String email = "budi" + (++counter) + System.nanoTime() + "@x.id";
        String uid = StubServer.addAccount("Budi", email, nohp, TestSupport.digest(PASSWORD));
        String tokoid = StubStores.addStore(uid, "Toko Budi");
        db.saveSetting(uid, "uid");
        db.saveSetting(tokoid, "tokoid");
        db.saveSetting(email, "uemail");
        if (nohp != null) {
            db.saveSetting(nohp, "unohp");
        }
        db.saveSetting("Toko Budi", "NamaToko");
        db.saveSetting(TestSupport.encryptedExpdate(uid), "expdate");
        return uid;
    }

    /** The screen the activity started, or null (no waiting). */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
