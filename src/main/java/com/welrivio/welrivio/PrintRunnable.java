/*
 * Dispatches one print job to the activity by action code and then dismisses the dialog in every
 * case, including codes outside 1 to 5, which print nothing.
 */
package com.welrivio.welrivio;

import android.app.Dialog;
import android.widget.Toast;

import java.io.IOException;

class PrintRunnable implements Runnable {
    final HomeActivity activity;
    final int action, idtrx;
    final Dialog dialog;

    PrintRunnable(HomeActivity activity, int action, int idtrx, Dialog dialog) {
        this.activity = activity;
        this.action = action;
        this.idtrx = idtrx;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (action == 1) {
            try {
                // Action 1 needs printersize to be exactly "58" or "80", and any other value
                // prints nothing. A failed send shows the printer_tidak_terhubung toast, and the
                // dialog is still dismissed.
                if(activity.printersize.matches("58")) {
                    activity.sendData58(idtrx, 0);
                }else if(activity.printersize.matches("80")) {
                    activity.sendData80(idtrx, 0);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(activity, R.string.printer_tidak_terhubung, Toast.LENGTH_LONG).show();
            }
        }
        if (action == 2) {
            activity.sendDapur58(idtrx);
        }
        if (action == 3) {
            activity.sendMeja58(idtrx);
        }
        if (action == 4) {
            activity.sendMeja58trx(idtrx);
        }
        if (action == 5) {
            activity.sendDapur58trx(idtrx);
        }
        dialog.dismiss();
    }
}
