package com.htc.calendar.search;

/**
 * An event entry of the search list.
 *
 */
public class SearchController$EventContent {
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

    /**
     * The event id arrives as an int and is stored widened to long.
     */
    public SearchController$EventContent(String parmData, String parmSubData, long parmBegin, long parmEnd, boolean parmAllDay, int parmEventId, 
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
     * Same value as getStartDay. It exists so rows and headers expose the same day key.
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
