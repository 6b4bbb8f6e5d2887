/*
 * Adds longer settings key lists and a per-package QuickTip switch that is stored in one system
 * setting. VOLUME_SETTINGS and SETTINGS_TO_BACKUP are built once, at class initialization, by
 * appending extra keys to the base lists through concatArrays. Every QuickTip method first calls
 * loadQuickTipState2, which rebuilds the static fields showQuickTip and quickTips from the
 * "show_all_quick_tips" setting. Writers then change those fields and call saveQuickTipState2, so
 * the stored setting carries the state from one call to the next. A package's tip shows only when
 * both the global flag and its own flag are true, and debug output is written only when DEBUG is
 * set.
 */
package com.htc.lib1.settings.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Convenience wrappers of the settings tables.
 */
public class HtcWrapSettings {

    /**
     * Gates every debug log call in this file and is read once when the class loads; when it is
     * false, the logging and the extra settings reads done by logQuickTipState are skipped.
     */
    static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    /**
     * The log tag used by log(), so every message from these wrappers can be filtered under one
     * tag.
     */
    private static final String TAG = "HtcWrapSettings";

    /**
     * Writes at debug level with TAG. Callers check DEBUG first, so building the message string
     * costs nothing when debugging is off.
     */
    static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Returns a new array holding first's elements followed by second's. A null array counts as
     * empty.
     */
    static String[] concatArrays(String[] first, String[] second) {
        // Both lengths are worked out before allocating, so the result is sized exactly; for
        // example, 2 and 3 elements give a 5-slot array.
        int firstLength = first == null ? 0 : first.length;
        int secondLength = second == null ? 0 : second.length;
        // Two null inputs give a new zero-length array, not null, so callers can always read the
        // result's length.
        String[] result = new String[firstLength + secondLength];
        if (firstLength > 0) {
            // The name is fully qualified because, inside HtcWrapSettings, the simple name System
            // means the nested System class declared below, not java.lang.System.
            java.lang.System.arraycopy(first, 0, result, 0, firstLength);
        }
        // A zero-length copy is skipped. Copying starts at offset firstLength, so with 2 and 3
        // elements the second array fills indexes 2 to 4.
        if (secondLength > 0) {
            java.lang.System.arraycopy(second, 0, result, firstLength, secondLength);
        }
        return result;
    }

    /**
     * Class for accessing {@link Settings}' convenience wrappers.
     *
     * @see HtcWrapSettings
     */
    public static class System extends HtcPublicSettings.System {

        /**
         * Takes the base volume list and appends two keys. If the base list were null,
         * concatArrays would give an array holding only these two keys.
         */
        public static final String[] VOLUME_SETTINGS = HtcWrapSettings.concatArrays(
                Settings.System.VOLUME_SETTINGS,
                new String[] {
                        "volume_system",
                        "volume_dtmf"
                        });

