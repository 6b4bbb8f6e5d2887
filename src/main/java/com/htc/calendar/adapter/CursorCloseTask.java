/*
 * Wraps closing one cursor in a Runnable, so the close can be queued on a handler or thread and
 * happen after the code that hands it over.
 */
package com.htc.calendar.adapter;

import android.database.Cursor;

class CursorCloseTask implements Runnable {
    final ComposeIMECursorAdapter adapter;
    final Cursor cursor;

    CursorCloseTask(ComposeIMECursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // Null or already closed cursors are skipped.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }
}
