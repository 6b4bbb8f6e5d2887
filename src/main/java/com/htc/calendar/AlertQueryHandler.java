/*
 * Handles the asynchronous alert query for AlertActivity and picks the next step from the number
 * of rows. One alert jumps straight to its event detail and finishes the activity. Several alerts
 * fill the list and enable its buttons. None shows a message and finishes. The handler writes
 * directly into the activity's cursor, adapter, list and button fields. A completed insert can
 * also schedule an alarm, with the alarm time passed in as the cookie.
 */
package com.htc.calendar;

import android.app.AlarmManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class AlertQueryHandler extends AsyncQueryHandler {
    final AlertActivity activity;

    public AlertQueryHandler(AlertActivity alertactivity, ContentResolver contentresolver) {
        super(contentresolver);
        this.activity = alertactivity;
    }

    @Override
    protected void onQueryComplete(int i, Object obj, Cursor cursor) {
        // A null cursor means the query produced nothing usable, so the activity is left
        // untouched.
        if (cursor == null) {
            Log.e("AlertActivity", "onQueryComplete cursor == null");
            return;
        }
        try {
            // A finishing activity will not show the result, so the cursor is closed below instead
            // of kept.
            if (!this.activity.isFinishing()) {
                this.activity.cursor = cursor;
                int count = this.activity.cursor.getCount();
                Log.i("AlertActivity", "mCursor.count: " + count);
                if (count == 1) {
                    // A single alert opens its event detail directly.
                    this.activity.cursor.moveToFirst();
                    // Columns are read by fixed index: 6 as the event id, 4 and 5 as the UTC begin
                    // and end, and 3 as the all-day flag.
                    long eventId = this.activity.cursor.getInt(6);
                    long utcBegin = this.activity.cursor.getLong(4);
                    long utcEnd = this.activity.cursor.getLong(5);
                    boolean allDay = cursor.getInt(3) != 0;
                    long begin = HtcUtils.getLocalTimeFromUTC(allDay, utcBegin);
                    long end = HtcUtils.getLocalTimeFromUTC(allDay, utcEnd);
                    HtcAlertUtils.goToEventDetail(this.activity, eventId, begin, end);
                    this.activity.finish();
                    return;
                } else if (count > 1) {
                    // The list and both buttons are shown and enabled only when there is more than
                    // one row.
                    this.activity.adapter.changeCursor(cursor);
                    this.activity.listView.setVisibility(View.VISIBLE);
                    this.activity.dismissAllButton.setVisibility(View.VISIBLE);
                    this.activity.closeButton.setVisibility(View.VISIBLE);
                    this.activity.dismissAllButton.setEnabled(true);
                    this.activity.closeButton.setEnabled(true);
                    return;
                } else {
                    this.activity.listView.setVisibility(View.INVISIBLE);
                    Toast.makeText(this.activity, R.string.no_event_entries_message, Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                    return;
                }
            } else if (cursor == null || cursor.isClosed()) {
                return;
            } else {
                cursor.close();
                return;
            }
        } catch (Exception exception) {
            Log.w("AlertActivity", "onQueryComplete error : ", exception);
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            cursor.close();
            return;
        }
    }

    @Override
    protected void onInsertComplete(int i, Object obj, Uri uri) {
        // A null URI means the insert failed, so no alarm is set. The cookie must be a Long alarm
        // time, and zero means no alarm is wanted.
        if (uri != null) {
            Long alarmTime = (Long) obj;
            if (alarmTime.longValue() != 0L) {
                AlarmManager alarmManager = (AlarmManager) this.activity.getSystemService("alarm");
                HtcAlertUtils.scheduleAlarm(this.activity, alarmManager, alarmTime);
            }
        }
    }

    @Override
    protected void onUpdateComplete(int i, Object obj, int j) {
    }
}
