/*
 * Runnable that closes one cursor when run, doing nothing if the cursor is null or has already
 * been closed.
 */
package com.htc.calendar.search;

import android.database.Cursor;

class CursorCloseRunnable implements Runnable {
    final Cursor cursor;

    final SearchFragment fragment;

    CursorCloseRunnable(final SearchFragment searchfragment, final Cursor searchcursor) {
        this.fragment = searchfragment;
        this.cursor = searchcursor;
    }

    public void run() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