        /**
         * Takes the base backup list and appends the extra keys. The per-mode keys further down
         * use the inherited BACKUP_PREFIXES; for example, BACKUP_PREFIXES[1] + "mode_ringer" gives
         * "mode_gsm_mode_ringer". Only indexes 0 and 1 are used, so this list holds cdma and gsm
         * keys but no wcdma keys.
         */
        public static final String[] SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(
                Settings.System.SETTINGS_TO_BACKUP,
                new String[] {
                        "weather_wallpaper_animation_allowed",
                        "wifi_sleep_policy",
                        "bt_ftp_enable",
                        "bt_map_enable",
                        "inactivity_time",
                        "notifications_use_ring_volume",
                        "volume_dtmf",
                        "volume_voice_earpiece",
                        "volume_system_earpiece",
                        "volume_ring_earpiece",
                        "volume_music_earpiece",
                        "volume_alarm_earpiece",
                        "volume_notification_earpiece",
                        "volume_voice_last_audible_earpiece",
                        "volume_system_last_audible_earpiece",
                        "volume_ring_last_audible_earpiece",
                        "volume_music_last_audible_earpiece",
                        "volume_alarm_last_audible_earpiece",
                        "volume_notification_last_audible_earpiece",
                        "volume_voice_speaker",
                        "volume_system_speaker",
                        "volume_ring_speaker",
                        "volume_music_speaker",
                        "volume_alarm_speaker",
                        "volume_notification_speaker",
                        "volume_voice_last_audible_speaker",
                        "volume_system_last_audible_speaker",
                        "volume_ring_last_audible_speaker",
                        "volume_music_last_audible_speaker",
                        "volume_alarm_last_audible_speaker",
                        "volume_notification_last_audible_speaker",
                        "volume_voice_headset",
                        "volume_system_headset",
                        "volume_ring_headset",
                        "volume_music_headset",
                        "volume_alarm_headset",
                        "volume_notification_headset",
                        "volume_voice_last_audible_headset",
                        "volume_system_last_audible_headset",
                        "volume_ring_last_audible_headset",
                        "volume_music_last_audible_headset",
                        "volume_alarm_last_audible_headset",
                        "volume_notification_last_audible_headset",
                        "volume_voice_headphone",
                        "volume_system_headphone",
                        "volume_ring_headphone",
                        "volume_music_headphone",
                        "volume_alarm_headphone",
                        "volume_notification_headphone",
                        "volume_voice_last_audible_headphone",
                        "volume_system_last_audible_headphone",
                        "volume_ring_last_audible_headphone",
                        "volume_music_last_audible_headphone",
                        "volume_alarm_last_audible_headphone",
                        "volume_notification_last_audible_headphone",
                        "volume_voice_bt_sco",
                        "volume_system_bt_sco",
                        "volume_ring_bt_sco",
                        "volume_music_bt_sco",
                        "volume_alarm_bt_sco",
                        "volume_notification_bt_sco",
                        "volume_voice_last_audible_bt_sco",
                        "volume_system_last_audible_bt_sco",
                        "volume_ring_last_audible_bt_sco",
                        "volume_music_last_audible_bt_sco",
                        "volume_alarm_last_audible_bt_sco",
                        "volume_notification_last_audible_bt_sco",
                        "volume_voice_bt_sco_hs",
                        "volume_system_bt_sco_hs",
                        "volume_ring_bt_sco_hs",
                        "volume_music_bt_sco_hs",
                        "volume_alarm_bt_sco_hs",
                        "volume_notification_bt_sco_hs",
                        "volume_voice_last_audible_bt_sco_hs",
                        "volume_system_last_audible_bt_sco_hs",
                        "volume_ring_last_audible_bt_sco_hs",
                        "volume_music_last_audible_bt_sco_hs",
                        "volume_alarm_last_audible_bt_sco_hs",
                        "volume_notification_last_audible_bt_sco_hs",
                        "volume_voice_bt_sco_carkit",
                        "volume_system_bt_sco_carkit",
                        "volume_ring_bt_sco_carkit",
                        "volume_music_bt_sco_carkit",
                        "volume_alarm_bt_sco_carkit",
                        "volume_notification_bt_sco_carkit",
                        "volume_voice_last_audible_bt_sco_carkit",
                        "volume_system_last_audible_bt_sco_carkit",
                        "volume_ring_last_audible_bt_sco_carkit",
                        "volume_music_last_audible_bt_sco_carkit",
                        "volume_alarm_last_audible_bt_sco_carkit",
                        "volume_notification_last_audible_bt_sco_carkit",
                        "volume_voice_bt_a2dp",
                        "volume_system_bt_a2dp",
                        "volume_ring_bt_a2dp",
                        "volume_music_bt_a2dp",
                        "volume_alarm_bt_a2dp",
                        "volume_notification_bt_a2dp",
                        "volume_voice_last_audible_bt_a2dp",
                        "volume_system_last_audible_bt_a2dp",
                        "volume_ring_last_audible_bt_a2dp",
                        "volume_music_last_audible_bt_a2dp",
                        "volume_alarm_last_audible_bt_a2dp",
                        "volume_notification_last_audible_bt_a2dp",
                        "volume_voice_bt_a2dp_hp",
                        "volume_system_bt_a2dp_hp",
                        "volume_ring_bt_a2dp_hp",
                        "volume_music_bt_a2dp_hp",
                        "volume_alarm_bt_a2dp_hp",
                        "volume_notification_bt_a2dp_hp",
                        "volume_voice_last_audible_bt_a2dp_hp",
                        "volume_system_last_audible_bt_a2dp_hp",
                        "volume_ring_last_audible_bt_a2dp_hp",
                        "volume_music_last_audible_bt_a2dp_hp",
                        "volume_alarm_last_audible_bt_a2dp_hp",
                        "volume_notification_last_audible_bt_a2dp_hp",
                        "volume_voice_bt_a2dp_spk",
                        "volume_system_bt_a2dp_spk",
                        "volume_ring_bt_a2dp_spk",
                        "volume_music_bt_a2dp_spk",
                        "volume_alarm_bt_a2dp_spk",
                        "volume_notification_bt_a2dp_spk",
                        "volume_voice_last_audible_bt_a2dp_spk",
                        "volume_system_last_audible_bt_a2dp_spk",
                        "volume_ring_last_audible_bt_a2dp_spk",
                        "volume_music_last_audible_bt_a2dp_spk",
                        "volume_alarm_last_audible_bt_a2dp_spk",
                        "volume_notification_last_audible_bt_a2dp_spk",
                        "volume_voice_aux_digital",
                        "volume_system_aux_digital",
                        "volume_ring_aux_digital",
                        "volume_music_aux_digital",
                        "volume_alarm_aux_digital",
                        "volume_notification_aux_digital",
                        "volume_voice_last_audible_aux_digital",
                        "volume_system_last_audible_aux_digital",
                        "volume_ring_last_audible_aux_digital",
                        "volume_music_last_audible_aux_digital",
                        "volume_alarm_last_audible_aux_digital",
                        "volume_notification_last_audible_aux_digital",
                        "volume_voice_analog_dock",
                        "volume_system_analog_dock",
                        "volume_ring_analog_dock",
                        "volume_music_analog_dock",
                        "volume_alarm_analog_dock",
                        "volume_notification_analog_dock",
                        "volume_voice_last_audible_analog_dock",
                        "volume_system_last_audible_analog_dock",
                        "volume_ring_last_audible_analog_dock",
                        "volume_music_last_audible_analog_dock",
                        "volume_alarm_last_audible_analog_dock",
                        "volume_notification_last_audible_analog_dock",
                        "volume_voice_digital_dock",
                        "volume_system_digital_dock",
                        "volume_ring_digital_dock",
                        "volume_music_digital_dock",
                        "volume_alarm_digital_dock",
                        "volume_notification_digital_dock",
                        "volume_voice_last_audible_digital_dock",
                        "volume_system_last_audible_digital_dock",
                        "volume_ring_last_audible_digital_dock",
                        "volume_music_last_audible_digital_dock",
                        "volume_alarm_last_audible_digital_dock",
                        "volume_notification_last_audible_digital_dock",
                        "volume_voice_usb_accessory",
                        "volume_system_usb_accessory",
                        "volume_ring_usb_accessory",
                        "volume_music_usb_accessory",
                        "volume_alarm_usb_accessory",
                        "volume_notification_usb_accessory",
                        "volume_voice_last_audible_usb_accessory",
                        "volume_system_last_audible_usb_accessory",
                        "volume_ring_last_audible_usb_accessory",
                        "volume_music_last_audible_usb_accessory",
                        "volume_alarm_last_audible_usb_accessory",
                        "volume_notification_last_audible_usb_accessory",
                        "volume_voice_usb_device",
                        "volume_system_usb_device",
                        "volume_ring_usb_device",
                        "volume_music_usb_device",
                        "volume_alarm_usb_device",
                        "volume_notification_usb_device",
                        "volume_voice_last_audible_usb_device",
                        "volume_system_last_audible_usb_device",
                        "volume_ring_last_audible_usb_device",
                        "volume_music_last_audible_usb_device",
                        "volume_alarm_last_audible_usb_device",
                        "volume_notification_last_audible_usb_device",
                        "volume_voice_fm_device",
                        "volume_system_fm_device",
                        "volume_ring_fm_device",
                        "volume_music_fm_device",
                        "volume_alarm_fm_device",
                        "volume_notification_fm_device",
                        "volume_voice_last_audible_fm_device",
                        "volume_system_last_audible_fm_device",
                        "volume_ring_last_audible_fm_device",
                        "volume_music_last_audible_fm_device",
                        "volume_alarm_last_audible_fm_device",
                        "volume_notification_last_audible_fm_device",
                        "volume_voice_fm_tx_device",
                        "volume_system_fm_tx_device",
                        "volume_ring_fm_tx_device",
                        "volume_music_fm_tx_device",
                        "volume_alarm_fm_tx_device",
                        "volume_notification_fm_tx_device",
                        "volume_voice_last_audible_fm_tx_device",
                        "volume_system_last_audible_fm_tx_device",
                        "volume_ring_last_audible_fm_tx_device",
                        "volume_music_last_audible_fm_tx_device",
                        "volume_alarm_last_audible_fm_tx_device",
                        "volume_notification_last_audible_fm_tx_device",
                        "volume_voice_direct_output",
                        "volume_system_direct_output",
                        "volume_ring_direct_output",
                        "volume_music_direct_output",
                        "volume_alarm_direct_output",
                        "volume_notification_direct_output",
                        "volume_voice_last_audible_direct_output",
                        "volume_system_last_audible_direct_output",
                        "volume_ring_last_audible_direct_output",
                        "volume_music_last_audible_direct_output",
                        "volume_alarm_last_audible_direct_output",
                        "volume_notification_last_audible_direct_output",
                        "volume_voice_hdmi",
                        "volume_system_hdmi",
                        "volume_ring_hdmi",
                        "volume_music_hdmi",
                        "volume_alarm_hdmi",
                        "volume_notification_hdmi",
                        "volume_voice_last_audible_hdmi",
                        "volume_system_last_audible_hdmi",
                        "volume_ring_last_audible_hdmi",
                        "volume_music_last_audible_hdmi",
                        "volume_alarm_last_audible_hdmi",
                        "volume_notification_last_audible_hdmi",
                        "volume_fm",
                        System.BACKUP_PREFIXES[0] + "volume_voice",
                        System.BACKUP_PREFIXES[0] + "volume_system",
                        System.BACKUP_PREFIXES[0] + "volume_ring",
                        System.BACKUP_PREFIXES[0] + "volume_music",
                        System.BACKUP_PREFIXES[0] + "volume_alarm",
                        System.BACKUP_PREFIXES[0] + "volume_notification",
                        System.BACKUP_PREFIXES[0] + "volume_voice_last_audible",
                        System.BACKUP_PREFIXES[0] + "volume_system_last_audible",
                        System.BACKUP_PREFIXES[0] + "volume_ring_last_audible",
                        System.BACKUP_PREFIXES[0] + "volume_music_last_audible",
                        System.BACKUP_PREFIXES[0] + "volume_alarm_last_audible",
                        System.BACKUP_PREFIXES[0] + "volume_notification_last_audible",
                        System.BACKUP_PREFIXES[0] + "mode_ringer",
                        System.BACKUP_PREFIXES[1] + "volume_voice",
                        System.BACKUP_PREFIXES[1] + "volume_system",
                        System.BACKUP_PREFIXES[1] + "volume_ring",
                        System.BACKUP_PREFIXES[1] + "volume_music",
                        System.BACKUP_PREFIXES[1] + "volume_alarm",
                        System.BACKUP_PREFIXES[1] + "volume_notification",
                        System.BACKUP_PREFIXES[1] + "volume_voice_last_audible",
                        System.BACKUP_PREFIXES[1] + "volume_system_last_audible",
                        System.BACKUP_PREFIXES[1] + "volume_ring_last_audible",
                        System.BACKUP_PREFIXES[1] + "volume_music_last_audible",
                        System.BACKUP_PREFIXES[1] + "volume_alarm_last_audible",
                        System.BACKUP_PREFIXES[1] + "volume_notification_last_audible",
                        System.BACKUP_PREFIXES[1] + "mode_ringer",
                        "volume_dtmf_last_audible",
                        "be_polite",
                        "pocket_mode",
                        "flip_to_speaker",
                        "window_animation_scale",
                        "transition_animation_scale",
                        "silent_mode",
                        "FOTA_periodic_checkin",
                        "roaming_ringtone_on",
                        "sd_card_notifications",
                        "psaver_enable",
                        "psaver_schedule",
                        "htc_application_automatic_startup",
                        "htc_application_notification",
                        "htc_wireless_sleep_mode_enabled",
                        "htc_wireless_sleep_start_time",
                        "htc_wireless_sleep_end_time",
                        "charm_message_notification",
                        "charm_phone_notification",
                        "charm_voice_mail_notification",
                        "charm_message_received_notification",
                        "charm_indicator_supported",
                        "htcspeak_default_lang",
                        "enable_power_efficiency",
                        "set_powermode",
                        "powersaver_enable",
                        "htc_app_storage_loc_backup",
                        "htc_gestures_enabled",
                        "htc_animation_enabled",
                        "htc_window_animation_scale",
                        "htc_transition_animation_scale",
                        "htc_font_size",
                        "compass_warning",
                        "date_format_short",
                        "accelerometer_rotation",
                        "htc_magnifier_setting",
                        "bluetooth_name",
                        "bt_ftp_enable",
                        "bt_map_enable",
                        "vibrate_on",
                        "htc_pull_to_fresh_sound_enabled",
                        "emergency_tone",
                        "htc_dnd_auto_turn_off_enabled",
                        "htc_dnd_auto_turn_off_minutes",
                        "htc_dnd_play_sound_enabled",
                        "notifications_use_ring_volume"
                        });

