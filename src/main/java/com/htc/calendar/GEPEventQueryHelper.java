/*
 * Reads calendar instances in two passes. generateEventFromCursor maps a row of the PROJECTION
 * query to an Event by fixed column index, filling display, timing, account and permission inputs
 * but no sync fields. querySyncData then takes the already built events and a comma-separated id
 * list, queries the Events table for the matching sync columns, and passes each row to setSyncData
 * for every event whose id matches.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class GEPEventQueryHelper extends EventQueryHelper {
    private static String TAG = "GEPEventQueryHelper";

    private static final String[] PROJECTION = new String[] { Instances.TITLE, // 0
            Instances.EVENT_LOCATION, // 1
            Instances.ALL_DAY, // 2
            Instances.CALENDAR_COLOR, // 3
            Instances.EVENT_TIMEZONE, // 4
            Instances.EVENT_ID, // 5
            Instances.BEGIN, // 6
            Instances.END, // 7
            Instances._ID, // 8
            Instances.START_DAY, // 9
            Instances.END_DAY, // 10
            Instances.START_MINUTE, // 11
            Instances.END_MINUTE, // 12
            Instances.HAS_ALARM, // 13
            Instances.RRULE, // 14
            Instances.RDATE, // 15
            Instances.SELF_ATTENDEE_STATUS, // 16
            Instances.ORGANIZER, // 17
            Instances.GUESTS_CAN_MODIFY, // 18
            Instances.CALENDAR_ID, // 19
            Instances.CALENDAR_ACCESS_LEVEL, // 20
            Instances.OWNER_ACCOUNT, // 21
            "account_type", // 22
            "account_name"
            // 23
    };

    /**
     * querySyncData reads these columns by index: SYNC_DATA1 becomes the source id, SYNC_DATA2 the
     * type, SYNC_DATA5 the access value and SYNC_DATA7 the iCal GUID.
     */
    private static final String[] SYNC_DATA_PROJECTION = new String[] { Events._ID, // 0
            Events.SYNC_DATA1, // 1
            Events.SYNC_DATA2, // 2
            Events.SYNC_DATA5, // 3
            Events.SYNC_DATA7
    };

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Event generateEventFromCursor(Context context, Resources res, final Cursor cursor) {
        Event event = new Event();
        // The id comes from EVENT_ID at index 5, not from the instance _ID at index 8, so every
        // instance of a recurring event shares it.
        event.id = cursor.getLong(5);
        event.calendarId = cursor.getLong(19);
        event.title = cursor.getString(0);
        event.location = cursor.getString(1);
        if (event.location != null) {
            // Each carriage return and each line feed becomes its own space, so a CRLF pair
            // between two words leaves two spaces.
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
            // OR-ing with 0xff000000 forces a fully opaque alpha, so a stored 0x3366cc becomes
            // 0xff3366cc, and a null color falls back to the default resource color.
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
        event.syncAccount = cursor.getString(23);
        event.originalStartMillis = event.startMillis;
        event.originalEndMillis = event.endMillis;
        return event;
    }

    @Override
    public void querySyncData(Context context,ArrayList events , String ids){
        if(context == null){
            Log.d(TAG,"context is null");
            return;
        }

        if(TextUtils.isEmpty(ids) || events == null){
            Log.d(TAG,"id list is null or events is null");
            return;
        }

        // ids must be a comma-separated list such as 12,15, because it is inserted as the body of
        // the IN clause.
        String selection = "_id in ("+ids+")";

        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, SYNC_DATA_PROJECTION, selection, null, null);
        try{
            if(cursor.moveToFirst()){
                do{
                    long _id = cursor.getLong(0);
                    String fbSourceId = cursor.getString(1);
                    String fbType = cursor.getString(2);
                    int access = cursor.getInt(3);
                    String ical_guid = cursor.getString(4);
                    // The loop does not stop at the first match, because several events in the
                    // list can carry the same id, such as instances of one recurring event.
                    for(Iterator<Event> itr = events.iterator(); itr.hasNext();){
                        Event event = itr.next();
                        if(event.id != _id)
                            continue;

                        setSyncData(context, event, fbSourceId, fbType, access, ical_guid);
                    }
                }while(cursor.moveToNext());
            }
        }catch( Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null)
            cursor.close();
        }
    }

}
