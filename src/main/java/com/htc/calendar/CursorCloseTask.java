/*
 * Closes the given cursor when run, skipping a null or already closed cursor, so running it more
 * than once is harmless.
 */
package com.htc.calendar;

import android.database.Cursor;

class CursorCloseTask implements Runnable {
    final DeleteListView listView;
    final Cursor cursor;

    CursorCloseTask(DeleteListView listView, Cursor cursor) {
        this.listView = listView;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }
}
