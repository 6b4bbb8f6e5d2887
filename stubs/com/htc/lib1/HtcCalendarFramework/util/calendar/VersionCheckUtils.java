// Stand-in for the calendar framework's VersionCheckUtils: checks of the running Android version.
package com.htc.lib1.HtcCalendarFramework.util.calendar;

import android.os.Build;

public final class VersionCheckUtils {
    private VersionCheckUtils() {
    }

    /** True from API 21 (Lollipop) on. */
    public static boolean afterAPI21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
