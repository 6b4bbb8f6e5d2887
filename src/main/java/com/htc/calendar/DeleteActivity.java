/*
 * Lets the user pick calendar instances from one day, week or month and delete the picked events.
 * onCreate turns the intent's beginTime and ViewType extras into an Instances by-day range URI,
 * then wires up the list, the footer buttons and the query handler. Each resume queues an idle
 * handler and registers the status-bar tap receiver. Tapping Delete either shows a warning dialog
 * for recurring cases or calls startDelete, which shows a progress dialog and hands the option to
 * a DeleteJobThread. deleteEvents looks up each checked event and passes it to DeleteEventHelper,
 * raising a delete-in-progress flag in CalendarContext for the whole loop.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 删除事件类
 */
public class DeleteActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Start time in the calendar time zone; set by buildInstancesUri, which also reads its week
     * day and GMT offset.
     */
    Time displayTime;
    DeleteListView listView = null;
    public static final String TAG = "DeleteActivity_2";
    /**
     * View names compared case-insensitively with the ViewType extra in buildInstancesUri;
     * Invitation has no branch there and falls to the default range.
     */
    protected static final String TAB_TAG_AGENDA = "Agenda";
    protected static final String TAB_TAG_DAY = "Day";
    protected static final String TAB_TAG_WEEK = "Week";
    protected static final String TAB_TAG_MONTH = "Month";
    protected static final String TAB_TAG_MEETING = "Invitation";

    /**
     * Menu ids, also used as group ids; onPrepareOptionsMenu looks the items up by these values.
     */
    public static final int MENU_SELECT_ALL = 1;
    public static final int MENU_DESELECT_ALL = 2;
    /**
     * Both lists hold the calendar read and write permissions and are returned by the base
     * activity's permission hooks.
     */
    private static String REQUIRED_PERMISSIONS[] = { "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" };
    private static String DESIRED_PERMISSIONS[] = { "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" };

    /**
     * Column order of the Instances query; the INDEX_ constants below are positions in this array,
     * and DeleteByLabelAdapter reads the same positions by raw number, so reordering breaks both.
     */
    static final String[] INSTANCE_PROJECTION = new String[] {
            Instances._ID,          // 0
            Instances.TITLE,        // 1
            Instances.EVENT_LOCATION,        // 2
            Instances.ALL_DAY,      // 3
            Instances.HAS_ALARM,    // 4
            Instances.CALENDAR_COLOR,     // 5
            Instances.RRULE,        // 6
            Instances.BEGIN, // 7
            Instances.END,   // 8
            Instances.EVENT_ID, //9
            Instances.START_DAY, // 10
            Instances.END_DAY, // 11
            Instances.SELF_ATTENDEE_STATUS, //12
            "account_type", // 13
    };

    /**
     * Each constant must equal the numbered position of its column in INSTANCE_PROJECTION.
     */
    public static final int INDEX_EVENT_ID = 9;
    public static final int INDEX_TITLE = 1;
    public static final int INDEX_COLOR = 5;
    public static final int INDEX_ALL_DAY = 3;
    public static final int INDEX_EVENT_LOCATION = 2;
    public static final int INDEX_SELF_ATTENDEE_STATUS = 12;
    // header
    public static final int INDEX_START_DAY = 10;
    public static final int INDEX_BEGIN = 7;
    public static final int INDEX_END = 8;
    public static final int INDEX_END_DAY = 11;
    public static final int INDEX_RRULE = 6;
    public static final int INDEX_SYNC_ACCOUNT_TYPE = 13;
    public static final int INDEX_HAS_ALARM = 4;


    /**
     * Columns read for each checked event before the cursor, positioned on that event's row, goes
     * to DeleteEventHelper.delete.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
        Events._ID,           // 0  do not remove; used in DeleteEventHelper
        Events.TITLE,         // 1  do not remove; used in DeleteEventHelper
        Events.ALL_DAY,       // 2  do not remove; used in DeleteEventHelper
        Events.CALENDAR_ID,   // 3  do not remove; used in DeleteEventHelper
        Events.RRULE,         // 4  do not remove; used in DeleteEventHelper
        Events.DTSTART,       // 5  do not remove; used in DeleteEventHelper
        Events._SYNC_ID,      // 6  do not remove; used in DeleteEventHelper
        Events.EVENT_TIMEZONE,// 7  do not remove; used in DeleteEventHelper
        Events.EXDATE,        // 8  do not remove; used in DeleteEventHelper
        Events.DTEND,         // 9  do not remove; used in DeleteEventHelper
        Events.ACCOUNT_TYPE,  // 10 do not remove; used in DeleteEventHelper
        Events.ACCOUNT_NAME,    // 11 do not remove; used in DeleteEventHelper
        Events.ORIGINAL_SYNC_ID, // 12 do not remove; used in DeleteEventHelper
        Events.ORIGINAL_ID,     // 13 do not remove; used in DeleteEventHelper
        Events.ORGANIZER,               // 14 do not remove; used in DeleteEventHelper
        "sync_data3", // 15 do not remove; used in DeleteEventHelper
        };

    Uri eventsUri;
    private ContentResolver contentResolver;
    DeleteActivityQueryHandler queryHandler;
    private HtcFooter footer;
    HtcFooterButton deleteButton;
    private HtcFooterButton cancelButton;
    private DeleteEventHelper deleteHelper;
    Context appContext;
    private Resources resources;
    private HtcAlertDialog alertDialog;

    boolean deleting = false;
    boolean queryPending = false;
    Uri instancesUri = null;


    private View.OnClickListener buttonClickListener = new DeleteCancelClickListener(this);
    /**
     * Passed to Utils.getTimeZone when buildInstancesUri resolves the display time zone.
     */
    private Runnable updateRunnable = new TimeZoneUpdateRunnable(this);

    HtcProgressDialog progressDialog = null;
    /**
     * The running delete job; told to quit and dropped in onDestroy.
     */
    DeleteJobThread deleteTask = null;
    /**
     * Receives message 1 once deleteEvents has gone through every checked row.
     */
    private Handler handler = new DeleteFinishHandler(this);
    /**
     * Positive button of the recurring-event warning shown by onClick.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DeleteConfirmListener(this);

    private void setTitleText() {
        final String title_label = this.getString(R.string.event_delete_mode_title);
        this.setActionbarPrimaryText(title_label);
    }

    /**
     * Visible-calendar selection from CalendarContext, further limited to calendars whose
     * calendar_access_level is at least 500.
     */
    final String getSelectionClause() {
        return com.htc.calendar.CalendarContext.getInstance().getCalendarsVisibilitySelection() + " and calendar_access_level >= 500";
    }

    /**
     * Builds an Instances CONTENT_BY_DAY_URI whose path is a begin/end pair of Julian days, both
     * inclusive: seven days for Week, the whole month for Month, and one day for Day and Agenda.
     * Any other mode puts millis and defaultMillis into the path unchanged. viewMode must not be
     * null, since each branch calls equalsIgnoreCase on it.
     */
    private Uri buildInstancesUri(long millis, long defaultMillis, String viewMode) {
        Uri uri = null;
        String timezone = Utils.getTimeZone(appContext, updateRunnable);
        displayTime = new Time(timezone);
        displayTime.set(millis);
        // normalize fills in weekDay and gmtoff, which the week branch and the Julian day
        // conversions read.
        displayTime.normalize(false);
        if (viewMode.equalsIgnoreCase(TAB_TAG_WEEK)) {
            // The preference runs from 1 for Sunday to 7 for Saturday; the branches map it to
            // Time's 0-based week days (7 to SATURDAY, 2 to MONDAY, any other value minus one).
            int startWeekDay = CalendarPreferenceActivity.getStartWeekDay(appContext, PreferenceManager.getDefaultSharedPreferences(appContext));
            if (startWeekDay == 7) {
                startWeekDay = Time.SATURDAY;
            }
            else if (startWeekDay == 2) {
                startWeekDay = Time.MONDAY;
            }
            else {
                startWeekDay--;
            }
            // When the shown day is itself the week start, the range runs from that day through
            // six days later, seven days in all.
            if (displayTime.weekDay == startWeekDay) {
                long begin = Time.getJulianDay(millis, displayTime.gmtoff);
                long end = begin + 5 + 1;
                uri = Uri.withAppendedPath(Instances.CONTENT_BY_DAY_URI, begin + "/" + end);
            }
            else {
                // nDiff moves from the Sunday of the shown week to the week start: 0 for a Sunday
                // start, -1 for Saturday (the day before), +1 for Monday.
                long nDiff = 0;
                if (startWeekDay == Time.SATURDAY) {
                    nDiff = -1;
                }
                else if (startWeekDay == Time.MONDAY) {
                    // A Sunday belongs to the week that began six days earlier.
                    nDiff = (displayTime.weekDay == Time.SUNDAY) ? -6 : 1;
                }
                // Example: Monday start and a Wednesday on Julian day J gives begin = J - 3 + 1 =
                // J - 2 (the Monday) and end = J + 4 (the Sunday); Saturday start and a Tuesday
                // gives J - 2 - 1 = J - 3, the Saturday before.
                long begin = Time.getJulianDay(millis, displayTime.gmtoff) - displayTime.weekDay + nDiff;
                long end = begin + 5 + 1;
                uri = Uri.withAppendedPath(Instances.CONTENT_BY_DAY_URI, begin + "/" + end);
            }
        }
        else if (viewMode.equalsIgnoreCase(TAB_TAG_MONTH)) {
            Time tmpTime = new Time(displayTime.timezone);
            tmpTime.set(millis);
            tmpTime.normalize(false);
            Time gmtStartday = new Time(displayTime.timezone);
            Time gmtEndday = new Time(displayTime.timezone);
            // Midnight on the 1st of the shown month and of the next month; set takes second,
            // minute, hour, day, month, year.
            gmtStartday.set(0, 0, 0, 1, tmpTime.month, tmpTime.year);
            gmtEndday.set(0, 0, 0, 1, tmpTime.month + 1, tmpTime.year);
            long monthStartMillis = gmtStartday.toMillis(false);
            long startDay = Time.getJulianDay(monthStartMillis, displayTime.gmtoff);

            long nextMonthStartMillis = gmtEndday.toMillis(false);
            // The end is the day before the first of the next month, so startDay..endDay spans
            // exactly the shown month, both ends inclusive.
            long endDay = Time.getJulianDay(nextMonthStartMillis, displayTime.gmtoff) - 1;
            uri = Uri.withAppendedPath(Instances.CONTENT_BY_DAY_URI, startDay + "/" + endDay);
        }else if (viewMode.equalsIgnoreCase(TAB_TAG_DAY)
                || viewMode.equalsIgnoreCase(TAB_TAG_AGENDA)) {
            // DAY View and Agenta View:
            long begin = Time.getJulianDay(displayTime.toMillis(false), displayTime.gmtoff);
            // The same begin and end asks for that one day only.
            long end = begin;
            uri = Uri.withAppendedPath(Instances.CONTENT_BY_DAY_URI, begin + "/" + end);
        }
        else {
            // other view types use the given values unchanged
            uri = Uri.withAppendedPath(Instances.CONTENT_BY_DAY_URI, millis + "/" + defaultMillis);
        }
        return uri;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The enabled state of both items is set in onPrepareOptionsMenu each time the menu is
        // shown.
        MenuItem mnuSelectAll = menu.add(MENU_SELECT_ALL, MENU_SELECT_ALL, 0, resources.getString(R.string.event_delete_mode_selectall));
        mnuSelectAll.setAlphabeticShortcut('s');
        MenuItem mnuDeselectAll = menu.add(MENU_DESELECT_ALL, MENU_DESELECT_ALL, 0, resources.getString(R.string.event_delete_mode_deselectall));
        mnuDeselectAll.setAlphabeticShortcut('u');
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases touch only EventRow entries, skipping section headers, and refresh the list
        // only when some checked flag really changed.
        switch (item.getItemId()) {
            case MENU_SELECT_ALL: {
                ArrayList rowRow = listView.getRowInfo();
                if (rowRow != null) {
                    boolean check_changed = false;
                    int nEvents = 0;
                    for (Object object : rowRow) {
                        if (object instanceof EventRow) {
                            nEvents++;
                            EventRow evv = (EventRow)object;
                            if (!evv.checked) {
                                check_changed = true;
                                evv.checked = true;
                            }
                        }
                    }
                    if (check_changed) {
                        // The count passed is the number of events, all of which are now checked;
                        // deselect passes 0 for the same reason.
                        listView.notifyDataSetChanged(nEvents);
                    }
                }
            }
            break;
            case MENU_DESELECT_ALL: {
                ArrayList rowRow = listView.getRowInfo();
                if (rowRow != null) {
                    boolean check_changed = false;
                    for (Object object : rowRow) {
                        if (object instanceof EventRow) {
                            EventRow evv = (EventRow)object;
                            if (evv.checked) {
                                check_changed = true;
                                evv.checked = false;
                            }
                        }
                    }
                    if (check_changed) {
                        listView.notifyDataSetChanged(0);
                    }
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Select all is disabled when every event is checked, and Deselect all when none is; with
        // no events both counts equal zero, so both are disabled, and a null row list leaves both
        // as they were.
        MenuItem miSelectAll = menu.findItem(MENU_SELECT_ALL);
        MenuItem miDeselectAll = menu.findItem(MENU_DESELECT_ALL);
        ArrayList rowRow = listView.getRowInfo();
        if (rowRow != null) {
            int sCnt = 0;
            int uCnt = 0;
            int nCnt = 0;
            for (Object object : rowRow) {
                if (object instanceof EventRow) {
                    nCnt++;
                    EventRow evv = (EventRow)object;
                    if (evv.checked)
                        sCnt++;
                    else
                        uCnt++;
                }
            }
            if (sCnt == nCnt) miSelectAll.setEnabled(false);
            else miSelectAll.setEnabled(true);
            if (uCnt == nCnt) miDeselectAll.setEnabled(false);
            else miDeselectAll.setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DESIRED_PERMISSIONS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        resources = appContext.getResources();
        CalendarContext appState = CalendarContext.getInstance();
        // Only one delete may run at a time: while another delete is still going, a toast is shown
        // and finish is called.
        if (appState.getDeleteInProgress()) {
            Toast.makeText(appContext, resources.getString(R.string.toast_delete_event), Toast.LENGTH_SHORT).show();
            finish();
        }
        // set layout
        setContentView(R.layout.delete_activity);
        setActivityBackground();

        final Intent intent = getIntent();
        eventsUri = intent.getData();
        long beginTime = intent.getLongExtra("beginTime", 0);
        String viewType = intent.getStringExtra("ViewType");
        getContentResolver();
        listView = (DeleteListView)findViewById(R.id.delete_listview);
        listView.enableAnimation(2, true);

        // defaultMillis is 0, so for a view type without its own branch the path becomes
        // beginTime/0.
        instancesUri = buildInstancesUri(beginTime, 0, viewType);
        contentResolver = getContentResolver();
        queryHandler = new DeleteActivityQueryHandler(this, contentResolver);
        setTitleText();

        footer = (HtcFooter)findViewById(R.id.fl_button_panel_footer);
        footer.ReverseLandScapeSequence(true);
        HtcAssetUtils.initChinaFooter(this, footer);

        cancelButton = (HtcFooterButton)footer.findViewById(R.id.zep_secondary_text_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(R.string.action_button_cancel_string);

        deleteButton = (HtcFooterButton)footer.findViewById(R.id.zep_primary_action_button);
        deleteButton.setOnClickListener(this);
        // Delete starts disabled, with a count of 0 formatted into its label.
        deleteButton.setText(getString(R.string.event_button_delete_string, 0));
        deleteButton.setEnabled(false);

        deleteHelper = new DeleteEventHelper(this, false);

        listView.setActivityOnItemClickListener(new SelectionCountListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new idle handler is added on every resume, so its work runs when the main thread's
        // queue next goes idle rather than inside onResume.
        Looper.myQueue().addIdleHandler(new DeleteQueryIdleHandler(this));
        // Registered here and unregistered in onPause, so the tap receiver is active only between
        // resume and pause.
        registerTapReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterTapReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, footer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The running job is told to quit, and the reference is cleared.
        if (deleteTask != null) {
            deleteTask.quit();
            deleteTask = null;
        }
    }

    /**
     * Shows a progress dialog the user cannot cancel, then starts a new DeleteJobThread with the
     * option; the direct path in onClick passes 0.
     */
    void startDelete(int option) {
        String dialog_title = resources.getString(R.string.event_progress_title_string);
        String dialog_msg = resources.getString(R.string.event_progress_msg_for_deleteticket);
        progressDialog = new HtcProgressDialog(this);
        progressDialog.setTitle(dialog_title);
        progressDialog.setMessage(dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();

        deleteTask = new DeleteJobThread(this);
        deleteTask.runJob(option);
    }

    /**
     * Deletes every checked event, then signals the handler. It first posts the positions of the
     * checked rows to the UI thread through runOnUiThread. Then it loads each checked event by id
     * and calls DeleteEventHelper.delete. The last checked row is passed with isSyncEvent and
     * allEventsFiltered set; if that row's event is not found, the flag stays off and
     * updateNotification runs after the loop. The row list must not be null.
     */
    final void deleteEvents(int option) {
        ArrayList rowRow = listView.getRowInfo();
        int nCnt = 0;
        int sCnt = 0;
        ArrayList<Integer> delItemPos = new ArrayList<Integer>();
        for (Object object : rowRow) {
            nCnt++;
            if (object instanceof EventRow) {
                EventRow evv = (EventRow)object;
                if (evv.checked) {
                    // nCnt was already incremented, so positions start at 1 and count header rows
                    // too: rows [header, event, checked event] give [3].
                    delItemPos.add(nCnt);
                    sCnt++;
                }
            }
        }
        runOnUiThread(new SetDelPositionsTask(this, delItemPos));

        // option 2 deletes each event only once, even if several of its instances are selected
        HashSet<Integer> set = null;
        if (option == 2) {
            set = new HashSet<Integer>();
        }
        int counter = 0;
        boolean allEventsFiltered = false;
        CalendarContext appState = CalendarContext.getInstance();
        // Raised before the loop and lowered after the finish message, so a DeleteActivity created
        // meanwhile is closed at once by onCreate.
        appState.setDeleteInProgress(true);
        for (Object object : rowRow) {
            if (object instanceof EventRow) {
                EventRow evv = (EventRow)object;
                if (evv.checked) {
                    // counter counts checked rows even when their event is not found, so counter
                    // == sCnt marks the last checked row.
                    counter++;
                    Cursor cursor = appContext.getContentResolver().query(Events.CONTENT_URI, EVENT_PROJECTION, Events._ID + "=?", new String[] { String.valueOf(evv.eventId) }, null);
                    if (cursor != null) {
                        boolean isSyncEvent = false;
                        if (cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                if (counter == sCnt) {
                                    allEventsFiltered = true;
                                    isSyncEvent = true;
                                }
                                long startTime = evv.begin;
                                long endTime = evv.end;
                                // For Google all-day instances, begin and end are converted from
                                // UTC to local time before deletion; other accounts keep the
                                // instance times.
                                if (evv.allDay) {
                                    String AccountName = evv.accountType;
                                    if (HtcUtils.isGoogleEvent(AccountName)) {
                                        startTime = HtcUtils.getLocalTimeFromUTC(true, startTime);
                                        endTime = HtcUtils.getLocalTimeFromUTC(true, endTime);
                                    }
                                }
                                if (set != null) {
                                    if (!set.contains(evv.eventId)) {
                                        set.add(evv.eventId);
                                        deleteHelper.delete(startTime, endTime, cursor, option, false, isSyncEvent, allEventsFiltered);
                                    }
                                }
                                else {
                                    deleteHelper.delete(startTime, endTime, cursor, option, false, isSyncEvent, allEventsFiltered);
                                }
                            }
                        }
                        // Closed here whether or not the event row was found.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        if (!allEventsFiltered)
        {
            this.deleteHelper.updateNotification(true, true);
        }
        handler.sendMessage(handler.obtainMessage(1));
        appState.setDeleteInProgress(false);
    }

    private void setAlertDialog(HtcAlertDialog dialog) {
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (view == cancelButton) {
            finish();
            return;
        }

        if (view == deleteButton) {

            // n counts checked events, items counts all events; section headers are skipped.
            int n = 0;
            int items = 0;
            boolean hasPcSyncRecurring = false;      //HTC Calendar Sync event
            boolean hasRecurring = false;    // Has recurrence rule

            ArrayList arrayList = listView.getRowInfo();
            for (Object obj : arrayList) {
                if (obj instanceof EventRow) {
                    items++;
                    EventRow evv = (EventRow)obj;
                    if (evv.checked) {
                        n++;
                        if (HtcUtils.isHTCPCSyncEvent(evv.accountType)) {
                            if (!TextUtils.isEmpty(evv.rrule)) {
                                hasPcSyncRecurring = true;
                            }
                        }
                        if (!TextUtils.isEmpty(evv.rrule)) {
                            hasRecurring = true;
                        }
                    }
                }
            }

            // A warning is needed when a checked HTC PC-sync event repeats, or when every event is
            // checked and at least one repeats; for example, 3 of 3 checked with one recurring
            // shows the dialog, while 2 of 3 with one recurring non-PC-sync event deletes at once
            // with option 0.
            if (hasPcSyncRecurring || ((items == n) && hasRecurring)) {
                setAlertDialog(new HtcAlertDialog.Builder(this)
                        .setTitle(R.string.event_del_multievent_note_string)
                        .setMessage(R.string.event_del_multievent_warn_string)
                        .setPositiveButton(R.string.event_del_multievent_confirm_string, confirmClickListener)
                        .setNegativeButton(R.string.event_del_multievent_cancel_string, null)
                        .show());
            }
            else {
                startDelete(0);
            }
        }
    }


    private BroadcastReceiver tapEventReceiver = new TapEventReceiver(this);

    private void registerTapReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        // Only senders holding com.htc.permission.APP_PLATFORM can deliver the tap action; the
        // null scheduler runs the receiver on the main thread.
        registerReceiver(tapEventReceiver, filter, "com.htc.permission.APP_PLATFORM", null);
    }

    private void unregisterTapReceiver() {
        if (tapEventReceiver != null) {
            // Unregistering a receiver that is not registered throws; the exception is logged as a
            // warning and ignored.
            try {
                unregisterReceiver(tapEventReceiver);
            }
            catch (Exception e) {
                Log.w(TAG, "mIntentReceiverCloseOnPause not registered");
            }
        }
    }
}
