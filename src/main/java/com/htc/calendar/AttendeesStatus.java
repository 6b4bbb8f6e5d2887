/*
 * Shows one calendar event's attendees, grouped into accepted, declined and other sections, with
 * contact photos filled in once background lookups finish. onCreate reads the event row from the
 * intent URI, the owner account of its calendar and the event's attendee rows, then decides
 * whether the user is the organizer and whether the event counts as an Exchange event. onResume
 * re-reads the event and sorts attendees into three lists, then updateAttendees builds the rows
 * and records a ViewHolder per email in mViewHolders under each section's type. For each non-empty
 * section, addAttendeesToLayout starts one contacts query whose token is that type, so
 * PresenceQueryHandler.onQueryComplete can find the matching rows and load their photos.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Calendar;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Display the event attendees.
 */
public class AttendeesStatus extends Activity{


    /**
     * Read from column 0 by initEventCursor, which onCreate calls before it builds the attendees
     * where clause from this value.
     */
    private long mEventId;
    private Uri mUri;
    private Cursor mEventCursor;
    private Cursor mAttendeesCursor;
    private Cursor mCalendarsCursor;
    private int mEventCalendarId;
    private int mNumOfAttendees;
    /**
     * Starts as the event's organizer column and is replaced by the name, or else the email, of
     * any attendee row whose relationship is 2.
     */
    private String mOrganizer;
    /**
     * Set in onCreate by comparing the calendar owner with the event organizer. It may be
     * overwritten while scanning attendees, and it picks both the window title and the section
     * headings.
     */
    private boolean mIsOrganizer;
    private LayoutInflater mLayoutInflater;

    /**
     * -1 means the calendar owner has not been found among the attendees; while it stays -1 a
     * matching row can still claim it, so only the first match is kept.
     */
    private long mCalendarOwnerAttendeeId = -1;
    /**
     * Status of the calendar owner's own attendee row, or ATTENDEE_NO_RESPONSE when the owner is
     * not an attendee.
     */
    private int mOriginalAttendeeResponse;
    /**
     * ownerAccount of the event's calendar, or an empty string when the calendars cursor is null.
     */
    private String mCalendarOwnerAccount;
    //current select calendar sync account type.
    private String mCurrentSelectCalendarSyncAccountType = "com.google";
    /**
     * Together with mIsOrganizer being false, this swaps the section headings in
     * addAttendeesToLayout.
     */
    private boolean mExchangeEvent = false;
    /**
     * The outer key is the section type (0 accepted, 1 other, 2 declined) and the inner key is an
     * attendee email. updateAttendees rebuilds the map, addAttendeesToLayout fills it, and
     * PresenceQueryHandler reads it using the query token as the type.
     */
    private HashMap<Integer,HashMap<String,ViewHolder >> mViewHolders = new HashMap<Integer,HashMap<String,ViewHolder>>();

    public static final String TAG = "AttendeesStatus";

    public static final boolean DEBUG = true;

    /**
     * Positions must match the EVENT_INDEX_* constants below; for example EVENT_INDEX_ORGANIZER,
     * 16, reads "organizer".
     */
    private static final String[] EVENT_PROJECTION = new String[] {
        "_id",                      // 0
        "title",                    // 1
        "rrule",                    // 2
        "allDay",                   // 3
        "calendar_id",              // 4
        "dtstart",                  // 5
        "_sync_id",                 // 6
        "eventTimezone",            // 7
        "description",              // 8
        "eventLocation",            // 9
        "hasAlarm",                 // 10
        "access_level",             // 11
        "color",                    // 12
        "hasAttendeeData",          // 13
        "guestsCanModify",          // 14
        "guestsCanInviteOthers",    // 15
        "organizer",                // 16
        "_sync_account_type"        // 17
    };

