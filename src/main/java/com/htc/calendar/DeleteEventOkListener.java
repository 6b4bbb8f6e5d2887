/*
 * Dialog button handler that deletes the events synchronously on the click thread, then finishes
 * the activity when the helper's closeFlag is set.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class DeleteEventOkListener implements DialogInterface.OnClickListener {
    final DeleteEventHelper helper;

    DeleteEventOkListener(DeleteEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.deleteEvents(true, true);
        if (helper.closeFlag) {
            helper.activity.finish();
        }
    }
}
