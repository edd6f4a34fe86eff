/*
 * Checks with Robolectric, on a fresh database from TestSupport, that a product saved with a
 * barcode is found by searchBarcode. After hapusProduk that lookup no longer returns it, but
 * getNameIncTrash still returns the row with status 0, so the row is kept rather than deleted.
 */
package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    @Test
    public void productIsFoundByBarcodeUntilSoftDeleted() {
        db.saveProduk(0, "1", "0", "Kopi", 5000, 2000, "8991", "10", "0", "", 0, null);
        Cursor c = db.searchBarcode("8991");
        assertTrue(c.moveToFirst());
        int id = c.getInt(c.getColumnIndex("id"));
        assertEquals("Kopi", c.getString(c.getColumnIndex("nama")));
        c.close();

        db.hapusProduk(id, "2026-01-01");
        Cursor gone = db.searchBarcode("8991");
        assertFalse(gone.moveToFirst());
        gone.close();
        // getNameIncTrash looks the row up by id, so the id read before hapusProduk is what
        // reaches it.
        Cursor kept = db.getNameIncTrash(id);
        assertTrue(kept.moveToFirst());
        assertEquals(0, kept.getInt(kept.getColumnIndex("status")));
        kept.close();
    }
}
