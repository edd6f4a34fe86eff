package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.freshDatabase();
    }

    private Intent route() {
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    private long syncPeriod() {
        JobScheduler js = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = js.getAllPendingJobs().get(0);
        return job.getIntervalMillis() / 60000;
    }

    @Test
    public void routesBySettingsAndSchedulesSync() {
        assertEquals(LoginActivity.class.getName(), route().getComponent().getClassName());
        assertEquals(60, syncPeriod());

        db.saveSetting("1000", "uid");
        db.saveSetting("1", "ukode");
        db.saveSetting("15", "Sync");
        Intent aktivasi = route();
        assertEquals(AktivasiActivity.class.getName(), aktivasi.getComponent().getClassName());
        assertEquals("register", aktivasi.getStringExtra("action"));
        assertEquals(15, syncPeriod());

        db.hapusSetting("ukode");
        assertEquals(PilihTokoActivity.class.getName(), route().getComponent().getClassName());

        db.saveSetting("1001", "tokoid");
        assertEquals(HomeActivity.class.getName(), route().getComponent().getClassName());
    }
}
