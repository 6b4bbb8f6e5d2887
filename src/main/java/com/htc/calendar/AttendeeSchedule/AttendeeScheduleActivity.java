/*
 * Reads the event's title, times and account from the provider and collects the attendees'
 * addresses and names. It then hands them to the pager manager, which queries free/busy for the
 * meeting's day. The activity finishes at once when the event row or any other attendee is
 * missing. reload asks again for the stored julian day. onDestroy releases the manager and nulls
 * it, so a later reload does nothing.
 */
package com.htc.calendar.AttendeeSchedule;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.R;
import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.calendar.widget.ViewPager.AttendeePagerManager;
import com.htc.calendar.widget.ViewPager.BaseViewPager;
import com.htc.calendar.widget.ViewPager.CalendarSwipeTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the free/busy of the attendees of the event named by the intent's data URI, for the day of
 * the meeting (extras beginTime and endTime, else the event's own times), as the calendar's
 * Exchange account asks the server. The back-up button closes it, the refresh button asks again.
 */
public class AttendeeScheduleActivity extends ActionBarActivity {
    private static final String TAG = "AttendeeScheduleActivity";
    private static final String[] eventProjection = new String[] {
        CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
        CalendarContract.Events.ACCOUNT_NAME };
    private static String[] requiredPermissions = { Manifest.permission.READ_CALENDAR };

    private AttendeePagerManager pagerManager;
    private int julianDay;
    /** The attendees' names in the event, by lower-cased address. */
    private final HashMap<String, String> attendeeNames = new HashMap<String, String>();

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_schedule);

        Uri eventUri = getIntent().getData();
        // An extra of 0 counts as absent. Only begin is checked, so when begin is 0 both times
        // come from the event's DTSTART and DTEND, and a given end alone is ignored.
        long begin = getIntent().getLongExtra("beginTime", 0);
        long end = getIntent().getLongExtra("endTime", 0);
        String title = null;
        String accountName = null;
        // Without a data URI the cursor stays null, so accountName stays null and the activity
        // finishes below.
        Cursor c = eventUri == null ? null : getContentResolver().query(eventUri, eventProjection, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                title = c.getString(0);
                if (begin == 0) {
                    begin = c.getLong(1);
                    end = c.getLong(2);
                }
                accountName = c.getString(3);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Must run after the event query, because accountName is needed to drop the account's own
        // address from the list.
        String[] emails = queryAttendeeEmails(eventUri, accountName);
        // An event whose only attendee is the account itself yields zero emails and closes the
        // screen as well.
        if (accountName == null || emails.length == 0) {
            Log.w(TAG, "no event or no attendees: " + eventUri);
            finish();
            return;
        }

        pagerManager = new AttendeePagerManager(this, (CalendarSwipeTabs) findViewById(R.id.schedule_tabs),
                (BaseViewPager) findViewById(R.id.schedule_pager));
        pagerManager.initAttendeeInfo(accountName, emails);
        pagerManager.initMeetingTime(begin, end);
        // The day is taken in the device's current time zone; reload always queries this day, not
        // the swiped one.
        julianDay = HtcTimeUtils.getHTCJulianDay(Time.getCurrentTimezone(), begin);
        pagerManager.setSelectedDay(julianDay);

        setActionbarPrimaryText(title);
        setActionBarBackUpEnabled(true, new CloseClickListener(this));
        findViewById(R.id.schedule_reload).setOnClickListener(new ReloadClickListener(this));
        reload();
    }

    /** The attendee's name in the event, or null when it has none. */
    String getAttendeeName(String email) {
        // Lower-cases with Locale.US to match the keys written in queryAttendeeEmails, so an
        // address differing only in case still finds its name.
        return email == null ? null : attendeeNames.get(email.toLowerCase(Locale.US));
    }

    /** The attendees' addresses but the account's own, organizer included; keeps their names. */
    private String[] queryAttendeeEmails(Uri eventUri, String accountName) {
        ArrayList<String> emails = new ArrayList<String>();
        if (eventUri == null) {
            return new String[0];
        }
        Cursor c = getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                new String[] { CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_NAME },
                CalendarContract.Attendees.EVENT_ID + "=?", new String[] { eventUri.getLastPathSegment() }, null);
        try {
            while (c != null && c.moveToNext()) {
                String email = c.getString(0);
                // The account's own address is dropped, ignoring case. A repeated address is added
                // twice, and the map keeps the later row's name.
                if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase(accountName)) {
                    emails.add(email);
                    attendeeNames.put(email.toLowerCase(Locale.US), c.getString(1));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return emails.toArray(new String[emails.size()]);
    }

    void reload() {
        // Null when onCreate finished early or after onDestroy.
        if (pagerManager != null) {
            pagerManager.startQuery(julianDay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pagerManager != null) {
            pagerManager.release();
            pagerManager = null;
        }
    }
}
