/*
 * Robolectric tests drive ShiftActivity, ActiveShiftActivity and DetailShiftActivity against a
 * database rebuilt before each test. Each test seeds cashiers, products, sales and shift rows
 * through ReportsSupport and DatabaseHelper, clicks the screens' buttons, then checks both the
 * views and the shift table. The first test covers opening a shift: choosing a cashier, checking
 * the password against that cashier, and refusing while a shift is open. The second sums an open
 * shift's sales and cash movements and closes the shift with those sums. The last two show a
 * closed shift's detail, its cash lists and its Bluetooth print, including the retry when the
 * printer is not yet paired.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening, running and closing a cashier shift, and a closed shift's detail with its print. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

    /**
     * Replaced in setUp by TestSupport.freshDatabase, which clears DatabaseHelper's static
     * instance so no rows carry over from an earlier test.
     */
    private DatabaseHelper db;
    /**
     * Read when JUnit creates the instance for a test method, and used both to seed shift dates
     * and to check them; a test that runs across midnight would still compare against the earlier
     * day.
     */
    private final String today = Utils.getDate();

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    @Test
    public void openShiftNeedsCashierAndPasswordAndIsRefusedWhileOneIsOpen() {
        // No cashier to choose: the button opens nothing.
        ShiftActivity empty = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        // With no cashier rows the spinner is empty, so a typed password alone must not create a
        // shift.
        type(empty, R.id.password, "x");
        empty.findViewById(R.id.buttonbukashift).performClick();
        assertEquals(0, num(db, "SELECT COUNT(*) FROM shift"));

        ReportsSupport.kasir(db, "Ani", "111");
        // Only Budi's id is kept, because the opened shift is checked against him; Ani exists so
        // the wrong-password case has another cashier's password to try.
        int budi = ReportsSupport.kasir(db, "Budi", "222");
        ShiftActivity activity = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinnerKasir);
        // Both cashiers fill the spinner, and position 1 is Budi, as the kasirid check below
        // confirms.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // Running the main looper delivers the selection to the screen before the form is filled
        // and submitted.
        idle();
        type(activity, R.id.modalawal, "100000");
        EditText password = activity.findViewById(R.id.password);
        Button buka = activity.findViewById(R.id.buttonbukashift);

        // Ani's password does not open Budi's shift.
        password.setText("111");
        buka.performClick();
        // Ani's password checked against the selected Budi puts an error on the password field and
        // leaves the shift table empty.
        assertEquals(activity.getString(R.string.user_dan_password_salah), String.valueOf(password.getError()));
        assertEquals(0, num(db, "SELECT COUNT(*) FROM shift"));

        password.setText("222");
        buka.performClick();
        // The new shift is the active one: its cashier is the selected Budi, its opening cash is
        // the typed 100000, and its date is today.
        Cursor c = db.getAktifShift();
        assertTrue(c.moveToFirst());
        assertEquals(budi, c.getInt(c.getColumnIndex("kasirid")));
        assertEquals(100000, c.getInt(c.getColumnIndex("modal")));
        assertEquals(today, c.getString(c.getColumnIndex("tanggal")));
        int opened = c.getInt(c.getColumnIndex("id"));
        c.close();
        // A successful open moves on to HomeActivity and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With a shift open the screen hands over to the active shift.
        ShiftActivity again = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        // Building the screen while a shift is open sends it straight to ActiveShiftActivity
        // during setup.
        assertEquals(ActiveShiftActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A shift opened elsewhere after the screen was built is still refused on click.
        db.tutupShift(opened, 0, 0, 0, 0, 0, 0, 0);
        ShiftActivity late = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        // The shift is opened only after the screen is built, so the refusal below shows that the
        // click checks the database again rather than relying on what it saw at creation.
        ReportsSupport.bukaShift(db, budi, "5000", today);
        // The spinner is still on position 0, Ani, and 111 is her password, so the open shift is
        // the only reason left for the refusal.
        type(late, R.id.password, "111");
        late.findViewById(R.id.buttonbukashift).performClick();
        assertEquals(late.getString(R.string.masih_ada_shift_aktif), ShadowToast.getTextOfLatestToast());
        // Two rows: the shift closed above and the one seeded directly; the click added none.
        assertEquals(2, num(db, "SELECT COUNT(*) FROM shift"));
    }

    @Test
    public void activeShiftSumsSalesAndCashAndClosesWithThem() {
        // Each item array gives product 11, a quantity, price 10000 and cost 6000. The asserted
        // totals bear this out: 3 x 10000 = 30000 in cash and 2 x 10000 = 20000 by Debit.
        int budi = ReportsSupport.kasir(db, "Budi", "222");
        ReportsSupport.produk(db, 11, "Kopi", 10000, 6000);
        // An earlier shift with a 10000 cash sale is closed before the checked shift opens, so the
        // sums below show that its sale is not counted.
        int other = ReportsSupport.bukaShift(db, budi, "0", today);
        ReportsSupport.jual(db, other, "N0", "Tunai", 0, 0, 0, new int[]{11, 1, 10000, 6000});
        db.tutupShift(other, 10000, 0, 0, 0, 10000, 0, 0);
        int shift = ReportsSupport.bukaShift(db, budi, "100000", today);
        ReportsSupport.jual(db, shift, "N1", "Tunai", 0, 0, 0, new int[]{11, 3, 10000, 6000});
        ReportsSupport.jual(db, shift, "N2", "Debit", 0, 0, 0, new int[]{11, 2, 10000, 6000});

        ActiveShiftActivity activity = Robolectric.buildActivity(ActiveShiftActivity.class).setup().get();
        assertEquals("Budi", text(activity, R.id.textKasir));
        // The time shown is the one the shift was seeded with, after its date.
        assertEquals(today + " 08:00:00", text(activity, R.id.textdatetime));
        assertEquals(activity.toRupiah(100000), text(activity, R.id.txtModalAwal));
        assertEquals(activity.toRupiah(30000), text(activity, R.id.txtPenjualanTunai));
        // The Debit sale counts as non-cash.
        assertEquals(activity.toRupiah(20000), text(activity, R.id.txtPenjualanNonTunai));

        // Cash in: amount and note are both required.
        activity.findViewById(R.id.btnUangMasuk).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText uang = dialog.findViewById(R.id.editUang);
        EditText ket = dialog.findViewById(R.id.editKeterangan);
        assertEquals(activity.getString(R.string.uang_masuk), ((TextView) dialog.findViewById(R.id.txtButton)).getText().toString());
        // An empty amount is flagged first, and the note is only checked once an amount is set.
        dialog.findViewById(R.id.addKategori).performClick();
        assertEquals(activity.getString(R.string.harus_diisi), String.valueOf(uang.getError()));
        uang.setText("10000");
        dialog.findViewById(R.id.addKategori).performClick();
        assertEquals(activity.getString(R.string.harus_diisi), String.valueOf(ket.getError()));
        // The dialog stays open while either field is missing.
        assertTrue(dialog.isShowing());
        ket.setText("Tambah kembalian");
        dialog.findViewById(R.id.addKategori).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btnUangKeluar).performClick();
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editUang, "5000");
        dialog.findViewById(R.id.addKategori).performClick();
        // Cash out uses the same dialog and rules: an amount without a note does not close it.
        assertTrue(dialog.isShowing());
        type(dialog, R.id.editKeterangan, "Beli es");
        dialog.findViewById(R.id.addKategori).performClick();

        assertEquals(activity.toRupiah(10000), text(activity, R.id.txtUangMasuk));
        assertEquals(activity.toRupiah(5000), text(activity, R.id.txtUangKeluar));
        // Drawer cash is opening cash plus cash sales plus cash in minus cash out: 100000 + 30000
        // + 10000 - 5000 = 135000.
        assertEquals(activity.toRupiah(135000), text(activity, R.id.txtUangLaci));
        // The total adds the non-cash sales to the drawer: 135000 + 20000 = 155000.
        assertEquals(activity.toRupiah(155000), text(activity, R.id.totalPemasukan));

        // Logging out closes the shift and stores the same sums the screen showed.
        activity.findViewById(R.id.logoutbtn).performClick();
        Cursor c = db.getSatuShift(shift);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(c.getColumnIndex("aktif")));
        assertEquals(30000, c.getInt(c.getColumnIndex("tunai")));
        assertEquals(20000, c.getInt(c.getColumnIndex("nontunai")));
        assertEquals(10000, c.getInt(c.getColumnIndex("cashmasuk")));
        assertEquals(5000, c.getInt(c.getColumnIndex("cashkeluar")));
        assertEquals(155000, c.getInt(c.getColumnIndex("total")));
        c.close();
        // After closing, no shift is active and the screen returns to ShiftActivity.
        assertFalse(db.getAktifShift().moveToFirst());
        assertEquals(ShiftActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedShiftDetailListsCashAndPrints() throws Exception {
        int budi = ReportsSupport.kasir(db, "Budi", "222");
        int shift = ReportsSupport.bukaShift(db, budi, "100000", today);
        // The flag after the shift id marks the direction: 1 shows up in the cash-in list and 0 in
        // the cash-out list below.
        db.addTrxShift(today, "09:00:00", shift, 1, "10000", "Tambah kembalian", today, 0, 0);
        db.addTrxShift(today, "10:00:00", shift, 0, "5000", "Beli es", today, 0, 0);
        // The sums are passed in the order tunai, nontunai, cashmasuk, cashkeluar, total, matching
        // the columns checked in the previous test.
        db.tutupShift(shift, 30000, 20000, 10000, 5000, 155000, 0, 0);
        db.saveSetting("RPP02N", "namaprinter");
        // A paired device whose name matches the namaprinter setting saved just above.
        TestSupport.printer("RPP02N", true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailShiftActivity.class).putExtra("idshift", shift);
        DetailShiftActivity activity = Robolectric.buildActivity(DetailShiftActivity.class, intent).setup().get();
        assertEquals("Budi", String.valueOf(activity.getTitle()));
        // The detail screen formats with dot thousands separators and no currency prefix, and
        // derives the drawer from the stored sums: 100000 + 30000 + 10000 - 5000.
        assertEquals("135.000", text(activity, R.id.txtUangLaci));
        assertEquals("155.000", text(activity, R.id.totalPemasukan));

        activity.findViewById(R.id.btnUangMasuk).performClick();
        // Each button starts its own list screen, and that list holds only the movement in its
        // direction.
        assertCashList(shadowOf(activity).getNextStartedActivity(), LapShiftTrxMasukActivity.class, "Tambah kembalian", "Rp 10.000");
        activity.findViewById(R.id.btnUangKeluar).performClick();
        assertCashList(shadowOf(activity).getNextStartedActivity(), LapShiftTrxKeluarActivity.class, "Beli es", "Rp 5.000");

        // The printer connection is made off the main thread after setup, so printing waits until
        // the output stream is set; waitFor gives up after 20 s.
        waitFor(() -> activity.mmOutputStream != null);
        activity.findViewById(R.id.btnprint).performClick();
        // printed reads the bytes written to the socket as ISO-8859-1 characters, so the receipt
        // text can be searched.
        String out = printed(activity.mmSocket);
        assertTrue(out, out.contains("LAPORAN SHIFT"));
        assertTrue(out, out.contains("Kasir : Budi"));
        // leftRightAlign pads a label and a value into one receipt line, so the line has to match
        // exactly, padding included.
        assertTrue(out, out.contains(Utils.leftRightAlign("Cash Laci", "135.000")));
        assertTrue(out, out.contains(Utils.leftRightAlign("Total", "Rp 155.000")));
        // A print that reaches the printer shows no error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void printWithoutPrinterOffersRetry() throws Exception {
        int budi = ReportsSupport.kasir(db, "Budi", "222");
        int shift = ReportsSupport.bukaShift(db, budi, "100000", today);
        db.saveSetting("RPP02N", "namaprinter");
        // The device exists but is not bonded, so the screen cannot find it.
        BluetoothDevice printer = TestSupport.printer("RPP02N", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailShiftActivity.class).putExtra("idshift", shift);
        DetailShiftActivity activity = Robolectric.buildActivity(DetailShiftActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnprint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Printer tidak terdeteksi", ((TextView) dialog.findViewById(R.id.errortext)).getText().toString());

        // paired now: Try again connects off the main thread, then prints and closes the dialog
        TestSupport.bond(printer);
        // The connect is held while Try again is tapped; the dialog must still show after 300 ms
        // of main-looper time, then the connect is let go.
        TestSupport.retryWhileConnectHangs(printer, dialog);
        // The retry prints and then closes the dialog, so waiting for it to close also waits for
        // the print.
        waitFor(() -> !dialog.isShowing());
        assertTrue(printed(activity.mmSocket).contains("LAPORAN SHIFT"));
    }

    /**
     * Checks that the intent targets the given list screen, then builds that screen with the same
     * intent. Its list must hold exactly one row with the given note and amount, and amounts there
     * carry the Rp prefix.
     */
    private void assertCashList(Intent intent, Class<?> screen, String keterangan, String jumlah) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        android.app.Activity list = (android.app.Activity) Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().get();
        // The two list screens use different ListView ids, chosen by which class was passed.
        ListView listView = list.findViewById(screen == LapShiftTrxMasukActivity.class ? R.id.Listviewtrxmasuk : R.id.Listviewtrxkeluar);
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(keterangan, ((TextView) row.findViewById(R.id.ListKeterangan)).getText().toString());
        assertEquals(jumlah, ((TextView) row.findViewById(R.id.ListJumlah)).getText().toString());
    }
}
