/*
 * Runnable that wraps one receiver in a new single-element list and passes that list to the
 * recipient area's contact data update, which takes a list.
 */
package com.htc.calendar.utils;

import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

import java.util.ArrayList;

class UpdateContactInfoTask implements Runnable {
	final RecipientBlockHelper helper;
	final ReceiverList receiver;
	
	UpdateContactInfoTask(RecipientBlockHelper blockHelper, ReceiverList receiverList) {
		helper = blockHelper;
		receiver = receiverList;
	}

    public void run() {
        ArrayList<ReceiverList> receivers = new ArrayList<ReceiverList>();
        receivers.add(receiver);
        helper.composeRecipientArea.updateContactDataInfo(receivers);
    }
}
