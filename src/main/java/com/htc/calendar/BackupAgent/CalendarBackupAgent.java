/*
 * Backs up and restores calendar settings through the Android backup framework by staging them in
 * the shared preferences file com.htc.calendar_setting, which a SharedPreferencesBackupHelper then
 * carries. On backup the file is wiped, then refilled with one numbered group of keys per calendar
 * row from the calendar provider, plus time zone, reminder, weather, week-start and quick-response
 * settings, and only after that handed to the helpers. On restore the helpers first write the file
 * back and the device calendars are queried. Each stored group is then matched to a device
 * calendar by account to reapply its visibility and main-view visibility, and the global settings
 * are pushed back through CalendarPreferenceActivity. A single long timestamp is kept in the
 * backup state file.
 */
package com.htc.calendar.BackupAgent;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.CalendarPreferenceActivity;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.HtcUtils.CalendarMainVisible;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wraps the helpers' work on both sides: onBackup fills the preferences file before the helpers
 * run, and onRestore reads that file after they have written it back. calendarList carries the
 * query result from queryCalendars into the backup or restore step.
 */
public class CalendarBackupAgent extends BackupAgentHelper{
    
    private static final String TAG = "CalendarBackupAgent";

    /**
     * Names the file that the helper backs up; every save, get and clear method here opens the
     * same name as a literal string, so the two must stay equal.
     */
    public static final String PREFS = "com.htc.calendar_setting";
    /**
     * The only key that clearPreferences carries across its wipe; it is set from outside through
     * updateBackupStatus.
     */
    public static final String PREFERENCE_BACKUP_FLAG = "backup_status";
    
    /**
     * logDebug writes nothing unless this is true.
     */
    private static boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Gates every verbose string-building block; with false none of those blocks run.
     */
    private static boolean verboseLogging = false;
    
    /**
     * queryCalendars reads the cursor by position 0 to 5, so this order must match those reads;
     * reordering the array would shift values into the wrong fields.
     */
    private static final String[] CALENDAR_COLUMNS = new String[] { 
        CalendarContract.Calendars._ID, 
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.ACCOUNT_TYPE, 
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.OWNER_ACCOUNT, 
        CalendarContract.Calendars.VISIBLE};
    /**
     * These equal the positions of ACCOUNT_TYPE (2) and ACCOUNT_NAME (3) in CALENDAR_COLUMNS.
     */
    public static final int Calendars_INDEX_SYNC_ACCOUNT_TYPE = 2;
    public static final int Calendars_INDEX_SYNC_ACCOUNT_NAME = 3;

    /**
     * Key names under which the second time zone settings are stored in the backed-up file;
     * backupTimeZonePreferences writes them and restoreTimeZonePreferences reads them.
     */
    private static final String timeZoneNameKey = CalendarPreferenceActivity.KEY_TIME_ZONE_NAME;
    private static final String timeZoneKey = CalendarPreferenceActivity.KEY_TIME_ZONE;
    private static final String timeZoneCityCodeKey = CalendarPreferenceActivity.KEY_TIME_ZONE_CITY_CODE;
    private static final String timeZoneListKey = CalendarPreferenceActivity.KEY_TIME_ZONE_LIST;

    /**
     * Application context set in onCreate; queryCalendars, updateCalendarVisibility and the
     * CalendarPreferenceActivity calls all rely on it, so they must run after onCreate.
     */
    private Context context;
    /**
     * Raw list of BackupEntry objects rebuilt on each queryCalendars call. Its order fixes the
     * 1-based N in the account_N keys on backup, and on restore it is the set of device calendars
     * to match.
     */
    ArrayList calendarList = new ArrayList(); 

