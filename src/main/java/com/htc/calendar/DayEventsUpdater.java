/*
 * Installs a new list of events on a MonthView: it resets the 42 grid cells to consecutive Julian
 * days from the grid's first shown day, adds each event to every cell its start-to-end day range
 * covers, clipped to the grid, and redraws. It does nothing if the view has been collected or its
 * month fragment is missing or not added.
 */
package com.htc.calendar;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// A class to notify MonthView to update itself.
class DayEventsUpdater implements Runnable {
    private WeakReference viewRef = null;
    ArrayList events = null;

    public DayEventsUpdater(MonthView cursor, ArrayList dayEvents) {
        viewRef = new WeakReference<MonthView>(cursor);
        events = dayEvents;
    }

    @Override
    public void run() {

        if (viewRef == null) {
            return;
        }

        MonthView view = (MonthView) viewRef.get();
        if (view == null) {
            Log.d("MonthView", "view is null");
            return;
        }

        if (view.monthFragment == null || !view.monthFragment.isAdded()) {
            Log.d("MonthView", "mParentFragment is null or mParentFragment is not added");
            return;
        }
        // The view keeps the raw list as well as the per-cell buckets filled below.
        view.dayEvents = events;
        int numDays = view.cursor.getColumnOf(1);
        // Subtracting the column that holds day 1 gives the Julian day of cell 0; e.g. 2460000
        // with day 1 in column 3 gives 2459997.
        int firstJulianDay = view.firstJulianDay - numDays;

        Log.d("MonthView", "mFirstJulianDay:" + view.firstJulianDay + "  columnDay1:" + numDays);

        // the month grid has 42 cells
        int len = 42;
        for (int day = 0; day < len; day++) {
            view.cellEvents[day].init(firstJulianDay + day);
        }

        len = events.size();
        for (int ii = 0; ii < len; ii++) {
            Event event = (Event) events.get(ii);
            int startCell = event.startDay - firstJulianDay;
            // endCell is exclusive, so a one-day event with startDay equal to endDay fills exactly
            // one cell.
            int endCell = event.endDay - firstJulianDay + 1;

            if (startCell < 42 || endCell >= 0) {
                // Both bounds are clamped to 0..42 so events crossing either edge fill only
                // visible cells; an event wholly outside ends with startCell >= endCell and adds
                // nothing.
                if (startCell < 0) {
                    startCell = 0;
                }
                if (startCell > 42) {
                    startCell = 42;
                }
                if (endCell < 0) {
                    endCell = 0;
                }
                if (endCell > 42) {
                    endCell = 42;
                }

                for (int day = startCell; day < endCell; day++) {
                    view.cellEvents[day].add(event);
                }
            }
        }

        view.invalidate();
    }
}
