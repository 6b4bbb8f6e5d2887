/*
 * Stops the main activity's pull-down updating and sets its syncing state to false.
 */
package com.htc.calendar;

class ReloadMainRunnable implements Runnable {
	
    final CalendarActivityMain activity;

    ReloadMainRunnable(CalendarActivityMain calendarActivityMain)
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
