/*
 * Walks the licence and payment screens after SettingsFlow.signIn has left an expired licence. At
 * each step it asserts which activity the current screen starts, and at the end that the expdate
 * saved in setUp is unchanged. Each screen is built from the Intent the previous one started,
 * following ExpiredActivity to OrderSubscriptionActivity, PilihanPembayaranActivity, and then OVO
 * or manual transfer. Pending orders live in settings: manualorder and manualordertotal for a
 * transfer, orderid for OVO. While one is present, ExpiredActivity hands over to the matching
 * screen. Where no view change marks a server answer, settle idles for a fixed time in place of
 * waiting on a condition.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.SettingsFlow.next;
import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.TestSupport.dialog;
import static com.welrivio.welrivio.TestSupport.text;
import static com.welrivio.welrivio.TestSupport.type;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Licence: the stand-in's expiry date has passed, it lists plans, knows no coupon and takes no
 * payment, so every path ends unpaid and the stored expiry date never moves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLicenceTest {

    private DatabaseHelper db;
    private String uid;
    /**
     * The encrypted expiry date as saved by signIn. Every test compares it with the setting at the
     * end, since no path here is paid.
     */
    private String expdate;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        uid = SettingsFlow.signIn(db, null);
        expdate = TestSupport.setting(db, "expdate");
    }

    /** Lets the stand-in's answers arrive when nothing on the screen shows them (1.5 s). */
    private static void settle() throws InterruptedException {
        // A fixed 1500 ms window that idles and sleeps 20 ms per round, about 75 rounds. An answer
        // slower than that is missed, and the checks after settle would then see the earlier
        // state.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts ExpiredActivity from the given intent, or from null for a direct start. Returns it
     * once subscription69 has given the plan list an adapter.
     */
    private ExpiredActivity plans(Intent intent) throws InterruptedException {
        ExpiredActivity expired = Robolectric.buildActivity(ExpiredActivity.class, intent).setup().get();
        ListView list = (ListView) expired.findViewById(R.id.ListviewSubscription);
        waitFor("subscription69", () -> list.getAdapter() != null);
        return expired;
    }

    @Test
    public void expiredSettingsLeadToPlansAndAnUnknownCouponIsRefused() throws Exception {
        // Each greyed-out Pro card opens a dialog whose upgrade button starts ExpiredActivity. The
        // loop keeps the last intent to build the plan screen from.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] greyed = {R.id.buttonEditFooterDisable, R.id.buttonEditOnlineNotaDisable,
                R.id.buttonEditLoginShiftDisable, R.id.buttonEditMultiDeviceDisable};
        Intent toPlans = null;
        for (int card : greyed) {
            click(settings, card);
            click(dialog(), R.id.btnupgradepro);
            toPlans = next(settings);
            assertEquals(ExpiredActivity.class.getName(), toPlans.getComponent().getClassName());
        }

        ExpiredActivity expired = plans(toPlans);
        ListView list = (ListView) expired.findViewById(R.id.ListviewSubscription);
        // StubServer's plans fill three rows, and the first one is labelled 1 Bulan.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1 Bulan", text(row, R.id.textSubscription));
        // Expired: "skip" leads nowhere.
        assertNotEquals(expired.getString(R.string.pembelian_lisensi), text(expired, R.id.textexpired));
        click(expired, R.id.lewati_button);
        assertNull(next(expired));

        click(expired, R.id.coupon);
        Dialog d = dialog();
        type(d, R.id.inputDiscount, "HEMAT50");
        click(d, R.id.btnOk);
        // An unknown coupon only gets a toast. The coupon section stays visible, no coupon setting
        // is saved and expdate is untouched.
        waitFor("ccoupon69", () -> "Kode kupon tidak valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutkupon).getVisibility());
        assertNull(TestSupport.setting(db, "coupon"));
        assertEquals(expdate, TestSupport.setting(db, "expdate"));
    }

    @Test
    public void planOrderIsRefusedByOvoAndManualTransferStaysUnpaid() throws Exception {
        // ExpiredActivity is started without an intent, straight from the signed-in state.
        ExpiredActivity expired = plans(null);
        ListView list = (ListView) expired.findViewById(R.id.ListviewSubscription);
        list.performItemClick(null, 0, 0);
        Intent toOrder = next(expired);
        assertEquals(OrderSubscriptionActivity.class.getName(), toOrder.getComponent().getClassName());

        OrderSubscriptionActivity order = Robolectric.buildActivity(OrderSubscriptionActivity.class, toOrder).setup().get();
        assertEquals("1 Bulan", text(order, R.id.textViewName));
        // Typing quantity 2 recomputes the total. Two of 1 Bulan at Rp 50.000 gives Rp 100.000,
        // passed on as the int extra total 100000.
        type(order, R.id.textJumlah, "2");
        assertEquals("Rp 100.000", text(order, R.id.textViewTotal));
        click(order, R.id.buy_button);
        Intent toPay = next(order);
        assertEquals(PilihanPembayaranActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(100000, toPay.getIntExtra("total", 0));

        PilihanPembayaranActivity pilih = Robolectric.buildActivity(PilihanPembayaranActivity.class, toPay).setup().get();
        assertEquals("Rp 100.000", text(pilih, R.id.texttotal));

        // OVO: the stand-in refuses the charge, so there is no order to pay.
        click(pilih, R.id.ovobtn);
        Intent toOvo = next(pilih);
        assertEquals(OvoChargeActivity.class.getName(), toOvo.getComponent().getClassName());
        // Besides the total, the OVO screen receives the quantity as jumlah 2.
        assertEquals(2, toOvo.getIntExtra("jumlah", 0));
        OvoChargeActivity ovo = Robolectric.buildActivity(OvoChargeActivity.class, toOvo).setup().get();
        assertEquals("Rp 100.000", text(ovo, R.id.texttotal));
        // settle gives the OVO screen's own requests time to answer before paying, since nothing
        // on screen marks them.
        settle();
        click(ovo, R.id.bayarbtn);
        // The refused charge starts nothing, shows no order id and saves no orderid setting.
        assertNull(next(ovo));
        assertEquals("", text(ovo, R.id.textorderid));
        assertNull(TestSupport.setting(db, "orderid"));

        // Manual transfer: the pending order is kept for KonfirmasiManualActivity.
        click(pilih, R.id.transferbtn);
        // Choosing transfer saves the pending order as manualorder, an invoice that begins with
        // the uid, and its total as the string 100000. It then finishes the choice screen.
        String invoice = TestSupport.setting(db, "manualorder");
        assertTrue(invoice.startsWith(uid));
        assertEquals("100000", TestSupport.setting(db, "manualordertotal"));
        assertTrue(pilih.isFinishing());
        Intent toManual = next(pilih);
        assertEquals(KonfirmasiManualActivity.class.getName(), toManual.getComponent().getClassName());

        KonfirmasiManualActivity manual = Robolectric.buildActivity(KonfirmasiManualActivity.class, toManual).setup().get();
        // The transfer reference shown is the invoice prefixed with INV, the same on this screen
        // and on the confirmation screen.
        assertEquals("INV" + invoice, text(manual, R.id.txtBerita));
        assertEquals("Rp 100.000", text(manual, R.id.texttotal));
        ListView accounts = (ListView) manual.findViewById(R.id.ListviewPayment);
        // The bank account list is filled by availablepayment69 before confirming.
        waitFor("availablepayment69", () -> accounts.getAdapter() != null);
        click(manual, R.id.buy_konfirmasi);
        Intent toConfirm = next(manual);
        assertEquals(KonfirmasiActivity.class.getName(), toConfirm.getComponent().getClassName());

        // Confirming asks for the expiry date again on the same screen; unpaid, nothing moves.
        KonfirmasiActivity confirm = Robolectric.buildActivity(KonfirmasiActivity.class, toConfirm).setup().get();
        assertEquals("INV" + invoice, text(confirm, R.id.txtBerita));
        click(confirm, R.id.buy_konfirmasi);
        // settle lets the confirmation request answer before the checks that nothing was started
        // and that manualorder and expdate are as before.
        settle();
        assertNull(next(confirm));
        assertFalse(confirm.isFinishing());
        assertEquals(invoice, TestSupport.setting(db, "manualorder"));
        assertEquals(expdate, TestSupport.setting(db, "expdate"));

        // While the order is pending the licence screen reopens it; cancelling drops it.
        ExpiredActivity again = Robolectric.buildActivity(ExpiredActivity.class).setup().get();
        assertEquals(KonfirmasiManualActivity.class.getName(), next(again).getComponent().getClassName());
        // btnCancel on the earlier manual screen clears both order settings and starts
        // ExpiredActivity again.
        click(manual, R.id.btnCancel);
        assertNull(TestSupport.setting(db, "manualorder"));
        assertNull(TestSupport.setting(db, "manualordertotal"));
        assertEquals(ExpiredActivity.class.getName(), next(manual).getComponent().getClassName());
    }

    @Test
    public void pendingOvoOrderIsFollowedAndStaysUnpaid() throws Exception {
        // An order a charge would have left behind.
        db.saveSetting("OVO-1", "orderid");
        ExpiredActivity expired = Robolectric.buildActivity(ExpiredActivity.class).setup().get();
        Intent toCheck = next(expired);
        assertEquals(CheckPaymentActivity.class.getName(), toCheck.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(CheckPaymentActivity.class, toCheck).setup().get();

        // OvoPaymentActivity gets a full set of extras for one month at 50000 under order OVO-2,
        // separate from the saved OVO-1.
        Intent paying = new Intent().putExtra("orderid", "OVO-2").putExtra("subsid", 1).putExtra("subscription", "1 Bulan")
                .putExtra("jumlah", 1).putExtra("harga", 50000).putExtra("total", 50000).putExtra("discount", 0)
                .putExtra("description", "");
        Activity payment = Robolectric.buildActivity(OvoPaymentActivity.class, paying).setup().get();

        // Both screens are checked the same way: once checkoutovo69 answers, they show the unpaid
        // error and keep the success layout hidden.
        for (Activity a : new Activity[]{check, payment}) {
            View error = a.findViewById(R.id.error_text);
            waitFor("checkoutovo69", () -> error.getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.user_tidak_melakukan_pembayaran), text(a, R.id.error_text));
            assertEquals(View.GONE, a.findViewById(R.id.layout_success).getVisibility());
        }
        // After the unpaid answers the orderid setting is gone and expdate is unchanged.
        assertNull(TestSupport.setting(db, "orderid"));
        assertEquals(expdate, TestSupport.setting(db, "expdate"));
    }
}
