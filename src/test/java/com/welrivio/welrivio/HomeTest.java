/*
 * Drives HomeActivity, the cashier screen, through Robolectric the way a user would. MainActivity
 * must forward to it, products are tapped in the grid and Bayar opens the payment dialog. Results
 * are read back from the tables, toasts, dialogs and the printer socket. Each test starts from a
 * fresh database holding two products, a recipe for Kopi, a Teh promo and the Pajak setting, then
 * switches on settings such as tables, multi-device stock or a printer. The idle and waitFor
 * helpers are called after taps and background work before anything is read.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.TestSupport.clickRow;
import static com.welrivio.welrivio.TestSupport.dialog;
import static com.welrivio.welrivio.TestSupport.idle;
import static com.welrivio.welrivio.TestSupport.num;
import static com.welrivio.welrivio.TestSupport.text;
import static com.welrivio.welrivio.TestSupport.type;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The cashier screen and its receipt, started the way MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        // uid and tokoid name the account and store; Pajak 10 is the tax rate behind every total
        // below, e.g. 10000 plus 1000 tax makes 11000.
        db.saveSetting("1000", "uid");
        db.saveSetting("1001", "tokoid");
        db.saveSetting("10", "Pajak");
        // two products: Kopi (with a recipe) and Teh (with a 10 % promo in force now)
        db.saveProduk(1, "1001", "0", "Kopi", 10000, 4000, "899001", "10", "0", "", 1, null);
        db.saveProduk(2, "1001", "0", "Teh", 5000, 2000, "899002", "20", "0", "", 1, null);
        // The promo window spans far past to far future and the whole day, so it is in force
        // whenever the test runs.
        db.addsavedDiskon(2, 10, 0, 0, 0, "2000-01-01", "00:00", "2999-12-31", "23:59", 0);
        db.saveBahan(0, "0", "Gula", "gr", "", "100", 0, null);
        // The recipe gives each Kopi 2.5 of Gula: two Kopi sold take 5 of the 100, leaving the 95
        // checked later.
        db.addresep(0, 1, 1, 2.5, 0, 0);
    }

    private HomeActivity home() {
        // MainActivity is built first because the test insists it starts HomeActivity; the intent
        // it sends is reused to build HomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Lets work posted while the screen was created finish before the test taps.
        idle();
        return home;
    }

    /** Taps the product at position in the grid. */
    private static void pilih(HomeActivity home, int position) {
        // Position follows the grid order: 0 is Kopi and 1 is Teh in these tests.
        clickRow(home.findViewById(R.id.listproduk), position);
    }

    /** Taps Bayar and pays tunai in cash. */
    private static void bayarTunai(HomeActivity home, String tunai) {
        click(home, R.id.btnbayar);
        // The payment dialog is the one showing after Bayar; the cash is typed into its field
        // before the cash button.
        Dialog bayar = dialog();
        type(bayar, R.id.edittunai, tunai);
        click(bayar, R.id.btntunai);
    }

    private static void pilihItem(int position) {
        ((AlertDialog) dialog()).getListView().performItemClick(null, position, 0);
        idle();
    }

    private Cursor query(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void cashSaleWritesRowsLowersStockAndShowsChange() {
        // Opens a shift for cashier id 0, so the sale is filed under shift 1, which
        // trxnota.shiftid is checked against.
        db.openShift(0, "0", 1, "", Utils.getDate(), Utils.getTime(), 0, 0);
        HomeActivity home = home();
        pilih(home, 0); // Kopi
        pilih(home, 0);
        pilih(home, 1); // Teh, 10 % off
        // 20000 + 4500 = 24500, tax 10 % 2450, total 26950
        assertTrue(text(home, R.id.texttotal).endsWith("Rp 26.950"));

        // Change: 30000 paid less the 26950 total leaves 3050, the amount the change dialog shows
        // below.
        bayarTunai(home, "30000");

        Cursor t = query("SELECT subtotal, pajak, total, tipebayar, bayar, shiftid, id FROM trxnota");
        assertEquals(24500, t.getInt(0));
        assertEquals(2450, t.getInt(1));
        assertEquals(26950, t.getInt(2));
        assertEquals("Tunai", t.getString(3));
        assertEquals(30000, t.getInt(4));
        assertEquals(1, t.getInt(5));
        int idtrx = t.getInt(6);
        t.close();
        // Ordered by product so Kopi's line is read first and Teh's second.
        Cursor i = query("SELECT idproduk, jumlah, harga, hpp, discount, nomdiscount, id FROM itemtrx ORDER BY idproduk");
        assertEquals("1 2 10000 4000 0 0", i.getInt(0) + " " + i.getInt(1) + " " + i.getInt(2) + " " + i.getInt(3) + " " + i.getInt(4) + " " + i.getInt(5));
        int iditemkopi = i.getInt(6);
        i.moveToNext();
        // Teh keeps its list price 5000 and records the promo as 10 percent and 500 off, 10 % of
        // 5000.
        assertEquals("2 1 5000 2000 10 500", i.getInt(0) + " " + i.getInt(1) + " " + i.getInt(2) + " " + i.getInt(3) + " " + i.getInt(4) + " " + i.getInt(5));
        i.close();
        // Stock falls by the amount sold: Kopi 10 to 8, Teh 20 to 19, and Gula 100 to 95 through
        // the recipe.
        assertEquals(8, num(db, "SELECT stock FROM produk WHERE id = 1"));
        assertEquals(19, num(db, "SELECT stock FROM produk WHERE id = 2"));
        assertEquals(95, num(db, "SELECT CAST(stock AS INTEGER) FROM bahan WHERE id = 1"));
        Cursor log = query("SELECT idtrx, iditemtrx, jumlah, stocksebelum, stocksesudah FROM inventorylog WHERE idproduk = 1");
        // The Kopi log row ties back to both the sale and its line, and records stock before (10)
        // and after (8).
        assertEquals(idtrx + " " + iditemkopi + " 2 10 8", log.getInt(0) + " " + log.getInt(1) + " " + log.getInt(2) + " " + log.getInt(3) + " " + log.getInt(4));
        log.close();
        assertEquals(3, num(db, "SELECT count(*) FROM inventorylog WHERE idtrx = " + idtrx));
        // The nota cart table is emptied once the sale is written.
        assertEquals(0, num(db, "SELECT count(*) FROM nota"));
        // no printer set: the sale completes, says so, and shows the change
        assertEquals(home.getString(R.string.printer_belum_diatur), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the change dialog, opened after the missing-printer toast.
        TextView kembali = ShadowDialog.getLatestDialog().findViewById(R.id.textkembali);
        assertTrue(kembali.getText().toString().endsWith("Rp 3.050"));
    }

    @Test
    public void buyXGetYAddsFreeProductAtNoCost() {
        long promo = db.addsavedDiskon(1, 0, 0, 1, 2, "2000-01-01", "00:00", "2999-12-31", "23:59", 0);
        // Attaches Teh, product 2, to the promo through the id addsavedDiskon returned.
        db.addfreeproduk((int) promo, 2, 1, 0, 0);
        HomeActivity home = home();
        pilih(home, 0);
        // One Kopi does not yet meet the promo, so only its own line is in the cart.
        assertEquals(1, home.notaList.size());
        pilih(home, 0); // the second Kopi earns one free Teh
        assertEquals(2, home.notaList.size());
        // The free Teh line carries diskon 100, so the subtotal is only the two Kopi: 2 x 10000 =
        // 20000.
        assertEquals(100, home.notaList.get(1).getDiskon());
        assertEquals(20000, home.subtotal);
    }

    @Test
    public void billSavedToTableIsTakenUpMovedAndPaid() {
        // With MejaPelanggan on, saving a bill asks for a table.
        db.saveSetting("on", "MejaPelanggan");
        int ruang = (int) db.addRuang("Teras", 0);
        int meja1 = (int) db.addMeja(ruang, "T1", 0, 0, 0, 0);
        int meja2 = (int) db.addMeja(ruang, "T2", 0, 1, 0, 0);
        HomeActivity home = home();
        pilih(home, 0);
        click(home, R.id.btnsimpan);
        pilihItem(0); // T1
        assertEquals(meja1, num(db, "SELECT meja FROM savednota"));
        assertEquals(1, num(db, "SELECT jumlah FROM itemsavednota WHERE idproduk = 1"));
        // Saving moves the cart into savednota and itemsavednota and empties nota.
        assertEquals(0, num(db, "SELECT count(*) FROM nota"));

        click(home, R.id.textmeja);
        // Tapping the table label lists saved bills; taking one up reloads its line and shows its
        // table.
        pilihItem(0); // the saved bill
        assertEquals(1, home.notaList.size());
        assertEquals("T1", text(home, R.id.textmeja));
        click(home, R.id.textmeja);
        // T1 is still held by this bill, so the list offers only T2, and choosing it moves the
        // saved bill there.
        pilihItem(0); // the only free table: T2
        assertEquals(meja2, num(db, "SELECT meja FROM savednota"));

        // 10000 plus 10 % tax is 11000, paid exactly; the sale keeps table T2 and the saved-bill
        // rows go.
        bayarTunai(home, "11000");
        assertEquals(meja2, num(db, "SELECT meja FROM trxnota"));
        assertEquals(0, num(db, "SELECT count(*) FROM savednota"));
        assertEquals(0, num(db, "SELECT count(*) FROM itemsavednota"));
    }

    @Test
    public void menuHidesWhatTheShiftCashierMayNotOpen() {
        // The flags are this cashier's rights; with the cashier on the open shift, the menu shows
        // only what those rights allow.
        long kasir = db.addKasir("Ani", "ani", "x", 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", 0);
        db.openShift((int) kasir, "0", 1, "", Utils.getDate(), Utils.getTime(), 0, 0);
        HomeActivity home = home();
        RoboMenu menu = new RoboMenu(home);
        // Create then prepare, in the framework's order, so visibility set in onPrepareOptionsMenu
        // is seen.
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menupromo).isVisible());
        assertTrue(menu.findItem(R.id.menukasir).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menukasir));
        assertEquals(KasirActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPaths() {
        // Sets up the out-of-stock case below: with ProsessStockKosong on and Kopi at 0, a Kopi
        // tap must not reach the cart.
        db.saveSetting("on", "ProsessStockKosong");
        db.updateStock(1, 0);
        HomeActivity home = home();
        // empty cart
        click(home, R.id.btnbayar);
        assertEquals(home.getString(R.string.nota_kosong), ShadowToast.getTextOfLatestToast());
        // out of stock: refused with the dialog
        pilih(home, 0);
        assertEquals(0, num(db, "SELECT count(*) FROM nota"));
        // The refusal dialog is recognised by its upgrade button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnupgradepro));
        // payment below the total
        pilih(home, 1);
        // Teh costs 4500 after the promo plus 450 tax, 4950; 1000 is short, so the field shows an
        // error and no sale is written.
        bayarTunai(home, "1000");
        assertNotNull(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittunai)).getError());
        assertEquals(0, num(db, "SELECT count(*) FROM trxnota"));
        // a printer set but not paired: the error dialog first, Cancel still shows the change
        db.saveSetting("Printer58", "namaprinter");
        home = home(); // the cart still holds the Teh
        // 6000 covers 4950; Cancel on the printer error leads to the change dialog with 6000 -
        // 4950 = 1050.
        bayarTunai(home, "6000");
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error.findViewById(R.id.btntryagain));
        click(error, R.id.btnCancel);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textkembali)).getText().toString().endsWith("Rp 1.050"));
        // HarusLoginShift on and no open shift: to ShiftActivity first
        db.hapusSetting("namaprinter");
        db.saveSetting("on", "HarusLoginShift");
        home = home();
        pilih(home, 1);
        click(home, R.id.btnbayar);
        // With HarusLoginShift on and no open shift, Bayar goes to ShiftActivity; the one trxnota
        // row is still the earlier 6000 sale.
        assertEquals(ShiftActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, num(db, "SELECT count(*) FROM trxnota"));
    }

    @Test
    public void multiDeviceSaleTakesStockFromTheCloud() throws Exception {
        // The Kopi row put on the stub server has stock 50; its cloud id is written into local
        // product 1 so the two are matched.
        StubServer.start();
        String uid = StubServer.addAccount("Budi", "budi.home@x.id", "", "h");
        String tokoid = StubStores.addStore(uid, "Toko");
        Map<String, String> kopi = new HashMap<>();
        kopi.put("nama", "Kopi");
        kopi.put("stock", "50");
        String cid = StubStores.putRow(tokoid, "produk", kopi);
        db.saveSetting(uid, "uid");
        db.saveSetting(tokoid, "tokoid");
        db.saveSetting("on", "MultiDevice");
        db.getWritableDatabase().execSQL("UPDATE produk SET idcloud = " + cid + " WHERE id = 1");
        db.updateStock(1, 10); // status 0: not synced
        HomeActivity home = home();
        pilih(home, 0);
        bayarTunai(home, "20000");
        // The cloud stock is applied in the background, so the test waits for the log row before
        // reading stock.
        waitFor(() -> num(db, "SELECT count(*) FROM inventorylog WHERE idproduk = 1") != 0);
        // 50 in the cloud (another device's count) less the one sold
        assertEquals(49, num(db, "SELECT stock FROM produk WHERE id = 1"));
        assertEquals(1, num(db, "SELECT status FROM produk WHERE id = 1"));
        // The sale's result, 50 - 1 = 49, is pushed back to the cloud row.
        waitFor(() -> "49".equals(StubStores.rows(tokoid, "produk").get(0).get("stock")));
        assertEquals(49, num(db, "SELECT stocksesudah FROM inventorylog WHERE idproduk = 1"));

        // two Kopi earn a free Kopi: each of the two lines comes off what the one before left
        long promo = db.addsavedDiskon(1, 0, 0, 1, 2, "2000-01-01", "00:00", "2999-12-31", "23:59", 0);
        // Kopi is both bought and given, so the two lines take three: 49 - 3 = 46, in the cloud
        // and locally.
        db.addfreeproduk((int) promo, 1, 1, 0, 0);
        HomeActivity again = home();
        pilih(again, 0);
        pilih(again, 0);
        assertEquals(2, again.notaList.size());
        // 2 x 10000 plus 10 % tax is 22000, covered by 50000.
        bayarTunai(again, "50000");
        waitFor(() -> "46".equals(StubStores.rows(tokoid, "produk").get(0).get("stock")));
        waitFor(() -> num(db, "SELECT stock FROM produk WHERE id = 1") == 46);
    }

    @Test
    public void tryAgainConnectsOffTheMainThreadThenShowsTheChange() throws Exception {
        db.saveSetting("Printer58", "namaprinter");
        // Named but not bonded, so the payment ends on the printer error dialog.
        BluetoothDevice printer = TestSupport.printer("Printer58", false);
        HomeActivity home = home();
        pilih(home, 1);
        bayarTunai(home, "6000");
        Dialog error = ShadowDialog.getLatestDialog();
        // Bonding now lets the retry connect; the dialog closing and the receipt reaching mmSocket
        // show it succeeded.
        TestSupport.bond(printer);
        TestSupport.retryWhileConnectHangs(printer, error);
        waitFor(() -> !error.isShowing());
        String text = TestSupport.printed(home.mmSocket);
        // Teh at 4950 paid with 6000 gives 1050, printed after Kembali and spaces on its own line.
        assertTrue(text, text.matches("(?s).*\nKembali +1\\.050\n.*"));
    }

    @Test
    public void receiptAndTicketsReachThePairedPrinter() throws Exception {
        db.saveSetting("Printer58", "namaprinter");
        db.saveSetting("Toko Maju", "NamaToko");
        db.saveSetting("on", "LaciUang");
        db.saveSetting("on", "PrintDapur");
        // Bonded this time, so the screen connects on opening and printerconnected reaches 1
        // before the sale.
        TestSupport.printer("Printer58", true);

        HomeActivity home = home();
        waitFor(() -> home.printerconnected == 1);
        pilih(home, 0);
        bayarTunai(home, "20000");
        String text = TestSupport.printed(home.mmSocket);
        // The bytes the test expects LaciUang to send, read as ISO-8859-1 so each byte maps to one
        // char for contains and indexOf.
        String laci = new String(new byte[]{27, 112, 0, 25, (byte) 250}, "ISO-8859-1");
        assertTrue(text.contains("Toko Maju"));
        assertTrue(text.contains("Kopi"));
        assertTrue(text.contains("1 x 10.000"));
        // 10000 plus 1000 tax is the total; 20000 paid leaves 9000 change.
        assertTrue(text.contains("Rp 11.000")); // total with 10 % tax
        assertTrue(text.matches("(?s).*\nKembali +9\\.000\n.*"));
        assertTrue(text.contains(laci)); // LaciUang opens the drawer
        // PrintDapur: the kitchen ticket, then the table ticket
        assertTrue(text.indexOf("DAPUR\n") > text.indexOf(laci));
        assertTrue(text.indexOf("1 x Kopi\n", text.indexOf("DAPUR")) > 0);
        // With a printer connected, the sale shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a bill saved without a table prints its tickets when saved, not again when paid
        pilih(home, 0);
        // MejaPelanggan is off, so Simpan saves without a table and prints the kitchen ticket
        // then.
        click(home, R.id.btnsimpan);
        assertTrue(TestSupport.printed(home.mmSocket).contains("DAPUR\n"));
        click(home, R.id.textmeja);
        pilihItem(0);
        bayarTunai(home, "20000");
        text = TestSupport.printed(home.mmSocket);
        assertTrue(text.contains("Toko Maju"));
        // Paying the saved bill prints the receipt, not the tickets again.
        assertFalse(text.contains("DAPUR"));
    }
}