        /**
         * Cached global switch shared by every caller in the process. It starts true, and
         * loadQuickTipState2 overwrites it only when the setting exists, so with no stored setting
         * the value kept in memory stays in effect.
         */
        private static boolean showQuickTip = true;
        // package name -> whether its QuickTip is shown
        private static ConcurrentHashMap quickTips;

        /**
         * These three values equal the BACKUP_PREFIXES entries with the trailing underscore
         * removed.
         */
        public static final String MODE_CDMA = "mode_cdma";

        public static final String MODE_GSM = "mode_gsm";

        public static final String MODE_WCDMA = "mode_wcdma";

        /**
         * Reads fresh state from settings on every call and combines the global flag with the
         * package's own entry. For example, if the stored value is "true;a:false;", package "a"
         * gets false and an unlisted package "b" gets true. If the stored value is "false;", every
         * package gets false.
         */
        public static boolean getQuickTipFlag(ContentResolver cr, String packageName) {
            // Reloading first means a change made through another ContentResolver call, or by
            // another process writing the same setting, is seen here and not hidden by the static
            // cache.
            loadQuickTipState2(cr);
            // The map is raw, so the cast is needed. A package that was never recorded gives null
            // rather than an exception.
            Boolean appQuickTipFlag = (Boolean)quickTips.get(packageName);
            if (appQuickTipFlag == null) {
                // A package with no entry defaults to showing its tip, so new packages are enabled
                // until disabled.
                appQuickTipFlag = true;
            }

            if (HtcWrapSettings.DEBUG) {
                HtcWrapSettings.log("package name: " + packageName);
                HtcWrapSettings.log("appQuickTipFlag: " + appQuickTipFlag);
                logQuickTipState(cr);
            }

            // The Boolean is unboxed here; it cannot be null at this point because of the default
            // set above.
            return showQuickTip && appQuickTipFlag;
        }

