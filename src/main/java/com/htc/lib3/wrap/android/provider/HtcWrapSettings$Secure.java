package com.htc.lib3.wrap.android.provider;

import android.content.ContentResolver;
import android.util.Log;

import java.util.HashSet;

/**
 * HTC customized sub-object to Settings.Secure.
 */
public class HtcWrapSettings$Secure extends HtcPublicSettings$Secure {
	private static final HashSet<String> names = new HashSet<String>(5);
	/**
	 * The platform Settings$Secure backup names come first, followed by these extra names.
	 * "sms_roaming_guard_allowed" is the only SMS roaming key in the list.
	 */
	public static final String[] SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(
	 Settings$Secure.SETTINGS_TO_BACKUP,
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
	 * Boolean reads and writes pass their arguments unchanged to HtcISettingsSecure$Agent. This
	 * class adds no checks on cr or name.
	 */
	public static boolean getBoolean(ContentResolver cr, String name, boolean defValue){
		return HtcISettingsSecure$Agent.getBoolean(cr, name, defValue);
	}

	/**
	 * Declares SettingNotFoundException instead of taking a default, so callers must handle that
	 * checked exception.
	 */
	public static boolean getBoolean(ContentResolver cr, String name) throws android.provider.Settings.SettingNotFoundException {
		return HtcISettingsSecure$Agent.getBoolean(cr, name);
	}

	public static boolean putBoolean(ContentResolver cr, String name, boolean value){
		return HtcISettingsSecure$Agent.putBoolean(cr, name, value);
	}

	/**
	 * Enable or disable the named location provider. A location provider is a source
	 * of geographic position fixes such as GPS.
	 */
	public static final void setLocationProviderEnabled(ContentResolver cr,
			String provider, boolean enabled) {
		// Initialization runs first on every call, before the platform setter is reached.
		HtcWrapSettings.ensureInitialized();
		Settings$Secure.setLocationProviderEnabled(cr, provider, enabled);
	}
	/**
	 * Each roaming method calls the method of the same name on
	 * "android.provider.Settings.Secure.Agent" by reflection. The lookup matches by name string
	 * and exact parameter types: (ContentResolver, String) for getters and (ContentResolver,
	 * String, boolean) for setters. A renamed method or a changed signature fails only at run
	 * time, not at compile time.
	 */
	public static final boolean isDataRoamingAllowed(ContentResolver resolver, String key){
		Log.d("HtcWrapSettings","HtcWrapSettings.Secure.isDataRoamingAllowed");
		// The result is cast to Boolean and unboxed. A null return from invokeMethod would
		// therefore throw NullPointerException here.
		return (Boolean)SettingsReflectionUtil.invokeMethod(
				"android.provider.Settings.Secure.Agent", "isDataRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class}, resolver, key);
		}
		public static final void setDataRoamingAllowed(ContentResolver resolver, String key, boolean value){
		// Logs at debug level on every call, before the reflective call.
		Log.d("HtcWrapSettings","HtcWrapSettings.Secure.setDataRoamingAllowed");
		// Whatever the invoked setter returns is discarded. The boolean is boxed when passed in,
		// but boolean.class keeps the lookup on the primitive parameter type.
		SettingsReflectionUtil.invokeMethod(
				"android.provider.Settings.Secure.Agent", "setDataRoamingAllowed", new Class<?>[]{ContentResolver.class, String.class, boolean.class}, resolver, key, value);
		}
		/**
		 * Same pattern as isDataRoamingAllowed. Only the method name string differs, and it must
		 * match the target exactly.
		 */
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
		 * The guard getters and setters repeat the same reflective pattern. A typo in a method
		 * name string shows up only when that method is invoked.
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
		 * The voice roaming methods mirror the four data roaming pairs: allowed, blocked, guard
		 * allowed, guard blocked.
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
		 * SMS has only the guard-allowed pair. There are no SMS allowed, blocked or guard-blocked
		 * methods in this class.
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
