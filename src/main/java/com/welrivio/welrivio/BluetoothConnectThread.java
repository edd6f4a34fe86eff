/*
 * Runs findBT and then openBT on the activity held by the given BluetoothConnectRunnable, on its
 * own thread; an IOException from openBT is printed, not rethrown.
 */
package com.welrivio.welrivio;

import java.io.IOException;

class BluetoothConnectThread extends Thread{

    private final BluetoothConnectRunnable runnable;

    BluetoothConnectThread(BluetoothConnectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.activity.findBT();
        try {
            runnable.activity.openBT();
        }catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
