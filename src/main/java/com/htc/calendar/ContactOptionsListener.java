/*
 * Carries out the choice from an attendee contact-options dialog, using the attendee fields
 * captured when the listener was built.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ContactOptionsListener implements DialogInterface.OnClickListener {
    final AttendeesListView listView;
    final String displayName;
    final String accountName;
    final String accountType;
    final String email;

    ContactOptionsListener(AttendeesListView attendeesListView, String s, String s1, String s2, String s3)
    {
        listView =  attendeesListView;
        displayName = s;
        accountName = s1;
        accountType = s2;
        email = s3;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        // Choice 0 inserts a new contact on a new background thread. Choice 1 opens the
        // existing-contact picker, and choice 2 edits the contact group. Any other index does
        // nothing.
        switch(which)
        {
        default:
            break;
        case 0:
            Thread thread = new Thread(new InsertContactRunnable(this));
            thread.start();
            break;
        case 1:
            listView.pickExistedContactor(email, accountType, accountName, displayName);
            break;
        case 2:
            listView.editContactGroup(email, accountType, accountName, displayName);
            break;
        }
    }
}
