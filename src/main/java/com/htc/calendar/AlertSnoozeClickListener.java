/*
 * Snoozes all fired alerts: it dismisses them, schedules a new alert for each cursor row at one
 * shared time, removes each event's reminder, cancels the notification, shows a toast if needed
 * and closes the activity.
 */
package com.htc.calendar;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;

class AlertSnoozeClickListener implements View.OnClickListener{
    final AlertActivity activity;

    AlertSnoozeClickListener(final AlertActivity alertActivity){
        activity = alertActivity;
    }

    public void onClick(View v){
        Log.d("AlertActivity", "SnoozeAllAlarms");
        int min = HtcAlertUtils.getSnoozeDelay(activity.appContext);
        // The snooze time is the delay in minutes turned into milliseconds from now; a 5-minute
        // delay gives now plus 300000 ms.
        long segment = (long)min * 60000L + System.currentTimeMillis();
        activity.dismissFiredAlerts();
        // Rewinding to -1 lets the moveToNext loop start at the first row.
        activity.cursor.moveToPosition(-1);
        boolean flag = false;
        long token = 0L;
        for(; activity.cursor.moveToNext();)
        {
            long eventID = activity.cursor.getLong(6);
            long utcBegin = activity.cursor.getLong(4);
            long utcEnd = activity.cursor.getLong(5);
            int isAllDay = activity.cursor.getInt(3);
            long eventEndLocal = HtcUtils.getLocalTimeFromUTC(isAllDay != 0, utcEnd);
            // a toast is only shown if some event is still running when the snooze expires
            if(segment < eventEndLocal)
                flag = true;
            ContentValues cv = HtcAlertUtils.makeScheduledContent(eventID, utcBegin, utcEnd, segment, 0);
            // Only the final insert carries the snooze time as its cookie; earlier inserts pass 0.
            if(activity.cursor.isLast())
                token = segment;
            activity.queryHandler.startInsert(0, token, CalendarContract.CalendarAlerts.CONTENT_URI, cv);
            HtcAlertUtils.broadcastRemoveReminder(activity.appContext, eventID, 1);
            }

        HtcAlertUtils.cancelReminderNotification(activity.appContext);
        if(flag)
            HtcAlertUtils.showSnoozeToast(activity.appContext, min);
        else {
            Log.d("AlertActivity", "no snooze toast exist!");
        }
        activity.finish();
    }

}
