package com.htc.calendar;

/**
 * The event behind one agenda row, as AgendaController.getEventByPosition hands it out.
 */
public class AgendaEvent {
    public long eventId;
    public String data;
    public long begin;
    public long end;
    public String accountType;
    public String fbType;
    public String fbSourceId;
    public String iCalendarUid;
    public String organizer;
    public String calendarOwnerAccount;
    public int calendarAccessLevel;
    public boolean guestsCanModify;
    public boolean hasAttendeeData;
    public int syncData5;
}
