/*
 * Runs on the looper of the thread that built it: 1 and 3 start a new main or sub calendar update
 * thread, and 2 and 4 dismiss the progress dialog.
 */
package com.htc.calendar.selectcalendars;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler{
	final SelectCalendarAdapter adapter;
	
	UpdateHandler(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 1) {
			MainCalendarUpdateThread mainCalendarUpdateThread = new MainCalendarUpdateThread(adapter);
			mainCalendarUpdateThread.start();
		} else if (msg.what == 3) {
			SubCalendarUpdateThread subCalendarUpdateThread = new SubCalendarUpdateThread(adapter);
			subCalendarUpdateThread.start();
		} else if (msg.what == 2) {
			// For 2, notifyCalendarPickChanged runs before the dismiss; any other code is ignored.
			adapter.notifyCalendarPickChanged();
			adapter.dismissProgressDialog();
		} else if (msg.what == 4){
			adapter.dismissProgressDialog();
		}
	}
}
