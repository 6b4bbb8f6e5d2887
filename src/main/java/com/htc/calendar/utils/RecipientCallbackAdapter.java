/*
 * Receives recipient-area callbacks, keeping the helper's frequency counts in step with adds and
 * removals and refreshing the activity's save button after each one. Counts change only when the
 * helper's titleType is 0 and the callback flag is true. Each added receiver's address, name and
 * photo id raises its count, and a removal lowers the count by address alone. Button clicks are
 * handed to a new thread.
 */
package com.htc.calendar.utils;

import com.htc.calendar.EditEvent;
import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

import java.util.ArrayList;
import java.util.Iterator;

class RecipientCallbackAdapter implements ComposeRecipientArea.ComposeRecipientCallBack {
	final RecipientBlockHelper helper;
	
	RecipientCallbackAdapter(RecipientBlockHelper blockHelper) {
		helper = blockHelper;
	}

	public void onReceiverButtonClick(ComposeRecipientArea cra, ReceiverList receiver) {
		new Thread(new ReceiverClickTask(this, receiver, cra)).start();
	}

	public void afterAddSingleReceiver(ComposeRecipientArea cra, ReceiverList receiver, boolean flag) {
		// Frequencies change only for titleType 0 with the flag set; the save button is
		// refreshed after every add regardless.
		if (helper.titleType == 0 && flag && receiver != null) {
			helper.frequentContactHelper.plusFrequency(receiver.addr, receiver.name, receiver.mPhotoId);
		}
		refreshSaveButton(cra);
	}

	public void afterAddMultipleReceivers(ComposeRecipientArea cra, ArrayList receivers, boolean flag) {
		if ((helper.titleType == 0) && flag && receivers != null) {
			Iterator<ReceiverList> it = receivers.iterator();
			while (it.hasNext()) {
				ReceiverList receiver = it.next();
				helper.frequentContactHelper.plusFrequency(receiver.addr, receiver.name, receiver.mPhotoId);
			}
		}
		refreshSaveButton(cra);
	}

	public void afterRemoveSingleReceiver(ComposeRecipientArea cra, ReceiverList receiver, boolean flag) {
		if (helper.titleType == 0 && flag) {
			helper.frequentContactHelper.minusFrequency(receiver.addr);
		}
		refreshSaveButton(cra);
	}

	/**
	 * Enables save only while the area holds at least one receiver, so a null or empty list
	 * disables it. Nothing changes if the activity reference is cleared, the activity is
	 * finishing, or the area is null.
	 */
	private void refreshSaveButton(ComposeRecipientArea cra) {
		EditEvent editEvent = (EditEvent) helper.activityRef.get();
		if ((editEvent == null) || (editEvent.isFinishing()) || (cra == null)) {
			return;
		}
		ArrayList<ReceiverList> receivers = cra.getReceivers();
		if ((receivers == null) || (receivers.size() < 1)) {
			editEvent.updateSaveButton(false);
			return;
		}
		editEvent.updateSaveButton(true);
	}
}
