/*
 * Service that runs two sync routines on a fixed schedule. onCreate reads the "Sync" setting as a
 * number of minutes; the default is "60" and the last row wins. Unless the value is "0", it
 * schedules a Timer task that fires at once and then every period. Each tick posts its work to
 * mHandler, checks for an active cellular or Wi-Fi network, and calls SyncUtil.gosync and then
 * DSyncUtil.gosync. onDestroy cancels the timer.
 */
package com.welrivio.welrivio;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class
TimeService extends Service
{
    private DatabaseHelper db;
    /**
     * Created on the thread that builds the service, so posted sync work runs there rather than on
     * the Timer thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until onCreate schedules a task, and set back to null in onDestroy.
     */
    private Timer mTimer = null;

    @Override
    public void onCreate() {

        db = DatabaseHelper.getInstance(this);
        String CurrentStringProduksync = "60";
        Cursor datasetting = db.getSetting("Sync");
        if(datasetting != null) {
            if(datasetting.moveToFirst()){
                do{
                    CurrentStringProduksync = datasetting.getString(datasetting.getColumnIndex("value"));
                } while(datasetting.moveToNext());
            }
            datasetting.close();
        }

        // A value of exactly "0" disables syncing, and no timer is created.
        if(CurrentStringProduksync.matches("0")) {
        } else {
            // Minutes converted to milliseconds: "60" gives 3,600,000 ms; a non-numeric value
            // makes parseInt throw.
            int periodaksync = Integer.parseInt(CurrentStringProduksync) * 60000;
            if (mTimer != null) {
                mTimer.cancel();
            } else {
                mTimer = new Timer();
            }
            // An initial delay of 0 runs the first sync immediately.
            mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, periodaksync);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops future ticks; a runnable already posted to mHandler can still run.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs when started.
        return null;
    }

    class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {
            // hand the work over to the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    /*
                    If there's any connection, sync the data.
                     */
                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                    // getActiveNetwork exists from API 23, and on older versions a tick does
                    // nothing.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network network = cm.getActiveNetwork();
                        if(network != null) {
                            NetworkCapabilities cap = cm.getNetworkCapabilities(network);
                            // Only cellular or Wi-Fi transports trigger a sync; a network with
                            // neither is skipped.
                            if (cap != null && (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                                SyncUtil sku = new SyncUtil();
                                DSyncUtil dsu = new DSyncUtil();

                                // Both routines run one after the other on the handler's thread,
                                // SyncUtil first.
                                sku.gosync(getApplicationContext());
                                dsu.gosync(getApplicationContext());
                            }
                        }
                    }
                }
            });
        }
    }
}
