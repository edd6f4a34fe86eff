/*
 * On each broadcast it receives, this receiver checks whether the active network uses a cellular
 * or Wi-Fi transport. If it does, it runs gosync with the received context on a new SyncUtil and
 * then on a new DSyncUtil. Below API 23 nothing happens, because getActiveNetwork is only called
 * behind that check.
 */
package com.welrivio.welrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

public class NetworkStateChecker extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            Network nw = connectivityManager.getActiveNetwork();

            if (nw != null) {
                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                // Other transports, such as Ethernet alone, start no sync; the null checks cover
                // no default network and capabilities that could not be read.
                if (actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                    SyncUtil syncUtil = new SyncUtil();
                    DSyncUtil dSyncUtil = new DSyncUtil();
                    // SyncUtil runs before DSyncUtil, and both are fresh instances on every
                    // qualifying broadcast.
                    syncUtil.gosync(context);
                    dSyncUtil.gosync(context);
                }
            }
        }
    }
}
