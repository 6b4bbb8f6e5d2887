/*
 * Receives the outcome of the calendar-visibility query started by SelectCalendarActivity. On
 * success it fills and shows the calendar list; on failure it hides the footer buttons.
 */
package com.htc.calendar.selectcalendars;

import android.database.Cursor;
import android.util.Log;

import com.htc.calendar.utils.IDataResult.ICalendarsVisibleListener;

class CalendarsVisibleListener implements ICalendarsVisibleListener {
	
	final SelectCalendarActivity activity;
	
	CalendarsVisibleListener(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}
	@Override
	public void onCalendarsQueryFinished(final Cursor queryCursor) {
		try {
			Log.v("SelectCalendarActivity", "onCalendarsQueryFinished.");
			// Order matters: handleQueryResults fills the activity's calendar list, and
			// setupAdapter then wraps that list.
			activity.handleQueryResults(queryCursor);
			activity.setupAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCalendarsQueryFailed() {
		Log.v("SelectCalendarActivity", "on Calendars Query Failed.");
		activity.hideFooterButtons();
	}
}
