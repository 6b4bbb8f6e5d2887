package com.htc.calendar;

/**
 * One row of AttendeesByLabelAdapter: a label row (type 0) whose value is the attendee status it
 * heads, or an attendee row (type 1) whose value is its position in the wrapped adapter.
 */
class RowInfo {

    final int type;
    final int value;
    final boolean attendeeMode;

    RowInfo(int type, int value, boolean attendeeMode)
    {
        this.type = type;
        this.value = value;
        this.attendeeMode = attendeeMode;
    }
}
