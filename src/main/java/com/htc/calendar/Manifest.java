/*
 * Keeps the app's custom permission name as a constant for code references.
 */
package com.htc.calendar;

public final class Manifest {
    public static final class permission {
        public static final String CALENDAR_REMINDER = "com.htc.calendar.permission.CALENDAR_REMINDER";
    }
}
