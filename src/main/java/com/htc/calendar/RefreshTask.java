/*
 * Keeps a calendar view's current time and today marker up to date, posting the view's refresh
 * task again on each run.
 */
package com.htc.calendar;

import android.util.Log;

import java.lang.ref.WeakReference;

class RefreshTask implements Runnable {
    private RefreshTask() {}

    /**
     * Weak, so a pending task does not keep a released view alive.
     */
    private WeakReference viewRef;

    public RefreshTask(CalendarView calendarview) {
        viewRef = new WeakReference(calendarview);
    }

    public void run() {
        CalendarView calendarview = (CalendarView)viewRef.get();
        if (calendarview == null)
        {
            Log.w("CalendarView", "mRefCalendarView is null");
        } else
        {
            try
            {
                long l = System.currentTimeMillis();
                calendarview.mCurrentTime.set(l);
                // The refresh task is scheduled for the next 5-minute boundary. For example, with
                // l % 300000 = 120000, the delay is 180000 ms.
                calendarview.postDelayed(calendarview.mRefreshTask, 300000L - l % 300000L);
                // Today's Julian day is worked out in the view's own time zone.
                calendarview.mTodayJulianDay = HtcTimeUtils.getHTCJulianDay(calendarview.mCurrentTime.timezone, l);
                calendarview.invalidate();
            }
            catch (Exception exception)
            {
                // Any exception is logged here instead of being thrown onto the view's thread.
                Log.e("CalendarView", "UpdateCurrentTime failed!", exception);
            }
        }
    }
}
