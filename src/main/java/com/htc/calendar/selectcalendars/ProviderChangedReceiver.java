package com.htc.calendar.selectcalendars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A provider change marks the list stale, so the next onResume queries the calendars again.
 * Checkbox changes on the screen now shown are kept until then.
 */
class ProviderChangedReceiver extends BroadcastReceiver {
	final SelectCalendarActivity activity;

	ProviderChangedReceiver(final SelectCalendarActivity selectCalendarActivity) {
		activity = selectCalendarActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (!activity.isFinishing()) {
			activity.needUpdateCalendar = true;
		}
	}
}
