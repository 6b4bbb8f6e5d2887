/*
 * Orders events so all-day ones come first: compareAllDay returns -1 when only the first is
 * all-day, 1 when only the second is, and 0 when both or neither are.
 */
package com.htc.calendar;

import java.util.Comparator;

final class AllDayComparator implements Comparator {
    @Override
    public int compare(Object ev1, Object ev2) {
        return compareAllDay((Event) ev1, (Event) ev2);
    }

    public int compareAllDay(Event e1, Event e2) {
        int cmp = 0;
        if(e1.allDay && !e2.allDay) {
            cmp = -1;
        } else if (!e1.allDay && e2.allDay) {
            cmp = 1;
        }
        return cmp;
    }
};
