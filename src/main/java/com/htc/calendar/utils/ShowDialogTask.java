/*
 * Runnable that shows a prepared alert dialog builder when it is run, letting a caller defer
 * displaying the dialog.
 */
package com.htc.calendar.utils;

import com.htc.lib1.cc.widget.HtcAlertDialog;

class ShowDialogTask implements Runnable {
	final RecipientBlockHelper helper;
	final HtcAlertDialog.Builder builder;
	
	ShowDialogTask(RecipientBlockHelper blockHelper, HtcAlertDialog.Builder dialogBuilder) {
		helper = blockHelper;
		builder = dialogBuilder;
	}

	public void run() {
		builder.show();
	}
}
