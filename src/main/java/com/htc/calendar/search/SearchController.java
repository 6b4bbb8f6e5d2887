/*
 * Loads calendar search results into an agenda list in windows of Julian days and keeps the list
 * scrolled to a chosen day. refresh builds a clean query around a target day. queueQuery starts
 * that query at once or holds it in queryQueue, and startDataQuery fixes its final range and
 * creates the async query. updateAdapter and handleQueryResult take each finished query's spec,
 * widen the loaded window queryStart..queryEnd and start the next queued or auto-loaded query. The
 * head of queryQueue is the query in flight, so results must be handled in queue order.
 */
package com.htc.calendar.search;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.IResult.IIntResult;
import com.htc.calendar.R;
import com.htc.calendar.Utils;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SearchController {
    final static boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    static String logTag = "SearchController";
    public static final int QUERY_TYPE_OLDER = 0;
    public static final int QUERY_TYPE_NEWER = 1;
    public static final int QUERY_TYPE_CLEAN = 2;
    /**
     * Static list shared by every controller; the adapter is built on it and a clean update
     * refreshes the adapter from it, so it must already hold the new rows when clean results are
     * applied.
     */
    static ArrayList events;

    /**
     * Set once refresh has scrolled to an already loaded day without querying; while it stays
     * true, every later refresh issues a clean query instead.
     */
    boolean alreadyGoneToToday = false;
    Handler handler = new Handler();

    private SearchDataReadyListener dataReadyListener;

    /**
     * Count of newer (or older) requests waiting behind the query in flight. queueQuery accepts
     * another request of that type only while its count is 0, and updateAdapter and
     * queueQueryRange set it back to 0.
     */
    private int newerRequestsProcessed = 0;
    private int olderRequestsProcessed = 0;
    /**
     * A list of this many rows or fewer counts as short, and a short list makes handleQueryResult
     * queue another newer query.
     */
    private int autoLoadThreshold = 10;
    /**
     * First and last Julian day already loaded, inclusive; isInRange tests against this window,
     * and older and newer queries are placed just outside it.
     */
    private int queryStart = 0;
    private int queryEnd = 0;

    Context context;
    Time goToTime;
    private IIntResult callback;
    private ConcurrentLinkedQueue queryQueue = new ConcurrentLinkedQueue();
    private SearchAgendaFragment fragment;
    private Runnable updateTimeZone = new SearchTimeRefresher(this);
    private int autoLoadCount; // counter is used to control the auto-fetch attempts when first to search
    public SearchAgendaListView mAgendaListView;
    public SearchAgendaAdapter mSearchAdapter;
    public SearchDataAsyncQuery mSearchAgendaDataAsyncQuery;

    boolean closed;

    final void noop() {    }
    
    /**
     * The head of the queue is the query that just finished, so it is removed first, and what
     * remains decides the next step. If nothing is waiting and the list is short, a newer query is
     * queued, but only after a clean or newer result. Other waiting queries are started instead of
     * auto-loading.
     */
    @SuppressWarnings("unchecked")
    void handleQueryResult(SearchController.QuerySpec queryspec, int lastCursorSize) {
        synchronized (queryQueue) {
            SearchController.QuerySpec queueSpec = (SearchController.QuerySpec) queryQueue.poll();

            if (queryQueue.isEmpty()) {
                if (lastCursorSize == 0) {
                    if ((mSearchAdapter != null && (mSearchAdapter.getCount() == 0 || (mSearchAdapter
                            .getCount() <= autoLoadThreshold)))) {
                        // After an empty result the count rises and auto-loading continues while
                        // it is below 10. Counts 1 to 9 load, so the tenth empty result in a row
                        // stops the chain.
                        autoLoadCount++;
                        if (autoLoadCount < 10) {
                            Log.v(logTag, "lastCursorSize=0 ==> load more automatically!");
                            if (queryspec.queryType == QUERY_TYPE_CLEAN
                                    || queryspec.queryType == QUERY_TYPE_NEWER) {
                                executeAutoQuery(new SearchController.QuerySpec(QUERY_TYPE_NEWER));
                            }
                        }
                    }
                }

                else {
                    if (mSearchAdapter != null
                            && (mSearchAdapter.getCount() <= autoLoadThreshold)) {
                        Log.v(logTag, "less data ==> load more automatically!");
                        if (queryspec.queryType == QUERY_TYPE_CLEAN
                                || queryspec.queryType == QUERY_TYPE_NEWER) {
                            executeAutoQuery(new SearchController.QuerySpec(QUERY_TYPE_NEWER));
                        }
                    }

                    // A non-empty result clears the count, so later empty results again get up to
                    // 9 retries.
                    autoLoadCount = 0;
                }
            }

            else {
                Log.v(logTag, "mQueryQueue ==> do queue");
                executeQueryQueue();
            }
        }
    }

    /**
     * Goes through queueQuery, so an auto query obeys the same one-pending-newer limit and may be
     * dropped.
     */
    private void executeAutoQuery(SearchController.QuerySpec querySpec) {
        Log.v(logTag, "executeAutoQuery ==>" + querySpec.queryType);
        queueQuery(querySpec);
    }

    /**
     * Places the head query's range beside the loaded window, then walks the queue. Queries whose
     * range already lies inside queryStart..queryEnd are removed, and the first one outside it is
     * started. For example, with 100..130 loaded, a newer head becomes 131..160 and is started. A
     * clean query keeps its own range.
     */
    private void executeQueryQueue() {
        synchronized (queryQueue) {
            // move the next query's range next to the loaded range
            final SearchController.QuerySpec querySpec = (SearchController.QuerySpec) queryQueue.peek();
            switch (querySpec.queryType) {
            case QUERY_TYPE_OLDER:
                querySpec.start = queryStart - 30;
                querySpec.end = queryStart - 1;
                break;

            case QUERY_TYPE_NEWER:
                querySpec.start = queryEnd + 1;
                querySpec.end = queryEnd + 30;
                break;
            }
            
            if (debugEnabled) {
	            Log.v(logTag, "excuteQueryQueue **querySpec start is" + querySpec.start);
	            Log.v(logTag, "excuteQueryQueue **querySpec end is" + querySpec.end);
            }            
        }

        // The scan runs outside the lock; ConcurrentLinkedQueue iterators tolerate concurrent
        // changes and support remove.
        Iterator iterator = queryQueue.iterator();
        while (iterator.hasNext()) {
            final SearchController.QuerySpec qSpec = (SearchController.QuerySpec) iterator.next();
            if (isInRange(qSpec.start, qSpec.end)) {
                iterator.remove();
                if (debugEnabled) Log.e(logTag, "Query rejected. QueueSize:" + queryQueue.size());
                continue;
            }
            else if (debugEnabled) Log.e(logTag, "Query accepted. QueueSize:" + queryQueue.size());

            startDataQuery(qSpec);
            break;
        }
    }

    /**
     * Applies a finished query to the list. Older and newer results extend the loaded window at
     * its start or end. A clean result replaces both ends and the list contents. The older and
     * newer branches also clear the pending count for their type, so a new request of that type
     * can be queued.
     */
    @SuppressWarnings("unchecked")
    final void updateAdapter(SearchController.QuerySpec querySpec, int lastCursorSize) {
        Log.v(logTag, "updateAdapter -- querySpec.queryType is :" + querySpec.queryType);
        
        switch (querySpec.queryType) {
        case QUERY_TYPE_OLDER:
            olderRequestsProcessed = 0;
            Log.v(logTag, "updateAdapter -- QUERY_TYPE_OLDER");
            mSearchAdapter.notifyDataSetChanged();

            // queryStart
            queryStart = querySpec.start;

            final Time newTime = new Time(Utils.getTimeZone(context, updateTimeZone));
            newTime.setJulianDay(querySpec.start);

            Log.v(logTag, "findDayPositionNearestTime");
            
            // We should find the nearest time position in mAgendaListView.

            // time of the first visible item in mAgendaListView
            Time previousScollvisibleTime = mAgendaListView.getFirstScrollVisibleTime();
            Log.v(logTag, "previousScollvisibleTime is :" + previousScollvisibleTime);
            
            // adapter has no event
            if (mSearchAdapter != null && mSearchAdapter.getCount() <= 0) {
                // With no rows there is nothing to keep in view, so the list goes to the top.
                mAgendaListView.setSelection(0);
            } else if(previousScollvisibleTime != null) {
	            // Rows were added above the visible ones, which shifts positions. The day nearest
	            // the previously visible first time is searched across all rows, 0 to count-1, and
	            // the listener is created once and reused.
	            if (callback == null) {
		            callback = new SearchResultListener(this);
		        }
	            
	            // findDayPositionNearestTime only when the adapter has been set
	            if (null != mSearchAdapter) {
	                mSearchAdapter.findDayPositionNearestTime(callback, previousScollvisibleTime, 0, mSearchAdapter.getCount() -1);
	            }
            }
            break;

        case QUERY_TYPE_NEWER:
            newerRequestsProcessed = 0;
            Log.v(logTag, "updateAdapter -- QUERY_TYPE_NEWER");
            mSearchAdapter.notifyDataSetChanged();

            // queryEnd
            queryEnd = querySpec.end;
            break;

        case QUERY_TYPE_CLEAN:
            Log.v(logTag, "updateAdapter -- QUERY_TYPE_CLEAN");
            // An existing adapter takes its rows from events; otherwise initAdapter builds one on
            // events and sets it on the list.
            if (mSearchAdapter != null) {
                mSearchAdapter.refreshAll(events);
                mSearchAdapter.notifyDataSetChanged();
            } else {
                initAdapter();
            }

            // The clean query's range becomes the whole loaded window, dropping the earlier one.
            queryStart = querySpec.start;
            queryEnd = querySpec.end;
            // The scroll target is the requested time, else the current first visible time, else
            // now. For example, refresh passes its goToTime in the spec, so that day wins.
            Time gotoTime = new Time();

            // prefer the requested time over the current scroll time
            if (querySpec.time != null) {
                gotoTime = querySpec.time;
            }

            else if (mAgendaListView.getFirstScrollVisibleTime() != null) {
                gotoTime = mAgendaListView.getFirstScrollVisibleTime();
            }

            else {
                gotoTime.set(HtcUtils.getCorrectMillis(System.currentTimeMillis()));
            }

            // scroll to the nearest day when the query returned events
            if (lastCursorSize != 0) {
                // Only a non-empty result scrolls, since otherwise there is no row to find.
                if (callback == null) {
                    callback = new SearchResultListener(this);
                }                
                mSearchAdapter.findDayPositionNearestTime(callback, gotoTime, 0, mSearchAdapter.getCount() - 1);
            }

            if (debugEnabled) {
	            Log.v(logTag, "mQueryStart is :" + queryStart);
	            Log.v(logTag, "mQueryEnd is :" + queryEnd);
	            Log.v(logTag, "gototime is :" + gotoTime);
            }
            break;
        }        
    }

    // builds the adapter only once
    private void initAdapter() {
        Log.v(logTag, "initAdapter");
        if (mSearchAdapter == null) {
            mSearchAdapter = new SearchAgendaAdapter(context, R.layout.event_list_item,
                    events);
            mAgendaListView.setAdapter(mSearchAdapter);
        }
    }

    /**
     * The fragment is kept to read its search text and mode; in this class the adapter is created
     * only when a clean result arrives.
     */
    public SearchController(Context context, SearchAgendaListView SearchAgendaListView, SearchAgendaFragment fragment) {
         this.context = context;
         this.mAgendaListView = SearchAgendaListView;
         this.fragment = fragment;
    }

    /**
     * Moves the list to goToTime. If not forced, the day is already loaded and no local jump has
     * happened yet, it scrolls within the existing rows with no query. Otherwise it queues a clean
     * query from 7 days before to 30 days after. For example, goToDay 2460000 gives
     * 2459993..2460030.
     */
    public void refresh(Time goToTime, boolean forced) {
        this.goToTime = goToTime;
        Log.v(logTag, "goToTime is : " + goToTime);

        if (debugEnabled) {
            Log.i(logTag, "refresh " + goToTime.toString() + (forced ? " forced" : " not forced"));
        }

        // goToTime's own offset turns its millis into a local Julian day.
        final int goToDay = Time.getJulianDay(goToTime.toMillis(false), goToTime.gmtoff);
        Log.v(logTag, "alreadygoToToday is :" + alreadyGoneToToday);
        
        if (!forced && isInRange(goToDay, goToDay) && !alreadyGoneToToday) {
            // also go to the correct position but don't need to query the data in
            // the background
            alreadyGoneToToday = true;

            mAgendaListView.smoothScrollBy(0, 0);

            if (callback == null) {
                callback = new SearchResultListener(this);
            }
            // The nearest day is searched over every row, and the result reaches the shared
            // listener.
            mSearchAdapter.findDayPositionNearestTime(callback, goToTime, 0, mSearchAdapter.getCount() -1);
            
            Log.v(logTag, "refresh !forced");
        } else {
            final int start = goToDay - 7;
            final int end = goToDay + 30;
            queueQueryRange(start, end, goToTime, SearchController.QUERY_TYPE_CLEAN);
        }
    }

    /**
     * Inclusive containment test: true only when start..end lies wholly inside the loaded window.
     * For example, with 100..130 loaded, 120..125 is in range but 125..135 is not.
     */
    private boolean isInRange(int start, int end) {
        Log.v(logTag, "isInRange start is :" + start);
        Log.v(logTag, "isInRange mQueryStart is :" + queryStart + " && mQueryEnd is :" + queryEnd);
        return (queryStart <= start && end <= queryEnd);
    }

    /**
     * Builds a spec with an explicit range and target time. Clearing both counters lets one older
     * and one newer request queue again behind it.
     */
    private boolean queueQueryRange(int start, int end, Time time, int type) {
        final SearchController.QuerySpec query = new SearchController.QuerySpec(type);
        query.time = time; // goToTime
        query.start = start;
        query.end = end;

        newerRequestsProcessed = 0;
        olderRequestsProcessed = 0;
        return queueQuery(query);
    }

    /**
     * An empty queue means nothing is in flight, so the query starts at once and is also added,
     * becoming the head that handleQueryResult later removes. With a query in flight, at most one
     * older and one newer request can wait. A clean query, or a second request of the same type,
     * is not queued and false is returned.
     */
    public boolean queueQuery(SearchController.QuerySpec query) {
        synchronized (queryQueue) {
            Boolean queryQueued = false;
            if (Boolean.valueOf(queryQueue.isEmpty())) {
                startDataQuery(query);
                queryQueue.add(query);
                queryQueued = true;
            } else if (query.queryType == QUERY_TYPE_OLDER) {
                Log.v(SearchController.logTag,
                        "mOlderRequestsProcessed is :" + olderRequestsProcessed);
                if (olderRequestsProcessed == 0) {
                    queryQueue.add(query);
                    olderRequestsProcessed++;
                    queryQueued = true;
                }
            } else if (query.queryType == QUERY_TYPE_NEWER) {
                Log.v(SearchController.logTag,
                        "mNewerRequestsProcessed is :" + newerRequestsProcessed);
                if (newerRequestsProcessed == 0) {
                    queryQueue.add(query);
                    newerRequestsProcessed++;
                    queryQueued = true;
                }
            }
            return queryQueued;
        }
    }

    /**
     * Older and newer queries get a 30-day window just outside the loaded one. For example, loaded
     * 100..130 gives older 70..99 and newer 131..160, while a clean query keeps its range. The
     * range is then clamped, and the async query is built with the visible-calendar selection and
     * sorted by begin, end and title.
     */
    private void startDataQuery(SearchController.QuerySpec queryspec) {
        // place the range next to the loaded one so overlapping queries are rejected
        switch (queryspec.queryType) {
        case QUERY_TYPE_OLDER:
            queryspec.end = queryStart - 1;
            queryspec.start = queryStart - 30;
            break;

        case QUERY_TYPE_NEWER:
            queryspec.start = queryEnd + 1;
            queryspec.end = queryEnd + 30;
            break;
        }

        Log.v(logTag, "mUpdateTZ is :" + updateTimeZone);

        // reset start date or end date if beyond the boundary
        clampQueryRange(queryspec);
        mSearchAgendaDataAsyncQuery = new SearchDataAsyncQuery(context, queryspec.start, queryspec.end,
        		                  buildQuerySelection(), 
        		                  "begin ASC, end ASC, title ASC", 
                                  queryspec, this);

        // Each query gets a fresh ready listener, attached once the async query object exists.
        dataReadyListener = new SearchDataReadyListener(this);

        mSearchAgendaDataAsyncQuery.setOnDataReadyListener(dataReadyListener);
    }


    /**
     * Returns an empty string, or false for the mode, when there is no fragment.
     */
    public String getSearchQueryString() {
        return (fragment != null) ? fragment.getSearchQueryString() : "";
    }


    public boolean getSearchMode() {
        return (fragment != null) ? fragment.getSearchMode() : false;
    }

    /**
     * Only start is raised and only end is lowered. For example, an older query reaching 30 days
     * before the minimum starts at the minimum instead.
     */
    private void clampQueryRange(SearchController.QuerySpec querySpec) {
    	// limit the range to 1970-01-01 .. 2037-12-31
        Log.v(logTag, "reSetValidQueryRange");
        final int minJulian = HtcUtils.convertToJulianByDate(1970, 1, 1);
        final int maxJulian = HtcUtils.convertToJulianByDate(2037, 12, 31);
        if (querySpec.start < minJulian) {
            querySpec.start = minJulian;
        }
        if (querySpec.end > maxJulian) {
            querySpec.end = maxJulian;
        }
    }

    public String buildQuerySelection() {
        // Show event from accounts we are interested in only
    	return CalendarContext.getInstance().getCalendarsVisibilitySelection();
    }

	/**
	 * Only raises the flag; no query or listener is touched here.
	 */
	public void close() {
		closed = true;
	    
	}

	/**
	 * Returns null for -1, for a position past the last row, for a missing or empty adapter, or
	 * for a row that is neither kind. A day header row is answered with the event in the next row,
	 * so a header's position yields the first event listed under that day.
	 */
	public SearchEvent getEventByPosition(int pos) {
		
    	if (pos == -1 || mAgendaListView.getAdapter() == null || mAgendaListView.getAdapter().getCount() -1 < pos) {
    		return null;
    	}
    	
    	if (mAgendaListView.getAdapter().getCount() <= 0) return null;
    	
		Object item = mAgendaListView.getAdapter().getItem(pos);
		SearchController.EventContent eventItem = null;
		if(item != null) {
			if (item instanceof SearchController.EventHeader) {
				eventItem = (SearchController.EventContent) mAgendaListView.getAdapter().getItem(pos + 1);
			} else if (item instanceof SearchController.EventContent) {
				eventItem = (SearchController.EventContent) item;
			}
			SearchEvent event = new SearchEvent();
			if (eventItem != null) {

				// all-day begin times are converted from UTC
			    event.startMillis = eventItem.getBegin();
                event.accountType = eventItem.getAccountType();
                event.fbSourceId = eventItem.getFBSourceId();
                event.fbType = eventItem.getFBType();
                event.title = eventItem.getData();
                event.iCalendarUid = eventItem.getICalendarUID();
                event.organizer = eventItem.getOrganizer();
                event.calendarAccessLevel = eventItem.getCalendarAccessLevel();
                event.calendarOwnerAccount = eventItem.getCalendarOwnerAccount();
                event.guestsCanModify = eventItem.getGuestsCanModify();
                event.syncData5 = eventItem.getSyncData5();

                // For an all-day event, the day of begin in UTC is set on a new Time in the
                // default zone, and its millis replace startMillis. endMillis is copied as stored.
                if (eventItem.getAllDay()) {
                    Time tmptime = new Time();
                    HtcTimeUtils.setHTCJulianDay(tmptime,
                            HtcTimeUtils.getHTCJulianDay("UTC", eventItem.getBegin()));
                    event.startMillis = tmptime.toMillis(false);
                } 
                event.endMillis = eventItem.getEnd();
                event.eventId = eventItem.getEventID();

                return event;
			}
		}
		return null;
	}

    /**
     * An event entry of the search list.
     *
     */
    public static class EventContent {
        /**
         * Row values are fixed at construction and only read through getters.
         */
        final String data;
        final String subData;
        private String accountType;
        private int color;
        private long begin;
        private long end;
        private boolean allDay;
        private long eventId;
        private boolean hasAlarm;
        private int attendeeStatus;
        private String fbType;
        private String fbSourceId;
        final int startDay;
        final int endDay;
        private String iCalendarUid;
        final String organizer; // organizer mail account
        private int calendarAccessLevel; // access level of the event's calendar
        private String calendarOwnerAccount; // calendar owner mail account
        private boolean guestsCanModify; // whether guests may edit the event
        final int syncData5;

        public EventContent(String parmData, String parmSubData, long parmBegin, long parmEnd, boolean parmAllDay, int parmEventId, 
                            int parmColor, boolean parmHasAlarm, int parmAttendeeStatus, String parmFBType, String parmFBSourceId,
                            int parmStartDay, int parmEndDay, String parmAccountType, String parmICalendarUID, String parmOrganizer,
                            int parmCalendarAccessLevel, String parmCalendarOwnerAccount, boolean parmGuestsCanModify, int parmSyncData5) {
            data = parmData;
            subData = parmSubData;
            begin = parmBegin;
            end = parmEnd;
            allDay = parmAllDay;
            eventId = parmEventId;
            color = parmColor;
            hasAlarm = parmHasAlarm;
            attendeeStatus = parmAttendeeStatus;
            fbType = parmFBType;
            fbSourceId = parmFBSourceId;
            startDay = parmStartDay;
            endDay = parmEndDay;
            accountType = parmAccountType;
            iCalendarUid = parmICalendarUID;
            organizer = parmOrganizer;
            calendarAccessLevel = parmCalendarAccessLevel;
            calendarOwnerAccount = parmCalendarOwnerAccount;
            guestsCanModify = parmGuestsCanModify;
            syncData5 = parmSyncData5;
        }

        public String getData() {
            return data;
        }

        public String getSubData() {
            return subData;
        }

        public String getAccountType() {
            return accountType;
        }

        public int getColor() {
            return color;
        }    

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }

        public boolean getAllDay() {
            return allDay;
        }

        public long getEventID() {
            return eventId;
        }

        public boolean getHasAlarm() {
            return hasAlarm;
        }

        public int getAttendeeStatus() {
            return attendeeStatus;
        }

        public String getFBType() {
            return fbType;
        }

        public String getFBSourceId() {
            return fbSourceId;
        }

        public int getStartDay() {
            return startDay;
        }

        public int getEndDay() {
            return endDay;
        }

        public String getICalendarUID() {
            return iCalendarUid;
        }

        /**
         * Returns the same value as getStartDay, matching the getjulianDay that EventHeader offers
         * for its day.
         */
        public int getjulianDay() {
            return startDay;
        }

        /**
         * @return organizer mail account
         */
        public String getOrganizer() {
        	return organizer;
        }

        /**
         * @return The access level for the calendar
         */
        public int getCalendarAccessLevel() {
        	return calendarAccessLevel;
        }

        /**
         * @return calendar owner mail account
         */
        public String getCalendarOwnerAccount() {
        	return calendarOwnerAccount;
        }

        /**
         * @return whether guests may modify the event
         */
        public boolean getGuestsCanModify() {
        	return  guestsCanModify;
        }

        public int getSyncData5() {
               return syncData5;
        }

    }

    /**
     * day title format: "today" label, or weekday and date
     *
     */
    public static class EventHeader {
        /**
         * label and detail start empty; julianDay is the day this header stands for.
         */
        String label = "";
        String detail = "";
        int julianDay;
        private int today;
        public static final String SEPARATE_SYMBOL = "#";

        /**
         * The argument is stored as the header's day.
         */
        public EventHeader(int parmToday) {
            this.julianDay = parmToday;
        }

        public int getjulianDay() {
            return julianDay;
        }

        /**
         * Formats the day passed in, not the header's field. today is recomputed from the clock on
         * each call, so the label can change after midnight. Today's header wraps the date, with
         * year, in the agenda_today string; other days also show the weekday.
         */
        public String getDateString(Context context, int julianDay) {
            final long now = System.currentTimeMillis();
            final Time todayTime = new Time();
            todayTime.set(now);
            today = Time.getJulianDay(now, todayTime.gmtoff);
            // todayTime is reused, and setJulianDay returns the local millis for the start of that
            // day, used for both ends of the range.
            final long start = todayTime.setJulianDay(julianDay);
            String dateView = "";

            if (julianDay == today) {
                dateView = TimeDisplayUtils.formatDateRange(context, start, start,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
                dateView = context.getString(
                         R.string.agenda_today,
                         dateView);
            } else {
                dateView = TimeDisplayUtils.formatDateRange(context, start, start,
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
            }

            return dateView;
        }
     }

    /**
     * A mutable query request. start and end are Julian days that startDataQuery and
     * executeQueryQueue may rewrite. time is set by queueQueryRange and picks the scroll target of
     * a clean result.
     */
    public static class QuerySpec {
        public QuerySpec(int parmQueryType) {
            queryType = parmQueryType;
        }

        int queryType;
        int start;
        int end;
        Time time;
    }
}
