package com.htc.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;
import com.htc.lib1.cc.widget.HtcAlertDialog;

/**
 * Deletes an event, asking first when no choice is given. A repeating event offers the choices of
 * R.array.delete_repeating_labels: only this occurrence (a canceled exception is added), this and
 * the following ones (the rule ends with UNTIL before this occurrence) or the whole series. A
 * single event is deleted. One deletion runs at a time: the event in hand is kept in fields for
 * the dialogs and listeners.
 */
public class DeleteEventHelper {
    private static final String TAG = "DeleteEventHelper";

    /** Delete only the chosen occurrence. */
    public static final int DELETE_SELECTED = 0;
    /** Delete the chosen occurrence and the ones after it. */
    public static final int DELETE_ALL_FOLLOWING = 1;
    /** Delete the whole series. */
    public static final int DELETE_ALL = 2;

    private static final int QUERY_TOKEN = 0;

    /** Same columns, same order as DeleteActivity's EVENT_PROJECTION, whose cursors come here too. */
    static final String[] EVENT_PROJECTION = new String[] {
        Events._ID,             // 0
        Events.TITLE,           // 1
        Events.ALL_DAY,         // 2
        Events.CALENDAR_ID,     // 3
        Events.RRULE,           // 4
        Events.DTSTART,         // 5
        Events._SYNC_ID,        // 6
        Events.EVENT_TIMEZONE,  // 7
        Events.EXDATE,          // 8
        Events.DTEND,           // 9
        Events.ACCOUNT_TYPE,    // 10
        Events.ACCOUNT_NAME,    // 11
        Events.ORIGINAL_SYNC_ID,// 12
        Events.ORIGINAL_ID,     // 13
        Events.ORGANIZER,       // 14
        "sync_data3",           // 15
    };
    private static final int INDEX_ID = 0;
    private static final int INDEX_TITLE = 1;
    private static final int INDEX_ALL_DAY = 2;
    private static final int INDEX_CALENDAR_ID = 3;
    private static final int INDEX_RRULE = 4;
    private static final int INDEX_DTSTART = 5;
    private static final int INDEX_SYNC_ID = 6;
    private static final int INDEX_EVENT_TIMEZONE = 7;
    private static final int INDEX_ACCOUNT_TYPE = 10;
    private static final int INDEX_ACCOUNT_NAME = 11;
    private static final int INDEX_ORIGINAL_SYNC_ID = 12;
    private static final int INDEX_ORIGINAL_ID = 13;

    final Activity activity;
    final Context context;
    /** Finish the activity once the user confirmed a deletion. */
    final boolean closeFlag;
    /** Account of the event in hand; its Exchange calendar is synced after a deletion. */
    String calendarGuid;
    /** The choices for a repeating event, as ItemValues whose ids are the DELETE_ values. */
    CharSequence[] repeatItems;

    private DeleteEventQueryHandler queryHandler;
    private HtcAlertDialog dialog;

    // The event in hand and the occurrence chosen.
    private long startMillis;
    private long endMillis;
    private long eventId;
    private String title;
    private boolean allDay;
    private long calendarId;
    private String rrule;
    private long dtstart;
    private String syncId;
    private String timezone;
    private String accountType;
    private long originalId;
    private String originalSyncId;

    public DeleteEventHelper(Activity activity, boolean exitWhenDone) {
        this.activity = activity;
        this.context = activity;
        this.closeFlag = exitWhenDone;
    }

    /**
     * Loads the event, then deletes as which says (a DELETE_ value), or asks when which is -1.
     * begin and end are the chosen occurrence's.
     */
    public void delete(long begin, long end, long eventId, int which) {
        if (queryHandler == null) {
            queryHandler = new DeleteEventQueryHandler(this, context.getContentResolver());
        }
        queryHandler.cancelOperation(QUERY_TOKEN);
        queryHandler.startQuery(QUERY_TOKEN, new DeleteEventToken(this, eventId, begin, end, which),
                ContentUris.withAppendedId(Events.CONTENT_URI, eventId), EVENT_PROJECTION, null, null, null);
    }

    /**
     * The cursor stands on the event's row (EVENT_PROJECTION) and stays the caller's. The
     * deletion runs on the calling thread.
     */
    public void delete(long begin, long end, Cursor cursor, int which) {
        delete(begin, end, cursor, which, false, true, true);
    }

