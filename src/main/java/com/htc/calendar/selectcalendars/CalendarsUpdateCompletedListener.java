/*
 * Listener handed to the adapter when saving starts; when the adapter reports that calendar
 * updates are complete, it closes the select-calendars screen.
 */
package com.htc.calendar.selectcalendars;

import com.htc.calendar.utils.IDataResult.ICalendarUpdateListener;

class CalendarsUpdateCompletedListener implements ICalendarUpdateListener {
	final SelectCalendarActivity activity;

	CalendarsUpdateCompletedListener(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}

	@Override
	public void onCalendarsUpdateCompleted() {
		activity.finish();
	}
}