    @Override
    public void onCreate() {
        Log.v("CalendarBackupAgent", "onCreate!");
        context = getApplicationContext();
        addHelper("Calendar_PC_Event", new CalendarBackupHelper(this));
        addHelper("Calendar_Setting_Backup", new SharedPreferencesBackupHelper(this, PREFS));
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.v("CalendarBackupAgent", "onRestore start.");
        super.onRestore(data, appVersionCode, newState);
        Time mXmlsetToNow = new Time();
        mXmlsetToNow.setToNow();
        // Stores the restore time as an 8-byte long; readOldChecksums reads the same long back at
        // the next backup.
        writeNewChecksums(newState, mXmlsetToNow.toMillis(false));
        Log.v("CalendarBackupAgent", "pref_backup_version :" + getPreferenceSetting("preferences_backup_version", ""));
        // If the provider returns a null cursor or no rows, doRestore is never reached, so neither
        // the time zone settings nor the per-calendar settings are applied.
        queryCalendars(QUERY_TYPE_RESTORE);
        Log.v("CalendarBackupAgent", "onRestore done.");

    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,ParcelFileDescriptor newState) throws IOException {
        // The old state value is only logged; backup goes ahead whatever it holds.
        long current_checksums = -1;
      
      if (oldState == null) {
          Log.v(TAG, "no old state is available");
      } else {
          current_checksums = readOldChecksums(oldState);
          Log.d(TAG, "oldChecksums: " + current_checksums);
      }
      Log.d(TAG,"backup Start");
      // Wipes every key in the settings file, so account_N entries from an earlier run with more
      // calendars are not backed up again. This also removes any other key the app keeps in that
      // file, except backup_status, which is kept.
      clearPreferences();
      // Account groups and the Sense45v1 version key are written only when at least one calendar
      // row exists. Otherwise the cleared file has no version, and restoreDatabaseSettings later
      // rejects it as incompatible.
      queryCalendars(QUERY_TYPE_BACKUP);
      // Runs even when no calendar rows were found, so global settings are backed up on their own.
      backupTimeZonePreferences();
      
      Time current_checksumsToNow = new Time();
      current_checksumsToNow.setToNow();
      
      // Every savePreference call commits synchronously, so the file is complete before
      // super.onBackup lets the SharedPreferencesBackupHelper read it; calling super first would
      // back up a partly written file.
      writeNewChecksums(newState, current_checksumsToNow.toMillis(false));
        super.onBackup(oldState, data, newState);
        Log.d(TAG, "onBackup finished");
    }

    private static final int QUERY_TYPE_BACKUP = 0; 
    private static final int QUERY_TYPE_RESTORE = 1; 

