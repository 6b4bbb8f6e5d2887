/*
 * Navigation contract for calendar views: go to a date or today, and report the selected time and
 * all-day state.
 */
package com.htc.calendar;

import android.text.format.Time;

public interface Navigator
{

    public abstract void goTo(Time paramTime, boolean paramBoolean1);
    public abstract void goTo(Time time, boolean paramBoolean, Time time1);
    public abstract void goToToday();
    public abstract long getSelectedTime();
    public abstract boolean getAllDay();
}
