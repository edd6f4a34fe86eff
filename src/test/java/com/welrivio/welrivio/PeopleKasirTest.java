/*
 * Tests the cashier screen on a fresh database that has a signed-in store. One test takes a single
 * cashier through add, upload, edit, search and delete. It checks both the local kasir table,
 * through searchKasir, and the rows that StubStores holds for the store. Dialogs are read through
 * TestSupport.dialog, and the test waits for the upload by polling for a cloud id.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;

import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeopleKasirTest {
    private DatabaseHelper db;
    private String tokoid;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        // Element 1 of the returned array is the store id, which is used to read the uploaded
        // rows.
        tokoid = TestSupport.signedInStore(db)[1];
    }

    private static EditText edit(Dialog d, int id) {
        return (EditText) d.findViewById(id);
    }

    /**
     * Returns a cursor on the first cashier matching the name and fails if there is none; callers
     * close it.
     */
    private Cursor kasir(String nama) {
        Cursor c = db.searchKasir(nama);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void addCashierWithPermissionsIsUploadedThenEditSearchDelete() throws Exception {
        KasirActivity activity = Robolectric.buildActivity(KasirActivity.class).setup().get();
        activity.findViewById(R.id.floatingAdd).performClick();
        Dialog d = dialog();
        // name, login and password are each required, in that order
        d.findViewById(R.id.addKasir).performClick();
        assertNotNull(edit(d, R.id.editNama).getError());
        type(d, R.id.editNama, "Sari");
        d.findViewById(R.id.addKasir).performClick();
        assertNotNull(edit(d, R.id.editLogin).getError());
        type(d, R.id.editLogin, "sari");
        d.findViewById(R.id.addKasir).performClick();
        assertNotNull(edit(d, R.id.editPassword).getError());
        type(d, R.id.editPassword, "rahasia");
        ((Switch) d.findViewById(R.id.editAProduk)).setChecked(true);
        ((Switch) d.findViewById(R.id.editALapPen)).setChecked(true);
        ((Switch) d.findViewById(R.id.editABantuan)).setChecked(true);
        // Only three switches are turned on, so akasir stays off and is checked as 0 both locally
        // and on the server.
        d.findViewById(R.id.addKasir).performClick();

        // The upload finishes asynchronously, and a positive idcloud shows that the server
        // returned an id for the row.
        waitFor(() -> num(db, "SELECT idcloud FROM kasir WHERE nama = 'Sari'") > 0);
        String idcloud = value(db, "SELECT idcloud FROM kasir WHERE nama = 'Sari'");
        Cursor c = kasir("Sari");
        // The status is 1 for the uploaded row; the edit below sets it to 0.
        assertEquals(1, c.getInt(c.getColumnIndex("status")));
        assertEquals(1, c.getInt(c.getColumnIndex("aproduk")));
        assertEquals(1, c.getInt(c.getColumnIndex("alappen")));
        assertEquals(0, c.getInt(c.getColumnIndex("akasir")));
        c.close();
        List<Map<String, String>> rows = StubStores.rows(tokoid, "kasir");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        // The server row's id is the same value that was saved locally as idcloud.
        assertEquals(idcloud, row.get("id"));
        assertEquals("sari", row.get("login"));
        assertEquals("1", row.get("aproduk"));
        assertEquals("1", row.get("alappen"));
        assertEquals("1", row.get("abantuan"));
        assertEquals("0", row.get("akasir"));

        // edit: the switches show the stored permissions; a change is saved unsynced
        GridView grid = activity.findViewById(R.id.listViewNames);
        // Clicking the first grid item opens the edit dialog for Sari.
        shadowOf(grid).performItemClick(0);
        d = dialog();
        assertTrue(((Switch) d.findViewById(R.id.editAProduk)).isChecked());
        ((Switch) d.findViewById(R.id.editAKasir)).setChecked(true);
        type(d, R.id.editNama, "Sari Dewi");
        d.findViewById(R.id.editKasir).performClick();
        c = kasir("Sari Dewi");
        assertEquals(1, c.getInt(c.getColumnIndex("akasir")));
        assertEquals(0, c.getInt(c.getColumnIndex("status")));
        c.close();

        // Tono is inserted straight into the database with every permission set to 1, so that the
        // search can find him.
        db.addKasir("Tono", "tono", "x", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "2026-01-01", 0);
        type(activity, R.id.searchkasir, "ton");
        // The search text ton matches only Tono.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Tono", ((NameKasir) grid.getAdapter().getItem(0)).getName());

        // delete asks first
        shadowOf(grid).performItemClick(0);
        // The grid still shows the search result, so this click deletes Tono, and confirm()
        // answers the question that follows.
        dialog().findViewById(R.id.btnDelete).performClick();
        confirm();
        // After the delete, the grid lists only Sari Dewi.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Sari Dewi", ((NameKasir) grid.getAdapter().getItem(0)).getName());
        type(activity, R.id.searchkasir, "ton");
        assertEquals(0, grid.getAdapter().getCount()); // search leaves deleted cashiers out
    }
}
