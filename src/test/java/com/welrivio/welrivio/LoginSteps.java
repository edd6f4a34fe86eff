package com.welrivio.welrivio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;

/** Steps shared by the start and sign-in tests: follow the app from screen to screen. */
final class LoginSteps {

    private LoginSteps() {
    }

    /** The next screen the activity starts, waiting for it. */
    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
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

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
