/*
 * Prints the receipt of transaction idtrx through the activity's 58 mm or 80 mm sender, chosen by
 * printersize, then dismisses the dialog, also after an IOException.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

import java.io.IOException;

class PrintReceiptRunnable2 implements Runnable {
    final LaporanActivity activity;
    final int idtrx;
    final Dialog dialog;
    PrintReceiptRunnable2(LaporanActivity activity, int idtrx, Dialog dialog) {
        this.activity = activity;
        this.idtrx = idtrx;
        this.dialog = dialog;
    }
    @Override public void run() {
        try {
            // matches needs the whole string to be "58" or "80"; any other size prints nothing,
            // but the dialog is still dismissed.
            if(activity.printersize.matches("58")) {
                activity.sendData58(idtrx);
            }else if(activity.printersize.matches("80")){
                activity.sendData80(idtrx);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
