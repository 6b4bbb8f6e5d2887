/*
 * Receives the result of an asynchronous attendee query and hands the cursor to the adapter for
 * loading, along with the agenda item that was passed through as the cookie.
 */
package com.htc.calendar;

import android.database.Cursor;
import android.util.Log;

import com.htc.calendar.utils.IDataResult;

class CalendarsQueryListener implements IDataResult.IAttendeeListenerWithCookies {
    final AgendaAdapter2 adapter;

    CalendarsQueryListener(AgendaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onQueryFinished(Cursor cursor, Object cookie) {
        // The cookie is cast before the try block, so only exceptions thrown while loading
        // attendees are caught and printed.
        AgendaItem agendaItem = (AgendaItem) cookie;
        try {
            Log.v(AgendaAdapter2.TAG, "onCalendarsQueryFinished.");
            this.adapter.loadAttendees(cursor, agendaItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed query is only logged, and nothing is loaded for the item.
     */
    @Override
    public void onQueryFailed() {
        Log.v(AgendaAdapter2.TAG, "on Calendars Query Failed.");
    }
}
