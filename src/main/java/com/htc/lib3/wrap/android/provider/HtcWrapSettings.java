package com.htc.lib3.wrap.android.provider;

import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Typed access to the system, secure, profile and htcservices settings tables.
 */
public class HtcWrapSettings
{
	/**
	 * Same text as the literal tag of the moved-setting warnings in System, so all of this class's
	 * log lines share one tag.
	 */
	private static final String TAG = "HtcWrapSettings";

	/**
	 * Volatile so that a thread which sees true also sees the debug value written before it.
	 */
	private static volatile boolean initialized = false;

	/**
	 * False until ensureInitialized copies the global debug flag; only debugLog reads it.
	 */
	private static boolean debug = false;

	/**
	 * Reads the debug flag once, on the first call.
	 */
	static void ensureInitialized()
	{
		if(!initialized)
		{
			// Written before initialized is set, so no thread can see initialized true with debug
			// still unset. Two threads racing here both copy the same flag, so the repeat is
			// harmless.
			debug = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
			initialized = true;
		}
	}

	/**
	 * Logs msg at debug level when the debug flag is on.
	 */
	static void debugLog(String msg)
	{
		// Initializing here lets debugLog be the first call into this class and still honour the
		// flag.
		ensureInitialized();
		if(debug)
			Log.d(TAG, msg);
	}

	/**
	 * Returns a new array holding first's elements followed by second's. A null array counts as
	 * empty.
	 */
	static String[] concatArrays(String[] first, String[] second)
	{
		int firstLength = first == null ? 0 : first.length;
		int secondLength = second == null ? 0 : second.length;
		// Example: {"a", "b"} and null give a new two-element array {"a", "b"}; two nulls give an
		// empty array. Only references are copied.
		String[] result = new String[firstLength + secondLength];
		if(firstLength > 0)
			java.lang.System.arraycopy(first, 0, result, 0, firstLength);
		if(secondLength > 0)
			java.lang.System.arraycopy(second, 0, result, firstLength, secondLength);
		return result;
	}

	/**
	 * Common base for tables of name-value settings.
	 */
	public static class NameValueTable extends Settings.NameValueTable {
	}

