/*
 * Background thread that saves sub-calendar choices through the adapter while holding the lock on
 * its subCalendarList, ends the update, then posts message 4 to the adapter's handler.
 */
package com.htc.calendar.selectcalendars;

import android.os.Message;
import android.util.Log;

class SubCalendarUpdateThread extends Thread {
	final SelectCalendarAdapter adapter;

	public SubCalendarUpdateThread(final SelectCalendarAdapter selectCalendarAdapter) {
        adapter = selectCalendarAdapter;
    }

    @Override
    public void run(){
		try {
			synchronized(adapter.subCalendarList) {
				adapter.saveSubCalendars();
				adapter.finishCalendarsUpdate();

				final Message newMsg = adapter.handler.obtainMessage(4);
				adapter.handler.sendMessage(newMsg);
			}
		} catch (Exception e) {
			Log.e("SelectCalendarAdapter", "UpdateSubCalendarThread failed", e);
			// The failure path also sends message 4, outside the lock, so the handler hears either
			// way.
			adapter.handler.sendMessage(adapter.handler.obtainMessage(4));
		}
    }
}
