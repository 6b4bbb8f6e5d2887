/*
 * Maps calendar instance rows to Event objects in a single pass. Its projection also pulls the
 * sync data columns from the instances query, so generateEventFromCursor calls setSyncData on each
 * row right away and querySyncData is left empty. Column positions match GEPEventQueryHelper for
 * indices 0 to 22, but account_name moves to 27.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;

public class HEPEventQueryHelper extends EventQueryHelper {
    /**
     * generateEventFromCursor reads this array purely by position, so inserting or reordering a
     * column shifts every index after it.
     */
    private static final String[] PROJECTION = new String[] {
        CalendarContract.Instances.TITLE, // 0
        CalendarContract.Instances.EVENT_LOCATION, // 1
        CalendarContract.Instances.ALL_DAY, // 2
        CalendarContract.Instances.CALENDAR_COLOR, // 3
        CalendarContract.Instances.EVENT_TIMEZONE, // 4
        CalendarContract.Instances.EVENT_ID, // 5
        CalendarContract.Instances.BEGIN, // 6
        CalendarContract.Instances.END, // 7
        CalendarContract.Instances._ID, // 8
        CalendarContract.Instances.START_DAY, // 9
        CalendarContract.Instances.END_DAY, // 10
        CalendarContract.Instances.START_MINUTE, // 11
        CalendarContract.Instances.END_MINUTE, // 12
        CalendarContract.Instances.HAS_ALARM, // 13
        CalendarContract.Instances.RRULE, // 14
        CalendarContract.Instances.RDATE, // 15
        CalendarContract.Instances.SELF_ATTENDEE_STATUS, // 16
        CalendarContract.Instances.ORGANIZER, // 17
        CalendarContract.Instances.GUESTS_CAN_MODIFY, // 18
        CalendarContract.Instances.CALENDAR_ID, // 19
        CalendarContract.Instances.CALENDAR_ACCESS_LEVEL, // 20
        CalendarContract.Instances.OWNER_ACCOUNT, // 21
        "account_type", // 22
        CalendarContract.Instances.SYNC_DATA1, // 23
        CalendarContract.Instances.SYNC_DATA2, // 24
        CalendarContract.Instances.SYNC_DATA5, // 25
        CalendarContract.Instances.SYNC_DATA7, // 26
        "account_name"
        // 27
    };

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }
    @Override
    public Event generateEventFromCursor(Context context, Resources res,
                                         final Cursor cursor) {
        Event event = new Event();
        // Uses EVENT_ID, so all instances of one recurring event share this id.
        event.id = cursor.getLong(5);
        event.calendarId = cursor.getLong(19);
        event.title = cursor.getString(0);
        event.location = cursor.getString(1);
        if (event.location != null) {
            event.location = event.location.toString().replaceAll("\r", " ")
                    .replaceAll("\n", " ");
        }
        event.allDay = cursor.getInt(2) != 0;
        event.organizer = cursor.getString(17);
        event.guestsCanModify = cursor.getInt(18) != 0 ? true : false;
        event.ownerAccount = cursor.getString(21);
        event.accessLevel = cursor.getInt(20);

        if (event.title == null || event.title.length() == 0) {
            event.title = res.getString(R.string.no_title_label);
        }
        if (!cursor.isNull(3)) {
            // Forces full alpha, so a stored 0x3366cc becomes 0xff3366cc, and a null color uses
            // the default resource color.
            event.color = cursor.getInt(3) | 0xff000000;
        } else {
            event.color = res.getColor(R.color.event_default_color);
        }
        event.startMillis = cursor.getLong(6);
        event.startTime = cursor.getInt(11);
        event.startDay = cursor.getInt(9);
        event.endMillis = cursor.getLong(7);
        event.endTime = cursor.getInt(12);
        event.endDay = cursor.getInt(10);
        event.syncAccountType = cursor.getString(22);
        // The account name sits at index 27, after the four sync columns.
        event.syncAccount = cursor.getString(27);
        event.originalStartMillis = event.startMillis;
        event.originalEndMillis = event.endMillis;
        // This call must come after organizer, guestsCanModify, accessLevel, ownerAccount and
        // syncAccountType are set, because setSyncData derives the kept fields and the access
        // permission from them. Columns 23 to 26 supply the source id, type, access value and iCal
        // GUID.
        setSyncData(context, event, cursor.getString(23), cursor.getString(24), cursor.getInt(25), cursor.getString(26));

        return event;
    }

    /**
     * Has no body because the sync fields are already set during generateEventFromCursor.
     */
    @Override
    public void querySyncData(Context context,ArrayList events , String ids){

    }

}
