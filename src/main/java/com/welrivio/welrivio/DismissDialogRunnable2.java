/*
 * Holds a dialog so it can be closed later by whoever runs this Runnable; run() only dismisses it.
 */
package com.welrivio.welrivio;

import android.app.Dialog;

class DismissDialogRunnable2 implements Runnable {
    final HomeActivity activity;
    final Dialog dialog;

    DismissDialogRunnable2(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
