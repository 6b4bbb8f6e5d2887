/*
 * Immutable record of an event's calendar id, event id, account type and name, title, local begin
 * time and repeat flag. The constructor sets each field once, and only getters expose them, so an
 * instance never changes after it is built.
 */
package com.htc.calendar;

public class SmsReminderInfo {
    private long calendarId;
    private long eventId;
    private String accountType;
    private String accountName;
    private String title;
    private long localBeginTime;
    private boolean repeatEvent;

    public SmsReminderInfo(long  calendarId, long eventId, String accountType, String accountName, 
            String title, long localBeginTime, boolean repeatEvent) {
        this.calendarId = calendarId;
        this.eventId = eventId;
        this.accountType = accountType;
        this.accountName = accountName;
        this.title = title;
        this.localBeginTime = localBeginTime;
        this.repeatEvent = repeatEvent;
    }
    
    public long getCalendarId() {
        return calendarId;
    }
    
    public long getEventId() {
        return eventId;
    }
    
    public String getAccountType() {
        return accountType;
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public String getTitle() {
        return title;
    }
    
    public long getLocalBeginTime() {
        return localBeginTime;
    }
    
    /**
     * Returns the repeatEvent flag given to the constructor.
     */
    public boolean isRepeteEvent() {
        return repeatEvent;
    }
}
