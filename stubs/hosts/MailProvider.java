// Stand-in for the mail app's provider (authority "mail"): accounts, messages, parts and mailboxs tables in SQLite, and the meeting requests among the messages.
package hosts;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * content://mail/TABLE and content://mail/TABLE/ID for the four tables, and
 * content://mail/setMessageStatus/read/ID (or unread/ID), whose update sets the message's _read.
 * content://mail/meetingMsg?type=all|inbox&accountId=ID queries the undeleted meeting requests of
 * the messages, of one account when accountId is given, only those in its inbox (the account's
 * default folder) when type is inbox.
 * The database lives in memory, for as long as the provider.
 * MeetingResponseReceiver is the mail app's side of a response sent from the calendar.
 */
public class MailProvider extends ContentProvider {

    private static final List<String> TABLES = Arrays.asList("accounts", "messages", "parts", "mailboxs");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _desc TEXT,"
                        + " _protocol INTEGER DEFAULT 0, _emailaddress TEXT, _defaultaccount INTEGER DEFAULT 0,"
                        + " _colorIdx INTEGER DEFAULT -1, _defaultfolderId INTEGER DEFAULT -1,"
                        + " _trashfolderId INTEGER DEFAULT -1, _sentfolderId INTEGER DEFAULT -1,"
                        + " _draftfolderId INTEGER DEFAULT -1, _outfolderId INTEGER DEFAULT -1,"
                        + " _lastupdatetime INTEGER DEFAULT 0, _easSvrProtocol TEXT,"
                        + " _refreshMailWhenOpenFolder INTEGER DEFAULT 0, _del INTEGER DEFAULT -1)");
                db.execSQL("CREATE TABLE mailboxs (_id INTEGER PRIMARY KEY AUTOINCREMENT, _account INTEGER,"
                        + " _decodename TEXT, _shortname TEXT, _defaultfolder INTEGER DEFAULT 0, _serverid TEXT,"
                        + " _parentid INTEGER DEFAULT -1)");
                db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, _account INTEGER,"
                        + " _mailboxId INTEGER, _uid TEXT, _messageid TEXT, _subject TEXT, _subjtype TEXT,"
                        + " _from TEXT, _fromEmail TEXT, _to TEXT, _cc TEXT, _bcc TEXT, _date INTEGER,"
                        + " _internaldate INTEGER, _flags INTEGER DEFAULT 0, _read INTEGER DEFAULT 0,"
                        + " _del INTEGER DEFAULT -1, _importance INTEGER DEFAULT 1, _mailAct INTEGER DEFAULT 0,"
                        + " _messageClassInt INTEGER DEFAULT 0, _messageClass TEXT, _messagesize INTEGER DEFAULT 0,"
                        + " _incAttachment INTEGER DEFAULT 0, _readsize INTEGER, _readtotalsize INTEGER,"
                        + " _downloadtotalsize INTEGER, _retryCount INTEGER, _sync INTEGER, _local TEXT,"
                        + " _references TEXT, _group TEXT, _groupPseudo INTEGER, _preview TEXT, _notaddTrack TEXT,"
                        + " _allDayEvent TEXT, _responseRequested TEXT, _sensitivity TEXT, _synckey TEXT,"
                        + " _smartCommand INTEGER, _refMsgId INTEGER, _globalObjId TEXT, _instanceType INTEGER,"
                        + " _organizer TEXT, _location TEXT, _startTime TEXT, _endTime TEXT, _dtstamp TEXT,"
                        + " _recurrenceId TEXT)");
                db.execSQL("CREATE TABLE parts (_id INTEGER PRIMARY KEY AUTOINCREMENT, _message INTEGER,"
                        + " _account INTEGER, _mimetype TEXT, _text TEXT, _flags INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    /** Adds the row id of a TABLE/ID uri to the selection. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1 && "meetingMsg".equals(segments.get(0))) {
            return queryMeetings(uri, projection, selection, selectionArgs, sortOrder);
        }
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    private Cursor queryMeetings(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        StringBuilder where = new StringBuilder("_del != 1 AND _messageClass = ?");
        List<String> args = new ArrayList<String>();
        args.add("IPM.Schedule.Meeting.Request");
        String accountId = uri.getQueryParameter("accountId");
        if (accountId != null) {
            where.append(" AND _account = ?");
            args.add(accountId);
        }
        if ("inbox".equals(uri.getQueryParameter("type"))) {
            where.append(" AND _mailboxId = (SELECT _defaultfolderId FROM accounts WHERE accounts._id = messages._account)");
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return helper.getReadableDatabase().query("messages", projection, where.toString(),
                args.toArray(new String[args.size()]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://mail/" + table(uri)), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && "setMessageStatus".equals(segments.get(0))) {
            ContentValues read = new ContentValues();
            read.put("_read", "read".equals(segments.get(1)) ? 1 : 0);
            return helper.getWritableDatabase().update("messages", read, "_id=?",
                    new String[] { segments.get(2) });
        }
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The mail app's answer to com.htc.intent.action.MEETING_RESPONSE_FROM_CAL: the response goes
     * out and, as the server does, the answered request (same account, its global object id holding
     * the event's "guid") moves to the account's trash folder; then
     * com.htc.mail.eas.send_meeting_finish is broadcast. The global object id holds an Outlook
     * uid's hex digits as bytes, any other uid after the "vCal-Uid" marker.
     */
    public static class MeetingResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String guid = intent.getStringExtra("guid");
            String account = String.valueOf(intent.getLongExtra("accountID", -1));
            if (TextUtils.isEmpty(guid)) {
                return;
            }
            Uri messages = Uri.parse("content://mail/messages");
            Cursor c = context.getContentResolver().query(messages,
                    new String[] { "_id", "_globalObjId", "(SELECT _trashfolderId FROM accounts WHERE _id = _account)" },
                    "_account = ? AND _messageClass = ? AND _del != 1",
                    new String[] { account, "IPM.Schedule.Meeting.Request" }, null);
            if (c == null) {
                return;
            }
            try {
                while (c.moveToNext()) {
                    if (holdsUid(c.getString(1), guid)) {
                        ContentValues values = new ContentValues();
                        values.put("_mailboxId", c.getLong(2));
                        context.getContentResolver().update(ContentUris.withAppendedId(messages, c.getLong(0)),
                                values, null, null);
                    }
                }
            } finally {
                c.close();
            }
            // Nothing is sent to a mail server here, unlike the mail app, which sends the response
            // out; this receiver only moves the matching requests to the trash folder and then
            // broadcasts the finish action, even when no request matched.
            context.sendBroadcast(new Intent("com.htc.mail.eas.send_meeting_finish"));
        }

        private static boolean holdsUid(String globalObjId, String uid) {
            if (TextUtils.isEmpty(globalObjId)) {
                return false;
            }
            String bytes = new String(Base64.decode(globalObjId, Base64.DEFAULT), StandardCharsets.ISO_8859_1);
            if (uid.matches("([0-9A-Fa-f]{2})+")) {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < bytes.length(); i++) {
                    hex.append(String.format("%02x", bytes.charAt(i) & 0xff));
                }
                return hex.toString().equalsIgnoreCase(uid);
            }
            return bytes.contains("vCal-Uid\001\000\000\000" + uid);
        }
    }
}
