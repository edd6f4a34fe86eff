/*
 * Runs findBT then openBT on a DetailTransaksiActivity, logging any IOException from openBT; the
 * caller decides which thread runs it.
 */
package com.welrivio.welrivio;

import java.io.IOException;

class FindAndOpenBtRunnable implements Runnable {
    final DetailTransaksiActivity activity;

    FindAndOpenBtRunnable(DetailTransaksiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findBT();
        try {
            activity.openBT();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