    /**
     * Loads every calendar row into calendarList, then hands off to backupAccountPreferences or
     * doRestore depending on queryType. Nothing is dispatched when the cursor is null or empty.
     */
    private void queryCalendars(final int queryType) {
        
        Cursor cursor = null;
        try {
            Log.v("CalendarBackupAgent", "start to query calendar.");
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            CalendarContext mContextCalendarContext = CalendarContext.getInstance();
            // Fetched once before the loop so that each row can look up its main-view visibility.
            ArrayList mMainVisibleList = mContextCalendarContext.getMainVisibleList();
            cursor = context.getContentResolver().query(uri, CALENDAR_COLUMNS, null, null, null);
            
            if (cursor == null) {
                Log.v("CalendarBackupAgent", "cusor is null");
                return;
            }
                
            if (calendarList != null) {
                // Cleared so that rows from an earlier query are not counted twice.
                calendarList.clear();
            }
                
            if (cursor != null) {
                Log.v("CalendarBackupAgent", "start to read cursor.");
                if(cursor.moveToFirst()){
                    int account_calendarID = -1;
                    String calendar_display_name = null;
                    String mAccountType = null;
                    String mAccountName = null;
                    String mOwnerAccount = null;
                    int account_visible = -1;
                    boolean account_main_visible = false;
                // Each row becomes one entry in provider order. For example, two rows yield a list
                // of two entries with main visibility encoded as 1 or 0.
                do {
                    account_calendarID = cursor.getInt(0);
                    calendar_display_name = cursor.getString(1);
                    mAccountType = cursor.getString(2);
                    mAccountName = cursor.getString(3);
                    mOwnerAccount = cursor.getString(4);
                    account_visible = cursor.getInt(5);  
                    // Looked up by account name and type only, not by calendar ID, using the list
                    // from CalendarContext rather than a provider column.
                    account_main_visible = HtcUtils.getIsMainVisibleByAccountNameType(mMainVisibleList, mAccountName, mAccountType);
                        if (calendarList != null) {
                            calendarList.add(new BackupEntry(this, account_calendarID, calendar_display_name,mAccountType, mAccountName, mOwnerAccount, account_visible,
                                    account_main_visible==true ? 1 : 0)); 
                        } else {
                            Log.v("CalendarBackupAgent", "mCalendarList is null.");
                        }
                    } while (cursor.moveToNext());

                    // Both branches sit inside the non-empty-cursor path, so an empty provider
                    // skips both backup and restore of account data.
                    if(queryType==QUERY_TYPE_BACKUP){
                        Log.v("CalendarBackupAgent", "QueryComplete token is QUERY_TYPE_BACKUP.");
                        backupAccountPreferences();
                    }
                    
                    if(queryType==QUERY_TYPE_RESTORE){
                        Log.v("CalendarBackupAgent", "QueryComplete token is QUERY_TYPE_RESTORE.");
                        doRestore();
                    }
                    Log.v("CalendarBackupAgent", "query end.");
                }else{
                    Log.e("CalendarBackupAgent", "cusor.size <=0.");
                }
                
            }
        } catch (Exception e) {
            if (cursor == null) {
                Log.d(TAG, "cursor is null");
            } else if (cursor.isClosed()) {
                Log.d(TAG, "cursor is closed");
            } else { 
                Log.d(TAG, "cursor size: " + cursor.getCount());
            }
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including the early return and exceptions.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }
    
    /**
     * Writes one numbered key group per entry, plus a version tag and a count. For example, two
     * calendars give count 2, with keys preferences_noticication_account_1 and
     * preferences_noticication_account_2 and their _account_type, _display_name, _owner_account,
     * _visible and _main_visible variants.
     */
    private void backupAccountPreferences(){
        Log.v("CalendarBackupAgent", "Prepare sharedPreference.");
            
        if (calendarList != null && calendarList.size() > 0){
            // restoreDatabaseSettings applies a backup only when this exact tag is found.
            savePreference("preferences_backup_version", "Sense45v1");
            int account_count = calendarList.size();
            savePreference("preferences_noticication_account_count", account_count); 
            Log.v("CalendarBackupAgent", "db account count is :" + account_count);
            // N starts at 1 because restore loops from 1 to the count; both sides must use the
            // same base. The key strings must also match restore's strings character for
            // character.
            int i = 1;
            for (Iterator it = calendarList.iterator(); it.hasNext(); i++) {
                String account_type = "preferences_noticication_account_" + i + "_";
                BackupEntry backupEntry_ = (BackupEntry) it.next();
                String pref_account_name = "preferences_noticication_account_" + i;
                // The bare account_N key holds getSignature(), which restore compares as the
                // account name.
                savePreference(pref_account_name, backupEntry_.getSignature());
                savePreference((new StringBuilder(String.valueOf(account_type)))
                        .append("account_type").toString(), backupEntry_.getLabel());
                savePreference((new StringBuilder(String.valueOf(account_type)))
                        .append("display_name").toString(), backupEntry_.getName());
                savePreference((new StringBuilder(String.valueOf(account_type)))
                        .append("owner_account").toString(), backupEntry_.getPath());
                // visible and main_visible are stored as ints, so restore reads them with the int
                // overload; a different type under the same key would not be read as an int.
                savePreference((new StringBuilder(String.valueOf(account_type)))
                        .append("visible").toString(), backupEntry_.getSize());
                savePreference((new StringBuilder(String.valueOf(account_type)))
                        .append("main_visible").toString(), backupEntry_.getCount());
                if (verboseLogging)
                    logDebug((new StringBuilder("preparePreference mCalendarList account type is: "))
                            .append(backupEntry_.getLabel())
                            .append(" >>> account name is: ")
                            .append(backupEntry_.getSignature())
                            .append(" >>> owner account is: ")
                            .append(backupEntry_.getPath())
                            .append(", >>> visible:")
                            .append(backupEntry_.getSize())
                            .append(", >>> main_visible:")
                            .append(backupEntry_.getCount())
                            .toString());
            }

        }else{
            Log.v("CalendarBackupAgent", "No data.");
        }
    }
    
    //restore preference value
    private void doRestore(){
        Log.v("CalendarBackupAgent", "do Restore.");
        restoreTimeZonePreferences();
        restoreDatabaseSettings();
        
    }
    
    /**
     * Matches each stored account group to a device calendar and reapplies its visibility. It then
     * reports groups left unmatched and saves the main-visible list once at the end.
     */
    private void restoreDatabaseSettings() {        
        Log.v("CalendarBackupAgent", "doDBRestore");
        String preferenees_backup_version = getPreferenceSetting("preferences_backup_version", "");
        // A missing version reads as "" and is rejected just like an unknown tag.
        if ("Sense45v1".equals(preferenees_backup_version))
        {
            int pref_account_count = getPreferenceSetting("preferences_noticication_account_count", 0);
            Log.v("CalendarBackupAgent", (new StringBuilder("pref_account_count is :")).append(pref_account_count).toString());
            if (calendarList != null && calendarList.size() > 0 && pref_account_count > 0)
            {
                CalendarContext mCalendarContext = CalendarContext.getInstance();
                ArrayList mMainVisibleList = mCalendarContext.getMainVisibleList();
                // Sized count+1 so that index i maps directly to account_i; slot 0 is never used.
                boolean isFound[] = new boolean[pref_account_count + 1];
                for (int j = 0; j < isFound.length; j++)
                    isFound[j] = false;

                String account_type;
                String account_name;
                String owner_account;
                int calendarID;
                boolean isMatch;
                // Outer loop over device calendars, inner loop over stored groups. The first
                // matching group wins, and the inner loop breaks. A group is not removed once it
                // matches, so one stored group can serve several device calendars, for example two
                // calendars of a People account type.
                for (Iterator it = calendarList.iterator(); it.hasNext(); )
                {
                    BackupEntry backupEntry = (BackupEntry)it.next();
                    calendarID = backupEntry.getType();
                    account_type = backupEntry.getLabel();
                    account_name = backupEntry.getSignature();
                    owner_account = backupEntry.getPath();
                    if (verboseLogging)
                        logDebug((new StringBuilder(" db calendarID is :")).append(calendarID).append(" >>> account type is: ").append(account_type).append(" >>> account name is: ").append(account_name).append(" >>> owner account is: ").append(owner_account).toString());
                    for (int i = 1; i <= pref_account_count; i++)
                    {
                        String calendar_index = (new StringBuilder("preferences_noticication_account_")).append(i).append("_").toString();
                        String pref_account_name = getPreferenceSetting((new StringBuilder("preferences_noticication_account_")).append(i).toString(), "");
                        String pref_ownerAccount = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("owner_account").toString(), "");
                        String pref_accountType = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("account_type").toString(), "");
                        if (verboseLogging)
                            logDebug((new StringBuilder("compare sharedpreference account name is :")).append(pref_account_name).append(" >>> account type is: ").append(pref_accountType).append(" >>> owner account is: ").append(pref_ownerAccount).toString());
                        // Empty values mean the group was never written, or was written with empty
                        // fields; such a group is skipped. This also keeps the strings passed to
                        // isAccountMatch non-null.
                        if (TextUtils.isEmpty(pref_account_name) || TextUtils.isEmpty(pref_ownerAccount) || TextUtils.isEmpty(pref_accountType))
                            continue;
                        isMatch = isAccountMatch(account_type, account_name, owner_account, pref_accountType, pref_account_name, pref_ownerAccount);
                        if (!isMatch)
                            continue;
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("hide_declined").toString(), 1);
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("reminder_type").toString(), 1);
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("reminder_duration").toString(), 10);
                        // Defaults to -1 when the key is missing; updateCalendarVisibility treats
                        // -1 as leaving the VISIBLE column out of the update.
                        int visible_value = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("visible").toString(), -1);
                        int main_visible_value = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("main_visible").toString(), -1);
                        // Only a stored 1 counts as main-visible; 0 and the missing-key default -1
                        // both give false. The entry takes the device calendar ID but the stored
                        // account name and type.
                        HtcUtils.updateMainVisibleListByCalendarId(mMainVisibleList, new CalendarMainVisible(calendarID, main_visible_value == 1, pref_account_name, pref_accountType));
                        updateCalendarVisibility(calendarID, visible_value);
                        // Marks this stored group as used, for the unmatched report below.
                        isFound[i] = true;
                        break;
                    }
                }

                // Second pass over stored groups 1 to count that no device calendar matched; it
                // reads their values but writes nothing. For example, with count 3 and groups 1
                // and 3 matched, only group 2 is reported, and only when verboseLogging is on.
                int k = 1;
                do
                {
                    if (k > pref_account_count)
                        break;
                    if (!isFound[k])
                    {
                        String calendar_index = (new StringBuilder("preferences_noticication_account_")).append(k).append("_").toString();
                        String pref_account_name = getPreferenceSetting((new StringBuilder("preferences_noticication_account_")).append(k).toString(), "");
                        String pref_ownerAccount = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("owner_account").toString(), "");
                        String pref_accountType = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("account_type").toString(), "");
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("hide_declined").toString(), 1);
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("reminder_type").toString(), 1);
                        getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("reminder_duration").toString(), 10);
                        int visible_value = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("visible").toString(), 0);
                        int main_visible_value = getPreferenceSetting((new StringBuilder(String.valueOf(calendar_index))).append("main_visible").toString(), 0);
                        if (verboseLogging)
                            logDebug((new StringBuilder("failed to restore, compare sharedpreference account name is :")).append(pref_account_name).append(" >>> account type is: ").append(pref_accountType).append(" >>> owner account is: ").append(pref_ownerAccount).append(",  >>> visible is: ").append(visible_value).append(",  >>> main_visible is: ").append(main_visible_value).toString());
                    }
                    k++;
                } while (true);
                // Saved once after all matches, so every list change is persisted together. This
                // is skipped entirely when the list is empty or the count is 0.
                CalendarContext.getInstance().saveMainVisibleListToPreference(mMainVisibleList);
            } else
            if (calendarList != null)
                Log.v("CalendarBackupAgent", (new StringBuilder("mCalendarList.size() is :")).append(calendarList.size()).append(", pref_account_count is: ").append(pref_account_count).toString());
            else
                Log.v("CalendarBackupAgent", "mCalendarList is null");
            
        }else
        {
        	// log error
            Log.v("CalendarBackupAgent", "Backup version is not compatible.");
        }
    }
    
    /**
     * && binds tighter than ||, so there are three cases: name, type and owner all equal; name and
     * type equal for a type HtcUtils.isTaskAcoountType accepts; or type alone equal for a type
     * HtcUtils.isPeopleAcoountType accepts. For example, the same name and type but a different
     * owner matches only through the second or third case. A null device value makes equals false.
     */
    boolean isAccountMatch(String account_type, String account_name, String ownerAccount, 
        String pref_accountType, String pref_account_name, String pref_ownerAccount) {
        return pref_account_name.equals(account_name)
             && pref_accountType.equals(account_type)
             && pref_ownerAccount.equals(ownerAccount)
             || pref_account_name.equals(account_name)
             && pref_accountType.equals(account_type)
             && HtcUtils.isTaskAcoountType(account_type)
             || pref_accountType.equals(account_type)
             && HtcUtils.isPeopleAcoountType(account_type);
    }
    
    /**
     * The four time zone values are saved even when their keys are missing, so absent keys restore
     * as "". The later settings are applied only when checkKeyExisted finds their key, so absent
     * keys leave the device value as it is.
     */
    private void restoreTimeZonePreferences(){

        String timeZoneName = getPreferenceSetting(timeZoneNameKey, "");
        String timeZoneValue = getPreferenceSetting(timeZoneKey, "");
        String timeZoneCityCode = getPreferenceSetting(timeZoneCityCodeKey, "");
        String timeZoneId = getPreferenceSetting(timeZoneListKey, "");
        
        CalendarPreferenceActivity.save2ndTimeZoneValue(context, timeZoneId);
        CalendarPreferenceActivity.save2ndTZCityCode(context, timeZoneCityCode);
        CalendarPreferenceActivity.save2ndTZdisplayname(context, timeZoneName);
        CalendarPreferenceActivity.save2ndTimeZoneSetting(context, timeZoneValue);
        
        // Runs between the time zone values and the optional settings; it reads the apply-to-all
        // keys from the same restored file.
        restoreAllCalendarPreferences();
        
        if(checkKeyExisted(CalendarPreferenceActivity.KEY_WEATHER_ENABLE)){
            // The false default is never used, because the key was just found to exist.
            boolean tmpEnableWeather = getPreferenceSetting(CalendarPreferenceActivity.KEY_WEATHER_ENABLE, false);
            Log.v("CalendarBackupAgent",CalendarPreferenceActivity.KEY_WEATHER_ENABLE+" exist, value= "+tmpEnableWeather);
            CalendarPreferenceActivity.saveIncludeWeather(String.valueOf(tmpEnableWeather), context, false);
        }
        
        if(checkKeyExisted(CalendarPreferenceActivity.KEY_CITY_CODE)){
            String tmpCityCode = getPreferenceSetting(CalendarPreferenceActivity.KEY_CITY_CODE, "");
            Log.v("CalendarBackupAgent",CalendarPreferenceActivity.KEY_CITY_CODE+" exist, value= "+tmpCityCode);
            CalendarPreferenceActivity.saveCityCode(context, tmpCityCode, false);
        }
        
        if(checkKeyExisted(CalendarPreferenceActivity.KEY_CITY_NAME)){
            String tmpCityName = getPreferenceSetting(CalendarPreferenceActivity.KEY_CITY_NAME, "");
            Log.v("CalendarBackupAgent",CalendarPreferenceActivity.KEY_CITY_NAME+" exist, value= "+tmpCityName);
            CalendarPreferenceActivity.saveCityName(context, tmpCityName, false);
        }
        
        if(checkKeyExisted(CalendarPreferenceActivity.KEY_START_WEEKDAY)){
            int tmpStartWeekDay = getPreferenceSetting(CalendarPreferenceActivity.KEY_START_WEEKDAY, -1);
            Log.v("CalendarBackupAgent",CalendarPreferenceActivity.KEY_START_WEEKDAY+" exist, value= "+tmpStartWeekDay);
            CalendarPreferenceActivity.saveStartWeekDay(tmpStartWeekDay, context, false);
        }
        
        if(checkKeyExisted(CalendarPreferenceActivity.KEY_START_WEEKDAY_SELECTED)){
            String tmpStartWeekDaySetting = getPreferenceSetting(CalendarPreferenceActivity.KEY_START_WEEKDAY_SELECTED, "");
            Log.v("CalendarBackupAgent",CalendarPreferenceActivity.KEY_START_WEEKDAY_SELECTED+" exist, value= "+tmpStartWeekDaySetting);
            CalendarPreferenceActivity.saveStartWeekDaySetting(tmpStartWeekDaySetting, context, false);
        }
        
        if(checkKeyExisted("preferences_quick_responses")){
            // The set returned here is passed straight to saveQuickResponseSet.
            Set<String> quickResponses = getPreferenceSetting("preferences_quick_responses", new HashSet<String>());
            Log.v("CalendarBackupAgent","preferences_quick_responses exist, value= "+quickResponses);
            CalendarPreferenceActivity.saveQuickResponseSet(context,quickResponses);
        }
    }

    /**
     * Updates one calendar row, addressed by appending its ID to the Calendars URI. Visibility -1
     * means no VISIBLE value is put. The provider's count of updated rows is only logged.
     */
    private void updateCalendarVisibility(int calendarID, int visibility) {
        if (verboseLogging)
            Log.v("CalendarBackupAgent", (new StringBuilder("updated Calendar.id:")).append(calendarID).append(", ").append(visibility).toString());
        ContentValues values;
        values = new ContentValues();
   
        if (visibility != -1) {
            values.put(CalendarContract.Calendars.VISIBLE, Integer.valueOf(visibility));
        }		
    Uri uri =   ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarID);
        int mUpdateStatus = context.getContentResolver().update(uri, values, null, null);
        Log.v("CalendarBackupAgent", (new StringBuilder("updateDB status :")).append(mUpdateStatus).toString());
    }
    
    public void savePreference(String combineId, String value)
    {
        // 0x0004 is the value of Context.MODE_MULTI_PROCESS, the mode the Set overload names
        // directly. Each call opens its own editor and commits synchronously, so each key is one
        // disk write.
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        SharedPreferences.Editor edit = settings.edit();
        boolean result = edit.putString(combineId, value).commit();
        Log.v("CalendarBackupAgent", combineId + " commit ret value = " + result);
    }

    public void savePreference(String combineId, int value)
    {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        SharedPreferences.Editor edit = settings.edit();
        boolean result = edit.putInt(combineId, value).commit();
        Log.v("CalendarBackupAgent", combineId + " commit ret value = " + result);
    }

    public void savePreference(String combineId, boolean value)
    {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        SharedPreferences.Editor edit = settings.edit();
        boolean result = edit.putBoolean(combineId, value).commit();
        Log.v("CalendarBackupAgent", combineId + " commit ret value = " + result);
    }    
    
    /**
     * Same pattern as the other overloads, for a string set.
     */
    public void savePreference(String combineId, Set<String> value) {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting",MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = settings.edit();
        boolean result = edit.putStringSet(combineId, value).commit();
        Log.v("CalendarBackupAgent", combineId + " commit ret value = " + result);
    }
    
    public String getPreferenceSetting(String combineId, String defaultValue)
    {
        // Returns defaultValue when the key is absent.
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        return settings.getString(combineId, defaultValue);
    }
    
    public int getPreferenceSetting(String combineId, int defaultValue)
    {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        return settings.getInt(combineId, defaultValue);
    }
    
    public boolean getPreferenceSetting(String combineId, boolean defaultValue)
    {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        return settings.getBoolean(combineId, defaultValue);
    }
    
    public Set<String> getPreferenceSetting(String combineId, Set<String> defaultValue)
    {
        SharedPreferences settings = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        return settings.getStringSet(combineId, defaultValue);
    }
    
    /**
     * True if the key exists with any value type, which lets restore tell a missing setting apart
     * from a stored default.
     */
    public boolean checkKeyExisted(String combineId) {
        SharedPreferences mPrefs = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        return mPrefs.contains(combineId);
    }
    
    /**
     * Empties the whole settings file in one commit, keeping only backup_status at its old value.
     * For example, backup_status=true plus twenty other keys becomes just backup_status=true; with
     * no flag present the file ends up empty.
     */
    private void clearPreferences() {
        SharedPreferences sharedPref = getSharedPreferences("com.htc.calendar_setting", 0x0004);
        boolean hasBackupFlag = sharedPref.contains(PREFERENCE_BACKUP_FLAG);
        // Read before clear(), because clear() in the same commit would otherwise drop the flag.
        boolean backupFlag = sharedPref.getBoolean(PREFERENCE_BACKUP_FLAG, false);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.clear();
        if (hasBackupFlag) {
            edit.putBoolean(PREFERENCE_BACKUP_FLAG, backupFlag);
        }
        edit.commit();
    }
    
    /**
     * Writes to the debug log only when debugEnabled is true.
     */
    private void logDebug(String text){
        if( debugEnabled )
        Log.d("CalendarBackupAgent",text);
    }
    
    /**
     * Returns the long that writeNewChecksums stored, or -1 when the state is empty or shorter
     * than 8 bytes, in which case the EOFException is caught. Any other IOException is rethrown
     * out of onBackup.
     */
    private long readOldChecksums(ParcelFileDescriptor oldState) throws IOException {
        long childChecksum = -1;
        DataInputStream in = null;
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(oldState.getFileDescriptor());
            in = new DataInputStream(instream);
            Log.d(TAG, "DataInputStream available :" + in.available());
            // Skips the read when nothing is available, so an empty state simply yields -1.
            if (in.available() > 0) {
                childChecksum = in.readLong();
            }
        }catch(EOFException e){
            e.printStackTrace();
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            Log.w(TAG, "readOldChecksums error", e);
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (instream != null) {
                    instream.close();
            }
        }
        return childChecksum;
    }
    
    /**
     * Writes the given long as 8 bytes through DataOutputStream. A write error is only logged, but
     * an IOException from close() propagates to the caller.
     */
    private void writeNewChecksums(ParcelFileDescriptor newState, long childChecksum) throws IOException {
        DataOutputStream out = null;
        FileOutputStream outstream = null;
        Log.d(TAG, "newChecksums: " + childChecksum);
        try {
            outstream = new FileOutputStream(newState.getFileDescriptor());
            out = new DataOutputStream(outstream);
            out.writeLong(childChecksum);
        }catch (IOException e) {
            Log.w(TAG, "writeNewChecksums error", e);
        } finally {
            if (out != null) {
                out.close();
            }
            if (outstream != null) {
                outstream.close();
            }
        }
    }
    
	
	/**
	 * Static, so callers outside the agent can set the flag. It uses apply(), which returns before
	 * the write finishes, and clearPreferences preserves this flag through every backup.
	 */
	public static void updateBackupStatus(Context context, boolean enabled){
		Context sharedContext = context;
		sharedContext.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit().putBoolean(PREFERENCE_BACKUP_FLAG, enabled).apply();
	}
	
    /**
     * Copies the current global settings into the settings file. The four time zone strings are
     * always written; the other settings are written only when present or flagged.
     */
    private void backupTimeZonePreferences(){

        String timeZoneName = CalendarPreferenceActivity.getSeletedTimeZoneName(context);
        String timeZoneValue = CalendarPreferenceActivity.getTimeZoneSetting(context);
        String timeZoneCityCode = CalendarPreferenceActivity.getTimeZoneCityCode(context);
        String timeZoneId = CalendarPreferenceActivity.getSeletedTimeZoneId(context);
        savePreference(timeZoneNameKey, timeZoneName);
        savePreference(timeZoneKey, timeZoneValue);
        savePreference(timeZoneCityCodeKey, timeZoneCityCode);
        savePreference(timeZoneListKey, timeZoneId);
        
        backupAllCalendarPreferences();
        
        // The one-element array works as an out flag: only the callee can set the element. A value
        // is saved only if the flag is true after the call.
        Boolean[] tmpEnableWeather_default = new Boolean[1];
        tmpEnableWeather_default[0] = new Boolean(false);
        boolean tmpEnableWeather = CalendarPreferenceActivity.getEnableWeatherCheck(context,tmpEnableWeather_default);
        
        if(tmpEnableWeather_default[0]){
            savePreference(CalendarPreferenceActivity.KEY_WEATHER_ENABLE,tmpEnableWeather);
        }
        
        String tmpCityCode = CalendarPreferenceActivity.getCityCode(context);
        // Empty strings are not saved, so restore's checkKeyExisted leaves the device's city code
        // and name unchanged.
        if(!tmpCityCode.isEmpty()){
            savePreference(CalendarPreferenceActivity.KEY_CITY_CODE,tmpCityCode);
        }
        
        String tmpCityName = CalendarPreferenceActivity.getCityName(context);
        if(!tmpCityName.isEmpty()){
            savePreference(CalendarPreferenceActivity.KEY_CITY_NAME,tmpCityName);
        }
        
        // Reset before each reuse so that a true flag from the previous call does not cause a
        // value to be saved wrongly.
        tmpEnableWeather_default[0] = false;
        int tmpStartWeekDay = CalendarPreferenceActivity.getStartWeekDayCheck(context,tmpEnableWeather_default);
        if(tmpEnableWeather_default[0]){
            savePreference(CalendarPreferenceActivity.KEY_START_WEEKDAY,tmpStartWeekDay);  
        }
        
        tmpEnableWeather_default[0] = false;
        String tmpStartWeekDaySetting = CalendarPreferenceActivity.getStartWeekDaySettingCheck(context,tmpEnableWeather_default);
        if(tmpEnableWeather_default[0]){
            savePreference(CalendarPreferenceActivity.KEY_START_WEEKDAY_SELECTED,tmpStartWeekDaySetting);
        }
        
        Set<String> quickResponses = CalendarPreferenceActivity.getQuickResponseSet(context);
        // A null or empty set is not stored, so restore leaves the quick responses on the device
        // untouched.
        if ((quickResponses != null) && (quickResponses.size() > 0))
        savePreference("preferences_quick_responses",quickResponses);
        
        if(verboseLogging) {
            logDebug((new StringBuilder("preparePreference time zone account display name is : "))
                .append(timeZoneName)
                .append(" >>> account  time zone setting is: ")
                .append(timeZoneValue)
                .append(" >>> tz citycode is: ")
                .append(timeZoneCityCode)
                .append(" >>> tz id is: ")
                .append(timeZoneId)
                .toString());
            logDebug((new StringBuilder())
                .append(CalendarPreferenceActivity.KEY_WEATHER_ENABLE).append(" value = ").append(tmpEnableWeather)
                .append(", ").append(CalendarPreferenceActivity.KEY_CITY_CODE).append(" value = ").append(tmpCityCode)
                .append(", ").append(CalendarPreferenceActivity.KEY_CITY_NAME).append(" value = ").append(tmpCityName)
                .append(", ").append(CalendarPreferenceActivity.KEY_START_WEEKDAY).append(" value = ").append(tmpStartWeekDay)
                .append(", ").append(CalendarPreferenceActivity.KEY_START_WEEKDAY_SELECTED).append(" value = ").append(tmpStartWeekDaySetting)
                .append(", ").append("preferences_quick_responses").append(" value = ").append(quickResponses)
                .toString());
        }
    }
    
    /**
     * Pushes the apply-to-all alert type and reminder from the file into the app settings. When
     * the key is missing it defaults to true, and the alert and reminder default to "1" and "15".
     */
    private void restoreAllCalendarPreferences(){
        getSharedPreferences("com.htc.calendar_setting", Context.MODE_MULTI_PROCESS);
        boolean apply_to_all = getPreferenceSetting("preferences_apply_settings_to_all_calendar", true);
        // backupAllCalendarPreferences always stores true, so the else branch runs only for a file
        // holding false under this key.
        if (apply_to_all)
        {
            Log.v("CalendarBackupAgent", "restore to 443 >>> apply_to_all");
            String apply_to_all_reminder = getPreferenceSetting("preferences_apply_settings_to_all_calendar_reminder", "15");
            String apply_to_all_alert = getPreferenceSetting("preferences_apply_settings_to_all_calendar_alert", "1");
            if (verboseLogging)
                logDebug((new StringBuilder("handleAllCalendarRestore apply_to_all_alert is : "))
                    .append(apply_to_all_alert)
                    .append(" >>> apply_to_all_reminder is: ")
                    .append(apply_to_all_reminder).toString());
            CalendarPreferenceActivity.saveApplyToAllCalendars(apply_to_all, context);
            CalendarPreferenceActivity.saveAllCalendarAlertType(apply_to_all_alert,context);
            CalendarPreferenceActivity.saveAllCalendarReminderDuration(apply_to_all_reminder,context);
        } else
        {
            // Resets to apply-to-all with reminder type "1" and duration "15" instead of restoring
            // per-calendar values.
            Log.v("CalendarBackupAgent", "60 restore to 443 >> Go global default!!");
            CalendarPreferenceActivity.saveApplyToAllCalendars(true, context);
            CalendarPreferenceActivity.saveReminderType("1", context);
            CalendarPreferenceActivity.saveReminderDuration("15", context);
        }
    }
    
    
    /**
     * Always stores apply-to-all as true. It writes the alert type and the reminder under two
     * pairs of keys; restoreAllCalendarPreferences reads the apply_settings_to_all_calendar pair.
     */
    private void backupAllCalendarPreferences(){
        Log.v("CalendarBackupAgent", "handleAllCalendarBackup");
        savePreference("preferences_apply_settings_to_all_calendar", true);
        String applyToAll_alert_type = CalendarPreferenceActivity.getAllCalendarAlertType(context);
        String applyToAll_reminder_duration = CalendarPreferenceActivity.getAllCalendarReminder(context);
        if (verboseLogging)
            logDebug((new StringBuilder("handleAllCalendarBackup preparePreference applyToAll_reminder_duration is: "))
                .append(applyToAll_reminder_duration)
                .append(" >>> applyToAll_alert_type is: ")
                .append(applyToAll_alert_type)
                .toString());
        savePreference("preferences_alerts_type", applyToAll_alert_type);
        savePreference("preferences_default_reminder", applyToAll_reminder_duration);
        savePreference("preferences_apply_settings_to_all_calendar_alert", applyToAll_alert_type);
        savePreference("preferences_apply_settings_to_all_calendar_reminder", applyToAll_reminder_duration);
    }
}
