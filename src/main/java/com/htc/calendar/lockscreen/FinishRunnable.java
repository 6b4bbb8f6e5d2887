/*
 * Runnable that finishes the stored lockscreen activity when run, so finishing can be posted for
 * later.
 */
package com.htc.calendar.lockscreen;

class FinishRunnable implements Runnable  {
    final CalendarLockscreenActivity activity;

    FinishRunnable (CalendarLockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
