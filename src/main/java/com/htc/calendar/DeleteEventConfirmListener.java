/*
 * Dialog button handler that finishes the activity when closeFlag is set, then runs the confirmed
 * delete on a new thread, so the click callback returns at once.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class DeleteEventConfirmListener implements DialogInterface.OnClickListener {
    final DeleteEventHelper helper;

    DeleteEventConfirmListener(DeleteEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (helper.closeFlag) {
            helper.activity.finish();
        }
        Thread deleteThread = new Thread(new DeleteEventThreadTask(this));
        deleteThread.start();
    }
}
