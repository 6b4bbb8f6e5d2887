/*
 * Applies the results of EventData's background queries, matched by token, to that shared
 * EventData and closes each cursor once it is handled. Event rows go to loadFromCursor, or trigger
 * onDataFailed when none came back. Attendee and reminder results fill EventData's lists, call the
 * listener and then notifyIfAllDataReady. The two remaining tokens only set a flag.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

/**
 * Receives EventData's queries by token: 1 event, 2 attendees, 4 reminders, 5 SMS marker, 6
 * exception events.
 */
class EventDataQueryHandler extends AsyncQueryHandler {
    /**
     * Shared with EventData: the handler writes its fields and calls its methods directly on the
     * thread that delivers query results.
     */
    final EventData eventData;

    public EventDataQueryHandler(EventData data, ContentResolver contentresolver) {
        super(contentresolver);
        this.eventData = data;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            switch (token) {
            case 1:
                // An event that is gone, or a failed query, is reported as a failure.
                if (cursor == null || cursor.getCount() == 0) {
                    Log.w("EventData", "event query returned no row");
                    if (eventData.listener != null) {
                        eventData.listener.onDataFailed();
                    }
                } else {
                    eventData.loadFromCursor(cursor, true);
                }
                break;
            case 2:
                loadAttendees(cursor);
                break;
            case 4:
                // Rows come sorted by minutes; column 1 is minutes, 2 the method.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        eventData.addReminder(cursor.getInt(1), cursor.getInt(2));
                    } while (cursor.moveToNext());
                }
                if (eventData.listener != null) {
                    eventData.listener.onReminderReady(eventData);
                    eventData.remindersReady = true;
                }
                eventData.notifyIfAllDataReady();
                break;
            case 5:
                // True when at least one row came back; a null cursor counts as none.
                eventData.hasSMSAlarm = cursor != null && cursor.getCount() > 0;
                break;
            case 6:
                eventData.hasExceptionEvent = cursor != null && cursor.getCount() > 0;
                break;
            default:
                Log.w("EventData", "unknown query token " + token);
                break;
            }
        } finally {
            // Every token, including unknown ones, ends here, so anything that keeps the cursor
            // after this call will find it closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Column 0 is the name, 1 the email. A row without a name is listed by its email.
     */
    private void loadAttendees(Cursor cursor) {
        // Clearing first makes a repeated attendee query replace the earlier lists instead of
        // adding to them.
        eventData.attendeeNames.clear();
        eventData.attendeeEmails.clear();
        StringBuilder buffer = new StringBuilder();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String email = cursor.getString(1);
                eventData.appendAttendeeEntry(buffer, email, name);
                // A row with an empty name and email x@y adds x@y to both lists, so the two lists
                // stay the same length and index-aligned.
                eventData.attendeeNames.add(TextUtils.isEmpty(name) ? email : name);
                eventData.attendeeEmails.add(email);
            } while (cursor.moveToNext());
        }
        eventData.attendeeList = buffer.toString();
        // Set before notifyIfAllDataReady so that check sees the attendees as loaded, even when no
        // rows came back.
        eventData.attendeesReady = true;
        if (eventData.listener != null) {
            eventData.listener.onAttendeesDataReady(eventData, eventData.attendeeNames,
                    eventData.attendeeEmails);
        }
        eventData.notifyIfAllDataReady();
    }
}
