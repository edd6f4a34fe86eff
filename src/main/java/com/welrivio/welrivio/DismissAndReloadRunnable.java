/*
 * Closes the given dialog and then calls loadnames on the given DetailTransaksiActivity, in that
 * order; both objects are fixed at construction.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

class DismissAndReloadRunnable implements Runnable {
    final DetailTransaksiActivity activity;
    final Dialog dialog;

    DismissAndReloadRunnable(DetailTransaksiActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        activity.loadnames();
    }
}
