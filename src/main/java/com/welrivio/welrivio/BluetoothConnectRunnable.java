/*
 * When run, starts a new BluetoothConnectThread, so findBT and openBT execute off the calling
 * thread.
 */
package com.welrivio.welrivio;

class BluetoothConnectRunnable implements Runnable {
    final HomeActivity activity;

    BluetoothConnectRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new BluetoothConnectThread(this).start();
    }
}
