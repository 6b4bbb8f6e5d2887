/*
 * Runnable started on a new thread when a receiver button is clicked. A receiver with a negative
 * contact id is first looked up through the helper, and then its menu is shown.
 */
package com.htc.calendar.utils;

import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

class ReceiverClickTask implements Runnable {
	final RecipientCallbackAdapter outer;
	final ReceiverList receiver;
	final ComposeRecipientArea area;
	
	ReceiverClickTask(RecipientCallbackAdapter callbackAdapter, ReceiverList receiverList, ComposeRecipientArea recipientArea) {
		outer = callbackAdapter;
		receiver = receiverList;
		area = recipientArea;
	}

	public void run() {
		if (receiver.contactId < 0L) {
			outer.helper.lookupReceiver(receiver);
		}
		outer.helper.showReceiverMenu(area, receiver);
	}
}
