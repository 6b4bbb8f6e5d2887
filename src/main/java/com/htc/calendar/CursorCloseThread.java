/*
 * Closes one cursor on its own thread once started; a null or already closed cursor is left alone.
 */
package com.htc.calendar;

import android.database.Cursor;

/**
 * Closes a cursor off the UI thread.
 */
class CursorCloseThread extends Thread {
    final Cursor cursor;

    CursorCloseThread(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }
}
