/*
 * Entry point for holiday syncing: on boot, date, time, locale, timezone and package-replaced
 * broadcasts, or the holiday alarm, it either asks the user to agree through
 * DownloadRequestActivity or starts a DownloadHolidayThread. Checks run in order: isChinaSense,
 * isOOBEFinish, network available; a missing network only reschedules the alarm.
 */
package com.htc.calendar.holiday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.Utils;
import com.htc.lib1.useragree.HtcUserAgreeDialog;

public class HolidayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("HolidayReceiver_Log", "onReceive: action=" + action);
        if (!HtcUtils.isChinaSense()) {
            Log.d("HolidayReceiver_Log", "not china sense, no action!");
            return;
        }
        if (!Utils.isOOBEFinish(context)) {
            Log.d("HolidayReceiver_Log", "OOBE is not finish");
            return;
        }
        if (!Utils.isNetworkEnabled(context)) {
            Log.d("HolidayReceiver_Log", "Network is not available, reschedule holiday sync!");
            DownloadHolidayThread.scheduleNextAlarm(context);
            return;
        }

        boolean fromRequest = false;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || "com.htc.intent.action.HOLIDAY_TRIGGER_SYNC".equals(action)) {
            if (HtcUserAgreeDialog.needShowUserAgreeDialog(context)) {
                Intent intentDialog = new Intent(context, DownloadRequestActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentDialog);
            } else {
                // Agreement not needed, so the sync runs right away.
                fromRequest = true;
            }
        }

        // The HOLIDAY_SYNC action starts the download directly, without the agreement check the
        // other actions go through.
        if (fromRequest || "com.htc.intent.action.HOLIDAY_SYNC".equals(action)) {
            Log.d("HolidayReceiver_Log", "Start holiday sync.");
            Thread t = new DownloadHolidayThread(context);
            t.start();
        }
    }
}
