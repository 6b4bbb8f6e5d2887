// Stand-in for the system Contacts provider (authority com.android.contacts): contacts, raw contacts, data, groups, profile and phone lookup over SQLite.
package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact is made for each raw contact (no aggregation). A contact's display name is its first
 * structured name, else its first email, else its first phone number; its photo_id is its first
 * photo row. Contacts and data rows of the profile (raw contacts inserted through
 * profile/raw_contacts) are only seen through the profile URIs. Writes notify
 * content://com.android.contacts.
 */
public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private static final String MIME_NAME = "vnd.android.cursor.item/name";
    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIME_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIME_PHOTO = "vnd.android.cursor.item/photo";

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_ID_PHOTO = 3;
    private static final int CONTACTS_WIDGET_LIST = 4;
    private static final int RAW_CONTACTS = 10;
    private static final int RAW_CONTACTS_ID = 11;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int EMAILS = 22;
    private static final int EMAILS_ID = 23;
    private static final int EMAILS_FILTER = 24;
    private static final int PHONES = 25;
    private static final int PHONES_ID = 26;
    private static final int PHONES_FILTER = 27;
    private static final int GROUPS = 30;
    private static final int GROUPS_ID = 31;
    private static final int PROFILE = 40;
    private static final int PROFILE_DATA = 41;
    private static final int PROFILE_RAW_CONTACTS = 42;
    private static final int PHONE_LOOKUP = 50;
    private static final int PICKER_ALLPHONE = 51;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/widget_list", CONTACTS_WIDGET_LIST);
        MATCHER.addURI(AUTHORITY, "contacts/picker/allphone/*", PICKER_ALLPHONE);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "data/emails/#", EMAILS_ID);
        MATCHER.addURI(AUTHORITY, "data/emails/filter/*", EMAILS_FILTER);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/#", PHONES_ID);
        MATCHER.addURI(AUTHORITY, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups/#", GROUPS_ID);
        MATCHER.addURI(AUTHORITY, "profile", PROFILE);
        MATCHER.addURI(AUTHORITY, "profile/data", PROFILE_DATA);
        MATCHER.addURI(AUTHORITY, "profile/raw_contacts", PROFILE_RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private static final String SUB_DATA_OF_CONTACT =
            " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.contact_id = c._id AND d.mimetype = ";

    /**
     * The view ranks email above phone as a display-name source, while the platform provider ranks
     * a phone number above an email address. lookup is only the contact id as text,
     * in_visible_group is fixed at 1, and presence and status are fixed at null; the platform
     * provider computes each of these.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, starred INTEGER NOT NULL DEFAULT 0,"
                + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                + " is_user_profile INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                + " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                + " data14 TEXT, data15 BLOB)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
                + " account_name TEXT, account_type TEXT, sourceid TEXT, system_id TEXT,"
                + " group_visible INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " dirty INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 1,"
                + " should_sync INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
                + " favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE VIEW view_contacts AS SELECT c.*,"
                + " COALESCE((SELECT d.data1" + SUB_DATA_OF_CONTACT + "'" + MIME_NAME + "' AND d.data1 IS NOT NULL ORDER BY d._id LIMIT 1),"
                + " (SELECT d.data1" + SUB_DATA_OF_CONTACT + "'" + MIME_EMAIL + "' ORDER BY d._id LIMIT 1),"
                + " (SELECT d.data1" + SUB_DATA_OF_CONTACT + "'" + MIME_PHONE + "' ORDER BY d._id LIMIT 1)) AS display_name,"
                + " (SELECT d._id" + SUB_DATA_OF_CONTACT + "'" + MIME_PHOTO + "' AND d.data15 IS NOT NULL ORDER BY d._id LIMIT 1) AS photo_id,"
                + " EXISTS (SELECT 1" + SUB_DATA_OF_CONTACT + "'" + MIME_PHONE + "') AS has_phone_number,"
                + " (SELECT MIN(r._id) FROM raw_contacts r WHERE r.contact_id = c._id) AS name_raw_contact_id,"
                + " CAST(c._id AS TEXT) AS lookup, 1 AS in_visible_group, NULL AS contact_presence, NULL AS contact_status"
                + " FROM contacts c",
        "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
                + " r.account_type AS account_type, r.sourceid AS sourceid, c.display_name AS display_name,"
                + " c.photo_id AS photo_id, c.lookup AS lookup, c.starred AS starred,"
                + " c.has_phone_number AS has_phone_number, c.in_visible_group AS in_visible_group,"
                + " c.contact_presence AS contact_presence, c.contact_status AS contact_status,"
                + " c.is_user_profile AS is_user_profile"
                + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN view_contacts c ON r.contact_id = c._id",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // In memory: each registration starts empty.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS: case CONTACTS_WIDGET_LIST: case PROFILE: return "vnd.android.cursor.dir/contact";
            case CONTACTS_ID: return "vnd.android.cursor.item/contact";
            case RAW_CONTACTS: case PROFILE_RAW_CONTACTS: return "vnd.android.cursor.dir/raw_contact";
            case RAW_CONTACTS_ID: return "vnd.android.cursor.item/raw_contact";
            case DATA: case PROFILE_DATA: return "vnd.android.cursor.dir/data";
            case EMAILS: case EMAILS_FILTER: return "vnd.android.cursor.dir/email_v2";
            case EMAILS_ID: return MIME_EMAIL;
            case PHONES: case PHONES_FILTER: case PHONE_LOOKUP: case PICKER_ALLPHONE: return "vnd.android.cursor.dir/phone_v2";
            case PHONES_ID: return MIME_PHONE;
            case GROUPS: return "vnd.android.cursor.dir/group";
            case GROUPS_ID: return "vnd.android.cursor.item/group";
            case DATA_ID: {
                Cursor c = helper.getReadableDatabase().rawQuery("SELECT mimetype FROM data WHERE _id = ?",
                        new String[] { uri.getLastPathSegment() });
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            }
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        List<String> args = new ArrayList<String>();
        int match = MATCHER.match(uri);
        switch (match) {
            case CONTACTS:
            case CONTACTS_WIDGET_LIST:
                qb.setTables("view_contacts");
                qb.appendWhere("is_user_profile = 0");
                break;
            case CONTACTS_ID:
                qb.setTables("view_contacts");
                qb.appendWhere("_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACTS_ID_PHOTO:
                qb.setTables("view_data");
                qb.appendWhere("contact_id = ? AND _id = photo_id");
                args.add(uri.getPathSegments().get(1));
                break;
            case PROFILE:
                qb.setTables("view_contacts");
                qb.appendWhere("is_user_profile = 1");
                break;
            case RAW_CONTACTS:
                qb.setTables("raw_contacts");
                break;
            case RAW_CONTACTS_ID:
                qb.setTables("raw_contacts");
                qb.appendWhere("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case DATA:
                qb.setTables("view_data");
                qb.appendWhere("is_user_profile = 0");
                break;
            case PROFILE_DATA:
                qb.setTables("view_data");
                qb.appendWhere("is_user_profile = 1");
                break;
            case DATA_ID:
                qb.setTables("view_data");
                qb.appendWhere("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case EMAILS:
            case PHONES:
                qb.setTables("view_data");
                qb.appendWhere("is_user_profile = 0 AND mimetype = ?");
                args.add(match == EMAILS ? MIME_EMAIL : MIME_PHONE);
                break;
            case EMAILS_ID:
            case PHONES_ID:
                qb.setTables("view_data");
                qb.appendWhere("mimetype = ? AND _id = ?");
                args.add(match == EMAILS_ID ? MIME_EMAIL : MIME_PHONE);
                args.add(uri.getLastPathSegment());
                break;
            case EMAILS_FILTER:
            case PHONES_FILTER: {
                String filter = uri.getLastPathSegment();
                qb.setTables("view_data");
                qb.appendWhere("is_user_profile = 0 AND mimetype = ? AND (data1 LIKE ? OR display_name LIKE ? OR display_name LIKE ?)");
                args.add(match == EMAILS_FILTER ? MIME_EMAIL : MIME_PHONE);
                args.add(filter + "%");
                args.add(filter + "%");
                // The start of any word of the name matches too.
                args.add("% " + filter + "%");
                break;
            }
            case PHONE_LOOKUP:
            case PICKER_ALLPHONE:
                qb.setTables(match == PHONE_LOOKUP
                        ? "(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label,"
                                + " photo_id, lookup, starred, in_visible_group, has_phone_number, _id AS data_id"
                                + " FROM view_data)"
                        : "(SELECT *, _id AS data_id FROM view_data)");
                qb.appendWhere("data_id IN (" + TextUtils.join(",", matchingPhoneIds(db, uri.getLastPathSegment())) + ")");
                break;
            case GROUPS:
                qb.setTables("groups");
                break;
            case GROUPS_ID:
                qb.setTables("groups");
                qb.appendWhere("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selectionArgs != null) {
            for (String a : selectionArgs) {
                args.add(a);
            }
        }
        Cursor c = qb.query(db, projection, selection, args.toArray(new String[args.size()]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    // Ids of the non-profile phone rows whose number is the same phone number as the one asked.
    private static List<Long> matchingPhoneIds(SQLiteDatabase db, String number) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db.rawQuery("SELECT _id, data1 FROM view_data WHERE mimetype = ? AND is_user_profile = 0",
                new String[] { MIME_PHONE });
        try {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(number, c.getString(1))) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * dirty and version of a new raw contact keep their column defaults. For a caller that is not
     * a sync adapter, the platform provider marks the raw contact dirty instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        long id;
        int match = MATCHER.match(uri);
        switch (match) {
            case RAW_CONTACTS:
            case PROFILE_RAW_CONTACTS: {
                ContentValues contact = new ContentValues();
                contact.put("is_user_profile", match == PROFILE_RAW_CONTACTS ? 1 : 0);
                if (v.containsKey("starred")) {
                    contact.put("starred", v.getAsInteger("starred"));
                }
                db.beginTransaction();
                try {
                    v.put("contact_id", db.insertOrThrow("contacts", null, contact));
                    id = db.insertOrThrow("raw_contacts", null, v);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                uri = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");
                break;
            }
            case DATA:
            case EMAILS:
            case PHONES: {
                Long rawContactId = v.getAsLong("raw_contact_id");
                if (rawContactId == null || rowCount(db, "raw_contacts", rawContactId) == 0) {
                    throw new IllegalArgumentException("raw_contact_id is required: " + rawContactId);
                }
                if (match != DATA) {
                    v.put("mimetype", match == EMAILS ? MIME_EMAIL : MIME_PHONE);
                }
                if (v.getAsString("mimetype") == null) {
                    throw new IllegalArgumentException("mimetype is required");
                }
                id = db.insertOrThrow("data", null, v);
                uri = Uri.withAppendedPath(AUTHORITY_URI, "data");
                break;
            }
            case GROUPS:
                id = db.insertOrThrow("groups", null, v);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    private static long rowCount(SQLiteDatabase db, String table, long id) {
        return android.database.DatabaseUtils.queryNumEntries(db, table, "_id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Only the matched rows' given columns change. dirty and version on raw contacts and groups
     * stay as they are, whereas the platform provider marks them dirty and increments the version
     * for a caller that is not a sync adapter.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = helper.getWritableDatabase().update(target[0], values,
                "_id IN (" + target[1] + where(selection) + ")", args(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /**
     * Rows are removed outright, and no sync-adapter parameter is read. For an ordinary caller,
     * the platform provider sets deleted and dirty on raw contacts and groups, so a sync adapter
     * can remove them later.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] target = target(uri);
        String ids = "_id IN (" + target[1] + where(selection) + ")";
        String[] args = args(uri, selectionArgs);
        int count;
        db.beginTransaction();
        try {
            if ("contacts".equals(target[0])) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN"
                        + " (SELECT _id FROM contacts WHERE " + ids + "))", args);
                db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts WHERE " + ids + ")", args);
            } else if ("raw_contacts".equals(target[0])) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + ids + ")", args);
            } else if ("groups".equals(target[0])) {
                db.execSQL("DELETE FROM data WHERE mimetype = 'vnd.android.cursor.item/group_membership'"
                        + " AND data1 IN (SELECT _id FROM groups WHERE " + ids + ")", args);
            }
            count = db.delete(target[0], ids, args);
            // A contact goes with its last raw contact.
            db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    // The table written and the id query (over the table or its view) that the URI names.
    private static String[] target(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS: return new String[] { "contacts", "SELECT _id FROM view_contacts WHERE is_user_profile = 0" };
            case CONTACTS_ID: return new String[] { "contacts", "SELECT _id FROM view_contacts WHERE _id = ?" };
            case RAW_CONTACTS: return new String[] { "raw_contacts", "SELECT _id FROM raw_contacts WHERE 1" };
            case RAW_CONTACTS_ID: return new String[] { "raw_contacts", "SELECT _id FROM raw_contacts WHERE _id = ?" };
            case DATA: return new String[] { "data", "SELECT _id FROM view_data WHERE 1" };
            case DATA_ID: return new String[] { "data", "SELECT _id FROM view_data WHERE _id = ?" };
            case GROUPS: return new String[] { "groups", "SELECT _id FROM groups WHERE 1" };
            case GROUPS_ID: return new String[] { "groups", "SELECT _id FROM groups WHERE _id = ?" };
            default: throw new IllegalArgumentException("Cannot write " + uri);
        }
    }

    private static String where(String selection) {
        return TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        switch (MATCHER.match(uri)) {
            case CONTACTS_ID: case RAW_CONTACTS_ID: case DATA_ID: case GROUPS_ID:
                args.add(uri.getLastPathSegment());
                break;
            default:
                break;
        }
        if (selectionArgs != null) {
            for (String a : selectionArgs) {
                args.add(a);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    private void notifyChange() {
        Context context = getContext();
        context.getContentResolver().notifyChange(AUTHORITY_URI, null);
    }
}
