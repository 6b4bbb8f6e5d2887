/*
 * Save button handler: gives the adapter the activity's update listener, shows a progress dialog
 * and starts saving the main calendars.
 */
package com.htc.calendar.selectcalendars;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final SelectCalendarActivity activity;

	SaveClickListener(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}
	@Override
	public void onClick(final View v) {
		if(activity.adapter != null) {
			activity.adapter.setCalendarsUpdateListener(activity.calendarUpdateListener);
			activity.adapter.showProgressDialog();
			activity.adapter.saveMainCalendars();
		}
	}
}
