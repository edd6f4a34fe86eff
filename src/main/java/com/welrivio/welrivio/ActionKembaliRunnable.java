/*
 * Captures a dialog and transaction values so that run() later closes the dialog first and then
 * hands idtrx, inputtunai, kembali and paymenttipe to the activity's actionkembali.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

class ActionKembaliRunnable implements Runnable {
    final HomeActivity activity;
    final int idtrx, inputtunai, kembali;
    final String paymenttipe;
    final Dialog dialog;

    ActionKembaliRunnable(HomeActivity activity, Dialog dialog, int idtrx, int inputtunai, int kembali, String paymenttipe) {
        this.activity = activity;
        this.dialog = dialog;
        this.idtrx = idtrx;
        this.inputtunai = inputtunai;
        this.kembali = kembali;
        this.paymenttipe = paymenttipe;
    }

    @Override
    public void run() {
        dialog.dismiss();
        activity.actionkembali(idtrx, inputtunai, kembali, paymenttipe);
    }
}
