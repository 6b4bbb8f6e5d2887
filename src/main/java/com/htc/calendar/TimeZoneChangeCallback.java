package com.htc.calendar;

import java.lang.ref.WeakReference;
import java.util.TimeZone;

/**
 * Called back by Utils.getTimeZone when the calendar time zone changes. Moves the view's times to
 * the new zone and loads its events again.
 */
class TimeZoneChangeCallback implements Runnable {
    private WeakReference viewRef = null;

    public TimeZoneChangeCallback(CalendarView calendarview) {
        viewRef = new WeakReference(calendarview);
    }

    public void run() {
        CalendarView view = (CalendarView) viewRef.get();
        if (view == null || view.mParentFragment == null) {
            return;
        }
        String timezone = Utils.getTimeZone(view.mContext, this);
        view.mTimeZone = TimeZone.getTimeZone(timezone);
        view.mBaseDate.timezone = timezone;
        view.mBaseDate.normalize(true);
        view.mCurrentTime.switchTimezone(timezone);
        view.mTodayJulianDay = HtcTimeUtils.getHTCJulianDay(timezone, System.currentTimeMillis());
        view.recalc();
        view.clearCachedEvents();
        view.reloadEvents();
        view.invalidate();
    }
}
