package com.htc.calendar.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the search for contacts outside the account's domain that a message carries as its obj.
 */
class ContactWithoutDomainHandler extends Handler {

    ContactWithoutDomainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
