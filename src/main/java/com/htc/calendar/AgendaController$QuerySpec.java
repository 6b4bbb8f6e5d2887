package com.htc.calendar;

import android.text.format.Time;

/**
 * startDay and endDay are Julian days, clamped in place by startQuery. time is the moment to show
 * once data arrives.
 */
public class AgendaController$QuerySpec
{
    Time time;
    int startDay;
    int endDay;
    public int queryType;

    public AgendaController$QuerySpec(int queryType)
    {
        this.queryType = queryType;
    }

}
