/*
 * Static helpers for a calendar app. They request and cancel provider sync per account type, sort
 * account types into groups, and route a tapped event to an event card, a task viewer or the
 * event-info screen. They also clamp times to the 1970–2037 window, mirror week layouts for
 * right-to-left languages, add contacts, build share text and query for conflicting events. Shared
 * state sits in static fields: module-availability flags that cache one package lookup for the
 * life of the process, the pending-alarm queue, the launch debounce tick and the cached start tab.
 * The main-visible helpers round-trip a CalendarMainVisible list through XML stored in default
 * preferences.
 */
package com.htc.calendar;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.common.Rfc822Validator;
import com.htc.calendar.permission.RequestPermissionUtil;
import com.htc.lib0.HDKLib0Util;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcWrapCustomization;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.util.res.HtcResUtil;
import com.htc.lib1.phonecontacts.HEPOnly.GroupUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static, so the caches and flags below are shared by all callers in the process.
 * They are only reset where a method writes them.
 */
public class HtcUtils {
    public static final String ACCOUNT_NAME_HOTMAIL = "Hotmail";
    /**
     * The same literal is compared in isCTMyCalendarAcoountType.
     */
    public static final String CT_MY_CALENDAR_ACCOUNT_TYPE = "com.htc.smscalendar";
    /**
     * addToPendingList fills this queue and clearAllPendingList drains it. It is a raw type, so
     * any object can be added, but clearAllPendingList casts every element to PendingIntent before
     * cancelling it.
     */
    public static ConcurrentLinkedQueue myPendingList = new ConcurrentLinkedQueue();
    /**
     * Font size steps run from 1 to 6 in ascending size. UNDEFINED_FONT is -1, the same value the
     * static block gives mFontSize at start.
     */
    public static final int SMALLEST_FONT = 1;
    public static final int SMALLER_FONT = 2;
    public static final int MEDIUM_FONT = 3;
    public static final int LARGER_FONT = 4;
    public static final int LARGEST_FONT = 5;
    public static final int HUGE_FONT = 6;
    public static final int UNDEFINED_FONT = -1;
    /**
     * getWebTextSize returns this when reading the font array or configuration throws.
     */
    public static final int WEBVIEW_FONTSIZE = 120;
    /**
     * Preference key for the string set of quick responses, read and written by
     * getQuickResponseSet and saveQuickTextPreference.
     */
    public static final String KEY_QUICK_RESPONSES = "preferences_quick_responses";
    /**
     * Cached start tab. It stays null until updateStartActivity sets it or getStartActivity loads
     * it from preferences.
     */
    private static String startActivityTab = null;
    /**
     * Three-state cache for isPrinterModuleExist: 0 means not yet checked, 1 means found and -1
     * means absent. Once set to 1 or -1 it never changes again in this process.
     */
    private static int printerModuleState = 0;
    /**
     * Filled once in the static initializer below. Match codes 1 to 6 map to the calendar URI
     * shapes read by analysis and isLaunchingEventInfo.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Pair used by IsLaputaPackageExist so the installed-package scan runs only once. After that
     * the stored result is returned.
     */
    private static boolean laputaChecked = false;
    private static boolean laputaExists = false;
    /**
     * 0.0 means "not read yet". A failed read also stores 0.0, so the next call tries the lookup
     * again.
     */
    private static Double locationPickerVersion = 0.0d;
    private static int sessionState = -1;
    /**
     * isTaskEvent resets this to -1 on every call before deciding, so it never carries a value
     * between calls.
     */
    private static int taskEventState = -1;
    private static long pendingTick = -1;
    /**
     * Time in milliseconds of the last accepted StartActivity call. It is used to ignore repeat
     * launches within one second.
     */
    public static long lastStartActivityTick = 0;
    /**
     * While this is true, StartActivity returns at once without launching anything. It is public
     * so callers can set it.
     */
    public static boolean isCheckingActivity = false;
    /**
     * Both arrays are indexed by a week column position from 0 to 6 and are filled in the static
     * block. ARABIC_ORDER reverses the column, and ARABIC_DATE holds the day offset that moves a
     * date to its mirrored column.
     */
    public static final int[] ARABIC_ORDER;
    public static final int[] ARABIC_DATE;
    /**
     * Two cache conventions are used. Lucy and Bluetooth start at 0 for unknown and store 1 or -1.
     * The mms, mail, gmail, family and people states start at -1 for unknown and store 1 or 0.
     */
    private static int lucyModuleState = 0;
    private static int mmsModuleState = -1;
    private static int btModuleState = 0;
    private static int mailModuleState = -1;
    private static int gmailModuleState = -1;
    private static int familyModuleState = -1;
    private static int htcPeopleModuleState = -1;
    /**
     * Built once in the static block. getAddressesFromList uses it to drop tokens whose address
     * does not validate.
     */
    private static Rfc822Validator rfc822Validator;
    /**
     * Starts at -1, which equals UNDEFINED_FONT, through the static initializer.
     */
    public static int mFontSize;
    /**
     * -1 until isSupportAndroidWifiPrint first checks, then 1 or 0 for the rest of the process.
     */
    private static int wifiPrintState;
    /**
     * These three flags are set to true in the static block and only read through their getters in
     * this class.
     */
    private static boolean openLinkEnabled;
    private static boolean spellCheckEnabled;
    private static boolean jimeInputEnabled;
    /**
     * -1 until isChinaSense reads the customization value, then cached as 1 or 0.
     */
    private static int chinaSenseState;

    /**
     * Rounds a time up to the next half-hour boundary with seconds cleared. Minutes 1–30 become
     * :30. Minute 0 or 31–59 moves to the next hour at :00. So 10:00 becomes 11:00, 10:05 becomes
     * 10:30 and 10:45 becomes 11:00.
     */
    public static long adjustStartTime(long dateMillis) {
        Log.d("HtcUtils", "adjustStartTime: " + dateMillis);
        Time targetTmpTime = new Time();
        targetTmpTime.set(dateMillis);
        // Seconds are zeroed so the result lands exactly on the boundary instead of keeping
        // leftover seconds.
        targetTmpTime.second = 0;
        if ((targetTmpTime.minute <= 0) || (targetTmpTime.minute > 30)) {
            targetTmpTime.minute = 0;
            // At 23:xx this produces hour 24. toMillis normalizes the fields, which carries that
            // into 00:00 of the next day.
            targetTmpTime.hour = (targetTmpTime.hour + 1);
        } else {
            targetTmpTime.minute = 30;
        }
        return targetTmpTime.toMillis(true);
    }

    /**
     * Builds a start time from the current clock time of day, then rounds it with adjustStartTime.
     * For a new event the date is today. Otherwise the date comes from dateMillis. Example: at
     * 14:10 with isForAddEvent false and dateMillis on some later day, the result is 14:30 on that
     * later day.
     */
    public static long correctNewEventStartTime(boolean isForAddEvent, long dateMillis) {
        Time newTmpTime = new Time();
        newTmpTime.set(dateMillis);
        Time nowTime = new Time();
        nowTime.setToNow();
        int nowTimeHour = nowTime.hour;
        int nowTimeMinute = nowTime.minute;
        int nowTimeSecond = nowTime.second;
        int nowTimeYear = nowTime.year;
        int nowTimeMonth = nowTime.month;
        int nowTimeMonthday = nowTime.monthDay;
        if ((isForAddEvent)) {
            // Time.set takes its arguments in the order second, minute, hour, monthDay, month,
            // year.
            newTmpTime.set(nowTimeSecond, nowTimeMinute, nowTimeHour, nowTimeMonthday, nowTimeMonth, nowTimeYear);
        } else {
            newTmpTime.set(nowTimeSecond, nowTimeMinute, nowTimeHour, newTmpTime.monthDay, newTmpTime.month, newTmpTime.year);
        }
        Log.d("HtcUtils", "correctNewEventStartTime: " + newTmpTime.toMillis(true));
        return adjustStartTime(newTmpTime.toMillis(true));
    }

    /**
     * Requests a forced calendar sync for every device account that is syncable for the calendar
     * authority. It returns true if at least one request was issued and false if there were no
     * accounts or none were syncable.
     */
    public static boolean syncAllAccount(Context context) {
        // A denied GET_ACCOUNTS permission is only logged here. The method goes on to read the
        // accounts either way.
        if (RequestPermissionUtil.checkPermissionNotification(context, new String[]{"android.permission.GET_ACCOUNTS"}, true) == false) {
            Log.d("HtcUtils", "updateAlertNotification(), permission not grant!");
        }
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccounts();
        int accountsSizeAll = accounts.length;
        boolean needSync = false;
        for(int i = 0; i < accountsSizeAll; i++) {
            android.accounts.Account account = accounts[i];
            // getIsSyncable returns a positive value for syncable, 0 for not syncable and a
            // negative value for unknown. Only positive values trigger a request.
            if ((ContentResolver.getIsSyncable(account, CalendarContract.Events.CONTENT_URI.getAuthority()) > 0 ? true: false)){
                Bundle syncBundle = new Bundle();
                // Accounts of the EAS type get two extra flags that mark this as a manual sync
                // that is not tied to opening the app.
                if ((account.type.equals(HtcExCalendar.getHtcEasAccountType()))) {
                    syncBundle.putBoolean("com.htc.eas.extra.sync_manually", true);
                    syncBundle.putBoolean("com.htc.eas.extra.sync_when_open", false);
                }

                // The "force" key is the value of ContentResolver.SYNC_EXTRAS_FORCE. It asks the
                // sync manager to run the sync even if automatic sync is off.
                syncBundle.putBoolean("force", true);
                ContentResolver.requestSync(account, CalendarContract.Events.CONTENT_URI.getAuthority(), syncBundle);
                needSync = true;
            }
         }
        return needSync;
    }

    /**
     * Forces a calendar sync for the single account that matches both name and type. It returns
     * true only when that account exists and is syncable for the calendar authority.
     */
    public static boolean syncAccount(Context context, String accountName, String accountType) {
        boolean isSucceed = false;
        if ((RequestPermissionUtil.checkPermissionNotification(context, new String[]{"android.permission.GET_ACCOUNTS"}, true) == false)) {
            Log.d("HtcUtils", "updateAlertNotification(), permission not grant!");
         }

        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccounts();
        int i = 0;
        for(int sizeAccounts = accounts.length; i < sizeAccounts; i++) {
            android.accounts.Account account = accounts[i];
            // Both name and type must match. Accounts that differ in either are skipped.
            if ((!(account.name.equals(accountName) && account.type.equals(accountType)))) {
                continue;
            }

            if ((ContentResolver.getIsSyncable(account, CalendarContract.Events.CONTENT_URI.getAuthority()) > 0 ? true: false)){
                Bundle syncBundle = new Bundle();
                if ((account.type.equals(HtcExCalendar.getHtcEasAccountType()))) {
                    syncBundle.putBoolean("com.htc.eas.extra.sync_manually", true);
                    syncBundle.putBoolean("com.htc.eas.extra.sync_when_open", false);
                }
                syncBundle.putBoolean("force", true);
                ContentResolver.requestSync(account, CalendarContract.Events.CONTENT_URI.getAuthority(), syncBundle);
                isSucceed = true;
            }
            // The loop stops at the first name/type match even if that account was not syncable.
            // In that case the method returns false without looking further.
            break;
         }
        return isSucceed;
    }

    /**
     * Forces a calendar sync on every account of the EAS type. whenOpen is passed through the
     * sync_when_open extra. It returns true when there was at least one such account.
     */
    public static boolean syncEasCalendar(Context context, boolean whenOpen) {
        Log.v("HtcUtils", "syncEasCalendar " + System.currentTimeMillis());
        boolean setSynced = false;
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getHtcEasAccountType());
        Bundle extras = new Bundle();
        extras.putBoolean("com.htc.eas.extra.sync_manually", true);
        extras.putBoolean("com.htc.eas.extra.sync_when_open", whenOpen);
        extras.putBoolean("force", true);
        // A null or empty account array leaves setSynced false and issues no request.
        if (accounts != null) {
            int accountsSizeEas = accounts.length;
            if (accountsSizeEas != 0) {
                int i = 0;
                int sizeAccounts = accounts.length;
                while (i < sizeAccounts) {
                    ContentResolver.requestSync(accounts[i], CalendarContract.Events.CONTENT_URI.getAuthority(), extras);
                    i++;
                }
                setSynced = true;
            }
        }

