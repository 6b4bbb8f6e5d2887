package com.htc.calendar;

import android.content.Context;

/**
 * One event instance in the all-day list. fbSourceId, fbType and iCalGuid start as "" and are
 * filled in later by setSyncData, from the second query.
 */
public class AllDayEventsActivity$RowInfo {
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

    public AllDayEventsActivity$RowInfo(AllDayEventsActivity ths, Context context, String accountType, long eventId, String title, int color, boolean allday, long begin, long end, boolean value, int attendeeStatus)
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
        // The time range text is computed once here. Later changes to begin or end would not
        // update it.
        timeRange = HtcUtils.getTimeRangeString(context, allday, begin, end);
    }

    /**
     * Keeps one family of sync fields per account type. Accounts matching isHTCExchangeEvent or
     * isTaskAcoountType keep sync_data7. Accounts matching isHTCFacebookEvent keep sync_data1 and
     * sync_data2. All other accounts clear all three fields.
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
