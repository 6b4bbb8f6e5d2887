/*
 * Loads agenda rows for one day and shows them in an AgendaListView. refresh copies the target
 * time into selectedTime and turns it into a one-day Julian-day range. startQuery clamps that
 * range and starts an AgendaDataAsyncQuery, filtered by calendar visibility and optionally by
 * declined status. applyQueryResult then puts the rows into a lazily created AgendaAdapter2 and
 * restores the scroll position. selectedTime is the shared state: refresh writes it, and
 * isTodayQuery and getCrossDayDate read it. The class also maps list positions to AgendaEvent
 * objects and builds SQL selections that leave out instances of given events; QuerySpec,
 * EventHeader and EventContent carry the query parameters and the list rows.
 */
package com.htc.calendar;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.utils.AgendaDataAsyncQuery;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps one adapter and list-view pair for its whole life; the adapter is built on the first
 * result and refreshed in place for every later one.
 */
public class AgendaController {

    static String TAG = "AgendaDataController";
    private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    
	private AgendaAdapter2 adapter;
	private boolean hideDeclinedEvents;
	private AgendaDataReadyListener dataReadyListener;
	public AgendaDataAsyncQuery mAgendaDataAsyncQuery;
	public AgendaListView mAgendaListView;
	Time selectedTime = new Time();
	/**
	 * Holds specs started through queueQuery until applyQueryResult removes them; QuerySpec does
	 * not override equals, so removal matches the same object that was added.
	 */
	private ConcurrentLinkedQueue pendingQueries = new ConcurrentLinkedQueue();

	private int pendingDayOffset = 0;
	private int loadedItemCount = 0;
	private int visibleRowCount = 1;
	private int preloadDistance = 10;

	/**
	 * Set only by a QUERY_TYPE_CLEAN result, after clamping, so they record the range the adapter
	 * actually shows.
	 */
	private int queryStartDay = 0;
	private int queryEndDay = 0;

    public static final int QUERY_TYPE_CLEAN = 1;
    public static final int FLAG_ALL_DAY = 1;
    public static final int FLAG_PAST = 2;
    public static final int FLAG_NOW = 3;
    public static final int FLAG_UPCOMING = 4;
    public static final int FLAG_CROSS_DAY = 5;    
    public static final  int FLAG_LAST_ONE_ALL_DAY = 6;
    public static final int FLAG_UNHAPPENED = 7;

    /**
     * Equals 24 h × 3600 s × 1000 ms.
     */
    private final long MILLIS_PER_DAY = 86400000;
    Context context = null;
    private int firstVisiblePosition = 0;
    /**
     * Pixel offset from the top used when a today query restores its row; the constructor replaces
     * 100 with half the three-line item height when a context is given.
     */
    private int topOffset = 100;
    private boolean pendingResume = false;
    private Handler handler = new Handler();
    /**
     * Passed to Utils.getTimeZone every time this class resolves a time zone.
     */
    private Runnable controllerRunnable = new AgendaControllerRunnable(this); 
    boolean pendingUpdate = false;
    
    /**
     * With a null context, topOffset keeps its default of 100.
     */
    public AgendaController(Context context, AgendaListView view)
    {
    	this.context= context;
    	this.mAgendaListView = view;
    	
        if(this.context != null)
        {
        	this.topOffset = HtcAssetUtils.getThreeLineListItemHeight(context)/2;
        }
    	
    }
    
