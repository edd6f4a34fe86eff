package com.welrivio.welrivio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared test setup and steps: a fresh database, a signed-in store, queries, waiting, dialogs,
 * typing, list rows, a picked picture, the printer.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * DatabaseHelper keeps one static instance; Robolectric gives each test a new application,
     * so the instance of an earlier test is dropped before the test starts. VolleySingleton's
     * queue outlives a test too: requests an earlier test left on their way are cancelled, so
     * their answers do not reach that test's screens (and static listeners) during this one.
     */
    static DatabaseHelper freshDatabase() {
        try {
            Field field = DatabaseHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
            Field volley = VolleySingleton.class.getDeclaredField("instance");
            volley.setAccessible(true);
            if (volley.get(null) != null) {
                Field queue = VolleySingleton.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(volley.get(null))).cancelAll(request -> true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The value of a setting row, or null when there is none. */
    static String setting(DatabaseHelper db, String name) {
        Cursor c = db.getSetting(name);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("value")) : null;
        } finally {
            c.close();
        }
    }

    /** The first column of the first row of a query, or null when there is no row. */
    static String value(DatabaseHelper db, String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db.getReadableDatabase().rawQuery(sql, a);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The first column of the first row of a query, as a number (0 when there is no row). */
    static int num(DatabaseHelper db, String sql, Object... args) {
        String v = value(db, sql, args);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /**
     * An account with one store on the stand-in, and its uid and tokoid on the device as the
     * sign-in screens save them. Returns {uid, tokoid}.
     */
    static String[] signedInStore(DatabaseHelper db) {
        StubServer.start();
        String uid = StubServer.addAccount("Budi", "budi" + System.nanoTime() + "@x.id", "", "x");
        String tokoid = StubStores.addStore(uid, "Toko Budi");
        db.saveSetting(uid, "uid");
        db.saveSettingSync(tokoid, "tokoid");
        return new String[]{uid, tokoid};
    }

    /** The account's expiry date as the app stores it (setting expdate). */
    static String encryptedExpdate(String uid) throws Exception {
        return EncUtil.byteArrayToHexString(new EncUtil().encrypt(StubServer.expdate(uid)));
    }

    /** The password digest the app sends (RegisterActivity / SettingsActivity hash_hmac), for seeding accounts. */
    static String digest(String password) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(EncUtil.key.getBytes(), "HmacSHA256"));
        byte[] raw = mac.doFinal(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP).getBytes());
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    /** A form POST straight to the stand-in (uid=1&...), for setup the test has no screen for. */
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

    /**
     * Idles the main looper until done holds (Volley answers there, AsyncTask's onPostExecute too),
     * at most 20 s, and fails when it never does.
     */
    static void waitFor(BooleanSupplier done) {
        waitFor("the answer", done);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        idle();
        boolean ok = done.getAsBoolean();
        while (!ok && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, ok);
        idle();
    }

    /** The dialog shown last, after the main looper has run. */
    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers yes to the question (AlertDialog) shown last. */
    static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row at position of a list, laid out wide and tall enough to show every row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** Answers the gallery pick the screen started (Intent.ACTION_PICK) with a small PNG picture. */
    static void pickPicture(Activity a, Intent pick) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A Bluetooth printer with the given name (set namaprinter to use it), on an enabled adapter;
     * bonded: paired, so the screens find it. Robolectric hands every caller the same socket.
     */
    static BluetoothDevice printer(String nama, boolean bonded) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(nama);
        if (bonded) {
            bond(device);
        }
        return device;
    }

    static void bond(BluetoothDevice device) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /**
     * Taps Try again on the print error dialog while the printer's connect hangs (let go after
     * 3 s at the latest): the dialog must still be up, with the main thread free, before the
     * connect is let go.
     */
    static void retryWhileConnectHangs(BluetoothDevice printer, Dialog error) throws Exception {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        shadowOf(socket).blockConnect();
        Thread letGo = new Thread(() -> {
            try {
                Thread.sleep(3000);
                shadowOf(socket).unblockConnect();
            } catch (InterruptedException e) {
                // let go by the test
            }
        });
        letGo.start();
        error.findViewById(R.id.btntryagain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        boolean free = error.isShowing();
        letGo.interrupt();
        letGo.join();
        if (free) {
            shadowOf(socket).unblockConnect();
        }
        assertTrue("the connect held the main thread", free);
    }

    /** What was written to the printer's socket so far, a char for each byte. */
    static String printed(BluetoothSocket socket) throws Exception {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        byte[] b = new byte[in.available()];
        in.read(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
