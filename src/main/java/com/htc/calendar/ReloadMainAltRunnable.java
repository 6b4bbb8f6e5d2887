/*
 * Ends pull-down updating on the main activity, then marks it as no longer syncing.
 */
package com.htc.calendar;

class ReloadMainAltRunnable implements Runnable {
	
    final CalendarActivityMain activity;

    ReloadMainAltRunnable(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void run()
    {
        activity.stopPullDownUpdating();
        activity.setSyncingState(false);
    }
}
