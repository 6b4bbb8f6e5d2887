package com.htc.calendar.selectcalendars;

import android.view.View;

/**
 * Expand button of a row: opens the sub-calendar dialog for the row position stored in the
 * button's tag. Untagged buttons are ignored.
 */
class IconButtonClickListener implements View.OnClickListener {
	final SelectCalendarAdapter adapter;

	IconButtonClickListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}

	@Override
	public void onClick(final View v) {
		if (v.getTag() == null) {
			return;
		}
		adapter.showSubCalendarDialog((Integer) v.getTag());
	}
}
