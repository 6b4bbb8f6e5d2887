/*
 * Success callback for a CalendarView's event load. It hands the loaded list to the view, then
 * re-initializes, recalculates and redraws the view.
 */
package com.htc.calendar;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class EventsLoadedCallback implements Runnable {
    private WeakReference viewRef = null;
    ArrayList events = null;

    public EventsLoadedCallback(CalendarView calendarview, ArrayList arraylist) {
        viewRef = new WeakReference(calendarview);
        events = arraylist;
    }

    public void run() {
        if (viewRef != null) {
            CalendarView calendarview = (CalendarView)viewRef.get();
            if (calendarview == null)
                Log.d("CalendarView", "view is null");
            else
            if (calendarview.mParentFragment == null || !calendarview.mParentFragment.isAdded())
            {
                // If the fragment is missing or detached, the loaded list is dropped and the view
                // keeps its old events.
                Log.d("CalendarView", "mParentFragment is null or mParentFragment is not added");
            } else
            {
                // initAfterReloadEvent and recalc work from mEvents, so this assignment must come
                // first; invalidate then asks for a redraw.
                calendarview.mEvents = events;
                calendarview.initAfterReloadEvent();
                calendarview.recalc();
                calendarview.invalidate();
            }
        }
    }
}
