/*
 * Wraps an optional Runnable so that running it runs the action, when one is given, and logs
 * completion; a null action makes run do nothing.
 */
package com.htc.calendar.app.widget;

import android.util.Log;

class ActionRunner implements Runnable {
    final CalendarAppWidgetProvider.WidgetHandlerThread thread;
    final Runnable action;

    ActionRunner(final CalendarAppWidgetProvider.WidgetHandlerThread thread, final Runnable action) {
        this.thread = thread;
        this.action = action;
    }

    @Override
    public void run() {
        if (null != action) {
            action.run();
            Log.d("CalendarAppWidgetProvider", "Action Run Finish");
        }
    }
}
