/*
 * Runs deferred main-screen setup once the UI thread is idle. It then schedules the pending title
 * task for the coming midnight.
 */
package com.htc.calendar;

import android.os.MessageQueue;
import android.text.format.Time;

class MainIdleHandler implements MessageQueue.IdleHandler {
    final CalendarActivityMain activity;

    MainIdleHandler(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public boolean queueIdle()
    {
    	
    	activity.startInvitationQuery();
    	activity.registerSyncReceiver();
    	activity.refreshTodayIcon();
    	activity.updateTodayButtonVisibility();
		activity.updateTitleVisibility();

        // schedule the next update for the coming midnight
        long now = System.currentTimeMillis();
        Time midnight = new Time();
        midnight.set(now);
        // normalize handles a day past the month's end. For example, 23:10 on 31 January gives 1
        // February 00:00, a delay of 50 minutes.
        midnight.monthDay++;
        midnight.hour = 0;
        midnight.minute = 0;
        midnight.second = 0;
        long nextMidnight = midnight.normalize(true);
        activity.uiHandler.postDelayed(activity.pendingTitleTask, nextMidnight - now);
        
        // Returning false removes this idle handler, so the work runs once per registration.
        return false;
    }
}
