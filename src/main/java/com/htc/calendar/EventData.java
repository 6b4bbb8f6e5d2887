/*
 * Holds one calendar event's fields, fills them from a CalendarContract cursor, compares two
 * snapshots to list what changed, and turns edits into one batch of ContentProviderOperations.
 * Reads run either synchronously from a cursor handed to the constructor or through
 * EventDataQueryHandler, whose results come back by way of OnDataReadyListener; the attendeesReady
 * and remindersReady flags together gate onAllDataReady. doDBOperation is the write path:
 * buildContentValues makes the event row, dbOperation picks update, delete or insert, and then
 * reminder, organizer, attendee and calendar-visibility operations are appended. New events are
 * referenced by their index in the batch, and the finished list goes to ApplyBatchSaveThread.
 * Callers must set dbOperation and the reminder and attendee inputs before calling doDBOperation.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;

import com.htc.calendar.HtcUtils.CalendarMainVisible;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;

/**
 * Most numeric fields below use -1 to mean "not set"; buildContentValues leaves such columns out,
 * so an update does not overwrite them.
 */
public class EventData {
    /**
     * Name of the extended property that marks an event as having an SMS reminder; saveReminders
     * and saveRemindersWithBackRef write it with the value "0".
     */
    public static final String SMS_REMINDER_KEY = "htc_sms_last_send_millis";
    private Uri eventUri = null;
    /**
     * Package-private and handed out live by getAttendeeNames and getAttendeeEmails; clear()
     * empties both.
     */
    ArrayList<CharSequence> attendeeNames = new ArrayList<CharSequence>();
    ArrayList<String> attendeeEmails = new ArrayList<String>();
    /**
     * Filled by compareEventData on the instance passed to it, with each old address that is
     * missing from the new attendee text.
     */
    private ArrayList<String> removedAttendees = new ArrayList<String>();
    /**
     * saveAttendees appends one attendee address per inserted token when the account passes
     * isCTMyCalendarAcoountType; clear() empties it.
     */
    private ArrayList<String> phoneNumberList = new ArrayList<String>();
    /**
     * reminderMinutes and reminderMethods are parallel lists: the same index is one reminder, and
     * saveReminders reads a method for every minute index, so the methods list must be at least as
     * long.
     */
    private ArrayList<Integer> reminderMinutes = new ArrayList<Integer>();
    private ArrayList<Integer> reminderMethods = new ArrayList<Integer>();
    /**
     * Snapshot of the reminders as loaded; saveReminders compares against it to skip rewriting
     * unchanged reminders.
     */
    private ArrayList<Integer> originalMinutes = new ArrayList<Integer>();
    private ArrayList<Integer> originalMethods = new ArrayList<Integer>();
    private boolean fromDb = false;
    /**
     * Defaults to true, so buildContentValues writes HAS_ATTENDEE_DATA=1 unless a cursor or setter
     * says otherwise.
     */
    boolean hasAttendeeData = true;
    private boolean allDayFlag;
    /**
     * Recomputed from descMimeType in both loadFromCursor and buildContentValues; decides whether
     * description or htmlDescription is stored and whether compareEventData checks the
     * description.
     */
    private boolean plainText = true;
    private boolean reminderForceSave = false;
    /**
     * When true, doDBOperation writes only the event row itself and skips reminders, the organizer
     * row, attendees and calendar visibility. It is set by the synchronous cursor load, by clone
     * and on a parent passed to setParentEventData.
     */
    private boolean isRefEvent = false;
    /**
     * Forces doDBOperation onto the back-reference reminder path even when no insert took place.
     */
    private boolean saveNewReminder = false;
    private boolean smsReminderSelected = false;
    boolean hasSMSAlarm = false;
    private boolean sendUpdate = false;
    /**
     * Both flags must be true, with a listener set, before notifyIfAllDataReady calls
     * onAllDataReady.
     */
    boolean attendeesReady = false;
    boolean remindersReady = false;
    boolean hasExceptionEvent = false;
    private boolean htcCustomizedCalendar = false;

    private Context context;
    private EventDataQueryHandler queryHandler;
    /**
     * calendarId, dtStart, dtEnd and originalInstanceTime stay out of the written values while
     * they hold -1.
     */
    private long calendarId = -1;
    long eventId = -1;
    private long dtStart = -1;
    private long dtEnd = -1;
    private long originalInstanceTime = -1;
    /**
     * Stored by setIntentBeginTime.
     */
    private long intentBeginTime = -1;

    /**
     * 0 means plain-text description; any other value read for these accounts is treated as HTML.
     */
    private int descMimeType = 0;
    private int availability = -1;
    private int privacy = -1;
    /**
     * -1 means unknown; queryReminders then reports reminders ready without querying the provider
     * when no reminders are held.
     */
    int hasAlarm = -1;
    private int allDay = -1;
    private int repeatPosition = -1;
    private int meetingStatus = -1;
    private int originalAllDay = -1;
    /**
     * One of the DB_OPERATION_* constants; -1 makes doDBOperation add no event operation.
     */
    private int dbOperation = -1;
    private int eventStatus = -1;
    /**
     * -1 keeps SYNC_DATA3 out of the written values; setSyncData3 sets it to 1 or 0.
     */
    private int syncData3 = -1;
    private int calendarAccessLevel = -1;
    private int guestCanModify = -1;
    private int eventColor = -1;
    private int syncData5 = 0;

    private String domain = "";
    private String description = "";
    private String htmlDescription = "";
    private String organizer = "";
    private String ownerAccount = "";
    private String ownerDisplayName = "";
    private String accountType = "";
    private String account = "";
    private String guid = "";
    private String rruleForExceptions = "";
    private String rrule = "";
    private String title = "";
    private String location = "";
    private String syncId = "";
    private String originSyncId = "";
    private String duration = "";
    /**
     * Unlike the text fields above, timezone starts as null; buildContentValues writes it as is.
     */
    private String timezone;

    /**
     * Instance begin and end times, separate from dtStart and dtEnd; within this class only clone
     * copies them.
     */
    private long begin;
    private long end;
    /**
     * Attendee text as it was before editing; compareEventData parses it as the baseline against
     * the other snapshot's list.
     */
    String attendeeList = "";
    /**
     * Original attendee text; saveAttendees tokenizes it to decide which attendees to delete and
     * which need no insert.
     */
    private String originAttendeesList = "";
    /**
     * Attendee text to save; saveAttendees parses it into the rows to insert.
     */
    private String mailList = "";
    /**
     * String sentinels "-1" stand for values not loaded yet; the cursor overwrites them with the
     * stored column text.
     */
    private String fbSourceId = "-1";
    private String fbType = "-1";
    private String allowedReminders = "-1";
    private String displayName = "";

    OnDataReadyListener listener;
    /**
     * When set, doDBOperation also runs the parent's own write, passing the parent this instance's
     * URI.
     */
    private EventData parentEventData = null;
    private DeleteEventHelper deleteHelper = null;

    /**
     * Bracketed change labels built by addChangedMessage; compareEventData appends to it and
     * nothing here clears it.
     */
    private ArrayList<String> changedItems = new ArrayList<String>();
    /**
     * When non-null, it replaces the operation URI as the source of the event id for saveReminders
     * and saveAttendees.
     */
    private Uri overrideUri = null;
    private final static String TAG = "EventData";
    final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Only UPDATE, INSERT and DELETE have a case in doDBOperation; INSERT_DIRECT and DELETE_THIS
     * add no event operation there.
     */
    public final static int DB_OPERATION_UPDATE = 10000;
    public final static int DB_OPERATION_INSERT = 10001;
    public final static int DB_OPERATION_INSERT_DIRECT = 10002;
    public final static int DB_OPERATION_DELETE = 10003;
    public final static int DB_OPERATION_DELETE_THIS = 10004;
    /**
     * Selects the SMS-reminder extended property of one event; the single placeholder takes the
     * event id, and the quoted name equals SMS_REMINDER_KEY.
     */
    public static final String SMS_REMINDERS_SELECTION =
            Reminders.EVENT_ID + "=? AND " + ExtendedProperties.NAME + " = 'htc_sms_last_send_millis'";
    /**
     * Column index of ExtendedProperties.VALUE in the single-column projection below.
     */
    public static final int SMS_REMINDER_FIRED_MILLIS_INDEX = 0;

