/*
 * Drives the customer screen end to end under Robolectric. A customer is added through the form
 * dialog, and the uploaded row kept under the store id is checked against the cloud id saved
 * locally. The same list is then filtered by search, edited and deleted. setUp must give each test
 * a fresh database and a signed-in store before the activity is built, since the upload rows are
 * looked up by that store id.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeoplePelangganTest {
    /**
     * Fresh for each test; it is read back with raw SQL and also written to directly to add a
     * customer the screen did not create.
     */
    private DatabaseHelper db;
    private String tokoid;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        // signedInStore returns an array, and element 1 is the id that StubStores.rows groups this
        // store's uploaded rows under.
        tokoid = TestSupport.signedInStore(db)[1];
    }

    @Test
    public void addCustomerStoresCloudIdThenEditSearchDelete() throws Exception {
        PelangganActivity activity = Robolectric.buildActivity(PelangganActivity.class).setup().get();
        activity.findViewById(R.id.floatingAdd).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.addPelanggan).performClick();
        // Saving with an empty name must put the required-field error on the name field instead of
        // closing the dialog.
        assertEquals(activity.getString(R.string.harus_diisi), ((EditText) d.findViewById(R.id.editNama)).getError());
        type(d, R.id.editNama, "Ani");
        type(d, R.id.editAlamat, "Jl. Mawar 1");
        type(d, R.id.editNohp, "0812");
        d.findViewById(R.id.addPelanggan).performClick();

        // the upload answers with the cloud id, which is stored with status 1
        waitFor(() -> num(db, "SELECT idcloud FROM pelanggan") > 0);
        // The upload finishes off the test's path, so the saved idcloud has to be waited for
        // before it is read; it must then equal the id the uploaded row was given.
        String idcloud = value(db, "SELECT idcloud FROM pelanggan");
        List<Map<String, String>> rows = StubStores.rows(tokoid, "pelanggan");
        // Exactly one row for this store shows a single save uploaded once.
        assertEquals(1, rows.size());
        assertEquals(rows.get(0).get("id"), idcloud);
        assertEquals("Ani", rows.get(0).get("pelanggan"));
        assertEquals("Jl. Mawar 1", rows.get(0).get("alamat"));

        ListView list = activity.findViewById(R.id.listViewNames);
        // Inserted straight into the table, so finding it by search shows the filter reads rows
        // added outside the screen.
        db.addPelanggan("Bowo", "", "", "2026-01-01", 0, 0);
        // The lowercase query matches the capitalized name, so the filter ignores case.
        type(activity, R.id.searchpelanggan, "bow");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bowo", ((NamePelanggan) list.getAdapter().getItem(0)).getName());
        type(activity, R.id.searchpelanggan, "");
        // With the query cleared, both customers are back; the uploaded one stays at position 0,
        // which the edit below relies on.
        assertEquals(2, list.getAdapter().getCount());

        // edit: the name stays required, then the row changes and is unsynced again
        shadowOf(list).performItemClick(0);
        d = dialog();
        assertEquals("Ani", ((EditText) d.findViewById(R.id.editNama)).getText().toString());
        type(d, R.id.editNama, "");
        d.findViewById(R.id.addPelanggan).performClick();
        assertNotNull(((EditText) d.findViewById(R.id.editNama)).getError());
        type(d, R.id.editNama, "Ani Lestari");
        d.findViewById(R.id.addPelanggan).performClick();
        NamePelanggan first = (NamePelanggan) list.getAdapter().getItem(0);
        assertEquals("Ani Lestari", first.getName());
        assertEquals(0, first.getStatus());

        shadowOf(list).performItemClick(0);
        // Deleting from the edit dialog updates the list at once, leaving only the directly
        // inserted customer.
        dialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bowo", ((NamePelanggan) list.getAdapter().getItem(0)).getName());
        type(activity, R.id.searchpelanggan, "ani");
        assertEquals(0, list.getAdapter().getCount()); // search leaves deleted customers out
    }
}
