// Stand-in for the calendar framework's HtcExCalendar: the account types of the calendars the Calendar provider (com.android.calendar) holds.
package com.htc.lib1.HtcCalendarFramework.provider;

import android.content.Context;

public final class HtcExCalendar {
    private HtcExCalendar() {
    }

    public static String getGoogleAccountType() {
        return "com.google";
    }

    public static String getHtcEasAccountType() {
        return "com.htc.android.mail.eas";
    }

    public static String getHtcWindowsLiveAccountType() {
        return "com.htc.android.windowslive";
    }

    /** The context is taken for callers that pass one; the type does not depend on it. */
    public static String getHtcFacebookAccountType(Context context) {
        return "com.htc.socialnetwork.facebook";
    }

    public static String getHtcGreetingAccountType() {
        return "com.htc.greeting";
    }

    public static String getHtcPcSyncAccountType() {
        return "com.htc.pcsync";
    }

    public static String getHtcFamilyAccountType() {
        return "com.htc.family";
    }

    public static String getHtcTaskAccountType() {
        return "com.htc.task";
    }

    public static String getHtcLocalTaskAccountType() {
        return "com.htc.task.local";
    }

    public static String getHtcGooleTaskAccountType() {
        return "com.htc.task.google";
    }

    public static String getHtcWindowsLiveTaskAccountType() {
        return "com.htc.task.windowslive";
    }
}
