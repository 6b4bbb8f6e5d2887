/*
 * Receives the result of a calendars query and stores the returned string in the static
 * MenuHelper.accountName field, logging it; a failed query is only logged and leaves that field
 * unchanged.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.calendar.utils.IDataResult;

class CalendarsMenuListener implements IDataResult.ICalendarsMenuListener {

    @Override
    public void onCalendarsQueryFinished(String calendarsMenuResult) {
        try {
            MenuHelper.accountName = calendarsMenuResult;
            Log.v("MenuHelper", "CalendarsMenuResult is :" + calendarsMenuResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCalendarsQueryFailed() {
        Log.v("MenuHelper", "on Calendars Query Failed.");
    }
}
