/*
 * Moves the MonthView's today, work and displayed-month times to the zone from Utils.getTimeZone,
 * called with this runnable.
 */
package com.htc.calendar;

class TimezoneSwitcher implements Runnable{
    final MonthView view;

    TimezoneSwitcher(MonthView view2) {
        this.view = view2;
    }

    @Override
    public void run() {
        String timezone = Utils.getTimeZone(view.context, this);
        view.todayTime.switchTimezone(timezone);
        view.workTime.switchTimezone(timezone);
        // The displayed month's zone is set directly, so normalize(true) recomputes its fields,
        // ignoring the daylight-saving flag.
        view.displayedMonthTime.timezone = timezone;
        view.displayedMonthTime.normalize(true);
    }
};
