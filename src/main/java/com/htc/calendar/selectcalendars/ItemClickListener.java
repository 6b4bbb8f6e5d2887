/*
 * Toggles the check box in a tapped row and stores the new state in the adapter's checkedSubItems
 * array at the row's position, so the stored selection matches what is shown.
 */
package com.htc.calendar.selectcalendars;

import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcCheckBox;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCalendarAdapter adapter;
	
	ItemClickListener(final SelectCalendarAdapter selectCalendarAdapter) {
		adapter = selectCalendarAdapter;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View rowView, final int position, final long id) {
		HtcCheckBox checkBox = (HtcCheckBox) rowView.findViewById(R.id.checkBox);
		// Rows without a check box are ignored.
		if(checkBox != null){
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				adapter.checkedSubItems[position] = false;
			}else{
				checkBox.setChecked(true);
				adapter.checkedSubItems[position] = true;
			}
		}
	}
}
