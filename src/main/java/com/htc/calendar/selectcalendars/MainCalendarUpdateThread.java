/*
 * Background thread that writes the main-calendar selection to the database through the adapter,
 * ends the update, then posts message 4 to the adapter's handler.
 */
package com.htc.calendar.selectcalendars;

import android.os.Message;
import android.util.Log;

class MainCalendarUpdateThread extends Thread {
	final SelectCalendarAdapter adapter;

	public MainCalendarUpdateThread(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}
	@Override
	public void run() {
		try {
			Log.i("SelectCalendarAdapter", "UpdateMainCalendarThread");

			adapter.updateMainCalendarsToDB();
			adapter.finishCalendarsUpdate();

			final Message newMsg = adapter.handler.obtainMessage(4);
			adapter.handler.sendMessage(newMsg);
		} catch (Exception e) {
			Log.e("SelectCalendarAdapter", "UpdateMainCalendarThread failed", e);
			// Message 4 is sent on failure too, so the handler gets the same message whether or
			// not the save succeeded.
			adapter.handler.sendMessage(adapter.handler.obtainMessage(4));
		}
	}
}
