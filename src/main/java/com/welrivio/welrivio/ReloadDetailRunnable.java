/*
 * Dismisses the given dialog and then calls loaddetail on the LaporanActivity with the stored
 * idtrans, in that order, each time it runs.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

class ReloadDetailRunnable implements Runnable {
    final LaporanActivity activity;
    final Dialog dialog;
    final int idtrans;
    ReloadDetailRunnable(LaporanActivity activity, Dialog dialog, int idtrans) {
        this.activity = activity;
        this.dialog = dialog;
        this.idtrans = idtrans;
    }
    @Override public void run() {
        dialog.dismiss();
        activity.loaddetail(idtrans);
    }
}
