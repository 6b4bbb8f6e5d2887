/*
 * Click handler for the footer's cancel button. It only closes the activity and starts no update.
 */
package com.htc.calendar.selectcalendars;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SelectCalendarActivity activity;
	
	FinishClickListener(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
