/*
 * Calls the activity's syncstockcloud with the item id read from the SyncStockRunnable it holds.
 */
package com.welrivio.welrivio;

class SyncStockThread extends Thread{
    private final SyncStockRunnable runnable;

    SyncStockThread(SyncStockRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.activity.syncstockcloud(runnable.iditem);
    }
}
