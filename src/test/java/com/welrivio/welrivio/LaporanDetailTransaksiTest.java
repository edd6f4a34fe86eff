/*
 * Tests DetailTransaksiActivity on a sale of two Kopi Susu at 15000 paid with 50000. The screen
 * lists its one line and total, reprints the receipt to the Bluetooth printer
 * LaporanPrinterStandIn sets up, and refunds the whole sale. The printer's bytes are read from its
 * socket on a thread, so tests idle the main looper with idleUntil until the expected text
 * arrives. Refund results are read back through DatabaseHelper queries once the dialog closes.
 */
package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One sale's detail as InventoryDetailActivity opens it: its lines, reprint and refund. */
@RunWith(RobolectricTestRunner.class)
public class LaporanDetailTransaksiTest {

    private DatabaseHelper db;
    /**
     * The id addtrxNota returns, passed to the activity as idtransaksi and used by the refund
     * queries.
     */
    private int idtrx;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        db.saveSetting("Toko Maju", "NamaToko");
        db.saveSetting("Jl. Merdeka 1", "Alamat");
        db.saveSetting("Terima kasih", "Footer");
        db.saveSetting("tokomaju", "InstagramNota");
        // Each store setting should show on the reprint; the test waits for tokomaju before
        // reading the receipt, and PrinterSize 58 gives the 32-column rules checked below.
        db.saveSetting("58", "PrinterSize");
        db.saveProduk(7, "1", "1", "Kopi Susu", 15000, 5000, "", "10", "0", "", 1, null);
        // as a sale writes it: the nota row, then its lines
        idtrx = (int) db.addtrxNota(0, "TRX-001", 0, "Budi", 30000, 0, 0, 30000, "Tunai", 50000, 0, 0, 0);
        db.idadditemtrx(idtrx, 7, "", 2, 15000, 5000, 1, 0, 0, 0, 0);
    }

    private DetailTransaksiActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTransaksiActivity.class);
        intent.putExtra("idtransaksi", idtrx);
        return Robolectric.buildActivity(DetailTransaksiActivity.class, intent).setup().get();
    }

    @Test
    public void showsLinesAndReprintsReceipt() throws Exception {
        // Bonded, so the activity can connect when it opens; the constructor also sets namaprinter
        // to the device's name.
        LaporanPrinterStandIn printer = new LaporanPrinterStandIn(db, true);
        DetailTransaksiActivity activity = open();
        RecyclerView lines = activity.findViewById(R.id.listViewNamestrxdetail);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Rp 30.000", ((TextView) activity.findViewById(R.id.texttotal)).getText().toString());

        // The output stream is set once the connect finishes, so the print tap waits for it.
        LaporanPrinterStandIn.idleUntil(() -> activity.mmOutputStream != null);
        activity.findViewById(R.id.btnprint).performClick();
        LaporanPrinterStandIn.idleUntil(() -> printer.printed().contains("tokomaju"));

        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("Toko Maju\n"));
        assertTrue(receipt, receipt.contains("Kopi Susu\n2 x 15.000"));
        assertTrue(receipt, receipt.contains("Total") && receipt.contains("Rp 30.000"));
        assertTrue(receipt, receipt.contains("Kembali") && receipt.contains("20.000"));
        // 58 mm: 32 columns
        assertTrue(receipt.contains(new String(new char[32]).replace("\0", "=") + "\n"));
        assertFalse(receipt.contains(new String(new char[33]).replace("\0", "=")));
    }

    @Test
    public void refundNeedsReasonThenWritesRowAndMarksSaleAndLines() {
        DetailTransaksiActivity activity = open();
        activity.findViewById(R.id.btnrefund).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText alasan = dialog.findViewById(R.id.alasan);

        // With the reason empty, saving only sets an error on the field and writes no refund row.
        dialog.findViewById(R.id.bsimpan).performClick();
        assertNotNull(alasan.getError());
        Cursor none = db.getRefund(idtrx);
        assertEquals(0, none.getCount());
        none.close();

        alasan.setText("Salah pesan");
        dialog.findViewById(R.id.bsimpan).performClick();
        // The dialog closes through the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        Cursor refund = db.getRefund(idtrx);
        assertTrue(refund.moveToFirst());
        // The whole total, 30000, is refunded, and the same amount is marked on the sale row.
        assertEquals(30000, refund.getInt(refund.getColumnIndex("nominal")));
        assertEquals("Salah pesan", refund.getString(refund.getColumnIndex("alasan")));
        refund.close();
        Cursor trx = db.getsatuTrx(idtrx);
        assertTrue(trx.moveToFirst());
        assertEquals(30000, trx.getInt(trx.getColumnIndex("refund")));
        trx.close();
        Cursor item = db.getItemTrxNota(idtrx);
        assertTrue(item.moveToFirst());
        // The line counts as refunded when its refund value is nonzero.
        assertTrue(item.getInt(item.getColumnIndex("refund")) != 0);
        item.close();
        // reloaded: the reason shows and the sale cannot be refunded twice
        assertEquals(View.GONE, activity.findViewById(R.id.btnrefund).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.textrefund)).getText().toString().contains("Salah pesan"));
    }

    @Test
    public void refundHiddenWhenShiftCashierLacksArefund() {
        // A cashier holding the open shift whose rights, as passed here, are expected to hide the
        // refund button.
        long kasir = db.addKasir("Ani", "ani", "123", 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", 0);
        db.openShift((int) kasir, "0", 1, "", Utils.getDate(), Utils.getTime(), 0, 0);
        assertEquals(View.GONE, open().findViewById(R.id.btnrefund).getVisibility());
    }

    @Test
    public void printerNotConnectedShowsErrorDialog() throws Exception {
        LaporanPrinterStandIn printer = new LaporanPrinterStandIn(db, true);
        // Closing the socket the activity will be handed makes its connect fail though the device
        // is bonded.
        printer.socket.close(); // the paired printer does not answer: connect() fails
        DetailTransaksiActivity activity = open();
        activity.findViewById(R.id.btnprint).performClick();
        LaporanPrinterStandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errortext) != null);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Printer tidak terdeteksi", ((TextView) error.findViewById(R.id.errortext)).getText().toString());
        // The error shows before anything reaches the socket.
        assertEquals("", printer.printed());
    }

    @Test
    public void tryAgainConnectsOffTheMainThreadThenPrints() throws Exception {
        // Unbonded, so the first print ends on the error dialog.
        LaporanPrinterStandIn printer = new LaporanPrinterStandIn(db, false);
        DetailTransaksiActivity activity = open();
        activity.findViewById(R.id.btnprint).performClick();
        LaporanPrinterStandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errortext) != null);
        Dialog error = ShadowDialog.getLatestDialog();

        printer.bond();
        // Bonding then retrying from the error dialog must connect and print, and the dialog
        // closes.
        TestSupport.retryWhileConnectHangs(printer.device, error);
        LaporanPrinterStandIn.idleUntil(() -> printer.printed().contains("tokomaju"));
        assertTrue(printer.printed().contains("Kopi Susu\n2 x 15.000"));
        assertFalse(error.isShowing());
    }
}
