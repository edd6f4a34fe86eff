/*
 * Looks up and then opens LaporanActivity's Bluetooth printer, in that order; an IOException from
 * openBT is printed and otherwise dropped.
 */
package com.welrivio.welrivio;

import java.io.IOException;

class FindAndOpenBtRunnable2 implements Runnable {
    final LaporanActivity activity;
    FindAndOpenBtRunnable2(LaporanActivity activity) { this.activity = activity; }
    @Override public void run() {
        activity.findBT();
        try {
            activity.openBT();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
