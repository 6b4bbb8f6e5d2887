/*
 * Holds the device's current GMT offset text and an optional second time zone driven by calendar
 * preferences. updateTimeZoneData refreshes the data: it reads the setting, where "Customize" uses
 * the chosen zone, "Auto" uses the home zone, and any other value turns the second zone off. It
 * notifies the ITimeZoneDataChange listener when the second zone's enabled state or id changes.
 * The getters then expose formatted offsets, and getSecondTimezoneHour maps each hour of an
 * event's day into the second zone. release drops the listener and context, after which
 * updateTimeZoneData can no longer read preferences.
 */
package com.htc.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.TimeZone;

public class TimeZoneData {
    
    private String currentTimeZoneOffset;
    private String currentTimeLocation;

    private String secondTimeZoneLocation;
    private String secondTimeZoneId;
    private boolean secondTimeZoneEnabled;

    private Context context;
    /**
     * A single Time instance that getSecondTimezoneHour switches into the second zone and reuses
     * for every hour.
     */
    private Time time;
    
    private ITimeZoneDataChange dataChangeListener;
    
    public void setTimeZondeDataChangeListener(ITimeZoneDataChange listener) {
        dataChangeListener = listener;
    }
    
    public TimeZoneData(Context context) {
        this.currentTimeZoneOffset = "";
        this.currentTimeLocation = "";
        this.secondTimeZoneId = "";
        this.secondTimeZoneLocation = "";
        this.context = context; 
        // Replaces the "" assigned above with the localized label for the device's own location.
        currentTimeLocation = context.getResources().getString(R.string.local_time_my_location);
        time = new Time();
    }

    public void updateTimeZoneData() {
        String timeZoneSetting = CalendarPreferenceActivity.getTimeZoneSetting(context);
        // The local offset is recomputed at the current instant on every update, so it follows
        // daylight-saving changes.
        currentTimeZoneOffset = formatGmtOffset(TimeZone.getTimeZone(Time.getCurrentTimezone()), System.currentTimeMillis());
        boolean result;
        Log.d("TimeZoneData", "updateTimeZoneData - timeZoneSetting:" + timeZoneSetting);
        
        // For "Customize", the listener hears only of an actual change. In the off branch, the
        // second zone is disabled without notifying the listener and its id is kept.
        if (timeZoneSetting.equals("Customize")) {
            result = updateSecondTimeZone(true, CalendarPreferenceActivity.getSeletedTimeZoneId(context), CalendarPreferenceActivity.getSeletedTimeZoneName(context));

            if (result && dataChangeListener != null) {
                dataChangeListener.onTimeZoneDataChanged();
            }
        } else if (timeZoneSetting.equals("Auto")) {
            applyHomeTimeZone();
        } else {
            // timezone setting == off
            secondTimeZoneEnabled = false;
        }
    }

    public boolean isSecondTimeZoneEnable() {
        return secondTimeZoneEnabled;
    }

    public String getCurrentTimeLocation() {
        return currentTimeLocation;
    }

    public String getSecondTimeZoneLocation() {
        return HtcUtils.toUpperCase(secondTimeZoneLocation);
    }

    public String getCurrentTimeZoneOffset() {
        return currentTimeZoneOffset;
    }

    /**
     * Evaluates the offset at the instant setHTCJulianDay returns for that day, so two days on
     * either side of a daylight-saving change can give different text.
     */
    public String getSecondTimeZoneOffset(int julianDay) {
        Time time = new Time();
        long timeInMillisec = HtcTimeUtils.setHTCJulianDay(time, julianDay);
        return formatOffsetForZoneId(secondTimeZoneId, timeInMillisec);
    }

    public void release() {
        dataChangeListener = null;
        context = null;
    }
    
    private String formatOffsetForZoneId(String zoneId, long timeInMillisec) {
        return formatGmtOffset(TimeZone.getTimeZone(zoneId), timeInMillisec);
    }

