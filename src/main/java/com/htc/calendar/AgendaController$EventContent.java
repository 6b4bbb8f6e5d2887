package com.htc.calendar;

/**
 * One event instance row in the agenda list. startDay and endDay are Julian days. Every field
 * except flag is fixed at construction.
 */
public class AgendaController$EventContent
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

    /**
     * Values are stored as given, without checks. eventID is widened from int to long.
     */
    public AgendaController$EventContent(String data, String subData, long begin, long end, boolean allDay,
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
     * Returns the same value as getStartDay, so a cross-day event is keyed by its first day.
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

    /**
     * This is the only setter, so flag is the only field that can change after construction.
     */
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
