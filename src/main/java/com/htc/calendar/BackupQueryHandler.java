/*
 * Receives the asynchronous event query for a backup. An empty result shows a no-events toast and
 * closes the cursor. Any other result, including a null cursor, is handed to the activity's
 * doBackup.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.Toast;

class BackupQueryHandler extends AsyncQueryHandler {
    final CalendarBackupActivity activity;

    public BackupQueryHandler(CalendarBackupActivity activity, ContentResolver contentResolver) {
        super(contentResolver);
        this.activity = activity;
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);

        if ((cursor != null) && (cursor.getCount() == 0)) {
            String msg = activity.resources.getString(R.string.backup_no_events);
            Toast.makeText(activity.appContext, msg, Toast.LENGTH_SHORT).show();
            // The cursor is closed only on this empty path; otherwise it stays open when passed to
            // doBackup.
            if (!cursor.isClosed()) {
                cursor.close();
            }

        } else {
            activity.doBackup(cursor);
        }

    }
}