	/**
	 * Settings.System access with two additions: names in movedSettings are read from, or given
	 * Uris of, the Secure table and refused on write; and a per-name quick-tip state kept in one
	 * string setting.
	 */
	public static class System
		extends HtcPublicSettings.System
	{

		/**
		 * Passes the call to HtcISettingsSystem.Agent. This class applies no movedSettings redirection
		 * on this path.
		 */
		public static boolean getBoolean(ContentResolver contentresolver, String name, boolean defaultValue)
		{
			return HtcISettingsSystem.Agent.getBoolean(contentresolver, name, defaultValue);
		}

		/**
		 * Any non-zero stored integer reads as true. An absent or non-integer value makes
		 * Settings.System.getInt throw SettingNotFoundException, which passes through to the
		 * caller.
		 */
		public static boolean getBoolean(ContentResolver contentresolver, String name)
			throws android.provider.Settings.SettingNotFoundException
		{
			return HtcISettingsSystem.Agent.getBoolean(contentresolver, name);
		}

		/**
		 * Stores true as 1 and false as 0 and returns whatever the put reported.
		 */
		public static boolean putBoolean(ContentResolver contentresolver, String name, boolean value)
		{
			return HtcISettingsSystem.Agent.putBoolean(contentresolver, name, value);
		}

		/**
		 * Synchronized on the System class. A moved name, e.g. "http_proxy_port", logs a warning
		 * and returns the Secure table's value for the same name; any other name reads the System
		 * table.
		 */
		public static synchronized String getString(ContentResolver contentresolver, String name)
		{
			if(movedSettings.contains(name))
			{
				Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, returning read-only value.").toString());
				return Secure.getString(contentresolver, name);
			} else
			{
				return Settings.System.getString(contentresolver, name);
			}
		}

		/**
		 * A moved name is never written to either table; the call logs and returns false whatever
		 * the value. Other names go straight to Settings.System.
		 */
		public static boolean putString(ContentResolver contentresolver, String name, String value)
		{
			if(movedSettings.contains(name))
			{
				Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, value is unchanged.").toString());
				return false;
			} else
			{
				return Settings.System.putString(contentresolver, name, value);
			}
		}

		/**
		 * Only the table part changes for a moved name: the result is the Secure CONTENT_URI
		 * joined with the same name.
		 */
		public static Uri getUriFor(String name)
		{
			if(movedSettings.contains(name))
			{
				Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, returning Secure URI.").toString());
				return Secure.getUriFor(Secure.CONTENT_URI, name);
			} else
			{
				return Settings.System.getUriFor(name);
			}
		}

		/**
		 * Reloads the stored string first, so the answer always reflects the setting rather than
		 * an earlier call. Example: stored "true;a:false;" gives false for "a" and true for an
		 * unstored "b"; stored "false;" gives false for every name.
		 */
		public static boolean getQuickTipFlag(ContentResolver mCR, String settingName)
		{
			loadQuickTipState2(mCR);
			Boolean appQuickTipFlag = (Boolean)quickTipFlags.get(settingName);
			// A name with no stored flag counts as true, so it follows only the global flag.
			if(appQuickTipFlag == null)
				appQuickTipFlag = Boolean.valueOf(true);
			HtcWrapSettings.debugLog((new StringBuilder("package name: ")).append(settingName).toString());
			HtcWrapSettings.debugLog((new StringBuilder("appQuickTipFlag: ")).append(appQuickTipFlag).toString());
			logQuickTipState(mCR);
			return showQuickTip && appQuickTipFlag.booleanValue();
		}

		/**
		 * Marks one name false and saves. Because saving clears the global flag when no stored
		 * flag is true, disabling the last true name also turns off showQuickTip: "true;a:true;"
		 * becomes "false;a:false;".
		 */
		public static void disableQuickTipFlag(ContentResolver mCR, String settingName)
		{
			loadQuickTipState2(mCR);
			quickTipFlags.put(settingName, Boolean.valueOf(false));
			saveQuickTipState2(mCR);
			logQuickTipState(mCR);
		}

		public static void setShowQuickTip(Context c, boolean show)
		{
			// The setting is written before the broadcast goes out, so a receiver that reads it
			// sees the new state.
			setShowQuickTip(c.getContentResolver(), show);
			Intent intent = new Intent("htc.intent.action.QUICK_TIPS_CHANGED");
			// Carries the requested value. When show is true every flag is set true, so the save
			// cannot clear it and this matches what was stored.
			intent.putExtra("state", show);
			c.sendBroadcast(intent);
		}

		/**
		 * Sets the global flag and overwrites every stored name's flag with the same value, then
		 * saves. Names not yet stored stay absent and keep defaulting to true.
		 */
		public static void setShowQuickTip(ContentResolver mCR, boolean show)
		{
			loadQuickTipState2(mCR);
			showQuickTip = show;
			String key;
			// Puts while iterating over the key set; ConcurrentHashMap allows this without
			// ConcurrentModificationException.
			for(Iterator iterator = quickTipFlags.keySet().iterator(); iterator.hasNext(); quickTipFlags.put(key, Boolean.valueOf(show)))
				key = (String)iterator.next();

			saveQuickTipState2(mCR);
			logQuickTipState(mCR);
		}

		public static boolean getShowQuickTip(Context c)
		{
			return getShowQuickTip(c.getContentResolver());
		}

		/**
		 * When the setting has never been written, the load leaves showQuickTip untouched, so this
		 * returns the value in memory, initially true.
		 */
		public static boolean getShowQuickTip(ContentResolver mCR)
		{
			loadQuickTipState2(mCR);
			logQuickTipState(mCR);
			return showQuickTip;
		}

		// Stored as "showAll;name:flag;name:flag;..."
		private static void saveQuickTipState2(ContentResolver mCR)
		{
			HtcWrapSettings.debugLog("saveQuickTipState()");
			StringBuilder sb = new StringBuilder();
			// Clears the global flag whenever the map holds names and none is still true. For example,
			// showQuickTip true with flags {a=false} is saved as "false;a:false;".
			showQuickTip = showQuickTip && (quickTipFlags.isEmpty() || quickTipFlags.containsValue(Boolean.valueOf(true)));
			sb.append(showQuickTip).append(';');
			java.util.Map.Entry entry;
			// Each entry adds "name:flag;". The order follows ConcurrentHashMap iteration, which
			// need not match the order names were added, so the stored string can reorder between
			// saves.
			for(Iterator iterator = quickTipFlags.entrySet().iterator(); iterator.hasNext(); sb.append(entry.getKey()).append(':').append(entry.getValue()).append(';'))
				entry = (java.util.Map.Entry)iterator.next();

			// Goes through this class's putString, so the movedSettings check applies;
			// "show_all_quick_tips" is not among the moved names, so the write reaches the System
			// table.
			putString(mCR, "show_all_quick_tips", sb.toString());
		}

		/**
		 * Replaces quickTipFlags with a fresh map on every call, so in-memory names missing from
		 * the stored string are dropped. showQuickTip changes only when the setting exists; a null
		 * setting leaves it as it was.
		 */
		private static void loadQuickTipState2(ContentResolver mCR)
		{
			HtcWrapSettings.debugLog("loadQuickTipState()");
			quickTipFlags = new ConcurrentHashMap();
			String oldQuickTip = getString(mCR, "show_all_quick_tips");
			if(oldQuickTip != null)
			{
				// Example: "true;a:false;b:true;" splits into "true", "a:false" and "b:true";
				// String.split drops the trailing empty piece. Names must not contain ';' or ':',
				// as both act as separators here.
				String quickTip[] = oldQuickTip.split(";");
				for(int i = 0; i < quickTip.length; i++)
				{
					HtcWrapSettings.debugLog((new StringBuilder("QuickTip[")).append(i).append("]=").append(quickTip[i]).toString());
					switch(i)
					{
					case 0:
						// Boolean.valueOf is true only for "true", ignoring case; any other first
						// token, including an empty one, gives false.
						showQuickTip = Boolean.valueOf(quickTip[0]).booleanValue();
						break;

					default:
						// The text before the first ':' is the name and the text after it the
						// flag, again parsed by Boolean.valueOf, so "a:yes" stores false.
						String nameValue[] = quickTip[i].split(":");
						quickTipFlags.put(nameValue[0], Boolean.valueOf(nameValue[1]));
						break;
					}
				}

				logQuickTipState(mCR);
			}
		}

		/**
		 * The message, including a fresh read of the setting, is built before debugLog checks the
		 * debug flag.
		 */
		private static void logQuickTipState(ContentResolver mCR)
		{
			HtcWrapSettings.debugLog((new StringBuilder("quick-tip-set: ")).append(quickTipFlags).append(", show_all_quick_tips: ").append(getString(mCR, "show_all_quick_tips")).toString());
		}

		/**
		 * These three names plus a trailing underscore equal the entries of modePrefixes.
		 */
		public static final String MODE_CDMA = "mode_cdma";
		public static final String MODE_GSM = "mode_gsm";
		public static final String MODE_WCDMA = "mode_wcdma";
		/**
		 * Names of System settings kept in the Secure table. The static block adds 27 names;
		 * afterwards the set is only read, by getString, putString and getUriFor.
		 */
		private static final HashSet movedSettings = new HashSet(30);
		/**
		 * Assigned in the static block, after movedSettings has been filled.
		 */
		public static final String SETTINGS_TO_BACKUP[];
		/**
		 * The Settings.System volume list with "volume_system" and "volume_dtmf" appended.
		 */
		public static final String VOLUME_SETTINGS[] = HtcWrapSettings.concatArrays(Settings.System.VOLUME_SETTINGS, new String[] {
			"volume_system", "volume_dtmf"
		});
		/**
		 * Null until the first load; each load replaces it with a new map.
		 */
		private static ConcurrentHashMap quickTipFlags;
		/**
		 * Starts true and is replaced only by a load that finds the setting, by setShowQuickTip,
		 * or by a save that finds every stored flag false.
		 */
		private static boolean showQuickTip = true;

		/**
		 * Runs after the field initializers above it, so movedSettings and modePrefixes already
		 * exist when it uses them.
		 */
		static 
		{
			movedSettings.add("wifi_http_proxy_on");
			movedSettings.add("http_proxy_server");
			movedSettings.add("http_proxy_port");
			movedSettings.add("data_roaming_allowed");
			movedSettings.add("data_roaming_blocked");
			movedSettings.add("voice_roaming_allowed");
			movedSettings.add("voice_roaming_blocked");
			movedSettings.add("data_roaming_guard_allowed");
			movedSettings.add("data_roaming_guard_blocked");
			movedSettings.add("voice_roaming_guard_allowed");
			movedSettings.add("voice_roaming_guard_blocked");
			movedSettings.add("sms_roaming_guard_allowed");
			movedSettings.add("gpsone_allowed");
			movedSettings.add("wifi_pwr_active_mode");
			movedSettings.add("wifi_dhcp_roaming");
			movedSettings.add("wifi_offload_enabled");
			movedSettings.add("wifi_secure_networks_available_notification_on");
			movedSettings.add("roaming_sound_on");
			movedSettings.add("mobile_feature_control");
			movedSettings.add("cfu_query_when_campon");
			movedSettings.add("wimax_on");
			movedSettings.add("wimax_networks_available_notification_on");
			movedSettings.add("data_roaming_guard");
			movedSettings.add("deny_user_control");
			movedSettings.add("national_roaming_on");
			movedSettings.add("usbnet_on");
			movedSettings.add("vzw_global_roaming_options");
			// The Settings.System backup list comes first, then these names. The mode-specific
			// names use only modePrefixes[0] and [1], giving 13 each, such as
			// "mode_cdma_volume_ring" and "mode_gsm_mode_ringer"; no wcdma name is added.
			SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(Settings.System.SETTINGS_TO_BACKUP, new String[] {
				"weather_wallpaper_animation_allowed", "wifi_sleep_policy", "bt_ftp_enable", "bt_map_enable", "inactivity_time", "notifications_use_ring_volume", "volume_dtmf", "volume_voice_earpiece", "volume_system_earpiece", "volume_ring_earpiece", 
				"volume_music_earpiece", "volume_alarm_earpiece", "volume_notification_earpiece", "volume_voice_last_audible_earpiece", "volume_system_last_audible_earpiece", "volume_ring_last_audible_earpiece", "volume_music_last_audible_earpiece", "volume_alarm_last_audible_earpiece", "volume_notification_last_audible_earpiece", "volume_voice_speaker", 
				"volume_system_speaker", "volume_ring_speaker", "volume_music_speaker", "volume_alarm_speaker", "volume_notification_speaker", "volume_voice_last_audible_speaker", "volume_system_last_audible_speaker", "volume_ring_last_audible_speaker", "volume_music_last_audible_speaker", "volume_alarm_last_audible_speaker", 
				"volume_notification_last_audible_speaker", "volume_voice_headset", "volume_system_headset", "volume_ring_headset", "volume_music_headset", "volume_alarm_headset", "volume_notification_headset", "volume_voice_last_audible_headset", "volume_system_last_audible_headset", "volume_ring_last_audible_headset", 
				"volume_music_last_audible_headset", "volume_alarm_last_audible_headset", "volume_notification_last_audible_headset", "volume_voice_headphone", "volume_system_headphone", "volume_ring_headphone", "volume_music_headphone", "volume_alarm_headphone", "volume_notification_headphone", "volume_voice_last_audible_headphone", 
				"volume_system_last_audible_headphone", "volume_ring_last_audible_headphone", "volume_music_last_audible_headphone", "volume_alarm_last_audible_headphone", "volume_notification_last_audible_headphone", "volume_voice_bt_sco", "volume_system_bt_sco", "volume_ring_bt_sco", "volume_music_bt_sco", "volume_alarm_bt_sco", 
				"volume_notification_bt_sco", "volume_voice_last_audible_bt_sco", "volume_system_last_audible_bt_sco", "volume_ring_last_audible_bt_sco", "volume_music_last_audible_bt_sco", "volume_alarm_last_audible_bt_sco", "volume_notification_last_audible_bt_sco", "volume_voice_bt_sco_hs", "volume_system_bt_sco_hs", "volume_ring_bt_sco_hs", 
				"volume_music_bt_sco_hs", "volume_alarm_bt_sco_hs", "volume_notification_bt_sco_hs", "volume_voice_last_audible_bt_sco_hs", "volume_system_last_audible_bt_sco_hs", "volume_ring_last_audible_bt_sco_hs", "volume_music_last_audible_bt_sco_hs", "volume_alarm_last_audible_bt_sco_hs", "volume_notification_last_audible_bt_sco_hs", "volume_voice_bt_sco_carkit", 
				"volume_system_bt_sco_carkit", "volume_ring_bt_sco_carkit", "volume_music_bt_sco_carkit", "volume_alarm_bt_sco_carkit", "volume_notification_bt_sco_carkit", "volume_voice_last_audible_bt_sco_carkit", "volume_system_last_audible_bt_sco_carkit", "volume_ring_last_audible_bt_sco_carkit", "volume_music_last_audible_bt_sco_carkit", "volume_alarm_last_audible_bt_sco_carkit", 
				"volume_notification_last_audible_bt_sco_carkit", "volume_voice_bt_a2dp", "volume_system_bt_a2dp", "volume_ring_bt_a2dp", "volume_music_bt_a2dp", "volume_alarm_bt_a2dp", "volume_notification_bt_a2dp", "volume_voice_last_audible_bt_a2dp", "volume_system_last_audible_bt_a2dp", "volume_ring_last_audible_bt_a2dp", 
				"volume_music_last_audible_bt_a2dp", "volume_alarm_last_audible_bt_a2dp", "volume_notification_last_audible_bt_a2dp", "volume_voice_bt_a2dp_hp", "volume_system_bt_a2dp_hp", "volume_ring_bt_a2dp_hp", "volume_music_bt_a2dp_hp", "volume_alarm_bt_a2dp_hp", "volume_notification_bt_a2dp_hp", "volume_voice_last_audible_bt_a2dp_hp", 
				"volume_system_last_audible_bt_a2dp_hp", "volume_ring_last_audible_bt_a2dp_hp", "volume_music_last_audible_bt_a2dp_hp", "volume_alarm_last_audible_bt_a2dp_hp", "volume_notification_last_audible_bt_a2dp_hp", "volume_voice_bt_a2dp_spk", "volume_system_bt_a2dp_spk", "volume_ring_bt_a2dp_spk", "volume_music_bt_a2dp_spk", "volume_alarm_bt_a2dp_spk", 
				"volume_notification_bt_a2dp_spk", "volume_voice_last_audible_bt_a2dp_spk", "volume_system_last_audible_bt_a2dp_spk", "volume_ring_last_audible_bt_a2dp_spk", "volume_music_last_audible_bt_a2dp_spk", "volume_alarm_last_audible_bt_a2dp_spk", "volume_notification_last_audible_bt_a2dp_spk", "volume_voice_aux_digital", "volume_system_aux_digital", "volume_ring_aux_digital", 
				"volume_music_aux_digital", "volume_alarm_aux_digital", "volume_notification_aux_digital", "volume_voice_last_audible_aux_digital", "volume_system_last_audible_aux_digital", "volume_ring_last_audible_aux_digital", "volume_music_last_audible_aux_digital", "volume_alarm_last_audible_aux_digital", "volume_notification_last_audible_aux_digital", "volume_voice_analog_dock", 
				"volume_system_analog_dock", "volume_ring_analog_dock", "volume_music_analog_dock", "volume_alarm_analog_dock", "volume_notification_analog_dock", "volume_voice_last_audible_analog_dock", "volume_system_last_audible_analog_dock", "volume_ring_last_audible_analog_dock", "volume_music_last_audible_analog_dock", "volume_alarm_last_audible_analog_dock", 
				"volume_notification_last_audible_analog_dock", "volume_voice_digital_dock", "volume_system_digital_dock", "volume_ring_digital_dock", "volume_music_digital_dock", "volume_alarm_digital_dock", "volume_notification_digital_dock", "volume_voice_last_audible_digital_dock", "volume_system_last_audible_digital_dock", "volume_ring_last_audible_digital_dock", 
				"volume_music_last_audible_digital_dock", "volume_alarm_last_audible_digital_dock", "volume_notification_last_audible_digital_dock", "volume_voice_usb_accessory", "volume_system_usb_accessory", "volume_ring_usb_accessory", "volume_music_usb_accessory", "volume_alarm_usb_accessory", "volume_notification_usb_accessory", "volume_voice_last_audible_usb_accessory", 
				"volume_system_last_audible_usb_accessory", "volume_ring_last_audible_usb_accessory", "volume_music_last_audible_usb_accessory", "volume_alarm_last_audible_usb_accessory", "volume_notification_last_audible_usb_accessory", "volume_voice_usb_device", "volume_system_usb_device", "volume_ring_usb_device", "volume_music_usb_device", "volume_alarm_usb_device", 
				"volume_notification_usb_device", "volume_voice_last_audible_usb_device", "volume_system_last_audible_usb_device", "volume_ring_last_audible_usb_device", "volume_music_last_audible_usb_device", "volume_alarm_last_audible_usb_device", "volume_notification_last_audible_usb_device", "volume_voice_fm_device", "volume_system_fm_device", "volume_ring_fm_device", 
				"volume_music_fm_device", "volume_alarm_fm_device", "volume_notification_fm_device", "volume_voice_last_audible_fm_device", "volume_system_last_audible_fm_device", "volume_ring_last_audible_fm_device", "volume_music_last_audible_fm_device", "volume_alarm_last_audible_fm_device", "volume_notification_last_audible_fm_device", "volume_voice_fm_tx_device", 
				"volume_system_fm_tx_device", "volume_ring_fm_tx_device", "volume_music_fm_tx_device", "volume_alarm_fm_tx_device", "volume_notification_fm_tx_device", "volume_voice_last_audible_fm_tx_device", "volume_system_last_audible_fm_tx_device", "volume_ring_last_audible_fm_tx_device", "volume_music_last_audible_fm_tx_device", "volume_alarm_last_audible_fm_tx_device", 
				"volume_notification_last_audible_fm_tx_device", "volume_voice_direct_output", "volume_system_direct_output", "volume_ring_direct_output", "volume_music_direct_output", "volume_alarm_direct_output", "volume_notification_direct_output", "volume_voice_last_audible_direct_output", "volume_system_last_audible_direct_output", "volume_ring_last_audible_direct_output", 
				"volume_music_last_audible_direct_output", "volume_alarm_last_audible_direct_output", "volume_notification_last_audible_direct_output", "volume_voice_hdmi", "volume_system_hdmi", "volume_ring_hdmi", "volume_music_hdmi", "volume_alarm_hdmi", "volume_notification_hdmi", "volume_voice_last_audible_hdmi", 
				"volume_system_last_audible_hdmi", "volume_ring_last_audible_hdmi", "volume_music_last_audible_hdmi", "volume_alarm_last_audible_hdmi", "volume_notification_last_audible_hdmi", "volume_fm", (new StringBuilder()).append(modePrefixes[0]).append("volume_voice").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_system").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_ring").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_music").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_alarm").toString(), 
				(new StringBuilder()).append(modePrefixes[0]).append("volume_notification").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_voice_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_system_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_ring_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_music_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_alarm_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("volume_notification_last_audible").toString(), (new StringBuilder()).append(modePrefixes[0]).append("mode_ringer").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_voice").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_system").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_ring").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_music").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_alarm").toString(), 
				(new StringBuilder()).append(modePrefixes[1]).append("volume_notification").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_voice_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_system_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_ring_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_music_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_alarm_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("volume_notification_last_audible").toString(), (new StringBuilder()).append(modePrefixes[1]).append("mode_ringer").toString(), "volume_dtmf_last_audible", "be_polite", "pocket_mode", "flip_to_speaker", "window_animation_scale", "transition_animation_scale", "silent_mode", "FOTA_periodic_checkin", "roaming_ringtone_on", 
				"sd_card_notifications", "psaver_enable", "psaver_schedule", "htc_application_automatic_startup", "htc_application_notification", "htc_wireless_sleep_mode_enabled", "htc_wireless_sleep_start_time", "htc_wireless_sleep_end_time", "charm_message_notification", "charm_phone_notification", 
				"charm_voice_mail_notification", "charm_message_received_notification", "charm_indicator_supported", "htcspeak_default_lang", "enable_power_efficiency", "set_powermode", "powersaver_enable", "htc_app_storage_loc_backup", "htc_gestures_enabled", "htc_animation_enabled", 
				"htc_window_animation_scale", "htc_transition_animation_scale", "htc_font_size", "compass_warning", "date_format_short", "accelerometer_rotation", "htc_magnifier_setting", "bluetooth_name", "bt_ftp_enable", "bt_map_enable", 
				"vibrate_on", "htc_pull_to_fresh_sound_enabled", "emergency_tone", "htc_dnd_auto_turn_off_enabled", "htc_dnd_auto_turn_off_minutes", "htc_dnd_play_sound_enabled", "notifications_use_ring_volume"
			});
		}
	}

	/**
	 * HTC customized sub-object to Settings.Secure.
	 */
	public static class Secure extends HtcPublicSettings.Secure {
		private static final HashSet<String> names = new HashSet<String>(5);
		/**
		 * The platform Settings.Secure backup names come first, followed by these extra names.
		 * "sms_roaming_guard_allowed" is the only SMS roaming key in the list.
		 */
		public static final String[] SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(
		 Settings.Secure.SETTINGS_TO_BACKUP,
		new String[] {
				"tts_default_variant",
				"wifi_num_allowed_channels",
				"wifi_secure_networks_available_notification_on",
				// HTC Secure settings
				"location_providers_allowed",
		"data_roaming_allowed",
		"data_roaming_blocked",
		"data_roaming_guard_allowed",
		"data_roaming_guard_blocked",
		"voice_roaming_allowed",
		"voice_roaming_blocked",
		"voice_roaming_guard_allowed",
		"voice_roaming_guard_blocked",
		"sms_roaming_guard_allowed",
		"htc_locate_allowed",
		"integrate_google_navigation",
		"pen_attr_for_each_app",
		"pen_enable_sketch",
		"pen_as_touch",
		"pen_upper_button_id",
		"pen_lower_button_id",
		"ui_night_mode",
		"htc_new_message_notification",
		"vzw_global_roaming_options",
		"enable_fastboot",
		"htc_music_bypass_enabled",
		"htc_phone_notification_preview",
		"htc_message_notification_preview",
		"htc_lockscreen_productivity_voice_mail",
		"htc_lockscreen_productivity_mail",
		"htc_lockscreen_productivity_calendar_events",
		"incall_power_button_behavior",
		"long_press_timeout",
		"spell_checker_enabled",
		"preferred_tty_mode",
		"tty_mode_enabled",
		"roaming_sound_on",
		"htc_lockscreen_show_private_contacts"
		});

		/**
		 * Boolean reads and writes pass their arguments unchanged to HtcISettingsSecure.Agent. This
		 * class adds no checks on cr or name.
		 */
		public static boolean getBoolean(ContentResolver cr, String name, boolean defValue){
			// Any non-zero integer reads as true; an absent or non-numeric value yields defValue.
			return HtcISettingsSecure.Agent.getBoolean(cr, name, defValue);
		}

		public static boolean getBoolean(ContentResolver cr, String name) throws android.provider.Settings.SettingNotFoundException {
			// An absent or non-integer value throws SettingNotFoundException from
			// Settings.Secure.getInt.
			return HtcISettingsSecure.Agent.getBoolean(cr, name);
		}

		public static boolean putBoolean(ContentResolver cr, String name, boolean value){
			// Stores 1 or 0 and returns the put's result.
			return HtcISettingsSecure.Agent.putBoolean(cr, name, value);
		}

		/**
		 * Enable or disable the named location provider. A location provider is a source
		 * of geographic position fixes such as GPS.
		 */
		public static final void setLocationProviderEnabled(ContentResolver cr,
				String provider, boolean enabled) {
			// Reads the debug flag if no wrapper call has yet; the flag does not affect the call
			// below.
			HtcWrapSettings.ensureInitialized();
			Settings.Secure.setLocationProviderEnabled(cr, provider, enabled);
		}
		/**
		 * Passes the class name, the method name, the parameter types and the arguments to
		 * SettingsReflectionUtil.invokeMethod, then casts the returned Object to Boolean and
		 * unboxes it. A null return throws NullPointerException at the unboxing, and a non-Boolean
		 * one throws ClassCastException. Every is and set method below follows this pattern with
		 * its own method name.
		 */
		public static final boolean isDataRoamingAllowed(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isDataRoamingAllowed");
			return (Boolean)SettingsReflectionUtil.invokeMethod(
					"android.provider.Settings.Secure.Agent", "isDataRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			/**
			 * The boolean travels as a boxed argument; the parameter-type array declares
			 * boolean.class so the lookup can match a primitive parameter. Any result of the call
			 * is discarded.
			 */
			public static final void setDataRoamingAllowed(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setDataRoamingAllowed");
			SettingsReflectionUtil.invokeMethod(
					"android.provider.Settings.Secure.Agent", "setDataRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			public static final boolean isDataRoamingBlocked(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isDataRoamingBlocked");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isDataRoamingBlocked", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setDataRoamingBlocked(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setDataRoamingBlocked");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setDataRoamingBlocked", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			/**
			 * Same reflective call as isDataRoamingAllowed with the guard variant of the method
			 * name; the same unboxing rules apply.
			 */
			public static final boolean isDataRoamingGuardAllowed(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isDataRoamingGuardAllowed");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isDataRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setDataRoamingGuardAllowed(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setDataRoamingGuardAllowed");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setDataRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			public static final boolean isDataRoamingGuardBlocked(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isDataRoamingGuardBlocked");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isDataRoamingGuardBlocked", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setDataRoamingGuardBlocked(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setDataRoamingGuardBlocked");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setDataRoamingGuardBlocked", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			/**
			 * Voice roaming uses the same reflective pattern as data roaming: is methods return
			 * the unboxed Boolean, set methods discard the result.
			 */
			public static final boolean isVoiceRoamingAllowed(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isVoiceRoamingAllowed");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isVoiceRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setVoiceRoamingAllowed(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setVoiceRoamingAllowed");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setVoiceRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			public static final boolean isVoiceRoamingBlocked(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isVoiceRoamingBlocked");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isVoiceRoamingBlocked", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setVoiceRoamingBlocked(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setVoiceRoamingBlocked");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setVoiceRoamingBlocked", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			public static final boolean isVoiceRoamingGuardAllowed(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isVoiceRoamingGuardAllowed");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isVoiceRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setVoiceRoamingGuardAllowed(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setVoiceRoamingGuardAllowed");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setVoiceRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			public static final boolean isVoiceRoamingGuardBlocked(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isVoiceRoamingGuardBlocked");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isVoiceRoamingGuardBlocked", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setVoiceRoamingGuardBlocked(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setVoiceRoamingGuardBlocked");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setVoiceRoamingGuardBlocked", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
			/**
			 * The SMS pair has only a guard-allowed read and write.
			 */
			public static final boolean isSmsRoamingGuardAllowed(ContentResolver resolver, String key){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isSmsRoamingGuardAllowed");
			return(Boolean)SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "isSmsRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
			}
			public static final void setSmsRoamingGuardAllowed(ContentResolver resolver, String key, boolean value){
			Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setSmsRoamingGuardAllowed");
			SettingsReflectionUtil.invokeMethod(
			"android.provider.Settings.Secure.Agent", "setSmsRoamingGuardAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
			}
	
	}

	/**
	 * HTCservices settings.
	 * To query and put the settings value, you should query or update on the content 
	 * "content://settings/htcservices"
	 */
	public static final class HTCservices extends NameValueTable
	{
		/**
		 * getString below builds a Uri from the same text instead of reusing this constant.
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
		 * Returns null on a null resolver, a null cursor, or no matching row. Only the first row's
		 * "value" column is read, so when several rows share a name the first row returned wins.
		 */
		public static String getString(ContentResolver resolver, String name){

			if (resolver == null) {
				SettingsWrapperLog.logW(null, "HTCservices.getString(): resolver==null, ignore.");
				return null;
			}

			String value = null;
			Cursor c = resolver.query(Uri.parse("content://settings/htcservices"), new String[] {"value"}, "name=?",
	                new String[] {name}, null);
		
			// The provider may return a null cursor.
			if (c == null) {
				SettingsWrapperLog.logW(null, "HTCservices.getString(): can't find '", name, "'");
			} else {
				if (c.moveToFirst()) {
					value = c.getString(0);
				}
		        // The cursor is closed on each non-null path before returning.
		        c.close();
			}

			return value;
		}

		public static boolean putString(ContentResolver resolver, String name, String value) {
	        // Delegates to the table-level putString inherited through NameValueTable, with this
	        // table's CONTENT_URI.
	        return putString(resolver, CONTENT_URI, name, value);
	    }
    
		/**
		 * Example: stored "30" gives 30; "abc", a value above Integer.MAX_VALUE, or an absent name
		 * gives defaultValue. Each call does one provider query through getString.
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
		 * Like getInt but parses a long, so "9000000000", which overflows an int, parses here;
		 * unparseable or absent values give defaultValue.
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
			// Joins CONTENT_URI with the name through the inherited table method.
			return getUriFor(CONTENT_URI, name);
		}

		/**
		 * A ContentQueryMap maps the cursor from a CONTENT_URI provider to the rows with
		 * a specified column as a String key. This map returns String objects
		 * associated with the keys. If a key does not exist or is null this map will
		 * return null for that key. A null value will never be stored in this map.
		 * <p>
		 * The cursor specified in the constructor of this class should be the cursor
		 * returned by a CONTENT_URI provider which has at least the name column,
		 * and value column values of a row.
		 * <p>
		 * If the underlying data in the cursor changes, an internal class will receive
		 * an onChange callback and will either update the corresponding key with the
		 * new value or delete the key from the mapping depending on whether
		 * the row still exists.
		 */
		@Deprecated
		public static class QueryMap extends ContentQueryMap
		{

			public QueryMap(ContentResolver contentResolver, Cursor cursor,
					boolean keepUpdated, Handler handlerForUpdateNotifications)
			{
				// Keys the map by the "name" column.
				super(cursor, "name", keepUpdated, handlerForUpdateNotifications);
			}

			public QueryMap(ContentResolver contentResolver, boolean keepUpdated, Handler handlerForUpdateNotifications)
			{
				// Queries every row and column of the HTCservices table and hands the cursor to
				// the constructor above.
				this(contentResolver, contentResolver.query(HTCservices.CONTENT_URI, null, null, null, null),
					keepUpdated, handlerForUpdateNotifications);
			}

			/**
			 * Reads the "value" column of the row keyed by name; a name with no row gives null.
			 */
			public String getString(String name)
			{
				ContentValues values = getValues(name);
				return values == null ? null : values.getAsString("value");
			}
		}
	}

	public static final class Profile extends NameValueTable
	{
	    private static final String tag = "Settings:" + Profile.class.getSimpleName();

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

	    public static synchronized String getString(ContentResolver resolver, String name) {
		return null;
	    }

	    /**
	     * Delegates to the inherited table-level putString with the profile CONTENT_URI.
	     */
	    public static boolean putString(ContentResolver resolver, String name, String value) {
		return putString(resolver, CONTENT_URI, name, value);
	    }

	}
}
