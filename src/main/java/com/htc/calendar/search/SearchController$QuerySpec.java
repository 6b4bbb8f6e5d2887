package com.htc.calendar.search;

import android.text.format.Time;

/**
 * start and end are inclusive Julian days. time is the scroll target of a CLEAN query and is
 * otherwise null.
 */
public class SearchController$QuerySpec {
    public SearchController$QuerySpec(int parmQueryType) {
        queryType = parmQueryType;
    }

    int queryType;
    int start;
    int end;
    Time time;
}
