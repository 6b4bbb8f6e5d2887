package com.htc.calendar;

/**
 * A calendar offered as import target: its id and the name shown for it.
 */
class CalendarItem{
    final long id;
    final String name;

    CalendarItem(long id, String name){
        this.id = id;
        this.name = name;
    }
}
