/*
 * Runnable that inserts a contact from the dialog listener's receiver name and address; it is
 * started on a new thread.
 */
package com.htc.calendar.utils;

class ContactCreateTask implements Runnable {
	final ContactOptionsDialogListener parent;
	
	ContactCreateTask(ContactOptionsDialogListener optionsListener) {
		parent = optionsListener;
	}

	public void run() {
		parent.helper.insertContact(parent.receiver.name, parent.receiver.addr);
	}
}
