/*
 * Sets the fragment's selected time to the zone from Utils.getTimeZone, called with this runnable,
 * and renormalizes it ignoring the daylight-saving flag.
 */
package com.htc.calendar;

class TimezoneUpdater implements Runnable {
    final MonthFragment fragment;

    TimezoneUpdater(MonthFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public void run() {
        fragment.selectedTime.timezone = Utils.getTimeZone(fragment.getActivity(), this);
        fragment.selectedTime.normalize(true);
    }
};
