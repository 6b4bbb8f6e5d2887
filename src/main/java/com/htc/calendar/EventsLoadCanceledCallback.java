/*
 * Cancel callback for a CalendarView's event load. When run, it clears the view's cached events,
 * or only logs if the view has been collected.
 */
package com.htc.calendar;

import android.util.Log;

import java.lang.ref.WeakReference;

class EventsLoadCanceledCallback implements Runnable {
    /**
     * Held weakly, so a callback still waiting on the handler does not keep a dropped view alive.
     */
    private WeakReference viewRef = null;

    public EventsLoadCanceledCallback(CalendarView calendarview) {
        viewRef = new WeakReference(calendarview);
    }

    public void run() {
        if (viewRef != null) {
            CalendarView calendarview = (CalendarView)viewRef.get();
            if (calendarview == null)
            {
                Log.d("CalendarView", "view is null");
            } else
            {
                calendarview.clearCachedEvents();
            }
        }
    }
}
