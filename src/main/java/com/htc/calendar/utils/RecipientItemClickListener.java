package com.htc.calendar.utils;

import android.view.View;
import android.widget.AdapterView;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {

	final RecipientBlockHelper helper;
	
	RecipientItemClickListener(RecipientBlockHelper paramRecipientBlockHelper) {
		helper = paramRecipientBlockHelper;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Rows of view type -1 are ignored; any other row is passed to onSuggestionPicked by
		// position.
		if (helper.composeAdapter.getItemViewType(paramInt) != -1)
			helper.onSuggestionPicked(helper.inputTextView, paramInt);
	}
}
