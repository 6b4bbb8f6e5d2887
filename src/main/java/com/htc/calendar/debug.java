package com.htc.calendar;

import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

/**
 * The app's log: every call goes to the system log. isEnabled tells whether the extra debug work
 * (traces, timing) runs; isSecurityEnabled whether data that may be private is logged.
 */
public final class debug {

    private debug() {
    }

    public static boolean isEnabled() {
        return HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    }

    public static boolean isSecurityEnabled() {
        return false;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
