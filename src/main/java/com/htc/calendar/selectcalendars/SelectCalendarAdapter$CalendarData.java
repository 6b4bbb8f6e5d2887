package com.htc.calendar.selectcalendars;

import java.util.ArrayList;

/**
 * One calendar row. A main row may hold sub-calendar rows in subCalendar. visible and
 * globalVisible are stored as 1 or 0, and callers test them against 1.
 */
public class SelectCalendarAdapter$CalendarData {
    final int calendarID;
    private String accountType;
    private String accountName;
    private String displayName;
    private int color;
    private int visible;
    private String ownerAccount;
    private ArrayList<SelectCalendarAdapter$CalendarData> subCalendar;
    private int parentID;
    private int globalVisible;

    /**
     * The int calendarID is widened to long when it is appended to a provider URI.
     */
    public SelectCalendarAdapter$CalendarData(int calendarID, String accountType, String accountName, String calendarDisplayName, int calendarColor, int visible, String ownerAccount, int parentID, ArrayList<SelectCalendarAdapter$CalendarData> subCalendar, int globalVisible) {
        this.calendarID = calendarID;
        this.accountType = accountType;
        this.accountName = accountName;
        this.displayName = calendarDisplayName;
        this.color = calendarColor;
        this.visible = visible;
        this.ownerAccount = ownerAccount;
        this.subCalendar = subCalendar;
        this.parentID = parentID;
        this.globalVisible = globalVisible;
    }

    public int getCalendarID() {
        return this.calendarID;
    }

    public int getParentID() {
        return this.parentID;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getColor() {
        return this.color;
    }

    public int getVisible() {
        return this.visible;
    }

    public String getOwnerAccount() {
        return this.ownerAccount;
    }

    /**
     * Setters take a boolean and store 1 or 0. Getters return the int.
     */
    public void setVisible(boolean visible) {
        this.visible = visible ? 1 : 0;
    }

    public void setGlobalVisible(boolean visible) {
        this.globalVisible = visible ? 1 : 0;
    }

    public int getGlobalVisible() {
        return this.globalVisible;
    }

    public void setSubCalendar(ArrayList<SelectCalendarAdapter$CalendarData> subCalendar) {
        this.subCalendar = subCalendar;
    }

    public ArrayList<SelectCalendarAdapter$CalendarData> getSubCalendar() {
        return this.subCalendar;
    }

    /**
     * True only for more than one sub-calendar. A single sub-calendar is treated like a standalone
     * calendar: no expand button, and VISIBLE is written on the main row.
     */
    public boolean hasChildCalendar() {
        return getSubCalendar() != null && getSubCalendar().size() > 1;
    }
}
