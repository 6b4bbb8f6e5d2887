/*
 * Click listener that asks the shared helper to open its contact picker, whatever view was
 * clicked.
 */
package com.htc.calendar.utils;

import android.view.View;

class RecipientClickListener implements View.OnClickListener {
	final RecipientBlockHelper helper;
	
	RecipientClickListener(RecipientBlockHelper blockHelper) {
		helper = blockHelper;
	}

	public void onClick(View view) {
		helper.openContactPicker();
	}
}
