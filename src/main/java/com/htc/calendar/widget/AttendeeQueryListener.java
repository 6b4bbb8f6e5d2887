/*
 * Receives an attendee query result and passes the cursor and the query cookie to the popup event
 * that owns this listener.
 */
package com.htc.calendar.widget;

import android.database.Cursor;

import com.htc.calendar.utils.IDataResult;

class AttendeeQueryListener implements IDataResult.IAttendeeListenerWithCookies {
    final HtcPopupEvent event;
    AttendeeQueryListener(HtcPopupEvent e) {
        event = e;
    }
    public void onQueryFinished(Cursor cursor, Object obj){
        // The cast comes before the try, so a cookie that is not an AttendeeInfo throws to the
        // caller instead of being logged.
        final AttendeeInfo attendeeInfo = (AttendeeInfo)obj;
        try {
            event.handleAttendeeCursor(cursor, attendeeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    public void onQueryFailed() {
        
    }            
};
