/*
 * Calls findBT and then openBT on the activity, on whatever thread runs it; an IOException from
 * openBT is only printed.
 */
package com.welrivio.welrivio;

import java.io.IOException;

class BluetoothConnectRunnable2 implements Runnable {
    final HomeActivity activity;

    BluetoothConnectRunnable2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findBT();
        try {
            activity.openBT();
        }catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
