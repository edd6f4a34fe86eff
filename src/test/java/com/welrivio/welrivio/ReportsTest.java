/*
 * Checks four report screens against sales and shifts written straight into a fresh database
 * through ReportsSupport. Each report opens on today's data. Its calendar button opens a date
 * dialog that refuses an empty start or end, then reloads the list and totals for the chosen
 * range. The search menu adds a cashier or product filter. Under the land qualifier the detail
 * shows in a side pane instead of a started activity. The expected money figures are worked out
 * from the prices, costs, taxes and shift amounts each test seeds.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The report screens: shifts, profit and loss, daily income, sales by product. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private DatabaseHelper db;
    /**
     * The same date source the sales are written with, so today's rows fall in each report's
     * opening range.
     */
    private final String today = Utils.getDate();
    private String yesterday;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // Yesterday in yyyy-MM-dd form. Locale.US keeps the digits ASCII whatever the default
        // locale is. Bills are moved to this date with tanggalNota.
        yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        // Kopi sells at 10.000 with cost 6.000, and Teh at 5.000 with cost 2.000.
        ReportsSupport.produk(db, 11, "Kopi", 10000, 6000);
        ReportsSupport.produk(db, 12, "Teh", 5000, 2000);
    }

    /** Fills the open date dialog as the date pickers would and saves it. */
    private static Dialog tanggal(String dari, String sampai) {
        // Takes the newest dialog shown and types the dates into its fields, where the date
        // pickers would put them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.pilihtanggal, dari);
        type(dialog, R.id.sampaitanggal, sampai);
        dialog.findViewById(R.id.bsimpan).performClick();
        // Returned so the caller can read field errors; after a valid save the dialog is no longer
        // showing.
        return dialog;
    }

    private static View item(ListView list, int position) {
        // Renders a row through the adapter with no view to reuse, so a row can be read whether or
        // not it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private int closedShift(int kasirid, String tanggal, int tunai, int nontunai, int masuk, int keluar) {
        int id = ReportsSupport.bukaShift(db, kasirid, "100000", tanggal);
        // The closing total is the 100.000 opening amount plus cash, non-cash and money in, less
        // money out, e.g. 100.000 + 30.000 + 20.000 + 10.000 - 5.000 = 155.000.
        db.tutupShift(id, tunai, nontunai, masuk, keluar, 100000 + tunai + nontunai + masuk - keluar, 0, 0);
        return id;
    }

    @Test
    @Config(qualifiers = "land")
    public void shiftReportByDateRangeAndCashierWithSidePaneAndPrint() throws Exception {
        int ani = ReportsSupport.kasir(db, "Ani", "1");
        int budi = ReportsSupport.kasir(db, "Budi", "2");
        // Budi's shift today totals 155.000 and Ani's 100.000 - 50.000 = 50.000. Budi's shift on
        // 2020-01-10 totals 70.000 and falls outside the opening range.
        int budiToday = closedShift(budi, today, 30000, 20000, 10000, 5000);
        closedShift(ani, today, 0, 0, 0, 50000);
        closedShift(budi, "2020-01-10", 0, 0, 0, 30000);
        db.saveSetting("RPP02N", "namaprinter");
        // The boolean is true here and false in the retry test, where the first print ends in an
        // error.
        TestSupport.printer("RPP02N", true);

        LapShiftActivity activity = Robolectric.buildActivity(LapShiftActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listViewNames);
        // Only today's two shifts are listed: 155.000 + 50.000 = 205.000.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rp 205.000", text(activity, R.id.textGrandTotal));
        // The side pane opens on the newest shift; a tap shows another.
        assertEquals("Ani", text(activity, R.id.namakasirdetail));
        // Row 1 is Budi's shift, which was closed before Ani's.
        row(list, 1).performClick();
        assertEquals("Budi", text(activity, R.id.namakasirdetail));
        assertEquals("Rp 155.000", text(activity, R.id.totaldetail));
        // Cash in the drawer leaves out non-cash: 100.000 + 30.000 + 10.000 - 5.000 = 135.000.
        assertEquals("135.000", text(activity, R.id.cashlaci));
        activity.findViewById(R.id.btnUangKeluar).performClick();
        Intent keluar = shadowOf(activity).getNextStartedActivity();
        assertEquals(LapShiftTrxKeluarActivity.class.getName(), keluar.getComponent().getClassName());
        // The money-out list opens for the shift shown in the pane, not for the newest one.
        assertEquals(budiToday, keluar.getIntExtra("idshift", 0));

        // The printer connection is made in the background, so print is pressed only once the
        // output stream exists.
        waitFor(() -> activity.mmOutputStream != null);
        activity.findViewById(R.id.btnprint).performClick();
        String out = printed(activity.mmSocket);
        assertTrue(out, out.contains("LAPORAN SHIFT") && out.contains("Kasir : Budi"));
        assertTrue(out, out.contains(Utils.leftRightAlign("Cash Laci", "135.000")));

        // Date range: a missing date is refused, then January 2020 holds one shift.
        activity.findViewById(R.id.imageButton).performClick();
        // With an empty start date the error sits on the start field.
        Dialog dialog = tanggal("", "2020-01-31");
        assertEquals(activity.getString(R.string.tanggal_dari_harus_diisi),
                String.valueOf(((TextView) dialog.findViewById(R.id.pilihtanggal)).getError()));
        tanggal("2020-01-01", "2020-01-31");
        assertFalse(dialog.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        // January 2020 holds Budi's 70.000 shift alone.
        assertEquals("Rp 70.000", text(activity, R.id.textGrandTotal));

        // Search by cashier over both dates: Budi's two shifts only.
        shadowOf(activity).clickMenuItem(R.id.caritransaksi);
        dialog = ShadowDialog.getLatestDialog();
        Spinner kasir = dialog.findViewById(R.id.namakasir);
        // The cashier spinner has three entries, and position 2 picks Budi, as the rows below
        // show.
        assertEquals(3, kasir.getCount());
        kasir.setSelection(2);
        // The looper runs so the selection is applied before the dates are saved.
        shadowOf(Looper.getMainLooper()).idle();
        tanggal("2020-01-01", today);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both of Budi's shifts give 155.000 + 70.000 = 225.000, and Ani's shift is left out
        // although its date is in range.
        assertEquals("Rp 225.000", text(activity, R.id.textGrandTotal));
        assertEquals("Budi", text(row(list, 1), R.id.textKasir));
    }

    @Test
    @Config(qualifiers = "land")
    public void shiftReportPrintRetryConnectsOffTheMainThread() throws Exception {
        closedShift(ReportsSupport.kasir(db, "Budi", "2"), today, 30000, 20000, 10000, 5000);
        db.saveSetting("RPP02N", "namaprinter");
        // The first print attempt with this device shows the error dialog read below.
        BluetoothDevice printer = TestSupport.printer("RPP02N", false);
        LapShiftActivity activity = Robolectric.buildActivity(LapShiftActivity.class).setup().get();
        activity.findViewById(R.id.btnprint).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Printer tidak terdeteksi", ((TextView) error.findViewById(R.id.errortext)).getText().toString());

        // Once bonded, retrying from the error dialog while the connect call hangs must not hold
        // the main thread; the dialog closes after the print.
        TestSupport.bond(printer);
        TestSupport.retryWhileConnectHangs(printer, error);
        waitFor(() -> !error.isShowing());
        assertTrue(printed(activity.mmSocket).contains("Kasir : Budi"));
    }

    @Test
    public void shiftReportRowOpensShiftDetailInPortrait() {
        int budi = ReportsSupport.kasir(db, "Budi", "2");
        int id = closedShift(budi, today, 30000, 0, 0, 0);
        LapShiftActivity activity = Robolectric.buildActivity(LapShiftActivity.class).setup().get();
        // In portrait there is no side pane, so a row tap starts DetailShiftActivity with the
        // shift's id.
        row((RecyclerView) activity.findViewById(R.id.listViewNames), 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailShiftActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("idshift", 0));
    }

    @Test
    public void profitAndLossCountsNetSalesCostAndTax() {
        int budi = ReportsSupport.kasir(db, "Budi", "2");
        int shift = ReportsSupport.bukaShift(db, budi, "0", today);
        // N1 is 3 Kopi at 10.000 plus 3.000 tax, a total of 33.000, at a cost of 3 × 6.000 =
        // 18.000.
        ReportsSupport.jual(db, shift, "N1", "Tunai", 0, 3000, 0, new int[]{11, 3, 10000, 6000});
        // Sold before its cost was known: the report takes the product's cost and stores it.
        int teh = ReportsSupport.jual(db, shift, "N2", "Tunai", 0, 0, 0, new int[]{12, 2, 5000, 0});
        // N3 is refunded in full below, so it adds neither sales nor cost.
        int refunded = ReportsSupport.jual(db, shift, "N3", "Tunai", 0, 0, 0, new int[]{11, 1, 10000, 6000});
        db.updateTransaksiRefund(refunded, 10000);
        // N4 is moved to yesterday, outside the opening range of today.
        int old = ReportsSupport.jual(db, shift, "N4", "Tunai", 0, 0, 0, new int[]{11, 1, 10000, 6000});
        ReportsSupport.tanggalNota(db, old, yesterday);

        LapLabaRugiActivity activity = Robolectric.buildActivity(LapLabaRugiActivity.class).setup().get();
        // Sales today are N1's 33.000 plus N2's 2 × 5.000 = 10.000, giving 43.000.
        assertEquals("Rp 43.000", text(activity, R.id.textGrandTotal));
        // The cost is 18.000 for Kopi plus 2 × 2.000 for Teh, taken from the product since the
        // line had 0, giving 22.000.
        assertEquals("Rp 22.000", text(activity, R.id.textTotalHPP));
        assertEquals("Rp 3.000", text(activity, R.id.textTotalPajak));
        // Profit is sales less cost less tax: 43.000 - 22.000 - 3.000 = 18.000.
        assertEquals("Rp 18.000", text(activity, R.id.textLaba));
        Cursor item = db.getItemTrxNota(teh);
        assertTrue(item.moveToFirst());
        // The report wrote the product cost of 2.000 back into the line that held 0.
        assertEquals(2000, item.getInt(item.getColumnIndex("hpp")));
        item.close();

        activity.findViewById(R.id.imageButton).performClick();
        Dialog dialog = tanggal(yesterday, "");
        assertEquals(activity.getString(R.string.tanggal_sampai_harus_diisi),
                String.valueOf(((TextView) dialog.findViewById(R.id.sampaitanggal)).getError()));
        tanggal(yesterday, today);
        // Adding yesterday's N4 gives 43.000 + 10.000 = 53.000 in sales and 22.000 + 6.000 =
        // 28.000 in cost, so profit is 53.000 - 28.000 - 3.000 = 22.000.
        assertEquals("Rp 53.000", text(activity, R.id.textGrandTotal));
        assertEquals("Rp 22.000", text(activity, R.id.textLaba));
        // a range without sales shows no profit either
        activity.findViewById(R.id.imageButton).performClick();
        tanggal("2020-01-01", "2020-01-02");
        // With no bills in the range, the totals show Rp 0.
        assertEquals("Rp 0", text(activity, R.id.textGrandTotal));
        assertEquals("Rp 0", text(activity, R.id.textLaba));
    }

    @Test
    public void dailyIncomeWarnsOfSalesNotUploaded() {
        int budi = ReportsSupport.kasir(db, "Budi", "2");
        int shift = ReportsSupport.bukaShift(db, budi, "0", today);
        // N1 has status 0 and is counted as not uploaded. N2 and N3 have status 1.
        ReportsSupport.jual(db, shift, "N1", "Tunai", 0, 3000, 0, new int[]{11, 3, 10000, 6000});
        ReportsSupport.jual(db, shift, "N2", "Tunai", 0, 0, 1, new int[]{12, 2, 5000, 2000});
        int old = ReportsSupport.jual(db, shift, "N3", "Tunai", 0, 2000, 1, new int[]{11, 2, 10000, 6000});
        // N3 is 2 Kopi at 10.000 plus 2.000 tax, a total of 22.000, moved to yesterday.
        ReportsSupport.tanggalNota(db, old, yesterday);

        LapPemasukanActivity activity = Robolectric.buildActivity(LapPemasukanActivity.class).setup().get();
        activity.findViewById(R.id.imageButton).performClick();
        Dialog dialog = tanggal("", today);
        assertEquals(activity.getString(R.string.tanggal_dari_harus_diisi),
                String.valueOf(((TextView) dialog.findViewById(R.id.pilihtanggal)).getError()));
        tanggal(yesterday, today);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutunsyncnotif).getVisibility());
        // Only N1 is counted in the warning.
        assertEquals(activity.getString(R.string.perhatian_titikdua) + " 1 "
                + activity.getString(R.string.transaksi_belum_terupload_ke_cloud_server), text(activity, R.id.textunsyncnotif));
        ListView list = activity.findViewById(R.id.listViewNames);
        // There is one row per day in the range: today and yesterday.
        assertEquals(2, list.getAdapter().getCount());
        View first = item(list, 0);
        assertEquals(today, text(first, R.id.textNama));
        // Today's amount is 33.000 + 10.000 = 43.000, with tax 3.000, so income is 43.000 - 3.000
        // = 40.000.
        assertEquals("Rp 43.000", text(first, R.id.textJumlah));
        assertEquals("Rp 3.000", text(first, R.id.textHarga));
        assertEquals("Rp 40.000", text(first, R.id.textTotal));
        // Yesterday's income is 22.000 - 2.000 = 20.000, so the grand total is 40.000 + 20.000 =
        // 60.000.
        assertEquals("Rp 20.000", text(item(list, 1), R.id.textTotal));
        assertEquals("Rp 60.000", text(activity, R.id.textGrandTotal));

        // Yesterday's sales are all uploaded: no warning.
        activity.findViewById(R.id.imageButton).performClick();
        tanggal(yesterday, yesterday);
        // Yesterday holds only N3, which has status 1.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutunsyncnotif).getVisibility());
    }

    /** Kopi: one sale of 3 at 10.000 in a bill with a 5% store discount; Teh: one at 5.000. */
    private void salesByProduct() {
        int budi = ReportsSupport.kasir(db, "Budi", "2");
        int shift = ReportsSupport.bukaShift(db, budi, "0", today);
        // N1's bill total is 30.000 - 1.500 = 28.500, yet the report below counts 30.000 for Kopi.
        ReportsSupport.jual(db, shift, "N1", "Tunai", 5, 0, 0, new int[]{11, 3, 10000, 6000});
        ReportsSupport.jual(db, shift, "N2", "Tunai", 0, 0, 0, new int[]{12, 1, 5000, 2000});
    }

    @Test
    public void salesByProductCountsPriceTimesQuantityAndOpensOneProductsLines() {
        salesByProduct();
        LapPenjualanActivity activity = Robolectric.buildActivity(LapPenjualanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewNames);
        assertEquals(2, list.getAdapter().getCount());
        View kopi = item(list, 0);
        assertEquals("Kopi", text(kopi, R.id.textnotaName));
        assertEquals("3", text(kopi, R.id.textnotaJumlah));
        // Kopi's total is price times quantity, 3 × 10.000, without the bill's 5% discount.
        assertEquals(activity.getString(R.string.total) + " 30.000", text(kopi, R.id.textnotaTotal));
        // Items sold are 3 + 1 = 4, over 30.000 + 5.000 = 35.000.
        assertEquals("4 / 35.000*", text(activity, R.id.textGrandTotal));

        list.performItemClick(kopi, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LapPenjualanDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail gets the report's date range, the product id and the quantity sold as extras.
        assertEquals(today, intent.getStringExtra("daritanggal"));
        assertEquals(11, intent.getIntExtra("idproduk", 0));
        assertEquals(3, intent.getIntExtra("terjual", 0));
        LapPenjualanDetailActivity detail = Robolectric.buildActivity(LapPenjualanDetailActivity.class, intent).setup().get();
        assertEquals("Kopi", text(detail, R.id.textnama));
        View line = row((RecyclerView) detail.findViewById(R.id.listViewNamestrxdetail), 0);
        assertEquals("N1", text(line, R.id.textNoNota));
        assertEquals("3x Kopi", text(line, R.id.textItemJumlah));
        // The bill's store discount is not the line's discount.
        assertEquals(View.GONE, line.findViewById(R.id.layoutdiskon).getVisibility());

        // A missing date is refused; the search dialog filters by product name.
        activity.findViewById(R.id.imageButton).performClick();
        Dialog dialog = tanggal("", today);
        assertEquals(activity.getString(R.string.tanggal_dari_harus_diisi),
                String.valueOf(((TextView) dialog.findViewById(R.id.pilihtanggal)).getError()));
        shadowOf(activity).clickMenuItem(R.id.caritransaksi);
        dialog = ShadowDialog.getLatestDialog();
        // The name filter "teh" matches the product Teh despite the different case.
        type(dialog, R.id.namaproduk, "teh");
        tanggal(today, today);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Teh", text(item(list, 0), R.id.textnotaName));
        // Only Teh remains: 1 item for 5.000.
        assertEquals("1 / 5.000*", text(activity, R.id.textGrandTotal));
    }

    @Test
    @Config(qualifiers = "land")
    public void salesByProductShowsLinesInSidePaneInLandscape() {
        salesByProduct();
        LapPenjualanActivity activity = Robolectric.buildActivity(LapPenjualanActivity.class).setup().get();
        // Landscape opens with the first product, Kopi, in the side pane.
        assertEquals("Kopi", text(activity, R.id.namaproduk));
        assertEquals("3", text(activity, R.id.Terjual));
        RecyclerView lines = activity.findViewById(R.id.listViewNamestrxdetail);
        assertEquals("3x Kopi", text(row(lines, 0), R.id.textItemJumlah));
        ListView list = activity.findViewById(R.id.listViewNames);
        // Tapping Teh refills the pane and its lines in place.
        list.performItemClick(item(list, 1), 1, 0);
        assertEquals("Teh", text(activity, R.id.namaproduk));
        assertEquals("1x Teh", text(row(lines, 0), R.id.textItemJumlah));
        // Landscape starts no detail activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
