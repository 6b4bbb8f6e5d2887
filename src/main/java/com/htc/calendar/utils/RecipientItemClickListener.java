/*
 * Forwards a tapped suggestion to the helper unless the adapter reports view type -1 for that
 * position, so rows of that type are ignored.
 */
package com.htc.calendar.utils;

import android.view.View;
import android.widget.AdapterView;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {

	final RecipientBlockHelper helper;
	
	RecipientItemClickListener(RecipientBlockHelper blockHelper) {
		helper = blockHelper;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (helper.composeAdapter.getItemViewType(position) != -1)
			helper.onSuggestionPicked(helper.inputTextView, position);
	}
}
