/*
 * Positive dialog button: shows the adapter's progress dialog, then calls sendUpdateMessage;
 * neither the dialog nor which button was pressed is read.
 */
package com.htc.calendar.selectcalendars;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final SelectCalendarAdapter adapter;
	PositiveClickListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		adapter.showProgressDialog();
		adapter.sendUpdateMessage();
	}
}
