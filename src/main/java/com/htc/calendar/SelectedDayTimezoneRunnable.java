/*
 * Sets the fragment's selected day to the calendar time zone from Utils.getTimeZone. It then
 * normalizes the day, which recomputes its derived fields in that zone and ignores the stored DST
 * flag.
 */
package com.htc.calendar;

class SelectedDayTimezoneRunnable implements Runnable {
    final CalendarFragment fragment;

    SelectedDayTimezoneRunnable(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.mSelectedDay.timezone = Utils.getTimeZone(fragment.getActivity(), this);
        fragment.mSelectedDay.normalize(true);
    }
}
