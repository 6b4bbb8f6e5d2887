/*
 * Runnable that, when run, has the held preferences activity set up its action bar.
 */
package com.htc.calendar;

class HepDeviceTask implements Runnable {
    final CalendarPreferenceActivity activity;

    HepDeviceTask(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setUpActionBar();
    }
}
