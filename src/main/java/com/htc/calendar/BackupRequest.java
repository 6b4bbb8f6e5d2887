/*
 * Holder that pairs the cursor of events to back up with a label, sent as the message object for
 * the worker handler's write-file command.
 */
package com.htc.calendar;

import android.database.Cursor;

class BackupRequest{
    final CalendarBackupActivity activity;
    private Cursor cursor;
    private String label;

    public BackupRequest(CalendarBackupActivity activity, Cursor cursor, String label){
        this.activity = activity;
        this.cursor = cursor;
        this.label = label;
    }

    public Cursor getCursor(){
        return cursor;
    }

    public String getLabel(){
        return label;
    }
}
