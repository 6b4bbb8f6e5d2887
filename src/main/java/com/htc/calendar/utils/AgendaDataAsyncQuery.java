/*
 * Loads the calendar instances between two days asynchronously, joins each instance with its event
 * row, and turns the matches into an ordered agenda list for a listener. The constructor clears
 * the list and starts the query at once, and the overridden getters supply the projections, the
 * notes-aware selection and the by-day URI. When both cursors arrive, getGEPInstanceCursor hands
 * them to handleCursors. That method joins them, builds one entry per matched row, sorts four
 * buckets, concatenates them and reports onDataReady or onDataFailed. The AgendaController passed
 * in decides the today, cross-day and Exchange all-day rules and receives the bucket counts.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.AgendaController;
import com.htc.calendar.AgendaController.EventContent;
import com.htc.calendar.AgendaController.EventHeader;
import com.htc.calendar.AgendaController.QuerySpec;
import com.htc.calendar.AgendaListView;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.notes.LucyHelper;

import java.util.ArrayList;
import java.util.Collections;

public class AgendaDataAsyncQuery extends HTCDataAsyncQuery.InstanceByDayUriQuery {

    /**
     * Columns are looked up by name with getColumnIndexOrThrow, so the index notes are only for
     * reading. Dropping a column that joinCursors reads makes that lookup throw, and the whole
     * join then reports failure. EVENT_ID must stay because the joiner matches on it.
     */
    private static final String[] INSTANCE_PROJECTION = {
            CalendarContract.Instances._ID, // 0
            CalendarContract.Instances.TITLE, // 1
            CalendarContract.Instances.EVENT_LOCATION, // 2
            CalendarContract.Instances.ALL_DAY, // 3
            CalendarContract.Instances.HAS_ALARM, // 4
            CalendarContract.Instances.CALENDAR_COLOR, // 5
            CalendarContract.Instances.RRULE, // 6
            CalendarContract.Instances.BEGIN, // 7
            CalendarContract.Instances.END, // 8
            CalendarContract.Instances.EVENT_ID, // 9
            CalendarContract.Instances.START_DAY, // 10
            CalendarContract.Instances.END_DAY, // 11
            CalendarContract.Instances.SELF_ATTENDEE_STATUS, // 12
            CalendarContract.Instances.CALENDAR_ACCESS_LEVEL, // 13
            CalendarContract.Instances.OWNER_ACCOUNT, // 14
            CalendarContract.Instances.GUESTS_CAN_MODIFY // 15
    };

    /**
     * _ID is the join key matched against Instances.EVENT_ID. SYNC_DATA7, SYNC_DATA1, SYNC_DATA2
     * and SYNC_DATA5 are read only for the account types picked in joinCursors, but they must be
     * present whenever such an account can appear, because they too are looked up by name.
     */
    private static final String[] EVENT_PROJECTION = {
            CalendarContract.EventsEntity.SYNC_DATA1, // 0
            CalendarContract.EventsEntity.SYNC_DATA2, // 1
            CalendarContract.EventsEntity._ID, // 2
            CalendarContract.EventsEntity.ACCOUNT_TYPE, // 3
            CalendarContract.EventsEntity.TITLE,// 4
            CalendarContract.EventsEntity.SYNC_DATA7,// 5
            CalendarContract.EventsEntity.HAS_ATTENDEE_DATA,// 6
            CalendarContract.EventsEntity.ORGANIZER, // 7
            CalendarContract.EventsEntity.ACCOUNT_NAME, // 8
            CalendarContract.EventsEntity.SYNC_DATA5 // 9 facebook events sync type

    };

    // event flags handed to the agenda list items
    private static final int FLAG_ALLDAY = 1;
    private static final int FLAG_EARLIER = 2;
    private static final int FLAG_TODAY = 3;
    private static final int FLAG_UPCOMING = 4;
    /**
     * FLAG_ALLDAY_LAST replaces FLAG_ALLDAY on an all-day entry, and only joinCursors sets it.
     */
    private static final int FLAG_ALLDAY_LAST = 6;
    /**
     * Given to timed events that are not past and, on a today query, neither current nor upcoming.
     * These entries share the upcoming bucket.
     */
    private static final int FLAG_OTHER_DAY = 7;

    /**
     * Gates the per-row dumps in joinCursors; the other verbose logs always run.
     */
    private static final boolean mDebugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private static String TAG = "AgendaDataAsyncQuery";

    /**
     * Holds EventHeader and EventContent items in display order once a queryType 1 join has
     * finished. buildAgendaList replaces the list object instead of refilling it.
     */
    ArrayList mAgendaList = new ArrayList();

    private AgendaController mController;
    private AgendaListView mAgendaListView;
    private Context mContext;
    private OnDataReadyListener mOnDataReadyListener;

    /**
     * mController must be non-null, because its list view is read at once. The query starts before
     * this constructor returns, so a listener can only be attached afterwards. If the callback
     * arrives while no listener is set, the result is not delivered.
     */
    public AgendaDataAsyncQuery(Context context, int startDay, int endDay, String timeZone,
            String selection, Object cookie, AgendaController Controller) {
        this.mController = Controller;
        // Captured once here, so the notes checks in the selection getters see the list view the
        // controller had at construction.
        this.mAgendaListView = this.mController.mAgendaListView;
        mContext = context;
        clearAgendaList();
        doAsyncInstanceQuery(context, startDay, endDay, timeZone, selection, 0, cookie);
    }

    @Override
    protected String[] getEventProjection() {
        return EVENT_PROJECTION;
    }

    @Override
    protected String[] getInstanceProjection() {
        return INSTANCE_PROJECTION;
    }

    /**
     * The notes-filtering selection is used only when the list view asks to exclude notes and the
     * Lucy module is present. In every other case, including a null list view, the controller's
     * plain selection is used.
     */
    @Override
    protected String getInstanceSelection() {
        String select = null;

        if (this.mAgendaListView != null && this.mAgendaListView.excludeNotes()) {
            if (HtcUtils.isLucyModuleExist(mContext)) {
                ArrayList eventlist = LucyHelper.getAssociatedEvents2(mContext);
                select = this.mController.getNotesAssociateSelection(eventlist, mController.buildQuerySelection());
            } else {
                select = this.mController.buildQuerySelection();
            }
        } else {
            select = this.mController.buildQuerySelection();
        }

        return select;
    }

    /**
     * Follows the same branches as getInstanceSelection, so arguments exist only for the
     * notes-filtering selection and the plain selection gets null. Each method fetches the
     * associated events on its own, so the arguments line up with the placeholders only when both
     * fetches return the same events.
     */
    @Override
    protected String[] getInstanceSelectionArg(){
        String[] selectionArgs= null;
        if (this.mAgendaListView != null && this.mAgendaListView.excludeNotes()) {
            if (HtcUtils.isLucyModuleExist(mContext)) {
                ArrayList eventlist = LucyHelper.getAssociatedEvents2(mContext);
                selectionArgs=this.mController.getNotesAssociateSelectionArgs(eventlist, null);
            }
        }
        return selectionArgs;
    }

    /**
     * Receives the instance cursor, the event cursor and the query cookie together. The join, the
     * list building and the listener callback all run inside this call.
     */
    @Override
    protected void getGEPInstanceCursor(Cursor cursor, Cursor eventCursor, Object cookie) {
        Log.v(TAG, "gerenalInstanceArrayData GEP call back");
        handleCursors(cursor,eventCursor, cookie);
    }

    /**
     * Appends both day numbers to the by-day instances URI, which the provider reads as Julian
     * days. For example, days 2460000 and 2460006 give CONTENT_BY_DAY_URI/2460000/2460006.
     */
    @Override
    protected Uri getInstanceByDayQueryUri(int localStartDay, int localEndDay) {
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI, localStartDay + "/" + localEndDay);
    }

    /**
     * Only one listener is held, and a later call replaces it. Success and failure both go through
     * it.
     */
    public void setOnDataReadyListener(OnDataReadyListener onDataReadyListener) {
        mOnDataReadyListener = onDataReadyListener;
    }

    private void handleCursors(Cursor cursor, Cursor eventCursor, Object cookie) {
        // notifyDataReady runs even when joinCursors returns early; a failed join reports
        // onDataFailed instead. The listener then gets mAgendaList as it stood, which is empty
        // after the constructor's clear.
        if (!joinCursors(cursor, eventCursor, cookie)) {
            if (mOnDataReadyListener != null) {
                mOnDataReadyListener.onDataFailed(cookie);
            }
        } else {
            notifyDataReady();
        }
    }

    /** Returns false only when the join fails. */
    private boolean joinCursors(Cursor cursor, Cursor eventCursor, Object cookie) {
        if (cursor == null) {
            Log.w(TAG, "mainCursor is null");
            return true;
        }
        // A null event cursor is only logged here. The CursorJoiner constructor below then fails
        // on it, and the catch turns that into false.
        if (eventCursor == null) {
            Log.w(TAG, "joinCursor is null");
        }
        if (cursor != null) {
            Log.v(TAG, "mainCursor getCount : " + cursor.getCount());
        }
        if (eventCursor != null) {
            Log.v(TAG, "joinCursor getCount : " + eventCursor.getCount());
        }

        // The cookie must be a QuerySpec. Any other type throws ClassCastException here, outside
        // the try, so it leaves the callback instead of reporting failure. A null cookie passes
        // the cast but fails inside buildAgendaList, and the catch reports that as failure.
        QuerySpec queryspec = (QuerySpec) cookie;

        try {
            // CursorJoiner steps through both cursors together and needs each one sorted ascending
            // on its key column, Instances.EVENT_ID and Events._ID. If the order is wrong, rows
            // that belong together come out as LEFT and RIGHT instead of BOTH.
            final CursorJoiner joiner = new CursorJoiner(
                    cursor, new String[] { CalendarContract.Instances.EVENT_ID },
                    eventCursor, new String[] { CalendarContract.Events._ID });
            Log.v(TAG, "joinCursor >>>>");

            // Lists of different types of event
            ArrayList all_day_event_list = new ArrayList();
            ArrayList today_event_list = new ArrayList();
            ArrayList past_event_list = new ArrayList();
            ArrayList upcoming_event_list = new ArrayList();

            String titleString = null;
            int _event_id = -1;

            while (joiner.hasNext()) {
                Log.v(TAG, "joinCursor hasNext ");
                final CursorJoiner.Result joinerResult = joiner.next();
                // Only BOTH rows become agenda entries. LEFT (an instance with no event row) and
                // RIGHT (an event row with no instance in range) are only logged.
                switch (joinerResult) {
                    case BOTH:
                        Log.v(TAG, " BOTH >>>>");
                        // instance start
                        _event_id = Integer.parseInt(eventCursor
                                .getString(eventCursor
                                        .getColumnIndexOrThrow(CalendarContract.Instances._ID)));
                        titleString = cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.TITLE));
                        // Numeric columns are read as strings and parsed. A null or non-numeric
                        // value in any of them throws NumberFormatException, and the whole join
                        // reports failure instead of skipping that row.
                        long local_begin = Long
                                .parseLong(cursor.getString(cursor
                                        .getColumnIndexOrThrow(CalendarContract.Instances.BEGIN)));
                        long local_end = Long.parseLong(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.END)));
                        String title = cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.TITLE));
                        boolean allDay = cursor.getInt(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY)) != 0;
                        int startDay = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.START_DAY)));
                        int endDay = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.END_DAY)));
                        int event_id = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID)));
                        int color = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.CALENDAR_COLOR)));
                        boolean hasAlarm = cursor.getInt(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.HAS_ALARM)) != 0;
                        int attendeeStatus = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.SELF_ATTENDEE_STATUS)));
                        String eventLocation = cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.EVENT_LOCATION));
                        int calendar_access_level = Integer
                                .parseInt(cursor
                                        .getString(cursor
                                                .getColumnIndexOrThrow(CalendarContract.Instances.CALENDAR_ACCESS_LEVEL)));
                        String calendar_owner_account = cursor.getString(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.OWNER_ACCOUNT));
                        boolean guests_can_modify = cursor.getInt(cursor
                                .getColumnIndexOrThrow(CalendarContract.Instances.GUESTS_CAN_MODIFY)) != 0;
                        String syncaccounttype = eventCursor.getString(eventCursor
                                .getColumnIndexOrThrow(CalendarContract.EventsEntity.ACCOUNT_TYPE));
                        String icalendaruid = "";
                        String sourceId = "";
                        String type = "";
                        int facebooksynctype = 0;

                        // The account type decides which sync columns hold the extra ids. Exchange
                        // and task accounts give icalendaruid from SYNC_DATA7. Facebook accounts
                        // give sourceId, type and facebooksynctype from SYNC_DATA1, SYNC_DATA2 and
                        // SYNC_DATA5. Other accounts keep the empty strings and 0.
                        if (HtcUtils.isHTCExchangeEvent(syncaccounttype)
                                || HtcUtils
                                        .isTaskAcoountType(syncaccounttype)) {
                            icalendaruid = eventCursor
                                    .getString(eventCursor
                                            .getColumnIndexOrThrow(CalendarContract.EventsEntity.SYNC_DATA7));
                        }
                        else if (HtcUtils.isHTCFacebookEvent(
                                mContext,syncaccounttype)) {
                            sourceId = eventCursor
                                    .getString(eventCursor
                                            .getColumnIndexOrThrow(CalendarContract.EventsEntity.SYNC_DATA1));
                            type = eventCursor.getString(eventCursor
                                    .getColumnIndexOrThrow(CalendarContract.EventsEntity.SYNC_DATA2));
                            facebooksynctype = eventCursor.getInt(eventCursor
                                    .getColumnIndexOrThrow(CalendarContract.EventsEntity.SYNC_DATA5));
                        }
                        String accountname = eventCursor.getString(eventCursor
                                .getColumnIndexOrThrow(CalendarContract.EventsEntity.ACCOUNT_NAME));
                        boolean hasAttendeeData = eventCursor.getInt(eventCursor
                                .getColumnIndexOrThrow(CalendarContract.EventsEntity.HAS_ATTENDEE_DATA)) != 0;

                        if (mDebugEnabled) {
                            Log.v(TAG, "-------------------------------------------------------------------------------------------");
                            Log.v(TAG, "titleString is :" + title + " >>> local_begin :" + local_begin + " >>> local_end :" + local_end
                                    + " >>> startDay :" + startDay + " >>> endDay :" + endDay + " >>> event_id :" + event_id
                                    + " >>> allDay :" + allDay + " >>> color :" + color + " >>> hasAlarm :" + hasAlarm + " >>> attendeeStatus :"
                                    + attendeeStatus + " >>> location :" + eventLocation + " >>> calendar_access_level :" + calendar_access_level
                                    + " >>> calendar_owner_account :" + calendar_owner_account + " >>> guests_can_modify :" + guests_can_modify
                                    + " >>> type :" + type + " >>> sourceId :" + sourceId + " >>> icalendaruid :" + icalendaruid
                                    + " >>> syncaccounttype :" + syncaccounttype + " >>> account_name :" + accountname + " >>> hasAttendeeData :"
                                    + hasAttendeeData);
                            Log.v(TAG, "-------------------------------------------------------------------------------------------");
                        }
                        // instance end

                        String organizer = "";
                        organizer = eventCursor
                                .getString(eventCursor
                                        .getColumnIndexOrThrow(CalendarContract.EventsEntity.ORGANIZER));

                        // addEventToList catches its own errors, so a row that fails while its
                        // entry is being built is dropped without failing the join.
                        addEventToList(all_day_event_list, today_event_list, past_event_list,
                                upcoming_event_list, local_begin, local_end, title, allDay,
                                startDay, endDay, event_id, color, hasAlarm, attendeeStatus,
                                hasAttendeeData, organizer, eventLocation, type, sourceId,
                                syncaccounttype, icalendaruid, accountname, calendar_access_level,
                                calendar_owner_account, guests_can_modify, facebooksynctype);
                        break;
                    case LEFT:
                        if (cursor != null) {
                            int _id = Integer.parseInt(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID)));
                            String titleString_Left = cursor.getString(cursor
                                    .getColumnIndexOrThrow(CalendarContract.Instances.TITLE));
                            if (mDebugEnabled) {
                                Log.v(TAG, "LEFT >>>>>");
                                Log.v(TAG, "-------------------------------------------------------------------------------------------");
                                Log.v(TAG, " titleString is :" + titleString_Left);
                                Log.v(TAG, " _event_id is :" + _id);
                                Log.v(TAG, "<<<<< LEFT");
                                Log.v(TAG, "-------------------------------------------------------------------------------------------");
                            }
                        }
                        break;
                    case RIGHT:
                        if (eventCursor != null) {
                            int _id = Integer.parseInt(eventCursor
                                    .getString(eventCursor
                                            .getColumnIndexOrThrow(CalendarContract.Instances._ID)));
                            String titleString_Right = eventCursor.getString(eventCursor
                                    .getColumnIndexOrThrow(CalendarContract.EventsEntity.TITLE));
                            if (mDebugEnabled) {
                                Log.v(TAG, "RIGHT >>>>>");
                                Log.v(TAG, "-------------------------------------------------------------------------------------------");
                                Log.v(TAG, " titleString is :" + titleString_Right);
                                Log.v(TAG, " _event_id is :" + _id);
                                Log.v(TAG, "<<<<< LEFT");
                                Log.v(TAG, "-------------------------------------------------------------------------------------------");
                            }
                        }
                        break;
                }
            }
            Log.v(TAG, "<<<< joinCursor");

            // sorting eventlist
            EventContentComparator ecc = new EventContentComparator(this);
            // Each bucket is sorted on its own with the same comparator. The today and upcoming
            // buckets may start with a header, and that header takes part in the sort like any
            // other element.
            Collections.sort(all_day_event_list, ecc);
            Collections.sort(today_event_list, ecc);
            Collections.sort(past_event_list, ecc);
            Collections.sort(upcoming_event_list, ecc);

            // mark the last all-day entry once the list is sorted
            if (all_day_event_list.size() > 0) {
                ((EventContent) all_day_event_list.get(all_day_event_list.size() - 1))
                        .setFlag(FLAG_ALLDAY_LAST);
            }

            // arrange event list be sorted to displaying on agendaView
            buildAgendaList(all_day_event_list, today_event_list, past_event_list,
                    upcoming_event_list, queryspec);
        } catch (Exception e) {
            // Any exception from the join, the sorting or the list building ends here as false.
            // The local buckets are then discarded, and the listener gets onDataFailed instead of
            // a partial list.
            Log.d(TAG, " joinCursor Exception!");
            e.printStackTrace();
            return false;
        } finally {
            // Both cursors are closed here after success and after failure, so no listener ever
            // receives them; only the built list leaves this method.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (eventCursor != null) {
                if (!eventCursor.isClosed()) {
                    eventCursor.close();
                }
            }
        }
        return true;
    }

    /**
     * Only queryType 1 builds a list. For any other type, mAgendaList is left as it was and
     * returned unchanged.
     */
    private ArrayList buildAgendaList(ArrayList all_day_event_list,
            ArrayList today_event_list, ArrayList past_event_list,
            ArrayList upcoming_event_list, QuerySpec queryspec) {
        int all_day_event_count, upcoming_event_count, today_event_count, past_event_count;
        all_day_event_count = upcoming_event_count = today_event_count = past_event_count = 0;

        Log.v(TAG, "Start to Insert Data To Adapter");

        switch (queryspec.queryType) {
        case 1:
            // agenda list sequence :: AllDayEvent -> EarlyEvent -> Today ->
            // Upcoming
            ArrayList list = new ArrayList();
            // The counts include header rows. For example, with 2 all-day entries, 1 past entry, a
            // today header plus 3 events and no upcoming entries, setDefaultPosition gets 2, 1, 4,
            // 0 and the list holds 7 items in bucket order.
            if (all_day_event_list != null) {
                all_day_event_count = all_day_event_list.size();
                if (all_day_event_count > 0) {
                    list.addAll(all_day_event_list);
                }
            }
            if (past_event_list != null) {
                past_event_count = past_event_list.size();
                if (past_event_count > 0) {
                    list.addAll(past_event_list);
                }
            }
            if (today_event_list != null) {
                today_event_count = today_event_list.size();
                if (today_event_count > 0) {
                    list.addAll(today_event_list);
                }
            }
            if (upcoming_event_list != null) {
                upcoming_event_count = upcoming_event_list.size();
                if (upcoming_event_count > 0) {
                    list.addAll(upcoming_event_list);
                }
            }
            // set default position in AgendaController to display agenda.
            if (mController != null)
                mController.setDefaultPosition(all_day_event_count, past_event_count,
                        today_event_count, upcoming_event_count);
            // The new list replaces the old object rather than editing it, so a list already
            // handed to a listener is not changed by a later build.
            mAgendaList = list;
            Log.v(TAG, "mAgendaList size is :" + mAgendaList.size());
            break;
        default:
            break;
        }
        return mAgendaList;
    }

    /**
     * Puts one matched row into a bucket and appends an EventContent to it, adding a header first
     * when that bucket needs one.
     */
    private void addEventToList(ArrayList all_day_event_list, ArrayList today_event_list,
            ArrayList past_event_list, ArrayList upcoming_event_list, long local_begin,
            long local_end, String title, boolean allDay, int startDay, int endDay,
            int event_id, int color, boolean hasAlarm, int attendeeStatus, boolean hasAttendeeData,
            String organizer, String eventLocation, String type, String sourceId,
            String sync_account_type, String icalendaruid, String accountname,
            int calendar_access_level, String calendar_owner_account, boolean guests_can_modify,
            int facebooksynctype) {

        try {
            Resources res = mContext.getResources();
            boolean isAgendaCrossDay = false;

            // empty titles fall back to the default label
            String titleString = res.getString(R.string.no_title_label);
            // A null, empty or all-blank title becomes the no-title label; any other title is
            // trimmed, so "  Lunch " is stored as "Lunch".
            if (!TextUtils.isEmpty(title)) {
                String trimmedTitle = title.trim();
                if (!TextUtils.isEmpty(trimmedTitle)) {
                    titleString = trimmedTitle;
                }
            }
            title = titleString;

            String crossDayDateString = "";
            long todayMillis = System.currentTimeMillis();
            int mFlag = -1;

            // The controller can mark a non-allDay Exchange event as all-day. Such an event skips
            // the time checks below and goes to the all-day bucket, while its allDay value passes
            // into EventContent unchanged.
            if (mController != null && mController.isExchangeAllDay(allDay, startDay, endDay, local_begin, local_end, sync_account_type)) {
                mFlag = FLAG_ALLDAY;
            }

            // all day event flag
            if (allDay) {
                mFlag = FLAG_ALLDAY;
            }
            // exchange all day events keep the all day flag
            else if (mFlag != FLAG_ALLDAY) {
                // With now at 12:00: an event from 11:00 to 13:00 is TODAY on a today query and
                // OTHER_DAY otherwise. An event from 09:00 to 10:00 is EARLIER on any query. An
                // event from 14:00 to 15:00 is UPCOMING on a today query and OTHER_DAY otherwise.
                // Without a controller, a timed event can only be EARLIER or OTHER_DAY.
                if (local_begin <= todayMillis && local_end >= todayMillis
                        && mController != null && mController.isTodayQuery()) {
                    mFlag = FLAG_TODAY;
                } else if (local_end < todayMillis) {
                    mFlag = FLAG_EARLIER;
                } else if (local_begin > todayMillis && local_end > todayMillis
                        && mController != null && mController.isTodayQuery()) {
                    mFlag = FLAG_UPCOMING;
                } else {
                    mFlag = FLAG_OTHER_DAY;
                }
            }

            // Cross-day detection uses only the start and end day numbers. Non-all-day cross-day
            // entries get a date string, while all-day ones keep an empty string but still carry
            // isAgendaCrossDay.
            if (mController != null && mController.isCrossDay(startDay, endDay)) {
                Log.v(TAG, "all Cross Day");
                isAgendaCrossDay = true;
            }

            // cross day add crossDayDate in title
            if (mFlag != FLAG_ALLDAY && isAgendaCrossDay) {
                if (mController != null) {
                    crossDayDateString = mController.getCrossDayDate(startDay, endDay,
                            local_begin, local_end);
                }
            }

            // set flag end
            if (mFlag == FLAG_ALLDAY) {
                EventContent EContent = new EventContent(title, crossDayDateString, local_begin,
                        local_end, allDay, event_id, color, hasAlarm, attendeeStatus, type,
                        sourceId, startDay, endDay, sync_account_type, icalendaruid, mFlag,
                        eventLocation, hasAttendeeData, organizer, isAgendaCrossDay, accountname,
                        calendar_access_level, calendar_owner_account, guests_can_modify, facebooksynctype);
                all_day_event_list.add(EContent);
            } else if (mFlag == FLAG_EARLIER) {
                EventContent ECContent = new EventContent(title, crossDayDateString, local_begin,
                local_end, allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId,
                startDay, endDay, sync_account_type, icalendaruid, mFlag,
                    eventLocation, hasAttendeeData, organizer, isAgendaCrossDay, accountname,
                    calendar_access_level, calendar_owner_account, guests_can_modify, facebooksynctype);
                past_event_list.add(ECContent);
            } else if (mFlag == FLAG_TODAY) {
                // The "now" header is added only while the today bucket is empty, so it appears
                // once, ahead of the first current event.
                if(today_event_list != null){
                    // add TODAY header
                    if (today_event_list.size() == 0) {
                        String TODAY = res.getString(R.string.now);
                        EventHeader THeader = new EventHeader(TODAY);
                        today_event_list.add(THeader);
                    }
                    // add TODAY EVENT eventContent
                    
                    EventContent TDC = new EventContent(title, crossDayDateString, local_begin, local_end,
                            allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId, startDay,
                            endDay, sync_account_type, icalendaruid, mFlag, eventLocation,
                            hasAttendeeData, organizer, isAgendaCrossDay, accountname,
                            calendar_access_level, calendar_owner_account, guests_can_modify, facebooksynctype);
                    today_event_list.add(TDC);
                }
            }else if(mFlag == FLAG_UPCOMING || mFlag == FLAG_OTHER_DAY){
                // Upcoming and other-day events share one bucket. Its header is added only on a
                // today query, so on other queries these entries appear with no header.
                if(upcoming_event_list != null){
                    // add UPCOMING TITLE
                    if (upcoming_event_list.size() == 0 && mController.isTodayQuery()) {
                        String UPCPMING = res.getString(R.string.upcoming);
                        EventHeader UpcomingTitle = new EventHeader(UPCPMING);
                        upcoming_event_list.add(UpcomingTitle);
                    }
                    // add UPCOMING EVENT eventContent
                    EventContent UE = new EventContent(title, crossDayDateString, local_begin, local_end,
                            allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId, startDay,
                            endDay, sync_account_type, icalendaruid, mFlag, eventLocation,
                            hasAttendeeData, organizer, isAgendaCrossDay, accountname,
                            calendar_access_level, calendar_owner_account, guests_can_modify, facebooksynctype);
                    upcoming_event_list.add(UE);
                }
            }else{
                Log.v(TAG, "No Correct Flag");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // flag judge end

    }

    private void clearAgendaList() {
        if (mAgendaList != null) {
            mAgendaList.clear();
        } else {
            mAgendaList = new ArrayList();
        }
    }

    /**
     * The listener gets the list object itself rather than a copy, so any change it makes is also
     * seen through mAgendaList.
     */
    private void notifyDataReady() {
        Log.v(TAG, "Query result is ready.");
        if (mOnDataReadyListener != null) {
            mOnDataReadyListener.onDataReady(mAgendaList, mCookie);
        }
    }

    /**
     * onDataReady carries the ordered mix of EventHeader and EventContent items. onDataFailed
     * carries only the cookie of the failed callback.
     */
    public interface OnDataReadyListener {
        public abstract void onDataReady(ArrayList result, Object cookie);

        public abstract void onDataFailed(Object cookie);
    }
}
