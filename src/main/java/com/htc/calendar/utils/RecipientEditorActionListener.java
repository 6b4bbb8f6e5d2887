/*
 * Handles the editor action in the recipient input box. Non-empty text is checked against the
 * helper's titleType: as an email list for 0, or as a phone number for 3. Invalid text shows an
 * alert and stays in the box, while accepted text is added as receivers and the box is cleared.
 * Any other titleType skips both checking and adding but still clears the box.
 */
package com.htc.calendar.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;

class RecipientEditorActionListener implements TextView.OnEditorActionListener {

	final RecipientBlockHelper helper;
	
	RecipientEditorActionListener(RecipientBlockHelper blockHelper) {
		helper = blockHelper;
	}

	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		HtcAutoCompleteTextView inputView = (HtcAutoCompleteTextView) textView;
		String str = inputView.getText().toString();
		if (TextUtils.isEmpty(str))
			return false;
		
		if ((helper.inputTextView.hasFocus()) && (TextUtils.isEmpty(str)))
			return false;

		if (helper.titleType == 0) {
			if (!helper.isValidEmailList(str)) {
				// Returning false when no live activity is available leaves the action unhandled
				// instead of showing the alert; a true return marks it as handled.
				if (helper.activityRef == null) {
					return false;
				}
				Activity activity = (Activity) helper.activityRef.get();
				if (activity == null || activity.isFinishing()) {
					return false;
				}
				HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);
				builder.setMessage(helper.context.getResources().getText(R.string.guest_email_invalid_email_address).toString());
				builder.setPositiveButton(R.string.ok, null);
				builder.setCancelable(true);
				builder.show();
				return true;
			}
			helper.addMultiReceiverListByEmail(inputView.getText().toString());
		} else if (helper.titleType == 3) {
			if (!helper.isPhoneNumber(str)) {
				if (helper.activityRef == null)
					return false;
				Activity activity = (Activity) helper.activityRef.get();
				if ((activity == null) || (activity.isFinishing()))
					return false;
				HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);
				builder.setMessage(helper.context.getResources().getText(R.string.guest_phonenum_invalid_phone_number).toString());
				builder.setPositiveButton(R.string.ok, null);
				builder.setCancelable(true);
				builder.show();
				return true;
			}
			// Phone numbers go through the same adding method as email lists.
			helper.addMultiReceiverListByEmail(inputView.getText().toString());
		}
		
		// Clearing is reached only after a successful add or an unchecked titleType; the alert
		// paths return earlier, so the user can correct the text.
		inputView.setPressed(false);
		inputView.setText("");
		return true;
	}
}
