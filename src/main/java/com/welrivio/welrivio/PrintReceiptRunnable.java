/*
 * Reloads names on a DetailTransaksiActivity, prints transaction idtrx in the 58 or 80 format
 * chosen by the activity's printersize, then dismisses the dialog.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

import java.io.IOException;

class PrintReceiptRunnable implements Runnable {
    final DetailTransaksiActivity activity;
    final int idtrx;
    final Dialog dialog;

    PrintReceiptRunnable(DetailTransaksiActivity activity, int idtrx, Dialog dialog) {
        this.activity = activity;
        this.idtrx = idtrx;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.loadnames();
        try {
            // matches needs the whole string to equal 58 or 80; any other size prints nothing, and
            // the dialog is still dismissed.
            if (activity.printersize.matches("58")) {
                activity.sendData58(idtrx);
            } else if (activity.printersize.matches("80")) {
                activity.sendData80(idtrx);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