    /**
     * The cursor stands on the event's row (EVENT_PROJECTION). With closeCursor the cursor is
     * handed over: it is closed once read, and a deletion then runs on a thread of its own;
     * otherwise the deletion runs on the calling thread. syncFlag starts an Exchange sync and
     * notifyFlag refreshes the reminder notification after it. With which -1 a dialog asks first,
     * so the call must then come on the UI thread.
     */
    public void delete(long begin, long end, Cursor cursor, int which, boolean closeCursor, boolean syncFlag,
            boolean notifyFlag) {
        startMillis = begin;
        endMillis = end;
        readEvent(cursor);
        if (which == -1) {
            if (closeCursor) {
                cursor.close();
            }
            showDeleteDialog();
        } else if (closeCursor) {
            new Thread(new DeleteEventTask(this, eventId, end, cursor, which, syncFlag, notifyFlag, true)).start();
        } else {
            performDelete(eventId, end, cursor, which, syncFlag, notifyFlag, false);
        }
    }

    private void readEvent(Cursor cursor) {
        eventId = cursor.getLong(INDEX_ID);
        title = cursor.getString(INDEX_TITLE);
        allDay = cursor.getInt(INDEX_ALL_DAY) != 0;
        calendarId = cursor.getLong(INDEX_CALENDAR_ID);
        rrule = cursor.getString(INDEX_RRULE);
        dtstart = cursor.getLong(INDEX_DTSTART);
        syncId = cursor.getString(INDEX_SYNC_ID);
        timezone = cursor.getString(INDEX_EVENT_TIMEZONE);
        accountType = cursor.getString(INDEX_ACCOUNT_TYPE);
        calendarGuid = cursor.getString(INDEX_ACCOUNT_NAME);
        originalSyncId = cursor.getString(INDEX_ORIGINAL_SYNC_ID);
        originalId = cursor.isNull(INDEX_ORIGINAL_ID) ? -1 : cursor.getLong(INDEX_ORIGINAL_ID);
    }

