/*
 * Handles the end-of-setup broadcast by choosing between a delayed holiday sync trigger and an
 * immediate sync. When the user-agreement dialog is still required, network is enabled and
 * calendar was not switched on during setup, it sets an exact alarm 15 seconds out. Otherwise it
 * reads the calendar flag from the setup-wizard properties provider; if that flag is on, it
 * records that no dialog is needed and broadcasts the sync right away. If neither holds, nothing
 * is scheduled or sent.
 */
package com.htc.calendar.holiday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.Utils;
import com.htc.lib1.useragree.HtcUserAgreeDialog;

/**
 * Receive SETUP_WIZARD_FINISHED broadcast and check if holiday sync should be started or not.
 */
public class OOBEFinishReceiver extends BroadcastReceiver {
    public static final Uri CONTENT_URI = Uri.parse("content://com.htc.android.htcsetupwizard.oobeprovider/properties");
    public static final String CALENDAR_NAME = "calendar_enable";
    public static final String KEY_NAME = "name";
    public static final String KEY_CODE = "code";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("OOBEFinishReceiver", "intent.getAction() = " + intent.getAction());
        if ("com.htc.intent.action.SETUP_WIZARD_FINISHED".equals(intent.getAction())) {
           if (shouldShowUserAgreeDialog(context)){
                // trigger holiday sync in 15 seconds
               Log.d("OOBEFinishReceiver", "showDialogAfterOOBE: start");
               Time now = new Time();
               now.setToNow();
               // Adding to the seconds field can push it past 59; normalize() carries the
               // overflow. For example, 12:00:50 becomes second 65 and normalizes to 12:01:05,
               // returned as epoch milliseconds.
               now.second += 15;
               long trigger = now.normalize(true);
               AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
               // Request code 0 with FLAG_UPDATE_CURRENT reuses one matching PendingIntent. A
               // repeated setup-finished broadcast therefore replaces the pending alarm instead of
               // adding another.
               am.setExact(AlarmManager.RTC_WAKEUP , trigger, PendingIntent.getBroadcast(context, 0,  new Intent("com.htc.intent.action.HOLIDAY_TRIGGER_SYNC"), PendingIntent.FLAG_UPDATE_CURRENT));
               Log.d("OOBEFinishReceiver", "showDialogAfterOOBE:end");
           }else{
                Log.d("OOBEFinishReceiver", "showDialogAfterOOBE: false");
                // Reached when the dialog isn't needed, network is off, or calendar was already
                // enabled. Only the enabled case leads to a sync.
                boolean flag = isCalendarEnabled(context);
                if (flag){
                    // Skip the user agree dialog and sync now.
                    Log.d("OOBEFinishReceiver", "saveShowUserAgreeDialog: false");
                    // The preference is written before the sync broadcast, so whatever handles the
                    // sync sees that the dialog was skipped.
                    saveShowUserAgreeDialog(context, false);
                    context.sendBroadcast(new Intent("com.htc.intent.action.HOLIDAY_SYNC"));
                }
           }
        }
    }

    /**
     * Check whether need to show holiday user agree dialog or not.
     * @return true if need to show user agree dialog, false otherwise
      */
    private boolean shouldShowUserAgreeDialog(Context context) {
        return HtcUserAgreeDialog.needShowUserAgreeDialog(context)
                && Utils.isNetworkEnabled(context)
                && (!isCalendarEnabled(context));
    }

    private boolean isCalendarEnabled(Context context) {
        boolean result = false;
        String[] projection = new String[] {KEY_CODE};
        String selection = KEY_NAME  + " = ?";
        String[] selectionArgs = new String[] {CALENDAR_NAME};
        // Selects the "code" column of the row whose name is the calendar flag.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, null);
        if(cursor != null) {
            int count =  cursor.getCount();
            // Only the first matching row is read. A code of 1 means enabled; any other code, no
            // row, or a null cursor leaves the result false.
            if (count > 0 && cursor.moveToNext()) {
                final int codeIndex = cursor.getColumnIndex(KEY_CODE);
                int code = cursor.getInt(codeIndex);
                cursor.close();
                result = (code == 1);
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Save flag whether need to show user_agree dialog
     *
     */
    private void  saveShowUserAgreeDialog(Context context, boolean flag) {
        // The preference file and the key inside it use the same string.
        final String PREFERENCE_NAME = "show_user_agree_dialog";
        final String SHOW_HOLIDAY_USER_AGREE_DIALOG = "show_user_agree_dialog";
        SharedPreferences calendarSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = calendarSharedPreferences.edit();
        editor.putBoolean(SHOW_HOLIDAY_USER_AGREE_DIALOG, flag);
        // apply() commits in memory at once and writes to disk asynchronously.
        editor.apply();
    }
}