        /**
         * Disable the <code>QuickTip</code> of specified package name.
         *
         * @param cr The <code>ContentResolver</code> instance
         * @param packageName The package name of the QuickTip to be disabled
         */
        public static void disableQuickTipFlag(ContentResolver cr, String packageName) {
            // This is a load, modify, save sequence: other packages' entries read from settings
            // are kept and written back along with the new false entry.
            loadQuickTipState2(cr);
            quickTips.put(packageName, false);
            // Saving may also clear the global flag. If "a" is already false and "b" is disabled,
            // no entry is true, so the stored string becomes "false;a:false;b:false;" and every
            // package, including unlisted ones, then reads false.
            saveQuickTipState2(cr);

            if (HtcWrapSettings.DEBUG) {
                logQuickTipState(cr);
            }
        }

        /**
         * Stores the flag through the ContentResolver overload and only then sends the broadcast,
         * so the setting is written before any receiver is notified.
         */
        public static void setShowQuickTip(Context context, boolean flag) {
            setShowQuickTip(context.getContentResolver(), flag);

            // The action string is the only thing that identifies this notification, so receivers
            // must register for exactly this value.
            Intent i = new Intent("htc.intent.action.QUICK_TIPS_CHANGED");
            // The extra carries the requested flag, which matches the stored global flag.
            i.putExtra("state", flag);
            context.sendBroadcast(i);

        }

