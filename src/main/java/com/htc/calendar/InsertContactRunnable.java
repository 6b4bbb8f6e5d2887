/*
 * Inserts a new contact from the attendee fields held by the options listener. It runs on the
 * thread that the listener starts.
 */
package com.htc.calendar;

class InsertContactRunnable implements Runnable {
    final ContactOptionsListener listener;

    InsertContactRunnable(ContactOptionsListener contactoptionslistener)
    {
        listener = contactoptionslistener;
    }

    @Override
    public void run()
    {
        HtcUtils.insertContact(listener.listView.context, listener.displayName, listener.accountName, listener.accountType, listener.email);
    }
}
