package com.htc.calendar.selectcalendars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the status bar scrolls the calendar list back to its first row.
 */
class GoToTopReceiver extends BroadcastReceiver {
	final SelectCalendarActivity activity;

	GoToTopReceiver(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if ("com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(intent.getAction())
				&& activity.listView != null) {
			activity.listView.setSelection(0);
		}
	}
}
