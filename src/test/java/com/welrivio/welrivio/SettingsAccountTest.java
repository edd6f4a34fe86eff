/*
 * Drives SettingsActivity under Robolectric through its account actions. Each action is checked in
 * three places: the local DatabaseHelper settings, the records StubServer and StubStores keep, and
 * the Intent the screen starts next. Each test starts from a fresh database and seeds an account,
 * by posting a registration or through SettingsFlow.signIn, before it opens the activity. Answers
 * that arrive later are awaited with waitFor before any assertion that depends on them. dialog()
 * is read again after clicks, because a click can replace the dialog on screen.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.SettingsFlow.next;
import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.TestSupport.dialog;
import static com.welrivio.welrivio.TestSupport.type;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account part of the settings: verification, e-mail and phone change, log out, delete the store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

    /**
     * Replaced in setUp before every test by TestSupport.freshDatabase. The tests write uid,
     * tokoid and other settings into it and read them back to see what the activity stored.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    /**
     * Every test calls this only after its settings are seeded, so the activity starts with the
     * account already present.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void unverifiedEmailAndPhoneGetACode() throws Exception {
        // A registered account that has verified neither its e-mail nor its phone.
        String email = "sari" + System.nanoTime() + "@x.id";
        // Taking nanoTime modulo 100000000 keeps at most eight digits, so a nanoTime of
        // 123456789012 gives 56789012 and the number 081356789012. Leading zeros of the remainder
        // drop out and can make the number shorter.
        String nohp = "0813" + (System.nanoTime() % 100000000L);
        // Registers through StubServer with the regnewemail69 call. The uid in its JSON answer is
        // then saved by hand, together with a new store, so the screen opens on a signed-in
        // account.
        JSONObject reg = new JSONObject(TestSupport.post("regnewemail69",
                "nama=Sari&email=" + email + "&nohp=" + nohp + "&password=" + "x"));
        String uid = reg.getString("uid");
        db.saveSetting(uid, "uid");
        // addStore returns the new store id, which is saved as tokoid so the settings screen has a
        // current store.
        db.saveSetting(StubStores.addStore(uid, "Toko Sari"), "tokoid");

        SettingsActivity settings = open();
        View unverifiedMail = settings.findViewById(R.id.buttonUnVeriEmail);
        View unverifiedHp = settings.findViewById(R.id.buttonUnVeriNoHP);
        // The phone button is asserted only once the checkverified69 answer has made the e-mail
        // button visible, so both are checked in the same state.
        waitFor("checkverified69", () -> unverifiedMail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, unverifiedHp.getVisibility());

        // The code held before the click lets the test tell a newly sent code from an older one.
        // If nothing was sent yet this is null, and the equals check below still works.
        String before = StubServer.lastCode(email);
        click(settings, R.id.buttonUnVeriEmail);
        click(dialog(), R.id.btnverifikasi);
        // The toast text marks the end of the e-mail request. After it, the progress view must be
        // hidden again.
        waitFor("sendmailverified69", () -> settings.getString(R.string.silahkan_periksa_email_anda).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.lastCode(email));
        assertFalse(StubServer.lastCode(email).equals(before));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_progress).getVisibility());

        // The phone path ends differently from the e-mail one: in place of a toast, the screen
        // finishes and hands over to AktivasiActivity with action verify.
        click(settings, R.id.buttonUnVeriNoHP);
        click(dialog(), R.id.btnverifikasi);
        waitFor("sendhpverified69", settings::isFinishing);
        assertNotNull(StubServer.lastCode(nohp));
        Intent aktivasi = next(settings);
        assertEquals(AktivasiActivity.class.getName(), aktivasi.getComponent().getClassName());
        assertEquals("verify", aktivasi.getStringExtra("action"));
    }

    @Test
    public void emailAndPhoneChange() throws Exception {
        // Signs in with a known phone number so the phone dialog can later be checked for showing
        // it prefilled.
        SettingsFlow.signIn(db, "081300000002");
        String other = "lain" + System.nanoTime() + "@x.id";
        // A second account owns this address, so the first change attempt must be refused.
        StubServer.addAccount("Lain", other, null, "x");

        SettingsActivity settings = open();
        // An e-mail that another account holds opens the already-registered notice.
        click(settings, R.id.buttonEditEmail);
        Dialog d = dialog();
        type(d, R.id.editNomor, other);
        click(d, R.id.simpanNomor);
        // The already-registered notice replaces the edit dialog, so the wait is for dialog() to
        // return something other than d.
        waitFor("gantiemail69 taken", () -> dialog() != d);
        assertEquals(settings.getString(R.string.email_sudah_terdaftar),
                ((TextView) dialog().findViewById(R.id.txtinfo)).getText().toString());

        String baru = "baru" + System.nanoTime() + "@x.id";
        click(settings, R.id.buttonEditEmail);
        ((EditText) dialog().findViewById(R.id.editNomor)).setText(baru);
        click(dialog(), R.id.simpanNomor);
        // Success is judged first by the uemail setting, then by the label and by a code sent to
        // the new address.
        waitFor("gantiemail69", () -> baru.equals(TestSupport.setting(db, "uemail")));
        assertEquals(baru, ((TextView) settings.findViewById(R.id.textEmail)).getText().toString());
        assertNotNull(StubServer.lastCode(baru));

        // A new phone number gets a code and goes on to AktivasiActivity.
        click(settings, R.id.buttonEditNoHP);
        // The phone dialog opens prefilled with the unohp value signIn saved.
        assertEquals("081300000002", ((EditText) dialog().findViewById(R.id.editNomor)).getText().toString());
        ((EditText) dialog().findViewById(R.id.editNomor)).setText("081399999999");
        click(dialog(), R.id.simpanNomor);
        // The screen finishes and passes the new number as nomorbaru, with action verifygantinomor
        // in place of the verify used above.
        waitFor("checknomor69", settings::isFinishing);
        Intent aktivasi = next(settings);
        assertEquals(AktivasiActivity.class.getName(), aktivasi.getComponent().getClassName());
        assertEquals("verifygantinomor", aktivasi.getStringExtra("action"));
        assertEquals("081399999999", aktivasi.getStringExtra("nomorbaru"));
        assertNotNull(StubServer.lastCode("081399999999"));
    }

    @Test
    public void logOutClearsLocalDataAndResetDataOpensItsScreen() throws Exception {
        // No phone number is needed here, so signIn gets null and saves no unohp.
        SettingsFlow.signIn(db, null);
        SettingsActivity settings = open();

        click(settings, R.id.buttonEditResetData);
        Intent reset = next(settings);
        assertEquals(ResetDataTokoActivity.class.getName(), reset.getComponent().getClassName());
        // Building the reset screen from the passed intent checks that it can start with what the
        // settings screen gave it.
        Robolectric.buildActivity(ResetDataTokoActivity.class, reset).setup();

        // Cancelling first shows that btnbatal leaves uid in place. Only btnlanjut clears uid and
        // tokoid, finishes the screen and starts LoginActivity.
        click(settings, R.id.btnlogout);
        click(dialog(), R.id.btnbatal);
        assertNotNull(TestSupport.setting(db, "uid"));
        click(settings, R.id.btnlogout);
        click(dialog(), R.id.btnlanjut);
        assertNull(TestSupport.setting(db, "uid"));
        assertNull(TestSupport.setting(db, "tokoid"));
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void deleteStoreNeedsTheAccountPassword() throws Exception {
        // signIn stores SettingsFlow.PASSWORD on the account as a digest, and that password is the
        // one deletion accepts below.
        String uid = SettingsFlow.signIn(db, null);
        SettingsActivity settings = open();

        click(settings, R.id.buttonEditHapusToko);
        Dialog d = dialog();
        // With an empty password the field shows password_kosong and the dialog stays open.
        click(d, R.id.btnlanjut);
        assertEquals(settings.getString(R.string.password_kosong),
                ((EditText) d.findViewById(R.id.editpassword)).getError());
        assertTrue(d.isShowing());

        type(d, R.id.editpassword, "salah");
        click(d, R.id.btnlanjut);
        // The wrong password is answered by a toast, and both the single store signIn created and
        // the local tokoid remain.
        waitFor("hapustoko69 refused", () -> settings.getString(R.string.hapus_toko_gagal_atau_password_salah)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubStores.stores(uid).size());
        assertNotNull(TestSupport.setting(db, "tokoid"));

        // The second attempt, with the right password, empties the account's stores, clears uid
        // and ends on LoginActivity.
        click(settings, R.id.buttonEditHapusToko);
        ((EditText) dialog().findViewById(R.id.editpassword)).setText(SettingsFlow.PASSWORD);
        click(dialog(), R.id.btnlanjut);
        waitFor("hapustoko69", settings::isFinishing);
        assertTrue(StubStores.stores(uid).isEmpty());
        assertNull(TestSupport.setting(db, "uid"));
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
    }
}