    private static final int EVENT_INDEX_ID = 0;
    private static final int EVENT_INDEX_TITLE = 1;
    private static final int EVENT_INDEX_RRULE = 2;
    private static final int EVENT_INDEX_ALL_DAY = 3;
    private static final int EVENT_INDEX_CALENDAR_ID = 4;
    private static final int EVENT_INDEX_SYNC_ID = 6;
    private static final int EVENT_INDEX_EVENT_TIMEZONE = 7;
    private static final int EVENT_INDEX_DESCRIPTION = 8;
    private static final int EVENT_INDEX_EVENT_LOCATION = 9;
    private static final int EVENT_INDEX_HAS_ALARM = 10;
    private static final int EVENT_INDEX_ACCESS_LEVEL = 11;
    private static final int EVENT_INDEX_COLOR = 12;
    private static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 13;
    private static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 14;
    private static final int EVENT_INDEX_CAN_INVITE_OTHERS = 15;
    private static final int EVENT_INDEX_ORGANIZER = 16;
    private static final int EVENT_INDEX_SYNC_ACCOUNT_TYPE = 17;

    /**
     * Column order matches the ATTENDEES_INDEX_* constants; status is read from position 4 and
     * relationship from position 3.
     */
    private static final String[] ATTENDEES_PROJECTION = new String[] {
        "_id",                      // 0
        "attendeeName",             // 1
        "attendeeEmail",            // 2
        "attendeeRelationship",     // 3
        "attendeeStatus"            // 4
    };

    private static final int ATTENDEES_INDEX_ID = 0;
    private static final int ATTENDEES_INDEX_NAME = 1;
    private static final int ATTENDEES_INDEX_EMAIL = 2;
    private static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
    private static final int ATTENDEES_INDEX_STATUS = 4;

    /**
     * Marks mOriginalAttendeeResponse when no attendee row belongs to the calendar owner.
     */
    private static final int ATTENDEE_NO_RESPONSE = -1;

    /**
     * Formatted with mEventId, so an id of 42 gives "event_id=42".
     */
    private static final String ATTENDEES_WHERE = "event_id=%d";

    /**
     * Attendees arrive sorted by name and then by email, and each section list keeps that order.
     */
    private static final String ATTENDEES_SORT_ORDER = "attendeeName ASC, attendeeEmail ASC";

    /**
     * Read through the CALENDARS_INDEX_* constants; only the owner account is used here.
     */
    static final String[] CALENDARS_PROJECTION = new String[] {
        "_id",                   // 0
        "displayName",           // 1
        "ownerAccount",          // 2
        "reminder_type",         // 3
        "reminder_duration",     // 4
    };

    static final int CALENDARS_INDEX_DISPLAY_NAME = 1;
    static final int CALENDARS_INDEX_OWNER_ACCOUNT = 2;
    static final int CALENDARS_INDEX_REMINDER_TYPE = 3;
    static final int CALENDARS_INDEX_REMINDER_DURATION = 4;

    static final String CALENDARS_WHERE = "_id=%d";

    /**
     * Event color from column 12, applied as a color filter to each row separator.
     */
    private int mColor;

    /**
     * Name and email of one listed attendee; when the name is null or empty, the row shows the
     * email instead.
     */
    private static class Attendee {
        String mName;
        String mEmail;

