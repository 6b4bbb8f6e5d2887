package com.htc.calendar.selectcalendars;

/**
 * Lets notifyDataSetChanged run anywhere a Runnable is accepted.
 */
class NotifyDataSetChangedRunnable implements Runnable {
	
	final SelectCalendarAdapter adapter;
	
	NotifyDataSetChangedRunnable(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
