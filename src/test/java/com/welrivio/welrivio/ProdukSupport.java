package com.welrivio.welrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Shared steps of the Produk* tests. */
final class ProdukSupport {

    private ProdukSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (Volley answers and AsyncTasks), at most 10 s. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A store on the stand-in server, and its uid and tokoid settings on the device. */
    static String store(DatabaseHelper db) {
        StubServer.start();
        String uid = StubServer.addAccount("Budi", "budi" + System.nanoTime() + "@x.id", "", "h");
        String tokoid = StubStores.addStore(uid, "Toko Budi");
        db.saveSetting(uid, "uid");
        db.saveSetting(tokoid, "tokoid");
        return tokoid;
    }

    /** A product row as the download writes it; its local id is idcloud. */
    static int produk(DatabaseHelper db, int idcloud, String kategoriid, String nama, int stock, int status) {
        db.saveProduk(idcloud, "1", kategoriid, nama, 10000, 6000, "", String.valueOf(stock), "", "2026-01-01", status, new byte[0]);
        return idcloud;
    }

    /** One value of the first row of a query, or null. */
    static String value(DatabaseHelper db, String sql, String... args) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Lays the list out tall enough to show every row. */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