    /**
     * With headers, the first visible position becomes position + offset, e.g. 5 + 2 = 7. With no
     * headers but some footers, headersNumber (zero or less there) is also added. With neither,
     * the stored position stays unchanged.
     */
    public void setDefaultPosition(int position, int offset, int headersNumber, int footersNumber)
    {
        if(headersNumber > 0)
        {
            setFristVisiblePosition(position + offset);
        }
        else if(footersNumber > 0)
        {
            setFristVisiblePosition(position + offset + headersNumber);
        }
    }
    /**
     * Picks a format by comparing the event's start and end Julian days with the day of
     * selectedTime. A side that falls on another day is formatted differently from a side on the
     * selected day. Example with the selected day 100: start 99 and end 101 take the first branch,
     * giving a time for the start and a date range for the end. Any combination not matched,
     * including a start after the selected day, takes the last branch and shows both ends as plain
     * times.
     */
    public String getCrossDayDate(int startDay, int endDay, long startMillis, long endMillis){
    	String formatDate = "";
        int todayJulianDay = HtcTimeUtils.getHTCJulianDay(selectedTime.timezone, selectedTime.toMillis(true));
    	
    	if (startDay < todayJulianDay && endDay > todayJulianDay) {
    		//past days -> future days
    		Time stime = new Time(Utils.getTimeZone(context, controllerRunnable));
    		// The start lies before the selected day, so the start text comes from a Time set to
    		// the start's Julian day and not from startMillis.
    		long startMillis_temp = HtcTimeUtils.setHTCJulianDay(stime, startDay);
    		String startText = DateFormat.getTimeFormat(context).format(startMillis_temp);
    		String endText = Utils.formatDateRange(context, endMillis, endMillis, 524312);
    		formatDate = startText + "-" + endText;    		    		
    	} else if (startDay == todayJulianDay && endDay > todayJulianDay) {
    		//today -> future days    		
    		String startText = DateFormat.getTimeFormat(context).format(startMillis);
    		String endText = Utils.formatDateRange(context, endMillis, endMillis, 524312);
    		formatDate = startText + "-" + endText;
    	} else if (startDay < todayJulianDay && endDay <= todayJulianDay) {
    		//past days -> today
    		Time stime = new Time(Utils.getTimeZone(context, controllerRunnable));
    		long startMillis_temp = HtcTimeUtils.setHTCJulianDay(stime, startDay);    		
     		String startText = DateFormat.getTimeFormat(context).format(startMillis_temp);
      		String endText = DateFormat.getTimeFormat(context).format(endMillis);
    		
    		formatDate = startText + "-" + endText;
    	} else {
    		//today -> today
    		String startText = DateFormat.getTimeFormat(context).format(startMillis);
      		String endText = DateFormat.getTimeFormat(context).format(endMillis);
    		formatDate = startText + "-" + endText;
    	}

    	// The two-part text is upper-cased as a whole before it is returned.
    	formatDate = HtcUtils.toUpperCase(formatDate);
    	return formatDate;
    }
	/**
	 * Consumes the rows of a finished query. Only QUERY_TYPE_CLEAN changes the adapter or the
	 * scroll; specs of any other type are dropped.
	 */
	final void applyQueryResult(ArrayList result, QuerySpec spec) {

		// Done before the type check, so an ignored spec also frees the queue and queueQuery can
		// start the next one.
		pendingQueries.remove(spec);

		switch (spec.queryType) {
		case QUERY_TYPE_CLEAN: {
			Log.v(TAG, "updateAdapter -- QUERY_TYPE_CLEAN");
			setAdapterData(result);	

            queryStartDay = spec.startDay;
            queryEndDay = spec.endDay;
            
            if(mAgendaListView != null)
            {
            	// A today query restores firstVisiblePosition with topOffset from the top; any
            	// other day just selects that row.
            	if(isTodayQuery()) 
            	{
            		mAgendaListView.setSelectionFromTop(firstVisiblePosition,topOffset);
            	}
            	else
            	{
            		mAgendaListView.setSelection(firstVisiblePosition);
            	}
            }
			break;
		}
		default:
			break;
		}

	}
    public void setFristVisiblePosition(int pos)
    {
    	firstVisiblePosition = pos;
    	Log.v("AgendaDataController","setFristVisiblePosition :"+firstVisiblePosition);
    }

	/**
	 * If the list view is still null on the first result, no adapter is made, and the next result
	 * tries again. Later results refresh the existing adapter and set it on the view again.
	 */
	private void setAdapterData (ArrayList result)
	{
		if(adapter == null)
		{
    		Log.v(TAG, "init Adapter");
            if(mAgendaListView != null)
            {
    		adapter = new AgendaAdapter2(context,0, result);
    		mAgendaListView.setAdapter(adapter);
            }
		}
		else
		{
			Log.v(TAG, "refresh Adapter");
			adapter.refreshAll(result);

            if(mAgendaListView != null)
            {
            	mAgendaListView.setAdapter(adapter);
            }
		}
	}

	public void clearPreviousData()
	{
		clearAdapter();
	}