        Attendee(String name, String email) {
            mName = name;
            mEmail = email;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final Intent intent = getIntent();
        mUri = intent.getData();

        ContentResolver resolver = getContentResolver();
        // managedQuery ties the event cursor to this activity's lifecycle. initEventCursor then
        // moves it to the first row, and finish() is called when no row exists.
        mEventCursor = managedQuery(mUri, EVENT_PROJECTION, null, null);

        if (initEventCursor()) {
            finish();
        } else {
            setContentView(R.layout.attendees_status);
            mPresenceQueryHandler = new PresenceQueryHandler(this, resolver);
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // start calendars query
            Uri uri = Calendar.Calendars.CONTENT_URI;
            // The event's calendar_id selects its calendar, for example "_id=7".
            String where =  String.format(CALENDARS_WHERE, mEventCursor.getLong(EVENT_INDEX_CALENDAR_ID));
            mCalendarsCursor = managedQuery(uri, CALENDARS_PROJECTION, where, null);

            //to identify if it is an organizer
            mCalendarOwnerAccount = "";
            if (null != mCalendarsCursor) {
                // The owner account is taken from the first calendar row.
                mCalendarsCursor.moveToFirst();
                mCalendarOwnerAccount = mCalendarsCursor.getString(CALENDARS_INDEX_OWNER_ACCOUNT);
            }
            String eventOrganizer = mEventCursor.getString(EVENT_INDEX_ORGANIZER);
            // A null or empty owner account never counts as the organizer, even when the event's
            // organizer column is also empty.
            if (!TextUtils.isEmpty(mCalendarOwnerAccount)) {
                mIsOrganizer = mCalendarOwnerAccount.equals(eventOrganizer);
            }else{
                mIsOrganizer = false;
            }

            //to identify if it is an exchange event
            mCurrentSelectCalendarSyncAccountType = mEventCursor.getString(EVENT_INDEX_SYNC_ACCOUNT_TYPE);
            if (DEBUG) Log.d(TAG, "mCurrentSelectCalendarSyncAccountType: " + mCurrentSelectCalendarSyncAccountType);
            // The account type comes from the event's _sync_account_type column;
            // HtcUtils.isHTCExchangeEvent decides the flag.
            if(HtcUtils.isHTCExchangeEvent(mCurrentSelectCalendarSyncAccountType)){
                mExchangeEvent = true;
            }else{
                mExchangeEvent = false;
            }

            // start attendees query
            uri = Calendar.Attendees.CONTENT_URI;
            where = String.format(ATTENDEES_WHERE, mEventId);
            // The attendee rows are only read later, in onResume through initAttendeesCursor.
            mAttendeesCursor = managedQuery(uri, ATTENDEES_PROJECTION, where, ATTENDEES_SORT_ORDER);
            // This column value is kept only until an attendee row with relationship 2 replaces
            // it.
            mOrganizer = eventOrganizer;
            setHtcTitle();

        }
    }

    /**
     * Runs after onCreate and on every return to the activity, so the attendee lists and layout
     * are rebuilt from the cursors each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if( initEventCursor() ) {
            finish();
        } else {
            initAttendeesCursor();
            initCalendarsCursor();
            updateTitle();
        }
    }

    /**
     * Uses the invite title when the user is not the organizer, as decided in onCreate and
     * possibly revised by initAttendeesCursor.
     */
    private void updateTitle() {
        Resources res = getResources();
        if (!mIsOrganizer) {
            setTitle(res.getString(R.string.event_info_title_invite));
        } else {
            setTitle(res.getString(R.string.event_info_title));
        }
    }

    // Returns true if the event can no longer be found
    private boolean initEventCursor() {
        if ((mEventCursor == null) || (mEventCursor.getCount() == 0)) {
            return true;
        }
        // Caches the id, calendar id and color from the first row; callers must check the return
        // value before reading any other column.
        mEventCursor.moveToFirst();
        mEventId = mEventCursor.getInt(EVENT_INDEX_ID);
        mEventCalendarId = mEventCursor.getInt(EVENT_INDEX_CALENDAR_ID);
        mColor = mEventCursor.getInt(EVENT_INDEX_COLOR);
        return false;
    }


