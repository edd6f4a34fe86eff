package com.welrivio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welrivio.welrivio.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "start" command: runs MainActivity under Robolectric against the stand-in and follows the
 * screens it opens until one waits for the user; prints the route and the screen reached.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder route = new StringBuilder(screen.getClass().getSimpleName());
        for (int step = 0; step < 10; step++) {
            Intent next = null;
            // a screen that asks the server first (store list, download) answers within a few seconds
            for (int i = 0; i < 250 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) Thread.sleep(20);
            }
            if (next == null) break;
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
            route.append(" -> ").append(c.getSimpleName());
        }
        System.out.println("[start] " + route);
        System.out.println("[start] screen reached: " + screen.getClass().getName());
    }
}