        return setSynced;
    }

    /**
     * Forces a calendar sync on every account of the Google account type. It returns false early
     * when getAccountsByType yields null or an empty array.
     */
    public static boolean syncGoogleCalendar(Context context) {
        Log.v("HtcUtils", "syncGoogleCalendar " + System.currentTimeMillis());
        boolean setSynced = false;
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getGoogleAccountType());
        if ((accounts == null)) {
            return setSynced;
        }

        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        int accountsSizeEas = accounts.length;
        if ((accountsSizeEas == 0)) {
            return setSynced;
        }

        int i = 0;
        int sizeAccounts = accounts.length;
        while (i < sizeAccounts) {
            ContentResolver.requestSync(accounts[i], CalendarContract.Events.CONTENT_URI.getAuthority(), extras);
            i++;
        }
        setSynced = true;
        return setSynced;
    }

    /**
     * Forces a sync on every account of the type from getHtcFacebookAccountType. The authority is
     * written as the literal "com.android.calendar", the same value as CalendarContract.AUTHORITY
     * used by the other sync helpers.
     */
    public static boolean syncFacebookCalendar(Context context) {
        Log.v("HtcUtils", "syncFacebookCalendar " + System.currentTimeMillis());
        boolean setSynced = false;
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getHtcFacebookAccountType(context));
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        if (accounts != null) {
            int accountsSizeEas = accounts.length;
            if (accountsSizeEas != 0) {
                int i = 0;
                int sizeAccounts = accounts.length;
                while (i < sizeAccounts) {
                    ContentResolver.requestSync(accounts[i], "com.android.calendar", extras);
                    i++;
                }
                setSynced = true;
            }
        }

        return setSynced;
    }

    /**
     * Cancels any pending or running calendar sync for every EAS-type account. A null account
     * array means nothing is cancelled.
     */
    public static void cancelSyncEasCalendar(Context context) {
        Log.v("HtcUtils", "syncEasCalendar " + System.currentTimeMillis());
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getHtcEasAccountType());
        if (accounts == null) {
            return;
        }

        android.accounts.Account[] accountsArr1 = accounts;
        int length = accountsArr1.length;
        int i = 0;
        while (i < length) {
            ContentResolver.cancelSync(accountsArr1[i], CalendarContract.Events.CONTENT_URI.getAuthority());
            i++;
        }

    }

    /**
     * Cancels calendar sync for every Google-type account. It is the counterpart of
     * syncGoogleCalendar.
     */
    public static void cancelSyncGoogleCalendar(Context context) {
        Log.v("HtcUtils", "syncGoogleCalendar " + System.currentTimeMillis());
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getGoogleAccountType());
        if (accounts == null) {
            return;
        }

        android.accounts.Account[] accountsArr2 = accounts;
        int length2 = accountsArr2.length;
        int i2 = 0;
        while (i2 < length2) {
            ContentResolver.cancelSync(accountsArr2[i2], CalendarContract.Events.CONTENT_URI.getAuthority());
            i2++;
        }

    }

    /**
     * Cancels calendar sync for every account of the type from getHtcFacebookAccountType, using
     * the same literal authority as syncFacebookCalendar.
     */
    public static void cancelSyncFacebookCalendar(Context context) {
        Log.v("HtcUtils", "syncFacebookCalendar " + System.currentTimeMillis());
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(HtcExCalendar.getHtcFacebookAccountType(context));
        if (accounts == null) {
            return;
        }

        android.accounts.Account[] accountsArr2 = accounts;
        int length2 = accountsArr2.length;
        int i2 = 0;
        while (i2 < length2) {
            ContentResolver.cancelSync(accountsArr2[i2], "com.android.calendar");
            i2++;
        }

    }

    /**
     * Cancels calendar sync on every device account. Unlike the sync requests, it does not check
     * whether the account is syncable first.
     */
    public static void cancelAllCalendarSync(Context context) {
        android.accounts.Account[] accountsArr1;
        android.accounts.Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccounts();
        accountsArr1 = accounts;
        int length = accountsArr1.length;
        int i = 0;
        while (i < length) {
            ContentResolver.cancelSync(accountsArr1[i], CalendarContract.Events.CONTENT_URI.getAuthority());
            i++;
        }

    }

    /**
     * Adds an alarm PendingIntent to the shared queue. It locks on the queue so the add cannot
     * interleave with the cancel-and-remove pass in clearAllPendingList.
     */
    public static void addToPendingList(PendingIntent object) {
        try {
            Log.d("HtcUtils", "Start add to PendingList");
            synchronized(myPendingList) {
                myPendingList.add(object);
            }
            return;
        } catch (Exception e) {
            Log.e("HtcUtils", "add Pending list fail", e);
            return;
        }

    }

    /**
     * Cancels every queued PendingIntent with AlarmManager and removes it from the queue, all
     * while holding the queue lock. An empty queue returns before AlarmManager is fetched.
     */
    public static void clearAllPendingList(Context context) {
        synchronized(myPendingList) {
            int iPendingSize = myPendingList.size();
            if ((iPendingSize == 0)) {
                return;
            }

            Log.v("HtcUtils", "myPendingList is not empty : " + iPendingSize);
            // "alarm" is the value of Context.ALARM_SERVICE.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            try {
                // ConcurrentLinkedQueue iterators are weakly consistent. Removing the current
                // element inside the loop therefore does not throw
                // ConcurrentModificationException. Any other exception stops the pass and is only
                // logged.
                Iterator<Object> it = myPendingList.iterator();
                while(it.hasNext()) {
                    Object object =  it.next();
                    alarmManager.cancel((PendingIntent) object);
                    if ((myPendingList.remove(object))) {
                        Log.v("HtcUtils", "==>Removed...");
                    }
                }
            } catch (Exception e) {
                Log.e("HtcUtils", "remove Pending list fail", e);
            }
        }
    }

    /**
     * Returns true when the type equals any of the eight account types listed from HtcExCalendar.
     * Any other value, including null, returns false because each test calls equals on the known
     * type.
     */
    public static boolean checkIshTCCustomizedAccountType(String sAccountType) {
        return (HtcExCalendar.getHtcPcSyncAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcLocalTaskAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcGreetingAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcWindowsLiveAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcWindowsLiveTaskAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcGooleTaskAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcEasAccountType().equals(sAccountType)) || (HtcExCalendar.getHtcTaskAccountType().equals(sAccountType));
    }

    /**
     * The parameter is compared against account types, not names. It returns true for the EAS type
     * or the Windows Live type. TextUtils.equals makes a null argument return false.
     */
    public static boolean isHTCExchangeEvent(String accountName) {
        if (!TextUtils.equals(accountName, HtcExCalendar.getHtcEasAccountType()) && !TextUtils.equals(accountName, HtcExCalendar.getHtcWindowsLiveAccountType())) {
            return false;
        }

        return true;
    }

    /**
     * Plain string test against the account type literal. A null argument returns false.
     */
    public static boolean isGoogleExchangeEvent(String accountName) {
        return TextUtils.equals(accountName, "com.google.android.exchange");
    }

    public static boolean isHTCWindowsLiveEvent(String accountName) {
        return TextUtils.equals(accountName, HtcExCalendar.getHtcWindowsLiveAccountType());
    }

    public static boolean isHTCFacebookEvent(Context context, String accountName) {
        return TextUtils.equals(accountName, HtcExCalendar.getHtcFacebookAccountType(context));
    }

    /**
     * The next four tests compare against fixed literals or HtcExCalendar types using
     * TextUtils.equals. A null argument gives false in each.
     */
    public static boolean isHTCFamilyEvent(String accountName) {
        return TextUtils.equals(accountName, "com.htc.family");
    }

    public static boolean isHTCTvEvent(String accountName) {
        return TextUtils.equals(accountName, "com.htc.videocenter.calendar_account");
    }

    public static boolean isHTCPCSyncEvent(String accountName) {
        return TextUtils.equals(accountName, HtcExCalendar.getHtcPcSyncAccountType());
    }

    public static boolean isLocalAccountEvent(String accountName) {
        return TextUtils.equals(accountName, "LOCAL");
    }

    public static boolean isGoogleEvent(String accountName) {
        return TextUtils.equals(accountName, HtcExCalendar.getGoogleAccountType());
    }

    /**
     * The first test calls equals on the argument, so a null argument throws NullPointerException
     * instead of returning false. The same holds for the next two methods.
     */
    public static boolean isGoogleAccount(String accountName) {
        return accountName.equals(HtcExCalendar.getHtcGooleTaskAccountType()) || TextUtils.equals(accountName, HtcExCalendar.getGoogleAccountType());
    }

    public static boolean isWindowsLiveAccount(String accountName) {
        return accountName.equals(HtcExCalendar.getHtcWindowsLiveTaskAccountType()) || TextUtils.equals(accountName, HtcExCalendar.getHtcWindowsLiveAccountType());
    }

    public static boolean isHtcExchangeAccount(String accountName) {
        return accountName.equals(HtcExCalendar.getHtcEasAccountType()) || TextUtils.equals(accountName, HtcExCalendar.getHtcTaskAccountType());
    }

    /**
     * True for the account type from getHtcFacebookAccountType or for the birthday literal
     * "HTC_BirthdayEvent".
     */
    public static boolean isGreetingEvent(Context context, String accountName) {
        return (isHTCFacebookEvent(context, accountName)) ? true : TextUtils.equals(accountName, "HTC_BirthdayEvent");
    }

    /**
     * Maps a MotionEvent action to a short label for logs. Any action other than down, up or move
     * gives "Unknow".
     */
    public static String getActionString(int action) {
        String sResult = "Unknow";
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            sResult = "=DOWN=";
            break;
        case MotionEvent.ACTION_UP:
            sResult = "=UP=";
            break;
        case MotionEvent.ACTION_MOVE:
            sResult = "=MOVE=";
            break;
        }
        return sResult;
    }

    /**
     * Logs the color as lowercase hex, only when the debug flag is on.
     */
    public static void printColor(int color) {
        if ((HtcWrapHtcDebugFlag.Htc_DEBUG_flag)) {
            Log.i("HtcUtils", String.format(Locale.US, "  >> color:%x", new Object[] {
                    Integer.valueOf(color)
                }));
        }
    }

    /**
     * Keeps the alpha byte and adds delta inside each channel. Each term is rebuilt by shifting
     * after the addition, because + binds tighter than >> and <<. Example: 0xFF102030 with delta
     * 0x10 keeps red 0x100000 and green 0x2000 and raises blue to 0x40, giving 0xFF102040. A blue
     * sum above 0xFF spills into the green bits through the OR.
     */
    public static int getColor(int color, int delta) {
        int nRgb = color & 0xffffff;
        int nRed = (nRgb & 0xff0000) + delta >> 16 << 16;
        int nGreen = (nRgb & 0xff00) + delta >> 8 << 8;
        int nBlue = (nRgb & 0xff) + delta;
        return (color & ~0xffffff) + (nBlue | (nRed | nGreen));
    }

    /**
     * Upper bound of the supported range: 23:59:59 on 31 December 2037 in the default time zone.
     * Months are zero-based, so 11 means December.
     */
    public static Time getMaxTime() {
        Time t = new Time();
        t.set(59, 59, 23, 31, 11, 2037);
        t.normalize(true);
        return t;
    }

    /**
     * Lower bound of the supported range: 00:00:00 on 1 January 1970 in the default time zone.
     * Each call returns a new Time instance.
     */
    public static Time getMinTime() {
        Time t = new Time();
        t.set(0, 0, 0, 1, 0, 1970);
        t.normalize(true);
        return t;
    }

    public static long getMaxTimeMillis() {
        Time maxTime = getMaxTime();
        return maxTime.toMillis(true);
    }

    public static long getMinTimeMillis() {
        Time minTime = getMinTime();
        return minTime.toMillis(true);
    }

    /**
     * normalize(true) returns the millisecond value, which is then turned into a Julian day in the
     * time's own zone by HtcTimeUtils.getHTCJulianDay.
     */
    public static int getMaxJulianDay() {
        Time maxTime = getMaxTime();
        long nMaxTimeMillis = maxTime.normalize(true);
        String tzID = maxTime.timezone;
        return HtcTimeUtils.getHTCJulianDay(tzID, nMaxTimeMillis);
    }

    public static int getMinJulianDay() {
        Time minTime = getMinTime();
        long nMinTimeMillis = minTime.normalize(true);
        String tzID = minTime.timezone;
        return HtcTimeUtils.getHTCJulianDay(tzID, nMinTimeMillis);
    }

    /**
     * Both bounds are inclusive. Exactly 23:59:59 on the last day of 2037 is valid, and one
     * millisecond later is not.
     */
    public static boolean isTimeMillisValid(long millis) {
        long minMillis = getMinTimeMillis();
        long maxMillis = getMaxTimeMillis();
        return (millis < minMillis || millis > maxMillis) ? false : true;
    }

    /**
     * Tests whether moving one step from time stays within years 1970–2037. nMonthDiff chooses
     * whether to shift at all, and on_Field chooses month, week or day. The caller's time is not
     * modified, because shiftTime works on a copy.
     */
    public static boolean IsNextViewValid(Time time, int nMonthDiff, int on_Field) {
        new Time();
        if (nMonthDiff != 0) {
            time = shiftTime(time, nMonthDiff, on_Field);
        }
        if ((time.year < 1970) || (time.year > 2037)) {
            return false;
        }
        if ((time.year == 2037) && (time.month > 11)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a shifted copy. Field 0 moves one month, field 2 moves seven days and field 3 moves
     * one day. A shift of exactly 1 goes forward and any other value goes back one step. Other
     * field codes only normalize the copy.
     */
    private static Time shiftTime(Time time, int shift, int on_Field) {
        Time newTime = new Time(time);
        switch(on_Field) {
        case 0:
            newTime.month = newTime.month + (shift == 1 ? 1 : -1);
                break;
        case 2:
            newTime.monthDay = newTime.monthDay + (shift == 1 ? 7 : -7);
                break;
        case 3:
            newTime.monthDay = newTime.monthDay + (shift == 1 ? 1 : -1);
                break;
        }
        // normalize carries out-of-range fields. For example, December plus one month gives month
        // 12, which becomes January of the next year, and that new year is what IsNextViewValid
        // then checks.
        newTime.normalize(false);
        return newTime;
    }

    /**
     * Checks for the print activity only once. After the first lookup the answer is fixed in
     * printerModuleState for the process.
     */
    public static boolean isPrinterModuleExist(Context context) {
        if ((printerModuleState == 1)) {
            return true;
        }
        if ((printerModuleState == -1)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        // The explicit component together with the data URI and MIME type means resolution
        // succeeds only if that exact activity accepts this data type.
        intent.setComponent(new ComponentName("com.westtek.jcp", "com.westtek.jcp.JCPRINT"));
        Uri uri = Uri.parse("content://calendar/events/1");
        intent.setDataAndType(uri, "text/android.provider.CalendarContract");
        ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((objResolveInfo == null)) {
            printerModuleState = -1;
            return false;
        }

        printerModuleState = 1;
        return true;
    }

    /**
     * Match codes 5 (events/#) and 2 (events/#/EventTime/#/#) are the URI shapes that open a
     * single event.
     */
    public static boolean isGoToEventInfo(int nIMatchNumber) {
        return (nIMatchNumber == 5) || (nIMatchNumber == 2);
    }

    /**
     * True only for a URI of the shape events/<number> under the calendar authority. A null URI is
     * false.
     */
    public static boolean isLaunchingEventInfo(Uri data) {
        if (((data == null) || (uriMatcher.match(data) != 5))) {
            return false;
        }
        return true;
    }

    /**
     * Updates the in-memory tab and also saves it through CalendarPreferenceActivity, so it
     * survives a process restart.
     */
    public static void updateStartActivity(String tab, Context context) {
        startActivityTab = tab;
        CalendarPreferenceActivity.saveLastTab(tab, context);
    }

    /**
     * Loads the saved tab only while the cached value is null or empty. After that it returns the
     * cached value until updateStartActivity changes it.
     */
    public static String getStartActivity(Context content) {
        if (TextUtils.isEmpty(startActivityTab)) {
            startActivityTab = CalendarPreferenceActivity.getLastTab(content);
        }
        return startActivityTab;
    }

    static {
        // -1 is UriMatcher.NO_MATCH, so unknown URIs match as -1. The # wildcard matches a run of
        // digits.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.android.calendar", "day-events-list/#", 1);
        uriMatcher.addURI("com.android.calendar", "events/#/EventTime/#/#", 2);
        uriMatcher.addURI("com.android.calendar", "upcoming-events/#", 3);
        uriMatcher.addURI("com.android.calendar", "the-event", 4);
        uriMatcher.addURI("com.android.calendar", "events/#", 5);
        uriMatcher.addURI("com.android.calendar", "time/#", 6);
        // ARABIC_ORDER maps column p to 6-p. ARABIC_DATE holds 6-2p, the offset that moves a date
        // to the mirrored column of the same week.
        ARABIC_ORDER = new int[] { 6, 5, 4, 3, 2, 1, 0 };
        ARABIC_DATE = new int[] { 6, 4, 2, 0, -2, -4, -6 };
        // The remaining statics are given their starting values here. The -1 states mean "not yet
        // checked".
        rfc822Validator = new Rfc822Validator("gmail.com");
        mFontSize = -1;
        wifiPrintState = -1;
        openLinkEnabled = true;
        spellCheckEnabled = true;
        jimeInputEnabled = true;
        chinaSenseState = -1;
    }

    /**
     * Matches an incoming calendar URI, stores what it carries in calendarContext and may switch
     * the start tab. It returns the match code, -1 for null or unmatched input, and also -1 for
     * the time shape.
     */
    public static int analysis(CalendarContext calendarContext, Uri mTempUri, Context context) {
        int nIMatchNumber = -1;
        if ((mTempUri == null)) {
            return nIMatchNumber;
        }

        Log.d("HtcUtils", "analysis uri : " + mTempUri);
        nIMatchNumber = uriMatcher.match(mTempUri);
        switch(nIMatchNumber) {
        case 1:
            // For day-events-list/<millis>, the path segments are the literal followed by the
            // number, so get(1) is the selected time. The matcher has already ensured it is all
            // digits.
            Log.d("HtcUtils", "setCurrentSelectedTime (2): " + Long.parseLong(mTempUri.getPathSegments().get(1)));
            calendarContext.setCurrentSelectedTime(Long.parseLong(mTempUri.getPathSegments().get(1)));
            // The day and agenda shapes also persist the start tab through updateStartActivity.
            updateStartActivity("Day", context);
            break;
        case 2:
            // Nothing is stored for the event-instance shape. The returned code 2 is the only
            // signal.
            break;
        case 3:
            calendarContext.setTempUri(mTempUri);
            updateStartActivity("Agenda", context);
            break;
        case 4:
            calendarContext.setIntentFromNotes(true);
            updateStartActivity("Day", context);
            break;
        case 5:
            calendarContext.setSelectedEventUri(mTempUri);
            break;
        case 6:
            // a time uri is handled here but reported as no match
            nIMatchNumber = -1;
            try {
                // A time/<millis> match always has two segments, so get(1) is the millis value.
                // Any parse failure is caught and only logged.
                if (mTempUri.getPathSegments().size() > 0) {
                    long millis = Long.parseLong(mTempUri.getPathSegments().get(1));
                    calendarContext.setSelectedEventUri(mTempUri);
                    calendarContext.setCurrentSelectedTime(millis);
                    // The tab is redirected to Agenda only when the current start activity is
                    // "Invitation". Otherwise the tab is left as it is.
                    if (((CalendarContext.getInstance().getStartActivity().equals("Invitation")))) {
                        updateStartActivity("Agenda", context);
                    }
                }
            } catch (Exception e) {
                Log.e("HtcUtils", "remove Pending list fail", e);
            }
            break;
        default:
            Log.d("HtcUtils", "Default!!!!!");
            break;
        }
        return nIMatchNumber;
    }

    /**
     * Scans installed packages only on the first call. Later calls return the stored answer even
     * if the package is installed or removed in the meantime.
     */
    public static boolean IsLaputaPackageExist(Context mContext) {
        boolean result = false;
        Log.d("HtcUtils", "isCheckedLaputa " + laputaChecked);
        if (!laputaChecked) {
            laputaChecked = true;
            laputaExists = isPackageExists(mContext, "com.htc.laputa");
        }
        result = laputaExists;
        Log.d("HtcUtils", "isExistLaputa " + result);
        return result;
    }

    /**
     * Linear scan over getInstalledApplications(0), comparing exact package names. It returns on
     * the first match.
     */
    public static boolean isPackageExists(Context context, String targetPackage) {
        Log.d("HtcUtils", "search targetPackage: " + targetPackage);
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.packageName.equals(targetPackage))) {
                Log.d("HtcUtils", "targetPackage: " + targetPackage + " exist!");
                return true;
            }
        }

        return false;
    }

    /**
     * True when the laputa package is present or when some activity handles a VIEW intent for a
     * geo: URI. This result is not cached.
     */
    public static boolean IsMapExist(Context context) {
        if (IsLaputaPackageExist(context)) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("geo:0,0"));
        ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (objResolveInfo == null) {
            Log.v("HtcUtils", "There is no any map related application existed");
            return false;
        }

        Log.v("HtcUtils", "objResolveInfo is " + objResolveInfo);
        return true;
    }

    public static boolean isHTCMailPackageExist(Context context) {
        return isPackageExists(context, "com.htc.android.mail");
    }

    public static boolean isHTCWeatherAPExist(Context context) {
        return isPackageExists(context, "com.htc.Weather");
    }

    /**
     * True when at least one activity resolves the bare action with the default category.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Resolves the location picker activity, reads its package versionName and keeps only the
     * major.minor part as a Double. A missing activity or a version that cannot be parsed ends in
     * the catch and yields 0.0.
     */
    public static Double getLocationPickerVersion(Context context) {
        Double version = 0.0d;
        if ((locationPickerVersion.doubleValue() != 0.0d)) {
            return locationPickerVersion;
        }
        Intent intent = new Intent("com.htc.android.locationpicker", null);
        intent.addCategory("android.intent.category.DEFAULT");
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
            String versionName = pi.versionName;
            String mainVersion = null;
            // The regex "[.]" splits on literal dots. For example, "3.25.1" gives "3.25", which
            // parses to 3.25, while "4" stays "4" and parses to 4.0.
            String[] version1 = versionName.split("[.]");
            if (version1 == null || version1.length == 0) {
                mainVersion = versionName;
            } else if (version1.length == 1) {
                mainVersion = version1[0];
            } else {
                mainVersion = version1[0] + "." + version1[1]; // main version used for comparison
            }
            version = Double.parseDouble(mainVersion);
            locationPickerVersion = version;

        } catch (Exception e) {
            e.printStackTrace();
            version = 0.0d;
            locationPickerVersion = version;
        }
        return locationPickerVersion;
    }

    /**
     * True when any registered account authenticator declares exactly this account type.
     */
    public static boolean checkSSO(Context context, String type) {
        boolean isFind = false;
        AuthenticatorDescription[] authDescription = AccountManager.get(context.getApplicationContext()).getAuthenticatorTypes();
        int iDesSize = authDescription.length;
        for(int iDes = 0; iDes < iDesSize; iDes++) {
            String sType = authDescription[iDes].type;
            if ((type.equals(authDescription[iDes].type))) {
                isFind = true;
                break;
            }
         }
        return isFind;
    }

    /**
     * True only for event types 1, 2 or 3 on an account of the type from
     * getHtcFacebookAccountType. A null argument or a non-numeric eventType returns false, the
     * latter through the swallowed exception.
     */
    public static boolean isGotoEvCard(Context context, String accountType, String eventType) {
        boolean isGotoEvCard = false;
        if ((context == null || accountType == null || eventType == null)) {
            return isGotoEvCard;
        }

        try {
            int iEventType = Integer.parseInt(eventType);
            switch(iEventType) {
            case 1:
            case 2:
            case 3:
                if ((accountType.equals(HtcExCalendar.getHtcFacebookAccountType(context)))) {
                    isGotoEvCard = true;
                 }
                break;
            }
        } catch (Exception e) {
        }
        return isGotoEvCard;
    }

    /**
     * True when the context and type are non-null and isTaskAcoountType accepts the type.
     */
    public static boolean isTaskEvent(Context context, String accountType) {
        boolean isTaskEvent = false;
        taskEventState = -1;
        if (context == null || accountType == null) {
            return isTaskEvent;
        }

        if ((isTaskAcoountType(accountType) == true)) {
            taskEventState = 1;
        }
        if ((taskEventState != 1)) {
            isTaskEvent = false;
        } else {
            isTaskEvent = true;
        }
        return isTaskEvent;
    }

    /**
     * Unpacks an agenda item. fbSourceId fills the accountName slot, which the full overload
     * passes on as the event id for the card, and fbType fills eventType.
     */
    public static void StartActivity(Context contxt, AgendaEvent item) {
        HtcUtils.StartActivity(contxt, Long.valueOf(item.eventId), item.accountType, item.fbSourceId, item.fbType, Long.valueOf(item.begin), Long.valueOf(item.end), item.iCalendarUid);
    }

    /**
     * Defaults isUriFromCalendar to true.
     */
    public static void StartActivity(Context contxt, Long eventID, String accountType, String accountName, String eventType, Long beginTime, Long endTime, String eventicalGuid) {
        StartActivity(contxt, eventID, accountType, accountName, eventType, beginTime, endTime, eventicalGuid, true);
    }

    /**
     * Chooses where to open an event, in this order: the event card for card-type events, the task
     * viewer for task account types, and otherwise the event-info screen. If the first two fail to
     * launch, the event-info screen is opened instead.
     */
    public static void StartActivity(Context contxt, Long eventID, String accountType, String accountName, String eventType, Long beginTime, Long endTime, String eventicalGuid, boolean isUriFromCalendar) {
        long tick = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are ignored. For example, if the last call
        // was at 5000, a call at 5600 is dropped and one at 6000 proceeds. A zero or negative
        // difference is not blocked.
        if ((tick - lastStartActivityTick < 1000 && tick - lastStartActivityTick > 0) || (isCheckingActivity)) {
            return;
        }

        // The tick is recorded before launching, so a failed launch still blocks a repeat within
        // the next second.
        lastStartActivityTick = tick;
        if ((isGotoEvCard(contxt, accountType, eventType)) && (accountName != null)) {
            try {
                StartFBEVCardActivity(contxt, accountName);
            } catch (Exception e) {
                Log.e("HtcUtils", "launch facebook event card error:", e);
                StartEventInfoActivity(contxt, eventID, beginTime, endTime, isUriFromCalendar);
            }
        } else if ((isTaskEvent(contxt, accountType)) && (accountType != null)) {
            try {
                Log.v("HtcUtils", "launch TASK AP event_iCalGUID is " + eventicalGuid);
                StartTaskActivity(contxt, eventicalGuid);
            } catch (Exception e) {
                Log.e("HtcUtils", "launch TASK AP error:", e);
                StartEventInfoActivity(contxt, eventID, beginTime, endTime, isUriFromCalendar);
            }
        } else {
            Log.v("HtcUtils", "StartEventInfoActivity");
            StartEventInfoActivity(contxt, eventID, beginTime, endTime, isUriFromCalendar);
        }
    }

    /**
     * Tries the app deep link first. If no activity handles it, the method falls back to the
     * event's web page. If neither resolves, it only logs.
     */
    public static void StartFBEVCardActivity(Context context, String eventId) {
        Uri data;
        Intent intent = new Intent();
        data = Uri.parse("fb://event/" + eventId);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("HtcUtils", "FB event deeplink Not found! open web");

                Intent intent2 = new Intent();
                data = Uri.parse("https://www.facebook.com/events/" + eventId);
                intent2.setData(data);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    context.startActivity(intent2);
                return;
                } catch (ActivityNotFoundException e2) {
                    Log.d("HtcUtils", "FB web Not found! ");
                    return;
                }
            }
    }

    /**
     * The GUID string is parsed directly as the data URI. ActivityNotFoundException is not caught
     * here, which lets StartActivity catch it and fall back.
     */
    public static void StartTaskActivity(Context context, String iCalGuid) {
        Uri data = Uri.parse(iCalGuid);
        Intent intent = new Intent("com.htc.task.ACTION_VIEW_TASK", data);
        context.startActivity(intent);
    }

    /**
     * Non-widget entry point: isWidget is false.
     */
    public static void StartEventInfoActivity(Context contxt, Long eventID, Long beginTime, Long endTime, boolean isUriFromCalendar) {
        StartEventInfoActivity(contxt, eventID, beginTime, endTime, false, isUriFromCalendar);
    }

    /**
     * Opens EventInfoActivity with a VIEW intent. When both times are -1 the data is the plain
     * events/<id> URI. Otherwise HtcCalendarManager builds an instance URI that carries the begin
     * and end times.
     */
    public static void StartEventInfoActivity(Context contxt, Long eventID, Long beginTime, Long endTime, boolean isWidget, boolean isUriFromCalendar) {
        Uri data = null;
        Intent intent = null;
        if ((beginTime == -1 && endTime == -1)) {
            data = Uri.parse("content://com.android.calendar/events/" + eventID);
        } else {
            data = HtcCalendarManager.getInstance(contxt).generateEventUri(eventID, beginTime, endTime);
        }

        intent = new Intent("android.intent.action.VIEW", data);
        intent.putExtra("isUriFromCalendar", isUriFromCalendar);
        // Launches that do not come from the calendar bring an existing EventInfoActivity to the
        // front instead of stacking a new one.
        if (!(isUriFromCalendar)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        try {
            // For widgets the launch happens only when the context is an Activity. The transition
            // animation is then switched off. With any other context nothing is started.
            if ((isWidget)) {
                if (contxt instanceof Activity) {
                    Activity activity = (Activity) contxt;
                    intent.setClass(contxt, EventInfoActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                // setClass makes the intent explicit while keeping the VIEW action and data.
                intent.setClass(contxt, EventInfoActivity.class);
                contxt.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("HtcUtils", "can not lauch EventInfoActivity, ", e);
        }
    }

    /**
     * True for Arabic ("ar") or Hebrew ("he") as the locale language code.
     */
    public static boolean isAraHebLanguage(Context context) {
        return (getSystemLanguage(context).equals("ar")) || (getSystemLanguage(context).equals("he"));
    }

    public static String getSystemLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * For Arabic, reverses a week column from 0 to 6. For example, position 1 becomes 5. Other
     * languages keep the position.
     */
    public static int getCorrectPosition(int position, Context context) {
        if ((getSystemLanguage(context).equals("ar"))) {
            return ARABIC_ORDER[position];
        }
        return position;
    }

    /**
     * For Arabic, returns the date shown in the mirrored column of the same week. For example,
     * position 1 showing 10, with the week starting at 9, gets +4 and becomes 14, which is the
     * date at position 5.
     */
    public static int getCorrectDate(int date, int position, Context context) {
        if ((getSystemLanguage(context).equals("ar"))) {
            return date + ARABIC_DATE[position];
        }
        return date;
    }

    /**
     * Arabic gets 50 and every other language gets 20.
     */
    public static int getDateLength(Context context) {
        if ((getSystemLanguage(context).equals("ar"))) {
            return 50;
        }
        return 20;
    }

    /**
     * For Arabic, reflects x across the horizontal center left + width/2. With left 0 and width
     * 100, x = 20 becomes 80 and x = 70 becomes 30.
     */
    public static int MirrorForARA(int left, int width, int x, Context context) {
        if ((getSystemLanguage(context).equals("ar"))) {
            if (x >= left + width / 2) {
                x -= (x - (left + width / 2)) * 2;
            } else {
                x += (left + width / 2 - x) * 2;
            }
        }
        return x;
    }

    /**
     * Not cached: every call asks the package manager whether the explicit search activity
     * resolves.
     */
    public static boolean isShowMeModuleExist(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.htc.guide", "com.htc.showme.ui.Search"));
        intent.putExtra("android.intent.extra.SUBJECT", "calendar");
        ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((objResolveInfo == null)) {
            return false;
        }
        return true;
    }

    /**
     * Starts at 0, so the first call performs the lookup and stores 1 or -1. Later calls return
     * the stored answer.
     */
    public static boolean isLucyModuleExist(Context context) {
        if (lucyModuleState == 1) {
            return true;
        }
        if (lucyModuleState == -1) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("com.htc.lucy.LAUNCHLUCY");
        ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((objResolveInfo == null)) {
            lucyModuleState = -1;
            return false;
        }

        lucyModuleState = 1;
        return true;
    }

    /**
     * Region 4 always returns false. That value is read from customization on every call, before
     * the cached lookup.
     */
    public static boolean isMmsExist(Context context) {
        int nRegion = HtcWrapCustomization.readInteger("System", "region", 0);
        if ((nRegion == 4)) {
            return false;
        }

        // The compose-intent lookup runs once. Its result is kept in mmsModuleState as 1 or 0.
        if ((mmsModuleState == -1)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("com.htc.intent.action.LAUNCH_MSG_COMPOSE", null);
            intent.setType("text/x-vcalendar");
            ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((objResolveInfo == null)) {
                Log.v("HtcUtils", "There is no any mms related application existed");
                mmsModuleState = 0;
            } else {
                Log.v("HtcUtils", "objResolveInfo is " + objResolveInfo);
                mmsModuleState = 1;
            }
        }
        if (mmsModuleState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Same caching as isLucyModuleExist. It checks the explicit Bluetooth OPP launcher for
     * vCalendar data.
     */
    public static boolean isBTModuleExist(Context context) {
        if (btModuleState == 1) {
            return true;
        }
        if (btModuleState == -1) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
        intent.setType("text/x-vcalendar");
        ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((objResolveInfo == null)) {
            btModuleState = -1;
            return false;
        }

        btModuleState = 1;
        return true;
    }

    /**
     * A SEND intent aimed at the explicit compose activity with vCalendar type. It is resolved
     * once and cached as 1 or 0.
     */
    public static boolean isMailExist(Context context) {
        if (mailModuleState == -1) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setClassName("com.htc.android.mail", "com.htc.android.mail.ComposeActivity");
            intent.setType("text/x-vcalendar");
            ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((objResolveInfo == null)) {
                Log.v("HtcUtils", "There is no any mail related application existed");
                mailModuleState = 0;
            } else {
                Log.v("HtcUtils", "objResolveInfo is " + objResolveInfo);
                mailModuleState = 1;
            }
        }
        if (mailModuleState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Same pattern as isMailExist, aimed at the explicit account intro activity. It is cached once
     * per process.
     */
    public static boolean isGMailExist(Context context) {
        if (gmailModuleState == -1) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setClassName("com.google.android.gsf.login", "com.google.android.gsf.login.AccountIntroUIActivity");
            intent.setType("text/x-vcalendar");
            ResolveInfo objResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((objResolveInfo == null)) {
                Log.v("HtcUtils", "There is no any gmail related application existed");
                gmailModuleState = 0;
            } else {
                Log.v("HtcUtils", "objResolveInfo is " + objResolveInfo);
                gmailModuleState = 1;
            }
        }
        if (gmailModuleState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Package presence is checked once and cached as 1 or 0.
     */
    public static boolean isFamilyExist(Context context) {
        if (familyModuleState == -1) {
            familyModuleState = (isPackageExists(context, "com.htc.family") ? 1 : 0);
        }
        if (familyModuleState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Checks once whether any activity handles the pick-group action, then caches the result as 1
     * or 0.
     */
    public static boolean isHtcPeopleExist(Context context) {
        if (htcPeopleModuleState == -1) {
            htcPeopleModuleState = (isIntentAvailable(context, "com.htc.contacts.PICK_GROUP") ? 1 : 0);
        }
        if (htcPeopleModuleState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Scans from the last character down and returns false at the first non-digit. An empty string
     * returns true. Signs and decimal points are not digits, so "-1" and "1.5" are false.
     * Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        do {
            if ((--i >= 0)) {
                if ((Character.isDigit(str.charAt(i)))) {
                    continue;
                }
                return false;
            }
            return true;
        } while (true);
    }

    /**
     * Parses "MM/dd/yyyy" in the default time zone. A new formatter is built per call because
     * SimpleDateFormat is not thread-safe. Failure returns 0, which cannot be told apart from the
     * epoch instant.
     */
    public static long getMillisByDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        long millis = 0;
        try {
            millis = formatter.parse(date).getTime();
        } catch (Exception e) {
            millis = 0;
            Log.e("HtcUtils", "parse: " + date + " error!");
        }
        return millis;
    }

    /**
     * Month is 1-based here because it fills the MM field as text. For example, month 3 and day 5
     * of year y become "3/5/y".
     */
    public static int convertToJulianByDate(int year, int month, int day) {
        String date = month + "/" + day + "/" + year;
        long millis = getMillisByDate(date);
        Time mTime = new Time();
        mTime.set(millis);
        String tzID = mTime.timezone;
        return HtcTimeUtils.getHTCJulianDay(tzID, millis);
    }

    /**
     * Clamps millis into 1970-01-01 to 2037-12-31 while keeping the input's time of day. Each
     * bound copies the input and only replaces the date fields, so a value below the minimum
     * becomes that day at the same clock time.
     */
    public static long getCorrectMillis(long millis) {
        Time timeMin = new Time();
        timeMin.set(millis);
        timeMin.year = 1970;
        timeMin.month = 0;
        timeMin.monthDay = 1;
        Time timeMax = new Time();
        timeMax.set(millis);
        timeMax.year = 2037;
        timeMax.month = 11;
        timeMax.monthDay = 31;
        // normalize(true) both fixes the fields and returns their millisecond value.
        long minMillis = timeMin.normalize(true);
        long maxMillis = timeMax.normalize(true);
        if (millis < minMillis) {
            Log.d("HtcUtils", "Out of boundary - millis:" + millis);
            millis = minMillis;
        } else if (millis > maxMillis) {
            Log.d("HtcUtils", "Out of boundary - millis:" + millis);
            millis = maxMillis;
        }
        return millis;
    }

    /**
     * Clamps the given Time in place and returns the same instance. The bounds keep the input's
     * time of day, as in getCorrectMillis.
     */
    public static Time getCorrectTime(Time time) {
        Time timeMin = new Time(time);
        timeMin.year = 1970;
        timeMin.month = 0;
        timeMin.monthDay = 1;
        Time timeMax = new Time(time);
        timeMax.year = 2037;
        timeMax.month = 11;
        timeMax.monthDay = 31;
        timeMin.normalize(true);
        timeMax.normalize(true);
        if ((time.before(timeMin))) {
            Log.d("HtcUtils", "Out of boundary - year:" + time.year + " month:" + (time.month + 1) + " day:" + time.monthDay);
            time.set(timeMin);
        } else {
            if ((time.after(timeMax))) {
                Log.d("HtcUtils", "Out of boundary - year:" + time.year + " month:" + (time.month + 1) + " day:" + time.monthDay);
                time.set(timeMax);
            }
        }
        return time;
    }

    /**
     * True when at least one event belongs to a calendar of the PC-sync account type. It counts in
     * the provider with an aggregate projection instead of loading rows.
     */
    public static boolean isLocalEventExist(Context context) {
        boolean isLocalEventExist = false;
        ContentResolver resolver = context.getContentResolver();
        String[] projection = { "count(_id) as totalcount" };
        String whereCondition = "calendar_id in (select _id from Calendars where account_type='" + HtcExCalendar.getHtcPcSyncAccountType() + "')";
        Cursor countCursor = null;
        int count = 0;
        try {
            countCursor = resolver.query(CalendarContract.Events.CONTENT_URI, projection, whereCondition, null, null);
            // Any exception, including one thrown on a null cursor, is caught and leaves count at
            // 0, so the method returns false.
            if (countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }
        } catch (SecurityException e) {
            Log.d("HtcUtils", "isLocalEventExist SecurityException", e);
        } catch (Exception e2) {
            Log.d("HtcUtils", "isLocalEventExist Exception", e2);
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
        }

        Log.d("HtcUtils", "isLocalEventExist() - count:" + count);
        if ((count != 0)) {
            isLocalEventExist = true;
        }
        return isLocalEventExist;
    }

    public static LinkedHashSet getAddressesFromList(String list) {
        return getAddressesFromList(list, false);
    }

    /**
     * Splits the list into RFC 822 tokens in input order. For phone SMS reminders every token is
     * kept. Otherwise only tokens whose address passes rfc822Validator are kept.
     */
    public static LinkedHashSet getAddressesFromList(String list, boolean isPhoneSmsReminder) {
        LinkedHashSet<Rfc822Token> set1 = new LinkedHashSet<Rfc822Token>();
        LinkedHashSet<Rfc822Token> set2 = new LinkedHashSet<Rfc822Token>();

        Rfc822Tokenizer.tokenize(list, set1);
        for (Rfc822Token token : set1) {
            if (!(rfc822Validator.isValid(token.getAddress())) && !isPhoneSmsReminder) {
                continue;
            }
            set2.add(token);
        }

        return set2;
    }

    /**
     * True for the Google task, local task, task and Windows Live task account types. A null
     * argument throws from the first equals call.
     */
    public static boolean isTaskAcoountType(String accountType) {
        if (!accountType.equals(HtcExCalendar.getHtcGooleTaskAccountType())) {
            if (!accountType.equals(HtcExCalendar.getHtcLocalTaskAccountType())) {
                if (!accountType.equals(HtcExCalendar.getHtcTaskAccountType())) {
                    if (!accountType.equals(HtcExCalendar.getHtcWindowsLiveTaskAccountType())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True only for the literal type stored in CT_MY_CALENDAR_ACCOUNT_TYPE. null and "" are false.
     */
    public static boolean isCTMyCalendarAcoountType(String accountType) {
        String sAccountType = accountType;
        if ((!TextUtils.isEmpty(sAccountType))) {
            if ((sAccountType.equals("com.htc.smscalendar"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the EAS or Windows Live account type. Calling equals on a null argument throws.
     */
    public static boolean isCalendarAcoountType(String accountType) {
        if (!accountType.equals(HtcExCalendar.getHtcEasAccountType())) {
            if (!accountType.equals(HtcExCalendar.getHtcWindowsLiveAccountType())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPeopleAcoountType(String accountType) {
        if (!accountType.equals(HtcExCalendar.getHtcGreetingAccountType())) {
            return false;
        }
        return true;
    }

    /**
     * Parses text shaped "{lat,lng}". For example, "{12.5,34.1}" gives lat 12.5 and lng 34.1.
     * Missing parts or non-numbers return null through the swallowed exception.
     */
    public static GeoCode getGeoCode(String position) {
        GeoCode code = null;
        Double lat = null;
        Double lng = null;
        try {
            String[] ll = position.split(",");
            // input looks like {lat,lng}
            lat = Double.parseDouble(ll[0].replace("{", ""));
            lng = Double.parseDouble(ll[1].replaceAll("}", ""));
            // The constructor takes longitude first and latitude second.
            code = new GeoCode(lng, lat);
        } catch (Exception e) {

        }

        return code;
    }

    /**
     * Serializes the list as a Calendars root with one Calendar element per entry, without an XML
     * declaration. Any failure is logged and "" is returned, which decodeMainVisibleXMLStrToList
     * treats as an empty list.
     */
    public static String encodeCalendarMainVisibleToXMLStr(ArrayList mainVisibleList) {
        Log.d("HtcUtils", "encodeCalendarMainVisibleToXMLStr ++" + ",mainVisibleList.size = " + mainVisibleList.size());
        String sXmlString = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder;

            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Create a new document to work with
            Document doc = documentBuilder.newDocument();
            // Marks the document standalone so no standalone attribute is written.
            doc.setXmlStandalone(true);
            Element rootElm;
            rootElm = doc.createElement("Calendars");
            doc.appendChild(rootElm);
            appendMainVisibleList(doc, rootElm, mainVisibleList);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty("omit-xml-declaration", "yes");
            transformer.setOutputProperty("method", "xml");
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("indent", "yes");
            
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
            Log.d("HtcUtils","encodeCalendarMainVisibleToXMLStr --");
            sXmlString = sw.toString();
        } catch (Exception e) {
            Log.d("HtcUtils","encodeCalendarMainVisibleToXMLStr" + e.toString());
        }
        return sXmlString;
    }

    /**
     * Rebuilds CalendarMainVisible items from every Calendar element. Missing children fall back
     * to id 0, visible true and empty account name and type. Empty input returns an empty list.
     */
    public static ArrayList decodeMainVisibleXMLStrToList(String xml) {
        Log.d("HtcUtils", "decodeMainVisibleXMLStrToList++");
        Document doc = null;
        NodeList nl = null;
        ArrayList<CalendarMainVisible> list = new ArrayList<CalendarMainVisible>();
        // convert xml to CalendarMainVisible item
        if ((TextUtils.isEmpty(xml))) {
            Log.i("HtcUtils", "decodeMainVisibleXMLStrToList xml String is empty");
        } else {
            try {
                Node node;
                DocumentBuilderFactory dbf;
                dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(new InputSource(new StringReader(xml)));
                nl = doc.getElementsByTagName("Calendar");
                Log.d("HtcUtils", "decodeMainVisibleXMLToList nl.getLength() = " + nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    node = nl.item(i);
                    // 1 is Node.ELEMENT_NODE. Only element nodes become items.
                    if ((node.getNodeType() == 1)) {
                        long id = 0;
                        boolean bMainVisbile = true;
                        String accountName = "";
                        String accountType = "";
                        Element element1 = (Element) node;
                        NodeList nl1 = element1.getElementsByTagName("_id");
                        if ((nl1 != null) && (nl1.getLength() > 0)) {
                            String sId = nl1.item(0).getTextContent();
                            // A non-numeric _id throws and ends the whole loop. The caller then
                            // gets only the items decoded before it.
                            id = Long.parseLong(sId);
                        }
                        nl1 = element1.getElementsByTagName("main_visible");
                        if ((nl1 != null) && (nl1.getLength() > 0)) {
                            String sMainVisible = nl1.item(0).getTextContent();
                            bMainVisbile = Boolean.parseBoolean(sMainVisible);
                        }
                        nl1 = element1.getElementsByTagName("account_name");
                        if ((nl1 != null) && (nl1.getLength() > 0)) {
                            accountName = nl1.item(0).getTextContent();
                        }
                        nl1 = element1.getElementsByTagName("account_type");
                        if ((nl1 != null) && (nl1.getLength() > 0)) {
                            accountType = nl1.item(0).getTextContent();
                        }
                        CalendarMainVisible item = new CalendarMainVisible(id, bMainVisbile, accountName, accountType);
                        list.add(item);
                    }
                }
                Log.d("HtcUtils", "decodeMainVisibleXMLToList list.size =  " + list.size());
            } catch (Exception e) {
                Log.d("HtcUtils", "decodeMainVisibleXMLToList fail = " + e.toString());
                e.printStackTrace();
            }
            Log.d("HtcUtils", "decodeMainVisibleXMLToList--");
        }
        return list;
    }

    /**
     * Returns the stored XML, or "" when nothing has been saved yet.
     */
    public static String getMainVisibleXMLStr(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("preferences_main_visible_calendars", "");
    }

    /**
     * apply() writes asynchronously. A read right after this call still sees the new value in
     * memory.
     */
    public static void saveMainVisibleStr(String str, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preferences_main_visible_calendars", str).apply();
    }

    /**
     * Appends one Calendar element per list entry to elm. _id and main_visible are always written.
     * account_name and account_type are written only when non-empty, and the decoder reads those
     * back as "".
     */
    private static void appendMainVisibleList(Document doc, Element elm, ArrayList mainVisibleList) {
        Log.d("HtcUtils", "addMainVisibleListToChild++");
            Element element;
            Element elmId;
            Element elmMainVisible;
            Element elmAccount_name;
            Element elmAccount_type;
            for (int i = 0; i < mainVisibleList.size(); i++) {
            element = doc.createElement("Calendar");
            elmId = doc.createElement("_id");
            elmId.appendChild(doc.createTextNode(Long.toString(((CalendarMainVisible) mainVisibleList.get(i)).getId())));
            element.appendChild(elmId);
            elmMainVisible = doc.createElement("main_visible");
            Log.d("HtcUtils", "addMainVisibleListToChild, mainVisibleList.get(i).getMainVisible() = " + ((CalendarMainVisible) mainVisibleList.get(i)).getMainVisible());
            elmMainVisible.appendChild(doc.createTextNode(Boolean.toString(((CalendarMainVisible) mainVisibleList.get(i)).getMainVisible())));
            element.appendChild(elmMainVisible);
            String accountName = ((CalendarMainVisible) mainVisibleList.get(i)).getAccountName();
            if ((!TextUtils.isEmpty(accountName))) {
                elmAccount_name = doc.createElement("account_name");
                elmAccount_name.appendChild(doc.createTextNode(accountName));
                element.appendChild(elmAccount_name);
            }
            String accountType = ((CalendarMainVisible) mainVisibleList.get(i)).getAccountType();
            Log.d("HtcUtils", "addMainVisibleListToChild sAccountType = " + accountType.toString());
            if ((!TextUtils.isEmpty(accountType))) {
                elmAccount_type = doc.createElement("account_type");
                elmAccount_type.appendChild(doc.createTextNode(accountType));
                element.appendChild(elmAccount_type);
            }
            elm.appendChild(element);
        }
        Log.d("HtcUtils", "addMainVisibleListToChild--");
    }

    /**
     * Merges one entry into the list by calendar id. The first entry with that id and any field
     * different is replaced. An entry with the same id that is already identical is left alone and
     * nothing is added. An id with no entry is appended.
     */
    public static void updateMainVisibleListByCalendarId(ArrayList mainVisibleList, CalendarMainVisible calendarMainVisible) {
        boolean isAdd = false;
        CalendarMainVisible item;
        for (int i = 0; i < mainVisibleList.size(); i++) {
            item = (CalendarMainVisible) mainVisibleList.get(i);
            if ((item.getId() == calendarMainVisible.getId())) {
                isAdd = true;
                if (((item.getMainVisible() != calendarMainVisible.getMainVisible() ||
                        ( !(item.getAccountName().equals(calendarMainVisible.getAccountName())))
                        || ( !(item.getAccountType().equals(calendarMainVisible.getAccountType())))))) {
                    Log.d("HtcUtils", "updateMainVisibleListByCalendarId, calendar id = " + calendarMainVisible.getId() + " content is different update it");
                    mainVisibleList.set(i, calendarMainVisible);
                    return;
                }
            }
        }
        if (!(isAdd)) {
            Log.d("HtcUtils", "updateMainVisibleListByCalendarId, calendar id = " + calendarMainVisible.getId() + "is not in list, add it");
            mainVisibleList.add(calendarMainVisible);
        }
    }

    /**
     * Returns the first entry with this calendar id, or null when none matches.
     */
    public static CalendarMainVisible getMainVisibleItemByCalendarId(ArrayList mainVisibleList, long id) {
        Log.d("HtcUtils", "getMainVisibleItemByCalendarId ++" + ",mainVisibleList.size() = " + mainVisibleList.size());
        for (int i = 0; i < mainVisibleList.size(); i++) {
            long tempId = ((CalendarMainVisible) mainVisibleList.get(i)).getId();
            if ((tempId == id)) {
                Log.d("HtcUtils", "getMainVisibleItemByCalendarId return, id = " + id);
                return (CalendarMainVisible) mainVisibleList.get(i);
            }
        }
        Log.i("HtcUtils", "getMainVisibleItemByCalendarId no item matched" + "--");
        return null;
    }

    /**
     * False as soon as any entry matching name and type case-insensitively is hidden. It is true
     * when all matching entries are visible or when none match, so unknown calendars count as
     * visible.
     */
    public static boolean getIsMainVisibleByAccountNameType(ArrayList mainVisibleList, String accountName,
            String accountType) {
        boolean isMainVisible = true;
        CalendarMainVisible item;
        for (int i = 0; i < mainVisibleList.size(); i++) {
            item = (CalendarMainVisible) mainVisibleList.get(i);
            if (item.getAccountName().equalsIgnoreCase(accountName)
                    && item.getAccountType().equalsIgnoreCase(accountType)) {
                if (item.getMainVisible()) {
                    continue;
                }
                return false;
            }
        }
        return isMainVisible;
    }

    /**
     * All-day starts are moved from UTC midnight to the same calendar date in the default zone.
     * Timed starts are returned unchanged.
     */
    public static long getLocalTimeFromUTC(boolean isAllDay, long dtStartUTC) {
        long dtStart = dtStartUTC;
        if ((isAllDay)) {
            dtStart = Utils.convertAlldayUtcToLocal(null, dtStartUTC, TimeZone.getDefault().getID());
        }
        return dtStart;
    }

    /**
     * Picks a WebView text size from the webview_font_size resource array by the exact font scale.
     * 0.85, 1.0, 1.15, 1.3 and 1.45 map to indexes 1–5. Any other scale uses index 2. If reading
     * resources throws, the result is 120.
     */
    public static int getWebTextSize(Context context) {
        int textSize = 0;
        try {
            Resources resource = context.getResources();
            float htcFontScale = 0f;
            final int[] fontSizeArray = resource.getIntArray(R.array.webview_font_size);

            htcFontScale = resource.getConfiguration().fontScale;
            Log.v("HtcUtils", "getWebTextSize htcFontScale is :" + htcFontScale);
            // The comparisons are exact float equality, so a scale such as 1.1 gets the index 2
            // default.
            if ((htcFontScale == 0.85f)) {
                textSize = fontSizeArray[1];
            } else {
                if ((htcFontScale == 1.0f)) {
                    textSize = fontSizeArray[2];
                } else {
                    if ((htcFontScale == 1.15f)) {
                        textSize = fontSizeArray[3];
                    } else {
                        if ((htcFontScale == 1.3f)) {
                            textSize = fontSizeArray[4];
                        } else {
                            if ((htcFontScale == 1.45f)) {
                                textSize = fontSizeArray[5];
                            } else {
                                textSize = fontSizeArray[2];
                            }
                        }
                    }
                }
            }
            Log.v("HtcUtils", "getWebTextSize textSize is :" + textSize);
        } catch (Exception e) {
            textSize = WEBVIEW_FONTSIZE;
            e.printStackTrace();
        } finally {
            // The return in finally also hides any exception that the catch did not handle.
            return textSize;
        }
    }

    /**
     * Forwards to CalendarActivityMain.switchFragment. A null activity or any other activity type
     * is only logged.
     */
    public static void switchFragment(Activity activity, String fragmentName) {
        if ((activity == null)) {
            Log.d("HtcUtils", "switchFragment() - activity is null");
            return;
        }

        if ((( !(activity instanceof CalendarActivityMain)))) {
            Log.d("HtcUtils", "switchFragment() - activity is not CalendarActivityMain");
            return;
        }

        ((CalendarActivityMain) activity).switchFragment(fragmentName);
    }

    /**
     * 1 is Configuration.ORIENTATION_PORTRAIT.
     */
    public static boolean isPortrait(Context context) {
        if (1 == context.getResources().getConfiguration().orientation)
            return true;
        return false;
    }

    public static String getTimeRangeString(Context context, boolean isAllDay, long start, long end) {
        return getTimeRangeString(context, isAllDay, start, end, false);
    }

    /**
     * Builds the display text for an event's time. An all-day event gives the all-day label,
     * prefixed with the date when hasDate is set. A timed event gives a time range, with the date
     * included for multi-day ranges or prefixed when hasDate is set.
     */
    public static String getTimeRangeString(Context context, boolean isAllDay, long start, long end, boolean hasDate) {

        if ((isAllDay)) {
            if ((hasDate)) {
                return TimeDisplayUtils.getDateString(start, false) + ", "
                        + context.getResources().getString(R.string.tm_all_day);
            }
            return context.getResources().getString(R.string.tm_all_day);
        } else {

            if ((hasDate)) {
                // formatDateRange already shows both dates for ranges that span days, so only
                // single-day ranges get the extra start-date prefix.
                if ((isMultiDayRange(start, end))) {
                    return HtcTimeUtils.getHtcTimeString(TimeDisplayUtils.formatDateRange(context, start, end,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
                        }
                return HtcTimeUtils.getHtcTimeString(TimeDisplayUtils.getDateString(start, false) + ", "
                        + TimeDisplayUtils.formatDateRange(context, start, end,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
            }
            return HtcTimeUtils.getHtcTimeString(TimeDisplayUtils.formatDateRange(context, start, end,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
        }
    }

    /**
     *
     * @param startMillis
     * @param endMillis
     * @return true if the range spans 2 or more days
     */
    private static boolean isMultiDayRange(long startMillis, long endMillis) {
        // Uses each instant's own UTC offset. For example, 23:00 to 01:00 the next day is only two
        // hours long, but it falls on different Julian days and so counts as multi-day.
        boolean isMultiDay = false;
        Time tempTime = new Time();
        tempTime.set(startMillis);
        int startDay = Time.getJulianDay(startMillis, tempTime.gmtoff);
        tempTime.set(endMillis);
        int endDay = Time.getJulianDay(endMillis, tempTime.gmtoff);
        if (((endMillis - startMillis > DateUtils.DAY_IN_MILLIS)
                || ((startDay != endDay)))) {
            isMultiDay = true;
        }
        return isMultiDay;
    }

    /**
     * Today's Julian day in the default zone, computed from the current time.
     */
    public static int getTodayJulianDay() {
        Time today = new Time();
        long now = System.currentTimeMillis();
        today.set(now);
        String tzID = today.timezone;
        long nMillis = today.toMillis(true);
        return HtcTimeUtils.getHTCJulianDay(tzID, nMillis);
    }

    /**
     * The stored preference string is parsed directly. A non-numeric value throws
     * NumberFormatException to the caller. The same holds for getCalendarAlertType.
     */
    public static int getCalendarReminderDuration(Context context) {
        String sDuration = CalendarPreferenceActivity.getAllCalendarReminder(context);
        return Integer.parseInt(sDuration);
    }

    public static int getCalendarAlertType(Context context) {
        String sType = CalendarPreferenceActivity.getAllCalendarAlertType(context);
        return Integer.parseInt(sType);
    }


    /**
     * Posts the delegate setup to the view's message queue instead of applying it right away. A
     * null view does nothing.
     */
    public static void setTouchDelegate(View view, int top, int bottom, int left, int right) {
        if ((view == null)) {
            return;
        }

        // TouchDelegateRunnable receives the margins in the order bottom, right, top, left, which
        // differs from this method's parameter order.
        Runnable runnable = new TouchDelegateRunnable(view, bottom, right, top, left);
        view.post(runnable);
    }

    public static String toUpperCase(String src) {
        Context context = CalendarContext.getInstance().getContext();
        if ((context == null)) {
            Log.d("HtcUtils", "toUpperCase() - application context is null");
            return src;
        }

        return HtcResUtil.toUpperCase(context, src);
    }

    /**
     * Caps Paint.breakText's count at the string length, so the result can be used directly as a
     * substring end.
     */
    public static int getBreakText(Paint paint, String src, boolean forwards, float maxWidth, float[] measuredWidth) {
        int nCount = paint.breakText(src, forwards, maxWidth, measuredWidth);
        int nSrcCount = src.length();
        if (nCount > nSrcCount) {
            return nSrcCount;
        }
        return nCount;
    }

    /**
     * Returns the text unchanged if it fits maxWidth. Otherwise it cuts the text to fit maxWidth
     * minus the width of "..." and appends "...". null returns "".
     */
    public static String getSingleLineText(Paint p, String text, float maxWidth) {
        String out = "";
        if ((text == null)) {
            return "";
        }

        int nCount = getBreakText(p, text, true, maxWidth, null);
        if (text.length() != nCount) {
            out = text.substring(0, getBreakText(p, text, true, maxWidth - HtcAssetUtils.getTextBoundsWidth(p, "..."), null))
                    + "...";
        } else {
            out = text;
        }
        return out;
    }


    /**
     * Inserts a contact through insertRawContact, then adds the returned id to each named group
     * through GroupUtils. It returns that id, or -1 when the insert lookup fails or anything
     * throws.
     */
    public static long addContactToGroup(Context context, ArrayList groupNames, String accountName, String accountType,
            String name, String email) {
        long rawContactId = -1;
        ArrayList<Long> contactList = new ArrayList<Long>();
        ArrayList<Long> unSelectContactList = new ArrayList<Long>();
        String groupName = "";
        try {
            rawContactId = insertRawContact(context, accountName, accountType, name, email);
            if (rawContactId < 0) {
                Log.v("HtcUtils", "addContactToGroup@ contactId < 0");
                return -1;
            }
            if (groupNames != null) {
                // A one-element list is reused for every group. The unselected list stays empty,
                // so no member is removed.
                contactList.add(rawContactId);
                Iterator<String> it = groupNames.iterator();
                while (it.hasNext()) {
                    groupName = it.next();
                    GroupUtils.updateGroup(context, contactList, unSelectContactList, groupName, groupName);
                }
            }
            return rawContactId;
        } catch (Exception e) {
            Log.v("HtcUtils", "addContactToGroup exception!");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds one batch: a raw contact row, a name data row and, when the email is printable, an
     * email row. Both data rows point at the first operation's result. The returned id comes from
     * getContactIdByEmail, not from the batch result.
     */
    private static long insertRawContact(Context context, String accountName, String accountType, String name, String email) {
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;
        values.clear();

        builder = android.content.ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);

        values.put("account_name", accountName);
        values.put("account_type", accountType);
        values.put("version", 1);
        values.put("dirty", 0);
        values.put("deleted", 0);
        values.put("sync1", (String) null);
        values.put("sync2", (String) null);
        values.put("sync3", (String) null);
        values.put("sync4", (String) null);
        values.put("aggregation_mode", 0);
        // The current time in milliseconds becomes the source id.
        values.put("sourceid", "" + System.currentTimeMillis());
        builder.withValues(values);
        operationList.add(builder.build());

        values.clear();
        builder = android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // The name row is always inserted. data1 is filled only for a name with at least one
        // printable character.
        if ((name != null) && (TextUtils.isGraphic(name))) {
            values.put("data1", name);
        }
		values.put("mimetype", "vnd.android.cursor.item/name");
        builder.withValues(values);
        // Back-reference index 0 fills raw_contact_id with the id produced by the raw contact
        // insert in the same batch.
        builder.withValueBackReference("raw_contact_id", 0);
        operationList.add(builder.build());

        if ((!TextUtils.isEmpty(email)) && (TextUtils.isGraphic(email))) {
            values.clear();
            values.put("data1", email);
            // Type 2 is Email.TYPE_WORK.
            values.put("data2", Integer.valueOf(2));
            values.put("mimetype", "vnd.android.cursor.item/email_v2");

            builder = android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValues(values);
            builder.withValueBackReference("raw_contact_id", 0);
            operationList.add(builder.build());
        }
        try {
            ContentProviderResult[] results = null;

            // Batch failures are only logged. The lookup below still runs and then returns -1 when
            // no email row matches.
            results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            if ((results != null) && (results[0] != null)) {
                ContentUris.parseId(results[0].uri);
            }
        } catch (RemoteException e) {
            Log.e("HtcUtils","InsertColleageToContactTask: ", e);
        } catch (OperationApplicationException e) {
            Log.e("HtcUtils","InsertColleageToContactTask: ", e);
        }
        return getContactIdByEmail(context, email);
    }

    /**
     * Finds the contact id for an email. It searches contact email rows first and falls back to
     * the profile's email rows. The first row wins, and -1 is returned when nothing matches or the
     * id cannot be parsed.
     */
    private static long getContactIdByEmail(Context context, String emailStr) {
        long contactId = -1;
        String contactIdStr = "";
        String[] projections = { ContactsContract.Data.CONTACT_ID };
        Cursor cursor = null;
        if ((context == null)) {
            return contactId;
        }

        // LIKE without wildcards acts as an equality test that SQLite treats case-insensitively
        // for ASCII letters.
        cursor = queryContactEmails(context, projections, Email.DATA1 + " LIKE ?", new String[] { emailStr }, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = queryProfileEmails(context, projections, Email.DATA1 + " LIKE ?", new String[] { emailStr }, null);
            if ((cursor == null)) {
                return contactId;
            }

            if (cursor.getCount() <= 0) {
                cursor.close();
                return contactId;
            }
        }
        if ((cursor != null) && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            contactIdStr = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
            try {
                contactId = Long.parseLong(contactIdStr);
            } catch (NumberFormatException e) {
                Log.v("HtcUtils", "NumberFormatException occurs in getContactId()" + e);
            }
        }
        if (((cursor != null) && !(cursor.isClosed()))) {
            cursor.close();
        }
        Log.v("HtcUtils", "getSingleContactId is :" + contactId);
        return contactId;
    }

    private static Cursor queryContactEmails(Context context, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(Email.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
    }

    private static Cursor queryProfileEmails(Context context, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The profile row's _ID narrows the query to that profile's email data. With no profile
        // the method returns null.
        long rawContactId = getProfileContactId(context);
        if ((rawContactId < 0)) {
            return null;
        }
        Uri PROFILE_DATA_URI = Uri.parse("content://com.android.contacts/profile/data");

        // The mimetype and raw_contact_id conditions are added to any caller selection, or form
        // the whole selection when none was given.
        if (selection != null && selection.length() > 0) {
            selection += " AND mimetype = 'vnd.android.cursor.item/email_v2'";
            selection += " AND raw_contact_id = " + rawContactId;
        } else {
            selection = " mimetype = 'vnd.android.cursor.item/email_v2'" + " AND raw_contact_id = " + rawContactId;
        }

        return context.getContentResolver().query(PROFILE_DATA_URI, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Reads the _ID of the device owner's profile, or -1 when there is no profile row.
     */
    private static long getProfileContactId(Context context) {
        final String[] MY_PROJECTION = new String[] { ContactsContract.Profile._ID };
        long rawContactId = -1;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, MY_PROJECTION, null,
                null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rawContactId;
    }

    /**
     * Opens the contacts app's insert-or-edit picker with the address prefilled, so the user can
     * add it to an existing or a new contact.
     */
    public static void pickExistedContactor(Context context, String selectedAddress) {
        if ((context == null)) {
            return;
        }

        Intent existedPersonIntent = new Intent();
        existedPersonIntent.setAction(Intent.ACTION_INSERT_OR_EDIT);
        existedPersonIntent.setType(android.provider.Contacts.People.CONTENT_ITEM_TYPE);
        existedPersonIntent.putExtra("email", selectedAddress);
        context.startActivity(existedPersonIntent);
    }

    /**
     * Opens the new-contact screen with the email marked primary. When name is null, the part of
     * the email before the first '@' becomes the name. An empty but non-null name adds no name.
     */
    private static void startInsertContactIntent(Context context, String name, String emailStr, String accountName,
            String accountType) {
        if ((context == null)) {
            return;
        }

        Intent newPersonIntent = new Intent(Intent.ACTION_INSERT, android.provider.Contacts.People.CONTENT_URI);
        newPersonIntent.putExtra("email_isprimary", true);
        if (((name != null) && (!TextUtils.isEmpty(name)))) {
            newPersonIntent.putExtra("name", name);
        }
        if (name == null) {
            if (emailStr != null) {
                int position = emailStr.indexOf('@');
                if (position > 0) {
                    newPersonIntent.putExtra("name", emailStr.substring(0, position));
                }
            }
        }
        if (((emailStr != null) && (!TextUtils.isEmpty(emailStr)))) {
            newPersonIntent.putExtra("email", emailStr);
        }
        if (((accountType != null) && (!TextUtils.isEmpty(accountType)))) {
            newPersonIntent.putExtra("account_type", accountType);
        }
        if (((accountName != null) && (!TextUtils.isEmpty(accountName)))) {
            newPersonIntent.putExtra("account_name", accountName);
        }
        context.startActivity(newPersonIntent);
    }

    /**
     * sname fills the name extra and the parameter called name fills the phone extra.
     */
    private static void startInsertPhoneIntent(Context context, String sname, String name) {
        if ((context == null)) {
            return;
        }

        Intent newPersonIntent = new Intent(Intent.ACTION_INSERT, android.provider.Contacts.People.CONTENT_URI);
        if (sname != null && !TextUtils.isEmpty(sname)) {
            newPersonIntent.putExtra("name", sname);
        }
        if (name != null && !TextUtils.isEmpty(name)) {
            newPersonIntent.putExtra("phone", name);
        }
        context.startActivity(newPersonIntent);
    }

    /**
     * Opens the new-contact screen only when no email row matches emailStr. It returns true in
     * that case, and false when a match exists, the cursor is null, the context is null or an
     * exception occurs.
     */
    public static boolean insertContact(Context context, String name, String emailStr, String accountName,
            String accountType) {
        boolean result = false;
        Cursor checkCursor = null;
        boolean isContactExists = false;
        String[] checkProject = { Email._ID };
        String whereClause = Email.DATA1 + " like ?";
        try {
            if ((context != null)) {
                checkCursor = context.getContentResolver().query(Email.CONTENT_URI, checkProject, whereClause,
                        new String[] { String.valueOf(emailStr) }, null);
                if ((checkCursor != null) && (checkCursor.moveToNext())) {
                    isContactExists = true;
                }
                if ((checkCursor == null)) {
                    return false;
                }
                if (checkCursor != null && !checkCursor.isClosed()) {
                    checkCursor.close();
                }
                if (isContactExists) {
                    return false;
                }
                startInsertContactIntent(context, name, emailStr, accountName, accountType);
                return true;
            }
        } catch (Exception e) {
            Log.e("HtcUtils", "insertContact failed", e);
        }
        return result;
    }

    /**
     * Same flow as insertContact, keyed on phone number. It starts the phone insert screen only
     * when no phone row matches.
     */
    public static boolean insertContactByTel(Context context, String sname, String nmber) {
        boolean result = false;
        Cursor checkCursor = null;
        boolean isContactExists = false;
        String[] checkProject = { ContactsContract.Data.CONTACT_ID };
        String whereClause = ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
        try {
            if ((context != null)) {
                checkCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, checkProject,
                        whereClause, new String[] { String.valueOf(nmber) }, null);
                if ((checkCursor != null) && (checkCursor.moveToNext())) {
                    isContactExists = true;
                }
                if ((checkCursor == null)) {
                    return false;
                }
                if (checkCursor != null && !checkCursor.isClosed()) {
                    checkCursor.close();
                }
                if (isContactExists) {
                    return false;
                }
                startInsertPhoneIntent(context, sname, nmber);
                return true;
            }
        } catch (Exception e) {
            Log.e("HtcUtils", "insertContactByTel failed", e);
        }
        return result;
    }

    /**
     * Opening lines of a vCalendar body. Lines end in CRLF as the iCalendar format requires, and
     * PRODID is the device model. getVTail supplies the matching END line.
     */
    public static String getVHeader() {
        StringBuilder vcal = new StringBuilder();
        vcal.append("BEGIN:VCALENDAR").append("\r\n");
        vcal.append("VERSION:2.0").append("\r\n");
        vcal.append("PRODID:").append(Build.MODEL).append("\r\n");
        return vcal.toString();
    }

    public static String getVTail() {
        StringBuilder vcal = new StringBuilder();
        vcal.append("END:VCALENDAR").append("\r\n");
        return vcal.toString();
    }

    /**
     * Builds plain text for sharing an event by SMS, with one line each for title, when, optional
     * repeat rule, optional location and optional description. The when line carries the default
     * zone's display name in parentheses.
     */
    public static String composeSmsContent(Context context, String title, boolean isAllDay, long start, long end,
            String location, String description, String rrule) {
        String dateStr = null;
        StringBuilder smsBuilder = new StringBuilder();
        String sTitle = context.getResources().getString(R.string.nn_events);
        TimeZone thisTimezone = TimeZone.getTimeZone(Time.getCurrentTimezone());

        smsBuilder.append(sTitle).append(":").append(title).append("\n");

        if ((isAllDay)) {
            Time schedule = new Time();
            // All-day times are stored as UTC midnights. Converting them to local values keeps the
            // displayed dates from shifting by the zone offset.
            start = Utils.convertAlldayUtcToLocal(schedule, start, schedule.timezone);
            end = Utils.convertAlldayUtcToLocal(schedule, end, schedule.timezone);
        }

        // Recurring events show only the time range, since the date varies, and add a repeat line.
        // One-off events include the date.
        if (!TextUtils.isEmpty(rrule)) {
            dateStr = getTimeRangeString(context, isAllDay, start, end, false) + "(" + thisTimezone.getDisplayName()
                    + ")";
            String sDate = context.getResources().getString(R.string.htc_mail_body_when);
            smsBuilder.append(sDate).append(dateStr).append("\n");
            String sRule = context.getResources().getString(R.string.event_item_repeats);
            String rruleStr = getRecurrenceDescription(context, rrule, start);
            smsBuilder.append(sRule).append(":").append(rruleStr).append("\n");
        } else {
            dateStr = getTimeRangeString(context, isAllDay, start, end, true) + "(" + thisTimezone.getDisplayName()
                    + ")";
            String sDate = context.getResources().getString(R.string.htc_mail_body_when);
            smsBuilder.append(sDate).append(dateStr).append("\n");
        }

        if (((location != null) && (!TextUtils.isEmpty(location)))) {
            String sLocation = context.getResources().getString(R.string.htc_mail_body_where);
            smsBuilder.append(sLocation).append(location).append("\n");
        }

        if (((description != null) && (!TextUtils.isEmpty(description)))) {
            // The description is labeled with the event_item_organizer string resource.
            String sDesc = context.getResources().getString(R.string.event_item_organizer);
            smsBuilder.append(sDesc).append(":").append(description).append("");
        }

        return smsBuilder.toString();
    }

    /**
     * Turns an RRULE into readable text anchored at the given start. It returns null for an empty
     * rule or one that fails to parse or format.
     */
    private static String getRecurrenceDescription(Context context, String rrule, long start) {
        String recurrenceRule = null;
        if (!(TextUtils.isEmpty(rrule))) {
            try {
                EventRecurrence eventRecurrence = new EventRecurrence();
                eventRecurrence.parse(rrule);
                Time startTime = new Time();
                startTime.set(start);
                eventRecurrence.setStartDate(startTime);
                recurrenceRule = EventRecurrenceFormatter.getRepeatString(context, context.getResources(),
                        eventRecurrence, true);
            } catch (Exception e) {
                Log.w("HtcUtils", "Can't handle RRULE: " + rrule);
            }
        }
        return recurrenceRule;
    }

    /**
     * True for the four D-pad direction keys and Enter. Every other code is false.
     */
    public static boolean isDPadKeyCode(int keyCode) {
        if (((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
                || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }

        return false;
    }

    /**
     * With a null context the text stays "". A missing resource id throws from getString.
     */
    public static SpannableString setHtcListItemColorText(Context context, int nId, int nTextColor) {
        String sText = "";
        if ((context != null)) {
            sText = context.getResources().getString(nId);
            if ((sText == null)) {
                sText = "";
            }
        }
        return setHtcListItemColorText(sText, nTextColor);
    }

    public static SpannableString setHtcListItemColorText(String sText, int nTextColor) {
        if ((sText == null)) {
            sText = "";
        }
        SpannableString spanText = new SpannableString(sText);
        // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The color covers the whole text.
        spanText.setSpan(new ForegroundColorSpan(nTextColor), 0, spanText.length(), 17);
        return spanText;
    }

    /**
     * Adds the three query parameters that let a calendar provider write be treated as coming from
     * the named account's sync adapter.
     */
    public static Uri appendCallerIsSyncAdapter(Uri uri, String accountName, String accountType) {
        Uri syncUri;
        syncUri = uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", accountName).appendQueryParameter("account_type", accountType)
                .build();
        return syncUri;
    }

    /**
     * Returns the stored quick responses. When none are stored, it fills the set with the default
     * array and saves it, so later calls find it non-empty.
     */
    public static Set getQuickResponseSet(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> strArray = prefs.getStringSet(KEY_QUICK_RESPONSES, new HashSet<String>());
        if ((strArray == null) || strArray.size() <= 0) {
            Log.v("HtcUtils", "get default quick response.");
            String[] responses = context.getResources().getStringArray(R.array.quick_response_defaults);
            if ((responses != null) && (responses.length > 0) && (strArray != null)) {
                for (int i = 0; i < responses.length; i++) {
                    strArray.add(responses[i]);
                }
                prefs.edit().putStringSet(KEY_QUICK_RESPONSES, strArray).apply();
            }
        }
        return strArray;
    }

    /**
     * Saves the list as a set, so duplicates collapse and order is lost. A null list saves
     * nothing.
     */
    public static void saveQuickTextPreference(Context context, ArrayList quickTexts) {
        Set<String> preferencesStr = new HashSet<String>();
        if ((quickTexts == null)) {
            return;
        }

        for (String sStr : (ArrayList<String>) quickTexts) {
            preferencesStr.add(sStr);
        }
        SharedPreferences preName = PreferenceManager.getDefaultSharedPreferences(context);
        if (!(preferencesStr == null || preName == null)) {
            preName.edit().putStringSet(KEY_QUICK_RESPONSES, preferencesStr).apply();
        }
    }

    /** Background colour of the text that matched a search. */
    public static int getTextSelectionHighLight(Context context) {
        return context.getResources().getColor(R.color.text_selection_color);
    }

    /**
     * Copies the quick responses into a list sorted in natural string order, since the stored set
     * has no order.
     */
    public static ArrayList getQListItems(Context context) {
        ArrayList<String> qItems = new ArrayList<String>();
        Set mSet = getQuickResponseSet(context);
        if (mSet != null) {
            for (String sStr : (Set<String>) mSet) {
                qItems.add(sStr);
            }
            if ((qItems != null)) {
                Collections.sort(qItems);
            }
        }
        return qItems;
    }

    /**
     * Checks once whether the print package is installed, then caches the result as 1 or 0.
     */
    public static boolean isSupportAndroidWifiPrint(Context mContext) {
        if (wifiPrintState == -1) {
            wifiPrintState = (isPackageExists(mContext, "com.google.android.apps.cloudprint") ? 1 : 0);
        }
        if (wifiPrintState != 1) {
            return false;
        }
        return true;
    }

    /**
     * True only when the global setting equals 1. A missing setting reads as 0.
     */
    public static boolean isEPSModeEnable(Context context) {
        int mode = Settings.Global.getInt(context.getContentResolver(), "htc_extreme_power_saver_state", 0);
        Log.v("HtcUtils", "isEPSModeEnable nEPSMode = " + mode);
        return mode == 1;
    }


    /**
     * Overload with no extra calendar: -1 turns off the extra calendar clause.
     */
    public static boolean isEventConflict(Context context, long eventId, long startMillis, long endMillis) {
        return isEventConflict(context, eventId, startMillis, endMillis, -1);
    }

    /**
     * True when another instance overlaps the given range in a visible calendar, or in
     * showCalendarId when that is not -1. The event itself, birthday-type rows and calendars with
     * access level below 500 are excluded.
     */
    public static boolean isEventConflict(Context context, long eventId, long startMillis, long endMillis,
            long showCalendarId) {
        Log.v("HtcUtils", "isEventConflict eventId = " + eventId + "startMillis = " + startMillis + ", endMillis = "
                + endMillis + ", calendarId = " + showCalendarId);
        if ((context == null)) {
            Log.e("HtcUtils", "context is null");
            return false;
        }
        ArrayList<Integer> calendarIds = getVisibleCalendarIds(context);
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { CalendarContract.Events.ACCOUNT_TYPE, CalendarContract.Instances._ID };
        Time tempTime = new Time();
        tempTime.setToNow();
        // Both days use today's UTC offset, not each instant's own offset.
        int startDay = Time.getJulianDay(startMillis, tempTime.gmtoff);
        int endDay = Time.getJulianDay(endMillis, tempTime.gmtoff);
        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI, "" + startDay + "/" + endDay);

        StringBuilder otherCalendarIdSelection = new StringBuilder();
        if (showCalendarId != -1) {
            otherCalendarIdSelection.append(" OR ").append(CalendarContract.Instances.CALENDAR_ID).append(" = ").append(showCalendarId);
        }

        // Builds an IN list that always ends with -1. Ids 3 and 7 give "(3,7,-1)", and an empty
        // list gives "(-1)", which keeps the SQL valid.
        String calendarIdSelection = "(";
        Iterator it = calendarIds.iterator();
        while (it.hasNext()) {
            calendarIdSelection += ((Integer) it.next()).intValue() + ",";
        }
        calendarIdSelection += "-1)";

        // Timed overlap uses strict comparisons, so back-to-back events do not conflict. An
        // existing 10–11 against a new 11–12 fails END > start. All-day instances count when their
        // whole span lies inside the day range.
        String selection = new StringBuilder()
                .append("( ").append(CalendarContract.Instances.BEGIN).append(" < ").append(endMillis)
                .append(" AND ").append(CalendarContract.Instances.END).append(" > ").append(startMillis)
                .append(") OR ((").append(CalendarContract.Instances.ALL_DAY).append("= 1) AND (")
                .append(CalendarContract.Instances.START_DAY).append(" >= ").append(startDay).append(" AND ")
                .append(CalendarContract.Instances.END_DAY).append(" <= ").append(endDay).append("))")
                .toString();
        // Rows of the account type from getHtcFacebookAccountType also pass the first group when
        // SYNC_DATA2 is nonzero. The remaining clauses exclude this event id, low-access calendars
        // and birthday rows, and limit calendar ids to the list plus the optional extra calendar.
        selection = "((" + selection + " AND " + "(" + CalendarContract.Events.ACCOUNT_TYPE + " <> '"
                + HtcExCalendar.getHtcFacebookAccountType(context) + "')) OR (" + CalendarContract.Events.ACCOUNT_TYPE
                + " = '" + HtcExCalendar.getHtcFacebookAccountType(context) + "'" + " " + " AND "
                + CalendarContract.Instances.SYNC_DATA2 + " <> " + 0 + "))" + " AND (" + "Events._id"
                + " <> " + eventId + ") AND ((" + CalendarContract.Instances.CALENDAR_ID + " not in ("
                + "Select _id from Calendars" + " where calendar_access_level<500))" + " AND ("
                + CalendarContract.Events.ACCOUNT_TYPE + " <> 'HTC_BirthdayEvent') AND ((" + CalendarContract.Instances.CALENDAR_ID
                + " in " + calendarIdSelection + ")" + otherCalendarIdSelection.toString() + "))";

        boolean returnBool = false;
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, projection, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                returnBool = true;
            }
        } catch (Exception e) {
            Log.w("HtcUtils", "isEventConflict e = " + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return returnBool;
    }

    /**
     * Returns the ids of calendars that match CalendarAccountHelper's visibility selection. A
     * query error returns the ids collected so far, or an empty list.
     */
    public static ArrayList getVisibleCalendarIds(Context context) {
        Log.d("HtcUtils", "getVisibleCalendarIds");
        ArrayList<Integer> calendarIds = new ArrayList<Integer>();
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { CalendarContract.Calendars._ID };
        String selection = CalendarAccountHelper.getInstance(context).getCalendarsVisibilitySelection();

        Cursor cursor = null;
        try {
            cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarIds.add(cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("HtcUtils", "getVisibleCalendarIds query error");
        } finally {
            closeCursor(cursor);
        }
        return calendarIds;
    }

    /**
     * Closes only a non-null cursor that is still open, so it is harmless after an earlier close.
     */
    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public static boolean isHTCDevice() {
        return HDKLib0Util.isHTCDevice();
    }

    public static boolean isHEPDevice(Context context) {
        return HDKLib0Util.isHEPDevice(context);
    }

    public static boolean isOpenLinkEnable() {
        return openLinkEnabled;
    }

    public static boolean isSpellCheckEnable() {
        return spellCheckEnabled;
    }

    public static boolean isJimeInputEnable() {
        return jimeInputEnabled;
    }

    /**
     * null sorts as "", so null and "" compare equal.
     */
    public static int compareStrings(CharSequence s1, CharSequence s2) {
        String str1 = s1 != null ? s1.toString() : "";

        String str2 = s2 != null ? s2.toString() : "";

        return str1.compareTo(str2);
    }

    /**
     * Reads the customization flag once and caches it as 1 or 0.
     */
    public static boolean isChinaSense() {
        boolean mChinaSense = false;
        if (chinaSenseState == -1) {
            mChinaSense = HtcWrapCustomization.readBoolean("System", "support_china_sense_feature", false) ? true : false;
            chinaSenseState = (mChinaSense ? 1 : 0);
            debug.d("HtcUtils", "isChinaSense(), mChinaSense" + chinaSenseState);
        }

        if (chinaSenseState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Reads the version string on every call. It is true when the string contains "_gp".
     */
    public static boolean isSenseGP() {
        String flag = HtcWrapCustomization.readString("System", "extra_sense_version", "");
        debug.d("HtcUtils", "isSenseGP(), flag:" + flag);
        if ((flag != null) && (flag.contains("_gp"))) {
            return true;
        }
        return false;
    }

    /**
     * Encodes the value's bytes in the default charset as Base64. The result is logged only when
     * the debug flag is on. null logs as "".
     */
    public static void dumpBase64EncodedLog(String tag, String field, String value) {
        String base64str = value != null ? new String(Base64.encodeBase64(value.getBytes())) : "";
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
            Log.d("HtcUtils", "dumpBase64EncodedLog> " + tag + " : " + field + " = " + base64str);
        }
    }
    /**
     * True when the app is a system app or an updated system app. If its own package cannot be
     * found, it logs and returns false.
     */
    public static boolean isSystemApp(Context context) {
        boolean isSystemApp = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appinfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            if( (ApplicationInfo.FLAG_SYSTEM & appinfo.flags) != 0 || (appinfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isSystemApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("HtcUtils", "isSystemApp NameNotFoundException", e);
        }
        return isSystemApp;
    }

    /**
     * One calendar's main-view visibility, keyed by calendar id. It is stored through the XML
     * helpers above.
     */
    public static class CalendarMainVisible {
        private long id = 0;
        private boolean mainVisible = true;
        private String accountName = "";
        private String accountType = "";

        public CalendarMainVisible(long id, boolean mainVisible, String accountName, String accontType) {
            this.id = id;
            this.mainVisible = mainVisible;
            this.accountName = accountName;
            this.accountType = accontType;
        }

        /**
         * The only setter. Id and account fields are fixed at construction.
         */
        public void setMainVisible(boolean mainVisible) {
            this.mainVisible = mainVisible;
        }

        public long getId() {
            return id;
        }

        public boolean getMainVisible() {
            return mainVisible;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountType() {
            return accountType;
        }
    }

    /**
     * Holds a longitude and latitude pair. getGeoCode builds it with longitude first.
     */
    public static class GeoCode {
        private Double lon;
        private Double lat;
        public Double getLon() {
            return lon;
        }

        public Double getLat() {
            return lat;
        }

        public GeoCode(Double lon, Double lat) {
            this.lon = lon;
            this.lat = lat;
        }
    }
}
