/*
 * A Runnable that calls the adapter's notifyDataSetChanged, so the call can be posted to another
 * thread.
 */
package com.htc.calendar.selectcalendars;

class UiThreadRefresher implements Runnable {
	
	final SelectCalendarAdapter adapter;
	
	UiThreadRefresher(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
