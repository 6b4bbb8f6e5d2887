/*
 * Cookie for an async delete query. It carries the event id, which is used only in logging, plus
 * the begin, end and flags that DeleteEventQueryHandler reads back.
 */
package com.htc.calendar;

class DeleteEventToken {
    final DeleteEventHelper helper;
    public long eventId;
    public long begin;
    public long end;
    public int flags;

    DeleteEventToken(DeleteEventHelper helper, long eventId, long begin, long end, int flags) {
        this.helper = helper;
        this.eventId = eventId;
        this.begin = begin;
        this.end = end;
        this.flags = flags;
    }
}