	private void clearAdapter() {
		if (adapter != null) {
			// Empties the rows of an existing adapter; before the first result this does nothing.
			adapter.refreshAll(null); 
		}		
	}
	
	/**
	 * Returns at once on a null time. Otherwise it copies the time into selectedTime and queries
	 * only that time's own Julian day. forced affects only the debug log. Any exception is printed
	 * and swallowed, so selectedTime may already be updated even if no query started.
	 */
	public void refresh(Time goToTime,boolean forced,int queryType)
	{
        if(goToTime == null) {
            Log.v(TAG, "goToTime is null, do not refresh page ");
            return;
        }

		try{
			Log.v(TAG,"goToTime is : "+goToTime);
			
			selectedTime.set(goToTime);
			
			if(DEBUG){
				Log.i(TAG,"refresh "+goToTime.toString()+(forced?" forced": " not forced"));
			}
			// Uses the gmtoff of goToTime, so the day is taken in that Time's own zone.
			int julianDay = Time.getJulianDay(goToTime.toMillis(false), goToTime.gmtoff);			
			queryRange(julianDay, julianDay, goToTime, queryType);
		}
		catch(Exception e){
			e.printStackTrace();
		}            
	}
	
	/**
	 * Always returns true; unlike queueQuery, it does not add the spec to pendingQueries.
	 */
	private boolean queryRange(int startDay, int endDay, Time goToTime, int queryType)
	{
			QuerySpec qs = new QuerySpec(queryType);
			qs.time = goToTime;			
			qs.startDay = startDay;
			qs.endDay = endDay;
			startQuery(qs);
			return true;
	
	}	
	
	/**
	 * Synchronized on the queue so two callers can't both see it empty. A spec offered while
	 * another is pending is not stored, and false is returned.
	 */
	public boolean queueQuery(QuerySpec qs)
	{		
        synchronized (pendingQueries) {
            Boolean returnVal = false;
            if (pendingQueries.isEmpty()) {
                startQuery(qs);
                // Stays here until applyQueryResult removes it, which blocks any further
                // queueQuery calls until then.
                pendingQueries.add(qs);
                returnVal = true;
            }
            return returnVal;
        }
	}
	/**
	 * Each call replaces mAgendaDataAsyncQuery and its listener with new objects. The field then
	 * refers only to the latest query, ordered by event_id ascending.
	 */
	private void startQuery(QuerySpec qs){
		
		// Changes the spec in place, so the range recorded later by applyQueryResult is the
		// clamped one.
		clampQueryRange(qs);

		// These Time objects are built only for the log line below.
		Time startTime = new Time(Utils.getTimeZone(context, controllerRunnable));
		HtcTimeUtils.setHTCJulianDay(startTime, qs.startDay);		
		Time endTime = new Time(Utils.getTimeZone(context, controllerRunnable));
		HtcTimeUtils.setHTCJulianDay(endTime, qs.endDay);
		
		Log.v(TAG, "startQuery: "+startTime.toString() + " to "+endTime.toString()+" then go to "+qs.time);
    		mAgendaDataAsyncQuery = new AgendaDataAsyncQuery(context, qs.startDay, qs.endDay, buildQuerySelection(), " event_id ASC", qs ,this);
		
		dataReadyListener = new AgendaDataReadyListener(this);
		mAgendaDataAsyncQuery.setOnDataReadyListener(dataReadyListener);
		
	}
	
	/**
	 * Raises a start before 1970-01-01 and lowers an end after 2037-12-31, both as Julian days. A
	 * start above the maximum or an end below the minimum is left as it is.
	 */
	private void clampQueryRange(QuerySpec qs) {
		Log.v(TAG,"reSetValidQueryRange");

        int minDay = HtcUtils.convertToJulianByDate(1970, 1, 1);
        int maxDay = HtcUtils.convertToJulianByDate(2037, 12, 31);
		
		if (qs.startDay < minDay){
            qs.startDay = minDay;
		}
		if (qs.endDay > maxDay){
            qs.endDay = maxDay;
		}
	}
	/**
	 * Read again at every startQuery, so a change from setHideDeclinedEvents applies from the next
	 * query on.
	 */
	public String buildQuerySelection() {
		String mSelection = "";
		mSelection = CalendarContext.getInstance().getCalendarsVisibilitySelection();

        if(hideDeclinedEvents)
        {
        	// In the platform calendar contract, attendee status 2 means declined. The brackets
        	// keep any OR inside the visibility selection grouped under the AND.
        	mSelection = "selfAttendeeStatus!=2 AND (" + mSelection + ")";
        }

		Log.d(TAG,"buildQuerySelection return str = " + mSelection.toString());
		return mSelection;
	}

