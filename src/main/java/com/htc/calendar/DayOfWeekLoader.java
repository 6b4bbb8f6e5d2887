package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.TimeZone;

/**
 * Background handler of the calendar views. Message 0 (sent by updateView) reads the device time
 * zone off the UI thread, and when it differs from the one last seen, hands the view's time zone
 * callback to the main thread.
 */
class DayOfWeekLoader extends Handler {
    private static String sLastTimeZone = null;
    private final Runnable mTimeZoneCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    DayOfWeekLoader(Looper looper, Runnable timeZoneCallback) {
        super(looper);
        mTimeZoneCallback = timeZoneCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        String id = TimeZone.getDefault().getID();
        // The first message only records the zone.
        boolean changed = sLastTimeZone != null && !sLastTimeZone.equals(id);
        sLastTimeZone = id;
        if (changed && mTimeZoneCallback != null) {
            mMainHandler.post(mTimeZoneCallback);
        }
    }
}
