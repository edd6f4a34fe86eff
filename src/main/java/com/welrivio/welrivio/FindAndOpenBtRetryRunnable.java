/*
 * Calls findBT and then openBT on the LaporanActivity; an IOException from openBT is printed and
 * swallowed, so the runnable still returns normally.
 */
package com.welrivio.welrivio;

import java.io.IOException;

class FindAndOpenBtRetryRunnable implements Runnable {
    final LaporanActivity activity;
    FindAndOpenBtRetryRunnable(LaporanActivity activity) { this.activity = activity; }
    @Override public void run() {
        activity.findBT();
        try {
            activity.openBT();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
