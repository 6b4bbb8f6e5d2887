/*
 * Passes the attendee query result cursor to the attendees status screen, logging and swallowing
 * any exception it throws.
 */
package com.htc.calendar;

import android.database.Cursor;
import android.util.Log;

import com.htc.calendar.utils.IDataResult.IAttendeeListener;

class AttendeeQueryListener implements IAttendeeListener {
    final AttendeesStatus2 status;

    AttendeeQueryListener(AttendeesStatus2 attendeesStatus)
    {
    	status = attendeesStatus;
    }

    @Override
    public void onQueryFinished(Cursor cursor)
    {
        try{
            Log.v("AttendeesStatus_2", "onQueryFinished.");
            status.updateAttendeeCursor(cursor);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onQueryFailed() {
        // A failed query changes no state, so the status screen keeps the attendee data it already
        // had.
        Log.v("AttendeesStatus_2", "on Calendars Query Failed.");
	}
}
