/*
 * Checks that each store setting edited on SettingsActivity is written to DatabaseHelper under its
 * key and shown on its label. Most edits follow one dialog pattern: a button opens a dialog, its
 * editValue view holds the input (a text field or a Switch), and addSetting saves it. enterText
 * and toggle wrap that pattern. setUp signs in with a phone number and builds the one
 * SettingsActivity each test works on. The logo test also passes AddLogoActivity's result back to
 * that screen and reads the image rows it leaves in the database.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.SettingsFlow.next;
import static com.welrivio.welrivio.TestSupport.click;
import static com.welrivio.welrivio.TestSupport.dialog;
import static com.welrivio.welrivio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Store settings: texts, switches, sync interval, printer, paper width and logo. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private DatabaseHelper db;
    /**
     * Built in setUp after signIn, so it opens on the Toko Budi account.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        SettingsFlow.signIn(db, "081200000001");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Reads a label on the settings screen, to compare what is shown with the stored setting.
     */
    private String shown(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Opens the dialog for the button, types the value into editValue and presses addSetting. It
     * checks nothing, so after an invalid value the caller can still inspect the open dialog.
     */
    private void enterText(int button, String value) {
        click(settings, button);
        Dialog d = dialog();
        type(d, R.id.editValue, value);
        click(d, R.id.addSetting);
    }

    @Test
    public void storeTextsAreSavedAsSettingsAndShown() {
        assertEquals("Toko Budi", shown(R.id.textNamaToko));
        // Each row holds the button that opens the dialog, the settings key, the label id and the
        // value to enter. The loop reads them by position with casts.
        Object[][] texts = {
                {R.id.buttonEditNamaToko, "NamaToko", R.id.textNamaToko, "Toko Jaya"},
                {R.id.buttonEditAlamatToko, "Alamat", R.id.textAlamatToko, "Jl. Merdeka 1"},
                {R.id.buttonEditTelpToko, "NoToko", R.id.textTelpToko, "0211234"},
                {R.id.buttonEditDiskonToko, "Diskon", R.id.textDiskonToko, "10"},
                {R.id.buttonEditPajakToko, "Pajak", R.id.textPajakToko, "11"},
                {R.id.buttonEditFooter, "Footer", R.id.textFooter, "Terima kasih"},
                {R.id.buttonEditInstagram, "InstagramNota", R.id.textInstagram, "@tokojaya"},
                {R.id.buttonEditFacebook, "FacebookNota", R.id.textFacebook, "tokojaya"},
                {R.id.buttonEditTwitter, "TwitterNota", R.id.textTwitter, "@jaya"},
                {R.id.buttonEditWebsite, "WebsiteNota", R.id.textWebsite, "jaya.id"},
        };
        for (Object[] t : texts) {
            enterText((Integer) t[0], (String) t[3]);
            assertEquals(t[3], TestSupport.setting(db, (String) t[1]));
            assertEquals(t[3], shown((Integer) t[2]));
            // A valid value closes the dialog before the next row opens one.
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void emptyStoreNameIsRefused() {
        // An empty name is refused inside the dialog with harus_diisi, and the NamaToko saved by
        // signIn stays.
        enterText(R.id.buttonEditNamaToko, "");
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals(settings.getString(R.string.harus_diisi), ((EditText) d.findViewById(R.id.editValue)).getError());
        assertEquals("Toko Budi", TestSupport.setting(db, "NamaToko"));
    }

    /**
     * Same pattern as enterText, but editValue is a Switch whose checked state is set directly.
     */
    private void toggle(int button, boolean on) {
        click(settings, button);
        Dialog d = dialog();
        ((Switch) d.findViewById(R.id.editValue)).setChecked(on);
        click(d, R.id.addSetting);
    }

    @Test
    public void switchesAreSavedOnOffAndLoginShiftNeedsASettingsCashier() {
        Object[][] switches = {
                {R.id.buttonEditLaciUang, "LaciUang", R.id.textLaciUang},
                {R.id.buttonEditOnlineNota, "OnlineNota", R.id.textOnlineNota},
                {R.id.buttonEditMultiDevice, "MultiDevice", R.id.textMultiDevice},
                {R.id.buttonEditStockKosong, "ProsessStockKosong", R.id.textStockKosong},
                {R.id.buttonEditPrintDapur, "PrintDapur", R.id.textPrintDapur},
                {R.id.buttonEditMeja, "MejaPelanggan", R.id.textMeja},
        };
        // OnlineNota is the one shown active before it is ever set.
        assertEquals(settings.getString(R.string.aktif), shown(R.id.textOnlineNota));
        // Every switch is saved as the string on or off and its label shows aktif or tidak_aktif.
        // Ending on off leaves each one off for the rest of the test.
        for (Object[] s : switches) {
            toggle((Integer) s[0], true);
            assertEquals("on", TestSupport.setting(db, (String) s[1]));
            assertEquals(settings.getString(R.string.aktif), shown((Integer) s[2]));
            toggle((Integer) s[0], false);
            assertEquals("off", TestSupport.setting(db, (String) s[1]));
            assertEquals(settings.getString(R.string.tidak_aktif), shown((Integer) s[2]));
        }

        // Shift login: refused without cashiers, and without one that may open the settings.
        toggle(R.id.buttonEditLoginShift, true);
        assertEquals(settings.getString(R.string.belum_ada_akun_kasir_tersimpan_silahkan_tambah_kasir_terlebih_dahulu),
                ShadowToast.getTextOfLatestToast());
        // Ani and Bos differ in one flag only, 0 for Ani and 1 for Bos. The save succeeds only
        // once Bos is added.
        db.addKasir("Ani", "ani", "1", 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, "", 0);
        // After a refusal the dialog stays open, so addSetting is pressed again on the same dialog
        // and no reopening is needed.
        click(dialog(), R.id.addSetting);
        assertEquals(settings.getString(R.string.harus_ada_minimal_satu_kasir_yang_bisa_akses_ke_pengaturan),
                ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.setting(db, "HarusLoginShift"));
        db.addKasir("Bos", "bos", "1", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", 0);
        click(dialog(), R.id.addSetting);
        assertEquals("on", TestSupport.setting(db, "HarusLoginShift"));
        assertEquals(settings.getString(R.string.aktif), shown(R.id.textLoginShift));
    }

    @Test
    public void syncIntervalPrinterAndPaperWidth() {
        // Sync starts at 60 minutes with checkBoxD ticked. Ticking checkBoxB unticks D, so the
        // boxes act as a single choice, and B saves Sync as 15.
        assertEquals(settings.getString(R.string._60_menit), shown(R.id.textSync));
        click(settings, R.id.buttonEditSync);
        Dialog d = dialog();
        assertTrue(((CheckBox) d.findViewById(R.id.checkBoxD)).isChecked());
        ((CheckBox) d.findViewById(R.id.checkBoxB)).setChecked(true);
        assertFalse(((CheckBox) d.findViewById(R.id.checkBoxD)).isChecked());
        click(d, R.id.addSetting);
        assertEquals("15", TestSupport.setting(db, "Sync"));
        assertEquals("15" + settings.getString(R.string.menit), shown(R.id.textSync));

        // The printer list holds the paired devices.
        TestSupport.printer("RPP02N", true);
        click(settings, R.id.buttonEditPrinter);
        ListView list = (ListView) dialog().findViewById(R.id.listprinter);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("RPP02N", TestSupport.setting(db, "namaprinter"));
        assertEquals("RPP02N", shown(R.id.textNamaPrinter));
        click(settings, R.id.buttonEditPrinter);
        click(dialog(), R.id.kosongkanprinter);
        assertNull(TestSupport.setting(db, "namaprinter"));
        assertEquals("", shown(R.id.textNamaPrinter));

        // Paper width starts at 58mm. Row 1 of the size list stores PrinterSize 80, and the label
        // appends mm.
        assertEquals("58mm", shown(R.id.textUkuranCetakPrinter));
        click(settings, R.id.buttonEditUkuranPrinter);
        ((ListView) dialog().findViewById(R.id.listprinter)).performItemClick(null, 1, 1);
        assertEquals("80", TestSupport.setting(db, "PrinterSize"));
        assertEquals("80mm", shown(R.id.textUkuranCetakPrinter));
    }

    @Test
    public void logoIsPickedStoredForUploadAndRemoved() throws Exception {
        // The logo screen is started for a result with request code 2, and the same intent is
        // later handed back to the settings screen as the result.
        click(settings, R.id.buttonEditLogo);
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AddLogoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2, open.requestCode);

        AddLogoActivity logo = Robolectric.buildActivity(AddLogoActivity.class, open.intent).setup().get();
        // Saving before a picture is picked does nothing.
        click(logo, R.id.buttonSave);
        // buttonSave with no picture picked leaves the screen open and sets no result.
        assertFalse(logo.isFinishing());

        click(logo, R.id.buttonChoose);
        Intent pick = next(logo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // pickPicture answers the ACTION_PICK request so that buttonSave has an image. The screen
        // then finishes with RESULT_OK.
        TestSupport.pickPicture(logo, pick);
        click(logo, R.id.buttonSave);
        assertTrue(logo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logo).getResultCode());

        // The unsynced row "logo" is the one SyncUtil uploads to logo69.
        Cursor c = db.getUnsyncedImage("logo");
        // The saved logo is an unsynced row with trash 0 that holds image bytes.
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(c.getColumnIndex("trash")));
        assertTrue(c.getBlob(c.getColumnIndex("image")).length > 0);
        c.close();

        // RESULT_OK reopens the settings.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, null);
        // Passing RESULT_OK back makes the settings screen start itself again.
        assertEquals(SettingsActivity.class.getName(), next(settings).getComponent().getClassName());

        // A second AddLogoActivity, built without an intent, removes the logo. getImage then finds
        // no row, while an unsynced row marked trash 1 remains.
        AddLogoActivity again = Robolectric.buildActivity(AddLogoActivity.class).setup().get();
        click(again, R.id.buttonHapus);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        Cursor gone = db.getImage("logo");
        assertFalse(gone.moveToFirst());
        gone.close();
        Cursor trashed = db.getUnsyncedImage("logo");
        assertTrue(trashed.moveToFirst());
        assertEquals(1, trashed.getInt(trashed.getColumnIndex("trash")));
        trashed.close();
    }
}
