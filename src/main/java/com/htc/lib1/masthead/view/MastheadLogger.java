package com.htc.lib1.masthead.view;

/**
 * Debug logging of the country code lookups, through DebugLog.
 */
class MastheadLogger {

    static void log(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    static void log(String tag, Throwable tr, String msg) {
        DebugLog.logDebugWithThrowable(tag, tr, msg);
    }
}
