/*
 * Dialog key listener that reports the search key as handled and returns false for every other
 * key, so those keys get default handling.
 */
package com.htc.calendar.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
	final RecipientBlockHelper helper;
	
	SearchKeyListener(RecipientBlockHelper blockHelper) {
		helper = blockHelper;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consume the search key
		return (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}
