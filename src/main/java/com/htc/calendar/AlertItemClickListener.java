/*
 * Opens the details of the tapped alert, reading event id, begin, end and all-day flag from cursor
 * columns 6, 4, 5 and 3. The stored UTC times are converted to local time, with the all-day flag
 * passed to the conversion, before the detail screen opens; a row without a cursor is ignored.
 */
package com.htc.calendar;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class AlertItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    final AlertActivity activity;

    AlertItemClickListener(final AlertActivity alertActivity){
        activity = alertActivity;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id){
        Cursor cursor = activity.getItemForView(v);
        if(cursor != null){
            long eventID = cursor.getInt(6);
            long begin = cursor.getLong(4);
            long end = cursor.getLong(5);
            boolean isAllDay;
            if(cursor.getInt(3) != 0)
                isAllDay = true;
            else
                isAllDay = false;

            begin = HtcUtils.getLocalTimeFromUTC(isAllDay, begin);
            end = HtcUtils.getLocalTimeFromUTC(isAllDay, end);

            HtcAlertUtils.goToEventDetail(activity, eventID, begin, end);
        }
    }

}
