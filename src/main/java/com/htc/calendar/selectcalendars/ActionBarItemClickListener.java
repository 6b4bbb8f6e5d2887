package com.htc.calendar.selectcalendars;

import android.view.View;

/**
 * The check item in the action bar saves like the OK button: the screen finishes when saving
 * completes. Does nothing if no adapter was built.
 */
class ActionBarItemClickListener implements View.OnClickListener {
	final SelectCalendarActivity activity;

	ActionBarItemClickListener(final SelectCalendarActivity selectCalendarActivity) {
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