    public void setHideDeclinedEvents(boolean hide)
    {
        this.hideDeclinedEvents = hide;
    }

	public void close() {

	}
		
	/**
	 * Returns null for position -1, for a missing view or adapter, or for a position past the last
	 * row. A header row is answered with the row after it, which the cast requires to be an
	 * EventContent.
	 */
	public AgendaEvent getEventByPosition(int position)
	{
		AgendaEvent event = null;

		if(DEBUG)
		{
			Log.e(TAG, "getEventByPosition "+ position);
		}

		if( position != -1
			&& mAgendaListView != null 
			&& mAgendaListView.getAdapter() != null
			&& position <= mAgendaListView.getAdapter().getCount()-1
			&& mAgendaListView.getAdapter().getCount() > 0)
		{
			Object o = mAgendaListView.getAdapter().getItem(position);
			
			if(o != null)
			{

	            EventContent ec = null;
	            
	            if(o instanceof EventHeader)
	            {
	            	ec = (EventContent)mAgendaListView.getAdapter().getItem(position+1);
	            }
	            else if(o instanceof EventContent)
	            {
	            	ec = (EventContent)o;
	            }
								
				if(ec != null){ 				   
		            event = new AgendaEvent();
		            
		            event.begin = ec.getBegin();
		            event.accountType = ec.getAccountType();
		            event.fbType  = ec.getFBType();
		            event.data  = ec.getData();
		            event.iCalendarUid  = ec.getICalendarUID();
                    event.organizer = ec.getOrganizer();
                    event.calendarAccessLevel = ec.getCalendarAccessLevel();
                    event.calendarOwnerAccount = ec.getCalendarOwnerAccount();
                    event.guestsCanModify = ec.getGuestsCanModify();
                    event.syncData5 = ec.getSyncData5();
                    event.fbSourceId = ec.getFBSourceId();
                    event.hasAttendeeData = ec.getHasAttendee();

					if(ec.getAllDay())
					{

						Time ut =  new Time();						
						// For an all-day event, begin becomes the date of its UTC begin, set on a
						// Time in the default zone. The result then follows the stored calendar
						// date and not the UTC instant.
						int todayJulianDay = HtcTimeUtils.getHTCJulianDay("UTC", ec.getBegin());						
						HtcTimeUtils.setHTCJulianDay(ut, todayJulianDay);
						event.begin = ut.toMillis(false);					
					}	
                    event.end = ec.getEnd();
                    event.eventId = ec.getEventID();
				}

			}
		}

		return event;
	}
    /**
     * Each release method below passes the call to the adapter and does nothing before the first
     * result has created it.
     */
    public void releaseCountTimer()
    {
        if(adapter != null)
        {
            adapter.releaseCountTimer();
        }
    }
    
    public void releaseCountTimerByEventId(int eventId)
    {
        if(adapter != null)
        {
            adapter.releaseCountTimerByKey(eventId);
        }
    }
    
	public void release()
	{
		Log.v(TAG, "release");
		
		if(adapter != null)
		{
		adapter.release();
		}
	}

	/**
	 * Works on a copy of selectedTime, so working out its Julian day does not change the shared
	 * field.
	 */
	public boolean isTodayQuery()
	{
		Time ts =null;
		ts = new Time();
		ts.set(selectedTime);
		
		  int todayJulianDay = HtcTimeUtils.getHTCJulianDay(ts.timezone, ts.toMillis(true));
		  int curJulianDay = HtcUtils.getTodayJulianDay();
		  
		return (todayJulianDay == curJulianDay);
	}

	public boolean isCrossDay(int startDate,int endDate)
	{
		// True only when the end day is strictly after the start; equal or reversed days give
		// false.
		return endDate - startDate > 0;
	}
	
