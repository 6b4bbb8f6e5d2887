/*
 * Runs attendee lookups for one event on a query handler and delivers the resulting cursor to a
 * callback, using one shared instance for the whole application. Each query method stores its
 * listener and starts a query under its own token. handleQueryResult later routes the finished
 * cursor, or the failure, to the listener stored for that token. Cookie queries hand their cookie
 * back with the cursor, so several of them can be told apart.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AttendeeDataHandler {

    /**
     * These match the column order of ATTENDEE_PROJECTION and must be kept in step with it.
     */
    public static final int ATTENDEES_INDEX_ID = 0;
    public static final int ATTENDEES_INDEX_NAME = 1;
    public static final int ATTENDEES_INDEX_EMAIL = 2;
    public static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
    public static final int ATTENDEES_INDEX_STATUS = 4;
    public static final int ATTENDEES_INDEX_EVENT_ID = 5;

    private static final String[] ATTENDEE_PROJECTION = new String[] {
        CalendarContract.Attendees._ID
        , CalendarContract.Attendees.ATTENDEE_NAME
        , CalendarContract.Attendees.ATTENDEE_EMAIL
        , CalendarContract.Attendees.ATTENDEE_RELATIONSHIP
        , CalendarContract.Attendees.ATTENDEE_STATUS
        , CalendarContract.Attendees.EVENT_ID
    };

    /**
     * Holds the application context from getInstance as a weak reference; the constructor
     * dereferences it at once to create the query handler.
     */
    final WeakReference mContextRef;
    private AttendeeQueryHandler mQueryHandler;
    private IDataResult.IAttendeeListener mListener;
    private IDataResult.IAttendeeListenerWithCookies mListenerWithCookies;
    /**
     * Created on the first getInstance call and reused afterwards, so later calls ignore their
     * context argument.
     */
    private static AttendeeDataHandler sInstance = null;

    private final int TOKEN_LISTENER = 0;
    private final int TOKEN_LISTENER_WITH_COOKIES = 1;
    private final boolean mHasCookies = false;

    private AttendeeDataHandler(Context context) {
        mContextRef = new WeakReference(context);
        mQueryHandler = new AttendeeQueryHandler(this, ((Context)mContextRef.get()).getContentResolver());
    }

    public static AttendeeDataHandler getInstance(Context context) {
        if (null == sInstance) {
            // Storing the application context means the shared instance does not keep an
            // activity's context alive.
            sInstance = new AttendeeDataHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    private void startAttendeeQuery(int token, Object cookies, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String orderBy) {
        if (mQueryHandler != null) {
            // Cancels only pending token 0 (TOKEN_LISTENER) queries, and only when a new token 0
            // query starts, so a pending query of the other token still completes.
            if (token == TOKEN_LISTENER)
                mQueryHandler.cancelOperation(0);
            mQueryHandler.startQuery(token, cookies, uri, projection, selection, selectionArgs, orderBy);
        }
    }

    // the cookie is handed back with the query result
    public void queryAttendeeByEventId(IDataResult.IAttendeeListenerWithCookies listener, long event_id, Object cookie) {
        // All cookie queries share this one listener. A later call replaces it, and the results of
        // earlier pending queries go to the replacement.
        mListenerWithCookies = listener;
        // The selection closes a parenthesis and appends "group by lower(attendeeEmail", so it
        // relies on the query builder wrapping the selection in parentheses. With that wrapping,
        // attendees whose emails differ only in case collapse into one row, and rows with
        // attendeeRelationship 2 are left out.
        String selection = String.format(Locale.US, "event_id=%d AND attendeeRelationship != 2" +
                                         ") group by lower(attendeeEmail", event_id, event_id);
        startAttendeeQuery(TOKEN_LISTENER_WITH_COOKIES, cookie, CalendarContract.Attendees.CONTENT_URI,
                           ATTENDEE_PROJECTION, selection, null, "attendeeStatus DESC,attendeeEmail ASC,attendeeName ASC");
    }

    public void queryAttendeeByEventId(IDataResult.IAttendeeListener listener, long event_id) {
        mListener = listener;
        // Same selection and sort order as the cookie version; only the token, the missing cookie
        // and the stored listener differ.
        String selection = String.format(Locale.US, "event_id=%d AND attendeeRelationship != 2) group by lower(attendeeEmail", event_id, event_id);
        startAttendeeQuery(TOKEN_LISTENER, null, CalendarContract.Attendees.CONTENT_URI,
                           ATTENDEE_PROJECTION, selection, null, "attendeeStatus DESC,attendeeEmail ASC,attendeeName ASC");
    }

    /**
     * On success the cursor goes to the listener for the token, which then owns it. The cursor is
     * closed here only if that listener throws, after every non-null listener of either kind is
     * told the query failed. On failure the token's listener gets onQueryFailed. If that call
     * throws, for example because that listener was never set, the catch notifies every non-null
     * listener again.
     */
    final void handleQueryResult(Cursor cursor, int token, boolean success, Object obj) {
        if (success) {
            switch (token) {
            case TOKEN_LISTENER:
                try {
                    mListener.onQueryFinished(cursor);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (mListener != null)
                        mListener.onQueryFailed();
                    if (mListenerWithCookies != null)
                        mListenerWithCookies.onQueryFailed();
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
                break;
            case TOKEN_LISTENER_WITH_COOKIES:
                try {
                    mListenerWithCookies.onQueryFinished(cursor, obj);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (mListener != null)
                        mListener.onQueryFailed();
                    if (mListenerWithCookies != null)
                        mListenerWithCookies.onQueryFailed();
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
                break;
            }
        } else {
            try {
                switch (token) {
                case TOKEN_LISTENER:
                    mListener.onQueryFailed();
                    break;
                case TOKEN_LISTENER_WITH_COOKIES:
                    mListenerWithCookies.onQueryFailed();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null)
                    mListener.onQueryFailed();
                if (mListenerWithCookies != null)
                    mListenerWithCookies.onQueryFailed();
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
    }
}
