package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * HTCservices settings.
 * To query and put the settings value, you should query or update on the content 
 * "content://settings/htcservices"
 */
public final class HtcWrapSettings$HTCservices extends HtcWrapSettings$NameValueTable
{
	/**
	 * The same address is passed to putString and getUriFor, and the QueryMap constructor queries
	 * the whole table through it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://settings/htcservices");
	public static final String CHECKIN_INTERVAL = "checkin_interval";
	public static final String UPLOAD_STATS = "upload_stats";
	public static final String UPLOAD_EVENTS = "upload_events";
	public static final String CHECKIN_EVENTS = "checkin_events";
	public static final String CHECKIN_DUMPSYS_LIST = "checkin_dumpsys_list";
	public static final String PROVISIONING_OVERRIDE = "override";
	public static final String PROVISIONING_DIGEST = "digest";
	public static final String PARENTAL_CONTROL_REDIRECT_REGEX = "parental_control_redirect_regex";
	public static final String PARENTAL_CONTROL_EXPECTED_RESPONSE ="parental_control_expected_response";
	public static final String PARENTAL_CONTROL_CHECK_ENABLED = "parental_control_check_enabled";
	public static final String PARENTAL_CONTROL_APPS_LIST = "parental_control_apps_list";
	public static final String PARENTAL_CONTROL_TIMEOUT_IN_MS = "parental_control_timeout_in_ms";
	public static final String SYS_PROP_SETTING_VERSION = "sys.settings_hservices_version";


	/**
	 * Intent action broadcast when HTCservices change is made.
	 */
	public static final String CHANGED_ACTION = "com.htc.htcservices.intent.action.HTCSERVICES_CHANGED";

	public static final String OVERRIDE_ACTION = "com.google.gservices.intent.action.HTCSERVICES_OVERRIDE";

	private static final Object lock = new Object();

	private static volatile SettingsAgent agent = null;

	/**
	 * Returns the "value" of the first row whose name matches. Returns null when the resolver is
	 * null, when the cursor is null, or when no row matches.
	 */
	public static String getString(ContentResolver resolver, String name){

		if (resolver == null) {
			SettingsWrapperLog.logW(null, "HTCservices.getString(): resolver==null, ignore.");
			return null;
		}

		String value = null;
		// Parses the same address as CONTENT_URI again on every call.
		Cursor c = resolver.query(Uri.parse("content://settings/htcservices"), new String[] {"value"}, "name=?",
                new String[] {name}, null);
		
		// The provider may return a null cursor.
		if (c == null) {
			SettingsWrapperLog.logW(null, "HTCservices.getString(): can't find '", name, "'");
		} else {
			// Only the first matching row is read. Any later rows with the same name are ignored.
			if (c.moveToFirst()) {
				value = c.getString(0);
			}
	        // Closed whether or not a row matched.
	        c.close();
		}

		return value;
	}

	public static boolean putString(ContentResolver resolver, String name, String value) {
        // Writes through the inherited helper, addressed by this table's URI.
        return putString(resolver, CONTENT_URI, name, value);
    }
    
	/**
	 * Falls back to defaultValue when the setting is absent or is not a decimal int. For example,
	 * "12abc" and "3000000000" (above 2147483647) both yield defaultValue.
	 */
	public static int getInt(ContentResolver resolver, String name, int defaultValue) {
        String valString = getString(resolver, name);
        
        int value = defaultValue;
        try {
        	value  = valString != null ? Integer.parseInt(valString) : defaultValue;
        }catch (NumberFormatException e){
        	// keep the default value
        }
		return value;
	}
    
	/**
	 * Same fallback rule as getInt but with long range, so "3000000000" parses here.
	 */
	public static long getLong(ContentResolver resolver, String name, long defaultValue) {
        String valString = getString(resolver, name);
        
        long value = defaultValue;
        try {
        	value  = valString != null ? Long.parseLong(valString) : defaultValue;
        }catch (NumberFormatException e){
        	// keep the default value
        }
		return value;
	}
	
	/**
	 * Returns the Uri for the given name.
     */
	public static Uri getUriFor(String name) {
		return getUriFor(CONTENT_URI, name);
	}
}