	/**
	 * Gives true only for an event not already flagged all-day, whose account type matches the
	 * framework's type, that lasts a whole number of days and that starts at exactly 00:00:00 in
	 * the default zone. Example: midnight to midnight 48 h later gives true; 00:00 to 23:00 gives
	 * false. Zero length at midnight also passes, because 0 % one day is 0.
	 */
	public boolean isExchangeAllDay(boolean originalAllDay, int startDate,final int endDate,long startTime,final long endTime, String accountType)
	{
		boolean result = false;
		
	    // 1440 minutes × 60 × 1000, which is one day in milliseconds.
	    final long HTC_DONT_ALWAYS_ALLDAY_DAY_SECONDS = 1440*60*1000;

          if ( !originalAllDay )
          {
               if(TextUtils.equals(accountType, HtcExCalendar.getHtcEasAccountType()))
              {
                   final Time start = new Time();
                   start.set(startTime);

                   if ((endTime - startTime) % HTC_DONT_ALWAYS_ALLDAY_DAY_SECONDS == 0 && start.hour == 0 && start.minute == 0 && start.second == 0)
                   {
                         result = true;
                   }
   
              }
          
          }
		return result;
	}
	/**
     * @param ids
     * @param selection
     * @return a new Selection that can NOT include all associate Notes of input events by arraylist.
     */
	public String getNotesAssociateSelection(ArrayList ids,final String selection){
        // Adds one "(event_id=?) OR " for each id and closes the chain with "_id=-1". With two ids
        // this gives "WHERE (event_id=?) OR (event_id=?) OR _id=-1)"; a null or empty list gives
        // "WHERE _id=-1)". The placeholders are meant for getNotesAssociateSelectionArgs, which
        // puts the ids after the original arguments.
        StringBuffer sb = new StringBuffer(selection);
        sb.append(" AND INSTANCES._ID").append(" NOT IN ( SELECT _ID FROM INSTANCES WHERE ");
        if(ids != null){
           for(Long id : (ArrayList<Long>)ids){   
            sb.append("(event_id=?) OR ");
          } 
        }else{
            Log.w(TAG,"eventIds is null in getNotesAssociateSelection2");
        }
        sb.append("_id=-1)");
        // A second clause leaves out events that have no sync id in calendars of one fixed account
        // type.
        sb.append(" AND Events._id not in (Select Events._id from " +
        		"Events left outer join Calendars on Events.calendar_id = Calendars._id where " +
        		"Events._sync_id is null and Calendars.account_type ='com.google')");

	    return sb.toString();
}
	
    /**
     * Builds the matching arguments: the original ones first, then each id as a string, in the
     * order of the placeholders. Example: ["a"] with ids [7, 9] gives ["a", "7", "9"]. A null
     * input adds nothing, so both null give an empty array.
     */
    public String[] getNotesAssociateSelectionArgs(ArrayList  ids, final String[] selectionArgs){
        ArrayList<String> list = new ArrayList<String>();
        String[] listToStatus = null;
        if(selectionArgs != null){           
            for(String s :  selectionArgs){
                list.add(s);
            }
        }
        if(ids != null){
            for(Long id : (ArrayList<Long>)ids){
                list.add(String.valueOf(id));
            }
        }
        listToStatus = new String[list.size()];
        for(int i =0;i<list.size();i++){
            listToStatus[i] = list.get(i);
        }
        for(String s : listToStatus){
           Log.i(TAG,"check Notes with instances in new selectionArgs --> "+s); 
        }
        return listToStatus;
    }

    /**
     * startDay and endDay are Julian days that clampQueryRange may change; time is the target
     * passed on to the async query. queryType is checked against QUERY_TYPE_CLEAN.
     */
    public static class QuerySpec
    {
        Time time;
        int startDay;
        int endDay;
        public int queryType;

        public QuerySpec(int queryType)
        {
            this.queryType = queryType;
        }

    }

    /**
     * Day separator row. The title constructor leaves julianDay at 0, and the day constructor
     * leaves title empty.
     */
    public static class EventHeader
    {

        public static final String SEPARATE_SYMBOL = "#";

        int julianDay;
        String title;
        String subtitle;

