/*
 * Delivers a finished instances query to the DeleteActivity's list view, or closes the cursor when
 * the activity is already finishing.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

/**
 * Hands the query result to the delete list.
 */
class DeleteActivityQueryHandler extends AsyncQueryHandler {

    final DeleteActivity activity;

    public DeleteActivityQueryHandler(DeleteActivity activity,
            ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor is ignored. A non-null cursor is either passed on to the list view or
        // closed here, so it is not left open.
        if (cursor != null) {
            if (!activity.isFinishing()) {
                Log.d("DeleteActivity_2", "nCursorCount: "
                        + cursor.getCount());
                activity.listView.setCursor(cursor);
            } else {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

}
