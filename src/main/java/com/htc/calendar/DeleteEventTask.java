/*
 * Runnable that calls DeleteEventHelper.performDelete with the arguments captured at construction,
 * so the delete can be handed to whatever thread runs it.
 */
package com.htc.calendar;

import android.database.Cursor;
import android.util.Log;

class DeleteEventTask implements Runnable {
    final DeleteEventHelper helper;
    final long eventId;
    final long endTime;
    final Cursor cursor;
    final int type;
    final boolean syncFlag;
    final boolean notifyFlag;
    final boolean closeFlag;

    DeleteEventTask(DeleteEventHelper helper, long eventId, long endTime, Cursor cursor, int type, boolean syncFlag, boolean notifyFlag, boolean closeFlag) {
        this.helper = helper;
        this.eventId = eventId;
        this.endTime = endTime;
        this.cursor = cursor;
        this.type = type;
        this.syncFlag = syncFlag;
        this.notifyFlag = notifyFlag;
        this.closeFlag = closeFlag;
    }

    @Override
    public void run() {
        // Any Exception is logged and its stack trace printed here instead of escaping run() to
        // the thread that executes this task.
        try {
            helper.performDelete(eventId, endTime, cursor, type, syncFlag, notifyFlag, closeFlag);
        } catch (Exception ex) {
            Log.w("DeleteEventHelper", "delete exception!");
            ex.printStackTrace();
        }
    }
}
