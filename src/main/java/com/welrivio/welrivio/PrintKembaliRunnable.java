/*
 * Proceeds to the activity's actionkembali with the stored transaction values only if the printer
 * flag shows a connection at the moment this runs. Otherwise it swaps the progress bar for the
 * error layout and leaves the dialog open.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

class PrintKembaliRunnable implements Runnable {
    final HomeActivity activity;
    final int idtrx, inputtunai, kembali;
    final String paymenttipe;
    final LinearLayout layouterrorprint;
    final ProgressBar layoutprogressprint;
    final Dialog dialog;

    PrintKembaliRunnable(HomeActivity activity, Dialog dialog, int idtrx, int inputtunai, int kembali, String paymenttipe, LinearLayout layouterrorprint, ProgressBar layoutprogressprint) {
        this.activity = activity;
        this.dialog = dialog;
        this.idtrx = idtrx;
        this.inputtunai = inputtunai;
        this.kembali = kembali;
        this.paymenttipe = paymenttipe;
        this.layouterrorprint = layouterrorprint;
        this.layoutprogressprint = layoutprogressprint;
    }

    @Override
    public void run() {
        // printerconnected is read at run time, so a connection made after this object was built
        // still counts; any value other than 1 takes the error path.
        if (activity.printerconnected == 1) {
            dialog.dismiss();
            activity.actionkembali(idtrx, inputtunai, kembali, paymenttipe);
        } else {
            layouterrorprint.setVisibility(View.VISIBLE);
            layoutprogressprint.setVisibility(View.GONE);
        }
    }
}
