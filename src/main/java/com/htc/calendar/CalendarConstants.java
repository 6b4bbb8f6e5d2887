/*
 * Central table of constant values shared across the calendar app: permission names, view and list
 * mode codes, broadcast action strings, editing and date-picker limits, intent extra keys and a
 * few colors. It holds no state or logic. The integer codes only mean something where other
 * classes store or compare them, so changing a value changes behavior wherever that value is
 * matched.
 */
package com.htc.calendar;

import android.net.Uri;

public class CalendarConstants {

    public static final String PERMISSION_APP_PLATFORM = "com.htc.permission.APP_PLATFORM";

    public static final String PERMISSION_CALENDAR_REMINDER = "com.htc.calendar.permission.CALENDAR_REMINDER";

    public static final String PERMISSION_APP_SHARED = "com.htc.permission.APP_SHARED";

    public static final String PERMISSION_APP_DEFAULT = "com.htc.permission.APP_DEFAULT";

    public static final String PERMISSION_APP_MEDIA = "com.htc.permission.APP_MEDIA";

    // Calendar view mode
    public static final int MONTH_VIEW = 0;
    public static final int AGENDA_VIEW = 1;
    public static final int WEEK_VIEW = 2;
    public static final int DAY_VIEW = 3;

    // the list content for each mode
    public static final int MODE_AGENDA_LIST = 0;
    public static final int MODE_DAY_EVENT_LIST = 1;
    public static final int MODE_SEARCH_RESULT_LIST = 2;
    public static final int MODE_VCALENDAR_LIST = 3;
    public static final int MODE_CALENDAR_URI = 4;
    public static final int MODE_EXCLUDE_NOTES = 5;

    /**
     * MODE_NORMAL, MODE_PREVIEW and MODE_DRAG reuse 0 to 2, the same numbers as the list content
     * modes above and the view modes, so a raw int alone does not tell which group it came from.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PREVIEW = 1;
    public static final int MODE_DRAG = 2;

    /**
     * The direction can be read from the sign: next is +1, previous is -1 and now is 0.
     */
    public static final int FORWARD_NOW = 0;
    public static final int FORWARD_NEXT = 1;
    public static final int FORWARD_PREVIOUS = -1;

    // Colors.
    public static final int COLOR_PREVIEW_EVENT_DARK = 0xffed1c24;
    /**
     * This has the same RGB value as COLOR_PREVIEW_EVENT_DARK, and only the top alpha byte
     * differs, which makes it a partly transparent version of the same color.
     */
    public static final int COLOR_PREVIEW_EVENT_ALPHA = 0xb3ed1c24;

    public static final String AGENDA_VCALENDAR_MODE = "vCalendar";

    /**
     * The entries are ordered so that each view mode value indexes its fragment class name:
     * MONTH_VIEW 0 gives MonthFragment, AGENDA_VIEW 1 gives AgendaFragment, WEEK_VIEW 2 gives
     * WeekFragment and DAY_VIEW 3 gives DayFragment. Keep the array and those constants in step if
     * either is reordered.
     */
    public static final String START_IN_ACTIVITY_NAMES[] = new String[]{
        MonthFragment.class.getName(),
        AgendaFragment.class.getName(),
        WeekFragment.class.getName(),
        DayFragment.class.getName()
    };

    public static final int DATE_PICKER_MIN_YEAR = 1970;
    public static final int DATE_PICKER_MAX_YEAR = 2037;

    public static final int EDIT_EVENT_TITLE_MAX_LENGTH = 300;

    public static final int DESCRIPTION_TITLE_MAX_LENGTH = 100000;

    public static final String AGENDA_EVENT_URI = "GetEventUri";

    public static final String AGENDA_ASSOCIATED_NOTES = "IncludeAssociatedNotes";

    public static final String AGENDA_MIME_TYPE = "mimeType";

    public static final String FAKE_CALENDAR_PREVIEW = "fake_calendar_preview";

    public static final int EVENT_LIST_MODE_NORMAL = 0;
    public static final int EVENT_LIST_MODE_SEARCH = 1;

    /**
     * The folder name ends with a slash so that BACKUP_PARENT_FOLDER + BACKUP_FILE_NAME forms a
     * relative path with no extra separator.
     */
    public static final String BACKUP_PARENT_FOLDER = "HTC_vCalendar/";
    public static final String BACKUP_FILE_NAME = "vCalendar_main.vcs";
    public static final String ACTION_HOLIDAY_TRIGGER_SYNC = "com.htc.intent.action.HOLIDAY_TRIGGER_SYNC"; 
    public static final String ACTION_HOLIDAY_SYNC = "com.htc.intent.action.HOLIDAY_SYNC";
    public static final String ACTION_HOLIDAY_CHANGED = "com.htc.intent.action.ACTION_HOLIDAY_CHANGED";
    /**
     * This is built from -1 so its text always matches NO_REMINDER_INTEGER_VALUE below; both mark
     * the no-reminder case.
     */
    public static final String NO_REMINDER_STRING_VALUE = String.valueOf(-1); 

    public static final int sSendMail = 0;
    public static final int sReplyMail = 1;
    public static final int sForwardMeeting = 2;
    public static final int sAcceptMeeting = 3;
    public static final int sTentativeAcceptMeeting = 4;
    public static final int sDeclineMeeting = 5;
    public static final int NO_REMINDER_INTEGER_VALUE = -1; 

    /**
     * The URI is parsed once when the class loads, so every caller shares one Uri instance instead
     * of parsing the string each time.
     */
    public static final Uri uriUnResponseInvitation = Uri.parse("content://com.android.calendar/unresponse_invitation");
    public static final String ACTION_CALENDARS_PICKER_CHANGED = "com.htc.calendar.action.CALENDARS_PICKER_CHANGED";
    public static final String ACTION_AGENDA_VIEW_REFRESH = "com.htc.calendar.action.AGENDA_VIEW_REFRESH";
    public static final String ACTION_OOBE_FINISH = "com.htc.intent.action.SETUP_WIZARD_FINISHED";
    public static final String ACTION_LUNAR_SHOW_CHANGED = "com.htc.calendar.action.LUNAR_SHOW_CHANGED";
    public static final String ACTION_START_WEEK_DAY_CHANGED = "com.htc.calendar.action.START_WEEK_DAY_CHANGED"; 
    public static final String ACTION_TIME_FORMAT_CHANGED = "com.htc.intent.action.TIMEFORMAT_CHANGED";
    public static final String CUSTOMIZATION_CHANGE = "com.htc.intent.action.CUSTOMIZATION_CHANGE";
    public static final String CUSTOMIZATION_CHANGE_USER = "com.htc.intent.action.CUSTOMIZATION_CHANGE_USER";
}
