/*
 * Runs the account screens end to end against StubServer and a fresh database whose settings
 * record the signed-in account. The tests move from screen to screen with LoginSteps: start()
 * opens whatever MainActivity routes to, next() waits for the intent of the next screen, and
 * open() builds that screen. Registration, login, activation, phone verification and password
 * reset are each judged by two things: the settings they leave behind (uid, unama, uemail, unohp,
 * ukode and expdate) and the screen that starts next. Field errors and dialogs appear only after
 * the server replies, so every check on them is wrapped in waitFor.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.TestSupport.error;
import static com.welrivio.welrivio.LoginSteps.next;
import static com.welrivio.welrivio.LoginSteps.open;
import static com.welrivio.welrivio.LoginSteps.start;
import static com.welrivio.welrivio.TestSupport.type;
import static com.welrivio.welrivio.LoginSteps.visible;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static com.welrivio.welrivio.TestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrivio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Fills in the registration form with the name Budi and the password rahasia, typed twice,
     * then submits it. It returns the registration screen so the caller can read the next intent
     * or the field errors.
     */
    private Activity register(Activity login, String email) throws Exception {
        click(login, R.id.daftar);
        Activity reg = open(shadowOf(login).getNextStartedActivity());
        type(reg, R.id.nama, "Budi");
        type(reg, R.id.email, email);
        type(reg, R.id.password, "rahasia");
        type(reg, R.id.repassword, "rahasia");
        click(reg, R.id.register_button);
        return reg;
    }

    /**
     * The stored expdate is encrypted; decrypting it with EncUtil gives text that can be compared
     * with what StubServer reports for the uid.
     */
    private static String expdate(DatabaseHelper db) throws Exception {
        return new String(new EncUtil().decrypt(setting(db, "expdate")));
    }

    @Test
    public void registerSavesAccountAndOpensActivation() throws Exception {
        Activity reg = register(start(), "budi@toko.id");
        Intent aktivasi = next(reg);
        assertEquals(AktivasiActivity.class.getName(), aktivasi.getComponent().getClassName());
        assertEquals("register", aktivasi.getStringExtra("action"));
        String uid = setting(db, "uid");
        assertEquals("Budi", setting(db, "unama"));
        assertEquals("budi@toko.id", setting(db, "uemail"));
        // A ukode of 1 marks an account that still waits for activation; it reads null once a code
        // is accepted, and also after a plain login.
        assertEquals("1", setting(db, "ukode"));
        assertEquals(StubServer.expdate(uid), expdate(db));
    }

    @Test
    public void registerRejectsEmailWithoutAtAndOffersResetForTakenEmail() throws Exception {
        Activity reg = register(start(), "budi.toko.id");
        // An email without @ gets a field error, and no screen is started.
        assertNotNull(error(reg, R.id.email));
        assertNull(shadowOf(reg).getNextStartedActivity());

        // An existing account with the same email makes the next submit end in the taken-email
        // dialog.
        StubServer.addAccount("Ani", "ani@toko.id", "", TestSupport.digest("x1y"));
        type(reg, R.id.email, "ani@toko.id");
        click(reg, R.id.register_button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Email sudah terdaftar. \n Lupa Password ?", ((TextView) d.findViewById(R.id.txtinfo)).getText().toString());
        // In this dialog, btnupgradepro leads to ForgetPasswordActivity, and uid stays unset
        // because no account was saved.
        d.findViewById(R.id.btnupgradepro).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertNull(setting(db, "uid"));
    }

    @Test
    public void loginSavesAccountAndGoesOnThroughMain() throws Exception {
        String uid = StubServer.addAccount("Ani", "ani@toko.id", "0812345", TestSupport.digest("rahasia"));
        Activity login = start();
        type(login, R.id.email, "ani@toko.id");
        // A wrong password is tried first, so the rejection can be checked before the real login.
        type(login, R.id.password, "salah");
        click(login, R.id.login_button);
        waitFor(() -> error(login, R.id.password) != null);
        // The server's rejection shows as an error on the password field, and no uid is saved.
        assertEquals("Password salah", error(login, R.id.password).toString());
        assertNull(setting(db, "uid"));

        type(login, R.id.password, "rahasia");
        click(login, R.id.login_button);
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(uid, setting(db, "uid"));
        assertEquals("Ani", setting(db, "unama"));
        assertEquals("ani@toko.id", setting(db, "uemail"));
        assertEquals("0812345", setting(db, "unohp"));
        assertEquals(StubServer.expdate(uid), expdate(db));
        // A login leaves ukode unset, unlike a registration.
        assertNull(setting(db, "ukode"));
        // an account without a store goes on to choose one
        assertEquals(PilihTokoActivity.class.getName(), next(open(main)).getComponent().getClassName());
    }

    @Test
    public void activationTakesTheSentCode() throws Exception {
        Activity reg = register(start(), "budi@toko.id");
        next(reg);
        Activity aktivasi = start(); // uid + ukode: MainActivity opens activation
        assertEquals("register", aktivasi.getIntent().getStringExtra("action"));

        // This picks a code that is sure to differ from the one sent: if the sent code is 000000
        // it types 111111, and otherwise it types 000000.
        type(aktivasi, R.id.kode, "000000".equals(StubServer.lastCode("budi@toko.id")) ? "111111" : "000000");
        click(aktivasi, R.id.aktivasi_button);
        waitFor(() -> error(aktivasi, R.id.kode) != null);
        assertEquals("Kode salah", error(aktivasi, R.id.kode).toString());
        // A wrong code leaves ukode at 1.
        assertEquals("1", setting(db, "ukode"));

        // The first code is kept so the poll below can tell when kirimulang has replaced it.
        String kode = StubServer.lastCode("budi@toko.id");
        click(aktivasi, R.id.kirimulang); // a new code replaces the first one
        waitFor(() -> !kode.equals(StubServer.lastCode("budi@toko.id")));
        // The form is awaited until it is visible again before the new code is typed.
        waitFor(() -> visible(aktivasi, R.id.aktivasi_form));
        type(aktivasi, R.id.kode, StubServer.lastCode("budi@toko.id"));
        click(aktivasi, R.id.aktivasi_button);
        Intent main = next(aktivasi);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(setting(db, "ukode"));
        assertEquals(PilihTokoActivity.class.getName(), next(open(main)).getComponent().getClassName());
    }

    @Test
    public void verifyAndNewNumberReturnToSettings() throws Exception {
        String uid = StubServer.addAccount("Ani", "ani@toko.id", "0812345", TestSupport.digest("rahasia"));
        // The account is marked as signed in by saving its uid and current number directly,
        // without going through the login screen.
        db.saveSetting(uid, "uid");
        db.saveSetting("0812345", "unohp");
        // SettingsActivity asks for the code (sendhpverified / checknomor) before opening activation
        TestSupport.post("sendhpverified69", "uid=" + uid + "&nomorbaru=0899999");
        // With the action verify, an accepted code leads back to SettingsActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AktivasiActivity.class).putExtra("action", "verify");
        Activity verify = Robolectric.buildActivity(AktivasiActivity.class, i).setup().get();
        // For verify, the code goes to the current number 0812345; for verifygantinomor it goes to
        // the new number 0899999.
        type(verify, R.id.kode, StubServer.lastCode("0812345"));
        click(verify, R.id.aktivasi_button);
        assertEquals(SettingsActivity.class.getName(), next(verify).getComponent().getClassName());

        TestSupport.post("checknomor69", "uid=" + uid + "&nomorbaru=0899999");
        i = new Intent(RuntimeEnvironment.getApplication(), AktivasiActivity.class).putExtra("action", "verifygantinomor").putExtra("nomorbaru", "0899999");
        Activity ganti = Robolectric.buildActivity(AktivasiActivity.class, i).setup().get();
        type(ganti, R.id.kode, StubServer.lastCode("0899999"));
        click(ganti, R.id.aktivasi_button);
        assertEquals(SettingsActivity.class.getName(), next(ganti).getComponent().getClassName());
        // Accepting the code for the new number saves it as unohp.
        assertEquals("0899999", setting(db, "unohp"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        // The old password lama is the one replaced below.
        StubServer.addAccount("Ani", "ani@toko.id", "", TestSupport.digest("lama"));
        Activity login = start();
        click(login, R.id.lupapassword);
        Activity lupa = open(shadowOf(login).getNextStartedActivity());
        type(lupa, R.id.email, "ani@toko.id");
        click(lupa, R.id.lanjut_button);
        waitFor(() -> visible(lupa, R.id.layout_kode));
        assertTrue(visible(lupa, R.id.layout_kode));

        // The same trick as in activation: whichever of 000000 and 111111 differs from the sent
        // code is typed.
        type(lupa, R.id.kode, "000000".equals(StubServer.lastCode("ani@toko.id")) ? "111111" : "000000");
        click(lupa, R.id.lanjut_button);
        waitFor(() -> error(lupa, R.id.kode) != null);
        // A wrong code keeps the new password fields hidden.
        assertFalse(visible(lupa, R.id.layout_password));

        type(lupa, R.id.kode, StubServer.lastCode("ani@toko.id"));
        click(lupa, R.id.lanjut_button);
        waitFor(() -> visible(lupa, R.id.layout_password));
        type(lupa, R.id.password, "baru1");
        type(lupa, R.id.repassword, "baru1");
        click(lupa, R.id.lanjut_button);
        // The reset ends on a screen where the new password is tried at once.
        Activity login2 = open(next(lupa));

        type(login2, R.id.email, "ani@toko.id");
        type(login2, R.id.password, "baru1");
        click(login2, R.id.login_button);
        assertEquals(MainActivity.class.getName(), next(login2).getComponent().getClassName());
    }
}