    // The projection to use when querying the Events table
    public static final String[] EVENT_PROJECTION = new String[] {
        Events._ID,                              // 0
        Events.TITLE,                            // 1
        Events.DESCRIPTION,                      // 2
        Events.EVENT_LOCATION,                   // 3
        Events.ALL_DAY,                          // 4
        Events.HAS_ALARM,                        // 5
        Events.CALENDAR_ID,                      // 6
        Events.DTSTART,                          // 7
        Events.DURATION,                         // 8
        Events.EVENT_TIMEZONE,                   // 9
        Events.RRULE,                            // 10
        Events._SYNC_ID,                         // 11
        Events.AVAILABILITY,                     // 12
        Events.ACCESS_LEVEL,                     // 13
        Events.OWNER_ACCOUNT,                    // 14
        Events.HAS_ATTENDEE_DATA,                // 15
        Events.DTEND,                            // 16
        Events.SYNC_DATA7, // guid for exchange server 17
        Events.ACCOUNT_TYPE, // 18
        Events.ACCOUNT_NAME, // 19
        Events.SYNC_DATA9,  // HTML format or plain text format 20
        Events.ORGANIZER, // 21
        Events.SYNC_DATA8, // meeting status for exchange 22
        Events.SYNC_DATA10, // HTML format description 23
        Events.SYNC_DATA2, // Facebook event type 24
        Events.SYNC_DATA1, // Facebook source id 25
        Events.STATUS, // 26
        Events.ALLOWED_REMINDERS, // 27
        Events.SYNC_DATA3, // 28
        Calendars.CALENDAR_DISPLAY_NAME, // 29
        Calendars.CALENDAR_ACCESS_LEVEL, // 30
        Events.GUESTS_CAN_MODIFY, // 31
        Events.CALENDAR_COLOR, // 32
        Events.SYNC_DATA5 // 33
    };

    /**
     * Used by the extended-properties query that queryReminders starts alongside the reminder
     * query.
     */
    public static final String[] SMS_REMINDER_EXTENDED_PROPERTIES_PROJECTION = new String[] {
        ExtendedProperties.VALUE
    };

    /**
     * Organizer rows are filtered out by the selection in queryAttendees, so only names and emails
     * of other attendees come back.
     */
    private static final String[] ATTENDEE_PROJECTION = new String[] {
            Attendees.ATTENDEE_NAME,           // 0
            Attendees.ATTENDEE_EMAIL,          // 1
    };

    /**
     * Queried sorted by minutes ascending in queryReminders.
     */
    private static final String[] REMINDER_PROJECTION = new String[] {
        Reminders._ID,
        Reminders.MINUTES,
        Reminders.METHOD
    };

    // The indices for the projection array above.
    public static final int EVENT_INDEX_ID = 0;
    /**
     * Each index must equal the position of its column in EVENT_PROJECTION; reordering or
     * inserting a column there means renumbering everything from that point on.
     */
    public static final int EVENT_INDEX_TITLE = 1;
    public static final int EVENT_INDEX_DESCRIPTION = 2;
    public static final int EVENT_INDEX_EVENT_LOCATION = 3;
    public static final int EVENT_INDEX_ALL_DAY = 4;
    public static final int EVENT_INDEX_HAS_ALARM = 5;
    public static final int EVENT_INDEX_CALENDAR_ID = 6;
    public static final int EVENT_INDEX_DTSTART = 7;
    public static final int EVENT_INDEX_DURATION = 8;
    public static final int EVENT_INDEX_TIMEZONE = 9;
    public static final int EVENT_INDEX_RRULE = 10;
    public static final int EVENT_INDEX_SYNC_ID = 11;
    /**
     * TRANSPARENCY reads the AVAILABILITY column and PRIVACY reads ACCESS_LEVEL, matching the
     * projection positions 12 and 13.
     */
    public static final int EVENT_INDEX_TRANSPARENCY = 12;
    public static final int EVENT_INDEX_PRIVACY = 13;
    public static final int EVENT_INDEX_OWNER_ACCOUNT = 14;
    public static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 15;
    public static final int EVENT_INDEX_DTEND = 16;
    public static final int EVENT_INDEX_GUID = 17;
    public static final int EVENT_INDEX_SYNC_ACCOUNT_TYPE = 18;
    public static final int EVENT_INDEX_SYNC_ACCOUNT = 19;
    public static final int EVENT_INDEX_DESC_MIME_TYPE = 20;
    public static final int EVENT_INDEX_ORGANIZER = 21;
    public static final int EVENT_INDEX_MEETING_STATUS = 22;
    public static final int EVENT_INDEX_HTML_DESCRIPTION = 23;
    public static final int EVENT_INDEX_FACEBOOK_TYPE = 24; // facebook event type
    public static final int EVENT_INDEX_FACEBOOK_SOURCE_ID = 25; // facebook event source id
    public static final int EVENT_INDEX_EVENT_STATUS = 26;
    public static final int EVENT_INDEX_ALLOWES_REMINDERS = 27;
    public static final int EVENT_INDEX_SYNC_DATA3 = 28;
    public static final int EVENT_INDEX_DISPLAY_NAME = 29;
    public static final int EVENT_INDEX_CALENDAR_ACCESS_LEVEL = 30;
    public static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 31;
    public static final int EVENT_INDEX_COLOR = 32;
    public static final int EVENT_INDEX_SYNC_DATA5 = 33;

    /**
     * Creates no query handler, so an instance built here, such as a clone, must not call
     * queryEvents, queryAttendees, queryReminders or queryExceptionEvents, nor load a recurring
     * event's cursor. The context must be an Activity or the cast throws ClassCastException.
     */
    public EventData(Context context) {
        this.context = context;
        deleteHelper = new DeleteEventHelper((Activity) this.context, true);
    }

