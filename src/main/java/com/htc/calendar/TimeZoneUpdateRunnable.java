package com.htc.calendar;

class TimeZoneUpdateRunnable implements Runnable {
    final DeleteActivity activity;

    TimeZoneUpdateRunnable(DeleteActivity deleteactivity) {
        super();
        activity = deleteactivity;
    }

    /**
     * The time zone is read again, then displayTime is normalized with DST flags ignored, so its fields
     * match the new zone.
     */
    public void run() {
        activity.displayTime.timezone = Utils.getTimeZone(activity.appContext, this);
        activity.displayTime.normalize(true);
    }
}
