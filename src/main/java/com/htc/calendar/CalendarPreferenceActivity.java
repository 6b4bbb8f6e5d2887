/*
 * Holds the calendar's settings screen and the static helpers that the rest of the app uses to
 * read and write calendar settings. Most helpers store values in the default shared preferences,
 * and a few copy them into system settings or send broadcasts. The screen loads its preferences
 * from XML in onCreate, wires click and change listeners to them, and refreshes their summaries in
 * onResume. onSharedPreferenceChanged then keeps list selections and summaries in step with later
 * writes. checkHtcCustomization reads a parcelled Bundle from a content provider and passes it to
 * parseBundle and mandatoryCustomization, which store its values through the same save helpers.
 */
package com.htc.calendar;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.adapter.DualTimeZoneMenuAdapter;
import com.htc.calendar.app.widget.AppWidgetReceiver;
import com.htc.calendar.selectcalendars.SelectCalendarActivity;
import com.htc.calendar.widget.Activity.ThemePreferenceActivity;
import com.htc.calendar.widget.HtcListPreferenceContentChanged;
import com.htc.calendar.widget.HtcTimeZonePreferenceContentChanged;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcWrapCustomization;
import com.htc.lib1.cc.widget.preference.HtcCheckBoxPreference;
import com.htc.lib1.cc.widget.preference.HtcListPreference;
import com.htc.lib1.cc.widget.preference.HtcPreferenceCategory;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Settings activity that also listens for its own preference changes. It registers itself as the
 * listener in refreshThemeIfNeeded and unregisters in onDestroy, so the listener covers the whole
 * lifetime between those two calls.
 */
