package com.welrivio.welrivio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Shared steps of the Settings* tests: a signed-in store on the stand-in, dialogs, waiting. */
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
        String uid = StubServer.addAccount("Budi", email, nohp, digest(PASSWORD));
        String tokoid = StubStores.addStore(uid, "Toko Budi");
        db.saveSetting(uid, "uid");
        db.saveSetting(tokoid, "tokoid");
        db.saveSetting(email, "uemail");
        if (nohp != null) {
            db.saveSetting(nohp, "unohp");
        }
        db.saveSetting("Toko Budi", "NamaToko");
        db.saveSetting(encryptedExpdate(uid), "expdate");
        return uid;
    }

    static String encryptedExpdate(String uid) throws Exception {
        return EncUtil.byteArrayToHexString(new EncUtil().encrypt(StubServer.expdate(uid)));
    }

    /** The password digest the app sends (SettingsActivity.hash_hmac). */
    static String digest(String pass) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(EncUtil.key.getBytes(), "HmacSHA256"));
        String encoded = Base64.getEncoder().encodeToString(pass.getBytes());
        return Base64.getEncoder().encodeToString(mac.doFinal(encoded.getBytes()));
    }

    /** A form POST straight to the stand-in, for setup the app has no screen for here. */
    static String post(String endpoint, String form) throws Exception {
        StubServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("https://pos-sync.example/appsync/" + endpoint + ".php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley answers there), at most 15 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
