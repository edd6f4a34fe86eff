/*
 * Tests the event screens. The list shows events sorted by name, filters by search and pages
 * twelve at a time behind a loading row, while the add and detail screens create, change and
 * delete one event. Events are seeded with saveEvent and read back through searchEvent. The list
 * is checked again after the started screen's result is fed back with receiveResult.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PeopleTiketTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    /**
     * Returns the first event whose search matches the given text, already positioned; the test
     * fails if none matches, and the caller closes it.
     */
    private Cursor event(String nama) {
        Cursor c = db.searchEvent(nama);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void eventsAreListedSearchedAddedEditedAndDeleted() {
        db.saveEvent("Jazz Malam", "2026-08-01", "19:00", "2026-08-01", "23:00", "Alun-alun", "0811", "", 0, new byte[0]);
        db.saveEvent("Bazar Buku", "2026-09-01", "09:00", "2026-09-03", "17:00", "Gedung A", "0812", "", 0, new byte[0]);
        TiketActivity tiket = Robolectric.buildActivity(TiketActivity.class).setup().get();
        RecyclerView list = tiket.findViewById(R.id.listViewNames);
        assertEquals(2, list.getAdapter().getItemCount());
        // Bazar Buku was saved second yet is row 0, so the list is sorted by name.
        assertEquals("Bazar Buku", ((TextView) row(list, 0).findViewById(R.id.textnotaName)).getText().toString());
        type(tiket, R.id.searchproduk, "jazz");
        list = tiket.findViewById(R.id.listViewNames);
        assertEquals(1, list.getAdapter().getItemCount());
        type(tiket, R.id.searchproduk, "");

        // add: the name is required; dates and times come from the pickers
        tiket.findViewById(R.id.floatingAdd).performClick();
        Intent started = shadowOf(tiket).getNextStartedActivityForResult().intent;
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class, started).setup().get();
        add.findViewById(R.id.bsimpan).performClick();
        // Saving without a name sets the required error and keeps the screen open.
        assertEquals(add.getString(R.string.harus_diisi), ((EditText) add.findViewById(R.id.editTextName)).getError());
        assertFalse(add.isFinishing());
        type(add, R.id.editTextName, "Konser Amal");
        add.findViewById(R.id.btnDariTanggal).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        // Picker months start at 0, so 11 is December; the saved tanggaldari is the zero-padded
        // year-month-day form.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.btnDariWaktu).performClick();
        TimePickerDialog time = (TimePickerDialog) dialog();
        // Hour 9 and minute 5 are saved zero-padded as 09:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the picture comes from the gallery
        add.findViewById(R.id.imageViewProduk).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery request so the event gets a picture; the non-empty image blob
        // checked after saving shows it was stored.
        pickPicture(add, pick);
        type(add, R.id.editLokasi, "Lapangan");
        type(add, R.id.editKontak, "0813");
        add.findViewById(R.id.bsimpan).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Cursor c = event("Konser");
        assertEquals("2026-12-24", c.getString(c.getColumnIndex("tanggaldari")));
        assertEquals("09:05", c.getString(c.getColumnIndex("waktudari")));
        assertEquals("Lapangan", c.getString(c.getColumnIndex("lokasi")));
        assertEquals("0813", c.getString(c.getColumnIndex("kontak")));
        assertTrue(c.getBlob(c.getColumnIndex("image")).length > 0);
        c.close();
        shadowOf(tiket).receiveResult(started, Activity.RESULT_OK, null);
        list = tiket.findViewById(R.id.listViewNames);
        // Two seeded events plus the new one make three rows.
        assertEquals(3, list.getAdapter().getItemCount());

        // open the event (sorted by name: Bazar, Jazz, Konser), change it
        row(list, 2).performClick();
        started = shadowOf(tiket).getNextStartedActivityForResult().intent;
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, started).setup().get();
        assertEquals("Konser Amal", text(detail, R.id.editTextName));
        assertEquals("2026-12-24", text(detail, R.id.editDariTanggal));
        assertEquals("Lapangan", text(detail, R.id.editLokasi));
        type(detail, R.id.editLokasi, "Stadion");
        detail.findViewById(R.id.bsimpan).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        c = event("Konser");
        assertEquals("Stadion", c.getString(c.getColumnIndex("lokasi")));
        // Saving only a new location keeps the stored picture and start time unchanged.
        assertTrue(c.getBlob(c.getColumnIndex("image")).length > 0);
        assertEquals("09:05", c.getString(c.getColumnIndex("waktudari")));
        c.close();

        // delete asks first
        detail = Robolectric.buildActivity(EventDetailActivity.class, started).setup().get();
        detail.findViewById(R.id.bhapus).performClick();
        // The screen finishes with RESULT_OK only after the confirm dialog is accepted.
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(tiket).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) tiket.findViewById(R.id.listViewNames)).getAdapter().getItemCount());
        // Once the list is back to two, searchEvent no longer finds the deleted event.
        assertFalse(db.searchEvent("Konser").moveToFirst());
    }

    @Test
    public void listPagesByTwelveWithALoadingRow() {
        // Thirteen events, one more than a twelve-row page.
        for (int i = 10; i < 23; i++) {
            db.saveEvent("Event " + i, "2026-08-01", "", "2026-08-01", "", "", "", "", 0, new byte[0]);
        }
        TiketActivity tiket = Robolectric.buildActivity(TiketActivity.class).setup().get();
        RecyclerView list = tiket.findViewById(R.id.listViewNames);
        // the whole first page is in view, so the next one is asked for behind a loading row
        row(list, 11);
        // Twelve events plus the loading row make 13 items, and the last one has view type 1.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(12));
        // After a second the loading row is replaced by the thirteenth event, so the count stays
        // 13.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(13, list.getAdapter().getItemCount());
        // Event 22 sorts last by name, so it is the one left for the second page.
        assertEquals("Event 22", ((TextView) row(list, 12).findViewById(R.id.textnotaName)).getText().toString());
    }
}
