/*
 * Handles a click on a sub-calendar row by reading the checkBox inside the clicked view and
 * storing its state in the owner's checkedSubItems at the position tagged under
 * R.string.view_position.
 */
package com.htc.calendar.selectcalendars;

import android.view.View;

import com.htc.calendar.R;
import com.htc.calendar.selectcalendars.SelectCalendarAdapter.AccountDetailAdapter;
import com.htc.lib1.cc.widget.HtcCheckBox;

class SubCheckClickListener implements View.OnClickListener {
	final AccountDetailAdapter accountDetailAdapter;
	SubCheckClickListener(final AccountDetailAdapter adapter) {
		accountDetailAdapter = adapter;
	}
	@Override
	public void onClick(final View v) {
		// Views without that tag, or without a checkBox child, are left alone.
		if(v.getTag(R.string.view_position) != null) {
			int position = (Integer)v.getTag(R.string.view_position);
			HtcCheckBox boxItem = (HtcCheckBox) v.findViewById(R.id.checkBox);
			if(boxItem != null){
				boolean isChecked = boxItem.isChecked();
				// Both branches set the box to the state it already has and store that state, so
				// the stored value mirrors the box.
				if(isChecked) {
					boxItem.setChecked(isChecked);
					accountDetailAdapter.owner.checkedSubItems[position] = isChecked;
				} else {
					boxItem.setChecked(isChecked);
					accountDetailAdapter.owner.checkedSubItems[position] = isChecked;
				}
			}
		}
	}
	
	
}
