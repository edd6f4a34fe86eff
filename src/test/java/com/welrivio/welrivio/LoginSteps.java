package com.welrivio.welrivio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Steps shared by the start and sign-in tests: follow the app from screen to screen. */
final class LoginSteps {

    private LoginSteps() {
    }

    /** Idles the main looper until the condition holds (AsyncTask / Volley answers), at most 20 s. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, waiting for it. */
    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), found[0]);
        return found[0];
    }

    /** Builds the screen the intent names, as the app would open it. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the app at MainActivity and opens the screen it routes to. */
    static Activity start() throws ClassNotFoundException {
        return open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /** The password digest the app sends (as RegisterActivity computes it), for seeding accounts. */
    static String digest(String password) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(EncUtil.key.getBytes(), "HmacSHA256"));
        byte[] raw = mac.doFinal(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP).getBytes());
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }
}
