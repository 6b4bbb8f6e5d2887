package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Boolean values of the Secure table, stored as 1 or 0.
 */
final class HtcISettingsSecure
{
	private HtcISettingsSecure()
	{
	}

	static final class Agent
	{
		private Agent()
		{
		}

		/**
		 * Returns defValue when the setting is absent or not a number.
		 */
		static boolean getBoolean(ContentResolver cr, String name, boolean defValue)
		{
			return Settings.Secure.getInt(cr, name, defValue ? 1 : 0) != 0;
		}

		static boolean getBoolean(ContentResolver cr, String name) throws Settings.SettingNotFoundException
		{
			return Settings.Secure.getInt(cr, name) != 0;
		}

		static boolean putBoolean(ContentResolver cr, String name, boolean value)
		{
			return Settings.Secure.putInt(cr, name, value ? 1 : 0);
		}
	}
}
