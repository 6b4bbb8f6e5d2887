/*
 * Handles a dialog's negative button by resetting the shared adapter's sub-calendar array,
 * whatever the dialog instance or button index passed in.
 */
package com.htc.calendar.selectcalendars;

import android.content.DialogInterface;

/**
 * Dismissing drops checkedSubItems, discarding the pending sub-calendar choices.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final SelectCalendarAdapter adapter;
	
	NegativeClickListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		adapter.checkedSubItems = null;
	}	
}
