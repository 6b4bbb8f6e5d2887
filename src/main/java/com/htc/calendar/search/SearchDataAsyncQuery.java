/*
 * Loads calendar instances for a day range and turns them into a flat list of day headers and
 * event rows for the search agenda. The constructor picks the search mode and starts
 * doAsyncInstanceQuery. getInstanceByDayQueryUri builds either a search-by-day URI that carries
 * the query text or a plain by-day URI. getGEPInstanceCursor receives the instance and event
 * cursors and posts them to the main looper. processCursors joins each instance row to its event
 * row by event_id and feeds it to addEventItem, which adds headers and repeats multi-day events
 * under later days; dispatchResults then routes the list by the cookie's queryType. mLastDay is
 * state shared by processCursors and addEventItem.
 */
package com.htc.calendar.search;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.utils.HTCDataAsyncQuery;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class SearchDataAsyncQuery extends HTCDataAsyncQuery.InstanceByDayUriQuery {
    /**
     * Enables the per-row field dump in processCursors.
     */
    private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private static String TAG = "SearchDataAsyncQuery";
    private SearchDataAsyncQuery.OnDataReadyListener mDataReadyListener;
    /**
     * Rows kept for queryType 2 only; the other query types hand their rows to the adapter
     * instead. notifyDataReady passes this list to the listener.
     */
    ArrayList mResults = new ArrayList();
    /**
     * Set through enableSearchMode. When the mode is on and the device is not HEP, the query
     * string becomes the last path segment of the instance URI.
     */
    private boolean mSearchMode = false;
    private String mSearchQuery = "";
    /**
     * startDay of the last row added, or -1 before any row has been added; addEventItem compares a
     * new row's startDay against it to decide whether a header is needed.
     */
    int mLastDay = -1;
    private SearchController mSearchController;
    private SearchAgendaListView mAgendaListView;
    private Context mContext;

    /**
     * Columns read by name from the instance cursor. processCursors uses getColumnIndexOrThrow, so
     * dropping a column it reads makes the first row throw, and then nothing is dispatched.
     */
    private static final String[] INSTANCE_PROJECTION = new String[] {
        "_id", 
        "title", 
        "eventLocation", 
        "allDay", 
        "hasAlarm", 
        "calendar_color", 
        "rrule", 
        "begin", 
        "end", 
        "event_id", 
        "startDay", 
        "endDay", 
        "selfAttendeeStatus", 
        "calendar_access_level", 
        "ownerAccount", 
        "guestsCanModify"
    };
    
    /**
     * Columns read by name from the event cursor. Which sync_data columns are used depends on the
     * account type.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
        "sync_data1", 
        "sync_data2", 
        "_id", 
        "account_type", 
        "title", 
        "sync_data7", 
        "hasAttendeeData", 
        "organizer",
        "account_name",
        "sync_data5"
    };

    /**
     * Controller, context and search mode are all set before the query starts;
     * getInstanceSelection and getInstanceByDayQueryUri read these fields.
     */
    public SearchDataAsyncQuery(Context context, int start, int end, String selection, String selectionArgs, Object cookie, SearchController searchController) {
        mSearchController = searchController;
        mAgendaListView = searchController != null ? searchController.mAgendaListView : null;
        mContext = context;
        resetResults();
        // Search mode stays off on HEP devices, when there is no controller, or when the
        // controller is not in search mode; the plain by-day URI is then used.
        if ((HtcUtils.isHEPDevice(mContext)) || (mSearchController == null) || (!mSearchController.getSearchMode())) {
            enableSearchMode(false, "");
        } else {
            enableSearchMode(true, mSearchController.getSearchQueryString());
        }
        doAsyncInstanceQuery(mContext, start, end, selection, selectionArgs, 0, cookie);
    }

    public void enableSearchMode(boolean mode, String query) {
        mSearchMode = mode;
        mSearchQuery = query;
    }

    @Override
    protected String[] getEventProjection() {
        return EVENT_PROJECTION;
    }

    @Override
    protected String[] getInstanceProjection() {
        return INSTANCE_PROJECTION;
    }

    @Override
    protected String getInstanceSelection() {
        // With no controller the selection is null, so instances are not filtered.
        return mSearchController != null ? mSearchController.buildQuerySelection() : null;
    }

    @Override
    protected String[] getInstanceSelectionArg() {
        // No selection arguments are bound, so any values in the selection must be written into
        // the selection string itself.
        return null;
    }

    @Override
    protected void getGEPInstanceCursor(Cursor mainCursor, Cursor joinCursor, Object cookie) {
        Log.v(TAG, "gerenalInstanceArrayData GEP call back");
        // Both cursors and the cookie go to the main thread, and the rows are built there.
        postCursorData(mainCursor, joinCursor, cookie);
    }

    @Override
    protected Uri getInstanceByDayQueryUri(int start, int end) {
        Uri uri = null;
        // Example: start 100, end 130 and query "lunch" give the search URI with the segments 100,
        // 130 and lunch; appendPath encodes the query text. Otherwise the result is the by-day URI
        // with the path 100/130.
        if ((this.mSearchMode) && (!isHEPDevice())) {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            builder.appendPath(this.mSearchQuery);
            uri = builder.build();
        } else {
            uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI, start + "/" + end);
        }
        return uri;
    }

    public void setOnDataReadyListener(SearchDataAsyncQuery.OnDataReadyListener listener) {
        mDataReadyListener = listener;
    }

    private void postCursorData(final Cursor mainCursor, final Cursor joinCursor, final Object cookie) {
        // A new Handler on the main looper is created for each delivery.
        new Handler(Looper.getMainLooper()).post(new CursorQueryRunnable(this, mainCursor, joinCursor, cookie));
    }

    /**
     * Both cursors are always closed here: on the early null returns, and in the finally block.
     */
    final void processCursors(Cursor mainCursor, Cursor joinCursor, Object cookie) {
        // Starting at -1 means the first row always gets a day header.
        mLastDay = -1;
        // If either cursor is null, the other one is closed and nothing is dispatched, so the
        // adapter receives no rows.
        if (mainCursor == null) {
            Log.w(TAG, "mainCursor is null");
            if (joinCursor != null && !joinCursor.isClosed()) {
                joinCursor.close();
            }
            return;
        }
        if (joinCursor == null) {
            Log.w(TAG, "joinCursor is null");
            if (!mainCursor.isClosed()) {
                mainCursor.close();
            }
            return;
        }
        if (mainCursor != null) {
            Log.v(TAG, "mainCursor getCount : " + mainCursor.getCount());
        }
        if (joinCursor != null) {
            Log.v(TAG, "joinCursor getCount : " + joinCursor.getCount());
        }
        // The cookie must be a SearchController.QuerySpec. Its end bounds the trailing
        // multi-day pass, and its queryType picks the destination.
        SearchController.QuerySpec spec = (SearchController.QuerySpec)cookie;

        // Flat output list: each EventHeader(day) is followed by the EventContent rows shown under
        // that day.
        ArrayList results = new ArrayList();

        // Multi-day events (endDay > startDay) that may still need to be repeated under later
        // days. An entry is dropped once a day after its endDay is being filled.
        LinkedList mergeEvents = new LinkedList();

        // Rewinds so that moveToNext starts at the first row, even if the cursor was moved before.
        mainCursor.moveToPosition(-1);
        mContext.getResources();

        try {
            while (mainCursor.moveToNext()) {
                // begin, end and the day and id columns are read as strings and parsed. A
                // non-numeric value throws NumberFormatException, which the catch below handles by
                // dropping the whole result set.
                long local_begin = Long.parseLong(mainCursor.getString(mainCursor.getColumnIndexOrThrow("begin")));
                long local_end = Long.parseLong(mainCursor.getString(mainCursor.getColumnIndexOrThrow("end")));
                String titleString = mainCursor.getString(mainCursor.getColumnIndexOrThrow("title"));
                boolean allDay = mainCursor.getInt(mainCursor.getColumnIndexOrThrow("allDay")) != 0;
                int startDay = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("startDay")));
                int endDay = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("endDay")));
                int event_id = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("event_id")));
                int color = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("calendar_color")));

                boolean hasAlarm = mainCursor.getInt(mainCursor.getColumnIndexOrThrow("hasAlarm")) != 0;
                int attendeeStatus = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("selfAttendeeStatus")));
                String location = mainCursor.getString(mainCursor.getColumnIndexOrThrow("eventLocation"));
                int calendar_access_level = Integer.parseInt(mainCursor.getString(mainCursor.getColumnIndexOrThrow("calendar_access_level")));
                String calendar_owner_account = mainCursor.getString(mainCursor.getColumnIndexOrThrow("ownerAccount"));
                boolean guests_can_modify = mainCursor.getInt(mainCursor.getColumnIndexOrThrow("guestsCanModify")) != 0;

                // These defaults stay in place when no event row matches event_id.
                String type = "", sourceId = "", icalendaruid = "", account_name = "", organizer = "";
                int sync_data5 = -1;
                String syncaccounttype = "";
                boolean hasAttendeeData = false; 

                // Look up the event row of this instance; defaults stay if none matches
                joinCursor.moveToPosition(-1);
                // The event cursor is scanned from the start for each instance, so the work grows
                // as instances times event rows.
                while (joinCursor.moveToNext()) {
                    if (Integer.parseInt(joinCursor.getString(joinCursor.getColumnIndexOrThrow("_id"))) != event_id) {
                        continue;
                    }
                    syncaccounttype = joinCursor.getString(joinCursor.getColumnIndexOrThrow("account_type"));
                    // Accounts that pass isHTCExchangeEvent or isTaskAcoountType keep the UID from
                    // sync_data7. Accounts that pass isHTCFacebookEvent take type, sourceId and
                    // sync_data5 from sync_data2, sync_data1 and sync_data5. All other accounts
                    // leave these blank.
                    if (HtcUtils.isHTCExchangeEvent(syncaccounttype) || HtcUtils.isTaskAcoountType(syncaccounttype))
                    {
                        type = "";
                        sourceId = "";
                        icalendaruid = joinCursor.getString(joinCursor.getColumnIndexOrThrow("sync_data7"));
                    } else if (HtcUtils.isHTCFacebookEvent(mContext, syncaccounttype)) {
                        type        = joinCursor.getString(joinCursor.getColumnIndexOrThrow("sync_data2"));
                        sourceId    = joinCursor.getString(joinCursor.getColumnIndexOrThrow("sync_data1"));
                        sync_data5 = joinCursor.getInt(joinCursor.getColumnIndexOrThrow("sync_data5"));
                    } else {
                        type = "";
                        sourceId = "";
                    }
                    account_name = joinCursor.getString(joinCursor.getColumnIndexOrThrow("account_name"));
                    hasAttendeeData = joinCursor.getInt(joinCursor.getColumnIndexOrThrow("hasAttendeeData")) != 0;
                    organizer = joinCursor.getString(joinCursor.getColumnIndexOrThrow("organizer"));
                    // Only the first matching event row is used.
                    break;
                }

                if (DEBUG) {
                    Log.v(TAG, "-------------------------------------------------------------------------------------------");
                    Log.v(TAG, "titleString is :" + titleString + " >>> local_begin :" +
                    local_begin + " >>> local_end :" + local_end + " >>> startDay :" + startDay +
                    " >>> endDay :" + endDay + " >>> event_id :" + event_id + " >>> allDay :" +
                    allDay + " >>> color :" + color + " >>> hasAlarm :" + hasAlarm +
                    " >>> attendeeStatus :" + attendeeStatus + " >>> location :" + location +
                    " >>> calendar_access_level :" + calendar_access_level + 
                    " >>> calendar_owner_account :" + calendar_owner_account +
                    " >>> guests_can_modify :" + guests_can_modify + " >>> type :" + type + 
                    " >>> sourceId :" + sourceId + " >>> icalendaruid :" + icalendaruid +
                    " >>> syncaccounttype :" + syncaccounttype + " >>> account_name :" + account_name +
                    " >>> hasAttendeeData :" + hasAttendeeData + " >>> organizer :" + organizer);
                    Log.v(TAG, "-------------------------------------------------------------------------------------------");
                }

                // mLastDay is passed as the previous day; addEventItem then updates the field
                // itself.
                addEventItem(results, mergeEvents, mLastDay, local_begin, local_end, titleString, allDay, 
                        startDay, endDay, event_id, color, hasAlarm, attendeeStatus, hasAttendeeData, 
                        organizer, location, type, sourceId, syncaccounttype, icalendaruid, account_name, calendar_access_level, calendar_owner_account, guests_can_modify, sync_data5);
            }
            // Repeats multi-day events that are still open under the remaining days, up to
            // spec.end. mLastDay > 0 holds only if a row was added. E.g. last startDay 100, an
            // event ending on day 102, endDay 105: days 101 and 102 get a header plus the event;
            // days 103 to 105 get nothing.
            if (mLastDay > 0) {
                Log.v(TAG, "check cross-day event after finishing cursor loop");
                // The upper bound spec.end is inclusive. A multi-day event that ends after
                // spec.end is listed only up to spec.end.
                for (int i = mLastDay + 1; i <= spec.end; i++) {
                    boolean added = false;
                    for (Iterator iter = mergeEvents.iterator(); iter.hasNext(); ) {
                        SearchController.EventContent e = (SearchController.EventContent)iter.next();
                        if (e.endDay < i) {
                            iter.remove(); 
                            continue;
                        }
                        // A day gets a header only if at least one queued event still covers it.
                        if (!added) {
                            results.add(new SearchController.EventHeader(i));
                            added = true;
                        }
                        Log.v(TAG, "add EventContent 666");
                        results.add(new SearchController.EventContent(e.getData(), 
                                e.getSubData(), e.getBegin(), e.getEnd(), 
                                e.getAllDay(), (int)e.getEventID(), e.getColor(), 
                                e.getHasAlarm(), e.getAttendeeStatus(), e.getFBType(), 
                                e.getFBSourceId(), e.getStartDay(), e.getEndDay(), e.getAccountType(),
                                e.getICalendarUID(), e.getOrganizer(), e.getCalendarAccessLevel(),
                                e.getCalendarOwnerAccount(), e.getGuestsCanModify(), e.getSyncData5()));
                    }
                }
            }
            // Reached only when the whole loop completes; the rows then go out according to
            // spec.queryType.
            dispatchResults(results, spec);
        } catch (Exception e) {
            Log.d(TAG, " joinCursor Exception!");
            e.printStackTrace();
        } finally {
            if (mainCursor != null && !mainCursor.isClosed()) {
                mainCursor.close();
            }
            if (joinCursor != null && !joinCursor.isClosed()) {
                joinCursor.close();
            }
            // Reset so the next call starts with no previous day.
            mLastDay = -1;
        }
    }

    /**
     * queryType 0 passes the rows to addAllOlderItem and 1 to addAllNewerItem; with no controller
     * or adapter they are dropped. Type 2 appends them to mResults, and any other value drops
     * them. mResults is returned in every case.
     */
    private ArrayList dispatchResults(ArrayList results, SearchController.QuerySpec spec) {
        switch (spec.queryType) {
        case 0:
            if ((mSearchController != null) && (mSearchController.mSearchAdapter != null)) {
                mSearchController.mSearchAdapter.addAllOlderItem(results);
            }
            break;
        case 1:
            if ((mSearchController != null) && (mSearchController.mSearchAdapter != null)) {
                mSearchController.mSearchAdapter.addAllNewerItem(results);
            }
            break;
        case 2:
            if (mResults == null) {
                mResults = new ArrayList();
            }
            mResults.addAll(results);
        }
        return this.mResults;
    }

    /**
     * Adds one instance to results, with a day header when needed, plus copies of still-running
     * multi-day events under each day skipped since lastDay. If this instance spans days, it is
     * queued in mergedEvents. Any exception skips this row only.
     */
    private void addEventItem (ArrayList results, LinkedList mergedEvents, int lastDay, long local_begin, long local_end, String titleString, boolean allDay, 
                               int startDay, int endDay, int event_id, int color, boolean hasAlarm, int attendeeStatus, 
                               boolean hasAttendeeData, String organizer, String location, String type, String sourceId, String syncaccounttype, String icalendaruid, String accountName, int calendar_access_level, String calendar_owner_account, boolean guests_can_modify, int sync_data5) {
        try {
            Resources res = mContext.getResources();
            int flag = 0;
            String data = "";
            
            // The detail line is the all-day label, or a time range from TimeDisplayUtils. The
            // flag value depends on DateFormat.is24HourFormat.
            if (allDay) {
                data = res.getString(R.string.edit_event_all_day_label);
            } else {
                if (DateFormat.is24HourFormat(mContext)) 
                    flag = 65665;
                else
                    flag = 65537;
                data = TimeDisplayUtils.formatDateRange(mContext, local_begin, local_end, flag);
            }
            
            int addedDay = -1;
            boolean hasEventInCrossDays = (mergedEvents != null) && (mergedEvents.size() > 0);
            String subData = res.getString(R.string.no_title_label);
            // A null, empty or whitespace-only title falls back to the no-title label. For
            // example, "  " trims to "" and gets the label.
            if (!TextUtils.isEmpty(titleString)) {
                subData = titleString.trim();
                if (TextUtils.isEmpty(subData)) {
                    subData = res.getString(R.string.no_title_label);
                }
            }

            // New day with nothing queued: only a header for startDay.
            if (startDay != mLastDay) {
                if (!hasEventInCrossDays) {
                    results.add(new SearchController.EventHeader(startDay));
                } else {
                    // Repeat still running multi-day events under each day up to this one
                    for (int i = lastDay + 1; i <= startDay; i++) {
                        boolean added = false;

                        for (Iterator iter = mergedEvents.iterator(); iter.hasNext(); ) {
                            SearchController.EventContent e = (SearchController.EventContent)iter.next();
                            if (e.endDay < i) {
                                iter.remove();
                            } else {
                                if (!added) {
                                    results.add(new SearchController.EventHeader(i));
                                    added = true;
                                }
                                Log.v(TAG, "add EventContent");
                                results.add(new SearchController.EventContent(e.getData(), e.getSubData(), 
                                            e.getBegin(), e.getEnd(), e.getAllDay(), (int)e.getEventID(), 
                                            e.getColor(), e.getHasAlarm(), e.getAttendeeStatus(), e.getFBType(), e.getFBSourceId(), e.getStartDay(), e.getEndDay(),
                                            e.getAccountType(), e.getICalendarUID(), e.getOrganizer(), e.getCalendarAccessLevel(), e.getCalendarOwnerAccount(), e.getGuestsCanModify(), e.getSyncData5()));
                            // Records the last day that received a header, so startDay is not
                            // given a second one.
                            addedDay = i;
                            }
                        }
                    }
                    if (addedDay != startDay) {
                        Log.v(TAG, "add EventHeader");
                        results.add(new SearchController.EventHeader(startDay));
                    }
                }
                
                Log.v(TAG, "add EventContent 2");
                results.add(new SearchController.EventContent(subData, data, local_begin, local_end, allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId, 
                            startDay, endDay, syncaccounttype, icalendaruid, organizer, calendar_access_level, calendar_owner_account, guests_can_modify, sync_data5));

            } else {
                Log.v(TAG, "add EventContent 3");
                results.add(new SearchController.EventContent(subData, data, local_begin, local_end, allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId, 
                            startDay, endDay, syncaccounttype, icalendaruid, organizer, calendar_access_level, calendar_owner_account, guests_can_modify, sync_data5));

            }
           
            // Updated only if nothing above threw, so a failed row does not move the current day.
            this.mLastDay = startDay;
            // Single-day events are never queued; only rows with endDay > startDay are repeated
            // later.
            if (endDay > startDay)
                mergedEvents.add(new SearchController.EventContent(subData, data, local_begin, local_end, allDay, event_id, color, hasAlarm, attendeeStatus, type, sourceId, 
                            startDay, endDay, syncaccounttype, icalendaruid, organizer, calendar_access_level, calendar_owner_account, guests_can_modify, sync_data5));
           
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resetResults() {
        // Clears in place when the list exists, so a listener already holding mResults sees it
        // empty.
        if (mResults != null) {
            mResults.clear();
        } else {
            mResults = new ArrayList();
        }
    }

    /**
     * Hands mResults and the inherited mCookie to the listener, if one is set. mResults holds rows
     * only from queryType 2 dispatches.
     */
    final void notifyDataReady() {
        if (mDataReadyListener != null)
            mDataReadyListener.onDataReady(mResults, mCookie);
    }

    /**
     * Callback for receiving result rows together with the cookie of their query.
     */
    public interface OnDataReadyListener
    {
      public abstract void onDataFailed(Object cookie);

      public abstract void onDataReady(ArrayList results, Object cookie);
    }
}
