package com.htc.calendar;

public interface TimeZoneData$ITimeZoneDataChange {

    /**
     * Called synchronously from updateTimeZoneData when the second zone's enabled state or id
     * changed.
     */
    public abstract void onTimeZoneDataChanged();
}
