package com.htc.calendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.HtcUtils;

/**
 * Asynchronous queries of the calendar data.
 */
public class HTCDataAsyncQuery {
    public static final String TAG = "HTCDataAsyncQuery";

    /**
     * Queries the instances of a day range and the event rows they belong to, then hands both
     * cursors to getGEPInstanceCursor, on the thread that started the query. On other devices
     * than HEP ones the event rows are asked for by the ids the instances name, once the instances
     * are in (tokens 2 then 1 of InstanceQueryHandler); on HEP devices the instances (by the
     * caller's token) and all event rows are asked for at once. Event rows come sorted by _id.
     */
    public static abstract class InstanceByDayUriQuery {
        private static final int TOKEN_EVENTS = 1;
        private static final int TOKEN_INSTANCES = 2;
        /** %s is replaced by one placeholder for each event id. */
        private static final String EVENT_ID_SELECTION = CalendarContract.Events._ID + " IN (%s)";
        private static final String EVENT_SORT_ORDER = CalendarContract.Events._ID + " ASC";

        protected Object mCookie;
        Cursor mHEPCursor;
        Cursor mJoinCursor;
        boolean mIsHEPDataReady;
        boolean mIsEventDataReady;
        private Context mQueryContext;
        private InstanceQueryHandler mQueryHandler;

        protected abstract String[] getEventProjection();

        protected abstract String[] getInstanceProjection();

        protected abstract String getInstanceSelection();

        protected abstract String[] getInstanceSelectionArg();

        /**
         * Receives the instance cursor and the event cursor, which it must close.
         */
        protected abstract void getGEPInstanceCursor(Cursor cursor, Cursor eventCursor, Object cookie);

        protected abstract Uri getInstanceByDayQueryUri(int startDay, int endDay);

        /**
         * Starts the query of the Julian days startDay..endDay. The instances are selected by
         * getInstanceSelection and getInstanceSelectionArg, or by selection when the former gives
         * none, and sorted by sortOrder.
         */
        protected void doAsyncInstanceQuery(Context context, int startDay, int endDay, String selection,
                String sortOrder, int token, Object cookie) {
            mQueryContext = context;
            mCookie = cookie;
            mHEPCursor = null;
            mJoinCursor = null;
            mIsHEPDataReady = false;
            mIsEventDataReady = false;
            mQueryHandler = new InstanceQueryHandler(this, context.getContentResolver());

            String where = getInstanceSelection();
            String[] whereArgs = getInstanceSelectionArg();
            if (where == null) {
                where = selection;
            }
            Uri uri = getInstanceByDayQueryUri(startDay, endDay);
            if (isHEPDevice()) {
                mQueryHandler.startQuery(token, cookie, uri, getInstanceProjection(), where, whereArgs,
                        sortOrder);
                mQueryHandler.startQuery(TOKEN_EVENTS, cookie, CalendarContract.Events.CONTENT_URI,
                        getEventProjection(), null, null, EVENT_SORT_ORDER);
            } else {
                mQueryHandler.startQuery(TOKEN_INSTANCES, cookie, uri, getInstanceProjection(), where,
                        whereArgs, sortOrder);
            }
        }

        protected boolean isHEPDevice() {
            return HtcUtils.isHEPDevice(mQueryContext);
        }

        /**
         * Starts the query of the event rows whose ids are listed, comma-separated, in eventIds.
         */
        void replaceEventIdPlaceHolder(String eventIds) {
            String[] ids = TextUtils.isEmpty(eventIds) ? new String[0] : eventIds.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            String selection = String.format(EVENT_ID_SELECTION, placeholders);
            mQueryHandler.startQuery(TOKEN_EVENTS, mCookie, CalendarContract.Events.CONTENT_URI,
                    getEventProjection(), selection, ids, EVENT_SORT_ORDER);
        }

        /**
         * Hands the cursors over once both have come in.
         */
        void tryToSendMessge() {
            if (!mIsHEPDataReady || !mIsEventDataReady) {
                return;
            }
            Cursor cursor = mHEPCursor;
            Cursor eventCursor = mJoinCursor;
            mHEPCursor = null;
            mJoinCursor = null;
            mIsHEPDataReady = false;
            mIsEventDataReady = false;
            Log.v(TAG, "instances and events are ready");
            getGEPInstanceCursor(cursor, eventCursor, mCookie);
        }
    }
}
