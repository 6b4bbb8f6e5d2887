package com.htc.lib3.wrap.android.provider;

import android.util.Log;

/**
 * Log lines of the settings wrappers.
 */
class SettingsWrapperLog
{
	private static final String TAG = "HtcWrapSettings";

	/**
	 * Logs the parts joined together as a warning. A null tag logs under "HtcWrapSettings".
	 */
	static void logW(String tag, Object... parts)
	{
		StringBuilder sb = new StringBuilder();
		for(Object part : parts)
			sb.append(part);
		Log.w(tag == null ? TAG : tag, sb.toString());
	}
}
