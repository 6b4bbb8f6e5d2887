package com.htc.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.Patterns;

import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcWrapCustomization;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib2.weather.WeatherLocation;
import com.htc.lib2.weather.WeatherUtility;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers of the calendar screens: the calendar time zone, date formatting, event access
 * levels, device features, settings kept in the default shared preferences, the weather city list
 * and intents to other apps.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** Date and time with weekday for DateFormat.format; the 12-hour one leaves AM/PM to the caller. */
    public static final String DEFAULT_DATE_TIME_WEEK_FORMAT = "EEE, MMM d, h:mm";
    public static final String DEFAULT_DATE_TIME_WEEK_FORMAT_24 = "EEE, MMM d, kk:mm";

    /**
     * A location given as coordinates in braces, e.g. "{25.03,121.56}", the form getGeoCode reads.
     * HtcLinkify strips the braces before building the map link.
     */
    public static final Pattern LOCATION_PATTERN =
            Pattern.compile("\\{\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*\\}");

    /** Event access permission bits returned by getEventAccessLevel. */
    public static final int EVENT_PERMISSION_NONE = 0;
    public static final int EVENT_PERMISSION_EDIT = 1;
    public static final int EVENT_PERMISSION_DELETE = 2;

    /** Packages whose saved cities the weather list offers. */
    static final String LOCATION_SERVICE_PACKAGE_NAME = "com.htc.htclocationservice";
    static final String WEATHER_APP_PACKAGE_NAME = "com.htc.elroy.Weather";

    static final String KEY_DEFAULT_CALENDAR_ID = "preference_defaultCalendarId";
    static final String KEY_VIEW_TYPE = "preferences_view_type";
    static final String KEY_START_IN = "preferences_start_in";
    static final String KEY_DETAILED_VIEW = "preferredDetailedView";

    // Calendar time zone, read from the provider's properties table (CalendarCache).
    private static final Object timeZoneLock = new Object();
    private static final HashSet<Runnable> timeZoneCallbacks = new HashSet<Runnable>();
    private static boolean timeZoneQueried = false;
    private static boolean timeZoneQueryDone = false;
    private static boolean useHomeTimeZone = false;
    private static String homeTimeZone = Time.getCurrentTimezone();

    private static ArrayList<String> exchangeLoginNames = new ArrayList<String>();

    private Utils() {
    }

    /**
     * The time zone the calendar shows: the provider's home zone when its timezoneType is "home",
     * otherwise the device's. The first call reads the provider in the background; callbacks
     * given until that read ends are run on the main thread once it has ended, so callers can
     * refresh their times.
     */
    public static String getTimeZone(Context context, Runnable callback) {
        synchronized (timeZoneLock) {
            if (!timeZoneQueried) {
                timeZoneQueried = true;
                final ContentResolver resolver = context.getContentResolver();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readTimeZoneProperties(resolver);
                    }
                }, "CalendarTimeZoneQuery").start();
            }
            if (!timeZoneQueryDone && callback != null) {
                timeZoneCallbacks.add(callback);
            }
            return useHomeTimeZone ? homeTimeZone : Time.getCurrentTimezone();
        }
    }

    private static void readTimeZoneProperties(ContentResolver resolver) {
        String type = null;
        String instancesZone = null;
        Cursor c = null;
        try {
            c = resolver.query(CalendarContract.CalendarCache.URI,
                    new String[] { CalendarContract.CalendarCache.KEY, CalendarContract.CalendarCache.VALUE },
                    null, null, null);
            while (c != null && c.moveToNext()) {
                String key = c.getString(0);
                if (CalendarContract.CalendarCache.KEY_TIMEZONE_TYPE.equals(key)) {
                    type = c.getString(1);
                } else if (CalendarContract.CalendarCache.KEY_TIMEZONE_INSTANCES.equals(key)) {
                    instancesZone = c.getString(1);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "can't read the calendar time zone", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        final ArrayList<Runnable> callbacks;
        boolean changed;
        synchronized (timeZoneLock) {
            boolean home = CalendarContract.CalendarCache.TIMEZONE_TYPE_HOME.equals(type)
                    && !TextUtils.isEmpty(instancesZone);
            changed = home != useHomeTimeZone || (home && !instancesZone.equals(homeTimeZone));
            useHomeTimeZone = home;
            if (home) {
                homeTimeZone = instancesZone;
            }
            timeZoneQueryDone = true;
            callbacks = new ArrayList<Runnable>(timeZoneCallbacks);
            timeZoneCallbacks.clear();
        }
        // Callers already hold the device zone, so they only need to hear of a home zone.
        if (changed) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (Runnable r : callbacks) {
                handler.post(r);
            }
        }
    }

    /**
     * DateUtils.formatDateRange in the calendar time zone (or UTC when the flags ask for it).
     */
    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        String tz = (flags & DateUtils.FORMAT_UTC) != 0 ? Time.TIMEZONE_UTC : getTimeZone(context, null);
        StringBuilder sb = new StringBuilder(50);
        Formatter f = new Formatter(sb, Locale.getDefault());
        return DateUtils.formatDateRange(context, f, startMillis, endMillis, flags, tz).toString();
    }

    /**
     * An all-day time is midnight UTC of its day; this gives midnight of the same day in the given
     * zone. The time object is not used.
     */
    public static long convertAlldayUtcToLocal(Time recycle, long utcTime, String tz) {
        Time time = new Time(Time.TIMEZONE_UTC);
        time.set(utcTime);
        time.timezone = tz;
        return time.normalize(true);
    }

    public static void debugLongTime(String tag, String label, long millis) {
        Time time = new Time();
        time.set(millis);
        Log.d(tag, label + ": " + millis + " (" + time.format2445() + ")");
    }

    // ------------------------------------------------------------------ event access

    /**
     * What the user may do with an event: nothing on a calendar below contributor access; delete
     * on a writable calendar; edit too when the user organizes the event or guests may modify it.
     * A Facebook event is editable only when its access value (sync_data5) allows it.
     */
    public static int getEventAccessLevel(Context context, String organizer, boolean guestsCanModify,
            String accountType, int calendarAccessLevel, String ownerAccount, int access) {
        if (calendarAccessLevel < CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
            return EVENT_PERMISSION_NONE;
        }
        if (accountType != null && HtcUtils.isHTCFacebookEvent(context, accountType)) {
            return access > 0 ? (EVENT_PERMISSION_EDIT | EVENT_PERMISSION_DELETE) : EVENT_PERMISSION_NONE;
        }
        boolean isOrganizer = TextUtils.isEmpty(organizer)
                || (ownerAccount != null && organizer.equalsIgnoreCase(ownerAccount));
        if (isOrganizer || guestsCanModify) {
            return EVENT_PERMISSION_EDIT | EVENT_PERMISSION_DELETE;
        }
        return EVENT_PERMISSION_DELETE;
    }

    /**
     * The same rules; an event without attendee data is the user's own.
     */
    public static int getEventAccessLevel(Context context, int calendarAccessLevel, String ownerAccount,
            String organizer, boolean guestsCanModify, boolean hasAttendeeData, String accountType) {
        return getEventAccessLevel(context, hasAttendeeData ? organizer : null, guestsCanModify,
                accountType, calendarAccessLevel, ownerAccount, 1);
    }

    public static boolean isEventEditablePermission(int permission) {
        return (permission & EVENT_PERMISSION_EDIT) != 0;
    }

    public static boolean isEventDeletablePermission(int permission) {
        return (permission & EVENT_PERMISSION_DELETE) != 0;
    }

    public static Drawable getColorChip(int color) {
        GradientDrawable chip = new GradientDrawable();
        chip.setShape(GradientDrawable.RECTANGLE);
        chip.setColor(color | 0xff000000);
        return chip;
    }

    // ------------------------------------------------------------------ device

    /** The customization value "System"/"enable_theme"; themes are on unless a device turns them off. */
    public static boolean isEnableTheme() {
        return HtcWrapCustomization.readBoolean("System", "enable_theme", true);
    }

    public static boolean isEnableSkin() {
        return HtcWrapCustomization.readBoolean("System", "enable_skin", false);
    }

    /** Lunar dates are offered on China Sense devices unless the customization says otherwise. */
    public static boolean isSupportLunarCalendar() {
        return HtcWrapCustomization.readBoolean("Calendar", "support_lunar", HtcUtils.isChinaSense());
    }

    public static boolean isSupportHWKeyBoard() {
        return Resources.getSystem().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /** Weather is supported when a weather provider answers. */
    public static boolean isSupportWeather(Context context) {
        if (context == null) {
            return false;
        }
        android.content.ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(WeatherUtility.AUTHORITY);
        if (client == null) {
            return false;
        }
        client.release();
        return true;
    }

    public static boolean isSupportWeather() {
        return isSupportWeather(CalendarContext.getInstance().getContext());
    }

    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device has been set up (the setup wizard has finished). */
    public static boolean isOOBEFinish(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    public static void showConnectionDialog(Context context) {
        new HtcAlertDialog.Builder(context)
                .setTitle(R.string.account_no_network_access_title)
                .setMessage(R.string.account_no_network_access)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Schedules (or with enable false cancels) a daily broadcast of ACTION_DATE_CHANGED to the
     * given component, first at the coming local midnight.
     */
    public static void setBroadcastReceiverDateChangeAlarm(Context context, boolean enable, String packageName,
            String className) {
        Intent intent = new Intent(Intent.ACTION_DATE_CHANGED);
        intent.setClassName(packageName, className);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!enable) {
            am.cancel(pi);
            return;
        }
        Time midnight = new Time();
        midnight.setToNow();
        midnight.monthDay += 1;
        midnight.hour = 0;
        midnight.minute = 0;
        midnight.second = 0;
        am.setRepeating(AlarmManager.RTC, midnight.normalize(true), AlarmManager.INTERVAL_DAY, pi);
    }

    // ------------------------------------------------------------------ preferences

    public static void setPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, String value) {
        setPreference(context, key, value);
    }

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /** The view last shown, by CalendarApplication.ACTIVITY_NAMES index (0 month, 1 week, 2 day). */
    public static void saveLastView(Context context, int viewType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_VIEW_TYPE, viewType).apply();
    }

    public static void setViewType(Context context, int viewType) {
        saveLastView(context, viewType);
    }

    public static void updateViewMode(Context context, int viewType) {
        saveLastView(context, viewType);
    }

    /** The detailed day view: 2 the time grid, 4 the event list (CalendarApplication.ACTIVITY_NAMES). */
    public static void setDefaultView(Context context, int viewType) {
        setPreference(context, KEY_DETAILED_VIEW, CalendarApplication.ACTIVITY_NAMES[viewType]);
    }

    /**
     * The view the main screen starts in, by CalendarContext's view index (0 Month, 1 Agenda,
     * 2 Week, 3 Day, 4 Invitation); the main screen starts in the stored start view.
     */
    public static void setStartIn(Context context, int startIn) {
        setPreference(context, KEY_START_IN, Integer.toString(startIn));
        String[] views = { CalendarContext.TAB_TAG_MONTH, CalendarContext.TAB_TAG_AGENDA,
                CalendarContext.TAB_TAG_WEEK, CalendarContext.TAB_TAG_DAY, CalendarContext.TAB_TAG_MEETING };
        if (startIn >= 0 && startIn < views.length) {
            HtcUtils.updateStartActivity(views[startIn], context);
        }
    }

    /** The calendar new events go to. */
    public static void updateDefaultInsertCalendar(Context context, long calendarId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_DEFAULT_CALENDAR_ID, calendarId)
                .apply();
    }

    /** The first calendar of that owner account and account type becomes the default one. */
    public static void updateDefaultInsertCalendar(Context context, String ownerAccount, String accountType) {
        if (TextUtils.isEmpty(ownerAccount) || TextUtils.isEmpty(accountType)) {
            return;
        }
        long id = queryFirstCalendar(context, CalendarContract.Calendars.OWNER_ACCOUNT + "=? AND "
                + CalendarContract.Calendars.ACCOUNT_TYPE + "=?", new String[] { ownerAccount, accountType });
        if (id >= 0) {
            updateDefaultInsertCalendar(context, id);
        }
    }

    /**
     * Keeps the default calendar one that can take events: when the stored one is gone or not
     * writable, the first writable calendar becomes the default.
     */
    public static void checkDefaultInsertCalendar(Context context) {
        String writable = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=? AND "
                + CalendarContract.Calendars.SYNC_EVENTS + "=1";
        String level = Integer.toString(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR);
        long stored = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_DEFAULT_CALENDAR_ID, -1);
        if (stored >= 0 && queryFirstCalendar(context, writable + " AND " + CalendarContract.Calendars._ID + "=?",
                new String[] { level, Long.toString(stored) }) >= 0) {
            return;
        }
        long id = queryFirstCalendar(context, writable, new String[] { level });
        if (id >= 0) {
            updateDefaultInsertCalendar(context, id);
        }
    }

    private static long queryFirstCalendar(Context context, String selection, String[] args) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[] { CalendarContract.Calendars._ID }, selection, args, CalendarContract.Calendars._ID);
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "calendar query failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ accounts

    /** Reads the Exchange account names again. */
    public static void queryExchangeLogin(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        Account[] accounts = AccountManager.get(context.getApplicationContext())
                .getAccountsByType(HtcExCalendar.getHtcEasAccountType());
        if (accounts != null) {
            for (Account account : accounts) {
                names.add(account.name);
            }
        }
        synchronized (Utils.class) {
            exchangeLoginNames = names;
        }
    }

    /** The names of the Exchange accounts on the device. */
    public static ArrayList getExchangeLoginName(Context context) {
        queryExchangeLogin(context);
        synchronized (Utils.class) {
            return new ArrayList<String>(exchangeLoginNames);
        }
    }

    public static boolean isGoogleLogin(Context context) {
        Account[] accounts = AccountManager.get(context.getApplicationContext())
                .getAccountsByType(HtcExCalendar.getGoogleAccountType());
        return accounts != null && accounts.length > 0;
    }

    // ------------------------------------------------------------------ weather cities

    /**
     * The weather cities to choose from, code to name, in this order: "None" (no weather),
     * "Current" when the location service has a current location, then the weather app's cities.
     */
    public static Map<String, String> getWeatherList(Context context) {
        LinkedHashMap<String, String> cities = new LinkedHashMap<String, String>();
        cities.put(CalendarPreferenceActivity.KEY_DISABLE_WEATHER_CITY_CODE, context.getString(R.string.setting_none));
        ContentResolver resolver = context.getContentResolver();
        if (hasCurrentLocation(context)) {
            cities.put(CalendarPreferenceActivity.KEY_CURRENT_CITY_CODE, context.getString(R.string.label_current_location));
        }
        for (WeatherLocation loc : WeatherUtility.loadLocations(resolver, WEATHER_APP_PACKAGE_NAME)) {
            if (!TextUtils.isEmpty(loc.getCode())) {
                cities.put(loc.getCode(), loc.getName());
            }
        }
        return cities;
    }

    /**
     * Stores how many cities there are besides "None", and when the chosen city is no longer
     * offered, falls back to the current location (or no weather without one).
     */
    public static void initWeatherCity(Context context, Map cities) {
        int count = cities.size();
        if (cities.containsKey(CalendarPreferenceActivity.KEY_DISABLE_WEATHER_CITY_CODE)) {
            count--;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(CalendarPreferenceActivity.KEY_CITY_COUNT, count).apply();
        String code = CalendarPreferenceActivity.getCityCode(context);
        if (TextUtils.isEmpty(code) || !cities.containsKey(code)) {
            String fallback = cities.containsKey(CalendarPreferenceActivity.KEY_CURRENT_CITY_CODE)
                    ? CalendarPreferenceActivity.KEY_CURRENT_CITY_CODE
                    : CalendarPreferenceActivity.KEY_DISABLE_WEATHER_CITY_CODE;
            CalendarPreferenceActivity.saveCityCode(context, fallback, true);
            String name = (String) cities.get(fallback);
            CalendarPreferenceActivity.saveCityName(context, name == null ? "" : name, true);
        }
    }

    public static void doWeatherCityInit(Context context) {
        initWeatherCity(context, getWeatherList(context));
    }

    /** The count initWeatherCity stored. */
    public static int getCityCodeCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CalendarPreferenceActivity.KEY_CITY_COUNT, 0);
    }

    public static boolean hasCurrentLocation(Context context) {
        return WeatherUtility.loadLocations(context.getContentResolver(), LOCATION_SERVICE_PACKAGE_NAME).length > 0;
    }

    /** The name of the city with that code, from the location service or the weather app; "" if none. */
    public static String getLocationCityNameByCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        for (String app : new String[] { LOCATION_SERVICE_PACKAGE_NAME, WEATHER_APP_PACKAGE_NAME }) {
            for (WeatherLocation loc : WeatherUtility.loadLocations(resolver, app)) {
                if (code.equals(loc.getCode()) && !TextUtils.isEmpty(loc.getName())) {
                    return loc.getName();
                }
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ intents

    /**
     * The time an intent asks for: the "beginTime" extra, else a ".../time/<millis>" data URI,
     * else now.
     */
    public static long timeFromIntentInMillis(Intent intent) {
        long millis = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
        Uri data = intent.getData();
        if (millis == -1 && data != null && data.isHierarchical()) {
            List<String> path = data.getPathSegments();
            if (path.size() == 2 && path.get(0).equals("time")) {
                try {
                    millis = Long.parseLong(path.get(1));
                } catch (NumberFormatException e) {
                    Log.i(TAG, "timeFromIntentInMillis: data is " + data);
                }
            }
        }
        if (millis <= 0) {
            millis = System.currentTimeMillis();
        }
        return millis;
    }

    public static long timeFromIntent(Intent intent) {
        return timeFromIntentInMillis(intent);
    }

    /** Opens the given day view class at the given time. */
    public static void dayViewSwitcher(Activity activity, String className, long millis) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(activity, className);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, millis);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void doCalendarSearch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setClassName(activity, "com.htc.calendar.CalendarSearchActivity");
        activity.startActivity(intent);
    }

    /** Starts the calendar search, but not over the lock screen. */
    public static boolean onSearchRequestedLocked(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardLocked()) {
            return false;
        }
        doCalendarSearch(activity);
        return true;
    }

    public static Intent getMakeCallDirectlyIntent(Context context, String number, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static Intent getOpenContactCardIntent(long personId, boolean isSim) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId));
        intent.putExtra("isSim", isSim);
        return intent;
    }

    /** A new contact holding the phone number (or email address). */
    public static Intent createAddToNewContactIntent(String content, boolean isPhoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(isPhoneNumber ? ContactsContract.Intents.Insert.PHONE : ContactsContract.Intents.Insert.EMAIL,
                content);
        return intent;
    }

    /** Picks a contact, new or existing, to add the phone number (or email address) to. */
    public static Intent createAddContactIntent(String content, boolean isPhoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(isPhoneNumber ? ContactsContract.Intents.Insert.PHONE : ContactsContract.Intents.Insert.EMAIL,
                content);
        return intent;
    }

    /** A valid address other than the calendar's own account and the calendar service's ones. */
    public static boolean isEmailableFrom(String email, String syncAccountName) {
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        }
        if (email.equalsIgnoreCase(syncAccountName)) {
            return false;
        }
        return !email.toLowerCase(Locale.US).endsWith("calendar.google.com");
    }

    /**
     * A mail to the attendees about the event, leaving out the calendar owner.
     */
    public static Intent createEmailAttendeesIntent(Resources resources, String eventTitle, String body,
            List<String> toEmails, List<String> ccEmails, String ownerAccount) {
        ArrayList<String> to = new ArrayList<String>();
        ArrayList<String> cc = new ArrayList<String>();
        if (toEmails != null) {
            for (String email : toEmails) {
                if (!email.equalsIgnoreCase(ownerAccount)) {
                    to.add(email);
                }
            }
        }
        if (ccEmails != null) {
            for (String email : ccEmails) {
                if (!email.equalsIgnoreCase(ownerAccount)) {
                    cc.add(email);
                }
            }
        }
        String subject = resources.getString(R.string.email_subject_prefix)
                + (eventTitle == null ? "" : eventTitle);
        Uri.Builder uri = new Uri.Builder().scheme("mailto").opaquePart(TextUtils.join(",", to));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri.build());
        intent.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[to.size()]));
        if (!cc.isEmpty()) {
            intent.putExtra(Intent.EXTRA_CC, cc.toArray(new String[cc.size()]));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return Intent.createChooser(intent, resources.getString(R.string.email_picker_label));
    }
}
