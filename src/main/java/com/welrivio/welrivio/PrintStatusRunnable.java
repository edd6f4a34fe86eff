/*
 * Checks LaporanActivity's printerconnected flag when run. When it equals 1 the dialog is
 * dismissed and loaddetail is called with idtrans. Any other value keeps the dialog open, showing
 * the error layout and hiding the progress bar.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

class PrintStatusRunnable implements Runnable {
    final LaporanActivity activity;
    final Dialog dialog;
    final int idtrans;
    final LinearLayout errorprint;
    final ProgressBar progressprint;
    PrintStatusRunnable(LaporanActivity activity, Dialog dialog, int idtrans, LinearLayout errorprint, ProgressBar progressprint) {
        this.activity = activity;
        this.dialog = dialog;
        this.idtrans = idtrans;
        this.errorprint = errorprint;
        this.progressprint = progressprint;
    }
    @Override public void run() {
        if(activity.printerconnected==1) {
            dialog.dismiss();
            activity.loaddetail(idtrans);
        }else{
            errorprint.setVisibility(View.VISIBLE);
            progressprint.setVisibility(View.GONE);
        }
    }
}