        public EventHeader(String title)
        {
            this.title = "";
            this.subtitle = "";
            this.title = title;
        }

        public EventHeader(int julianDay)
        {
            this.title = "";
            this.subtitle = "";
            this.julianDay = julianDay;
        }

        public int getjulianDay()
        {
            return julianDay;
        }

        public String getTitle()
        {
            return title;
        }
    }

    /**
     * One list row per event instance. Every field is fixed at construction except flag, which
     * setFlag changes.
     */
    public static class EventContent
    {
        final int startDay;
        final int endDay;
        private long begin;
        private long end;
        private boolean allDay;
        private long eventId;
        private int color;
        private boolean hasAlarm;
        private int attendeeStatus;
        private String fbType;
        private String fbSourceId;
        private String iCalendarUid;
        private int flag;
        private String location;
        private boolean hasAttendee;
        final String organizer;
        private boolean crossDay;
        private String accountName;
        private int calendarAccessLevel;
        private String calendarOwnerAccount;
        private boolean guestsCanModify;
        final int syncData5;

        public EventContent(String data, String subData, long begin, long end, boolean allDay,
                int eventID, int color, boolean hasAlarm, int attendeeStatus, String fBType,
                String fBSourceId, int startDay, int endDay, String accountType, String iCalendarUid,
                int flag, String location, boolean hasAttendee, String organizer,
                boolean crossDay, String accountName, int calendarAccessLevel,
                String calendarOwnerAccount, boolean guestsCanModify, int syncData5)
        {
            this.data = data;
            this.subData = subData;
            this.begin = begin;
            this.end = end;
            this.allDay = allDay;
            this.eventId = eventID;
            this.color = color;
            this.hasAlarm = hasAlarm;
            this.attendeeStatus = attendeeStatus;
            this.fbType = fBType;
            this.fbSourceId = fBSourceId;
            this.startDay = startDay;
            this.endDay = endDay;
            this.accountType = accountType;
            this.iCalendarUid = iCalendarUid;
            this.flag = flag;
            this.location = location;
            this.hasAttendee = hasAttendee;
            this.organizer = organizer;
            this.crossDay = crossDay;
            this.accountName = accountName;
            this.calendarAccessLevel = calendarAccessLevel;
            this.calendarOwnerAccount = calendarOwnerAccount;
            this.guestsCanModify = guestsCanModify;
            this.syncData5 = syncData5;
        }

        public String getData()
        {
            return data;
        }

        public String getSubData()
        {
            return subData;
        }
        private String accountType;
        public String getAccountType()
        {
            return accountType;
        }

        final String data;
        final String subData;

        public int getColor()
        {
            return color;
        }

        public long getBegin()
        {
            return begin;
        }

        public long getEnd()
        {
            return end;
        }

        public boolean getAllDay()
        {
            return allDay;
        }

        public long getEventID()
        {
            return eventId;
        }

        public boolean getHasAlarm()
        {
            return hasAlarm;
        }

        public int getAttendeeStatus()
        {
            return attendeeStatus;
        }

        public String getFBType()
        {
            return fbType;
        }

        public String getFBSourceId()
        {
            return fbSourceId;
        }

        public int getStartDay()
        {
            return startDay;
        }

        public int getEndDay()
        {
            return endDay;
        }

        public String getICalendarUID()
        {
            return iCalendarUid;
        }

        /**
         * Returns the start day, so an event that spans days is placed under its first day.
         */
        public int getjulianDay()
        {
            return startDay;
        }

        public int getFlag()
        {
            return flag;
        }

        public String getLocation()
        {
            return location;
        }

        public boolean getHasAttendee()
        {
            return hasAttendee;
        }

        public String getOrganizer()
        {
            return organizer;
        }

        public boolean isCrossDay()
        {
            return crossDay;
        }

        public void setFlag(int flag)
        {
            this.flag = flag;
        }

        public String getAccountName()
        {
            return accountName;
        }

        public int getCalendarAccessLevel()
        {
            return calendarAccessLevel;
        }

        public String getCalendarOwnerAccount()
        {
            return calendarOwnerAccount;
        }

        public boolean getGuestsCanModify()
        {
            return guestsCanModify;
        }

        public int getSyncData5()
        {
            return syncData5;
        }
    }
}
