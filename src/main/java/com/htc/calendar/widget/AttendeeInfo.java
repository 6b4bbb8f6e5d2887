package com.htc.calendar.widget;

/**
 * Holder passed as the query cookie of the popup's attendee query.
 */
class AttendeeInfo {
    long eventId;
    String accountName;
    String organizer;
}
