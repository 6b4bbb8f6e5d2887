/*
 * Takes the cursor of a calendars query started elsewhere, installs it as the drop-down's list and
 * then chooses a row. The drop-down's calendarCursor, itemCount, calendarAdapter and
 * calendarsQueryComplete are set here and read by EditEventHeaderBarDropDown. The chosen row goes
 * through CalendarItemClickListener.select, the same path a tapped row takes.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.preference.PreferenceManager;

/**
 * Receives the writable calendars for EditEventHeaderBarDropDown and picks the event's calendar:
 * the loaded event's own, else the default calendar, else the first.
 */
class CalendarQueryHandler extends AsyncQueryHandler {
    final EditEventHeaderBarDropDown dropDown;

    CalendarQueryHandler(EditEventHeaderBarDropDown dropDown, ContentResolver resolver) {
        super(resolver);
        this.dropDown = dropDown;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor leaves the drop-down as it was, with no list and no selection.
        if (cursor == null) {
            return;
        }
        // The editing screen is closing, so the cursor is closed here instead of installed.
        if (dropDown.editEvent.isFinishing()) {
            cursor.close();
            return;
        }
        Cursor old = dropDown.calendarCursor;
        dropDown.calendarCursor = cursor;
        dropDown.itemCount = cursor.getCount();
        dropDown.calendarAdapter = new CalendarListAdapter(dropDown.editEvent, cursor);
        dropDown.popupWindow.setAdapter(dropDown.calendarAdapter);
        dropDown.calendarsQueryComplete = true;
        // The check keeps the cursor just installed from being closed when the same cursor arrives
        // again.
        if (old != null && old != cursor) {
            new CursorCloseThread(old).start();
        }

        // An existing event (originalUri set) looks for its own calendar id, and a new event for
        // the stored default, which is -1 when none is stored.
        long wanted = -1;
        EventData eventData = dropDown.editEvent.eventData;
        if (dropDown.editEvent.originalUri != null && eventData != null) {
            wanted = eventData.getCalendarId();
        } else {
            wanted = PreferenceManager.getDefaultSharedPreferences(dropDown.context)
                    .getLong(Utils.KEY_DEFAULT_CALENDAR_ID, -1);
        }
        // With no matching id the position stays 0, the first calendar; for example, ids 3, 7, 9
        // with wanted 7 give position 1.
        int position = 0;
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getLong(0) == wanted) {
                    position = cursor.getPosition();
                    break;
                }
            } while (cursor.moveToNext());
        }
        // On an empty cursor, select cannot move to row 0, so nothing is selected.
        CalendarItemClickListener.select(dropDown, position);
    }
}
