package com.htc.calendar.widget;

/**
 * Holder passed as the query cookie to AttendeeQueryListener.
 */
class AttendeeInfo {
    long attendeeValue;
    String attendeeEmail;
    String attendeeName;
}