    /**
     * For -3:30, the offset is -12600000 ms with an absolute value of 12600000. Hours are
     * 12600000/3600000 = 3, and minutes are (12600000/60000) % 60 = 210 % 60 = 30, giving
     * "(GMT-3:30)". A zero offset gives "(GMT+0:00)". Hours are never zero-padded.
     */
    private String formatGmtOffset(TimeZone tzone, long timeInMillisec) {
        int offsetMillis = tzone.getOffset(timeInMillisec);

        int offset = Math.abs(offsetMillis);
        StringBuilder sb = new StringBuilder();

        sb.append("(GMT");

        if (offsetMillis < 0)
            sb.append('-');
        else
            sb.append('+');

        long hours = offset / DateUtils.HOUR_IN_MILLIS; // make full hours
        sb.append(hours);

        sb.append(':');

        int minutes = (int) ((offset / DateUtils.MINUTE_IN_MILLIS) % 60); // remaining
                                                                           // minutes

        if (minutes < 10)
            sb.append('0');
        // Minutes below 10 were padded to two digits just above, so 5 minutes appears as ":05".
        sb.append(minutes);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Update seconds time zone data
     * @return return true : timezone changed, return false : timezone not changed
     */
    private boolean updateSecondTimeZone(boolean isEnable, String timezoneId, String timezoneName) {
        // Only a change in the enabled state or the id counts as a change. A change to the
        // location name alone is stored without reporting one.
        boolean timeZoneChanged = false;
        debug.d("TimeZoneData", "original - enabled:" + secondTimeZoneEnabled + " timezone id: "
                + secondTimeZoneId + " location : " + secondTimeZoneLocation);
        debug.d("TimeZoneData", "change to - enabled:" + isEnable + " timezone id: "
                + timezoneId + " location : " + timezoneName);

        // notify data change when the enabled state or the timezone id changed
        if ((secondTimeZoneEnabled != isEnable) ||
                !TextUtils.equals(secondTimeZoneId, timezoneId)) {
            timeZoneChanged = true;
        }

        // update the timezone properties
        secondTimeZoneEnabled = isEnable;
        secondTimeZoneId = timezoneId;
        secondTimeZoneLocation = timezoneName;

        // An empty display name falls back to the zone id, so the location getter always has text
        // to show once an id is set.
        if (TextUtils.isEmpty(secondTimeZoneLocation))
            secondTimeZoneLocation = secondTimeZoneId;

        return timeZoneChanged;
    }

    /**
     * The "" arguments in the disabled case are never stored, because setHomeTimeZone's disabled
     * branch passes the existing id and location instead.
     */
    private void applyHomeTimeZone() {
        if (CalendarPreferenceActivity.getUseHomeTimeZone(context)) {
            setHomeTimeZone(true, CalendarPreferenceActivity.getHomeTimeZone(context),
                    CalendarPreferenceActivity.getHomeTimeZoneDisplay(context));
        } else {
            setHomeTimeZone(false, "", "");
        }
    }

    /**
     * When disabled, the current id and location are kept and only the enabled flag drops, so the
     * listener is notified only if the second zone had been on.
     */
    private void setHomeTimeZone(boolean enabled, String timezoneId, String timezoneName) {
        boolean needUpdate;
        String timezone = Time.getCurrentTimezone();
        TimeZone curTimeZone = TimeZone.getTimeZone(timezone);

        if (enabled) {

            // The second zone is shown only when the home zone differs from the device's current
            // zone. If the home id equals the current zone id, isEnable becomes false.
            boolean timezoneChanged = !timezoneId.equals(curTimeZone.getID());
            needUpdate = updateSecondTimeZone(timezoneChanged, timezoneId, timezoneName);

        } else {
            // home time zone not used
            needUpdate = updateSecondTimeZone(false, secondTimeZoneId, secondTimeZoneLocation);
        }

        debug.d("TimeZoneData", "setHomeTimeZoneResult() - needUpdate:" + needUpdate);
        
        if (needUpdate) {
            if (dataChangeListener != null)
                dataChangeListener.onTimeZoneDataChanged();
        }
    }

    /**
     * Returns null while disabled. Otherwise it works on a copy, so the caller's Time is never
     * changed.
     */
    public ArrayList getSecondTimezoneHour(Time eventTime) {
        if (!secondTimeZoneEnabled) {
            Log.d("TimeZoneData", "getSecondTimezoneHour() return null, second time zone not enabled");
            return null;
        }
        
        Time eventTimeCopy = new Time(eventTime);
        ArrayList<HourItem> arrHour = new ArrayList<HourItem>(24);
        
        // Switches the shared Time only when it is not already set to the second zone.
        if (time.timezone != secondTimeZoneId) {
            time.switchTimezone(secondTimeZoneId);
        }
        
        // Runs hours 0 through 24 inclusive, so 25 items are added. Hour 24 normalizes to midnight
        // of the following day in the event's zone.
        for (int i = 0; i <= 24; i++) {
            eventTimeCopy.hour = i;
            eventTimeCopy.minute = 0;
            eventTimeCopy.second = 0;

            // normalize(true) ignores the isDst flag and recomputes it, and the resulting instant
            // is then read back in the second zone.
            long millis = eventTimeCopy.normalize(true);
            time.set(millis);
            arrHour.add(new HourItem(this, time));
        }
        
        return arrHour;
    }

    public interface ITimeZoneDataChange {

        public abstract void onTimeZoneDataChanged();
    }

    /**
     * Copies the hour and date out of the given Time when it is built, which is required because
     * the caller reuses that same Time for every hour.
     */
    public static class HourItem {

        final TimeZoneData timeZoneData;

        public HourItem(TimeZoneData data, Time time) {
            this.timeZoneData = data;
            date = "";
            hour = time.hour;
            // "%m/%d" gives month and day, such as "02/07", replacing the "" set above.
            date = time.format("%m/%d");
        }

        public int getHour() {
            return hour;
        }

        public String getDate() {
            return date;
        }

        private int hour; // the hour value
        private String date; // the date of the hour, like 02/07

    }
}
