package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashSet;

public final class HtcWrapSettings$Profile extends HtcWrapSettings$NameValueTable
{
    private static final String tag = "Settings:" + HtcWrapSettings$Profile.class.getSimpleName();

	/**
	 * SystemProperties
	 */
	public static final String SYS_PROP_SETTING_VERSION = "sys.settings_profile_version";
	
    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://settings/profile");

    public static final String CALL_METHOD_GET_PROFILE = "GET_profile";

    private static SettingsAgent agent = null;

    private static HashSet<String> names = null;
    static {
	names = new HashSet<String>(5);
    }

    /**
     * Always returns null for every name. No provider query is made.
     */
    public static synchronized String getString(ContentResolver resolver, String name) {
	return null;
    }

    public static boolean putString(ContentResolver resolver, String name, String value) {
	return putString(resolver, CONTENT_URI, name, value);
    }

}