    // Initializes the attendees cursor, and sets values that depend on attendees
    private void initAttendeesCursor() {
        // Resets the owner-related values on every pass so that a removed owner row leaves no
        // stale id. When the cursor has no rows, the three lists and the layout are left
        // unchanged.
        mOriginalAttendeeResponse = ATTENDEE_NO_RESPONSE;
        mCalendarOwnerAttendeeId = -1;
        mNumOfAttendees = 0;
        if (mAttendeesCursor != null) {
            mNumOfAttendees = mAttendeesCursor.getCount();
            if (DEBUG)  Log.v(TAG, "mNumOfAttendees: " + mNumOfAttendees);

            if (mAttendeesCursor.moveToFirst()) {
                mAcceptedAttendees.clear();
                mDeclinedAttendees.clear();
                mTentativeAttendees.clear();

                do {
                    int status = mAttendeesCursor.getInt(ATTENDEES_INDEX_STATUS);
                    String name = mAttendeesCursor.getString(ATTENDEES_INDEX_NAME);
                    String email = mAttendeesCursor.getString(ATTENDEES_INDEX_EMAIL);

                    //to get organizer email (relationship 2 is the organizer)
                    if (mAttendeesCursor.getInt(ATTENDEES_INDEX_RELATIONSHIP) == 2) {
                        //use the organizer's display name, falling back to the email
                        if( name != null && name.length() > 0){
                            mOrganizer = name;
                        }else if( email != null && email.length() > 0 ){
                            mOrganizer = email;
                        }

                        // mIsOrganizer is overwritten only when both the organizer's email and the
                        // Exchange login name are non-empty; they are compared ignoring case, and
                        // otherwise the value from onCreate stands.
                        if(!TextUtils.isEmpty(email)){
                            String exchangeAcnt = Utils.getExchangeLoginName(this);
                            if(!TextUtils.isEmpty(exchangeAcnt)){
                                if(exchangeAcnt.equalsIgnoreCase(email)){
                                    mIsOrganizer = true;
                                }else{
                                    mIsOrganizer = false;
                                }
                            }
                        }

                        if (DEBUG)  Log.d(TAG, "mOrganizer:" + email);
                    }

                    // The calendar owner's own row is kept out of all three sections. The email
                    // match is case-sensitive, and a second matching row falls through to the
                    // status switch.
                    if (mCalendarOwnerAttendeeId == -1 && mCalendarOwnerAccount != null
                            && mCalendarOwnerAccount.equals(email)) {
                        mCalendarOwnerAttendeeId = mAttendeesCursor.getInt(ATTENDEES_INDEX_ID);
                        mOriginalAttendeeResponse = mAttendeesCursor.getInt(ATTENDEES_INDEX_STATUS);
                    } else {
                        switch (status) {
                            case 1: // accepted
                                mAcceptedAttendees.add(new Attendee(name, email));
                                break;
                            case 2: // declined
                                mDeclinedAttendees.add(new Attendee(name, email));
                                break;
                            // Any status other than 1 or 2, such as 0, lands in the third section.
                            default:
                                mTentativeAttendees.add(new Attendee(name, email));
                        }
                    }
                } while (mAttendeesCursor.moveToNext());
                // Later readers of this shared cursor start from the first row again.
                mAttendeesCursor.moveToFirst(); // Return it to the beginning.

                // Runs only after the three lists have been refilled in this pass.
                updateAttendees();
            }
        }
    }

    private void initCalendarsCursor() {
        if (mCalendarsCursor != null) {
            // The calendars cursor is reset to its first row on each resume.
            mCalendarsCursor.moveToFirst();
        }
    }




    @Override
    public void onPause() {
        super.onPause();

        if (!isFinishing()) {
        }
    }


    /**
     * Add a local ViewHolder to store the mViewHolders items
     *
     */
    private static class ViewHolder {
        /**
         * The badge receives the contact photo and the presence view is kept hidden; both are
         * looked up by email when a query completes.
         */
        QuickContactBadge badge;
        ImageView presence;
    }

    private PresenceQueryHandler mPresenceQueryHandler;

    /**
     * Contacts Data rows, matched against attendee emails through data1.
     */
    private static final Uri CONTACT_DATA_WITH_PRESENCE_URI =
            android.provider.ContactsContract.Data.CONTENT_URI;

    private static final String[] PRESENCE_PROJECTION = new String[] {
            "contact_id", // 0
            "contact_presence", // 1
            "data1", // 2
            "photo_id" // 3
    };
    /**
     * Offsets into PRESENCE_PROJECTION: contact id 0, presence 1, email 2, photo id 3.
     */
    int PRESENCE_PROJECTION_CONTACT_ID_INDEX = 0;
    int PRESENCE_PROJECTION_PRESENCE_INDEX = 1;
    int PRESENCE_PROJECTION_EMAIL_INDEX = 2;
    int PRESENCE_PROJECTION_PHOTO_ID_INDEX = 3;

    /**
     * Receives one completed query per section; the token is the section type and the cookie is
     * that section's attendee list. Because it is created in onCreate, its callbacks arrive on the
     * thread that created it.
     */
    private class PresenceQueryHandler extends AsyncQueryHandler {
        ContentResolver mContentResolver;
        Context mContext;

        public PresenceQueryHandler(Context context, ContentResolver cr) {
            super(cr);
            mContentResolver = cr;
            mContext = context;
        }

