package com.htc.calendar.utils;

import com.htc.calendar.EditEvent;
import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bridges recipient-area callbacks to the helper, keeping frequent-contact counts and the
 * activity's save button in step with the receiver list.
 */
class RecipientCallbackAdapter implements ComposeRecipientArea.ComposeRecipientCallBack {
	final RecipientBlockHelper helper;
	
	RecipientCallbackAdapter(RecipientBlockHelper paramRecipientBlockHelper) {
		helper = paramRecipientBlockHelper;
	}

	public void onReceiverButtonClick(ComposeRecipientArea cra, ReceiverList localReceiverList) {
		new Thread(new ReceiverClickTask(this, localReceiverList, cra)).start();
	}

	public void afterAddSingleReceiver(ComposeRecipientArea cra, ReceiverList localReceiverList, boolean paramBoolean) {
		// Frequencies change only for titleType 0 with the flag set; the save button is
		// refreshed after every add regardless.
		if (helper.titleType == 0 && paramBoolean && localReceiverList != null) {
			helper.frequentContactHelper.plusFrequency(localReceiverList.addr, localReceiverList.name, localReceiverList.mPhotoId);
		}
		refreshSaveButton(cra);
	}

	public void afterAddMultipleReceivers(ComposeRecipientArea cra, ArrayList paramArrayList, boolean paramBoolean) {
		if ((helper.titleType == 0) && paramBoolean && paramArrayList != null) {
			Iterator<ReceiverList> localIterator = paramArrayList.iterator();
			while (localIterator.hasNext()) {
				ReceiverList localReceiverList = localIterator.next();
				helper.frequentContactHelper.plusFrequency(localReceiverList.addr, localReceiverList.name, localReceiverList.mPhotoId);
			}
		}
		refreshSaveButton(cra);
	}

	public void afterRemoveSingleReceiver(ComposeRecipientArea cra, ReceiverList localReceiverList, boolean paramBoolean) {
		if (helper.titleType == 0 && paramBoolean) {
			helper.frequentContactHelper.minusFrequency(localReceiverList.addr);
		}
		refreshSaveButton(cra);
	}

	/**
	 * Save is enabled only while the area holds at least one receiver; nothing happens once the
	 * activity is gone or finishing.
	 */
	private void refreshSaveButton(ComposeRecipientArea cra) {
		EditEvent localEditEvent = (EditEvent) helper.activityRef.get();
		if ((localEditEvent == null) || (localEditEvent.isFinishing()) || (cra == null)) {
			return;
		}
		ArrayList<ReceiverList> localArrayList = cra.getReceivers();
		if ((localArrayList == null) || (localArrayList.size() < 1)) {
			localEditEvent.updateSaveButton(false);
			return;
		}
		localEditEvent.updateSaveButton(true);
	}
}
