/*
 * Forces the factory's existing loader to reload, does nothing when no loader exists, and logs any
 * exception from forceLoad instead of letting it escape the Runnable.
 */
package com.htc.calendar.app.widget;

import android.util.Log;

final class TimezoneChangeTask implements Runnable {
    final CalendarAppWidgetService.CalendarFactory factory;

    TimezoneChangeTask(final CalendarAppWidgetService.CalendarFactory factory) {
        this.factory = factory;
    }

    @Override
    public void run() {
        if (factory.loader != null) {
            try {
                factory.loader.forceLoad();
            } catch (Exception e) {
                Log.w("CalendarWidget", "mTimezoneChanged error : ", e);
            }
        }
    }
}
