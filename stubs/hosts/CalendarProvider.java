// Stand-in for the system Calendar provider (authority com.android.calendar): CalendarContract's tables in SQLite, instances expanded from each event's RRULE.
package hosts;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CalendarProvider extends ContentProvider {

    private static final String AUTHORITY = CalendarContract.AUTHORITY;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final int CALENDARS = 1;
    private static final int CALENDARS_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENTS_ID = 4;
    private static final int EXCEPTION_ID = 5;
    private static final int INSTANCES = 6;
    private static final int INSTANCES_BY_DAY = 7;
    private static final int INSTANCES_ONE_DAY = 8;
    private static final int INSTANCES_SEARCH = 9;
    private static final int INSTANCES_SEARCH_BY_DAY = 10;
    private static final int INSTANCE_ID = 11;
    private static final int SEARCH_SUGGEST = 12;
    private static final int ATTENDEES = 13;
    private static final int ATTENDEES_ID = 14;
    private static final int REMINDERS = 15;
    private static final int REMINDERS_ID = 16;
    private static final int ALERTS = 17;
    private static final int ALERTS_ID = 18;
    private static final int ALERTS_BY_INSTANCE = 19;
    private static final int COLORS = 20;
    private static final int COLORS_ID = 21;
    private static final int EXTENDED_PROPERTIES = 22;
    private static final int EXTENDED_PROPERTIES_ID = 23;
    private static final int PROPERTIES = 24;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDARS_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENTS_ID);
        MATCHER.addURI(AUTHORITY, "event_entities", EVENTS);
        MATCHER.addURI(AUTHORITY, "event_entities/#", EVENTS_ID);
        MATCHER.addURI(AUTHORITY, "exception/#", EXCEPTION_ID);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(AUTHORITY, "instances/whenbyday/#/#", INSTANCES_BY_DAY);
        MATCHER.addURI(AUTHORITY, "instances/whenbyday/#", INSTANCES_ONE_DAY);
        MATCHER.addURI(AUTHORITY, "instances/search/#/#", INSTANCES_SEARCH);
        MATCHER.addURI(AUTHORITY, "instances/search/#/#/*", INSTANCES_SEARCH);
        MATCHER.addURI(AUTHORITY, "instances/searchbyday/#/#", INSTANCES_SEARCH_BY_DAY);
        MATCHER.addURI(AUTHORITY, "instances/searchbyday/#/#/*", INSTANCES_SEARCH_BY_DAY);
        MATCHER.addURI(AUTHORITY, "instances_id/#", INSTANCE_ID);
        MATCHER.addURI(AUTHORITY, "suggestion/search_suggest_query", SEARCH_SUGGEST);
        MATCHER.addURI(AUTHORITY, "attendees", ATTENDEES);
        MATCHER.addURI(AUTHORITY, "attendees/#", ATTENDEES_ID);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDERS_ID);
        MATCHER.addURI(AUTHORITY, "calendar_alerts", ALERTS);
        MATCHER.addURI(AUTHORITY, "calendar_alerts/#", ALERTS_ID);
        MATCHER.addURI(AUTHORITY, "calendar_alerts/by_instance", ALERTS_BY_INSTANCE);
        MATCHER.addURI(AUTHORITY, "calendar_alerts/by_instance/*", ALERTS_BY_INSTANCE);
        MATCHER.addURI(AUTHORITY, "colors", COLORS);
        MATCHER.addURI(AUTHORITY, "colors/#", COLORS_ID);
        MATCHER.addURI(AUTHORITY, "extendedproperties", EXTENDED_PROPERTIES);
        MATCHER.addURI(AUTHORITY, "extendedproperties/#", EXTENDED_PROPERTIES_ID);
        MATCHER.addURI(AUTHORITY, "properties", PROPERTIES);
    }

    private static final String SYNC_DATA = "sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, "
            + "sync_data5 TEXT, sync_data6 TEXT, sync_data7 TEXT, sync_data8 TEXT, sync_data9 TEXT, sync_data10 TEXT";
    private static final String CAL_SYNC = "cal_sync1 TEXT, cal_sync2 TEXT, cal_sync3 TEXT, cal_sync4 TEXT, "
            + "cal_sync5 TEXT, cal_sync6 TEXT, cal_sync7 TEXT, cal_sync8 TEXT, cal_sync9 TEXT, cal_sync10 TEXT";

    private SQLiteOpenHelper helper;
    private Map<String, String> instancesMap;
    private Map<String, String> alertsMap;
    private final Map<String, Set<String>> tableColumns = new HashMap<String, Set<String>>();
    /** The zone the rows in Instances were written for. */
    private String instancesZoneId;

    @Override
    public boolean onCreate() {
        // The null database name keeps every table in memory, so all rows are lost when the
        // provider object goes; the platform's Calendar provider keeps them in a database file.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
                + "account_type TEXT, _sync_id TEXT, dirty INTEGER, mutators TEXT, name TEXT, "
                + "calendar_displayName TEXT, calendar_color INTEGER, calendar_color_index TEXT, "
                + "calendar_access_level INTEGER, visible INTEGER NOT NULL DEFAULT 1, "
                + "sync_events INTEGER NOT NULL DEFAULT 0, calendar_location TEXT, calendar_timezone TEXT, "
                + "ownerAccount TEXT, isPrimary INTEGER, canOrganizerRespond INTEGER NOT NULL DEFAULT 1, "
                + "canModifyTimeZone INTEGER DEFAULT 1, canPartiallyUpdate INTEGER DEFAULT 0, "
                + "maxReminders INTEGER DEFAULT 5, allowedReminders TEXT DEFAULT '0,1', "
                + "allowedAvailability TEXT DEFAULT '0,1', allowedAttendeeTypes TEXT DEFAULT '0,1,2', "
                + "deleted INTEGER NOT NULL DEFAULT 0, " + CAL_SYNC + ", "
                // The app's own calendar columns (main-view visibility, old list screens).
                + "main_visible INTEGER NOT NULL DEFAULT 1, hidden INTEGER NOT NULL DEFAULT 0, "
                + "displayOrder INTEGER NOT NULL DEFAULT 0, reminder_type INTEGER, reminder_duration INTEGER)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, "
                + "_sync_id TEXT, dirty INTEGER, mutators TEXT, lastSynced INTEGER DEFAULT 0, title TEXT, "
                + "eventLocation TEXT, description TEXT, eventColor INTEGER, eventColor_index TEXT, "
                + "eventStatus INTEGER, selfAttendeeStatus INTEGER NOT NULL DEFAULT 0, dtstart INTEGER, "
                + "dtend INTEGER, duration TEXT, eventTimezone TEXT, eventEndTimezone TEXT, "
                + "allDay INTEGER NOT NULL DEFAULT 0, accessLevel INTEGER NOT NULL DEFAULT 0, "
                + "availability INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0, "
                + "hasExtendedProperties INTEGER NOT NULL DEFAULT 0, rrule TEXT, rdate TEXT, exrule TEXT, "
                + "exdate TEXT, original_id INTEGER, original_sync_id TEXT, originalInstanceTime INTEGER, "
                + "originalAllDay INTEGER, lastDate INTEGER, hasAttendeeData INTEGER NOT NULL DEFAULT 0, "
                + "guestsCanModify INTEGER NOT NULL DEFAULT 0, guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1, "
                + "guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1, organizer TEXT, isOrganizer INTEGER, "
                + "customAppPackage TEXT, customAppUri TEXT, uid2445 TEXT, " + SYNC_DATA + ", "
                + "deleted INTEGER NOT NULL DEFAULT 0, iCalGUID TEXT)");
        db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, "
                + "endMinute INTEGER, UNIQUE (event_id, begin, end))");
        db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER NOT NULL DEFAULT 0, "
                + "attendeeRelationship INTEGER NOT NULL DEFAULT 0, attendeeType INTEGER NOT NULL DEFAULT 0, "
                + "attendeeIdentity TEXT, attendeeIdNamespace TEXT)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE CalendarAlerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "begin INTEGER NOT NULL, end INTEGER NOT NULL, alarmTime INTEGER NOT NULL, "
                + "creationTime INTEGER, receivedTime INTEGER, notifyTime INTEGER, "
                + "state INTEGER NOT NULL DEFAULT 0, minutes INTEGER)");
        db.execSQL("CREATE TABLE Colors (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
                + "account_type TEXT, data TEXT, color_type INTEGER, color_index TEXT, color INTEGER)");
        db.execSQL("CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_id INTEGER, name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE CalendarCache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, "
                + "value TEXT)");
        // Calendars under the old column names the app still reads and selects on.
        db.execSQL("CREATE VIEW view_calendars AS SELECT *, calendar_displayName AS displayName, "
                + "calendar_color AS color, visible AS selected, account_name AS _sync_account, "
                + "account_type AS _sync_account_type, calendar_access_level AS access_level, "
                + "calendar_timezone AS timezone FROM Calendars");
        db.execSQL("CREATE VIEW view_events AS SELECT Events.*, Calendars.account_name AS account_name, "
                + "Calendars.account_type AS account_type, calendar_displayName, calendar_color, "
                + "calendar_color_index, calendar_access_level, visible, sync_events, calendar_timezone, "
                + "ownerAccount, canOrganizerRespond, canModifyTimeZone, maxReminders, allowedReminders, "
                + "allowedAvailability, allowedAttendeeTypes, isPrimary, main_visible, "
                + "cal_sync1, cal_sync2, cal_sync3, cal_sync4, cal_sync5, cal_sync6, cal_sync7, cal_sync8, "
                + "cal_sync9, cal_sync10, "
                + "COALESCE(eventColor, calendar_color) AS displayColor, "
                + "CASE WHEN guestsCanInviteOthers = 1 OR organizer = ownerAccount THEN 1 ELSE 0 END "
                + "AS canInviteOthers, visible AS selected, calendar_color AS color, "
                + "calendar_access_level AS access_level, Calendars.account_name AS _sync_account, "
                + "Calendars.account_type AS _sync_account_type "
                + "FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");
        ContentValues values = new ContentValues();
        values.put("key", "timezoneType");
        values.put("value", "auto");
        db.insert("CalendarCache", null, values);
        values.put("key", "timezoneInstances");
        values.put("value", TimeZone.getDefault().getID());
        db.insert("CalendarCache", null, values);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public String getType(Uri uri) {
        // Only the two events URIs get a MIME type here; the platform's provider also gives types
        // for reminders, calendar alerts and instances URIs, which return null here.
        switch (MATCHER.match(uri)) {
            case EVENTS: return "vnd.android.cursor.dir/event";
            case EVENTS_ID: return "vnd.android.cursor.item/event";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- query

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        List<String> segments = uri.getPathSegments();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String where = null;
        String[] whereArgs = null;
        String groupBy = null;
        switch (match) {
            case CALENDARS:
            case CALENDARS_ID:
                qb.setTables("view_calendars AS Calendars");
                if (match == CALENDARS_ID) {
                    where = "_id=?";
                    whereArgs = new String[] { segments.get(1) };
                }
                String accountName = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME);
                String accountType = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE);
                if (accountName != null && accountType != null) {
                    where = and(where, "account_name=? AND account_type=?");
                    whereArgs = concat(whereArgs, new String[] { accountName, accountType });
                }
                break;
            case EVENTS:
            case EVENTS_ID:
                qb.setTables("view_events AS Events");
                if (match == EVENTS_ID) {
                    where = "_id=?";
                    whereArgs = new String[] { segments.get(1) };
                }
                break;
            case INSTANCES:
            case INSTANCES_SEARCH:
            case INSTANCES_BY_DAY:
            case INSTANCES_ONE_DAY:
            case INSTANCES_SEARCH_BY_DAY:
            case SEARCH_SUGGEST:
            case INSTANCE_ID:
                qb.setTables("Instances JOIN view_events AS Events ON Instances.event_id = Events._id");
                qb.setProjectionMap(instancesMap());
                String text = null;
                if (match == SEARCH_SUGGEST || match == INSTANCE_ID) {
                    // The app's extra URIs: rows name their suggestion lines and the instance they open.
                    Map<String, String> suggest = new HashMap<String, String>(instancesMap());
                    suggest.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "Events.title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
                    suggest.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
                            "Events.eventLocation AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
                    suggest.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                            "Instances._id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
                    qb.setProjectionMap(suggest);
                }
                if (match == SEARCH_SUGGEST) {
                    // The search text comes as the first selection argument; the selection has no '?'.
                    // Nothing typed, nothing suggested.
                    text = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
                    selectionArgs = null;
                    if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
                        where = "0";
                    }
                    // Every event from the first, series up to a year past now or the last start.
                    Cursor span = db().rawQuery("SELECT MIN(dtstart), MAX(dtstart) FROM Events", null);
                    span.moveToFirst();
                    long now = System.currentTimeMillis();
                    long first = span.isNull(0) ? now : span.getLong(0);
                    long last = Math.max(now, span.getLong(1)) + 366 * DAY;
                    span.close();
                    expandInstances(first, last);
                } else if (match == INSTANCE_ID) {
                    where = "Instances._id=?";
                    whereArgs = new String[] { segments.get(1) };
                } else if (match == INSTANCES || match == INSTANCES_SEARCH) {
                    long begin = Long.parseLong(segments.get(2));
                    long end = Long.parseLong(segments.get(3));
                    expandInstances(begin, end);
                    where = "begin<=? AND end>=?";
                    whereArgs = new String[] { String.valueOf(end), String.valueOf(begin) };
                    text = segments.size() > 4 ? segments.get(4) : null;
                } else {
                    int startDay = Integer.parseInt(segments.get(2));
                    int endDay = match == INSTANCES_ONE_DAY ? startDay : Integer.parseInt(segments.get(3));
                    ZoneId zone = instancesZone();
                    expandInstances(dayStart(startDay, zone) - DAY, dayStart(endDay + 1, zone) + DAY);
                    where = "startDay<=? AND endDay>=?";
                    whereArgs = new String[] { String.valueOf(endDay), String.valueOf(startDay) };
                    text = segments.size() > 4 ? segments.get(4) : null;
                }
                if (!TextUtils.isEmpty(text)) {
                    for (String word : text.trim().split("\\s+")) {
                        // A row matches when every word is found in its title, description or
                        // location; the platform's provider also searches attendee names and
                        // emails, which are never matched here.
                        String like = "%" + word.replace("#", "##").replace("%", "#%").replace("_", "#_") + "%";
                        where = and(where, "(title LIKE ? ESCAPE '#' OR description LIKE ? ESCAPE '#'"
                                + " OR eventLocation LIKE ? ESCAPE '#')");
                        whereArgs = concat(whereArgs, new String[] { like, like, like });
                    }
                }
                if (sortOrder == null) {
                    sortOrder = "begin ASC";
                }
                break;
            case ALERTS:
            case ALERTS_ID:
            case ALERTS_BY_INSTANCE:
                qb.setTables("CalendarAlerts JOIN view_events AS Events ON CalendarAlerts.event_id = Events._id");
                qb.setProjectionMap(alertsMap());
                if (match == ALERTS_ID) {
                    where = "CalendarAlerts._id=?";
                    whereArgs = new String[] { segments.get(1) };
                } else if (match == ALERTS_BY_INSTANCE) {
                    groupBy = "CalendarAlerts.event_id, CalendarAlerts.begin";
                }
                break;
            case PROPERTIES:
                qb.setTables("CalendarCache");
                break;
            default:
                String table = simpleTable(match);
                if (table == null) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                qb.setTables(table);
                if (byId(match)) {
                    where = "_id=?";
                    whereArgs = new String[] { segments.get(1) };
                }
        }
        where = and(where, selection);
        whereArgs = concat(whereArgs, selectionArgs);
        Cursor c = qb.query(db(), projection, where, whereArgs, groupBy, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return c;
    }

    /** The table a URI writes to. */
    private static String table(int match) {
        switch (match) {
            case CALENDARS:
            case CALENDARS_ID:
                return "Calendars";
            case EVENTS:
            case EVENTS_ID:
                return "Events";
            case ALERTS:
            case ALERTS_ID:
                return "CalendarAlerts";
            case PROPERTIES:
                return "CalendarCache";
            default:
                return simpleTable(match);
        }
    }

    /** True for the "table/#" URIs. */
    private static boolean byId(int match) {
        return match == CALENDARS_ID || match == EVENTS_ID || match == ATTENDEES_ID || match == REMINDERS_ID
                || match == ALERTS_ID || match == COLORS_ID || match == EXTENDED_PROPERTIES_ID;
    }

    /** Reminders, Attendees, Colors and ExtendedProperties: plain tables. */
    private static String simpleTable(int match) {
        switch (match) {
            case ATTENDEES:
            case ATTENDEES_ID:
                return "Attendees";
            case REMINDERS:
            case REMINDERS_ID:
                return "Reminders";
            case COLORS:
            case COLORS_ID:
                return "Colors";
            case EXTENDED_PROPERTIES:
            case EXTENDED_PROPERTIES_ID:
                return "ExtendedProperties";
            default:
                return null;
        }
    }

    private synchronized Map<String, String> instancesMap() {
        if (instancesMap == null) {
            instancesMap = joinedMap("Instances");
        }
        return instancesMap;
    }

    private synchronized Map<String, String> alertsMap() {
        if (alertsMap == null) {
            alertsMap = joinedMap("CalendarAlerts");
        }
        return alertsMap;
    }

    /** Names each column of table and of the events view once, the table's own taking _id. */
    private Map<String, String> joinedMap(String table) {
        Map<String, String> map = new HashMap<String, String>();
        for (String column : columns("view_events")) {
            map.put(column, "Events." + column + " AS " + column);
        }
        for (String column : columns(table)) {
            map.put(column, table + "." + column + " AS " + column);
        }
        return map;
    }

    private synchronized Set<String> columns(String table) {
        Set<String> set = tableColumns.get(table);
        if (set == null) {
            set = new HashSet<String>();
            Cursor c = db().rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (c.moveToNext()) {
                    set.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            } finally {
                c.close();
            }
            tableColumns.put(table, set);
        }
        return set;
    }

    // ---------------------------------------------------------------- insert

    /** A batch is applied as one transaction, so readers never see half of it. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The caller_is_syncadapter query parameter is never read, so any caller may write the
        // _sync_id, sync_data and cal_sync columns, which the platform's provider lets only sync
        // adapters write.
        int match = MATCHER.match(uri);
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        SQLiteDatabase db = db();
        long id;
        Uri result;
        switch (match) {
            case CALENDARS:
                renameOldCalendarKeys(values);
                if (!values.containsKey("account_name") && uri.getQueryParameter("account_name") != null) {
                    values.put("account_name", uri.getQueryParameter("account_name"));
                    values.put("account_type", uri.getQueryParameter("account_type"));
                }
                id = db.insert("Calendars", null, keep(values, "Calendars"));
                result = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
                break;
            case EVENTS:
                // No value is required here. The platform's provider rejects an event that lacks
                // calendar_id, dtstart, eventTimezone, or both dtend and duration, with
                // IllegalArgumentException. Here such an event is stored, and without dtstart it
                // never gets instances.
                fillOriginal(values);
                id = db.insert("Events", null, keep(values, "Events"));
                if (!values.containsKey("organizer")) {
                    // An event given no organizer is organized by its calendar's owner.
                    db.execSQL("UPDATE Events SET organizer = (SELECT ownerAccount FROM Calendars "
                            + "WHERE Calendars._id = Events.calendar_id) WHERE _id=?", new Object[] { id });
                }
                fixEvent(id);
                result = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                break;
            case EXCEPTION_ID:
                long originalId = Long.parseLong(uri.getPathSegments().get(1));
                id = insertException(originalId, values);
                if (id < 0) {
                    return null;
                }
                result = uri.buildUpon().appendPath(String.valueOf(id)).build();
                break;
            case REMINDERS:
                id = db.insert("Reminders", null, keep(values, "Reminders"));
                ContentValues alarm = new ContentValues();
                alarm.put("hasAlarm", 1);
                db.update("Events", alarm, "_id=?", new String[] { String.valueOf(values.getAsLong("event_id")) });
                result = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, id);
                break;
            case ALERTS:
                id = db.insert("CalendarAlerts", null, keep(values, "CalendarAlerts"));
                result = ContentUris.withAppendedId(CalendarContract.CalendarAlerts.CONTENT_URI, id);
                break;
            case PROPERTIES:
                id = db.insertWithOnConflict("CalendarCache", null, keep(values, "CalendarCache"),
                        SQLiteDatabase.CONFLICT_REPLACE);
                result = CalendarContract.CalendarCache.URI;
                break;
            default:
                String table = simpleTable(match);
                if (table == null || byId(match)) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                id = db.insert(table, null, keep(values, table));
                if (table.equals("Attendees")) {
                    copySelfStatus(id);
                }
                result = ContentUris.withAppendedId(uri, id);
        }
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return result;
    }

    /**
     * Adds an exception to an event: a row that stands for the occurrence at originalInstanceTime
     * (moved, changed or canceled with status 2). An event without recurrence is changed in place.
     */
    private long insertException(long originalId, ContentValues values) {
        SQLiteDatabase db = db();
        Cursor c = db.query("Events", null, "_id=?", new String[] { String.valueOf(originalId) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return -1;
            }
            if (c.isNull(c.getColumnIndexOrThrow("rrule")) && c.isNull(c.getColumnIndexOrThrow("rdate"))) {
                db.update("Events", keep(values, "Events"), "_id=?", new String[] { String.valueOf(originalId) });
                fixEvent(originalId);
                return originalId;
            }
            ContentValues row = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String name = c.getColumnName(i);
                if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                    row.put(name, c.getLong(i));
                } else if (!c.isNull(i)) {
                    row.put(name, c.getString(i));
                }
            }
            long instanceTime = values.containsKey("originalInstanceTime")
                    ? values.getAsLong("originalInstanceTime") : row.getAsLong("dtstart");
            long length = durationMillis(row.getAsString("duration"),
                    row.getAsLong("dtstart"), row.getAsLong("dtend"), intOf(row, "allDay") == 1);
            for (String name : new String[] { "_id", "_sync_id", "rrule", "rdate", "exrule", "exdate",
                    "duration", "lastDate", "hasAlarm" }) {
                row.remove(name);
            }
            row.put("original_id", originalId);
            row.put("original_sync_id", c.getString(c.getColumnIndexOrThrow("_sync_id")));
            row.put("originalAllDay", intOf(row, "allDay"));
            row.put("dtstart", instanceTime);
            row.put("dtend", instanceTime + length);
            row.putAll(values);
            long id = db.insert("Events", null, keep(row, "Events"));
            fixEvent(id);
            return id;
        } finally {
            c.close();
        }
    }

    /** Links an exception given only by original_sync_id (or only by original_id) to the other key. */
    private void fillOriginal(ContentValues values) {
        String syncId = values.getAsString("original_sync_id");
        Long originalId = values.getAsLong("original_id");
        if (originalId == null && syncId != null) {
            Cursor c = db().query("Events", new String[] { "_id" }, "_sync_id=? AND calendar_id=?",
                    new String[] { syncId, String.valueOf(values.getAsLong("calendar_id")) }, null, null, null);
            if (c.moveToFirst()) {
                values.put("original_id", c.getLong(0));
            }
            c.close();
        } else if (originalId != null && syncId == null) {
            Cursor c = db().query("Events", new String[] { "_sync_id" }, "_id=?",
                    new String[] { String.valueOf(originalId) }, null, null, null);
            if (c.moveToFirst() && !c.isNull(0)) {
                values.put("original_sync_id", c.getString(0));
            }
            c.close();
        }
    }

    /**
     * After an event is written: a one-time event given a duration gets its dtend, every event its
     * lastDate (end of the last occurrence, null for an endless series), and the cached instances go.
     */
    private void fixEvent(long id) {
        SQLiteDatabase db = db();
        Cursor c = db.query("Events", null, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
        try {
            if (!c.moveToFirst() || c.isNull(c.getColumnIndexOrThrow("dtstart"))) {
                return;
            }
            EventRow e = new EventRow(c);
            ContentValues values = new ContentValues();
            boolean recurring = e.rrule != null || e.rdate != null;
            if (!recurring && c.isNull(c.getColumnIndexOrThrow("dtend")) && e.duration != null) {
                values.put("dtend", e.dtstart + durationMillis(e.duration, e.dtstart, null, e.allDay));
            }
            Long lastDate;
            if (!recurring) {
                lastDate = e.dtstart + e.length;
            } else {
                List<Long> starts = occurrences(e, Long.MAX_VALUE);
                lastDate = starts == null || starts.isEmpty() ? null : starts.get(starts.size() - 1) + e.length;
            }
            values.put("lastDate", lastDate);
            db.update("Events", values, "_id=?", new String[] { String.valueOf(id) });
        } finally {
            c.close();
            db.delete("Instances", null, null);
        }
    }

    /** The answer in the attendee row of the calendar's owner is the event's own (selfAttendeeStatus). */
    private void copySelfStatus(long attendeeId) {
        db().execSQL("UPDATE Events SET selfAttendeeStatus = (SELECT attendeeStatus FROM Attendees WHERE _id=?) "
                + "WHERE _id = (SELECT event_id FROM Attendees WHERE _id=?) AND (SELECT ownerAccount FROM Calendars "
                + "WHERE Calendars._id = Events.calendar_id) = (SELECT attendeeEmail FROM Attendees WHERE _id=?)",
                new Object[] { attendeeId, attendeeId, attendeeId });
    }

    // ---------------------------------------------------------------- update and delete

    @Override
    public int update(Uri uri, ContentValues initialValues, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values = new ContentValues(initialValues);
        if (table.equals("Calendars")) {
            renameOldCalendarKeys(values);
        }
        values = keep(values, table);
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        // Nothing here sets dirty. The platform's provider marks an event dirty when a caller that
        // is not a sync adapter changes it.
        if (table.equals("Events")) {
            for (long id : eventIds(uri, byId(match), selection, selectionArgs)) {
                count += db.update("Events", values, "_id=?", new String[] { String.valueOf(id) });
                fixEvent(id);
            }
        } else if (table.equals("Attendees")) {
            Cursor c = db.query("Attendees", new String[] { "_id" }, idWhere(byId(match), selection),
                    idArgs(uri, byId(match), selectionArgs), null, null, null);
            while (c.moveToNext()) {
                count += db.update("Attendees", values, "_id=?", new String[] { c.getString(0) });
                copySelfStatus(c.getLong(0));
            }
            c.close();
        } else {
            count = db.update(table, values, idWhere(byId(match), selection), idArgs(uri, byId(match), selectionArgs));
            if (table.equals("CalendarCache")) {
                db.delete("Instances", null, null);
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = db();
        int count = 0;
        switch (match) {
            case CALENDARS:
            case CALENDARS_ID:
                String where = idWhere(match == CALENDARS_ID, selection);
                String[] args = idArgs(uri, match == CALENDARS_ID, selectionArgs);
                List<Long> ids = new ArrayList<Long>();
                Cursor c = db.query("view_calendars", new String[] { "_id" }, where, args, null, null, null);
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
                c.close();
                for (long id : ids) {
                    Cursor events = db.query("Events", new String[] { "_id" }, "calendar_id=?",
                            new String[] { String.valueOf(id) }, null, null, null);
                    while (events.moveToNext()) {
                        deleteEvent(events.getLong(0));
                    }
                    events.close();
                    count += db.delete("Calendars", "_id=?", new String[] { String.valueOf(id) });
                }
                break;
            case EVENTS:
            case EVENTS_ID:
                // Rows are removed outright. The platform's provider, for a caller that is not a
                // sync adapter, only sets deleted and dirty on an event that has a _sync_id and
                // leaves the row for the sync adapter.
                for (long id : eventIds(uri, match == EVENTS_ID, selection, selectionArgs)) {
                    count += deleteEvent(id);
                }
                break;
            case ALERTS:
            case ALERTS_ID:
                count = db.delete("CalendarAlerts", idWhere(match == ALERTS_ID, selection),
                        idArgs(uri, match == ALERTS_ID, selectionArgs));
                break;
            case PROPERTIES:
                count = db.delete("CalendarCache", selection, selectionArgs);
                break;
            default:
                String table = simpleTable(match);
                if (table == null) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                count = db.delete(table, idWhere(byId(match), selection), idArgs(uri, byId(match), selectionArgs));
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Deletes an event with its exceptions, reminders, attendees, alerts and properties. */
    private int deleteEvent(long id) {
        SQLiteDatabase db = db();
        String[] args = { String.valueOf(id) };
        Cursor c = db.query("Events", new String[] { "_id" }, "original_id=?", args, null, null, null);
        while (c.moveToNext()) {
            deleteEvent(c.getLong(0));
        }
        c.close();
        for (String table : new String[] { "Reminders", "Attendees", "CalendarAlerts", "ExtendedProperties",
                "Instances" }) {
            db.delete(table, "event_id=?", args);
        }
        return db.delete("Events", "_id=?", args);
    }

    private List<Long> eventIds(Uri uri, boolean byId, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db().query("view_events AS Events", new String[] { "_id" }, idWhere(byId, selection),
                idArgs(uri, byId, selectionArgs), null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    private static String idWhere(boolean byId, String selection) {
        return byId ? and("_id=?", selection) : selection;
    }

    private static String[] idArgs(Uri uri, boolean byId, String[] selectionArgs) {
        return byId ? concat(new String[] { uri.getPathSegments().get(1) }, selectionArgs) : selectionArgs;
    }

    /** "selected" is the old name of "visible". */
    private static void renameOldCalendarKeys(ContentValues values) {
        if (values.containsKey("selected")) {
            values.put("visible", values.getAsInteger("selected"));
            values.remove("selected");
        }
    }

    /** Drops the keys that are no column of the table (e.g. a calendar's account on an event). */
    private ContentValues keep(ContentValues values, String table) {
        Set<String> columns = columns(table);
        ContentValues kept = new ContentValues(values);
        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                kept.remove(key);
            }
        }
        return kept;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        // Robolectric only tells observers of the same or a parent URI, not those of a child.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? null : b;
        }
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    private static String[] concat(String[] a, String[] b) {
        if (a == null || a.length == 0) {
            return b;
        }
        if (b == null || b.length == 0) {
            return a;
        }
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static int intOf(ContentValues values, String key) {
        Integer value = values.getAsInteger(key);
        return value == null ? 0 : value;
    }

    // ---------------------------------------------------------------- instances

    /** The zone of startDay/endDay: the "home" zone when the cache says so, else the device's. */
    private ZoneId instancesZone() {
        String type = cacheValue("timezoneType");
        String home = cacheValue("timezoneInstances");
        if ("home".equals(type) && home != null) {
            return ZoneId.of(home);
        }
        return TimeZone.getDefault().toZoneId();
    }

    private String cacheValue(String key) {
        Cursor c = db().query("CalendarCache", new String[] { "value" }, "key=?", new String[] { key },
                null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Writes into Instances every occurrence that overlaps begin..end. Rows stay (with their ids)
     * until an event is written or the zone changes; then the table is emptied.
     */
    private synchronized void expandInstances(long begin, long end) {
        SQLiteDatabase db = db();
        ZoneId zone = instancesZone();
        if (!zone.getId().equals(instancesZoneId)) {
            db.delete("Instances", null, null);
            instancesZoneId = zone.getId();
        }
        List<EventRow> events = new ArrayList<EventRow>();
        Map<String, Long> bySyncId = new HashMap<String, Long>();
        Cursor c = db.query("Events", null, "deleted=0 AND dtstart IS NOT NULL", null, null, null, null);
        try {
            while (c.moveToNext()) {
                EventRow e = new EventRow(c);
                events.add(e);
                if (e.syncId != null) {
                    bySyncId.put(e.calendarId + "/" + e.syncId, e.id);
                }
            }
        } finally {
            c.close();
        }
        // Occurrences replaced or canceled by an exception, by original event id.
        Map<Long, Set<Long>> replaced = new HashMap<Long, Set<Long>>();
        for (EventRow e : events) {
            Long original = e.originalId;
            if (original == null && e.originalSyncId != null) {
                original = bySyncId.get(e.calendarId + "/" + e.originalSyncId);
            }
            if (original != null && e.originalInstanceTime != null) {
                Set<Long> times = replaced.get(original);
                if (times == null) {
                    times = new HashSet<Long>();
                    replaced.put(original, times);
                }
                times.add(e.originalInstanceTime);
            }
        }
        db.beginTransaction();
        try {
            for (EventRow e : events) {
                if (e.status == CalendarContract.Events.STATUS_CANCELED) {
                    continue;
                }
                Set<Long> skip = replaced.get(e.id);
                List<Long> starts;
                if (e.rrule == null && e.rdate == null) {
                    starts = new ArrayList<Long>();
                    starts.add(e.dtstart);
                } else {
                    starts = occurrences(e, end);
                    if (starts == null) {
                        continue;
                    }
                }
                for (long start : starts) {
                    long stop = start + e.length;
                    if (stop < begin || start > end || (skip != null && skip.contains(start))) {
                        continue;
                    }
                    db.insertWithOnConflict("Instances", null, instanceRow(e, start, stop, zone),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues instanceRow(EventRow e, long begin, long end, ZoneId zone) {
        ZoneId dayZone = e.allDay ? ZoneOffset.UTC : zone;
        ZonedDateTime from = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(begin), dayZone);
        ZonedDateTime to = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(end), dayZone);
        int startDay = julianDay(from);
        int endDay = julianDay(to);
        int endMinute = to.getHour() * 60 + to.getMinute();
        // An end at midnight closes the day before (an all-day event of one day ends on its day).
        if (endMinute == 0 && endDay > startDay) {
            endDay--;
            endMinute = 24 * 60;
        }
        ContentValues values = new ContentValues();
        values.put("event_id", e.id);
        values.put("begin", begin);
        values.put("end", end);
        values.put("startDay", startDay);
        values.put("endDay", endDay);
        values.put("startMinute", from.getHour() * 60 + from.getMinute());
        values.put("endMinute", endMinute);
        return values;
    }

    /** Julian day number, as android.text.format.Time counts it. */
    private static int julianDay(ZonedDateTime t) {
        return (int) (t.toLocalDate().toEpochDay() + 2440588);
    }

    private static long dayStart(int julianDay, ZoneId zone) {
        return java.time.LocalDate.ofEpochDay(julianDay - 2440588L).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static long durationMillis(String duration, Long dtstart, Long dtend, boolean allDay) {
        if (!TextUtils.isEmpty(duration)) {
            try {
                com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration d =
                        new com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration();
                d.parse(duration);
                return d.getMillis();
            } catch (IllegalArgumentException e) {
                // falls back to dtend
            }
        }
        if (dtstart != null && dtend != null) {
            return dtend - dtstart;
        }
        return allDay ? DAY : 0;
    }

    /** The start of each occurrence of a recurring event up to rangeEnd, or null for a bad rule. */
    private static List<Long> occurrences(EventRow e, long rangeEnd) {
        ZoneId zone = e.zone();
        List<Long> starts = new ArrayList<Long>();
        if (e.rrule != null) {
            for (String rule : e.rrule.split("\n")) {
                com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence r =
                        new com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence();
                try {
                    r.parse(rule);
                } catch (RuntimeException ex) {
                    return null;
                }
                Long until = r.until == null ? null : parseTime(r.until, zone, e.allDay, true);
                if (r.count == 0 && until == null && rangeEnd == Long.MAX_VALUE) {
                    return null;
                }
                CalendarRecurrence.expand(r, ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(e.dtstart), zone),
                        until, rangeEnd, starts);
            }
        }
        starts.addAll(parseTimes(e.rdate, zone, e.allDay));
        Set<Long> excluded = new HashSet<Long>(parseTimes(e.exdate, zone, e.allDay));
        List<Long> result = new ArrayList<Long>();
        for (Long start : new java.util.TreeSet<Long>(starts)) {
            if (!excluded.contains(start) && start <= rangeEnd) {
                result.add(start);
            }
        }
        return result;
    }

    /** RDATE/EXDATE lists: values split by ',' or lines, each line may start with "TZID=zone:". */
    private static List<Long> parseTimes(String text, ZoneId zone, boolean allDay) {
        List<Long> times = new ArrayList<Long>();
        if (TextUtils.isEmpty(text)) {
            return times;
        }
        for (String line : text.split("\n")) {
            ZoneId lineZone = zone;
            int colon = line.indexOf(':');
            if (line.startsWith("TZID=") && colon > 0) {
                lineZone = ZoneId.of(line.substring(5, colon));
                line = line.substring(colon + 1);
            } else if (colon >= 0) {
                line = line.substring(colon + 1);
            }
            for (String value : line.split(",")) {
                if (value.trim().length() > 0) {
                    Long t = parseTime(value.trim(), lineZone, allDay, false);
                    if (t != null) {
                        times.add(t);
                    }
                }
            }
        }
        return times;
    }

    /**
     * 20240131T100000Z (UTC), 20240131T100000 (in zone), or 20240131 (midnight in zone, for an
     * all-day event in UTC); a date-only UNTIL takes in its whole day.
     */
    private static Long parseTime(String value, ZoneId zone, boolean allDay, boolean endOfDay) {
        try {
            if (value.length() == 8) {
                ZonedDateTime day = java.time.LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE)
                        .atStartOfDay(allDay ? ZoneOffset.UTC : zone);
                return (endOfDay ? day.plusDays(1) : day).toInstant().toEpochMilli() - (endOfDay ? 1 : 0);
            }
            boolean utc = value.endsWith("Z");
            LocalDateTime local = LocalDateTime.parse(utc ? value.substring(0, value.length() - 1) : value,
                    DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss", Locale.US));
            return local.atZone(utc ? ZoneOffset.UTC : zone).toInstant().toEpochMilli();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The Events columns the expansion reads. */
    private static final class EventRow {
        final long id;
        final long calendarId;
        final long dtstart;
        final long length;
        final boolean allDay;
        final String rrule;
        final String rdate;
        final String exdate;
        final String duration;
        final String timezone;
        final String syncId;
        final Long originalId;
        final String originalSyncId;
        final Long originalInstanceTime;
        final int status;

        EventRow(Cursor c) {
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
            calendarId = c.getLong(c.getColumnIndexOrThrow("calendar_id"));
            dtstart = c.getLong(c.getColumnIndexOrThrow("dtstart"));
            allDay = c.getInt(c.getColumnIndexOrThrow("allDay")) != 0;
            rrule = emptyToNull(c.getString(c.getColumnIndexOrThrow("rrule")));
            rdate = emptyToNull(c.getString(c.getColumnIndexOrThrow("rdate")));
            exdate = c.getString(c.getColumnIndexOrThrow("exdate"));
            duration = c.getString(c.getColumnIndexOrThrow("duration"));
            timezone = c.getString(c.getColumnIndexOrThrow("eventTimezone"));
            syncId = c.getString(c.getColumnIndexOrThrow("_sync_id"));
            originalId = longOrNull(c, "original_id");
            originalSyncId = c.getString(c.getColumnIndexOrThrow("original_sync_id"));
            originalInstanceTime = longOrNull(c, "originalInstanceTime");
            Long eventStatus = longOrNull(c, "eventStatus");
            status = eventStatus == null ? -1 : eventStatus.intValue();
            Long dtend = longOrNull(c, "dtend");
            String recurringDuration = rrule != null || rdate != null || dtend == null ? duration : null;
            length = Math.max(0, durationMillis(recurringDuration, dtstart, dtend, allDay));
        }

        ZoneId zone() {
            if (allDay) {
                return ZoneOffset.UTC;
            }
            try {
                return timezone == null ? TimeZone.getDefault().toZoneId() : ZoneId.of(timezone);
            } catch (RuntimeException e) {
                return TimeZone.getDefault().toZoneId();
            }
        }

        private static Long longOrNull(Cursor c, String column) {
            int i = c.getColumnIndexOrThrow(column);
            return c.isNull(i) ? null : c.getLong(i);
        }

        private static String emptyToNull(String s) {
            return TextUtils.isEmpty(s) ? null : s;
        }
    }
}
