package com.htc.calendar;

import android.util.Log;

/**
 * Usage log of the main views: one line each time a view is switched to.
 */
public class CalendarULog {
    private static final String TAG = "CalendarULog";

    private static void printSwitchTo(String view) {
        Log.i(TAG, "switch to " + view);
    }

    public static void printSwitchToMonth() {
        printSwitchTo("Month");
    }

    public static void printSwitchToWeek() {
        printSwitchTo("Week");
    }

    public static void printSwitchToAgenda() {
        printSwitchTo("Agenda");
    }

    public static void printSwitchToInvite() {
        printSwitchTo("Invitation");
    }
}
