package com.htc.calendar;

import java.lang.ref.WeakReference;

/**
 * Deferred refresh of a calendar view: drops the loaded day and loads its events again. cleanup
 * removes it from the queue.
 */
class PendingUpdateRunnable implements Runnable {
    private WeakReference viewRef = null;

    public PendingUpdateRunnable(CalendarView calendarview) {
        viewRef = new WeakReference(calendarview);
    }

    public void run() {
        CalendarView calendarview = (CalendarView) viewRef.get();
        // A released view has no fragment and cannot load.
        if (calendarview == null || calendarview.mParentFragment == null) {
            return;
        }
        calendarview.clearCachedEvents();
        calendarview.reloadEvents();
        calendarview.invalidate();
    }
}
