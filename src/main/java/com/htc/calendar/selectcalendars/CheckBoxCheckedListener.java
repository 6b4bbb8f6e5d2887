/*
 * Copies a tagged row checkbox's new state into the adapter's checkedMainItems at the tag's
 * position, then passes that state to setAllChildrenVisible for the same row.
 */
package com.htc.calendar.selectcalendars;

import android.widget.CompoundButton;

class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SelectCalendarAdapter adapter;
	
	CheckBoxCheckedListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}
	@Override
	public void onCheckedChanged(final android.widget.CompoundButton buttonView, final boolean isChecked) {
		if(buttonView.getTag() == null){
			return;
		}
		// Only runs while the adapter has rows, and the tag is read as an Integer position.
		if(adapter.getCount() > 0) {
			int position = (Integer) buttonView.getTag();
	
			adapter.checkedMainItems[position] = isChecked;
			adapter.setAllChildrenVisible(position, isChecked);
		}
	}
}
