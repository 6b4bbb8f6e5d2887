/*
 * Sends an SMS reminder about one calendar event to that event's attendees. sendSmsMessage hands
 * the work to a SmsReminderSendThread built around this manager, and runLocked2 performs the send.
 * It first loads the calendar's display name and owner account into fields, then reads attendee
 * email values, maps them to phone numbers through the contacts provider unless the account type
 * passes the check, and sends one shared body to each number. Each message part gets sent and
 * delivery broadcasts carrying the number, part index and source, and showSMSResult reacts to a
 * reported result code. Because loadCalendarInfo fills fields that later steps read, it must run
 * before filtering and body building.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.common.Rfc822Validator;

import java.util.ArrayList;

public class SmsReminderManager {

    private final static String TAG = "SmsReminderManager";
    /**
     * Gates only the debug helper, which carries phone numbers and message bodies; the Log.d calls
     * elsewhere always log.
     */
    private static boolean mDebug = false;

    /**
     * Built anew on each filterPhoneNumbers call, from the domain of the calendar's owner account.
     */
    private Rfc822Validator mRfc822Validator;
    private Context mContext;
    private Resources mResources;
    /**
     * Stays null, along with mResources, when the constructor gets a null context.
     */
    private ContentResolver mCr;

    private long mEventId;
    private long mCalendarId;
    private long mEventStartTime;
    private String mEventTitle;
    private String mAccountType;
    /**
     * This field and mOwnerAccount are set only by loadCalendarInfo and stay null when no calendar
     * row matches mCalendarId.
     */
    private String mCalendarName;
    private String mOwnerAccount;

    private static void debug(String message) {
        if (mDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * Anything other than RESULT_OK counts as a failure, which is logged. The toast appears only
     * when source equals "SMS_EDIT_EVENT", so failures from sendSms, which tags its sends
     * "SMS_ALERT", are only logged. source must be non-null.
     */
    public static void showSMSResult(Context context, int result, String type, int nextCount, String number, String source) {
        Log.d(TAG, " from SmsReminderManager !!!!!! SMS Result !!!!!");
        Log.d(TAG, " from SmsReminderManager - result:" + result + ", type:"+type + ", part:" + nextCount + ", source:" + source);
        debug(" from SmsReminderManager - phonNumber:" + number);

        if (result != Activity.RESULT_OK) {
            if (source.equals("SMS_EDIT_EVENT")) {
                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.str_cannot_send_sms_because_of_invalid_address_smsreminder),
                        Toast.LENGTH_LONG);
                toast.show();
            }
            Log.d(TAG, "Send SMS error!!!!");
        }
    }

    /**
     * Formats both the reminder instant and the current time with an abbreviated month and the
     * time of day. It fills the resource template with the name, event and reminder time, then
     * appends the send time as "( <now> )", so each recipient can see when the message was built.
     */
    private String buildReminderBody(String displayName, String eventName, long reminderTime) {
        long time = System.currentTimeMillis();
        String reminderTimeStr = Utils.formatDateRange(mContext, reminderTime, reminderTime, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME);
        String messageTimeStr = Utils.formatDateRange(mContext, time, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME);
        return mResources.getString(R.string.str_sms_reminder_body_htc, displayName, eventName, reminderTimeStr) + "( " + messageTimeStr + " )";
    }

    /**
     * Only stores the arguments. Nothing is queried until runLocked2 runs.
     */
    public SmsReminderManager(Context context, long calendarId, long eventId, String accountType, String eventTitle, long eventStartTime) {
        mContext = context;
        mEventId = eventId;
        mAccountType = accountType;
        mEventTitle = eventTitle;
        mCalendarId = calendarId;
        mEventStartTime = eventStartTime;

        if (mContext != null) {
            mResources = mContext.getResources();
            mCr =  mContext.getContentResolver();
        }
    }

    /**
     * Order matters here: loadCalendarInfo must come first, because filterPhoneNumbers needs
     * mOwnerAccount for the email domain and buildReminderBody needs mCalendarName. The body is
     * built once and reused for every recipient.
     */
    final void runLocked2() {

        Log.d(TAG, " start runLocked()");

        loadCalendarInfo();

        ArrayList<String> phoneNumberList = getAttendeesData2(mEventId);

        // For account types that pass isCTMyCalendarAcoountType, the attendee email values are
        // used directly as SMS destinations, with no contact lookup and no de-duplication.
        if (HtcUtils.isCTMyCalendarAcoountType(mAccountType)) {
            Log.d(TAG, "It's CT account");
        } else {
            Log.d(TAG, "SMS reminder (non-CT account)");
            phoneNumberList = filterPhoneNumbers(phoneNumberList);
        }

        debug.d(TAG, "runLocked() - phoneNumberList:" + phoneNumberList.size());

        // The calendar's display name fills the displayName slot, and the event start time is the
        // reminder time.
        String body = buildReminderBody(mCalendarName, mEventTitle, mEventStartTime);
        for (String phone : phoneNumberList) {
            Log.d(TAG, "!!!!!START TO SEND SMS!!!!!");
            debug("Send SMS reminder body : " + body);
            debug("Send SMS reminder phone number : " + phone);
            sendSms(mContext, phone, body);
        }
    }

    /**
     * Returns at once, because the queries and sends run on the new thread rather than on the
     * caller's thread.
     */
    public void sendSmsMessage() {
        Log.i(TAG, "sendSmsMessage");
        SmsReminderSendThread thread = new SmsReminderSendThread(this);
        thread.start();
    }
    /**
     * Name: filterPhoneNumbers
     * Description: look up the phone numbers of the attendees, without duplicates
     */
    private ArrayList<String> filterPhoneNumbers(ArrayList<String> attendeesDataList) {
        // Parse email domain from owner account
        String emailDomain = extractEmailDomain(mOwnerAccount);
        // extractEmailDomain returns null when the owner account has no usable "@", and the
        // validator is built with whatever comes back.
        mRfc822Validator = new Rfc822Validator(emailDomain);

        ArrayList<String> emailList = new ArrayList<String>();
        ArrayList<String> sourceIdList = new ArrayList<String>();
        ArrayList<String> phoneNumberList = null;

        // Each attendee value that validates as an RFC 822 address goes to the email lookup. Every
        // other value is treated as a contact source ID.
        for (String data : attendeesDataList) {
            debug("Look up data: " + data);
            if (mRfc822Validator.isValid(data)) {
                emailList.add(data);
            } else {
                sourceIdList.add(data);
            }
        }

        // Use email to find phone number
        phoneNumberList = queryPhoneNumberByEmail2(emailList);
        // Use sourceId to find phone number
        ArrayList<String> list = queryPhoneNumberBySourceId2(sourceIdList);


        // Merges both results, keeping the first occurrence in order with email-derived numbers
        // first. For example, [A, B, A] from email and [B, C] from source ID give [A, B, C]. The
        // comparison is exact string equality, so differently formatted forms of the same number
        // are both kept.
        ArrayList<String> filterList = new ArrayList<String>();

        // The email lookup returns null when there were no email values, which is why this null
        // check is needed.
        if ((phoneNumberList != null) && (phoneNumberList.size() > 0)) {
            for (String phoneNumber : phoneNumberList) {
                if ((filterList.indexOf(phoneNumber)) == -1) {
                    filterList.add(phoneNumber);
                }
            }
        }

        if ((list != null) && (list.size() > 0)) {
            for (String phoneNumber : list) {
                if  ((filterList.indexOf(phoneNumber)) == -1) {
                    filterList.add(phoneNumber);
                }
            }
        }

        return filterList;
    }

    /**
     * Name: loadCalendarInfo
     * Description: Load calendar information for later use
     */
    private void loadCalendarInfo() {
        // Reads only the first matching row. The numeric id is concatenated straight into the
        // selection.
        final String[] calendarQueryColumnString = new String[] {
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT };
        Cursor cursor = mCr.query(CalendarContract.Calendars.CONTENT_URI, calendarQueryColumnString, CalendarContract.Calendars._ID + "=" + mCalendarId, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                mCalendarName = cursor.getString(0);
                mOwnerAccount = cursor.getString(1);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Builds three nested subqueries. The innermost collects the contact IDs of raw contacts whose
     * source ID is in the list. The next collects every raw contact of those contacts. The outer
     * query keeps Data rows of those raw contacts that are super-primary phone rows. As a result,
     * a primary number stored on any linked raw contact of the same contact is found.
     */
    private String buildSourceIdSelection(ArrayList<String> sourceIdList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Data.RAW_CONTACT_ID + " IN (");
        buffer.append("SELECT " + RawContacts._ID + " FROM raw_contacts where " + RawContacts.CONTACT_ID + " IN (");
        buffer.append("SELECT " + RawContacts.CONTACT_ID + " FROM raw_contacts where (");
        buffer.append(RawContacts.SOURCE_ID + " IN (");
        // Each source ID is SQL-escaped, with commas between entries and none after the last. For
        // ["a","b"], this yields "IN ('a','b')".
        for (int i = 0; i < sourceIdList.size(); i++) {
            String sourceId = sourceIdList.get(i);
            buffer.append(DatabaseUtils.sqlEscapeString(sourceId));
            if (i != (sourceIdList.size() - 1)) {
                buffer.append(",");
            }
        }
        // These four closing brackets end, in order, the SOURCE_ID list, the "where (" group, the
        // CONTACT_ID subquery and the RAW_CONTACT_ID subquery. The phone filter that follows
        // therefore applies to the outer Data query.
        buffer.append(")");
        buffer.append(")");
        buffer.append(")");
        buffer.append(")");
        buffer.append(" AND " + Data.IS_SUPER_PRIMARY + "=1 AND " + Data.MIMETYPE + "='"+ CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        return buffer.toString();
    }

    /**
     * Name: queryPhoneNumberBySourceId
     * Description: get phone number by sourceid
     */
    private ArrayList<String> queryPhoneNumberBySourceId2(ArrayList<String> sourceIdList) {
        // Always returns a non-null list. Unlike the email lookup, this one runs even for an empty
        // source-ID list and does not skip empty numbers.
        ArrayList<String> phoneNumberList = new ArrayList<String>();
        final String[] PHONE_LOOKUP_PROJECTION = new String[] {
                CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.IS_SUPER_PRIMARY
        };

        String selection = buildSourceIdSelection(sourceIdList);
        Uri allContacts = Data.CONTENT_URI;
        Cursor cursor = mCr.query(allContacts, PHONE_LOOKUP_PROJECTION,
                selection, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(0);
                    phoneNumberList.add(phoneNumber);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        debug.d(TAG, "queryPhoneNumberBySourceId() - phoneNumberList:" + phoneNumberList.size());
        return phoneNumberList;
    }

    /**
     * Matches raw contacts that have any Data row whose DATA1 equals one of the emails, with no
     * mimetype check inside the subquery. Only super-primary phone rows of those same raw contacts
     * are returned, so linked raw contacts of the same contact are not searched here.
     */
    private String buildPhoneNumberSelection(ArrayList<String> emailList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Data.RAW_CONTACT_ID + " IN (SELECT RAW_CONTACT_ID FROM Data where(");
        buffer.append(Data.DATA1 + " IN (");
        for (int i = 0; i < emailList.size(); i++) {
            String email = emailList.get(i);
            // Each value is quoted and escaped because it becomes part of the SQL text. The three
            // parentheses close the IN list, the where group and the RAW_CONTACT_ID subquery, so the
            // phone test applies to the outer Data query.
            buffer.append(DatabaseUtils.sqlEscapeString(email));
            if (i != (emailList.size() - 1)) {
                buffer.append(",");
            }
        }
        buffer.append(")");
        buffer.append(")");
        buffer.append(")");
        buffer.append(" AND " + Data.IS_SUPER_PRIMARY + "=1 AND " + Data.MIMETYPE + "='"+ CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        return buffer.toString();
    }

    /**
     * Name: queryPhoneNumberByEmail
     * Description: get phone number by email
     */
    private ArrayList<String> queryPhoneNumberByEmail2(ArrayList<String> emailList) {
        // Returns null for a null or empty list, and a possibly empty list otherwise.
        ArrayList<String> phoneNumberList = null;

        if ((emailList == null) || (emailList.size() == 0)) {
            return phoneNumberList;
        }
        final String[] PHONE_LOOKUP_PROJECTION = new String[] {
                CommonDataKinds.Phone.NUMBER, Data.RAW_CONTACT_ID
        };

        String selection = buildPhoneNumberSelection(emailList);
        Uri allContacts = Data.CONTENT_URI;
        phoneNumberList = new ArrayList<String>();
        Cursor cursor = mCr.query(allContacts, PHONE_LOOKUP_PROJECTION,
                selection, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(0);

                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumberList.add(phoneNumber);
                    }
                }
            } else {
                debug.d(TAG, "queryPhoneNumberByEmail - cursor count <= 0");
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            debug.d(TAG, "queryPhoneNumberByEmail() - cursor is null");
        }
        debug.d(TAG, "queryPhoneNumberByEmail() - phoneNumberList:" + phoneNumberList.size());
        return phoneNumberList;
    }

    /**
     * Name: getAttendeesData
     * Description: Get attendees data from calendar attendees table
     */
    private ArrayList<String> getAttendeesData2(long eventId) {
        // Index 2 is ATTENDEE_EMAIL, the third column of the projection below.
        final int COL_EMAIL = 2;
        debug.d(TAG, "getAttendeesData: " + eventId);
        ArrayList<String> dataList = new ArrayList<String>();
        final String[] attendeesQueryColumnString = new String[] {
                Attendees._ID,
                Attendees.EVENT_ID,
                Attendees.ATTENDEE_EMAIL
        };
        // Keeps only rows whose relationship is RELATIONSHIP_ATTENDEE for this event, so rows with
        // other relationship values are left out. Empty emails are skipped below.
        final String QUERY_SELECTION = Attendees.ATTENDEE_RELATIONSHIP + "=" + Attendees.RELATIONSHIP_ATTENDEE +
                " AND " + Attendees.EVENT_ID + "=" + eventId;
        Cursor cursor = mCr.query(Attendees.CONTENT_URI, attendeesQueryColumnString, QUERY_SELECTION, null, null);

        if (cursor != null) {
            int count = cursor.getCount();

            debug.d(TAG, "getAttendeesData() - data count: " + count);

            if (count > 0) {
                while (cursor.moveToNext()) {
                    String email = cursor.getString(COL_EMAIL);
                    if (!TextUtils.isEmpty(email)) {
                        dataList.add(email);
                    }
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            debug.d(TAG, "getAttendeesData() - cursor is null");
        }
        return dataList;
    }

    /**
     * Returns the text after the last "@". The pre-increment moves past the "@" before the length
     * check. For "x@y", lastIndexOf gives 1, which becomes 2, and 2 < 3, so the result is "y". For
     * "x@", 2 is not < 2, so the result is null, as it is for a null value or a value without "@".
     */
    private static String extractEmailDomain(String email) {
        int separator = (email == null) ? -1 : email.lastIndexOf('@');

        if (separator != -1 && ++separator < email.length()) {
            return email.substring(separator);
        }
        return null;
    }

    /**
     * Tags the send "SMS_ALERT", so a failed result for it never triggers the toast in
     * showSMSResult.
     */
    private static void sendSms(Context context, String number, String body) {
        sendMultipartSMS(context, number, body, "SMS_ALERT");
    }

    /**
     * A null number returns without sending. SmsManager splits the body into parts, and every part
     * gets its own sent and delivery PendingIntent at the same index. A SecurityException, such as
     * one raised for missing SMS permission, is logged and swallowed, so callers cannot tell a
     * failure from a successful send.
     */
    public static void sendMultipartSMS(Context context, String number, String body, String src) {
        if (number == null) {
            debug.d(TAG, "sendMultipartSMS() - number is null!");
            return;
        }
        SmsManager smsm = SmsManager.getDefault();
        ArrayList<String> dividedMessages = smsm.divideMessage(body);
        int msgCount = dividedMessages.size();

        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgCount);
        ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>(msgCount);
        for(int i = 0; i < msgCount; i++) {
            sentIntents.add(createSentIntent(context, number, i, src));
            deliverIntents.add(createDeliveryIntent(context, number, i, src));
        }

        try {
            smsm.sendMultipartTextMessage(number, null, dividedMessages, sentIntents, deliverIntents);
        } catch (SecurityException sE) {
            Log.d(TAG, "SendSmsReminderThread! SecurityException",sE);
        }
    }

    /**
     * Uses the part index as the request code. PendingIntent identity ignores extras, so part i of
     * every message shares one PendingIntent, and FLAG_UPDATE_CURRENT replaces its number and
     * source with the latest call's values.
     */
    private static PendingIntent createSentIntent(Context context, String number, int count, String src) {
        Intent sendIntent = new Intent("com.htc.intent.action.calendar.SHOW_SMS_REMINDER_LOG");
        sendIntent.putExtra("phone_number", number);
        sendIntent.putExtra("sms_type", "sent");
        sendIntent.putExtra("part", count);
        sendIntent.putExtra("sms_intent_src", src);
        PendingIntent pi = PendingIntent.getBroadcast(context, count, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private static PendingIntent createDeliveryIntent(Context context, String number, int count, String src) {
        Intent deliveryIntent = new Intent("com.htc.intent.action.calendar.SHOW_SMS_REMINDER_LOG");
        deliveryIntent.putExtra("phone_number", number);
        deliveryIntent.putExtra("sms_type", "delivery");
        deliveryIntent.putExtra("part", count);
        deliveryIntent.putExtra("sms_intent_src", src);
        // Adding 100 keeps delivery request codes apart from sent codes for up to 100 parts. For
        // example, part 2 uses code 2 for sent and 102 for delivery, while both carry the same
        // action and differ in "sms_type".
        PendingIntent pi = PendingIntent.getBroadcast(context, (count+100), deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
}
