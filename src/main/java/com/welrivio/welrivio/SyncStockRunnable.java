/*
 * When run, starts a SyncStockThread holding this runnable, so syncstockcloud for the stored item
 * id runs on a new thread.
 */
package com.welrivio.welrivio;

class SyncStockRunnable implements Runnable{
    final HomeActivity activity;
    final int iditem;

    SyncStockRunnable(HomeActivity activity, int iditem) {
        this.activity = activity;
        this.iditem = iditem;
    }

    @Override
    public void run() {
        new SyncStockThread(this).start();
    }
}
