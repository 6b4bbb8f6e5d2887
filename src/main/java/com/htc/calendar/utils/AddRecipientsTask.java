/*
 * Runnable that adds a batch of receivers to the helper's recipient area with the flag set to
 * true, then saves those receivers to address history.
 */
package com.htc.calendar.utils;

import java.util.ArrayList;

class AddRecipientsTask implements Runnable {
	final RecipientBlockHelper helper;
	final ArrayList receivers;
	
	AddRecipientsTask(RecipientBlockHelper blockHelper, ArrayList receiverLists) {
		helper = blockHelper;
		receivers = receiverLists;
	}

	public void run() {
		helper.composeRecipientArea.addMultipleRecipientsByReceiverLists(receivers, true);
		helper.saveAddressHistory(receivers);
	}
}
