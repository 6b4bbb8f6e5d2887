package com.htc.calendar;

/**
 * Class used to hold one event instance row of the delete list.
 */
/* package */class EventRow extends DeleteItem {

    /** The adapter. */
    final DeleteByLabelAdapter adapter;

    final String title;

    /** The time text shown under the title. */
    final String timeDetail;

    /** Instance begin and end, in millis. */
    final long begin;
    final long end;

    final boolean allDay;

    final int eventId;

    final String accountType;

    /** Recurrence rule of the event; empty or null for a single event. */
    final String rrule;

    /** Colour of the title, alpha included. */
    final int color;

    EventRow(final DeleteByLabelAdapter adapter, final String title, final String timeDetail, final long begin,
            final long end, final boolean allDay, final int eventId, final String accountType, final String rrule,
            final int color) {
        this.adapter = adapter;
        this.title = title;
        this.timeDetail = timeDetail;
        this.begin = begin;
        this.end = end;
        this.allDay = allDay;
        this.eventId = eventId;
        this.accountType = accountType;
        this.rrule = rrule;
        this.color = color;
    }

}