        /**
         * Loads first so that every package already recorded in settings is overwritten, not just
         * those held in memory. Turning on with flag true after a global false re-enables every
         * stored package, since all entries become true.
         */
        public static void setShowQuickTip(ContentResolver cr, boolean flag) {
            loadQuickTipState2(cr);
            showQuickTip = flag;
            // ConcurrentHashMap iterators never throw ConcurrentModificationException, and
            // replacing the value of an existing key does not change the key set, so updating
            // entries while iterating is allowed.
            for (Iterator iterator = quickTips.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                quickTips.put(key, flag);
            }
            // After the loop every entry equals flag, so a true flag is kept whether or not any
            // package is known.
            saveQuickTipState2(cr);
        
            if (HtcWrapSettings.DEBUG) {
                logQuickTipState(cr);
            }
        }

        /**
         * Gets the ContentResolver from the Context and passes it on; it sends no broadcast and
         * changes nothing.
         */
        public static boolean getShowQuickTip(Context context) {
            return getShowQuickTip(context.getContentResolver());
        }

        /**
         * Returns only the global flag after a reload, ignoring per-package entries; use
         * getQuickTipFlag for the combined answer for one package.
         */
        public static boolean getShowQuickTip(ContentResolver cr) {
            loadQuickTipState2(cr);

            if (HtcWrapSettings.DEBUG) {
                logQuickTipState(cr);
            }

            return showQuickTip;
        }

