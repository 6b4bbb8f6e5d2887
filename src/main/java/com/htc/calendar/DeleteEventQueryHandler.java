/*
 * Receives the async query result for a pending event delete. The cookie must be a
 * DeleteEventToken, and a non-empty cursor is moved to its first row and passed, with the token's
 * range and flags, to DeleteEventHelper.delete.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

class DeleteEventQueryHandler extends AsyncQueryHandler {
    final DeleteEventHelper helper;

    public DeleteEventQueryHandler(DeleteEventHelper helper, ContentResolver cr) {
        super(cr);
        this.helper = helper;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if ((cursor == null) || (cookie == null)) {
            return;
        }
        DeleteEventToken deleteToken = (DeleteEventToken) cookie;
        // An empty cursor leaves nothing to delete, so it is closed here because the helper never
        // receives it.
        if (cursor.getCount() == 0) {
            Log.d("DeleteEventHelper", "delete - cursor is empty, so skip it. eventId: " + deleteToken.eventId);
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        helper.delete(deleteToken.begin, deleteToken.end, cursor, deleteToken.flags, true, true, true);
    }
}
