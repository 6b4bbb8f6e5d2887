/*
 * Plain holder for one search result event: its time range in milliseconds, ids, text fields,
 * account, color, list position and calendar access settings.
 */
package com.htc.calendar.search;

class SearchEvent {

    long startMillis;

    long endMillis;

    long eventId;

    String title;

    String description;

    String location;

    String organizer;

    String accountName;

    String accountType;

    int color;

    String timeZone;

    boolean allDay;

    int position;

    String fbType;

    String fbSourceId;

    String iCalendarUid;

    int calendarAccessLevel;

    String calendarOwnerAccount;

    boolean guestsCanModify;

    int syncData5;

}
