/*
 * Wraps the platform settings tables so callers can reach System and Secure through one package.
 * Each static method passes its arguments unchanged to the matching android.provider.Settings call
 * and returns that call's result. The constants either republish platform values or list platform
 * keys. No state is kept apart from static final fields, which are set when each nested class
 * loads.
 */
package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The platform settings tables as the wrappers extend them. Reads and writes go to
 * android.provider.Settings.
 */
public class Settings
{
	/**
	 * Common base for name-value tables, with the platform's putString(resolver, uri, name, value)
	 * and getUriFor(uri, name).
	 */
	public static class NameValueTable extends android.provider.Settings.NameValueTable
	{
	}

	public static class System extends NameValueTable
	{
		/**
		 * Refers to the very array the platform field holds, not a copy, so a change to any
		 * element is seen through both names.
		 */
		public static final String[] VOLUME_SETTINGS = android.provider.Settings.System.VOLUME_SETTINGS;

		/**
		 * The platform System keys that are backed up.
		 */
		public static final String[] SETTINGS_TO_BACKUP = {
			android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
			android.provider.Settings.System.SCREEN_BRIGHTNESS,
			android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
			android.provider.Settings.System.VIBRATE_WHEN_RINGING,
			android.provider.Settings.System.DTMF_TONE_WHEN_DIALING,
			android.provider.Settings.System.SOUND_EFFECTS_ENABLED,
			android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
			android.provider.Settings.System.TEXT_AUTO_REPLACE,
			android.provider.Settings.System.TEXT_AUTO_CAPS,
			android.provider.Settings.System.TEXT_AUTO_PUNCTUATE,
			android.provider.Settings.System.TEXT_SHOW_PASSWORD,
			android.provider.Settings.System.TIME_12_24,
			android.provider.Settings.System.FONT_SCALE
		};

		/**
		 * Adds no default or null handling: the caller gets exactly the platform's result for this
		 * name.
		 */
		public static String getString(ContentResolver resolver, String name)
		{
			return android.provider.Settings.System.getString(resolver, name);
		}

		/**
		 * The returned boolean is the platform call's own result, passed back unchanged.
		 */
		public static boolean putString(ContentResolver resolver, String name, String value)
		{
			return android.provider.Settings.System.putString(resolver, name, value);
		}

		public static Uri getUriFor(String name)
		{
			return android.provider.Settings.System.getUriFor(name);
		}
	}

	public static class Secure extends NameValueTable
	{
		/**
		 * The same Uri object as the platform constant, usable wherever the platform Secure
		 * content URI is expected.
		 */
		public static final Uri CONTENT_URI = android.provider.Settings.Secure.CONTENT_URI;

		/**
		 * The platform Secure keys that are backed up.
		 */
		public static final String[] SETTINGS_TO_BACKUP = {
			android.provider.Settings.Secure.ACCESSIBILITY_ENABLED,
			android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
			android.provider.Settings.Secure.TOUCH_EXPLORATION_ENABLED,
			android.provider.Settings.Secure.LOCATION_MODE,
			android.provider.Settings.Secure.DEFAULT_INPUT_METHOD,
			android.provider.Settings.Secure.ENABLED_INPUT_METHODS,
			android.provider.Settings.Secure.SELECTED_INPUT_METHOD_SUBTYPE
		};

		public static String getString(ContentResolver resolver, String name)
		{
			return android.provider.Settings.Secure.getString(resolver, name);
		}

		/**
		 * Returns nothing, so the caller learns of the platform call's outcome only if it throws
		 * an exception.
		 */
		public static void setLocationProviderEnabled(ContentResolver resolver, String provider, boolean enabled)
		{
			android.provider.Settings.Secure.setLocationProviderEnabled(resolver, provider, enabled);
		}
	}
}
