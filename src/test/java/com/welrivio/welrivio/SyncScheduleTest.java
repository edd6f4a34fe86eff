/*
 * Tests what starts a sync: the JobScheduler job MainActivity schedules, a connectivity broadcast,
 * and TimeService. Every test begins with a signed-in store whose expiry date is saved. They
 * create an unsent product and wait until it is uploaded and LastSync is saved. The Sync setting
 * decides the job's interval: 0 schedules nothing, a number of minutes sets the interval, and no
 * setting falls back to 60 minutes. Network state is faked through the ConnectivityManager shadow
 * so the receiver can tell a connection from none.
 */
package com.welrivio.welrivio;

import static com.welrivio.welrivio.TestSupport.num;
import static com.welrivio.welrivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welrivio.stub.StubStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** What starts a sync: the job MainActivity schedules, and a connection coming back. */
@RunWith(RobolectricTestRunner.class)
public class SyncScheduleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;
    private String tokoid;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        // Index 1 is the tokoid, which the tests need to read the store's server rows.
        tokoid = SyncSupport.signedInStore(db)[1];
    }

    @Test
    public void syncSettingSetsTheJobIntervalDefaultSixtyAndTheJobUploads() throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Sync at 0 makes MainActivity schedule no job at all.
        db.saveSetting("0", "Sync");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        db.saveSetting("15", "Sync");
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        // The setting is in minutes: 15 x 60 x 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, jobs.get(0).getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());
        assertEquals(JobScheduleService.class.getName(), jobs.get(0).getService().getClassName());
        // without a Sync setting the interval is 60 minutes
        db.hapusSetting("Sync");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(60 * 60 * 1000, scheduler.getAllPendingJobs().get(0).getIntervalMillis());

        int produk = SyncSupport.newProduct(db, tokoid, "Kopi");
        JobScheduleService job = Robolectric.setupService(JobScheduleService.class);
        // onStartJob returns true because the sync goes on in the background; the job is only
        // reported finished once that work completes.
        assertTrue(job.onStartJob(null));
        waitFor(() -> synced(produk));
        // The shadow records the service calling jobFinished, so the job reports its end after the
        // upload.
        waitFor("the job to finish", () -> shadowOf(job).getIsJobFinished());
    }

    @Test
    public void connectionChangeSyncsOnlyOnWifiOrCellular() throws Exception {
        int kopi = SyncSupport.newProduct(db, tokoid, "Kopi");
        ConnectivityManager cm = wifi();
        // The broadcast's receiver reads the active network that wifi() set up and starts a sync.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> synced(kopi));

        // the connection is lost: the receiver runs but nothing is sent
        int teh = SyncSupport.newProduct(db, tokoid, "Teh");
        // With no active network the same broadcast must not send anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Forty rounds of idling and 25 ms sleeps, about a second, give any wrongly started sync
        // time to show up before the checks.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(0, num(db, "SELECT status FROM produk WHERE id = ?", teh));
        // The server holds only the Kopi row from the first broadcast; Teh stays at status 0.
        assertEquals(1, StubStores.rows(tokoid, "produk").size());
    }

    @Test
    public void timeServiceSyncsAtOnceOnWifi() throws Exception {
        int produk = SyncSupport.newProduct(db, tokoid, "Kopi");
        wifi();
        // below API 24 MainActivity starts this service instead of scheduling the job
        Robolectric.setupService(TimeService.class);
        waitFor(() -> synced(produk));
    }

    /** Uploaded, and the download that follows it is done (it saves LastSync at its end). */
    private boolean synced(int produk) {
        return num(db, "SELECT status FROM produk WHERE id = ?", produk) == 1 && TestSupport.setting(db, "LastSync") != null;
    }

    /**
     * Sets both the active NetworkInfo (connected, type Wi-Fi) and the active network's
     * capabilities (Wi-Fi transport), so the connection reads as Wi-Fi whichever of the two the
     * app checks.
     */
    private ConnectivityManager wifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        return cm;
    }
}
