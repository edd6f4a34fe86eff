/*
 * Tests the room and table screens on a fresh database. Rooms fill a spinner on MejaActivity.
 * Tables sit at numbered slots of a room grid and are read back with getMejasPotition through the
 * meja helper. EditMejaActivity places, renames, swaps and deletes them. Both screens take their
 * room from the int extra idruang, which ruang builds, and the tests rebuild a screen to read a
 * fresh grid after changes. A table with an open saved bill shows its total and elapsed time, and
 * it cannot be deleted.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeopleMejaTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    private static Intent ruang(Class<?> screen, long idruang) {
        // The room id is put as an int, narrowed from the long that addRuang returns.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("idruang", (int) idruang);
    }

    /** The table at slot x of a room, or null. */
    private Cursor meja(long idruang, int x) {
        // Returns the cursor on its first row, or null when no table sits at that slot.
        Cursor c = db.getMejasPotition((int) idruang, x);
        return c.moveToFirst() ? c : null;
    }

    @Test
    public void roomIsAddedRenamedAndDeleted() {
        // with no room yet the add dialog opens by itself; a name is required
        MejaActivity activity = Robolectric.buildActivity(MejaActivity.class).setup().get();
        Dialog d = dialog();
        // Saving with an empty name puts the nama_ruang_tidak_boleh_kosong error on the field.
        d.findViewById(R.id.simpanRuang).performClick();
        assertEquals(activity.getString(R.string.nama_ruang_tidak_boleh_kosong),
                ((EditText) d.findViewById(R.id.editRuang)).getError());
        type(d, R.id.editRuang, "Teras");
        d.findViewById(R.id.simpanRuang).performClick();
        // Idling lets the new room reach the spinner before it is counted.
        idle();
        Spinner spinner = activity.findViewById(R.id.spinruang);
        assertEquals(1, spinner.getCount());
        assertEquals("Teras", ((Map<?, ?>) spinner.getItemAtPosition(0)).get("ruang"));
        // The edit button shows once a room exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editruang).getVisibility());

        activity.findViewById(R.id.editruang).performClick();
        d = dialog();
        assertEquals("Teras", ((EditText) d.findViewById(R.id.editRuang)).getText().toString());
        type(d, R.id.editRuang, "Teras Depan");
        d.findViewById(R.id.bsimpan).performClick();
        // Saving a rename finishes the screen, and the new name is then read back from getRuangs.
        assertTrue(activity.isFinishing());
        Cursor c = db.getRuangs();
        assertTrue(c.moveToFirst());
        assertEquals("Teras Depan", c.getString(c.getColumnIndex("nama")));
        int idruang = c.getInt(c.getColumnIndex("id"));
        c.close();

        activity = Robolectric.buildActivity(MejaActivity.class, ruang(MejaActivity.class, idruang)).setup().get();
        activity.findViewById(R.id.editruang).performClick();
        // The delete button in the room dialog removes the room, leaving getRuangs empty.
        dialog().findViewById(R.id.bdelete).performClick();
        c = db.getRuangs();
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void tableMapShowsOpenBillAndItsLines() throws Exception {
        long idruang = db.addRuang("Dalam", 0);
        // A1 and A2 are read back below from grid rows 3 and 4.
        long idmeja = db.addMeja((int) idruang, "A1", 1, 3, 0, 0);
        db.addMeja((int) idruang, "A2", 2, 4, 0, 0);
        db.saveProduk(0, "", "", "Kopi", 12000, 0, "", "10", "0", "2026-01-01", 0, new byte[0]);
        // The product's id is looked up by name so the bill line can refer to it.
        Cursor p = db.searchNames("Kopi");
        p.moveToFirst();
        int idproduk = p.getInt(p.getColumnIndex("id"));
        p.close();
        // The amounts 24000 and 2400 give 26400, the total expected on the map and in the dialog;
        // the 2400 is also shown alone as the tax.
        long nota = db.addsavedNota(Utils.getDateTimeFull(), 0, "", (int) idmeja, 24000, 2400, 26400);
        // Two of the product with the note pedas, which the dialog shows as Kopi(pedas).
        db.additemsavednota((int) nota, idproduk, "pedas", 0, 2);

        MejaActivity activity = Robolectric.buildActivity(MejaActivity.class, ruang(MejaActivity.class, idruang)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.listMeja);
        // The grid always shows 40 slots, here with only two of them holding tables.
        assertEquals(40, grid.getAdapter().getItemCount());
        View a1 = row(grid, 3);
        assertEquals("A1", ((TextView) a1.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(Utils.toRupiahRp(26400), ((TextView) a1.findViewById(R.id.textViewTotal)).getText().toString());
        // the time since the bill was saved, counted on a timer
        TextView waktu = a1.findViewById(R.id.textViewWaktu);
        assertEquals(View.VISIBLE, waktu.getVisibility());
        waitFor(() -> waktu.getText().length() > 0);
        // The bill was just saved, so the counter reads 00:00.
        assertEquals("00:00", waktu.getText().toString());
        // The free table A2 hides its total.
        assertEquals(View.GONE, row(grid, 4).findViewById(R.id.textViewTotal).getVisibility());

        // a free table opens nothing; the table in use shows its bill
        Dialog before = dialog();
        row(grid, 4).performClick();
        // Getting the same dialog object before and after the click on A2 shows that no dialog was
        // opened.
        assertTrue(before == dialog());
        row(grid, 3).performClick();
        Dialog d = dialog();
        assertEquals("A1", ((TextView) d.findViewById(R.id.namameja)).getText().toString());
        assertEquals(Utils.toRupiahRp(26400), ((TextView) d.findViewById(R.id.texttotal)).getText().toString());
        assertEquals(Utils.toRupiahRp(2400), ((TextView) d.findViewById(R.id.textpajak)).getText().toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> line = (Map<String, Object>) ((ListView) d.findViewById(R.id.listitemsavednota)).getAdapter().getItem(0);
        assertEquals("Kopi(pedas)", line.get("namaproduk"));
        assertEquals(2, line.get("jumlah"));
        assertEquals(Utils.toRupiahRp(12000), line.get("harga"));
    }

    @Test
    public void layoutEditorAddsIntoFirstEmptySlotRenamesDeletesAndSwaps() {
        long idruang = db.addRuang("Dalam", 0);
        EditMejaActivity editor = Robolectric.buildActivity(EditMejaActivity.class, ruang(EditMejaActivity.class, idruang)).setup().get();
        editor.findViewById(R.id.floatingAdd).performClick();
        Dialog d = dialog();
        // Pressing a shape button with no name sets the nama_meja_harus_diisi error; pressing it
        // with a name saves the table in that shape.
        d.findViewById(R.id.roundtable).performClick();
        assertEquals(editor.getString(R.string.nama_meja_harus_diisi), ((EditText) d.findViewById(R.id.editMeja)).getError());
        type(d, R.id.editMeja, "M1");
        d.findViewById(R.id.roundtable).performClick();
        // The first table goes into slot 0; a round table is stored as model 1 and a square one as
        // model 2.
        Cursor m1 = meja(idruang, 0);
        assertNotNull(m1);
        assertEquals(1, m1.getInt(m1.getColumnIndex("model")));
        int idm1 = m1.getInt(m1.getColumnIndex("id"));

        // the screen restarts; the next table goes into slot 1
        editor = Robolectric.buildActivity(EditMejaActivity.class, ruang(EditMejaActivity.class, idruang)).setup().get();
        editor.findViewById(R.id.floatingAdd).performClick();
        d = dialog();
        type(d, R.id.editMeja, "M2");
        d.findViewById(R.id.squaretable).performClick();
        Cursor m2 = meja(idruang, 1);
        assertEquals("M2", m2.getString(m2.getColumnIndex("nama")));
        assertEquals(2, m2.getInt(m2.getColumnIndex("model")));
        int idm2 = m2.getInt(m2.getColumnIndex("id"));

        // a table with an open bill cannot be deleted; it can be renamed
        db.addsavedNota(Utils.getDateTimeFull(), 0, "", idm1, 1000, 0, 1000);
        editor = Robolectric.buildActivity(EditMejaActivity.class, ruang(EditMejaActivity.class, idruang)).setup().get();
        RecyclerView grid = editor.findViewById(R.id.listMeja);
        row(grid, 0).performClick();
        d = dialog();
        d.findViewById(R.id.bdelete).performClick();
        // The delete is refused with a toast, and the table stays in slot 0.
        assertEquals(editor.getString(R.string.meja_masih_terpakai_tidak_bisa_dihapus), ShadowToast.getTextOfLatestToast());
        assertNotNull(meja(idruang, 0));
        type(d, R.id.editMeja, "VIP");
        d.findViewById(R.id.bsimpan).performClick();
        Cursor renamed = meja(idruang, 0);
        assertEquals("VIP", renamed.getString(renamed.getColumnIndex("nama")));

        // dragging an empty slot onto a table swaps them too
        editor = Robolectric.buildActivity(EditMejaActivity.class, ruang(EditMejaActivity.class, idruang)).setup().get();
        grid = editor.findViewById(R.id.listMeja);
        // onRowMoved is called directly on the adapter, as a drag would call it.
        ItemMoveCallback.ItemTouchHelperContract adapter = (ItemMoveCallback.ItemTouchHelperContract) grid.getAdapter();
        // M1 moves from slot 0 to the empty slot 9; then the empty slot 5 is moved onto slot 1,
        // which puts M2 in slot 5 and leaves slots 0 and 1 empty.
        adapter.onRowMoved(0, 9);
        adapter.onRowMoved(5, 1);
        // Column 0 of the slot query is compared with the table id.
        assertEquals(idm1, meja(idruang, 9).getInt(0));
        assertEquals(idm2, meja(idruang, 5).getInt(0));
        assertNull(meja(idruang, 0));
        assertNull(meja(idruang, 1));

        // M2 has no open bill, so its delete goes through.
        row(grid, 5).performClick();
        dialog().findViewById(R.id.bdelete).performClick();
        assertNull(meja(idruang, 5));
    }
}
