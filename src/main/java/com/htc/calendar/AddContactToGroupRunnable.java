/*
 * Runs one contact-group update as a Runnable, so the caller can put it on another thread. The
 * attendee account name and type are read from the status object when run executes. The other
 * account name and type are fixed at construction and passed as the last two arguments.
 */
package com.htc.calendar;

import android.content.Context;

import java.util.ArrayList;

class AddContactToGroupRunnable implements Runnable {
	final AttendeesStatus2 status;
    final Context context;
    final ArrayList contacts;
    final String accountName;
    final String accountType;

    AddContactToGroupRunnable(
    		AttendeesStatus2 attendeesStatus,
    		Context context1, 
    		ArrayList contacts1, 
    		String s1, String s2)
    {
    	status = attendeesStatus;
        context = context1;
        contacts = contacts1;
        accountName = s1;
        accountType = s2;
    }

    @Override
    public void run()
    {
        HtcUtils.addContactToGroup(context, contacts, status.attendeesAccountName, status.attendeesAccountType, accountName, accountType);
    }
}
