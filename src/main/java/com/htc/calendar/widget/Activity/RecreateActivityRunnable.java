/*
 * Runnable that rebuilds the held ThemePreferenceActivity by calling recreate on it each time it
 * runs.
 */
package com.htc.calendar.widget.Activity;

class RecreateActivityRunnable implements Runnable {
    final ThemePreferenceActivity activity;

    RecreateActivityRunnable(ThemePreferenceActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
