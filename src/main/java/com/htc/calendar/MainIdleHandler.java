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
        long l1 = System.currentTimeMillis();
        Time mTime = new Time();
        mTime.set(l1);
        mTime.monthDay++;
        mTime.hour = 0;
        mTime.minute = 0;
        mTime.second = 0;
        // normalize rolls an overflowing day into the next month. For example, day 31 of a 31-day
        // month plus one becomes day 1 at 00:00.
        long l2 = mTime.normalize(true);
        activity.uiHandler.postDelayed(activity.pendingTitleTask, l2 - l1);
        
        // Returning false removes this idle handler after its single run.
        return false;
    }
}
