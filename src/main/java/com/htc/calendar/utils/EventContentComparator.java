/*
 * Orders EventContent items by begin time, then by end time, then by their data strings through
 * HtcUtils.compareStrings. When lhs is not an EventContent the result is -1, and when only rhs is
 * not one the result is 1.
 */
package com.htc.calendar.utils;

import com.htc.calendar.AgendaController.EventContent;
import com.htc.calendar.HtcUtils;

import java.util.Comparator;

class EventContentComparator implements Comparator{
    private final AgendaDataAsyncQuery query;

    EventContentComparator(AgendaDataAsyncQuery query) {
        this.query = query;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        if (lhs instanceof EventContent) {
            if (rhs instanceof EventContent) {
                EventContent leftParam = (EventContent)lhs;
                EventContent rightParam = (EventContent)rhs;
                
                // Example: two events that both begin at 9:00 and end at 10:00 and 11:00 compare
                // as -1, so the one that ends first sorts first.
                if (leftParam.getBegin() < rightParam.getBegin()) {
                    return -1;
                } else if (leftParam.getBegin() > rightParam.getBegin()) {
                    return 1;
                } else {
                    if (leftParam.getEnd() < rightParam.getEnd()) {
                        return -1;
                    } else if (leftParam.getEnd() > rightParam.getEnd()) {
                        return 1;
                    } else { // end is equal
                        return HtcUtils.compareStrings(((EventContent)lhs).getData(),
                                ((EventContent)rhs).getData());
                    }
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
