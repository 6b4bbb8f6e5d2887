package com.htc.calendar;

/**
 * Rebuilds the settings action bar when posted.
 */
class PreferenceRefreshRunnable implements Runnable {
    final CalendarPreferenceActivity activity;

    PreferenceRefreshRunnable(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setUpActionBar();
    }
}
