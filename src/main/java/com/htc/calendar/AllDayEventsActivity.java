/*
 * Lists the events of one day, meaning timed events that cover the whole day and all-day events on
 * it, split into a normal group and a birthday group. onCreate reads the day and the group filter
 * from the intent and starts an async query on the calendar instances. Rows reach the two lists
 * through addRow, and ids from joinEventIds feed a second query on the events table through
 * queryEventsByIds. updateAdapter turns both lists into a flat separator-and-row list for
 * AllDayEventAdapter, and a click on a row opens that event through HtcUtils.StartActivity. A
 * provider-changed receiver stays registered from onCreate until onDestroy.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class AllDayEventsActivity extends ActionBarActivity
    implements android.widget.AdapterView.OnItemClickListener
{
    /**
     * The column order fixes the cursor indexes read in addRowFromCursor: 0 account type, 1 event
     * id, 2 title, 3 color, 4 allDay, 5 begin, 6 end, 7 hasAlarm and 8 self attendee status.
     * Reordering this array without changing those indexes mixes up the fields.
     */
    private static final String INSTANCE_PROJECTION[] = {
        "account_type", "event_id", "title", "calendar_color", "allDay", "begin", "end", "hasAlarm", "selfAttendeeStatus"
    };
    /**
     * The event id plus the three sync columns that RowInfo.setSyncData chooses between by account
     * type.
     */
    private static final String EVENT_PROJECTION[] = {
        "_id", "sync_data1", "sync_data2", "sync_data7"
    };
    /**
     * Values of the query_type intent extra; readIntentExtras maps each one to the two show flags.
     */
    public static final int QUERY_BOTH_NORMAL_AND_BIRTHDAY = 0;
    public static final int QUERY_ONLY_NORMAL_ALLDAY = 1;
    public static final int QUERY_ONLY_BIRTHDAY_ALLDAY = 2;
    private AllDayEventAdapter adapter;
    Context appContext;
    long allDayStartTime;
    /**
     * Normal and birthday rows are kept apart so updateAdapter can give each group its own
     * separator; both lists hold RowInfo objects.
     */
    ArrayList allDayEvents;
    ArrayList birthdayEvents;
    HtcListView listView;
    private AllDayEventsQueryHandler instancesQueryHandler;
    private AllDaySyncDataQueryHandler eventsQueryHandler;
    /**
     * Both start true; readIntentExtras may clear one, and addRowFromCursor then drops rows of the
     * cleared group.
     */
    private boolean showNormalEvents;
    private boolean showBirthdays;

    private static String requiredPermissions[];

    private static String desiredPermissions[];

    private BroadcastReceiver providerChangedReceiver;

    private View.OnClickListener actionBarClickListener;

    // Lets the query handlers reach the private query steps.
    static void addRow(AllDayEventsActivity activity, Cursor cursor)
    {
        activity.addRowFromCursor(cursor);
    }

    static void queryEventsByIds(AllDayEventsActivity activity, String ids)
    {
        activity.startEventsQuery(ids);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }
    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    /**
     * Both arrays ask only for READ_CALENDAR, which the Instances and Events queries need.
     */
    static 
    {
        String tmpPermissions[] = {
            "android.permission.READ_CALENDAR"
        };
        requiredPermissions = tmpPermissions;
        String tmpDesiredPermissions[] = {
            "android.permission.READ_CALENDAR"
        };
        desiredPermissions = tmpDesiredPermissions;
    }
    
    /**
     * The receiver is made here, before onCreate, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    public AllDayEventsActivity()
    {
        showNormalEvents = true;
        showBirthdays = true;
        providerChangedReceiver = new ProviderChangedReceiver(this);
        actionBarClickListener = new AllDayEditClickListener(this);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_day_events_activity);
        setActivityBackground();
        appContext = getApplicationContext();
        listView = (HtcListView)findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setDividerController(new AllDayDividerController(this));
        allDayEvents = new ArrayList();
        birthdayEvents = new ArrayList();
        // Both handlers use the application context's resolver and are given this activity.
        instancesQueryHandler = new AllDayEventsQueryHandler(this, appContext.getContentResolver());
        eventsQueryHandler = new AllDaySyncDataQueryHandler(this, appContext.getContentResolver());
        // The extras must be read before the query starts, because the start time and the show
        // flags come from them.
        readIntentExtras(getIntent());
        startInstancesQuery(allDayStartTime);
        // PROVIDER_CHANGED with a content scheme is broadcast when a content provider reports a
        // change. This registration pairs with the unregister in onDestroy; without that
        // unregister the receiver would leak.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PROVIDER_CHANGED");
        filter.addDataScheme("content");
        registerReceiver(providerChangedReceiver, filter);
        setupActionBar();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(providerChangedReceiver);
    }

    /**
     * A missing allday_start_time gives 0, the epoch. An unknown query_type shows both groups, the
     * same as type 0.
     */
    private void readIntentExtras(Intent intent)
    {
        allDayStartTime = intent.getLongExtra("allday_start_time", 0L);
        int allday_query_type = intent.getIntExtra("query_type", 0);
        switch(allday_query_type)
        {
        case QUERY_BOTH_NORMAL_AND_BIRTHDAY:
            showNormalEvents = true;
            showBirthdays = true;
            break;

        case QUERY_ONLY_NORMAL_ALLDAY:
            showNormalEvents = true;
            showBirthdays = false;
            break;

        case QUERY_ONLY_BIRTHDAY_ALLDAY:
            showNormalEvents = false;
            showBirthdays = true;
            break;

        default:
            showNormalEvents = true;
            showBirthdays = true;
            break;
        }
    }

    /**
     * Reruns the instances query for the same day without reading the intent again.
     */
    void applyPendingThemeRefresh()
    {
        startInstancesQuery(allDayStartTime);
    }

    /**
     * Builds a one-day window in local time. The start is cut to midnight of the given day and the
     * end is the next midnight, so a start at 15:30 gives 00:00 that day and 00:00 the next day.
     * normalize rolls month ends over, so day 31 plus one becomes day 1 of the next month.
     */
    private void startInstancesQuery(long startTime_UTC)
    {
        Time date = new Time();
        date.set(startTime_UTC);
        date.hour = 0;
        date.minute = 0;
        date.second = 0;
        long justDateMilli = date.normalize(true);
        // Advances to the next local midnight, so the window is 23, 24 or 25 hours long.
        date.monthDay += 1;
        long nextDateMilli = date.normalize(true);
        // Day number of the start date in the Time's zone, compared with the startDay and endDay
        // columns of Instances.
        int startDay = HtcTimeUtils.getHTCJulianDay(date.timezone, justDateMilli);
        // Keeps two kinds of instance. Timed events (allDay = 0) are kept when they begin at or
        // before midnight and end at or after the next midnight, so they span the whole day.
        // All-day events (allDay = 1) are kept when their day range includes startDay. Both kinds
        // must also pass the visible-calendars selection from CalendarContext, and a timed event
        // from 09:00 to 17:00 is left out.
        String allDayWhere = (new StringBuilder()).append("((").append("begin").append(" <= ").append(justDateMilli).append(" AND ").append("end").append(" >= ").append(nextDateMilli).append(" AND ").append("allDay").append(" = 0) OR (").append("startDay").append(" <= ").append(startDay).append(" AND ").append("endDay").append(" >= ").append(startDay).append(" AND ").append("allDay").append(" = 1))  AND ").append(CalendarContext.getInstance().getCalendarsVisibilitySelection()).toString();
        Uri uriBuilder = android.provider.CalendarContract.Instances.CONTENT_URI;
        StringBuilder stringbuilder = new StringBuilder();
        // The Instances URI takes the window as begin/end path segments in milliseconds, and the
        // provider returns the instances that fall within it.
        Uri allDayUri = Uri.withAppendedPath(uriBuilder, stringbuilder.append(justDateMilli).append("/").append(nextDateMilli).toString());
        Log.d("AllDayEventsActivity", (new StringBuilder()).append("All day list - WHERE:").append(allDayWhere).toString());
        // Results come back through the handler asynchronously, not from this call.
        instancesQueryHandler.startQuery(0, null, allDayUri, INSTANCE_PROJECTION, allDayWhere, null, null);
    }

    /**
     * Files each row by account type. Accounts for which isGreetingEvent is true go to
     * birthdayEvents when birthdays are shown; any other account goes to allDayEvents when normal
     * events are shown. A row for a hidden group is dropped, and a null cursor adds nothing.
     */
    private void addRowFromCursor(Cursor cursor)
    {
        if(cursor != null)
        {
            String title = cursor.getString(2);
            String accountType = cursor.getString(0);
            int color = cursor.getInt(3);
            long begin = cursor.getLong(5);
            long end = cursor.getLong(6);
            long event_id = cursor.getLong(1);
            boolean allDay = cursor.getInt(4) != 0;
            int attendeeStatus = cursor.getInt(8);
            boolean hasAlarm = cursor.getInt(7) != 0;
            RowInfo rowInfo = new RowInfo(this, appContext, accountType, event_id, title, color, allDay, begin, end, hasAlarm, attendeeStatus);
            if(HtcUtils.isGreetingEvent(appContext, accountType))
            {
                if(showBirthdays)
                    birthdayEvents.add(rowInfo);
            } else
            if(showNormalEvents)
                allDayEvents.add(rowInfo);
        }
    }

    /**
     * Joins the event ids of both lists, normal ids first, into a comma list with no leading
     * comma. For example, normal ids 7 and 9 and birthday id 12 give "7,9,12"; with both lists
     * empty the result is an empty string.
     */
    final String joinEventIds()
    {
        String ids = "";
        if(allDayEvents.size() > 0)
        {
            for(Object row : allDayEvents)
            {
                long eventId = ((RowInfo)row).getEventID();
                if(TextUtils.isEmpty(ids))
                    ids = ids + eventId;
                else
                    ids = ids + "," + eventId;
            }
        }
        if(birthdayEvents.size() > 0)
        {
            for(Object row : birthdayEvents)
            {
                long eventId = ((RowInfo)row).getEventID();
                if(TextUtils.isEmpty(ids))
                    ids = ids + eventId;
                else
                    ids = ids + "," + eventId;
            }
        }
        return ids;
    }

    /**
     * An empty id list starts no query, so no empty IN clause is built; otherwise the ids go
     * straight into the _id in (...) selection.
     */
    private void startEventsQuery(String ids)
    {
        if(ids == null || TextUtils.isEmpty(ids))
        {
            return;
        } else
        {
            String eventWhere = (new StringBuilder()).append("_id in (").append(ids).append(")").toString();
            Uri eventUri = android.provider.CalendarContract.Events.CONTENT_URI;
            eventsQueryHandler.startQuery(0, null, eventUri, EVENT_PROJECTION, eventWhere, null, null);
            return;
        }
    }

    /**
     * Rebuilds the whole list on each call. It adds a separator titled from nn_events followed by
     * the normal rows, then a separator titled from more_all_day_birth_separator followed by the
     * birthday rows, and skips any group with no rows. Two normal rows and one birthday row give
     * five items: separator, row, row, separator, row. A new adapter replaces the old one every
     * time.
     */
    final void updateAdapter()
    {
        ArrayList pairList = new ArrayList();
        if(allDayEvents != null && allDayEvents.size() > 0)
        {
            String normalGroupTitle = getString(R.string.nn_events);
            pairList.add(new AllDaySeparator(this, normalGroupTitle));
            for(Object row : allDayEvents)
                pairList.add((RowInfo)row);
        }
        if(birthdayEvents != null && birthdayEvents.size() > 0)
        {
            String birthdayGroupTitle = getString(R.string.more_all_day_birth_separator);
            pairList.add(new AllDaySeparator(this, birthdayGroupTitle));
            for(Object row_1 : birthdayEvents)
                pairList.add((RowInfo)row_1);
        }
        adapter = new AllDayEventAdapter(appContext, R.layout.event_list_item, pairList);
        listView.setAdapter(adapter);
    }

    /**
     * Only RowInfo items open an event. Begin and end go through getLocalTimeFromUTC with the
     * all-day flag as its isLocalTime argument, and are then passed to StartActivity together with
     * the sync-derived fields.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Object obj = parent.getItemAtPosition(position);
        if(obj instanceof RowInfo)
        {
            RowInfo evt = (RowInfo)obj;
            if(evt != null)
            {
                long eventId = evt.getEventID();
                String accountType = evt.getAccountType();
                String fbSourceId = evt.getFBSourceId();
                String fbType = evt.getFBType();
                String ICalGUID = evt.getICalGUID();
                long begin = evt.getBegin();
                long end = evt.getEnd();
                boolean isAllDay = evt.getIsAllDay();
                boolean isLocalTime = isAllDay;
                long beginLocalTime = HtcUtils.getLocalTimeFromUTC(isLocalTime, begin);
                long endLocalTime = HtcUtils.getLocalTimeFromUTC(isLocalTime, end);
                HtcUtils.StartActivity(this, Long.valueOf(eventId), accountType, fbSourceId, fbType, Long.valueOf(beginLocalTime), Long.valueOf(endLocalTime), ICalGUID);
            }
        }
    }

    private String formatDateTitle()
    {
        // Start and end are both allDayStartTime, so the range formats as a single date.
        return HtcTimeUtils.getHtcTimeString(TimeDisplayUtils.formatDateRange(this, allDayStartTime, allDayStartTime, 65558));
    }

    /**
     * The primary text is the date and the secondary text is the all-day label; the add button on
     * the right uses the listener built in the constructor.
     */
    private void setupActionBar()
    {
        setActionbarPrimaryText(formatDateTitle());
        setActionbarSecondaryText(getString(R.string.all_day_event_title));
        ActionBarItemView rightItem = new ActionBarItemView(this);
        rightItem.setIcon(R.drawable.actionbar_icn_add);
        rightItem.setVisibility(View.VISIBLE);
        rightItem.setClickable(true);
        View.OnClickListener listener = actionBarClickListener;
        rightItem.setOnClickListener(listener);
        mActionBarContainer.addRightView(rightItem);
        setActionBarBackUpEnabled(true);
    }

    /**
     * Holds one instance row for display and for opening the event. Cursor fields are set in the
     * constructor, while the three sync-derived fields start as empty strings and change only
     * through setSyncData.
     */
    public static class RowInfo {
    	private boolean allDay;

        private long begin;

        private int color;

        private long end;

        private String fbSourceId;

        private String fbType;

        private long eventId;

        private String iCalGuid;

        private String title;

        private boolean hasAlarm;

        private int attendeeStatus;

        private String timeRange;

        private String accountType;

        final AllDayEventsActivity activity;

        public RowInfo(AllDayEventsActivity ths, Context context, String accountType, long eventId, String title, int color, boolean allday, long begin, long end, boolean value, int attendeeStatus)
        {
            activity = ths;

            this.accountType = accountType;
            this.eventId = eventId;
            this.title = title;
            this.color = color;
            allDay = allday;
            this.begin = begin;
            this.end = end;
            hasAlarm = value;
            this.attendeeStatus = attendeeStatus;
            fbType = "";
            fbSourceId = "";
            iCalGuid = "";
            // The time range string is built once here, so every later bind reuses it.
            timeRange = HtcUtils.getTimeRangeString(context, allday, begin, end);
        }

        /**
         * Keeps the sync column that matters for the account type. Accounts passing
         * isHTCExchangeEvent or isTaskAcoountType keep sync_data7 as the iCal GUID. Accounts
         * passing isHTCFacebookEvent keep sync_data1 and sync_data2 as source id and type. Any
         * other account clears all three; the checks run in this order, so the first match wins.
         */
        public void setSyncData(Context context, String sync_data1, String sync_data2, String sync_data7)
        {
            if(HtcUtils.isHTCExchangeEvent(accountType) || HtcUtils.isTaskAcoountType(accountType))
            {
                fbSourceId = "";
                fbType = "";
                iCalGuid = sync_data7;
            } else
            if(HtcUtils.isHTCFacebookEvent(context, accountType))
            {
                fbSourceId = sync_data1;
                fbType = sync_data2;
                iCalGuid = "";
            } else
            {
                fbSourceId = "";
                fbType = "";
                iCalGuid = "";
            }
        }

        public String getTitle()
        {
            return title;
        }

        public String getAccountType()
        {
            return accountType;
        }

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

        public long getEventID()
        {
            return eventId;
        }

        public String getFBType()
        {
            return fbType;
        }

        public String getFBSourceId()
        {
            return fbSourceId;
        }

        public String getICalGUID()
        {
            return iCalGuid;
        }

        public boolean getIsAllDay()
        {
            return allDay;
        }

        public boolean getHasAlarm()
        {
            return hasAlarm;
        }

        public int getAttendeeStatus()
        {
            return attendeeStatus;
        }

        public String getTimeRange()
        {
            return timeRange;
        }
    }

    /**
     * A group header item; only its title is shown.
     */
    public static class AllDaySeparator {
    	private String title;

        final AllDayEventsActivity activity;

    	public AllDaySeparator(AllDayEventsActivity ths, String name)
        {
            activity = ths;
    		this.title = name;
        }

        public String getTitle()
        {
            return title;
        }
    }
}
