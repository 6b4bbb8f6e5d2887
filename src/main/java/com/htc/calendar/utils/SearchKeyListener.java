package com.htc.calendar.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
	final RecipientBlockHelper helper;
	
	SearchKeyListener(RecipientBlockHelper paramRecipientBlockHelper) {
		helper = paramRecipientBlockHelper;
	}

	/**
	 * Returning false for every other key leaves normal dialog key handling in place.
	 */
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
		// Consume the search key (keycode 84)
		return (paramInt == 84);
	}
}
