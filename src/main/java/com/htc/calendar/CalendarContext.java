/*
 * Keeps one process-wide calendar state object: the selected date and time, the selected calendar
 * id and name, an id-to-name map, the selected event URI, a one-shot temporary URI and a few
 * flags. getInstance creates the single instance lazily under a class lock. init must then be
 * given a Context, because the preference, start-activity and visible-calendar methods read the
 * stored context or preferences; init also resets the selection to now. destroy drops only the
 * context and leaves every other field in place.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarContext {
    protected static final int SIE_INDEX_DEFAULT = -1;
    protected static final int SIE_INDEX_MONTH = 0;
    protected static final int SIE_INDEX_AGENDA = 1;
    protected static final int SIE_INDEX_WEEK = 2;
    protected static final int SIE_INDEX_DAY = 3;
    protected static final int SIE_INDEX_MEETING = 4;
    public static final String TAB_TAG_MONTH = "Month";
    public static final String TAB_TAG_WEEK = "Week";
    public static final String TAB_TAG_DAY = "Day";
    public static final String TAB_TAG_AGENDA = "Agenda";
    public static final String TAB_TAG_MEETING = "Invitation";

    public static final String TAB_TAG_NONE = "NONE";

    public static final String TAG = "CalendarContext";

    private SharedPreferences sharedPreferences;

    private Context context = null;
    private Time currentSelectedTime = null;
    /**
     * Raw map from calendar id to display name. Keys are boxed Long, so lookups must also pass a
     * Long, because an Integer with the same number is not equal to it. Putting an existing id
     * replaces its name.
     */
    private HashMap calendarMap = new HashMap();
    /**
     * Starts at DISPLAY_ALL_CALENDAR with the matching default name, so the untouched state means
     * all calendars.
     */
    private int currentSelectedCalendarId = 0;
    private String currentSelectedCalendarName = "All Calendar";
    private Uri selectedEventUri = null;
    private boolean deleteInProgress = false;
    private Uri tempUri = null;
    /**
     * Starts true so getTempUri returns null until setTempUri has been called at least once.
     */
    private boolean tempUriConsumed = true;
    private boolean intentFromNotes = false;
    private String backFragment = TAB_TAG_NONE;

    public void setDeleteInProgress(boolean deleteInProgress) {
        this.deleteInProgress = deleteInProgress;
    }

    public boolean getDeleteInProgress() {
        return deleteInProgress;
    }

    public void setTempUri(Uri tempUri) {
        this.tempUri = tempUri;
        this.tempUriConsumed = false;
    }

    // returns the temp uri only once after it was set
    public Uri getTempUri() {
        // Example: after setTempUri(u), the first call returns u and sets the flag. A second call
        // returns null until setTempUri is called again; setting null still counts as one
        // unconsumed value.
        if (this.tempUriConsumed) {
            return null;
        } else {
            this.tempUriConsumed = true;
            return this.tempUri;
        }
    }

    private static CalendarContext instance = null;

    public static final int DISPLAY_ALL_CALENDAR = 0;
    public static final String DISPLAY_DEFAULT_CALENDAR_NAME = "All Calendar"; // default

    private CalendarContext() {
    }

    public static CalendarContext getInstance() {
        // Locking on the class lets concurrent first calls create only one instance; later calls
        // still take the lock but just return the existing one.
        synchronized (CalendarContext.class) {
            if (null == instance) {
                instance = new CalendarContext();
            }
            return instance;
        }
    }

    public void init(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Calling init again therefore moves the selection back to today and discards any
        // previously selected time.
        setCurrentSelectedTime(this.getToday());
    }

    public void setCurrentSelectedTime(Time time) {
        // Both setters reuse one Time object instead of replacing it, so a reference previously
        // returned by getCurrentSelectedTime sees the new value.
        if (null == currentSelectedTime) {
            currentSelectedTime = new Time();
        }
        currentSelectedTime.set(HtcUtils.getCorrectTime(time));
    }

    public void setCurrentSelectedTime(Long millis) {
        if (null == currentSelectedTime) {
            currentSelectedTime = new Time();
        }
        currentSelectedTime.set(HtcUtils.getCorrectMillis(millis));
    }

    public void setCalendarMap(Long calendarId, String name) {
        calendarMap.put(calendarId, name);
    }

    public void setCurrentSelectedCalendarIdAndName(int currentSelectedCalendarId, String currentSelectedCalendarName) {
        this.currentSelectedCalendarId = currentSelectedCalendarId;
        this.currentSelectedCalendarName = currentSelectedCalendarName;
    }

    public Time getToday() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        return time;
    }

    // Get the today date in millis
    public long getTodayInMillis() {
        return System.currentTimeMillis();
    }

    public Time getCurrentSelectedTime() {
        // Lazily creates the selection at the current moment if neither init nor a setter has run
        // yet. The returned object is the shared one, so a caller that changes it changes the
        // stored selection.
        if (null == currentSelectedTime) {
            currentSelectedTime = new Time();
            long now = System.currentTimeMillis();
            currentSelectedTime.set(HtcUtils.getCorrectMillis(now));
        }
        return currentSelectedTime;
    }

    public long getCurrentSelectedTimeInMillis() {
        // normalize(true) ignores the isDst field when computing millis, and it also normalizes
        // the shared Time's fields in place.
        long millis = getCurrentSelectedTime().normalize(true);
        return millis;
    }

    public int getCurrentSelectedCalendarId() {
        return currentSelectedCalendarId;
    }

    public String getCalendarName(Long id) {
        return (String) calendarMap.get(id);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public String getStartActivity() {
        return HtcUtils.getStartActivity(context);
    }

    public int convertTabString(String startActivity) {
        // Comparison ignores case, so "month" or "MONTH" both give SIE_INDEX_MONTH (0). An unknown
        // tag returns SIE_INDEX_DEFAULT (-1), and a null argument throws NullPointerException.
        // Indexes 0 to 3 follow the same order as the view constants in CalendarConstants, and the
        // invitation tag maps to 4.
        int tabIndex = SIE_INDEX_DEFAULT;
        if (startActivity.equalsIgnoreCase(TAB_TAG_MONTH))
            tabIndex = SIE_INDEX_MONTH;
        else if (startActivity.equalsIgnoreCase(TAB_TAG_AGENDA))
            tabIndex = SIE_INDEX_AGENDA;
        else if (startActivity.equalsIgnoreCase(TAB_TAG_WEEK))
            tabIndex = SIE_INDEX_WEEK;
        else if (startActivity.equalsIgnoreCase(TAB_TAG_DAY))
            tabIndex = SIE_INDEX_DAY;
        else if (startActivity.equalsIgnoreCase(TAB_TAG_MEETING))
            tabIndex = SIE_INDEX_MEETING;

        return tabIndex;
    }

    public Uri getSelectedEventUri() {
        return selectedEventUri;
    }

    public void setSelectedEventUri(Uri selectedEventUri) {
        this.selectedEventUri = selectedEventUri;
    }

    public void clearSelectedEventUri() {
        this.selectedEventUri = null;
    }

    public void destroy() {
        // Only the context is cleared. getContext then returns null, and the calendar list methods
        // below pass that null on to CalendarAccountHelper until init runs again.
        context = null;
    }

    public void updateCurrentSelectedTimezone() {
        currentSelectedTime = getCurrentSelectedTime();
        // switchTimezone keeps the same instant and recomputes the date and time fields in the
        // device's current zone, so the wall-clock selection shifts when the zone changes.
        currentSelectedTime.switchTimezone(Time.getCurrentTimezone());
    }

    public boolean isIntentFromNotes() {
        return intentFromNotes;
    }

    public void setIntentFromNotes(boolean intentFromNotes) {
        this.intentFromNotes = intentFromNotes;
    }

    public void setBackFragment(String fragmentTag) {
        this.backFragment = fragmentTag;
    }

    public String getBackFragment() {
        return this.backFragment;
    }

    public Context getContext() {
        return context;
    }

    /**
     * These three methods delegate to CalendarAccountHelper, obtained for the stored context on
     * each call.
     */
    public ArrayList getMainVisibleList() {
        return CalendarAccountHelper.getInstance(getContext()).getMainVisibleList();
    }

    public void saveMainVisibleListToPreference(ArrayList mainVisibleList) {
        CalendarAccountHelper.getInstance(getContext()).saveMainVisibleListToPreference(mainVisibleList);
    }

    public String getCalendarsVisibilitySelection() {
        return CalendarAccountHelper.getInstance(getContext()).getCalendarsVisibilitySelection();
    }

}
