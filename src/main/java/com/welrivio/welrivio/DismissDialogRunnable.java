/*
 * Wraps a dialog so that whatever runs this Runnable can close it later; run() only calls
 * dismiss() on it.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

class DismissDialogRunnable implements Runnable {
    final HomeActivity activity;
    final Dialog dialog;

    DismissDialogRunnable(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