public class CalendarPreferenceActivity extends ThemePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    // for customization
    public static String CALENDAR_CUSTOMIZE_URI = "content://customization_settings/SettingTable/application_Calendar";
    /**
     * Category keys, looked up with findPreference in refreshThemeIfNeeded. Preferences are shown
     * or hidden by adding them to or removing them from these categories.
     */
    public static String CATEGORY_GENERAL_VIEW = "preferenceWeekView";
    public static String CATEGORY_REMINDER_VIEW = "preferenceReminder";
    public static String CATEGORY_DAY_VIEW = "preferenceView";
    public static String KEY_START_DAYVIEW = "preferences_start_dayview";
    public static String KEY_WEATHER_ENABLE = "preferences_weather_enable";
    public static String KEY_SIE_WEATHER_SETTING_ENABLE = "preferences_sie_weather_setting_enable";
    public static String KEY_LUNAR_ENABLE = "preferences_lunar_enable";
    public static String KEY_CITY_CODE = "preferences_weather_city_list";
    public static String KEY_CITY_NAME = "preferences_weather_city_name";
    public static String KEY_START_WEEKDAY = "preferences_start_weekday";
    public static String KEY_START_WEEKDAY_SELECTED = "preferences_start_weekday_selected";
    public static String KEY_CITY_COUNT = "preferences_city_count";
    public static String KEY_WEEKDAY_TYPE = "preferences_weekday_type";
    public static String KEY_DEFAULT_TAB = "preferences_default_tab";
    public static String KEY_SNOOZE_DELAY = "preferences_snooze_delay";
    /**
     * The second time zone keeps four keys. KEY_TIME_ZONE holds the mode ("Auto", "None" or the
     * customize value), KEY_TIME_ZONE_LIST holds the zone id picked in customize mode,
     * KEY_TIME_ZONE_NAME holds its display name and KEY_TIME_ZONE_CITY_CODE holds the city code
     * that updateTimeZoneDisplay uses to refresh that name.
     */
    public static String KEY_TIME_ZONE_LIST = "preferences_time_zone_list";
    public static String KEY_TIME_ZONE = "preferences_time_zone";
    public static String KEY_TIME_ZONE_CITY_CODE = "preferences_time_zone_city_code";
    public static String KEY_TIME_ZONE_NAME = "preferences_timezone_displayname";
    /**
     * Home time zone keys. The getters fall back to the device's current default zone id and
     * display name, and to an empty city code.
     */
    public static String KEY_HOME_TIME_ZONE = "preferences_home_time_zone";
    public static String KEY_HOME_TIME_ZONE_DISPLAY = "preferences_home_timezone_display";
    public static String KEY_HOME_TIME_ZONE_CITY_CODE = "preferences_home_timezone_city_code";
    public static String KEY_ADD_ACCOUNT = "preferences_add_account";
    public static String KEY_SD_BACKUP_ENABLE = "preferences_sd_backup_enable";
    public static String KEY_SMS_REMINDER_ENABLE = "preferences_sms_reminder_enable";
    public static String KEY_SMS_CALENADR_ENABLE = "preferences_sms_calendar_enable";
    public static String KEY_MULTIPLE_DELETE_ENABLE = "preferences_multiple_delete_enable";
    public static String KEY_RESTORE_CALENDAR = "preferences_restore_calendar";
    public static String KEY_LAST_TAB = "preferences_last_tab";
    public static String KEY_QUICK_RESPONSE = "preferences_quick_response";
    public static String KEY_URL_UNDER_LINE_ENABLE = "preferences_uri_under_line_enable";
    public static String KEY_PHONE_NUMBER_UNDER_LINE_ENABLE = "preferences_phone_number_under_line_enable";
    public static String KEY_NOTICE_ME_AFTER_EVENT_STARTS = "preferences_notice_me";

    public static final String KEY_CUSTOMIZATION = "preference_customization";

    /**
     * Both fields are set in onCreate, and context is this activity. Instance helpers that read
     * through context, such as getSavedTimeZoneName, only work after onCreate.
     */
    Resources resources;
    Context context;
    /**
     * Recomputed on every onResume. It decides whether the city list dialog is dismissed and
     * whether the weather city preference stays on screen.
     */
    private boolean weatherSupported;

    /**
     * Projection used by findSoundUri on the media store. Column 0 must stay "_id", because
     * findSoundUri reads the row id with getLong(0).
     */
    private static final String[] calendarQueryColumns = new String[] { "_id",
                                                                       "_display_name" };

    /**
     * Widget references filled in by refreshThemeIfNeeded through findPreference and a cast. They
     * stay null until onCreate has run, and the change listener checks several of them for null
     * for that reason.
     */
    HtcListPreference alertsTypePref;
    HtcListPreference reminderDurationPref;
    HtcCheckBoxPreference vibratePref;
    HtcCheckBoxPreference playSoundPref;
    HtcListPreferenceContentChanged ringtonePref;
    HtcCheckBoxPreference hideDeclinedPref;
    HtcCheckBoxPreference noticeMePref;
    HtcListPreference startWeekdayPref;
    HtcListPreference restoreCalendarPref;
    HtcCheckBoxPreference lunarPref;
    HtcListPreferenceContentChanged timeZoneListPref;
    HtcTimeZonePreferenceContentChanged addAccountPref;
    HtcListPreferenceContentChanged cityCodePref;// mCityList preference
    HtcTimeZonePreferenceContentChanged quickResponsePref;
    HtcListPreferenceContentChanged homeTimeZonePref;

    /**
     * Parallel label and value arrays for the weather city list. They are built by setUpActionBar,
     * and onSharedPreferenceChanged reads the labels to set the summary and the stored city name.
     */
    String[] weatherCityEntries;
    String[] weatherCityValues;
    /**
     * Two layouts for the second time zone list. timeZoneEntries has four slots, where slot 2
     * holds the custom zone chosen by the user. defaultTimeZoneEntries has three slots for when no
     * custom zone is active. updateTimeZoneData picks one of the two pairs.
     */
    String[] timeZoneEntries;
    String[] timeZoneValues;
    String[] defaultTimeZoneEntries;
    String[] defaultTimeZoneValues;

    /**
     * Fallbacks passed to the getters when a key is absent. The string defaults for start weekday,
     * weekday type and restore setting are later passed to Integer.parseInt, so they must stay
     * numeric text.
     */
    public static final String ALERT_TYPE_DEFAULT_VAULE = "1";// alert type
    public static final String REMINDER_DURATION_DEFAULT_VAULE = "15";// reminder
    public static final boolean VIBRATE_DEFAULT_VAULE = false;// vibrate
    public static final boolean PLAY_SOUND_DEFAULT_VAULE = true;// play sound

    public static final boolean APPLY_TO_ALL_CALENDARS_DEFAULT_VALUE = true;
    public static final boolean SD_BACKUP_ENABLE_DEFAULT_VAULE = false;
    public static final boolean SMS_REMINDER_ENABLE_DEFAULT_VAULE = false;
    public static final boolean SMS_CALENDAR_ENABLE_DEFAULT_VAULE = false;
    public static final boolean HIDE_DECLINE_DEFAULT_VAULE = false;
    public static final boolean MULTIPLE_DELETE_ENABLE_DEFAULT_VAULE = false;
    public static final boolean NOTICE_ME_AFTER_EVENT_STARTS_DEFAULT_VALUE = false;
    public static final String RESTORE_CALENDAR_DEFAULT_VAULE = "1";

    /**
     * "Month" is the fallback for getLastTab and parseBundle's "default_view". "MDAI" is the
     * fallback for getDefaultTab and parseBundle's "default_tab".
     */
    public static final String DEFAULT_VIEW__DEFAULT_VAULE = "Month";
    public static final String DEFAULT_TAB__DEFAULT_VAULE = "MDAI";
    public static final String SOOZE_DELAY_DEFAULT_VAULE = "15";
    public static final String START_WEEKDAY_DEFAULT_VAULE = "1";
    public static final String WEEKDAY_TYPE_DEFAULT_VAULE = "0";
    public static final boolean MAIL_URL_UNDERLINE_ENABLE_DEFAULT_VALUE = true;
    public static final boolean MAIL_PHONE_NUMBER_UNDER_LINE_ENABLE_DEFAULT_VALUE = false;
    public static final boolean LUNAR_ENABLE_DEFAULT_VAULE = true;
    public static final boolean WEATHER_ENABLE_DEFAULT_VAULE = true;
    public static final boolean WEATHER_SETTING_ENABLE_DEFAULT_VAULE = true;

    /**
     * Request code for the add-account activity. onActivityResult treats both RESULT_OK and
     * addAccountResultCode as success for it.
     */
    private final int addAccountRequestCode = 1;
    private final int addAccountResultCode = 101;
    private final int listIndexSix = 6;
    private final int listIndexSeven = 7;
    private final int listIndexEight = 8;

    HtcPreferenceCategory generalCategory = null;
    HtcPreferenceCategory reminderCategory = null;
    HtcPreferenceCategory dayViewCategory = null;

    /*
     * Special current city id code, use for current location weather data.
     */
    public static final String KEY_CURRENT_CITY_CODE = "Current";
    /**
     * The string "None" as a weather city code turns weather off in onSharedPreferenceChanged.
     * setUpActionBar also puts the "None" and "Current" entries first and skips them in the
     * general loop.
     */
    public static final String KEY_DISABLE_WEATHER_CITY_CODE = "None";
    static public final String KEY_WEATHER_SELECTED_CITY_NAME = "preference_weather_city_name";
    static public final String KEY_WEATHER_SELECTED_CITY_CODE = "preference_weather_city_code";
    /**
     * Gates the city-code branch of onSharedPreferenceChanged. It starts false.
     */
    boolean weatherReady = false;
    /**
     * True between onPause and onResume. The two time zone branches of onSharedPreferenceChanged
     * react only while it is true. While the screen is resumed they ignore changes, and onResume
     * rebuilds the list from the stored values.
     */
    private boolean paused = false;

    private String actionbarTitle = "";
    /**
     * setUpActionBar posts message 1 to this handler after the weather city list has been
     * installed on cityCodePref.
     */
    private Handler weatherHandler = new WeatherHandler(this);

    /**
     * Dismissed in onResume if it is still showing while weather is supported.
     */
    Dialog cityListDialog = null;

    private Preference.OnPreferenceClickListener cityCodeClickListener = new CityCodeClickListener(this);

    /**
     * Dismissed in onPause if it is showing, so that it does not outlive the visible screen.
     */
    Dialog timeZoneDialog = null;
    static final String mainActivityName = CalendarApplication.ACTIVITY_NAMES[0];
    static final String thirdActivityName = CalendarApplication.ACTIVITY_NAMES[2];
    /**
     * Guards the verbose logs in onActivityResult and initDefaultTimeZoneEntries.
     */
    static final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    /**
     * Each listener wraps this activity. refreshThemeIfNeeded attaches the preference listeners to
     * their preferences.
     */
    private Preference.OnPreferenceClickListener timeZoneListClickListener = new TimeZoneListClickListener(this);

    private Preference.OnPreferenceChangeListener timeZoneListChangeListener = new TimeZoneListChangeListener(this);

    private Preference.OnPreferenceChangeListener homeTimeZoneChangeListener = new HomeTimeZoneChangeListener(this);

    private Preference.OnPreferenceClickListener addAccountClickListener = new AddAccountClickListener(this);

    private Preference.OnPreferenceClickListener ringtoneClickListener = new RingtoneClickListener(this);

    private View.OnClickListener clickListener = new PreferenceViewClickListener(this);

    private Preference.OnPreferenceClickListener quickResponseClickListener = new QuickResponseClickListener(this);

    /**
     * Registered in onResume with a permission string and unregistered in onPause. Only
     * broadcasters that hold that permission can deliver the status bar tap action to it.
     */
    private BroadcastReceiver statusBarReceiver = new StatusBarTapReceiver(this);

    private Preference.OnPreferenceClickListener homeTimeZoneClickListener = new HomeTimeZoneClickListener(this);

    /**
     * Opens the named preference file in private mode. getRingtoneUri reads the ringtone through
     * this file, while SaveRingtone and most other helpers go through
     * PreferenceManager.getDefaultSharedPreferences.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("com.htc.calendar_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Applies the defaults declared in the general preference XML to the named file. Because
     * readAgain is false, the framework applies them only the first time and does not overwrite
     * values on later calls.
     */
    public static void setDefaultValues(Context c) {
        PreferenceManager.setDefaultValues(c, "com.htc.calendar_preferences",
                Context.MODE_PRIVATE, R.xml.calendar_preference_general, false);
    }

    /**
     * Flag that mandatoryCustomization stores from the "include_weather_setting" value.
     * showWeatherInfo and onResume both treat false as weather switched off, whatever the user's
     * own weather choice is.
     */
    public static boolean getSIEWeatherSettingEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_SIE_WEATHER_SETTING_ENABLE, WEATHER_SETTING_ENABLE_DEFAULT_VAULE);
    }

    public static String getSIESnoozeDelay(Context context) {
        String snoozeDelay = PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_SNOOZE_DELAY, SOOZE_DELAY_DEFAULT_VAULE);
        return snoozeDelay;
    }

    /**
     * The literal keys here must match the keys of the checkboxes that refreshThemeIfNeeded looks
     * up, so that the screen and these getters read the same values.
     */
    public static boolean getAlertVibrate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "preferences_alerts_vibrate", VIBRATE_DEFAULT_VAULE);
    }

    public static boolean getPlaySound(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "preferences_play_sound", PLAY_SOUND_DEFAULT_VAULE);
    }

    /**
     * The "AllCalendar" wrappers read and write the same alert type and reminder duration keys
     * that the list preferences show. The save variants also call BackupManager.dataChanged so
     * that a backup pass is scheduled for the package.
     */
    public static String getAllCalendarAlertType(Context context) {
        return CalendarPreferenceActivity.readAlertType(context);
    }

    public static String getAllCalendarReminder(Context context) {
        return readReminderDuration(context);
    }

    public static void saveAllCalendarAlertType(String type, Context context) {
        saveReminderType(type, context);
        BackupManager.dataChanged("com.htc.calendar");
    }

    public static void saveAllCalendarReminderDuration(String duration, Context context) {
        saveReminderDuration(duration, context);
        BackupManager.dataChanged("com.htc.calendar");
    }

    /**
     * Stores the apply-to-all flag. handleFOTA60To65 reads this same key when it migrates the old
     * alert and reminder keys.
     */
    public static void saveApplyToAllCalendars(boolean applyToAllCalendars, Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("preferences_apply_settings_to_all_calendar", applyToAllCalendars)
                .apply();
        BackupManager.dataChanged("com.htc.calendar");
    }

    public static boolean getApplyToAllCalendars(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "preferences_apply_settings_to_all_calendar", APPLY_TO_ALL_CALENDARS_DEFAULT_VALUE);
    }

    /**
     * Only the exact string "1" gives true, and any other value, including null, stores false. The
     * phone number variant below uses the same rule.
     */
    public static void saveUrlUnderLineSetting(String value, Context context) {
        boolean urlUnderline = "1".equals(value);
        setBooleanPreference(context, KEY_URL_UNDER_LINE_ENABLE, urlUnderline);
    }

    public static void savePhoneNumberUnderLineSetting(String value, Context context) {
        boolean urlUnderline = "1".equals(value);
        setBooleanPreference(context, KEY_PHONE_NUMBER_UNDER_LINE_ENABLE, urlUnderline);
    }

    public static boolean getUrlUnderLineSetting(Context context) {
        return getBooleanPreference(context, KEY_URL_UNDER_LINE_ENABLE,
                MAIL_URL_UNDERLINE_ENABLE_DEFAULT_VALUE);
    }

    public static boolean getPhoneNumberUnderLineSetting(Context context) {
        return getBooleanPreference(context, KEY_PHONE_NUMBER_UNDER_LINE_ENABLE,
                MAIL_PHONE_NUMBER_UNDER_LINE_ENABLE_DEFAULT_VALUE);
    }

    /**
     * Only the exact string "true" gives true. A null value stores false rather than throwing,
     * because the literal is the receiver of equals.
     */
    public static void saveNoticeMeSetting(String value, Context context) {
        boolean bool = "true".equals(value);
        setBooleanPreference(context, KEY_NOTICE_ME_AFTER_EVENT_STARTS, bool);
    }

    public static boolean getNoticeMeSetting(Context context) {
        return getBooleanPreference(context, KEY_NOTICE_ME_AFTER_EVENT_STARTS,
                NOTICE_ME_AFTER_EVENT_STARTS_DEFAULT_VALUE);
    }

    /**
     * Writes asynchronously with apply(), so a read made straight afterwards through the same
     * SharedPreferences object sees the new value even before the disk write ends.
     */
    private static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
                .apply();
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Calls equals on the argument, so the value must be non-null. Only the exact string "true"
     * enables the flag.
     */
    public static void saveSIEWeatherSetting(String shouldSetSIEWeather, Context context) {
        boolean bool = shouldSetSIEWeather.equals("true");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SIE_WEATHER_SETTING_ENABLE, bool).apply();
    }

    /**
     * With bApply true the write is asynchronous. With false it is committed synchronously and the
     * success flag is logged. The other bApply helpers below follow the same pattern.
     */
    public static void saveIncludeWeather(String shouldIncludeWeather, Context context, boolean bApply) {
        boolean bool = shouldIncludeWeather.equals("true");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (bApply) {
            pref.edit().putBoolean(KEY_WEATHER_ENABLE, bool).apply();
        } else {
            boolean ret = pref.edit().putBoolean(KEY_WEATHER_ENABLE, bool).commit();
            Log.i("CalendarPreferenceActivity", "saveIncludeWeather ret: " + ret);
        }
    }

    /**
     * The SD backup, SMS reminder, SMS calendar and multiple delete savers all call equals on
     * their argument, so they need a non-null string. Only "true" stores true.
     */
    public static void saveSDBackupSetting(String enableSDBackup, Context context) {
        boolean bool = enableSDBackup.equals("true");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SD_BACKUP_ENABLE, bool).apply();
    }

    public static void saveSMSReminderSetting(String enableSMSReminder, Context context) {
        boolean bool = enableSMSReminder.equals("true");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SMS_REMINDER_ENABLE, bool).apply();
    }

    public static void saveSMSCalendarSetting(String enableSMSCalendar, Context context) {
        boolean bool = enableSMSCalendar.equals("true");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SMS_CALENADR_ENABLE, bool).apply();
    }

    public static void saveMultipleDeleteSetting(String enableMultipleDelete, Context context) {
        boolean bool = enableMultipleDelete.equals("true");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_MULTIPLE_DELETE_ENABLE, bool).apply();
    }

    /**
     * Stores the preset city code that parseBundle takes from the "preset_city" value.
     * getPresetCityCode returns it, or an empty string if it was never set.
     */
    public static void saveDefaultCityCode(String cityCode, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preferences_weather_default_code", cityCode).apply();
    }

    /**
     * Stores the resolved start weekday as text, then copies it into the system setting
     * "calendar_start_weekday" and broadcasts START_WEEK_DAY_CHANGED. Any exception from the
     * system write or the broadcast is logged and swallowed, so the preference stays written even
     * when the system copy fails.
     */
    public static void saveStartWeekDay(int weekDay, Context context, boolean bApply) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (bApply) {
            pref.edit().putString(KEY_START_WEEKDAY, Integer.toString(weekDay)).apply();
        } else {
            boolean ret = pref.edit().putString(KEY_START_WEEKDAY, Integer.toString(weekDay))
                    .commit();
            Log.v("CalendarPreferenceActivity", " saveStartWeekDay ret = " + ret);
        }

        try {
            Settings.System.putString(context.getContentResolver(),
                    "calendar_start_weekday", Integer.toString(weekDay));
            Intent calIntent = new Intent("com.htc.calendar.action.START_WEEK_DAY_CHANGED");
            context.sendBroadcast(calIntent);
        } catch (Exception e) {
            Log.d("CalendarPreferenceActivity", "Failed to write system settings", e);
        }
    }

    /**
     * The system setting is written first and the preference second. The preference write runs
     * even when the system write throws, because the catch block ends before it.
     */
    public static void saveWeekDayType(int weekdayType, Context context) {
        try {
            Settings.System.putString(context.getContentResolver(),
                    "calendar_weekday_type", Integer.toString(weekdayType));
        } catch (Exception e) {
            Log.d("CalendarPreferenceActivity", "Failed to write system settings", e);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_WEEKDAY_TYPE, Integer.toString(weekdayType)).apply();
    }

    public static void saveDefaultTab(String defaultTab, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_DEFAULT_TAB, defaultTab).apply();
    }

    public static void saveReminderType(String reminderType, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preferences_alerts_type", reminderType).apply();
    }

    public static void saveReminderDuration(String reminderDuration, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preferences_default_reminder", reminderDuration).apply();
    }

    /**
     * Stores either a ringtone URI string or the literal "Silent", as onActivityResult writes
     * them. getRingtoneUri maps "Silent" back to a null URI.
     */
    public static void SaveRingtone(String peferRingtone, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preferences_alerts_ringtone", peferRingtone).apply();
    }

    public static void saveSnoozeDelay(String delay, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_SNOOZE_DELAY, delay).apply();
    }

    /**
     * Stores the weather city code. While weatherReady is true, the city-code branch of
     * onSharedPreferenceChanged reacts to this key and derives the include-weather flag and the
     * stored city name from it.
     */
    public static void saveCityCode(Context context, String cityCode, boolean bApply) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (bApply) {
            pref.edit().putString(KEY_CITY_CODE, cityCode).apply();
        } else {
            boolean ret = pref.edit().putString(KEY_CITY_CODE, cityCode).commit();
            Log.i("CalendarPreferenceActivity", "saveCityCode ret = " + ret);
        }
    }

    public static void saveCityName(Context context, String cityName, boolean bApply) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (bApply) {
            pref.edit().putString(KEY_CITY_NAME, cityName).apply();
        } else {
            boolean ret = pref.edit().putString(KEY_CITY_NAME, cityName).commit();
            Log.i("CalendarPreferenceActivity", "saveCityName ret = " + ret);
        }
    }

    /**
     * Writes the lunar flag under the same key as the lunar checkbox. refreshThemeIfNeeded calls
     * it with the checkbox's own state, so the stored value matches what is shown.
     */
    void setLunarEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(KEY_LUNAR_ENABLE, enabled).apply();
    }

    /**
     * Uses the literal true as its fallback, so an absent key reads as lunar enabled.
     */
    public static boolean getLunarSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LUNAR_ENABLE,
                true);
    }

    public static String getPresetCityCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "preferences_weather_default_code", "");
    }

    public static String getCityName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_NAME, "");
    }

    /**
     * Three checks run in order: device support, then the customization flag, then the user's
     * include-weather flag. For example, with support present, the flag true and
     * KEY_WEATHER_ENABLE never written, the result is true, because this getter falls back to true
     * while getEnableWeather falls back to false.
     */
    public static boolean showWeatherInfo(Context context) {
        if (!Utils.isSupportWeather(context)) {
            Log.d("CalendarPreferenceActivity", "Not Support Weather");
            return false;
        }
        if (!getSIEWeatherSettingEnable(context)) {
            Log.d("CalendarPreferenceActivity", "SIE weather disable!");
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WEATHER_ENABLE,
                true);
    }

    public static String getCityCode(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_CODE, "");
    }

    /**
     * Parses the stored text with Integer.parseInt, which throws NumberFormatException if the
     * value is not numeric. saveStartWeekDay always stores Integer.toString output, so its own
     * writes parse cleanly.
     */
    public static int getStartWeekDay(Context context, SharedPreferences pref) {
        int weekDay = Integer.parseInt(pref.getString(KEY_START_WEEKDAY, START_WEEKDAY_DEFAULT_VAULE));
        return weekDay;
    }

    public static int getStartWeekDay(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int weekDay = getStartWeekDay(context, pref);
        return weekDay;
    }

    /**
     * saved is an out-parameter with at least one slot. If it is null, the method returns the
     * default 1 without touching preferences. Otherwise saved[0] reports whether the key exists.
     * For example, with the key absent, saved[0] becomes false and the result is 1, whatever a
     * getter fallback would give.
     */
    public static int getStartWeekDayCheck(Context context, Boolean[] saved) {
        int weekDay;
        if (saved == null) {
            weekDay = Integer.parseInt(START_WEEKDAY_DEFAULT_VAULE);
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(KEY_START_WEEKDAY))
                saved[0] = true;
            else
                saved[0] = false;
            weekDay = saved[0] ? getStartWeekDay(context, pref) : Integer
                    .parseInt(START_WEEKDAY_DEFAULT_VAULE);
        }
        return weekDay;
    }

    public static boolean getEnableWeather(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WEATHER_ENABLE,
                false);
    }

    /**
     * With a null array the result is false. Otherwise saved[0] tells whether the weather key
     * exists, and an absent key also gives false.
     */
    public static boolean getEnableWeatherCheck(Context context, Boolean[] saved) {
        boolean enabled = false;
        if (saved != null) {
            if (PreferenceManager.getDefaultSharedPreferences(context).contains(KEY_WEATHER_ENABLE)) {
                saved[0] = true;
            } else {
                saved[0] = false;
            }
            enabled = saved[0] ? getEnableWeather(context) : false;
        }
        return enabled;
    }

    private static String readAlertType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "preferences_alerts_type", ALERT_TYPE_DEFAULT_VAULE);
    }

    private static String readReminderDuration(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "preferences_default_reminder", REMINDER_DURATION_DEFAULT_VAULE);
    }

    public static boolean getPreferenceHideDeclined(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "preferences_hide_declined", HIDE_DECLINE_DEFAULT_VAULE);
    }

    /**
     * The four second-time-zone savers each write one key with apply() and then schedule a backup
     * pass for the package.
     */
    public static void save2ndTimeZoneValue(Context context, String enableTimeZone) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_TIME_ZONE_LIST, enableTimeZone).apply();
        BackupManager.dataChanged("com.htc.calendar");
    }

    public static void save2ndTimeZoneSetting(Context context, String time_zone_Setting) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_TIME_ZONE, time_zone_Setting).apply();
        BackupManager.dataChanged("com.htc.calendar");
    }

    public static void save2ndTZdisplayname(Context context, String time_zone_display_name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_TIME_ZONE_NAME, time_zone_display_name).apply();
        BackupManager.dataChanged("com.htc.calendar");
    }

    public static void save2ndTZCityCode(Context context, String timezonecitycode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_TIME_ZONE_CITY_CODE, timezonecitycode).apply();
        BackupManager.dataChanged("com.htc.calendar");
    }

    // time zone
    public static String getTimeZoneSetting(Context context) {
        // Falls back to "Auto", so a fresh install uses the home time zone. getUseHomeTimeZone and
        // updateHomeTimeZoneVisibility rely on that fallback.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TIME_ZONE,
                "Auto");
    }

    public static String getTimeZoneCityCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_TIME_ZONE_CITY_CODE, "");
    }

    /**
     * Empty until a custom zone is chosen. onResume, initDefaultTimeZoneEntries and
     * isCustomTimeZoneSelected treat an empty id as "no custom zone", even when the mode says
     * customize.
     */
    public static String getSeletedTimeZoneId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TIME_ZONE_LIST,
                "");
    }

    // week day
    public static String getWeekDayType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_WEEKDAY_TYPE,
                WEEKDAY_TYPE_DEFAULT_VAULE);
    }

    /**
     * KEY_START_WEEKDAY_SELECTED keeps the raw list choice, which may be "0", while
     * KEY_START_WEEKDAY keeps the resolved day. For example, "0" in a locale whose week starts on
     * Monday is saved here as "0" and as 2 (Calendar.MONDAY) under KEY_START_WEEKDAY.
     */
    public static void saveStartWeekDaySetting(String weekDay, Context context, boolean bApply) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (bApply) {
            pref.edit().putString(KEY_START_WEEKDAY_SELECTED, weekDay).apply();
        } else {
            boolean ret = pref.edit().putString(KEY_START_WEEKDAY_SELECTED, weekDay).commit();
            Log.v("CalendarPreferenceActivity", "saveStartWeekDaySetting ret = " + ret);
        }
    }

    public static String getStartWeekDaySetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_START_WEEKDAY_SELECTED, START_WEEKDAY_DEFAULT_VAULE);
    }

    /**
     * Works like getStartWeekDayCheck, but with text: a null array or an absent key both return an
     * empty string.
     */
    public static String getStartWeekDaySettingCheck(Context context, Boolean[] saved) {
        String weekDay;
        if (saved == null) {
            weekDay = "";
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(KEY_START_WEEKDAY_SELECTED))
                saved[0] = true;
            else
                saved[0] = false;
            weekDay = saved[0] ? pref.getString(KEY_START_WEEKDAY_SELECTED,
                    START_WEEKDAY_DEFAULT_VAULE) : "";
        }
        return weekDay;
    }

    // quick response
    public static Set getQuickResponseSet(Context context) {
        Set qTextSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(
                "preferences_quick_responses", new HashSet<String>());
        if (qTextSet != null && 0 < qTextSet.size())
            Log.v("CalendarPreferenceActivity", "qTextSet size is :" + qTextSet.size());
        return qTextSet;
    }

    /**
     * Null or empty sets are ignored, so this method can replace the stored responses but can
     * never clear them.
     */
    public static void saveQuickResponseSet(Context context, Set qTextSet) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (qTextSet != null && 0 < qTextSet.size()) {
            pref.edit().putStringSet("preferences_quick_responses", qTextSet).apply();
            Log.v("CalendarPreferenceActivity", "Quick Response Saved.");
        }
    }

    public static Uri getRingtoneUri(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        String ringtonePref = pref.getString("preferences_alerts_ringtone",
                getDefaultRingtone(context));
        String soundUriStr = ringtonePref;
        Log.v("CalendarPreferenceActivity", "ringtone is :" + ringtonePref);
        if (TextUtils.isEmpty(soundUriStr)) {
            return getDefaultNotificationUri(context);
        }

        return soundUriStr.equals("Silent") ? null : Uri
                .parse(soundUriStr);
    }

    /**
     * Returns 0 when no sync time has been recorded yet.
     */
    public static long getLastSyncOnOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "preferences_last_sync_when_open", 0);
    }

    public static void saveLastSyncOnOpen(Context context, long timeInMilliseconds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("preferences_last_sync_when_open", timeInMilliseconds).apply();
    }

    public static String getDefaultTab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEFAULT_TAB,
                DEFAULT_TAB__DEFAULT_VAULE);
    }

    public static boolean getSDBackupEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_SD_BACKUP_ENABLE, SD_BACKUP_ENABLE_DEFAULT_VAULE);
    }

    public static boolean getSMSReminderEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_SMS_REMINDER_ENABLE, SMS_REMINDER_ENABLE_DEFAULT_VAULE);
    }

    public static boolean getSMSCalendarEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_SMS_CALENADR_ENABLE, SMS_CALENDAR_ENABLE_DEFAULT_VAULE);
    }

    public static boolean getMultipleDeleteEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_MULTIPLE_DELETE_ENABLE, MULTIPLE_DELETE_ENABLE_DEFAULT_VAULE);
    }

    /**
     * Parses the stored restore option with Integer.parseInt. saveRestoreSetting and
     * initRestoreCalendar only write "1" or "2".
     */
    public static int getRestoreSetting(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_RESTORE_CALENDAR, RESTORE_CALENDAR_DEFAULT_VAULE));
    }

    /**
     * Maps option 1 to label 0, option 2 to label 1, and any other number to label 0. The string
     * array therefore needs at least two entries.
     */
    public static String getRestoreDisplayName(Context context) {
        int restoreSetting = getRestoreSetting(context);
        String name = null;
        String[] restoreOptions = context.getResources().getStringArray(
                R.array.pref_restore_calendar);
        switch (restoreSetting) {
        case 1:
            name = restoreOptions[0];
            break;
        case 2:
            name = restoreOptions[1];
            break;
        default:
            name = restoreOptions[0];
            break;
        }
        return name;
    }

    public static void saveRestoreSetting(int restoreValue, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_RESTORE_CALENDAR, Integer.toString(restoreValue)).apply();
    }

    public static void saveLastTab(String tab, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_LAST_TAB, tab).apply();
    }

    /**
     * parseBundle stores the customization's "default_view" here. Without it, the fallback is
     * "Month".
     */
    public static String getLastTab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_TAB,
                DEFAULT_VIEW__DEFAULT_VAULE);
    }

    public static void saveHomeTimeZone(String timeZone, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HOME_TIME_ZONE, timeZone).apply();
    }

    public static void saveHomeTimeZoneDisplay(String display, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HOME_TIME_ZONE_DISPLAY, display).apply();
    }

    public static void saveHomeTimeZoneCityCode(String cityCode, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HOME_TIME_ZONE_CITY_CODE, cityCode).apply();
    }

    /**
     * The fallback is the device time zone at call time, so an unset home zone follows the device
     * if the device zone changes.
     */
    public static String getHomeTimeZone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HOME_TIME_ZONE,
                TimeZone.getDefault().getID());
    }

    public static String getHomeTimeZoneDisplay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_HOME_TIME_ZONE_DISPLAY, TimeZone.getDefault().getDisplayName());
    }

    public static String getHomeTimeZoneCityCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_HOME_TIME_ZONE_CITY_CODE, "");
    }

    /**
     * True only when the stored mode is exactly "Auto", including when nothing was stored, because
     * of the getter's fallback.
     */
    public static boolean getUseHomeTimeZone(Context context) {
        String setting = getTimeZoneSetting(context);
        return setting.equals("Auto");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        context = this;
        addPreferencesFromResource(R.xml.calendar_preference_general);
        initActionbarTitle(this);

        actionbarTitle = " " + getString(R.string.read_Desc_setting);
        refreshThemeIfNeeded();
    }

    /**
     * Registers the change listener, finds each preference by key and casts it to its widget type,
     * shows or hides optional entries, and fills summaries. Every cast assumes that the XML
     * declares that exact type, and the start weekday, category and time zone preferences are used
     * without a null check, so their keys must be present.
     */
    private void refreshThemeIfNeeded() {
        PreferenceScreen ps = this.getPreferenceScreen();
        ps.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        generalCategory = (HtcPreferenceCategory) ps.findPreference(CATEGORY_GENERAL_VIEW);
        reminderCategory = (HtcPreferenceCategory) ps.findPreference(CATEGORY_REMINDER_VIEW);
        dayViewCategory = (HtcPreferenceCategory) ps.findPreference(CATEGORY_DAY_VIEW);
        startWeekdayPref = (HtcListPreference) ps.findPreference(KEY_START_WEEKDAY_SELECTED);
        startWeekdayPref.setSummary(startWeekdayPref.getEntry());

        lunarPref = (HtcCheckBoxPreference) ps.findPreference(KEY_LUNAR_ENABLE);
        // The lunar checkbox stays on screen only when lunar calendars are supported. Copying its
        // state through setLunarEnabled after the listener is registered means that a changed
        // value also reaches the lunar branch of onSharedPreferenceChanged.
        if (Utils.isSupportLunarCalendar()) {
            dayViewCategory.addPreference(lunarPref);
            setLunarEnabled(lunarPref.isChecked());
            lunarPref.setOnPreferenceClickListener(new LunarPreferenceClickListener(this));
        } else {
            dayViewCategory.removePreference(lunarPref);
            Log.i("CalendarPreferenceActivity", "removePreference(mEnableLunar)");
        }

        cityCodePref = (HtcListPreferenceContentChanged) ps.findPreference(KEY_CITY_CODE);
        cityCodePref.setOnPreferenceClickListener(cityCodeClickListener);
        quickResponsePref = (HtcTimeZonePreferenceContentChanged) ps
                .findPreference(KEY_QUICK_RESPONSE);
        quickResponsePref.setOnPreferenceClickListener(quickResponseClickListener);
        quickResponsePref.setSummary(resources.getString(R.string.pref_quick_response));
        restoreCalendarPref = (HtcListPreference) ps.findPreference(KEY_RESTORE_CALENDAR);
        // The restore option is shown only when SD backup is enabled, as set by parseBundle's
        // "sd_backup" value.
        if (getSDBackupEnable(this)) {
            generalCategory.addPreference(restoreCalendarPref);
        } else {
            generalCategory.removePreference(restoreCalendarPref);
            Log.i("CalendarPreferenceActivity", "removePreference(mCalendarRestore)");
        }

        alertsTypePref = (HtcListPreference) ps.findPreference("preferences_alerts_type");
        reminderDurationPref = (HtcListPreference) ps.findPreference("preferences_default_reminder");
        ringtonePref = (HtcListPreferenceContentChanged) ps
                .findPreference("preferences_alerts_ringtone");
        hideDeclinedPref = (HtcCheckBoxPreference) ps.findPreference("preferences_hide_declined");
        vibratePref = (HtcCheckBoxPreference) ps.findPreference("preferences_alerts_vibrate");
        playSoundPref = (HtcCheckBoxPreference) ps.findPreference("preferences_play_sound");
        noticeMePref = (HtcCheckBoxPreference) ps.findPreference(KEY_NOTICE_ME_AFTER_EVENT_STARTS);
        timeZoneListPref = (HtcListPreferenceContentChanged) ps.findPreference(KEY_TIME_ZONE_LIST);
        timeZoneListPref.setOnPreferenceClickListener(timeZoneListClickListener);
        timeZoneListPref.setOnPreferenceChangeListener(timeZoneListChangeListener);
        timeZoneListPref.setSummary("");
        homeTimeZonePref = (HtcListPreferenceContentChanged) ps.findPreference(KEY_HOME_TIME_ZONE);
        homeTimeZonePref.setOnPreferenceClickListener(homeTimeZoneClickListener);
        homeTimeZonePref.setOnPreferenceChangeListener(homeTimeZoneChangeListener);
        addAccountPref = (HtcTimeZonePreferenceContentChanged) ps.findPreference(KEY_ADD_ACCOUNT);
        addAccountPref.setOnPreferenceClickListener(addAccountClickListener);
        String descreption = resources.getString(R.string.pref_vibrate_description);
        vibratePref.setSummaryOn(descreption);
        vibratePref.setSummaryOff(descreption);

        // Values are copied from the stored settings into the lists before the summaries are set,
        // so each summary shows the label of the stored choice.
        alertsTypePref.setValue(getAllCalendarAlertType(this));
        alertsTypePref.setSummary(alertsTypePref.getEntry());
        reminderDurationPref.setValue(getAllCalendarReminder(this));
        reminderDurationPref.setSummary(reminderDurationPref.getEntry());

        // The ringtone picker is enabled only while sound is on. The "preferences_play_sound"
        // branch of onSharedPreferenceChanged keeps this rule after start-up.
        if (playSoundPref.isChecked())
            ringtonePref.setEnabled(true);
        else
            ringtonePref.setEnabled(false);
        ringtonePref.setOnPreferenceClickListener(ringtoneClickListener);
        setUpWindowTheme();

        // Must come after timeZoneListPref is looked up, because updateTimeZoneData sets its
        // entries.
        initDefaultTimeZoneEntries();
    }

    private void setUpWindowTheme() {
        // The background task starts only on devices for which HtcUtils.isHEPDevice returns true.
        if (HtcUtils.isHEPDevice(context))
            new Thread(new HepDeviceTask(this)).start();
    }

    @Override
    protected void onResume() {

        super.onResume();
        paused = false;
        weatherSupported = Utils.isSupportWeather(this);
        if (weatherSupported) {
            if (cityListDialog != null) {
                boolean cityIsShowing = cityListDialog.isShowing();
                Log.v("CalendarPreferenceActivity", "cityIsShowing:"
                        + (cityIsShowing ? "true" : "false"));
                if (cityIsShowing)
                    cityListDialog.dismiss();
            } else {
                Log.v("CalendarPreferenceActivity", "mCityListDialog is null");
            }
        }
        if (!weatherSupported || !getSIEWeatherSettingEnable(context)) {

            dayViewCategory.removePreference(cityCodePref);
        }
        initRestoreCalendar();

        Uri ringtoneUri = getRingtoneUri(context);
        updateRingtoneSummary(ringtoneUri);

        updateHomeTimeZonePref(getHomeTimeZone(context), getHomeTimeZoneDisplay(context),
                getHomeTimeZoneCityCode(context));
        updateHomeTimeZoneVisibility(getTimeZoneSetting(context));

        boolean iscustomTimeZoneSel = false;
        String displayname = getSavedTimeZoneName();
        String value = getTimeZoneSetting(context);
        String seletedTZid = getSeletedTimeZoneId(context);
        // A custom zone is used only when the mode is the customize value and a zone id was saved.
        // In every other case the mode itself becomes the list value and the name is blanked,
        // which picks the three-entry default list in updateTimeZoneData.
        if (TextUtils.isEmpty(seletedTZid)
                || !value.equals(DualTimeZoneMenuAdapter.KEY_TIME_ZONE_CUSTOMIZE)) {
            seletedTZid = value;
            displayname = "";
        } else {
            iscustomTimeZoneSel = true;
        }
        updateTimeZoneData(iscustomTimeZoneSel, displayname, seletedTZid);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        registerReceiver(statusBarReceiver, mIntentFilter, "com.htc.permission.APP_PLATFORM", null);
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is wrapped and a failure is only logged.
        super.onPause();
        paused = true;
        dismissTimeZoneDialog();
        if (statusBarReceiver != null) {
            try {
                unregisterReceiver(statusBarReceiver);
            } catch (Exception e) {
                Log.w("CalendarPreferenceActivity", "mIntentReceiver not registered");
            }
        }
    }

    @SuppressWarnings("unchecked")
    final void setUpActionBar() {
        try {

            Map cities = Utils.getWeatherList(this);
            int citycount = cities.size();
            Log.v("CalendarPreferenceActivity", "weather city count is :" + citycount);
            if (0 >= citycount)
                return;
            weatherCityEntries = new String[citycount];
            weatherCityValues = new String[citycount];
            String nonecitycode = KEY_DISABLE_WEATHER_CITY_CODE;
            String nonecityname = (String) cities.get(nonecitycode);
            int nIndex = 0;
            if (!TextUtils.isEmpty(nonecityname)) {
                weatherCityEntries[nIndex] = nonecityname;
                weatherCityValues[nIndex] = nonecitycode;
                nIndex++;
                Log.v("CalendarPreferenceActivity", "set none - index is :" + nIndex);
            }
            String curcitname = KEY_CURRENT_CITY_CODE;
            String citnamevalue = (String) cities.get(curcitname);
            if (!TextUtils.isEmpty(citnamevalue)) {
                weatherCityEntries[nIndex] = citnamevalue;
                weatherCityValues[nIndex] = curcitname;
                nIndex++;
                Log.v("CalendarPreferenceActivity", "set current - index is :" + nIndex);
            }
            // Any key that contains "Current" or "None" as a substring is skipped here, so such a
            // key is never listed, and its slot at the end of the array stays null.
            Iterator i = cities.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key.contains(curcitname) || key.contains(nonecitycode)) {
                    continue;
                }
                weatherCityValues[nIndex] = key;
                weatherCityEntries[nIndex] = value;
                nIndex++;
                Log.v("CalendarPreferenceActivity", "set weathercity - index is :" + nIndex);
            }

            Utils.initWeatherCity(this, cities);

            cityCodePref.setEntries(weatherCityEntries);
            cityCodePref.setEntryValues(weatherCityValues);

            Log.v("CalendarPreferenceActivity", "initWeather isWeatherReady is :" + weatherReady);

            // The handler is told only after entries and values are both set.
            weatherHandler.sendMessage(weatherHandler.obtainMessage(1));

        }

        catch (Exception e) {
            Log.e("CalendarPreferenceActivity", "initWeather error", e);
        }
    }

    // For client customization, the function handles 3 triggers:
    // 1. When fota upgrade
    // 2. When All in OOBE customization
    // 3. When Chameleon
    public static void checkHtcCustomization(final Context context, final String eventTrigger) {

        Log.v("CalendarPreferenceActivity", "checkHtcCustomization  reason is :" + eventTrigger);
        SelectCalendarActivity.copyMainVisibleInfoFromDBToPreference(context);

        AppWidgetReceiver.checkAppWidgetEnabled(context);
        Bundle bundle = CalendarPreferenceActivity.getCustomizationData(context,
                CALENDAR_CUSTOMIZE_URI, null);
        if (bundle != null && eventTrigger != null) {
            if (eventTrigger.equals("fota_upgrade")) {
                Log.v("CalendarPreferenceActivity", "FOTA upgrade");
                CalendarPreferenceActivity.mandatoryCustomization(bundle, context);
                handleFOTA60To65(context);
            } else if (eventTrigger.equals("oobe_customization")) {
                Log.v("CalendarPreferenceActivity", "All upgrade");
                CalendarPreferenceActivity.parseBundle(bundle, context);
                CalendarPreferenceActivity.mandatoryCustomization(bundle, context);
            } else if (eventTrigger.equals("chameleon_customization")) {
            }
        }
    }

    /**
     * Runs only when all three old keys exist. If apply-to-all is off, it turns it on and resets
     * the type to "1" and the duration to "15". Otherwise it copies the old per-type values into
     * the current keys. For example, an old alert "2" and reminder "30" become the current type
     * "2" and duration "30".
     */
    public static void handleFOTA60To65(Context context) {
        final String mApplyToAllCalendar_Alert_Old = "preferences_apply_settings_to_all_calendar_alert";
        final String mApplyToAllCalendar_Reminder_Old = "preferences_apply_settings_to_all_calendar_reminder";
        final String mApplyToAllCalendar_Old = "preferences_apply_settings_to_all_calendar";

        final String DEFAULT_TYPE = "1";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!(prefs.contains(mApplyToAllCalendar_Alert_Old)
                && prefs.contains(mApplyToAllCalendar_Reminder_Old) && prefs
                    .contains(mApplyToAllCalendar_Old))) {
            return;
        }
        boolean bIsUseToAllCalendar = getApplyToAllCalendars(context);
        if (!bIsUseToAllCalendar) {
            saveApplyToAllCalendars(true, context);
            saveReminderType(DEFAULT_TYPE, context);
            saveReminderDuration(REMINDER_DURATION_DEFAULT_VAULE, context);
            return;
        }
        String type = prefs.getString(mApplyToAllCalendar_Alert_Old, DEFAULT_TYPE);
        String duration = prefs.getString(mApplyToAllCalendar_Reminder_Old,
                REMINDER_DURATION_DEFAULT_VAULE);
        saveReminderType(type, context);
        saveReminderDuration(duration, context);
    }

    /**
     * For a non-empty "setting" group, the snooze delay is always rewritten: to the customized
     * value when it is numeric, otherwise to "15". A non-empty "view" group passes
     * "include_weather_setting" through as text. Each non-empty group must contain a "plenty_set1"
     * sub-bundle, because it is used without a null check.
     */
    public static void mandatoryCustomization(Bundle bundle, Context context) {
        Bundle list = bundle.getBundle("setting");
        if (list != null && list.size() > 0) {
            Log.i("CalendarPreferenceActivity", "settingList():" + list.size());
            Bundle plenty_set1 = list.getBundle("plenty_set1");
            String value = SOOZE_DELAY_DEFAULT_VAULE;
            if (plenty_set1.containsKey("snooze_delay")) {
                String tmp = plenty_set1.getString("snooze_delay");
                if (HtcUtils.isNumeric(tmp)) {
                    value = plenty_set1.getString("snooze_delay");
                    logCustomization("snooze_delay", value);
                }

            } else {
                Log.i("CalendarPreferenceActivity", "Can't get snooze delay value");
            }
            saveSnoozeDelay(value, context);
        }

        list = bundle.getBundle("view");
        if (list != null && list.size() > 0) {
            Log.i("CalendarPreferenceActivity", "viewList.size():" + list.size());
            Bundle plenty_set1 = list.getBundle("plenty_set1");
            if (plenty_set1.containsKey("include_weather_setting")) {
                String value = plenty_set1.getString("include_weather_setting");
                saveSIEWeatherSetting(value, context);
                logCustomization("include_weather_setting", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get includeWeatherSetting");
            }
        }
    }

    /**
     * Reads three groups, "reminder", "view" and "setting", each with its values in a
     * "plenty_set1" sub-bundle, and saves each value through the matching helper. For some keys a
     * missing value still causes a save of the default: reminder type, duration, start weekday,
     * weekday type, default tab and default view. For the other keys a missing value leaves the
     * preference unchanged.
     */
    public static void parseBundle(Bundle bundle, Context context) {
        Bundle list = bundle.getBundle("reminder");
        String type = ALERT_TYPE_DEFAULT_VAULE;
        if (list != null && list.size() > 0) {
            Bundle plenty_set1 = list.getBundle("plenty_set1");
            if (plenty_set1.containsKey("reminder_type")) {
                type = plenty_set1.getString("reminder_type");
                logCustomization("reminder_type", type);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get type");
            }
            saveReminderType(type, context);

            String duration = REMINDER_DURATION_DEFAULT_VAULE;
            if (plenty_set1.containsKey("reminder_time")) {
                duration = plenty_set1.getString("reminder_time");
                logCustomization("reminder_time", duration);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get duration");
            }
            Log.i("CalendarPreferenceActivity", "save duration : " + duration);
            saveReminderDuration(duration, context);
        } else {

            Log.e("CalendarPreferenceActivity", "reminder is null or reminder is 0");
        }

        list = bundle.getBundle("view");
        if (list != null && list.size() > 0) {
            Log.i("CalendarPreferenceActivity", "viewList.size():" + list.size());
            Bundle plenty_set1 = list.getBundle("plenty_set1");
            if (plenty_set1.containsKey("include_weather")) {
                String value = plenty_set1.getString("include_weather");
                saveIncludeWeather(value, context, true);
                logCustomization("include_weather", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get includeWeather");
            }

            if (plenty_set1.containsKey("alert_after_event_starts")) {
                String value = plenty_set1.getString("alert_after_event_starts");
                saveNoticeMeSetting(value, context);
                logCustomization("alert_after_event_starts", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get notice_me_after_event_starts");
            }

            if (plenty_set1.containsKey("preset_city")) {
                String value = plenty_set1.getString("preset_city");
                logCustomization("preset_city", value);
                saveDefaultCityCode(value, context);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get preset_city");
            }

            // gridVal keeps the raw choice for the list, and value is resolved for storage. For
            // example, "0" gives gridVal "0", while value becomes the locale's first day, such as
            // 1 (Calendar.SUNDAY). A non-numeric value leaves both at "1".
            String value = START_WEEKDAY_DEFAULT_VAULE;
            String gridVal = value;
            if (plenty_set1.containsKey("start_weekday")) {
                String tmp = plenty_set1.getString("start_weekday");
                if (HtcUtils.isNumeric(tmp)) {
                    gridVal = value = plenty_set1.getString("start_weekday");
                    logCustomization("start_weekday", value);
                }

            } else {
                Log.e("CalendarPreferenceActivity", "Can't get week_startday");
            }

            if (value.equals("0")) {
                value = Integer.toString(Calendar.getInstance().getFirstDayOfWeek());
                Log.i("CalendarPreferenceActivity", "start_weekday is 0 then set by default");
            }

            saveStartWeekDaySetting(gridVal, context, true);
            saveStartWeekDay(Integer.parseInt(value), context, true);

            // weeklyMode changes only when the customized value passes isNumeric, so the later
            // parseInt receives either that value or "0".
            value = WEEKDAY_TYPE_DEFAULT_VAULE;
            String weeklyMode = value;
            if (plenty_set1.containsKey("weekday_type")) {
                String tmp = plenty_set1.getString("weekday_type");
                if (HtcUtils.isNumeric(tmp)) {
                    value = plenty_set1.getString("weekday_type");
                    logCustomization("weekday_type", value);
                    weeklyMode = value;
                }

            } else {
                Log.e("CalendarPreferenceActivity", "Can't get weekday_type");
            }
            saveWeekDayType(Integer.parseInt(weeklyMode), context);

            value = DEFAULT_TAB__DEFAULT_VAULE;
            if (plenty_set1.containsKey("default_tab")) {
                value = plenty_set1.getString("default_tab");
                logCustomization("default_tab", value);
            } else {
                Log.i("CalendarPreferenceActivity", "Can't get default_tab");
            }
            saveDefaultTab(value, context);

            value = DEFAULT_VIEW__DEFAULT_VAULE;
            if (plenty_set1.containsKey("default_view")) {
                value = plenty_set1.getString("default_view");
                logCustomization("default_view", value);
            } else {
                Log.i("CalendarPreferenceActivity", "Can't get entry tab");
            }
            saveLastTab(value, context);
        } else {
            Log.e("CalendarPreferenceActivity", "view is null or view is 0");
        }
        list = bundle.getBundle("setting");
        if (list != null && list.size() > 0) {

            Log.i("CalendarPreferenceActivity", "settingList():" + list.size());
            Bundle plenty_set1 = list.getBundle("plenty_set1");
            if (plenty_set1.containsKey("sd_backup")) {
                String value = plenty_set1.getString("sd_backup");
                saveSDBackupSetting(value, context);
                logCustomization("sd_backup", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get SDbackup setting");
            }
            if (plenty_set1.containsKey("sms_reminder")) {
                String value = plenty_set1.getString("sms_reminder");
                saveSMSReminderSetting(value, context);
                logCustomization("sms_reminder", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get SMS Reminder setting");
            }
            if (plenty_set1.containsKey("sms_calendar")) {
                String value = plenty_set1.getString("sms_calendar");
                saveSMSCalendarSetting(value, context);
                // A case-insensitive "true" also inserts the local calendar. Insert failures are
                // logged and do not stop the remaining settings.
                if (0 == value.compareToIgnoreCase("true")) {
                    try {
                        insertLocalCalendar(context, "Device local calendar",
                                "com.htc.smscalendar", 0xFF009DEE, "My calendar");
                    } catch (Exception e) {
                        Log.e("CalendarPreferenceActivity", e.toString());
                    }
                }
                logCustomization("sms_calendar", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get SMS Calendar setting");
            }
            if (plenty_set1.containsKey("UrlUnderline")) {
                String value = plenty_set1.getString("UrlUnderline");
                saveUrlUnderLineSetting(value, context);
                logCustomization("UrlUnderline", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get urlUnderLine setting");
            }

            if (plenty_set1.containsKey("phoneNumberUnderline")) {
                String value = plenty_set1.getString("phoneNumberUnderline");
                savePhoneNumberUnderLineSetting(value, context);
                logCustomization("phoneNumberUnderline", value);
            } else {
                Log.e("CalendarPreferenceActivity", "Can't get phoneNumberUnderLine setting");
            }
        } else {
            Log.e("CalendarPreferenceActivity", "Can't get SMS / Backup setting");
        }
    }

    /**
     * Setting caller_is_syncadapter to true makes the calendar provider treat the call as coming
     * from a sync adapter, which it requires for inserting calendars. The account parameters are
     * appended only when an account name is given, and then they scope the call to that account.
     */
    private static Uri buildSyncAdapterUri(Uri uri, String account, String accountType) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        if (account != null) {
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account);
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        }
        return builder.build();
    }
    
    /**
     * Queries calendars through the sync-adapter URI for the given account. Any returned row means
     * the calendar exists, a null or empty cursor means it does not, and a query exception is
     * logged and also read as false. The cursor is always closed in finally.
     */
    private static boolean calendarExists(Context context, String accountName, String
            accountType) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    buildSyncAdapterUri(Calendars.CONTENT_URI, accountName, accountType),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                StringBuilder builder = new StringBuilder("isCalendarExist(): Calendar is already exist");
                builder.append(" - ");
                builder.append(accountType);
                builder.append(", skip");
                Log.e("CalendarPreferenceActivity", builder.toString());
                result = true;
            }
        } catch (Exception e) {
            Log.e("CalendarPreferenceActivity", e.toString());
            result = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }
    
    /**
     * Returns early if a calendar for the account already exists, so repeated customization runs
     * do not create duplicates. Otherwise it inserts an owner-level, visible, syncing calendar
     * with the given colour and the device's current time zone.
     */
    private static void insertLocalCalendar(Context context, String accountName, String
            accountType, int color, String displayname) {
        if (calendarExists(context, accountName, accountType))
            return;
        Uri uri = CalendarPreferenceActivity.buildSyncAdapterUri(Calendars.CONTENT_URI,
                accountName, accountType);
        ContentValues cv = new ContentValues();
        cv.put(Calendars.ACCOUNT_NAME, accountName);
        cv.put(Calendars.ACCOUNT_TYPE, accountType);
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, displayname);
        cv.put(Calendars.SYNC_EVENTS, 1);
        cv.put(Calendars.VISIBLE, 1);
        cv.put(Calendars.CALENDAR_COLOR, color);
        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        cv.put(Calendars.OWNER_ACCOUNT, accountName);
        cv.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        cv.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
        context.getContentResolver().insert(uri, cv);
    }

    /**
     * Returns null for a null context or URI, a null or empty cursor, or a missing "value" column,
     * and closes the cursor on each of these paths. Otherwise it turns the first row's blob into a
     * Bundle. The third argument is passed in the query's selection position, and the shown caller
     * passes null.
     */
    static public Bundle getCustomizationData(Context context, String uri, String projectionList) {
        if (null == context || null == uri) {
            return null;
        }
        Uri URI = Uri.parse(uri);
        Cursor cursor = context.getContentResolver().query(URI, null, projectionList, null, null);
        if (null == cursor) {
            Log.e("CalendarPreferenceActivity", "Failed to get cursor");
            return null;
        } else if (0 == cursor.getCount()) {
            Log.e("CalendarPreferenceActivity", "cursor size is 0");
            if (!cursor.isClosed())
                cursor.close();
            return null;
        }

        int columnIndex = cursor.getColumnIndex("value");
        if (-1 == columnIndex) {
            Log.e("CalendarPreferenceActivity", "no customized data support");
            if (!cursor.isClosed())
                cursor.close();
            return null;
        }

        cursor.moveToFirst();
        try {
            return byteArray2Bundle(cursor.getBlob(columnIndex));
        } catch (Exception e) {
            Log.e("CalendarPreferenceActivity", "load customize URI failed, get exception: " + URI + ", " + e);
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * The input must be non-null, because in.length is read at once. setDataPosition(0) is needed
     * because unmarshall leaves the read position at the end of the data, so without it
     * readFromParcel would start past all of it.
     */
    static public Bundle byteArray2Bundle(byte[] in) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(in, 0, in.length);
        parcel.setDataPosition(0);
        Bundle bundle = null;
        bundle = new Bundle();
        if (bundle != null) {
            bundle.readFromParcel(parcel);
        }

        return bundle;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // This runs only once weatherReady is true, so before that a city code write changes
        // neither the include-weather flag nor the summary and the stored city name. A "None"
        // code turns weather off, any other non-empty code turns it on, and an empty code leaves
        // the flag as it was.
        if (key.equals(KEY_CITY_CODE) && weatherReady) {
            try {
                String cityCode = sharedPreferences.getString(KEY_CITY_CODE, "");
                if (!TextUtils.isEmpty(cityCode)) {
                    if (cityCode.equals(KEY_DISABLE_WEATHER_CITY_CODE)) {
                        saveIncludeWeather("false", this, true);
                        Log.v("CalendarPreferenceActivity", "saveIncludeWeather: false");
                    } else {
                        saveIncludeWeather("true", this, true);
                        Log.v("CalendarPreferenceActivity", "saveIncludeWeather: true");
                    }
                }
                // If the code is not in the list, the fallback index is 1 when a current location
                // exists (the "Current" slot) and 0 otherwise (normally "None"). The chosen label
                // becomes both the summary and the stored city name.
                int nIndex = cityCodePref.findIndexOfValue(cityCode);

                if (weatherCityEntries != null) {
                    if (0 > nIndex) {
                        Log.w("CalendarPreferenceActivity", "Can't find code: " + cityCode);
                        nIndex = Utils.hasCurrentLocation(this) ? 1 : 0;
                    }
                    if ((nIndex >= 0) && (nIndex <= weatherCityEntries.length - 1)) {
                        cityCodePref.setValueIndex(nIndex);
                        cityCodePref.setSummary(weatherCityEntries[nIndex]);
                        saveCityName(this, weatherCityEntries[nIndex], true);
                    }
                }

            } catch (Exception e) {
                Log.w("CalendarPreferenceActivity", "KEY_CITY_CODE exception :" + e);
            }

        } else if (key.equals(KEY_START_WEEKDAY_SELECTED)) {

            // Syncs the start weekday list, resolves "0" to the locale's first day, then stores
            // the resolved day and mirrors it through saveStartWeekDay and again directly. A
            // StackOverflowError while updating the list is logged, so the save still runs with
            // the value that was read.
            if (sharedPreferences != null) {
                String weekDay = "";
                try {
                    weekDay = sharedPreferences.getString(KEY_START_WEEKDAY_SELECTED,
                            START_WEEKDAY_DEFAULT_VAULE);
                    if (startWeekdayPref != null && startWeekdayPref.getEntries() != null) {
                        int nIndex = startWeekdayPref.findIndexOfValue(weekDay);
                        int nCount = startWeekdayPref.getEntries().length - 1;
                        if ((nIndex >= 0) && (nIndex <= nCount)) {
                            startWeekdayPref.setValueIndex(nIndex);
                            startWeekdayPref.setSummary(startWeekdayPref.getEntries()[nIndex]);
                        }
                    }
                } catch (StackOverflowError ex) {
                    Log.e("CalendarPreferenceActivity", ex.toString());
                }
                if (weekDay.equals("0")) {
                    weekDay = Integer.toString(Calendar.getInstance().getFirstDayOfWeek());
                }
                saveStartWeekDay(Integer.parseInt(weekDay), this, true);
                if (startWeekdayPref != null)
                    startWeekdayPref.setSummary(startWeekdayPref.getEntry());
                try {
                    Settings.System.putString(getContentResolver(),
                            "calendar_start_weekday", weekDay);
                    Intent calIntent = new Intent("com.htc.calendar.action.START_WEEK_DAY_CHANGED");
                    sendBroadcast(calIntent);
                } catch (Exception e) {
                    Log.d("CalendarPreferenceActivity", "Failed to write system settings", e);
                }
            }
        } else if (key.equals(KEY_LUNAR_ENABLE)) {
            // Takes the value from the checkbox rather than from sharedPreferences, and writes "1"
            // or "0" into the system setting "calendar_show_lunar" before broadcasting the change.
            try {
                Settings.System.putString(getContentResolver(),
                        "calendar_show_lunar", lunarPref.isChecked() ? "1" : "0");
                Intent calIntent = new Intent("com.htc.calendar.action.LUNAR_SHOW_CHANGED");
                sendBroadcast(calIntent);
            } catch (Exception e) {
                Log.d("CalendarPreferenceActivity", "Failed to write system settings", e);
            }
        } else if (key.equals("preferences_play_sound")) {
            // Disables the ringtone picker whenever sound is off, and also when the checkbox
            // reference is still null.
            if (playSoundPref != null && playSoundPref.isChecked()) {
                ringtonePref.setEnabled(true);
            } else {
                ringtonePref.setEnabled(false);
            }

        } else if (key.equals(KEY_RESTORE_CALENDAR)) {
            // Selects the stored restore option in the list and shows its label. A value not found
            // in the entries leaves the list and summary unchanged.
            try {
                String restore = sharedPreferences.getString(KEY_RESTORE_CALENDAR,
                        RESTORE_CALENDAR_DEFAULT_VAULE);
                if (restoreCalendarPref != null && restoreCalendarPref.getEntries() != null) {
                    int nIndex = restoreCalendarPref.findIndexOfValue(restore);
                    int nCount = restoreCalendarPref.getEntries().length - 1;
                    if ((nIndex >= 0) && (nIndex <= nCount)) {
                        restoreCalendarPref.setValueIndex(nIndex);
                        restoreCalendarPref.setSummary(restoreCalendarPref.getEntries()[nIndex]);
                    }
                }
            } catch (StackOverflowError ex) {
                Log.e("CalendarPreferenceActivity", ex.toString());
            }

        } else if (key.equals(KEY_TIME_ZONE_LIST) && paused) {

            // Both time zone branches read the mode from KEY_TIME_ZONE, even when the list key
            // changed. "Auto" and "None" use the default list with a localized label. "Customize"
            // uses the saved name and zone id. Any other mode changes nothing.
            if (sharedPreferences != null) {
                String timeZoneID = sharedPreferences.getString(KEY_TIME_ZONE, "");
                if (!TextUtils.isEmpty(timeZoneID)) {
                    if ("Auto".equals(timeZoneID)) {
                        updateTimeZoneData(false, resources.getString(R.string.pref_timezone_auto),
                                timeZoneID);

                    } else if ("None".equals(timeZoneID)) {
                        updateTimeZoneData(false, resources.getString(R.string.pref_timezone_none),
                                timeZoneID);
                    } else if ("Customize".equals(timeZoneID)) {
                        updateTimeZoneData(true, getSavedTimeZoneName(),
                                getSeletedTimeZoneId(context));
                    }
                }

            }

        } else if (key.equals(KEY_TIME_ZONE) && paused) {

            if (sharedPreferences != null) {
                String timeZoneID = sharedPreferences.getString(KEY_TIME_ZONE, "");
                if (!TextUtils.isEmpty(timeZoneID)) {
                    if (timeZoneID.equals("Auto")) {
                        updateTimeZoneData(false, resources.getString(R.string.pref_timezone_auto),
                                timeZoneID);

                    } else if (timeZoneID.equals("None")) {
                        updateTimeZoneData(false, resources.getString(R.string.pref_timezone_none),
                                timeZoneID);

                    } else if (timeZoneID.equals("Customize")) {
                        updateTimeZoneData(true, getSavedTimeZoneName(),
                                getSeletedTimeZoneId(context));
                    }
                }
            }
        } else if (key.equals("preferences_alerts_type")) {
            // The alert type and reminder branches follow the same pattern: find the stored value
            // among the list values, then select it and use its label as summary. A value not in
            // the list is ignored.
            if (sharedPreferences != null) {
                String alertType = sharedPreferences.getString("preferences_alerts_type",
                        ALERT_TYPE_DEFAULT_VAULE);
                if (alertsTypePref != null && alertsTypePref.getEntries() != null) {
                    int nIndex = alertsTypePref.findIndexOfValue(alertType);
                    int nCount = alertsTypePref.getEntries().length - 1;
                    if ((nIndex >= 0) && (nIndex <= nCount)) {
                        alertsTypePref.setValueIndex(nIndex);
                        alertsTypePref.setSummary(alertsTypePref.getEntries()[nIndex]);
                    }
                }
            }
        } else if (key.equals("preferences_default_reminder")) {
            if (sharedPreferences != null) {
                String reminder = sharedPreferences.getString("preferences_default_reminder",
                        REMINDER_DURATION_DEFAULT_VAULE);
                if (reminderDurationPref != null && reminderDurationPref.getEntries() != null) {
                    int nIndex = reminderDurationPref.findIndexOfValue(reminder);
                    int nCount = reminderDurationPref.getEntries().length - 1;
                    if ((nIndex >= 0) && (nIndex <= nCount)) {
                        reminderDurationPref.setValueIndex(nIndex);
                        reminderDurationPref.setSummary(reminderDurationPref.getEntries()[nIndex]);
                    }
                }
            }
        } else if (key.equals("preferences_hide_declined")) {

        }
    }

    /**
     * Restores the weather city preference from the stored code and name. A stored name of "None"
     * is shown as the localized none label. The value is set by index when found and then set
     * directly, so a code that is not in the entries is still kept as the current value.
     */
    void applyThemeBackground(final int splash_cover_size) {
        String cityCode = getCityCode(this);
        String cityName = getCityName(this);
        if (cityName.equals(CalendarPreferenceActivity.KEY_DISABLE_WEATHER_CITY_CODE)) {
            cityName = resources.getString(R.string.pref_timezone_none);
        }
        try {
            if (cityCodePref == null)
                return;
            cityCodePref.setSummary(cityName);
            int nIndex = cityCodePref.findIndexOfValue(cityCode);
            Log.v("CalendarPreferenceActivity", " findIndexOfValue nIndex is : " + nIndex);
            if (nIndex >= 0) {
                cityCodePref.setValueIndex(nIndex);
            }
            cityCodePref.setValue(cityCode);
        } catch (Exception e) {
            Log.w("CalendarPreferenceActivity", "initWeather exception :" + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                this);
    }

    /**
     * Every customized value that is applied is logged under a separate "Cust_Calendar" tag as
     * "key > value".
     */
    private static void logCustomization(String key, String value) {
        Log.i("Cust_Calendar", key + " > " + value);
    }

    // time zone
    private String getSavedTimeZoneName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_TIME_ZONE_NAME, "");
    }

    public static String getSeletedTimeZoneName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_TIME_ZONE_NAME, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

        Log.v("CalendarPreferenceActivity", "RESULT_OK is : " + resultCode);
        Log.v("CalendarPreferenceActivity", "Intent is : " + data);
        Log.v("CalendarPreferenceActivity", "requestCode is :" + requestCode);
        if (requestCode == addAccountRequestCode) {
            if (resultCode == RESULT_OK || resultCode == addAccountResultCode) {
                // success
            } else {
                Log.v("CalendarPreferenceActivity", "REQUEST_CODE_ADD_NEW_ACCOUNT is failed");
            }
        } else if (requestCode == 100) {

            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data
                        .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (debugEnabled)
                    Log.v("CalendarPreferenceActivity", "EXTRA_RINGTONE_PICKED_URI is :" + uri);
                SaveRingtone(uri != null ? uri.toString() : "Silent", context);
                updateRingtoneSummary(uri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initActionbarTitle(Context c) {
        setActionbarPrimaryText(getString(R.string.pref_preference));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    /**
     * Rebuilds the restore list with values "1" and "2", matching the cases in
     * getRestoreDisplayName, then selects the stored option. Any exception is logged, and the list
     * keeps its previous state.
     */
    private void initRestoreCalendar() {
        try {
            String titles[];
            String index[];
            titles = resources.getStringArray(R.array.pref_restore_calendar);

            index = new String[] { String.valueOf(1),
                    String.valueOf(2) };

            int nAlert = getRestoreSetting(this);
            String displayName = getRestoreDisplayName(this);
            if (restoreCalendarPref != null) {
                restoreCalendarPref.setEntries(titles);
                restoreCalendarPref.setEntryValues(index);
                restoreCalendarPref.setSummary(displayName);
                int nIndex = restoreCalendarPref.findIndexOfValue(Integer.toString(nAlert));
                if (nIndex >= 0) {
                    restoreCalendarPref.setValueIndex(nIndex);
                }
                restoreCalendarPref.setValue(Integer.toString(nAlert));
            }
        } catch (Exception e) {
            Log.w("CalendarPreferenceActivity", "initRestoreSetting exception :" + e);
        }

    }

    /**
     * For a custom zone, slot 2 of the four-entry arrays is overwritten with the given name and
     * id, and that list is installed. Otherwise the three default entries are installed, and the
     * summary and selection change only when the value is one of them. Any exception, including
     * arrays not built yet, is logged.
     */
    void updateTimeZoneData(boolean isCitySelected, String displayname, String value) {

        try {
            if (isCitySelected) {
                timeZoneEntries[2] = displayname;
                timeZoneValues[2] = value;
                if (timeZoneListPref != null) {
                    timeZoneListPref.setEntries(timeZoneEntries);
                    timeZoneListPref.setEntryValues(timeZoneValues);
                    int nIndex = timeZoneListPref.findIndexOfValue(value);
                    timeZoneListPref.setSummary(displayname);
                    if (nIndex >= 0) {
                        timeZoneListPref.setValueIndex(nIndex);
                    }
                }

            } else {
                if (timeZoneListPref != null) {

                    timeZoneListPref.setEntries(defaultTimeZoneEntries);
                    timeZoneListPref.setEntryValues(defaultTimeZoneValues);
                    int nIndex = timeZoneListPref.findIndexOfValue(value);
                    if (0 <= nIndex) {
                        timeZoneListPref.setSummary(defaultTimeZoneEntries[nIndex]);
                        timeZoneListPref.setValueIndex(nIndex);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("CalendarPreferenceActivity", "updateTimeZoneData exception :" + e);
        }

    }

    /**
     * Makes the same custom-or-default decision as onResume, after building both entry layouts,
     * and then installs the result through updateTimeZoneData.
     */
    private void initDefaultTimeZoneEntries() {
        String displayname = getSavedTimeZoneName();
        String value = getTimeZoneSetting(context);
        String cityCode = getTimeZoneCityCode(context);
        String timezoneid = getSeletedTimeZoneId(context);

        buildTimeZoneEntries(displayname, value, cityCode, timezoneid);
        initDefaultTimeZoneEntriesDefaults();
        boolean isCitySelected = false;
        String timeZoneID = value;
        String timeZoneDisplayName = displayname;
        if (!TextUtils.isEmpty(timezoneid)
                && value.equals(DualTimeZoneMenuAdapter.KEY_TIME_ZONE_CUSTOMIZE)) {
            isCitySelected = true;
            timeZoneID = timezoneid;
        } else {
            timeZoneDisplayName = "";
        }
        if (debugEnabled) {
            Log.v("CalendarPreferenceActivity", "init2ndTimeZone isCitySelected is :"
                    + isCitySelected + " >> value is :" + timeZoneID);
            Log.v("CalendarPreferenceActivity", "init2ndTimeZone time_zone_display_name is :"
                    + displayname + " time_zone_setting >>" + value + " >> time_zone_id is :"
                    + timezoneid + " >>>time_zone_city_code is :" + cityCode + "  >>>display_name"
                    + timeZoneDisplayName);
        }
        updateTimeZoneData(isCitySelected, timeZoneDisplayName, timeZoneID);
    }

    /**
     * Slot layout: 0 none, 1 auto, 2 the user's custom zone (its label is blank unless custom mode
     * and a zone id are both present), and 3 the customize action, whose value is its own
     * localized label.
     */
    private void buildTimeZoneEntries(String displayname, String value, String cityCode,
            String timezoneid) {

        String noneString = resources.getString(R.string.pref_timezone_none);
        String autoString = resources.getString(R.string.pref_timezone_auto);
        String customizeString = resources.getString(R.string.pref_timezone_customize);
        String customizeddisplayString = "";

        boolean isUserCustomize = (!TextUtils.isEmpty(timezoneid))
                && value.equals(DualTimeZoneMenuAdapter.KEY_TIME_ZONE_CUSTOMIZE);
        if (isUserCustomize) {
            customizeddisplayString = displayname;
        }
        timeZoneEntries = new String[4];
        timeZoneValues = new String[4];

        timeZoneEntries[0] = noneString;
        timeZoneValues[0] = DualTimeZoneMenuAdapter.KEY_TIME_ZONE_NONE;
        timeZoneEntries[1] = autoString;
        timeZoneValues[1] = DualTimeZoneMenuAdapter.KEY_TIME_ZONE_AUTO;
        timeZoneEntries[2] = customizeddisplayString;
        timeZoneValues[2] = timezoneid;
        timeZoneEntries[3] = customizeString;
        timeZoneValues[3] = customizeString;
    }

    /**
     * Same layout as buildTimeZoneEntries without the custom zone slot, so the customize action
     * moves to index 2.
     */
    private void initDefaultTimeZoneEntriesDefaults() {

        String noneString = resources.getString(R.string.pref_timezone_none);
        String autoString = resources.getString(R.string.pref_timezone_auto);
        String customizeString = resources.getString(R.string.pref_timezone_customize);
        defaultTimeZoneEntries = new String[3];
        defaultTimeZoneValues = new String[3];

        defaultTimeZoneEntries[0] = noneString;
        defaultTimeZoneValues[0] = DualTimeZoneMenuAdapter.KEY_TIME_ZONE_NONE;
        defaultTimeZoneEntries[1] = autoString;
        defaultTimeZoneValues[1] = DualTimeZoneMenuAdapter.KEY_TIME_ZONE_AUTO;
        defaultTimeZoneEntries[2] = customizeString;
        defaultTimeZoneValues[2] = customizeString;

    }

    /**
     * Starts the settings picker through an explicit component and passes the caller's trigger
     * point as the int extra "trigger_point".
     */
    void showSettings(int trigger_point) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("trigger_point", trigger_point);
        intent.putExtras(bundle);

        intent.setComponent(new ComponentName("com.htc.calendar",
                "com.htc.calendar.SettingPickerActivity"));
        startActivity(intent);
    }

    // timezone
    private void dismissTimeZoneDialog() {
        if (timeZoneDialog != null) {
            if (timeZoneDialog.isShowing()) {
                timeZoneDialog.dismiss();
            }
        } else {
            Log.v("CalendarPreferenceActivity", "mSelectedTimeZone Dialog is null");
        }
    }

    /**
     * Refreshes the stored display names from stored codes. The second zone gets a localized label
     * for "None" and "Auto", and otherwise a city name looked up by code. The home zone is updated
     * only when both its code and its id are non-empty. Names are saved only when non-empty, so a
     * failed lookup keeps the old name.
     */
    public static void updateTimeZoneDisplay(Context context) {
        if (context != null) {
            Resources res = context.getResources();
            String timeZoneID = getTimeZoneSetting(context);
            String cityCode = getTimeZoneCityCode(context);
            String name = "";
            if ("None".equals(timeZoneID)) {
                name = res.getString(R.string.pref_timezone_none);
            } else if ("Auto".equals(timeZoneID)) {
                name = res.getString(R.string.pref_timezone_auto);
            } else {
                if (!TextUtils.isEmpty(cityCode)) {
                    name = Utils.getLocationCityNameByCode(context, cityCode);
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                }
            }
            if (!TextUtils.isEmpty(name)) {
                CalendarPreferenceActivity.save2ndTZdisplayname(context, name);
            }

            // Home Time Zone
            timeZoneID = CalendarPreferenceActivity.getHomeTimeZone(context);
            cityCode = CalendarPreferenceActivity.getHomeTimeZoneCityCode(context);
            if (!TextUtils.isEmpty(cityCode)) {
                if (!TextUtils.isEmpty(timeZoneID)) {
                    name = Utils.getLocationCityNameByCode(context, cityCode);
                    if (!TextUtils.isEmpty(name)) {
                        CalendarPreferenceActivity.saveHomeTimeZoneDisplay(name, context);
                    }
                }
            }
        }
    }

    /**
     * Uses the same test as onResume and initDefaultTimeZoneEntries: customize mode with a
     * non-empty saved zone id.
     */
    final boolean isCustomTimeZoneSelected() {
        String value = getTimeZoneSetting(context);
        String seletedTZid = getSeletedTimeZoneId(context);
        if (TextUtils.isEmpty(seletedTZid)
                || !value.equals(DualTimeZoneMenuAdapter.KEY_TIME_ZONE_CUSTOMIZE)) {
            return false;
        }

        return true;

    }

    /**
     * A null URI, meaning "Silent", shows the localized silent label. Any other URI shows the
     * title from getRingtoneTitle.
     */
    private void updateRingtoneSummary(Uri ringtoneUri) {
        if (ringtonePref != null) {
            if (ringtoneUri == null) {
                ringtonePref.setSummary(resources.getString(R.string.pref_ringtone_silent));
            } else {
                String newRingtone = getRingtoneTitle(context,
                        ringtoneUri == null ? "" : ringtoneUri.toString());
                ringtonePref.setSummary(newRingtone);
            }
        } else {
            debug.d("CalendarPreferenceActivity", "mRingtone is null");
        }

    }

    /**
     * An empty URI, or one that RingtoneManager cannot resolve, gives an empty title. The system
     * default notification URI is shown as the localized "default" word followed by the ringtone
     * title in brackets.
     */
    private String getRingtoneTitle(Context context, String uri) {
        String title = "";
        if (TextUtils.isEmpty(uri)) {
            return title;
        } else {
            Ringtone ring = RingtoneManager.getRingtone(this, Uri.parse(uri));
            if (ring != null) {
                Uri defNotificationUri = getDefaultNotificationUri(context);
                if (uri != null && defNotificationUri != null
                        && uri.toString().equals(defNotificationUri.toString())) {
                    return context.getString(R.string.pref_default) + " ("
                            + ring.getTitle(context) + ")";
                } else if (uri != null) {
                    return ring.getTitle(context);
                }
            }
        }
        return title;
    }

    /**
     * Priority order: a customized sound name (other than "default_notify") looked up in the media
     * store, then the system setting "calendar_sound", then the system notification sound. If none
     * of these gives a value, the result is "", which getRingtoneUri maps to the default
     * notification URI.
     */
    private static String getDefaultRingtone(Context context) {

        String soundUriStr = "";
        String sndValue = HtcWrapCustomization.readString("Calendar",
                "calendar_notify_sound", "");
        String htcSndValue = Settings.System.getString(context.getContentResolver(),
                "calendar_sound");
        String aospSndValue = Settings.System.getString(context.getContentResolver(),
                Settings.System.NOTIFICATION_SOUND);

        // Customized default notification tone
        if (sndValue == null || sndValue.length() <= 0) {
            // use HTC calendar ringtone
        } else {
            if ("default_notify".equals(sndValue)) {
                // use default notification ringtone
            } else {
                // get the notification tone via displayname.
                soundUriStr = findSoundUri(context, sndValue);
            }
        }

        // check for the sound val is valid
        if (soundUriStr != null && soundUriStr.length() > 0) {
            // User customized system default value
        } else { // Can't find customized ringtone
            if (htcSndValue != null && htcSndValue.length() > 0) {
                // use HTC calendar ringtone
                soundUriStr = htcSndValue;
            } else if (aospSndValue != null && aospSndValue.length() > 0) {
                // use default notification ringtone
                soundUriStr = aospSndValue;
            }
        }
        Log.d("CalendarPreferenceActivity", "soundUriStr is :" + soundUriStr);
        return soundUriStr;

    }

    /**
     * Always returns the platform constant and ignores the context.
     */
    private static Uri getDefaultNotificationUri(Context context) {
        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    /**
     * Shows the display name as summary and selects the zone id. The city code argument is not
     * used here.
     */
    private void updateHomeTimeZonePref(String timeZone, String displayName, String cityCode) {
        if (homeTimeZonePref != null) {
            homeTimeZonePref.setSummary(displayName);
            homeTimeZonePref.setValue(timeZone);
        }
    }

    /**
     * Adds the home time zone entry when the second-zone mode is exactly "Auto" and removes it in
     * every other case, following getUseHomeTimeZone.
     */
    void updateHomeTimeZoneVisibility(String value) {
        if ("Auto".equals(value)) {
            dayViewCategory.addPreference(homeTimeZonePref);
        } else {
            dayViewCategory.removePreference(homeTimeZonePref);
        }
    }

    /**
     * Runs a LIKE query for the name inside '%' wildcards on internal audio and builds a content
     * URI from the first match's id. For example, id 42 gives the internal audio media URI
     * followed by "/42". No match or any exception returns "". Any '%' or '_' in the name also
     * acts as a wildcard.
     */
    private static String findSoundUri(Context context, String soundDisplayName) {
        Uri audioUri;
        Cursor audioCursor = null;
        String soundUri = "";
        try {
            audioUri = MediaStore.Audio.Media.getContentUri("internal");
            String selection = " _display_name like ?";
            String[] selectionArgs = new String[] { "%" + soundDisplayName + "%" };

            Log.d("CalendarPreferenceActivity", "audioUri > " + audioUri);

            audioCursor = context.getContentResolver().query(audioUri, calendarQueryColumns,
                    selection, selectionArgs, null);
            long uriId = -1;

            if (audioCursor != null) {
                Log.d("CalendarPreferenceActivity",
                        "audioCursor.moveToFirst() > " + audioCursor.moveToFirst());
                if (audioCursor.moveToFirst()) {
                    uriId = audioCursor.getLong(0);
                    Log.d("CalendarPreferenceActivity", "id > " + uriId);
                }
                if (uriId >= 0) {
                    soundUri = audioUri.toString() + "/" + String.valueOf(uriId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (audioCursor != null) {
                audioCursor.close();
            }
        }

        return soundUri;
    }
}
