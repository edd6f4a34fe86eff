/*
 * Drives the transaction report screen against a fresh database seeded with two sales: TRX-002,
 * dated now, with two Kopi Susu, and TRX-001, moved to 2025-12-20, with one Teh Manis. Each test
 * builds LaporanActivity and uses pickOnlyRow to check that the list holds exactly one sale before
 * opening it. From there a test reads the sale's detail, reprints it, or searches for it by
 * number. The printing tests build a LaporanPrinterStandIn on the same database before the
 * activity starts. They then poll with its idleUntil, because connecting and printing finish
 * asynchronously.
 */
package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The transaction report: sales between two dates or by number, one sale's lines, reprint. */
@RunWith(RobolectricTestRunner.class)
public class LaporanReportTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        // The store name must appear as a line of its own on the receipt, and PrinterSize 80 sets
        // the width of the separator checked at the end.
        db.saveSetting("Toko Maju", "NamaToko");
        db.saveSetting("80", "PrinterSize");
        // Product ids 7 and 8 are fixed so that the sale lines added below can refer to them.
        db.saveProduk(7, "1", "1", "Kopi Susu", 15000, 5000, "", "10", "0", "", 1, null);
        db.saveProduk(8, "1", "1", "Teh Manis", 8000, 2000, "", "10", "0", "", 1, null);
        // as a sale writes them; the older one is moved to last December
        int today = (int) db.addtrxNota(0, "TRX-002", 0, "", 30000, 0, 0, 30000, "Tunai", 30000, 0, 0, 0);
        db.idadditemtrx(today, 7, "", 2, 15000, 5000, 1, 0, 0, 0, 0);
        // The amounts 8000 and 800 add up to 8800, which is the figure later expected as Rp 8.800
        // in the grand total and on the receipt.
        int older = (int) db.addtrxNota(0, "TRX-001", 0, "", 8000, 0, 800, 8800, "Tunai", 10000, 0, 0, 0);
        db.idadditemtrx(older, 8, "", 1, 8000, 2000, 1, 0, 0, 0, 0);
        // The date is rewritten directly in SQL so the older sale falls outside the default month
        // but inside the December range used by the filter below.
        db.getWritableDatabase().execSQL("UPDATE trxnota SET tanggal = ? WHERE id = ?", new Object[]{"2025-12-20", older});
    }

    /**
     * The list must hold exactly one sale with this number; any other count, or a different
     * number, fails the test before the click opens the sale's detail.
     */
    private static void pickOnlyRow(LaporanActivity activity, String nonota) {
        ListView list = activity.findViewById(R.id.listViewNames);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(nonota, ((NameTransaksi) list.getAdapter().getItem(0)).getNoNota());
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void listsSalesBetweenDatesShowsLinesAndReprints() throws Exception {
        LaporanPrinterStandIn printer = new LaporanPrinterStandIn(db, true);
        LaporanActivity activity = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        // this month by default: only today's sale
        pickOnlyRow(activity, "TRX-002");

        // This opens the date filter dialog; the two date fields are set as text, and bsimpan
        // applies them to the list.
        activity.findViewById(R.id.imageButton).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.pilihtanggal)).setText("2025-12-01");
        ((TextView) filter.findViewById(R.id.sampaitanggal)).setText("2025-12-31");
        filter.findViewById(R.id.bsimpan).performClick();
        // Only TRX-001 falls in December, so the grand total is its 8000 + 800 = 8800.
        assertEquals("Rp 8.800", ((TextView) activity.findViewById(R.id.textGrandTotal)).getText().toString());
        pickOnlyRow(activity, "TRX-001");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutdetail).getVisibility());
        assertEquals("TRX-001", ((TextView) activity.findViewById(R.id.textnonota)).getText().toString());
        // The single detail line is the one Teh Manis item saved for TRX-001.
        RecyclerView lines = activity.findViewById(R.id.listViewNamestrxdetail);
        assertEquals(1, lines.getAdapter().getItemCount());

        // Print is pressed only after the activity reports printerconnected as 1.
        LaporanPrinterStandIn.idleUntil(() -> activity.printerconnected == 1);
        activity.findViewById(R.id.btnprint).performClick();
        // The test waits for Kembali to appear in the printed text, then checks the whole receipt;
        // "1 x 8.000" is the quantity times the unit price.
        LaporanPrinterStandIn.idleUntil(() -> printer.printed().contains("Kembali"));
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("Toko Maju\n"));
        assertTrue(receipt, receipt.contains("Teh Manis\n1 x 8.000"));
        assertTrue(receipt, receipt.contains("Rp 8.800"));
        // 80 mm: 48 columns
        assertTrue(receipt.contains(new String(new char[48]).replace("\0", "=") + "\n"));
    }

    @Test
    public void findsSaleByNumberOverAllDates() {
        LaporanActivity activity = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        // The search dialog opens from the options menu, and searching every date finds TRX-001
        // even though it lies outside the default month.
        shadowOf(activity).clickMenuItem(R.id.caritransaksi);
        Dialog cari = ShadowDialog.getLatestDialog();
        ((EditText) cari.findViewById(R.id.nonota)).setText("001");
        cari.findViewById(R.id.bsimpan).performClick();
        pickOnlyRow(activity, "TRX-001");
    }

    @Test
    public void printerNotFoundShowsErrorUntilRetryReachesIt() throws Exception {
        // Built with false, this printer is not found until bond() is called further down.
        LaporanPrinterStandIn printer = new LaporanPrinterStandIn(db, false);
        LaporanActivity activity = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        pickOnlyRow(activity, "TRX-002");
        activity.findViewById(R.id.btnprint).performClick();
        // The test polls until the latest dialog is the error dialog holding errortext.
        LaporanPrinterStandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errortext) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Printer tidak terdeteksi", ((TextView) error.findViewById(R.id.errortext)).getText().toString());

        // still not paired: the error comes back
        error.findViewById(R.id.btntryagain).performClick();
        // After the second failed try, the error panel shows again, the progress panel is hidden,
        // and the dialog stays open.
        LaporanPrinterStandIn.idleUntil(() -> error.findViewById(R.id.layouterrorprint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.findViewById(R.id.layoutprogress).getVisibility());
        assertTrue(error.isShowing());

        // paired now: the retry reaches it off the main thread, closes the dialog and the reprint
        // goes out
        printer.bond();
        // The retry is pressed again now that the device is bonded, and the poll below waits for
        // the dialog to close once the connection succeeds.
        TestSupport.retryWhileConnectHangs(printer.device, error);
        LaporanPrinterStandIn.idleUntil(() -> !error.isShowing());
        assertEquals(1, activity.printerconnected);
        activity.findViewById(R.id.btnprint).performClick();
        // The reprint is of TRX-002, picked at the start: 2 x 15.000 gives Rp 30.000.
        LaporanPrinterStandIn.idleUntil(() -> printer.printed().contains("2 x 15.000"));
        assertTrue(printer.printed().contains("Rp 30.000"));
    }
}
