/*
 * Handles a choice from a receiver's options dialog by button index, acting through the shared
 * helper. The mapping from index to action depends on whether the receiver has a contact id. With
 * a non-negative id, indices 0 to 3 remove the receiver, view the contact, insert a contact and
 * pick an existing contact. Without one, indices 0 to 2 remove, insert and pick. The dialog's
 * items must therefore be listed in those orders.
 */
package com.htc.calendar.utils;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

class ContactOptionsDialogListener implements DialogInterface.OnClickListener {

	final RecipientBlockHelper helper;
	final ReceiverList receiver;
	
	ContactOptionsDialogListener(RecipientBlockHelper blockHelper, ReceiverList receiverList) {
		helper = blockHelper;
		receiver = receiverList;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (receiver.contactId >= 0L) {
			switch (which) {
			case 0:
				helper.removeReceiver(receiver);
				break;
					
			case 1:
				Intent intent = new Intent("android.intent.action.VIEW", 
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, receiver.contactId));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				helper.context.startActivity(intent);
				break;
					
			case 2:
				new Thread(new ContactCreateTask(this)).start();
				break;
					
			case 3:
				helper.pickExistedContactor(helper.context, helper.lastAddress);
				break;
			}
		} else {
			switch (which) {
			case 0:
				helper.removeReceiver(receiver);
				break;
	
			case 1:
				new Thread(new ContactCreateFallbackTask(this)).start();
				break;

			case 2:
				helper.pickExistedContactor(helper.context, helper.lastAddress);
				break;
			}
		}
	}
}
