/*
 * Receives the results of asynchronous content queries and hands each one to the
 * AttendeeDataHandler it was built with, along with the token, the cookie and a success flag. An
 * empty cursor is closed and passed on as null, so the receiver handles a missing cursor and a
 * cursor with no rows the same way.
 */
package com.htc.calendar.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.htc.calendar.debug;

class AttendeeQueryHandler extends AsyncQueryHandler {
    final AttendeeDataHandler handler;

    public AttendeeQueryHandler(AttendeeDataHandler handler, ContentResolver resolver) {
        super(resolver);
        this.handler = handler;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            if (null == cursor) {
                debug.d("AttendeeDataHandler", "cursor is null");
            }
            // An empty cursor is closed here and replaced with null, so the receiver never gets a
            // cursor with zero rows and must not close one itself.
            if (null != cursor && cursor.getCount() == 0) {
                debug.d("AttendeeDataHandler", "count == 0");
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                cursor = null;
            }
            debug.d("AttendeeDataHandler", "onQueryComplete");
            handler.handleQueryResult(cursor, token, true, cookie);
        } catch (Exception e) {
            // If handleQueryResult itself throws, it is called a second time with the flag false
            // and the same cursor reference.
            handler.handleQueryResult(cursor, token, false, cookie);
            debug.d("AttendeeDataHandler", "onQueryComplete failed", e);
        }
    }
}
