/*
 * Tells the fragment's view pager manager that events changed. Exceptions, for example after the
 * activity has finished, are caught and logged instead of escaping the runnable.
 */
package com.htc.calendar;

import android.util.Log;

class EventsChangedRunnable implements Runnable {
    final CalendarFragment fragment;

    EventsChangedRunnable(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.mViewPagerManager != null) {
                fragment.mViewPagerManager.doEventChanged();
            }
        } catch (Exception e) {
            Log.e("CalendarFragment", "Activity finished, abort the events changed", e);
        }
    }
}
