package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps Settings.System in two ways. Names in movedSettings are redirected to Secure. Per-name
 * quick-tip flags are kept in the single System setting "show_all_quick_tips".
 */
public class HtcWrapSettings$System
	extends HtcPublicSettings$System
{

	/**
	 * Passes the call to HtcISettingsSystem$Agent. This class applies no movedSettings redirection
	 * on this path.
	 */
	public static boolean getBoolean(ContentResolver contentresolver, String name, boolean defaultValue)
	{
		return HtcISettingsSystem$Agent.getBoolean(contentresolver, name, defaultValue);
	}

	public static boolean getBoolean(ContentResolver contentresolver, String name)
		throws android.provider.Settings.SettingNotFoundException
	{
		return HtcISettingsSystem$Agent.getBoolean(contentresolver, name);
	}

	public static boolean putBoolean(ContentResolver contentresolver, String name, boolean value)
	{
		return HtcISettingsSystem$Agent.putBoolean(contentresolver, name, value);
	}

	/**
	 * Names in movedSettings are read from the Secure table instead. The value returned cannot be
	 * changed through putString.
	 */
	public static synchronized String getString(ContentResolver contentresolver, String name)
	{
		// getString is synchronized on the class, but putString and the quick-tip methods are not.
		// Callers that need load and save to happen as one step must arrange that themselves.
		if(movedSettings.contains(name))
		{
			Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, returning read-only value.").toString());
			return HtcWrapSettings$Secure.getString(contentresolver, name);
		} else
		{
			return Settings$System.getString(contentresolver, name);
		}
	}

	public static boolean putString(ContentResolver contentresolver, String name, String value)
	{
		if(movedSettings.contains(name))
		{
			Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, value is unchanged.").toString());
			// Moved names are never written. The caller gets false and the stored value is left as
			// it was.
			return false;
		} else
		{
			return Settings$System.putString(contentresolver, name, value);
		}
	}

	public static Uri getUriFor(String name)
	{
		if(movedSettings.contains(name))
		{
			Log.w("HtcWrapSettings", (new StringBuilder()).append("Setting ").append(name).append(" has moved from android.provider.Settings.System to android.provider.Settings.Secure, returning Secure URI.").toString());
			// Observers registered on this URI watch the Secure entry, which matches where
			// getString reads moved names.
			return HtcWrapSettings$Secure.getUriFor(HtcWrapSettings$Secure.CONTENT_URI, name);
		} else
		{
			return Settings$System.getUriFor(name);
		}
	}

	public static boolean getQuickTipFlag(ContentResolver mCR, String settingName)
	{
		// Reloads from the setting before every read so that writes made elsewhere since the last
		// call are seen.
		loadQuickTipState2(mCR);
		Boolean appQuickTipFlag = (Boolean)quickTipFlags.get(settingName);
		// A name with no stored flag counts as enabled, so a tip shows until disableQuickTipFlag
		// records it.
		if(appQuickTipFlag == null)
			appQuickTipFlag = Boolean.valueOf(true);
		HtcWrapSettings.debugLog((new StringBuilder("package name: ")).append(settingName).toString());
		HtcWrapSettings.debugLog((new StringBuilder("appQuickTipFlag: ")).append(appQuickTipFlag).toString());
		logQuickTipState(mCR);
		// A tip is shown only when both the global flag and the per-name flag are true.
		return showQuickTip && appQuickTipFlag.booleanValue();
	}

	public static void disableQuickTipFlag(ContentResolver mCR, String settingName)
	{
		loadQuickTipState2(mCR);
		// Saving can also switch the global flag off (see saveQuickTipState2) if this was the last
		// name still set to true.
		quickTipFlags.put(settingName, Boolean.valueOf(false));
		saveQuickTipState2(mCR);
		logQuickTipState(mCR);
	}

	public static void setShowQuickTip(Context c, boolean show)
	{
		setShowQuickTip(c.getContentResolver(), show);
		// The broadcast is sent after the setting is written, so receivers that read it see the
		// new state. The "state" extra holds the requested value. The stored value can still be
		// false when no name is true.
		Intent intent = new Intent("htc.intent.action.QUICK_TIPS_CHANGED");
		intent.putExtra("state", show);
		c.sendBroadcast(intent);
	}

	public static void setShowQuickTip(ContentResolver mCR, boolean show)
	{
		loadQuickTipState2(mCR);
		// Setting this to true with no recorded names does not last. The save below forces it back
		// to false.
		showQuickTip = show;
		String key;
		// Only names already recorded are overwritten. Names never recorded keep defaulting to
		// true in getQuickTipFlag.
		for(Iterator iterator = quickTipFlags.keySet().iterator(); iterator.hasNext(); quickTipFlags.put(key, Boolean.valueOf(show)))
			key = (String)iterator.next();

		saveQuickTipState2(mCR);
		logQuickTipState(mCR);
	}

	public static boolean getShowQuickTip(Context c)
	{
		return getShowQuickTip(c.getContentResolver());
	}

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
		// Clears the global flag whenever no recorded name is still true, including when the map
		// is empty. For example, showQuickTip true with flags {a=false} is saved as
		// "false;a:false;".
		showQuickTip = showQuickTip && quickTipFlags.containsValue(Boolean.valueOf(true));
		sb.append(showQuickTip).append(';');
		java.util.Map.Entry entry;
		// Entries are written in ConcurrentHashMap iteration order, which is unspecified. The
		// stored text may therefore list names in a different order on each save.
		for(Iterator iterator = quickTipFlags.entrySet().iterator(); iterator.hasNext(); sb.append(entry.getKey()).append(':').append(entry.getValue()).append(';'))
			entry = (java.util.Map.Entry)iterator.next();

		// This goes through this class's putString. "show_all_quick_tips" is not in movedSettings,
		// so it is written to Settings.System.
		putString(mCR, "show_all_quick_tips", sb.toString());
	}

	/**
	 * Replaces quickTipFlags with a new map on every call, so the stored setting is the only
	 * lasting state. If the setting is absent, the map stays empty and showQuickTip keeps its
	 * current value, which starts out true.
	 */
	private static void loadQuickTipState2(ContentResolver mCR)
	{
		HtcWrapSettings.debugLog("loadQuickTipState()");
		quickTipFlags = new ConcurrentHashMap();
		String oldQuickTip = getString(mCR, "show_all_quick_tips");
		if(oldQuickTip != null)
		{
			// String.split drops the trailing empty piece left by the final ';' that save writes.
			// For example, "true;a:false;" yields ["true", "a:false"].
			String quickTip[] = oldQuickTip.split(";");
			for(int i = 0; i < quickTip.length; i++)
			{
				HtcWrapSettings.debugLog((new StringBuilder("QuickTip[")).append(i).append("]=").append(quickTip[i]).toString());
				switch(i)
				{
				case 0:
					// Boolean.valueOf(String) is true only for "true" in any letter case. Any
					// other text reads as false.
					showQuickTip = Boolean.valueOf(quickTip[0]).booleanValue();
					break;

				default:
					// Every piece after the first must have the form name:flag. Because the format
					// splits on ';' and ':', names must contain neither character.
					String nameValue[] = quickTip[i].split(":");
					quickTipFlags.put(nameValue[0], Boolean.valueOf(nameValue[1]));
					break;
				}
			}

			logQuickTipState(mCR);
		}
	}

	/**
	 * Reads the stored setting again on each call just for the log line. It does not change
	 * quickTipFlags or showQuickTip.
	 */
	private static void logQuickTipState(ContentResolver mCR)
	{
		HtcWrapSettings.debugLog((new StringBuilder("quick-tip-set: ")).append(quickTipFlags).append(", show_all_quick_tips: ").append(getString(mCR, "show_all_quick_tips")).toString());
	}

	public static final String MODE_CDMA = "mode_cdma";
	public static final String MODE_GSM = "mode_gsm";
	public static final String MODE_WCDMA = "mode_wcdma";
	/**
	 * Holds the System names that are redirected to Secure by getString, putString and getUriFor.
	 */
	private static final HashSet movedSettings = new HashSet(30);
	public static final String SETTINGS_TO_BACKUP[];
	/**
	 * Extends the platform volume key list with two more keys.
	 */
	public static final String VOLUME_SETTINGS[] = HtcWrapSettings.concatArrays(Settings$System.VOLUME_SETTINGS, new String[] {
		"volume_system", "volume_dtmf"
	});
	/**
	 * Stays null until loadQuickTipState2 first runs. Every public quick-tip method loads before
	 * it touches the map.
	 */
	private static ConcurrentHashMap quickTipFlags;
	/**
	 * Starts true, so quick tips are shown until a stored value says otherwise.
	 */
	private static boolean showQuickTip = true;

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
		// Appends these keys to the platform backup list. modePrefixes must hold at least two
		// entries by the time this block runs, because index 0 and index 1 are each prefixed to
		// the per-mode volume and ringer keys.
		SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(Settings$System.SETTINGS_TO_BACKUP, new String[] {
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
