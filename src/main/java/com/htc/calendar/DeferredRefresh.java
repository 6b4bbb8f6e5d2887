/*
 * Runnable that, when run, makes the receiver's activity query its alerts again.
 */
package com.htc.calendar;

class DeferredRefresh implements Runnable {
    final AlertTimeChangeReceiver receiver;

    DeferredRefresh(AlertTimeChangeReceiver alerttimechangereceiver) {
        this.receiver = alerttimechangereceiver;
    }

    @Override
    public void run() {
        this.receiver.activity.queryAlerts();
    }
}