        // Stored as "<showAll>;<package>:<flag>;<package>:<flag>;..."
        private static void saveQuickTipState2(ContentResolver cr) {
            if (HtcWrapSettings.DEBUG) {
                HtcWrapSettings.log("saveQuickTipState()");
            }
            // Built fresh on each save. The entries follow the map's iteration order, which is not
            // necessarily the order in which packages were added.
            final StringBuilder sb = new StringBuilder();
            // The global flag is stored as true only while the map is empty or at least one package
            // entry is true. For example, {a=false, b=false} saves "false;a:false;b:false;".
            showQuickTip = showQuickTip && (quickTips.isEmpty() || quickTips.containsValue(true));

            // The boolean is appended as the text "true" or "false", which Boolean.valueOf reads
            // back the same way in loadQuickTipState2.
            sb.append(showQuickTip);
            sb.append(';');

            // Each entry ends with ';', so the string always ends with a separator. String.split
            // drops trailing empty strings, so the loader never sees an empty last element.
            for (Iterator iterator = quickTips.entrySet().iterator();
                    iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // The key and value are joined by ':', which loadQuickTipState2 splits on to
                // rebuild the entry.
                sb.append((String) entry.getKey())
                        .append(':')
                        .append(entry.getValue())
                        .append(';');
            }

            // The whole state is one string written in a single put, replacing whatever the
            // setting held before.
            android.provider.Settings.System.putString(cr, "show_all_quick_tips", sb.toString());
        }

        /**
         * Replaces the static map with a new empty one before reading. Entries held only in memory
         * are dropped, and the setting becomes the only source of per-package state.
         */
        private static void loadQuickTipState2(ContentResolver cr) {
            if (HtcWrapSettings.DEBUG) {
                HtcWrapSettings.log("loadQuickTipState()");
            }

            // If the setting is absent, the map stays empty while showQuickTip keeps its earlier
            // value, so every package then falls back to the default true entry in
            // getQuickTipFlag.
            quickTips = new ConcurrentHashMap<>();

            String strQuickTips = android.provider.Settings.System.getString(cr, "show_all_quick_tips");

            if (strQuickTips != null) {
                // For the stored value "true;a:false;b:true;" this gives ["true", "a:false",
                // "b:true"]. Index 0 is the global flag, and every later index is one package.
                final String[] quicks = strQuickTips.split(";");

                for (int i = 0; i < quicks.length; i++) {
                    if (HtcWrapSettings.DEBUG) {
                        HtcWrapSettings.log("QuickTip[" + i + "]=" + quicks[i]);
                    }
                    switch (i) {
                        case 0:
                            // Boolean.valueOf gives true only for "true", ignoring case; any other
                            // text reads as false.
                            showQuickTip = Boolean.valueOf(quicks[0]);
                            break;

                        default:
                            // "a:false" splits into ["a", "false"]. An element with no ':' has no
                            // index 1, so reading keyVal[1] would throw
                            // ArrayIndexOutOfBoundsException and stop the load.
                            final String[] keyVal = quicks[i].split(":");
                            // If a package name repeats in the string, the later element
                            // overwrites the earlier one in the map.
                            quickTips.put(keyVal[0], Boolean.valueOf(keyVal[1]));
                            break;
                    }
                }

                if (HtcWrapSettings.DEBUG) {
                    logQuickTipState(cr);
                }
            }
        }

        /**
         * Shows both the in-memory map and the raw stored string, so any difference between them
         * after a load or save can be seen. It reads the setting again each time it is called.
         */
        private static void logQuickTipState(ContentResolver cr) {
            HtcWrapSettings.log("quick-tip-set: " + quickTips + ", show_all_quick_tips: "
                    + android.provider.Settings.System.getString(cr, "show_all_quick_tips"));
        }
    }
}
