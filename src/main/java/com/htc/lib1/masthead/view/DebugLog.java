/*
 * Wraps android.util.Log so that debug output is gated by one flag, while warnings and errors
 * always print.
 */
package com.htc.lib1.masthead.view;

import android.os.Build;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

class DebugLog {
	public static boolean logEnabled;
	public static boolean debugEnabled = false;
	public static boolean isApi18OrLater;
	static{
		// debugEnabled is still false when this block runs, so logEnabled starts false whatever
		// the platform debug flag says; afterwards it changes only if the public field is written.
		boolean prod = DebugLog.debugEnabled;
		boolean htcDebugFlag = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
		boolean flag = prod && htcDebugFlag;
		logEnabled =  flag;
		// JELLY_BEAN_MR2 is API level 18.
		isApi18OrLater =
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	public static void logDebug(String tag, String msg){
		if (logEnabled){
			Log.d(tag, msg);
		}
	}

	public static void logDebugFormat(String tag, String msg, Object... params){
		if (logEnabled) {
			// String.format runs only when logging is on, so disabled calls skip building the
			// message.
			Log.d(tag, String.format(msg, params));
		}
	}
	
	public static void logDebugWithThrowable(String tag, Throwable tr, String msg){
		if (logEnabled){
			Log.d(tag, msg, tr);
		}
	}

	public static void logWarn(String tag, String msg){
		Log.w(tag, msg);
	}
	
	public static void logWarnFormat(String tag, String msg, Object... params) {
		Log.w(tag, String.format(msg, params));
	}
	
	public static void logError(String tag, String msg){
		Log.e(tag, msg);
	}
}
