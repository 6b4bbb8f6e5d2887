/*
 * Recreates the given HtcActivity. applyPendingThemeRefresh posts it when the font scale has
 * changed.
 */
package com.htc.calendar.widget.Activity;

class RecreateRunnable implements Runnable {

    final HtcActivity htcActivity;

    RecreateRunnable(HtcActivity htcActivity) {
        this.htcActivity = htcActivity;
    }

    @Override
    public void run() {
        htcActivity.recreate();
    }

}
