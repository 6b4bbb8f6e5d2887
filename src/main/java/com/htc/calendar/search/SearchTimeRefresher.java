/*
 * Rebuilds the controller's goToTime in the zone returned by Utils.getTimeZone while keeping the
 * same instant, passing itself to getTimeZone as a Runnable.
 */
package com.htc.calendar.search;

import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.Utils;

class SearchTimeRefresher implements Runnable {

    final SearchController controller;

    SearchTimeRefresher(final SearchController searchcontroller) {

        this.controller = searchcontroller;
    }

    @Override
    public void run() {
        // Rebuild the time in the current time zone, keeping the same instant.
        Log.v(SearchController.logTag, "mTime is :" + controller.goToTime);
        // toMillis(true) ignores the isDst field and computes the instant from the wall-clock
        // fields of the old zone.
        long currentMillis = controller.goToTime.toMillis(true);
        controller.goToTime = new Time(Utils.getTimeZone(controller.context, this));
        controller.goToTime.set(currentMillis);
    }
}
