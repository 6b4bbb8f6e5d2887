package com.htc.calendar.selectcalendars;

import android.widget.CompoundButton;

/**
 * The button's tag holds its row position; untagged buttons are ignored. The new state is stored
 * in checkedMainItems and applied to every child of that group.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SelectCalendarAdapter adapter;
	
	CheckedChangeListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}
	@Override
	public void onCheckedChanged(final android.widget.CompoundButton buttonView, final boolean isChecked) {
		if(buttonView.getTag() == null){
			return;
		}
		if(adapter.getCount() > 0) {
			int position = (Integer) buttonView.getTag();
	
			adapter.checkedMainItems[position] = isChecked;
			adapter.setAllChildrenVisible(position, isChecked);
		}
	}
}