        @Override
        protected void onQueryComplete(int type, Object cookie, Cursor cursor) {
            if (cursor == null) {
                Log.e(TAG, "onQueryComplete: cursor == null");
                return;
            }
            try {
                // Moving to position -1 lets the loop's first moveToNext land on row 0.
                cursor.moveToPosition(-1);

                while (cursor.moveToNext()) {
                    String email = cursor.getString(PRESENCE_PROJECTION_EMAIL_INDEX);
                    int contactId  = cursor.getInt(PRESENCE_PROJECTION_CONTACT_ID_INDEX);

                    // The map is empty after onDestroy; the early return still goes through
                    // finally, which closes the cursor.
                    if(mViewHolders.isEmpty()){
                        Log.w(TAG, "mViewHolders is empty, this should not happen");
                        return;
                    }
                    HashMap<String,ViewHolder> hms = mViewHolders.get(type);
                    if(hms == null){
                        Log.w(TAG, "get type: " + type + " from mViewHolders is null, this should not happen");
                        continue;
                    }
                    // Rows whose email has no row in this section, or that come from a contact
                    // with several matching emails, are skipped.
                    ViewHolder vh = hms.get(email);
                    int photoId = cursor.getInt(PRESENCE_PROJECTION_PHOTO_ID_INDEX);
                    Log.e(TAG,"onQueryComplete Id: "+contactId+ " PhotoId: "+photoId+" Email: "+email);
                    if(vh == null) {
                        continue;
                    }

                    ImageView presenceView = vh.presence;
                    if(presenceView != null){
                        int status = cursor.getInt(PRESENCE_PROJECTION_PRESENCE_INDEX);
                        presenceView.setImageResource(ContactsContract.Presence.getPresenceIconResourceId(status));
                        // the presence icon stays hidden
                        presenceView.setVisibility(View.GONE);
                    }

                    // load the contact photo only when the contact has one
                    if(photoId > 0 && contactId > 0){

                        // build the person Uri from the contact id
                        Uri personUri = ContentUris.withAppendedId(
                              android.provider.ContactsContract.Contacts.CONTENT_URI, contactId);
                        android.pim.ContactsAsyncHelper.updateImageViewWithContactPhotoAsync(
                                    mContext, vh.badge, personUri, R.drawable.ic_contact_picture);
                    }
                }
            } finally {
                // This runs on every exit path, including the early return above.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }



    /**
     * initAttendeesCursor refills these lists and updateAttendees turns them into rows; the
     * calendar owner is in none of them.
     */
    ArrayList<Attendee> mAcceptedAttendees = new ArrayList<Attendee> ();
    ArrayList<Attendee> mDeclinedAttendees = new ArrayList<Attendee> ();
    ArrayList<Attendee> mTentativeAttendees = new ArrayList<Attendee> ();

    private void updateAttendees() {
        LinearLayout attendeeList = (LinearLayout) findViewById(R.id.attendee_list);
        if (attendeeList == null) {
            Log.w(TAG, "Can't find R.id.attendee_list");
            return;
        }

        // All three inner maps must exist before the rows are added, because addAttendeesToLayout
        // stops at its first row if its type has no map.
        attendeeList.removeAllViewsInLayout();
        mViewHolders.clear();
        // keyed by the section type passed to addAttendeesToLayout
        HashMap<String,ViewHolder> hmAccepted = new HashMap<String,ViewHolder>();
        mViewHolders.put(0, hmAccepted);
        HashMap<String,ViewHolder> hmDeclined = new HashMap<String,ViewHolder>();
        mViewHolders.put(2, hmDeclined);
        HashMap<String,ViewHolder> hmTentative = new HashMap<String,ViewHolder>();
        mViewHolders.put(1, hmTentative);

        // Sections are laid out as accepted, declined and then other. Their types 0, 2 and 1 index
        // R.array.response_labels2, so that array needs at least three entries.
        addAttendeesToLayout(mAcceptedAttendees, attendeeList, 0);
        addAttendeesToLayout(mDeclinedAttendees, attendeeList, 2);
        addAttendeesToLayout(mTentativeAttendees, attendeeList, 1);
    }

    private void addAttendeesToLayout(ArrayList<Attendee> attendees, LinearLayout attendeeList, int type) {
        CharSequence[] entries = getResources().getTextArray(R.array.response_labels2);
        CharSequence sectionTitle = entries[type];

        // An empty section adds no heading, no rows and no query.
        if (attendees.size() == 0){
            return;
        }
        // Add the title ("5 attending", etc.)
        if( !mIsOrganizer && mExchangeEvent ){
            if( type == 0){
                sectionTitle = getResources().getString(R.string.event_item_sender);
            }else if( type == 1 || type ==2){
                sectionTitle = getResources().getString(R.string.event_item_attendees);
            }
        }

        // The heading reuses the contact_item layout with its badge hidden; its separator is
        // tinted with mColor using SRC_IN.
        View titleView = mLayoutInflater.inflate(R.layout.contact_item, null);
        titleView.findViewById(R.id.badge).setVisibility(View.GONE);
        View separator = titleView.findViewById(R.id.separator);
        Drawable separatorDrawable = separator.getBackground();
        separatorDrawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

        TextView title = (TextView) titleView.findViewById(R.id.name);
        // In that Exchange case section 0 shows its label without a count. Every other heading
        // formats response_label with the label and the size, for example a label and 3.
        if(!mIsOrganizer && type == 0 && mExchangeEvent ){
            title.setText(sectionTitle);
        }else{
            title.setText(getString(R.string.response_label, sectionTitle, attendees.size()));
        }

        title.setTextAppearance(this, R.style.TextAppearance_EventInfo_Label);
        attendeeList.addView(titleView);

        int numOfAttendees = attendees.size();
        // With three attendees the loop builds "data1 IN (?, ?, ?)", and selectionArgs holds the
        // three emails in the same order.
        StringBuilder selection = new StringBuilder("data1 IN (");
        String[] selectionArgs = new String[numOfAttendees];

        for (int i=0; i<numOfAttendees; i++) {
            Attendee attendee = attendees.get(i);
            selectionArgs[i] = attendee.mEmail;

            View v = mLayoutInflater.inflate(R.layout.contact_item, null);
            // Each row view is tagged with its Attendee.
            v.setTag(attendee);

            separator = v.findViewById(R.id.separator);
            separatorDrawable = separator.getBackground();
            separatorDrawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

            TextView tv = (TextView) v.findViewById(R.id.name);
            String name = attendee.mName;

            // Show the email address if the name doesn't exist
            if (name == null || name.length() == 0) {
                name = attendee.mEmail;
            }
            tv.setText(name);

            ViewHolder vh = new ViewHolder();
            vh.badge = (QuickContactBadge) v.findViewById(R.id.badge);
            // The second argument asks the badge to look up the contact lazily.
            vh.badge.assignContactFromEmail(attendee.mEmail, true);


            vh.presence = (ImageView) v.findViewById(R.id.presence);
            // the presence icon stays hidden
            vh.presence.setVisibility(View.GONE);
            HashMap<String,ViewHolder> hmvh = mViewHolders.get(type);
            if(hmvh == null){
                Log.w(TAG, "type: " + type + " get from mViewHolder is null");
                return;
            }
            // If two attendees in one section share an email, the later ViewHolder replaces the
            // earlier, so only the later row gets a photo.
            hmvh.put(attendee.mEmail, vh);
            mViewHolders.put(type, hmvh);

            if (i == 0) {
                selection.append('?');
            } else {
                selection.append(", ?");
            }

            attendeeList.addView(v);

        }
        selection.append(')');

        // start the query
        mPresenceQueryHandler.startQuery(type, attendees, CONTACT_DATA_WITH_PRESENCE_URI,
                PRESENCE_PROJECTION, selection.toString(), selectionArgs, null);
    }


    /**
     * Once the map is cleared, any query that completes later returns early in onQueryComplete.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear viewHolders
        if (mViewHolders != null && !mViewHolders.isEmpty()) {
            mViewHolders.clear();
        }
    }

    /*
     * set the action bar's custom title to the attendees label
     */
    private void setHtcTitle(){
        Resources res = this.getResources();
        if(res == null){
           Log.w(TAG, "res is null, on setHtcTitle");
        }
        String strTitle = res.getString(R.string.event_item_attendees);
        TextView tv = (TextView)findViewById(R.id.action_bar_title);
        tv.setText(strTitle);
        TextView tvShadow = (TextView)findViewById(R.id.action_bar_title_shadow);
        tvShadow.setText(strTitle);
    }



}