    /**
     * A single event asks to confirm. A repeating one offers the choices, except that a PC sync
     * series can only go whole.
     */
    private void showDeleteDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (TextUtils.isEmpty(rrule)) {
            dialog = new HtcAlertDialog.Builder(activity)
                    .setTitle(R.string.delete_event_label)
                    .setMessage(R.string.delete_this_event_title)
                    .setPositiveButton(R.string.delete_label, new DeleteEventOkListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (HtcUtils.isHTCPCSyncEvent(accountType)) {
            dialog = new HtcAlertDialog.Builder(activity)
                    .setTitle(R.string.delete_event_label)
                    .setMessage(R.string.delete_all_PCSync_recurring_title)
                    .setPositiveButton(R.string.delete_label, new DeleteEventConfirmListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            String[] labels = context.getResources().getStringArray(R.array.delete_repeating_labels);
            repeatItems = new CharSequence[labels.length];
            for (int i = 0; i < labels.length; i++) {
                repeatItems[i] = new ItemValue(labels[i], i);
            }
            RepeatDeleteChoiceListener choiceListener = new RepeatDeleteChoiceListener(this);
            dialog = new HtcAlertDialog.Builder(activity)
                    .setTitle(R.string.delete_event_label)
                    .setSingleChoiceItems(repeatItems, 0, choiceListener)
                    .setPositiveButton(R.string.delete_label, choiceListener)
                    .setNegativeButton(R.string.cancel, choiceListener)
                    .show();
        }
    }

    /**
     * Deletes the event in hand as type says, closes the cursor when asked, then syncs and
     * refreshes the notification as the flags say.
     */
    void performDelete(long eventId, long endTime, Cursor cursor, int type, boolean syncFlag, boolean notifyFlag,
            boolean closeCursor) {
        try {
            deleteEvent(type);
        } finally {
            if (closeCursor && cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        updateNotification(syncFlag, notifyFlag);
    }

    /** The single event in hand, confirmed. */
    void deleteEvents(boolean syncFlag, boolean notifyFlag) {
        deleteEvent(DELETE_SELECTED);
        updateNotification(syncFlag, notifyFlag);
    }

    /** The whole series in hand, confirmed. */
    void deleteConfirmed(boolean syncFlag, boolean notifyFlag) {
        deleteEvent(DELETE_ALL);
        updateNotification(syncFlag, notifyFlag);
    }

    /** The repeating event in hand, as chosen in the list (a DELETE_ value). */
    static void deleteRepeatingEvent(DeleteEventHelper helper, int which) {
        helper.deleteEvent(which);
        if (helper.closeFlag) {
            helper.activity.finish();
        }
    }

    /**
     * Deletes an Exchange event at once; syncFlag sends the deletion to the server.
     */
    public void deleteExchangeEvent(long eventId, boolean syncFlag) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        Cursor c = cr.query(uri, new String[] { Events.ACCOUNT_NAME, Events.ACCOUNT_TYPE }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    calendarGuid = c.getString(0);
                    accountType = c.getString(1);
                }
            } finally {
                c.close();
            }
        }
        cr.delete(uri, null, null);
        updateNotification(syncFlag, false);
    }

    /**
     * syncFlag starts a sync of the Exchange account whose event went; notifyFlag refreshes the
     * reminder notification, which may show a deleted event.
     */
    public void updateNotification(boolean syncFlag, boolean notifyFlag) {
        if (syncFlag && HtcUtils.isHTCExchangeEvent(accountType)) {
            new Thread(new EasSyncTask(this)).start();
        }
        if (notifyFlag) {
            HtcAlertUtils.doUpdateNotification(context);
        }
    }

    /** Cancels a pending load and closes the dialog. */
    public void release() {
        if (queryHandler != null) {
            queryHandler.cancelOperation(QUERY_TOKEN);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void deleteEvent(int which) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        Log.d(TAG, "delete event " + eventId + " which " + which);
        if (TextUtils.isEmpty(rrule)) {
            if (originalId > 0 || !TextUtils.isEmpty(originalSyncId)) {
                // An exception stands for an occurrence of a series: removing its row would bring
                // the occurrence back, so it is canceled.
                ContentValues values = new ContentValues();
                values.put(Events.STATUS, Events.STATUS_CANCELED);
                cr.update(uri, values, null, null);
            } else {
                cr.delete(uri, null, null);
            }
            return;
        }
        long instanceStart = allDay ? toUtcDay(startMillis) : startMillis;
        switch (which) {
            case DELETE_SELECTED: {
                long instanceEnd = allDay ? toUtcDay(endMillis) : endMillis;
                ContentValues values = new ContentValues();
                values.put(Events.ORIGINAL_ID, eventId);
                if (!TextUtils.isEmpty(syncId)) {
                    values.put(Events.ORIGINAL_SYNC_ID, syncId);
                }
                values.put(Events.ORIGINAL_INSTANCE_TIME, instanceStart);
                values.put(Events.ORIGINAL_ALL_DAY, allDay ? 1 : 0);
                values.put(Events.STATUS, Events.STATUS_CANCELED);
                values.put(Events.CALENDAR_ID, calendarId);
                values.put(Events.TITLE, title);
                values.put(Events.DTSTART, instanceStart);
                values.put(Events.DTEND, instanceEnd);
                values.put(Events.ALL_DAY, allDay ? 1 : 0);
                values.put(Events.EVENT_TIMEZONE, allDay ? Time.TIMEZONE_UTC : timezone);
                cr.insert(Events.CONTENT_URI, values);
                break;
            }
            case DELETE_ALL_FOLLOWING: {
                // From the first occurrence on, this is the whole series.
                if (instanceStart <= dtstart) {
                    cr.delete(uri, null, null);
                    break;
                }
                EventRecurrence recurrence = new EventRecurrence();
                recurrence.parse(rrule);
                Time until = new Time(Time.TIMEZONE_UTC);
                if (allDay) {
                    until.set(instanceStart - DateUtils.DAY_IN_MILLIS);
                    until.allDay = true;
                } else {
                    until.set(instanceStart - DateUtils.SECOND_IN_MILLIS);
                }
                recurrence.until = until.format2445();
                recurrence.count = 0;
                ContentValues values = new ContentValues();
                values.put(Events.RRULE, recurrence.toString());
                cr.update(uri, values, null, null);
                // Exceptions of occurrences that no longer exist go too.
                cr.delete(Events.CONTENT_URI, Events.ORIGINAL_ID + "=? AND " + Events.ORIGINAL_INSTANCE_TIME + ">=?",
                        new String[] { String.valueOf(eventId), String.valueOf(instanceStart) });
                break;
            }
            case DELETE_ALL:
                cr.delete(uri, null, null);
                break;
            default:
                Log.w(TAG, "unknown delete choice " + which);
                break;
        }
    }

    /**
     * All-day times come as the UTC midnight of their date or, converted for display, as the
     * local midnight; the latter becomes the UTC midnight of the same date.
     */
    private static long toUtcDay(long millis) {
        if (millis % DateUtils.DAY_IN_MILLIS == 0) {
            return millis;
        }
        Time local = new Time();
        local.set(millis);
        Time utc = new Time(Time.TIMEZONE_UTC);
        utc.set(local.monthDay, local.month, local.year);
        return utc.toMillis(false);
    }
}