    /**
     * Loads the first row synchronously with fromAsync false, which marks the instance as a
     * reference event and does not notify a listener. A null or empty cursor leaves all defaults
     * in place.
     */
    public EventData(Context context, Cursor cursor) {
        this.context = context;
        queryHandler = new EventDataQueryHandler(this, context.getContentResolver());
        if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
            loadFromCursor(cursor, false);
        }
        deleteHelper = new DeleteEventHelper((Activity) this.context, true); 
    }

    /**
     * The event query starts right away and results come back through the handler, so a listener
     * set after construction still sees onDataReady only if it is registered before the query
     * finishes.
     */
    public EventData(Context context, Uri uri) {
        this.context = context;
        eventUri = uri;
        queryHandler = new EventDataQueryHandler(this, context.getContentResolver());
        deleteHelper = new DeleteEventHelper((Activity) this.context, true);
        queryEvents(uri);
    }

    public boolean isFromDb() {
        return fromDb;
    }

    /**
     * Copies every EVENT_PROJECTION column of the first row into fields. A recurring event then
     * starts the exception-event query. An asynchronous load notifies onDataReady, while a
     * synchronous load marks the instance as a reference event.
     */
    void loadFromCursor(Cursor result, boolean fromAsync) {
        final Cursor cursor = result;
        // Repositions to the first row itself, so callers may pass a cursor at any position.
        cursor.moveToFirst();
        hasAttendeeData = cursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA) != 0;
        allDay = cursor.getInt(EVENT_INDEX_ALL_DAY);
        allDayFlag = (allDay != 0);
        rrule = cursor.getString(EVENT_INDEX_RRULE);
        timezone = cursor.getString(EVENT_INDEX_TIMEZONE);
        // The id is read with getInt and widened to long.
        calendarId = cursor.getInt(EVENT_INDEX_CALENDAR_ID);
        ownerAccount = cursor.getString(EVENT_INDEX_OWNER_ACCOUNT);
        if (!TextUtils.isEmpty(ownerAccount)) {
            String temp = extractDomain(ownerAccount);
            if (temp != null) {
                domain = temp;
            }
        }
        accountType = cursor.getString(EVENT_INDEX_SYNC_ACCOUNT_TYPE);
        account = cursor.getString(EVENT_INDEX_SYNC_ACCOUNT);
        displayName = cursor.getString(EVENT_INDEX_DISPLAY_NAME);
        organizer = cursor.getString(EVENT_INDEX_ORGANIZER);
        // guid for exchange event
        guid = cursor.getString(EVENT_INDEX_GUID);
        dtStart = cursor.getLong(EVENT_INDEX_DTSTART);
        dtEnd = cursor.getLong(EVENT_INDEX_DTEND);
        // Reads the same RRULE column as rrule but is kept apart, because it only decides whether
        // exception events are queried; later edits to rrule do not affect it.
        rruleForExceptions = cursor.getString(EVENT_INDEX_RRULE);
        // only HTC Exchange events carry a description mime type
        if (HtcUtils.isHTCExchangeEvent(accountType)) {
            // Any non-zero type, not only 1, makes the description count as HTML.
            descMimeType = cursor.getInt(EVENT_INDEX_DESC_MIME_TYPE);
            plainText = (descMimeType == 0);
        } else {
            descMimeType = 0;
            plainText = true;
        }
        availability = cursor.getInt(EVENT_INDEX_TRANSPARENCY);
        title = cursor.getString(EVENT_INDEX_TITLE);
        description = cursor.getString(EVENT_INDEX_DESCRIPTION);
        // html format content
        htmlDescription = cursor.getString(EVENT_INDEX_HTML_DESCRIPTION);
        location = cursor.getString(EVENT_INDEX_EVENT_LOCATION);
        availability = cursor.getInt(EVENT_INDEX_TRANSPARENCY);
        privacy = cursor.getInt(EVENT_INDEX_PRIVACY);
        syncId = cursor.getString(EVENT_INDEX_SYNC_ID);
        eventId = cursor.getLong(EVENT_INDEX_ID);
        hasAlarm = cursor.getInt(EVENT_INDEX_HAS_ALARM);
        // meeting status for exchange event
        meetingStatus = cursor.getInt(EVENT_INDEX_MEETING_STATUS);
        duration = cursor.getString(EVENT_INDEX_DURATION);
        // Facebook event
        fbType = cursor.getString(EVENT_INDEX_FACEBOOK_TYPE);
        fbSourceId = cursor.getString(EVENT_INDEX_FACEBOOK_SOURCE_ID);
        eventStatus = cursor.getInt(EVENT_INDEX_EVENT_STATUS);
        allowedReminders = cursor.getString(EVENT_INDEX_ALLOWES_REMINDERS);
        syncData3 = cursor.getInt(EVENT_INDEX_SYNC_DATA3);
        calendarAccessLevel = cursor.getInt(EVENT_INDEX_CALENDAR_ACCESS_LEVEL);
        eventColor = cursor.getInt(EVENT_INDEX_COLOR);
        guestCanModify = cursor.getInt(EVENT_INDEX_GUESTS_CAN_MODIFY);
        syncData5 = cursor.getInt(EVENT_INDEX_SYNC_DATA5);
        // Derived from the account type just read, so it must follow the
        // EVENT_INDEX_SYNC_ACCOUNT_TYPE read.
        htcCustomizedCalendar = HtcUtils.checkIshTCCustomizedAccountType(getAccountType());
        // recurring events may have exception events
        if (!TextUtils.isEmpty(rruleForExceptions)) {
            queryExceptionEvents();
        }
        // The listener is only notified after every field above is set, so onDataReady sees a
        // complete event.
        if (fromAsync) {
            if (listener != null) {
                listener.onDataReady(this);
            }
        }
        else{
            isRefEvent = true;
        }
    }

    /**
     * Appends to both lists together so a minute and its method keep the same index.
     */
    void addReminder(int minutes, int method) {
        reminderMinutes.add(minutes);
        reminderMethods.add(method);
    }
    
    private void addRemovedAttendee(String removeEmail){
        removedAttendees.add(removeEmail);
    }

    /**
     * Reminders, removed attendees and change labels are left untouched.
     */
    public void clear() {
        attendeeNames.clear();
        attendeeEmails.clear();
        phoneNumberList.clear();
    }

    /**
     * Copies a chosen set of fields into an instance made with the one-argument constructor, so
     * the copy has no query handler. The reminder-minutes list is shared, not copied, because the
     * getter returns the field and the setter stores the reference; reminder methods, attendees
     * and the original snapshots are not carried over. The copy is marked as a reference event, so
     * doDBOperation on it writes only the event row.
     */
    @Override
    public EventData clone() {
        // only the values of interest are copied
        EventData eventData = new EventData(context);

        eventData.setAccount(getAccount());
        eventData.setAccountType(getAccountType());
        eventData.setAllDay(getAllday());
        eventData.setAvailability(getAvailability());
        eventData.setBegin(getBegin());
        eventData.setEnd(getEnd());
        eventData.setCalendarId(getCalendarId());
        eventData.setDescription(getDescription());
        eventData.setDtStart(getDtStart());
        eventData.setDtEnd(getDtEnd());
        eventData.setDuration(getDuration());
        eventData.setEventId(getEventId());
        eventData.setGuid(getGuid());
        eventData.setHasAlarm(getHasAlarm());
        // The setter takes an int and treats only 1 as true, so the boolean is turned back into 1
        // or 0.
        eventData.setHasAttendeeData((getHasAttendeeData()) ? 1 : 0);
        eventData.setLocation(getLocation());
        eventData.setMeetingStatus(getMeetingStatus());
        eventData.setPrivacy(getPrivacy());
        eventData.setReminderMinutes(getReminderMinutes());
        eventData.setRrule(getRrule());
        eventData.setTimezone(getTimeZone());
        eventData.setTitle(getTitle());
        eventData.setEventStatus(getEventStatus());
        eventData.setIsRefEvent(true);
        eventData.setHasExceptionEvent(hasExceptionEvent());
        eventData.setIsHTCCustomizedCalendar(getIsHTCCustomizedCalendar());

        return eventData;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getAllday() {
        return allDay;
    }

    /**
     * Allowed reminders in minutes before an event for this calendar in a comma
     * separated list.
     **/
    public String getAllowedReminders() {
        // Holds "-1" until a cursor has been loaded.
        return allowedReminders;
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public ArrayList<CharSequence> getAttendeeNames() {
        return attendeeNames;
    }

    public ArrayList<String> getAttendeeEmails() {
        return attendeeEmails;
    }

    public String getAttendeeList() {
        return attendeeList;
    }

    public int getAvailability() {
        return availability;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public int getCalendarAccessLevel() {
        return calendarAccessLevel;
    }

    public long getCalendarId() {
        return calendarId;
    }

    /**
     * -1 until setDBOperation is called.
     */
    public int getDBOperation() {
        return dbOperation;
    }

    public String getDescription() {
        return description;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDtStart() {
        return dtStart;
    }

    public long getDtEnd() {
        return dtEnd;
    }

    public String getDuration() {
        return duration;
    }

    public long getEventId() {
        return eventId;
    }

    public int getEventColor() {
        return eventColor;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    // Facebook event
    public String getFBType() {
        return fbType;
    }

    public String getFBSourceId() {
        return fbSourceId;
    }

    public int getGuestCanModify() {
        return guestCanModify;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * -1 means unknown, 0 means no alarm and 1 means the event has alarms.
     */
    public int getHasAlarm() {
        return hasAlarm;
    }

    public boolean getHasSMSAlarm() {
        return hasSMSAlarm;
    }

    public boolean getHasAttendeeData() {
        return hasAttendeeData;
    }

    public ArrayList<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public boolean getIsSendUpdate() {
        return sendUpdate;
    }

    public String getLocation() {
        return location;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getOriginSyncId() {
        return originSyncId;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public ArrayList<Integer> getReminderMinutes() {
        return reminderMinutes;
    }

    public ArrayList<Integer> getReminderMethods() {
        return reminderMethods;
    }

    public ArrayList<String> getRemovedAttendees() {
        return removedAttendees;
    }
    
    public int getRepeatPosition() {
        return repeatPosition;
    }

    public String getRrule() {
        return rrule;
    }

    public String getSyncId() {
        return syncId;
    }
    
    public int getSyncData3() {
        return syncData3;
    }
    
    public int getSyncData5() {
      return syncData5;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeZone() {
        return timezone;
    }

    public int getPrivacy() {
        return privacy;
    }

    public boolean getIsHTCCustomizedCalendar() {
         return htcCustomizedCalendar;
    }
    
    public boolean hasExceptionEvent() {
        return hasExceptionEvent;
    }

    public boolean isAllDay() {
        return allDayFlag;
    }

    public boolean isPlainText() {
        return plainText;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Only exactly 1 sets the flag; loadFromCursor instead treats any non-zero value as all-day,
     * so 2 gives false here but true from a cursor.
     */
    public void setAllDay(int allDay) {
        this.allDay = allDay;
        if (this.allDay == 1) {
            allDayFlag = true;
        }
        else {
            allDayFlag = false;
        }
    }

    public void setAttendeeList(String attendeeList) {
        this.attendeeList = attendeeList;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setDescMimeType(int descMimeType) {
        this.descMimeType = descMimeType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setGuid(String guid) {

        this.guid = guid;
    }

    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }
    
    public void setHasExceptionEvent(boolean hasExceptionEvent) {
        this.hasExceptionEvent = hasExceptionEvent;
    }
    
    public void setIsHTCCustomizedCalendar(boolean isHTCCustomizedCalendar) {
        htcCustomizedCalendar = isHTCCustomizedCalendar;
   }

    public void setHasSMSAlarm(boolean hasSMSAlarm) {
        this.hasSMSAlarm = hasSMSAlarm;
    }

    /**
     * Only exactly 1 counts as true; any other value, 2 included, clears the flag.
     */
    public void setHasAttendeeData(int hasAttendeeData) {
        this.hasAttendeeData = hasAttendeeData == 1;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    public void setIntentBeginTime(long beginTime) {
        this.intentBeginTime = beginTime;
    }

    public void setIsRefEvent(boolean isRefEvent) {
        this.isRefEvent = isRefEvent;
    }

    public void setIsSendUpdate(boolean sendUpdate) {
        this.sendUpdate = sendUpdate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMailList(String mailList) {
        this.mailList = mailList;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOriginAllday(int originAllday) {
        this.originalAllDay = originAllday;
    }

    public void setOriginAttendeesList(String orgAttendeesList) {
        this.originAttendeesList = orgAttendeesList;
    }

    public void setOriginInstanceTime(long originalInstanceTime) {
        this.originalInstanceTime = originalInstanceTime;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to it change the comparison
     * baseline.
     */
    public void setOriginalMinutes(ArrayList<Integer> minutes) {
        this.originalMinutes = minutes;
    }

    public void setOriginalMethods(ArrayList<Integer> methods) {
        this.originalMethods = methods;
    }

    /**
     * Marks the parent as a reference event so its own write keeps only the event row; a null
     * argument throws NullPointerException here.
     */
    public void setParentEventData(EventData parenteventData) {
        this.parentEventData = parenteventData;
        this.parentEventData.setIsRefEvent(true);
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setReminderForceSave(boolean forceSave) {
        reminderForceSave = forceSave;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setReminderMinutes(ArrayList<Integer> minutes) {
        this.reminderMinutes = minutes;
    }

    public void setReminderMethods(ArrayList<Integer> methods) {
        this.reminderMethods = methods;
    }

    public void setRepeatPosition(int repeatPosition) {
        this.repeatPosition = repeatPosition;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setSaveNewReminder(boolean saveReminder) {
        this.saveNewReminder = saveReminder;
    }

    public void setSendUpdate(boolean sendUpdate) {
        this.sendUpdate = sendUpdate;
    }

    public void setSMSReminderSelected(boolean smsReminderSelected) {
        this.smsReminderSelected = smsReminderSelected;
    }
    
    /**
     * Once called, the value is no longer -1, so buildContentValues writes SYNC_DATA3 from then
     * on.
     */
    public void setSyncData3(boolean isSentCard) {
        if(isSentCard){
            syncData3 = 1;
        }else{
            syncData3 = 0;
        }
    }
  
    public void setOriginSyncId(String originSyncId) {
        this.originSyncId = originSyncId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the same field as setAvailability.
     */
    public void setTransparency(int transparency) {
        availability = transparency;
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the asynchronous load and for sync requests; onDataReady comes from
     * loadFromCursor, onReminderReady from queryReminders, onAllDataReady from
     * notifyIfAllDataReady and needSyncEAS from setEditEventToSyncEAS.
     */
    public static interface OnDataReadyListener {

        public abstract void onAllDataReady(EventData eventData);

        public abstract void onAttendeesDataReady(EventData eventData,
            ArrayList<CharSequence> names, ArrayList<String> emails);

        public abstract void onDataFailed();

        public abstract void onDataReady(EventData eventData);

        public abstract void onReminderReady(EventData eventData);

        // only Exchange accounts need remote sync
        public abstract void needSyncEAS(EventData eventData, String account,
                long eventId);

    }

    /**
     * Title, location, timezone, rrule, duration, hasAlarm and HAS_ATTENDEE_DATA are always
     * written, even when null or -1. The other columns are written only when set. As a side effect
     * plainText is recomputed, since it also decides whether the description goes to DESCRIPTION
     * or SYNC_DATA10.
     */
    private ContentValues buildContentValues() {
        ContentValues eventValues = new ContentValues();

        eventValues.put(Events.TITLE, title);
        eventValues.put(Events.EVENT_LOCATION, location);
        eventValues.put(Events.EVENT_TIMEZONE, timezone);
        eventValues.put(Events.RRULE, rrule);
        eventValues.put(Events.DURATION, duration);
        eventValues.put(Events.HAS_ALARM, hasAlarm);
        final boolean isExchangeEvent = HtcUtils.isHTCExchangeEvent(accountType);
        if (isExchangeEvent) {
            eventValues.put(Events.SYNC_DATA9, descMimeType);
            plainText = descMimeType == 0;
        } else {
            plainText = true;
        }
        if (syncData3 != -1) {
            eventValues.put(Events.SYNC_DATA3, syncData3);
        }
        // Only one description column is written per save, so the other keeps its stored value on
        // update.
        if (isExchangeEvent && !plainText) {
            eventValues.put(Events.SYNC_DATA10, htmlDescription);
        } else {
            eventValues.put(Events.DESCRIPTION, description);
        }
        if (calendarId != -1) {
            eventValues.put(Events.CALENDAR_ID, calendarId);
        }
        if (allDay != -1) {
            eventValues.put(Events.ALL_DAY, allDay);
        }
        if (dtStart != -1) {
            eventValues.put(Events.DTSTART, dtStart);
        }
        // With no end time and a recurrence rule, DTEND is written as null explicitly; with no end
        // time and no rule, DTEND is left out and an update keeps the stored value.
        if (dtEnd != -1) {
            eventValues.put(Events.DTEND, dtEnd);
        } else if (!TextUtils.isEmpty(rrule)) {
            // wipe the end time if a recurrence was chosen
            eventValues.put(Events.DTEND, (Long) null);
        }
        if (availability != -1) {
            eventValues.put(Events.AVAILABILITY, availability);
        }
        if (privacy != -1) {
            eventValues.put(Events.ACCESS_LEVEL, privacy);
        }
        // The guid is written only for the two account kinds tested here and only when non-empty.
        if (!TextUtils.isEmpty(guid) && (HtcUtils.isHTCExchangeEvent(accountType) || HtcUtils.isHTCPCSyncEvent(accountType))) {
            eventValues.put(Events.SYNC_DATA7, guid);
        }
        // meeting status for exchange event
        if (meetingStatus != -1 && HtcUtils.isHTCExchangeEvent(accountType)) {
            eventValues.put(Events.SYNC_DATA8, meetingStatus);
        }
        if (hasAttendeeData) {
            eventValues.put(Events.HAS_ATTENDEE_DATA, 1);
        } else {
            eventValues.put(Events.HAS_ATTENDEE_DATA, 0);
        }
        if (originalInstanceTime != -1) {
            eventValues.put(Events.ORIGINAL_INSTANCE_TIME, originalInstanceTime);
        }
        if (!TextUtils.isEmpty(originSyncId)) {
            eventValues.put(Events.ORIGINAL_SYNC_ID, originSyncId);
        }
        if (originalAllDay != -1) {
            eventValues.put(Events.ORIGINAL_ALL_DAY, originalAllDay);
        }
        if (eventStatus != -1) {
            eventValues.put(Events.STATUS, eventStatus);
        }
        return eventValues;
    }

    /**
     * Treats this instance as the baseline and the argument as the edited version. Each differing
     * field appends one label to this instance's changedItems, and old attendees missing from the
     * new list go to the argument's removed list. Returns true when changedItems holds at least
     * one label, which includes labels left from earlier calls since the list is not cleared here.
     */
    public boolean compareEventData(EventData eventData) {
        boolean isSame = true;

        if (!isSameText(title, eventData.getTitle())) {
            if (debugEnabled) {
                Log.d(TAG, "Title changed");
            }
            addChangedMessage(R.string.title);
        }
        // Uses this instance's plainText, so an HTML baseline never records a description change.
        if (plainText) {// HTML content is not compared to avoid sending an update
            if (!isSameText(description, eventData.getDescription())) {
                if (debugEnabled) {
                    Log.d(TAG, "Description changed");
                }
                addChangedMessage(R.string.description);
            }
        }
        if (!isSameText(location, eventData.getLocation())) {
            if (debugEnabled) {
                Log.d(TAG, "Location changed");
            }
            addChangedMessage(R.string.location);
        }
        if (!isSameText(timezone, eventData.getTimeZone())) {
            if (debugEnabled) {
                Log.d(TAG, "Timezone changed");
            }
            addChangedMessage(R.string.acct_timezone);
        }
        if (allDay != eventData.getAllday()) {
            if (debugEnabled) {
                Log.d(TAG, "All day changed");
            }
            addChangedMessage(R.string.detail_allday);
        }
        if (dtStart != eventData.getDtStart()) {
            if (debugEnabled) {
                Log.d(TAG, "DTStart changed");
                Log.d(TAG, "DTEnd changed : mEvent_DtStart : " + dtStart
                        + " ,eventData.getDtStart() : " + eventData.getDtStart());
            }
            addChangedMessage(R.string.event_date);
        }
        if (dtEnd != eventData.getDtEnd()) {
            if (debugEnabled) {
                Log.d(TAG, "DTEnd changed : mEvent_DtEnd : " + dtEnd
                        + " ,eventData.getDtEnd() : " + eventData.getDtEnd());
            }
            addChangedMessage(R.string.event_enddate);
        }
        if (availability != eventData.getAvailability()) {
            if (debugEnabled) {
                Log.d(TAG, "Transparency changed" + " : " + availability + " new : "
                        + eventData.getAvailability());
            }
            addChangedMessage(R.string.detail_transparency);
        }
        if (!isSameText(rrule, eventData.getRrule())) {
            if (debugEnabled) {
                Log.d(TAG, "Repetition changed");
            }
            addChangedMessage(R.string.detail_repeat);
        }
        // Minutes are compared by size and then by membership of each new value in the old list,
        // so order is ignored. For example, old [10, 30] and new [30, 10] match, and old [10, 30]
        // and new [10, 40] differ because 40 is missing.
        final ArrayList<Integer> reminderMinutes = eventData.getReminderMinutes();
        if (this.reminderMinutes.size() != reminderMinutes.size()) {
            if (debugEnabled) {
                Log.d(TAG, "Reminder changed");
            }
            addChangedMessage(R.string.detail_reminders);
        } else {
            for (Integer temp : reminderMinutes) {
                if (!this.reminderMinutes.contains(temp)) {
                    if (debugEnabled) {
                        Log.d(TAG, "Reminder changed (not contains)");
                    }
                    addChangedMessage(R.string.detail_reminders);
                    break;
                }
            }
        }
        final ArrayList<Integer> reminderMethods = eventData.getReminderMethods();
        // ArrayList.equals compares element by element in order, so reordered methods count as a
        // change; this check and the minutes check can each add the reminders label, giving it
        // twice.
        if (!this.reminderMethods.equals(reminderMethods)) {
            if (debugEnabled) {
                Log.d(TAG, "Reminder method changed");
            }
            addChangedMessage(R.string.detail_reminders);
        }
        if (privacy != eventData.getPrivacy()) {
            if (debugEnabled) {
                Log.d(TAG, "Privacy changed");
            }
            addChangedMessage(R.string.detail_events_visibility);
        }
        final String strNewAttendees = eventData.getAttendeeList();
        // Empty or null on both sides means no attendees either way, so nothing is recorded.
        if (TextUtils.isEmpty(strNewAttendees) && TextUtils.isEmpty(attendeeList)) {
            // no attendees
        } else if (!TextUtils.isEmpty(strNewAttendees) && TextUtils.isEmpty(attendeeList)) {
            // attendee changed
            if (debugEnabled) {
                Log.d(TAG, "Attend change: strNewAttendees is not null, mAttendeeList is null");
            }
            addChangedMessage(R.string.detail_attendees);
        } else if (TextUtils.isEmpty(strNewAttendees) && !TextUtils.isEmpty(attendeeList)) {
            // attendee changed
            if (debugEnabled) {
                Log.d(TAG, "Attend change: strNewAttendees is null, mAttendeeList is not null");
            }
            addChangedMessage(R.string.detail_attendees);
        } else {
            // Both lists are parsed into address tokens; accounts accepted by
            // isCTMyCalendarAcoountType use the two-argument parse of
            // HtcUtils.getAddressesFromList.
            int iNewAdd = 0;
            int iNewRemove = 0;
            final boolean isSRCComasEvent = HtcUtils.isCTMyCalendarAcoountType(accountType);
            LinkedHashSet<Rfc822Token> allAddresses =
                    isSRCComasEvent ? HtcUtils.getAddressesFromList(strNewAttendees,
                            true) : HtcUtils.getAddressesFromList(strNewAttendees);
            final LinkedHashSet<Rfc822Token> newAddresses = allAddresses;
            final LinkedHashSet<Rfc822Token> oldAddresses = isSRCComasEvent ?
                    HtcUtils.getAddressesFromList(attendeeList, true) : HtcUtils.getAddressesFromList(attendeeList);
            // Scans new addresses for one missing from the old set; the scan stops at the first
            // addition, since one is enough to record the label. The owner's address is skipped,
            // compared without regard to case.
            for (final Rfc822Token temp : allAddresses) {
                final String str = temp.getAddress();
                if (iNewAdd != 0) {
                    break;
                }
                if (!TextUtils.isEmpty(str)) {
                    if (str.equalsIgnoreCase(ownerAccount)) {
                        continue;
                    }
                    // Presence is a match against the addresses parsed from the list text.
                    if (!containsAddress(oldAddresses, str)) {
                        if (debugEnabled) {
                            Log.d(TAG, "Attendees changed (not contains), an attendee added");
                        }
                        iNewAdd = 1;
                    }
                }
            }
            allAddresses = oldAddresses;
            // Unlike the first scan, this one visits every old address, so each removed attendee
            // is added to the argument's removed list.
            for (final Rfc822Token temp : allAddresses) {
                final String str = temp.getAddress();
                if (!TextUtils.isEmpty(str)) {
                    if (str.equalsIgnoreCase(ownerAccount)) {
                        continue;
                    }
                    if (!containsAddress(newAddresses, str)) {
                        if (debugEnabled) {
                            Log.d(TAG, "Attendees changed (not contains), an attendee removed");
                        }
                        eventData.addRemovedAttendee(str);
                        iNewRemove = 1;
                    }
                }
            }
            if (iNewAdd != 0 || iNewRemove != 0) {
                if (debugEnabled) {
                    Log.d(TAG, "Attend change: strNewAttendees and mAttendeeList are different");
                }
                addChangedMessage(R.string.detail_attendees);
            }
        }

        isSame = (changedItems.size() == 0) ? false : true;
        return isSame;
    }

    private static boolean containsAddress(LinkedHashSet<Rfc822Token> tokens, String address) {
        for (final Rfc822Token token : tokens) {
            if (address.equals(token.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null and empty count as equal, and non-empty strings are compared ignoring case. For
     * example, "Room 1" and "room 1" are the same, while "" and "Room 1" differ.
     */
    private boolean isSameText(final String strSource, final String strTarget) {
        // if ((text1, text2) -> "", "" => true
        if (TextUtils.isEmpty(strSource) && TextUtils.isEmpty(strTarget)) {
            return true;
        }
        // if ((text1, text2) -> "", "abc" => false
        else if (TextUtils.isEmpty(strSource) && !TextUtils.isEmpty(strTarget)) {
            return false;
        }
        // if ((text1, text2) -> "abc", "" => false
        else if (!TextUtils.isEmpty(strSource) && TextUtils.isEmpty(strTarget)) {
            return false;
        }
        // if ((text1, text2) -> "abc", "abc" => true
        else if (!TextUtils.isEmpty(strSource)) {
            return strSource.equalsIgnoreCase(strTarget);
        }
        // if ((text1, text2) -> null, null
        else {
            return TextUtils.equals(strSource, strTarget);
        }
    }

    public static String extractDomain(String address) {
        int i = address.lastIndexOf('@');
        if (i != -1 && ++i < address.length()) {
            return address.substring(i);
        }
        return null;
    }

    public void queryEvents(Uri eventUri) {
        // Token 1 marks the event-row query; no selection is given, so the URI itself must name
        // the event.
        queryHandler.startQuery(1, null, eventUri, EVENT_PROJECTION, null, null, null);
    }

    /**
     * Token 2 marks the attendee query; eventId must already be loaded, since it fills the
     * selection argument.
     */
    public void queryAttendees() {
        Uri uri = Attendees.CONTENT_URI;
        String strSelection = Attendees.EVENT_ID + "=? AND " + Attendees.ATTENDEE_RELATIONSHIP + "<>"
                + Attendees.RELATIONSHIP_ORGANIZER;
        String[] whereArgs = new String[] {
            Long.toString(eventId)};
        queryHandler.startQuery(2, null, uri, ATTENDEE_PROJECTION, strSelection, whereArgs, null);
    }

    /**
     * Reminders already held are reported at once. With none held and hasAlarm unknown (-1),
     * readiness is reported without a query. Otherwise two queries start, the reminders under
     * token 4 and the SMS property under token 5, and readiness is reported later, from outside
     * this class. remindersReady is only set when a listener exists.
     */
    public void queryReminders() {
        if (reminderMinutes == null || reminderMinutes.size() == 0) {
            if (hasAlarm == -1) {
                if (listener != null) {
                    listener.onReminderReady(this);
                    remindersReady = true;
                }
                notifyIfAllDataReady();
                return;
            }
            Uri uri = Reminders.CONTENT_URI;
            // Locale.US keeps the event id in ASCII digits whatever the device locale.
            String strSelection = String.format(Locale.US, Reminders.EVENT_ID + "=%d", eventId);
            queryHandler.startQuery(4, null, uri, REMINDER_PROJECTION, strSelection, null,
                    Reminders.MINUTES + " asc");
            Uri temp = ExtendedProperties.CONTENT_URI;
            queryHandler.startQuery(5, null, ExtendedProperties.CONTENT_URI,
                    SMS_REMINDER_EXTENDED_PROPERTIES_PROJECTION, SMS_REMINDERS_SELECTION, new String[]{
                            Long.toString(eventId)
                    }, null);
            return;
        }
        if (listener != null) {
            listener.onReminderReady(this);
            remindersReady = true;
        }
        notifyIfAllDataReady();
    }

    /**
     * Token 6 asks for the _ID of every event whose ORIGINAL_ID is this event, meaning its
     * modified instances; it needs eventId already loaded.
     */
    public void queryExceptionEvents() {
        // find exception events of this recurring event
        Uri uri = Events.CONTENT_URI;
        String selection = Events.ORIGINAL_ID + "= ?";
        final String[] whereArgs = new String[] {
            Long.toString(eventId)};
    
        final String[] projection = new String[] {
            Events._ID,
        };
        queryHandler.startQuery(6, null, uri, projection, selection, whereArgs, null);
     }

    /**
     * The first label keeps the resource's casing and later ones are lowercased with the default
     * locale. For example, a title then a location change gives "[Title]" and "[location]" if the
     * resources read "Title" and "Location".
     */
    private void addChangedMessage(int msgId) {
        String strMsg = context.getResources().getString(msgId);
        if (changedItems.size() != 0) {
            strMsg = strMsg.toLowerCase();
        }
        final StringBuffer temp = new StringBuffer().append("[")
                .append(strMsg)
                .append("]");
        changedItems.add(temp.toString());
    }

    public ArrayList<String> getChangedItem() {
        return changedItems;
    }

    public void setDBOperation(int operation) {
        dbOperation = operation;
    }

    /**
     * eventUri is the event URI for update and delete. An insert targets Events.CONTENT_URI. With
     * dbOperation -1 no event operation is added.
     */
    public void doDBOperation(Uri eventUri) {
        // Builds the full batch locally and hands it to ApplyBatchSaveThread at the end, so
        // nothing here writes to the provider synchronously except the delegated delete.
        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder b = null;
        ContentValues eventValues = buildContentValues();
        boolean newEvent = false;
        Uri uri = eventUri;
        // index of the inserted event in opList, used for back references
        int reminderEventIndex = -1;
        // Any dbOperation other than these three cases, including -1, adds no event operation,
        // though reminders and attendees may still be written below.
        switch (dbOperation) {
        case DB_OPERATION_UPDATE:
            // The URI gets sync-adapter parameters only for the account types
            // addCallerIsSyncAdapterParameter accepts. Provider writes marked as sync-adapter
            // calls are not flagged dirty automatically, so DIRTY is set explicitly for these
            // accounts.
            uri = addCallerIsSyncAdapterParameter(uri, accountType, account);
            if (HtcUtils.isHTCExchangeEvent(accountType)) {
                eventValues.put(Events.DIRTY, 1); // for syncadapter case
            }
            b = ContentProviderOperation.newUpdate(uri).withValues(eventValues);
            opList.add(b.build());
            break;
        case DB_OPERATION_DELETE:
            // For these account types the delete goes through deleteHelper at once, outside the
            // batch, and no operation is added.
            if (HtcUtils.isHTCExchangeEvent(accountType)  || HtcUtils.isGoogleExchangeEvent(accountType))  {
                deleteHelper.deleteExchangeEvent(eventId, false);
            } else {
                b = ContentProviderOperation.newDelete(uri);
                opList.add(b.build());
            }
            break;
        case DB_OPERATION_INSERT:
            // The insert goes to the events table URI, not to eventUri, and is the first operation
            // in the list, so reminderEventIndex becomes 0.
            Uri insertUri = addCallerIsSyncAdapterParameter(Events.CONTENT_URI, accountType, account);
            // On devices that fail HtcUtils.isHTCDevice, a random UUID replaces any guid in
            // SYNC_DATA7 for accounts that pass isHTCExchangeEvent.
            if (!HtcUtils.isHTCDevice()) {
                if (HtcUtils.isHTCExchangeEvent(accountType)) {
                    eventValues.put(Events.SYNC_DATA7, UUID.randomUUID().toString());
                }
            }
            b = ContentProviderOperation.newInsert(insertUri).withValues(eventValues);
            reminderEventIndex = opList.size();
            opList.add(b.build());
            newEvent = true;
            break;
        default:
            break;
        }
        // The parent gets this instance's operation URI as its own eventUri and builds and starts
        // its own separate batch.
        if (parentEventData != null && parentEventData.getDBOperation() != -1) {
            parentEventData.doDBOperation(uri);
            parentEventData.setIsRefEvent(true);
        }
        if (!isRefEvent) {
            // cancelReminder is true only after an insert; a new event has no id yet, so reminders
            // must back-reference the insert.
            boolean cancelReminder = reminderEventIndex != -1;
            if (cancelReminder || saveNewReminder) {
                Log.d(TAG, "saveRemindersWithBackRef mReminderForceSave = "
                        + reminderForceSave);
                saveRemindersWithBackRef(opList, reminderEventIndex, reminderMinutes,
                        originalMinutes, originalMethods, reminderMethods, reminderForceSave,
                        smsReminderSelected, accountType, account);
            } else if (uri != null) {
                if (overrideUri != null) {
                    uri = overrideUri;
                }
                final long eventId = ContentUris.parseId(uri);
                Log.d(TAG, "saveReminders mReminderForceSave = " + reminderForceSave
                        + " , mReminderMethods : " + reminderMethods);
                saveReminders(opList, eventId, reminderMinutes, originalMinutes,
                        originalMethods, reminderMethods, reminderForceSave, smsReminderSelected, accountType, account);
            }
            // For a newly inserted event with attendee data, the owner is added as organizer, and
            // the owner account is stored as the default calendar in preferences even when it is
            // empty.
            if (hasAttendeeData && cancelReminder) {
                eventValues.clear();
                // add owner account
                String strOwnerAccount = this.ownerAccount;
                Utils.setPreference(context, "preference_defaultCalendar", strOwnerAccount);
                Utils.updateDefaultInsertCalendar(context, strOwnerAccount, accountType);
                if (!TextUtils.isEmpty(strOwnerAccount)) {
                    eventValues.put(Attendees.ATTENDEE_EMAIL, strOwnerAccount);
                    eventValues.put(Attendees.ATTENDEE_RELATIONSHIP,
                            Attendees.RELATIONSHIP_ORGANIZER);
                    eventValues.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_NONE);
                    int status = Attendees.ATTENDEE_STATUS_ACCEPTED;
                    // Owner addresses ending with that calendar domain get ATTENDEE_STATUS_NONE,
                    // and all others are marked accepted.
                    if (strOwnerAccount.endsWith("calendar.google.com")) {
                        status = Attendees.ATTENDEE_STATUS_NONE;
                    }
                    eventValues.put(Attendees.ATTENDEE_STATUS, status);
                    b = ContentProviderOperation.newInsert(Attendees.CONTENT_URI).withValues(eventValues);
                    // The organizer row takes its event id from the insert result at
                    // reminderEventIndex.
                    b.withValueBackReference(Attendees.EVENT_ID, reminderEventIndex);
                    opList.add(b.build());
                }
            }

            // eventValues is reused as scratch space, and saveAttendees clears it before each row.
            saveAttendees(opList, eventValues, overrideUri != null ? overrideUri : uri,
                    reminderEventIndex,
                    mailList,
                    newEvent);
            // Only new events change calendar visibility; updates leave it as it is.
            if (newEvent) {
                updateCalendarVisibility(opList, calendarId);
            }
        }
        // The batch is started even when empty, for example after a delegated delete or for a
        // reference event with no operation.
        new ApplyBatchSaveThread(context, this, opList, getIsSendUpdate()).start();
    }

    // make the calendar of a new event visible
    private void updateCalendarVisibility(ArrayList<ContentProviderOperation> opList,
            long calendarId) {
        // Adds a batch update setting the calendar's VISIBLE column to 1 and marks every calendar
        // of the same account as main-visible in the stored preference list. If the calendar id is
        // not in that list, only the batch update is added.
        final ContentValues eventValues = new ContentValues();
        eventValues.put(Calendars.VISIBLE, "1");
        final Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calendarId);
        final ContentProviderOperation updateOp = ContentProviderOperation
                .newUpdate(uri)
                .withValues(eventValues)
                .build();
        opList.add(updateOp);

        // Update MainVisible in preference
        ArrayList<CalendarMainVisible> mainVisibleList = CalendarContext.getInstance()
                .getMainVisibleList();
        CalendarMainVisible mainVisibleItem = HtcUtils.getMainVisibleItemByCalendarId(
                mainVisibleList, calendarId);
        if (mainVisibleItem != null) {
            setMainVisibleByAccount(mainVisibleList, mainVisibleItem.getAccountName(), true);
            CalendarContext.getInstance().saveMainVisibleListToPreference(mainVisibleList);
            Log.d(TAG, "updateCalendarVisibility calendarId =" + calendarId);
        } else {
            Log.i(TAG, "updateCalendarVisibility calendarId =" + calendarId + " , not exist");
        }
    }
    
    private void setMainVisibleByAccount(ArrayList<CalendarMainVisible> mainVisibleList, String accountName, boolean visible) {
        // Sets main-visible to true on each entry whose account name matches ignoring case and
        // which is hidden; set() writes the same object back, so the list order is kept.
        for (int i = 0; i < mainVisibleList.size(); i++) {
            if (mainVisibleList.get(i).getAccountName().equalsIgnoreCase(accountName)
                    && !mainVisibleList.get(i).getMainVisible()) {
                CalendarMainVisible item = mainVisibleList.get(i);
                item.setMainVisible(true);
                mainVisibleList.set(i, item);
            }
        }
    }

    /**
     * Rewrites an existing event's reminders as whole replacements: all reminder rows of the event
     * are deleted, then one row is inserted per minute value other than -1. For example, minutes
     * [10, -1, 30] with methods [1, 1, 2] insert (10, 1) and (30, 2). Returns false and adds
     * nothing when both lists equal their originals in order and saving is not forced.
     */
    static boolean saveReminders(ArrayList<ContentProviderOperation> ops,
            long eventId, ArrayList<Integer> reminderMinutes,
            ArrayList<Integer> originalMinutes, ArrayList<Integer> originalMethods,
            ArrayList<Integer> reminderMethods,
            boolean forceSave, boolean smsReminderSelected, String accountType, String account) {
        if (reminderMinutes.equals(originalMinutes) && reminderMethods.equals(originalMethods)
                && !forceSave) {
            return false;
        }

        // Delete original reminders
        final String[] whereArgs = new String[] {
                Long.toString(eventId)};
        ContentProviderOperation.Builder b = ContentProviderOperation
                .newDelete(Reminders.CONTENT_URI);
        b.withSelection(Reminders.EVENT_ID + "=?", whereArgs);
        ops.add(b.build());
        ContentValues reminderValues = new ContentValues();
        int len = reminderMinutes.size();
        boolean hasAlarm = false;
        for (int i = 0; i < len; i++) {
            int minutes = reminderMinutes.get(i);
            int method = reminderMethods.get(i);
            if (minutes != -1) {
                hasAlarm = true;
                reminderValues.clear();
                reminderValues.put(Reminders.MINUTES, minutes);
                reminderValues.put(Reminders.METHOD, method);
                reminderValues.put(Reminders.EVENT_ID, eventId);
                b = ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                        .withValues(reminderValues);
                ops.add(b.build());
            }
        }
        // The SMS marker is always deleted and is re-added only when SMS is selected and at least
        // one reminder row was inserted, so clearing all reminders also clears the marker.
        Uri uri = ExtendedProperties.CONTENT_URI;
        uri = HtcUtils.appendCallerIsSyncAdapter(uri, account, accountType);
        b = ContentProviderOperation.newDelete(uri);
        b.withSelection(SMS_REMINDERS_SELECTION, new String[] {
            Long.toString(eventId)
        });
        ops.add(b.build());
        if (smsReminderSelected && (hasAlarm == true)) {
            reminderValues.clear();
            reminderValues.put(ExtendedProperties.NAME, SMS_REMINDER_KEY);
            reminderValues.put(ExtendedProperties.VALUE, "0");
            reminderValues.put(ExtendedProperties.EVENT_ID, eventId);
            b = ContentProviderOperation.newInsert(uri)
                    .withValues(
                            reminderValues);
            ops.add(b.build());
        }

        // Update event to tell it whether it has an alarm or not
        boolean hasAlarms = false;
        for (int minutes : reminderMinutes) {
            if (minutes >= 0) {
                hasAlarms = true;
                break;
            }
        }
        Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        reminderValues.clear();
        reminderValues.put(Events.HAS_ALARM, (hasAlarms ? 1 : 0));
        b = ContentProviderOperation.newUpdate(eventUri).withValues(reminderValues);
        ops.add(b.build());
        return true;
    }

    /**
     * Same replace-all scheme as saveReminders, for an event whose id exists only after the batch
     * runs. Each selection gets a one-slot placeholder array that withSelectionBackReference fills
     * with the result of the operation at eventIndex, and inserts take EVENT_ID by back reference.
     * The guard compares the current and original lists as written here, and forceSave always
     * passes it. No HAS_ALARM update is added, so the new row keeps the value buildContentValues
     * wrote.
     */
    static boolean saveRemindersWithBackRef(ArrayList<ContentProviderOperation> ops, int eventIndex,
            ArrayList<Integer> reminderMinutes,
            ArrayList<Integer> originalMinutes,
            ArrayList<Integer> originalMethods,
            ArrayList<Integer> reminderMethods,
            boolean forceSave,
            boolean smsReminderSelected,
            String accountType,
            String account) {
        boolean changed = false;
        if (!reminderMinutes.equals(originalMethods) || !reminderMethods.equals(originalMinutes)
                || forceSave) {
            ContentProviderOperation.Builder b = ContentProviderOperation
                    .newDelete(Reminders.CONTENT_URI);
            b.withSelection(Reminders.EVENT_ID + "=?", new String[1]);
            b.withSelectionBackReference(0, eventIndex);
            ops.add(b.build());
            ContentValues reminderValues = new ContentValues();
            int len = reminderMinutes.size();
            boolean hasAlarm = false;
            for (int i = 0; i < len; i++) {
                int minutes = reminderMinutes.get(i);
                int method = reminderMethods.get(i);
                if (minutes != -1) {
                    hasAlarm = true;
                    reminderValues.clear();
                    reminderValues.put(Reminders.MINUTES, minutes);
                    reminderValues.put(Reminders.METHOD, method);
                    b = ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                            .withValues(reminderValues);
                    b.withValueBackReference(Reminders.EVENT_ID, eventIndex);
                    ops.add(b.build());
                }
            }
            Uri uri = ExtendedProperties.CONTENT_URI;
            uri = HtcUtils.appendCallerIsSyncAdapter(uri, account, accountType);
            b = ContentProviderOperation.newDelete(uri);
            b.withSelection(SMS_REMINDERS_SELECTION, new String[1]);
            b.withSelectionBackReference(0, eventIndex);
            ops.add(b.build());
            if (smsReminderSelected && hasAlarm) {
                reminderValues.clear();
                reminderValues.put(ExtendedProperties.NAME, SMS_REMINDER_KEY);
                reminderValues.put(ExtendedProperties.VALUE, "0");
                b = ContentProviderOperation.newInsert(uri)
                        .withValues(reminderValues);
                b.withValueBackReference(ExtendedProperties.EVENT_ID, eventIndex);
                ops.add(b.build());
            }
            changed = true;

        }
        return changed;
    }

    /**
     * Parses the attendee text to save. For a new event every parsed attendee is inserted, with
     * the event id taken by back reference from offset. For an existing event it is compared with
     * originAttendeesList: matching tokens need no insert, and the rest of the original ones,
     * except the owner and empty addresses, are deleted in one operation.
     */
    private void saveAttendees(ArrayList<ContentProviderOperation> ops, ContentValues eventValues,
            Uri uri, int offset,
            String strAttendees, boolean newEvent) {
        final boolean isSRCCommaEvent = HtcUtils.isCTMyCalendarAcoountType(accountType);
        LinkedHashSet<Rfc822Token> allAddresses = isSRCCommaEvent ? HtcUtils
                .getAddressesFromList(strAttendees, true) : HtcUtils
                .getAddressesFromList(strAttendees);
        boolean insert = false;
        long eventId = -1;
        if (uri != null) {
            // eventId stays -1 when no URI is given, and the delete and inserts below then use -1.
            eventId = ContentUris.parseId(uri);
        }
        if (newEvent) {
            insert = true;// new events always insert their attendees
        } else {
            final HashSet<Rfc822Token> attendeesToDelete = new HashSet<Rfc822Token>();
            final HashSet<Rfc822Token> originAttendees = new HashSet<Rfc822Token>();
            Rfc822Tokenizer.tokenize(originAttendeesList, originAttendees);
            for (final Rfc822Token token : originAttendees) {
                // Attendees kept from the original list need no insert;
                // the others are purged.
                final String str = token.getAddress();
                // Matching uses Set.contains on whole tokens, unlike compareEventData, which
                // matches addresses only.
                if (allAddresses.contains(token)) {
                    allAddresses.remove(token);
                } else {
                    if (!TextUtils.isEmpty(str) && !str.equals(ownerAccount)) {
                        attendeesToDelete.add(token);
                    }
                }
            }
            // Purge deleted attendees
            ContentProviderOperation.Builder builderDelete = ContentProviderOperation
                    .newDelete(Attendees.CONTENT_URI);
            int size = attendeesToDelete.size();
            // Slot 0 holds the event id and slots 1 onward the addresses. For example, two removed
            // attendees give the selection "... IN (?,?)" and args [id, a, b].
            final String[] whereArgs = new String[size + 1];
            final StringBuilder deleteWhereBuffer = new StringBuilder(Attendees.EVENT_ID
                    + "=? AND "
                    + Attendees.ATTENDEE_EMAIL + " IN (");
            int j = 1;
            for (final Rfc822Token token : attendeesToDelete) {
                if (j > 1) {
                    deleteWhereBuffer.append(",");
                }
                deleteWhereBuffer.append("?");
                whereArgs[j++] = token.getAddress();
            }
            whereArgs[0] = Long.toString(eventId);
            deleteWhereBuffer.append(")");
            builderDelete.withSelection(deleteWhereBuffer.toString(), whereArgs);
            ops.add(builderDelete.build());
        }
        // Each remaining token becomes one attendee row with no type and no response status yet.
        if (allAddresses.size() > 0) {
            for (final Rfc822Token token : allAddresses) {
                eventValues.clear();
                if (HtcUtils.isCTMyCalendarAcoountType(accountType)) {
                    phoneNumberList.add(token.getAddress());
                }
                eventValues.put(Attendees.ATTENDEE_NAME, token.getName());
                eventValues.put(Attendees.ATTENDEE_EMAIL, token.getAddress());
                eventValues.put(Attendees.ATTENDEE_RELATIONSHIP,
                        Attendees.RELATIONSHIP_ATTENDEE);
                eventValues.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_NONE);
                eventValues.put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_NONE);
                ContentProviderOperation.Builder b = null;
                // New events take EVENT_ID by back reference to the insert at offset, and existing
                // events use the parsed id directly.
                if (insert) {
                    b = ContentProviderOperation.newInsert(Attendees.CONTENT_URI).withValues(
                            eventValues);
                    b.withValueBackReference(Attendees.EVENT_ID, offset);
                } else {
                    eventValues.put(Attendees.EVENT_ID, eventId);
                    b = ContentProviderOperation.newInsert(Attendees.CONTENT_URI).withValues(
                            eventValues);
                }
                ops.add(b.build());
            }
        }
    }

    /**
     * Fires onAllDataReady only once both the attendee and reminder flags are set and a listener
     * exists; it is safe to call after either part finishes.
     */
    final void notifyIfAllDataReady() {
        if (attendeesReady && remindersReady && listener != null) {
            Log.v(TAG, "All data is ready");
            listener.onAllDataReady(this);
        }
    }

    // only Exchange accounts need remote sync
    public void setEditEventToSyncEAS(String account, long eventID) {
        Log.v(TAG, "start to call EditEvent sync EAS!");
        // Does nothing when no listener is set.
        if (listener != null) {
            listener.needSyncEAS(this, account, eventID);
        }
    }

    void appendAttendeeEntry(StringBuilder buffer, String addr, String name) {
        if (HtcUtils.isHTCExchangeEvent(accountType)) {
            if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase("exchange@htc.calendar")) {
                // the default placeholder address is skipped
            } else if (!TextUtils.isEmpty(addr)) {
                buffer.append(addr).append(";");
            }
        } else {
            if (name != null && name.length() > 0 && !name.equals(addr)) {
                buffer.append('\"').append(name).append("\" ");
            }
            buffer.append('<').append(addr).append(">, ");
        }
    }

    /**
     * Drops entry 0 from both parallel lists and then, from the end, every value of sa_m not found
     * in the comma-separated allowed list, removing the same index from sa1. For example, sa_m [0,
     * 1, 2, 4] with sa1 [a, b, c, d] and txt "1,2" ends as [1, 2] and [b, c]. Both lists must be
     * non-empty.
     */
    public static void reduceMethodList(
            ArrayList<Integer> sa_m,
            ArrayList<Integer> sa1,
            String txt) {
        String[] ssa = txt.split(",");
        int[] ia = new int[ssa.length];
        sa_m.remove(0);
        sa1.remove(0);
        for (int icont = 0; icont < ia.length; icont++) {
            try {
                // Parsing is strict, so "1, 2" fails on " 2"; the method then returns with only
                // entry 0 removed.
                ia[icont] = Integer.parseInt(ssa[icont], 10);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Bad allowed-strings list: '" + ssa[icont] + "' in '" + txt + "'");
                return;
            }
        }
        // Walking backward keeps removals from shifting indexes not yet visited.
        for (int cont = sa_m.size() - 1; cont >= 0; cont--) {
            int c = sa_m.get(cont);
            int icont = ia.length - 1;
            while (icont >= 0) {
                if (c == ia[icont])
                    break;
                icont--;
            }
            if (icont < 0) {
                sa_m.remove(cont);
                sa1.remove(cont);
            }
        }
    }

    /**
     * For accounts that pass any of the three checks, the URI gets caller_is_syncadapter=true plus
     * the account name and type. Otherwise, or for a null URI, it is returned unchanged.
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri, String type, String account) {
        if (uri != null && (HtcUtils.isHTCExchangeEvent(type) || HtcUtils.isHTCPCSyncEvent(type) ||
             HtcUtils.isLocalAccountEvent(type))) {
            return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, type).build();
        } else {
            return uri;
        }
    }

    /**
     * Writes only when the debug flag was on at construction.
     */
    private void debugLog(String s) {
        if (debugEnabled) {
            Log.d(TAG, s);
        }
    }
}
