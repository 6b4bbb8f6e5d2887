/*
 * Rebuilds the fragment's Time in the zone given by Utils.getTimeZone while keeping the same
 * instant: the millis are read before the object is replaced, then set on the new one.
 */
package com.htc.calendar.search;

import android.text.format.Time;

import com.htc.calendar.Utils;

class TimeZoneRefreshTask implements Runnable {

    final SearchAgendaFragment mFragment;

    TimeZoneRefreshTask(SearchAgendaFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        long time = mFragment.time.toMillis(true);
        mFragment.time = new Time(Utils.getTimeZone(mFragment.appContext, this));
        mFragment.time.set(time);
    }
}
