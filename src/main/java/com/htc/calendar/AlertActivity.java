/*
 * Shows calendar alerts whose state is 1 in a list, queried asynchronously each time the activity
 * resumes and bound by AlertAdapter. onCreate wires the adapter, item clicks and two footer
 * buttons, and registers a broadcast receiver; onDestroy undoes these in reverse. The click and
 * broadcast handlers are separate classes, each built with this activity. dismissFiredAlerts moves
 * every state-1 alert to state 2 through the query handler, then broadcasts the same action the
 * receiver listens for.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;

public class AlertActivity extends ActionBarActivity
{

    Context appContext = null;
    HtcListView listView;
    private HtcFooter footer;
    HtcFooterButton dismissAllButton;
    HtcFooterButton closeButton;
    AlertAdapter adapter;
    AlertQueryHandler queryHandler;
    Cursor cursor;



    /**
     * Each index is the position of its column in projection: for example, INDEX_STATE 10 is
     * "state" and INDEX_COLOR 7 is "calendar_color".
     */
    public static final int INDEX_ALERT_ID = 0;
    public static final int INDEX_TITLE = 1;
    public static final int INDEX_EVENT_LOCATION = 2;
    public static final int INDEX_ALL_DAY = 3;
    public static final int INDEX_BEGIN = 4;
    public static final int INDEX_END = 5;
    public static final int INDEX_EVENT_ID = 6;
    public static final int INDEX_COLOR = 7;
    public static final int INDEX_RRULE = 8;
    public static final int INDEX_HAS_ALARM = 9;
    public static final int INDEX_STATE = 10;
    public static final int INDEX_ALARM_TIME = 11;
    static final String TAG = "AlertActivity";
    private ContentResolver contentResolver;
    /**
     * Column order must stay in step with the INDEX constants and with the fixed column numbers
     * AlertAdapter reads.
     */
    private static final String projection[] = {"_id", "title", "eventLocation", "allDay", "begin", "end", "event_id", "calendar_color", "rrule",
            "hasAlarm", "state", "alarmTime"
    };

    /**
     * The base activity reads both lists through the overrides below; here they hold the same read
     * and write calendar permissions.
     */
    private static String[] requiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static String[] desiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.calendar_alert_container_activity);
        setActivityBackground();
        contentResolver = getContentResolver();
        queryHandler = new AlertQueryHandler(this, contentResolver);
        adapter = new AlertAdapter(this, R.layout.calendar_alert_item);
        listView = (HtcListView)findViewById(R.id.alert_list);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        appContext = getApplicationContext();
        setupActionBar();
        footer = (HtcFooter)findViewById(R.id.calendar_htc_footer);
        footer.setDividerEnabled(false);
        footer.ReverseLandScapeSequence(true);
        dismissAllButton = (HtcFooterButton)footer.findViewById(R.id.dismiss_all_button);
        dismissAllButton.setOnClickListener(dismissAllListener);
        closeButton = (HtcFooterButton)footer.findViewById(R.id.close_button);
        closeButton.setOnClickListener(closeListener);
        HtcAssetUtils.initChinaFooter(this, footer);
        // Both footer buttons start hidden.
        dismissAllButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("Intent.action.remove.pendings");
        // Only senders holding the named permission can deliver to this receiver; the null handler
        // means onReceive runs on the main thread. onDestroy unregisters it.
        registerReceiver(alertReceiver, intentfilter, "com.htc.permission.APP_DEFAULT", null);
    }

    protected void onResume()
    {
        super.onResume();
        queryAlerts();
    }

    protected void onStop()
    {
        super.onStop();
        // The cursor is deactivated, not closed, on stop; onResume issues a fresh query.
        if(cursor != null)
            cursor.deactivate();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(alertReceiver);
        // Token 0 matches the token used by queryAlerts and dismissFiredAlerts, so pending work is
        // cancelled. Removing queued messages stops a late result from reaching a torn-down
        // activity.
        queryHandler.cancelOperation(0);
        queryHandler.removeCallbacksAndMessages(null);
        // With the handler null, queryAlerts does nothing after destroy.
        queryHandler = null;
        // The adapter is detached and its cursor dropped before the cursor is closed, so the list
        // never reads a closed cursor.
        listView.setAdapter(null);
        if(adapter != null)
            adapter.changeCursor(null);
        adapter = null;
        if(cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = null;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        HtcAssetUtils.doChinaFooterOrientationChanged(configuration.orientation, footer);
    }

    public boolean isEmpty()
    {
        // Requires cursor to be non-null.
        return cursor.getCount() == 0;
    }

    public Cursor getItemForView(View view)
    {
        int i = listView.getPositionForView(view);
        // A negative position means the view is not a current list row, so null is returned
        // instead of a cursor.
        if(i < 0)
            return null;
        else
            return (Cursor)listView.getAdapter().getItem(i);
    }


    private void setupActionBar()
    {

        setActionbarPrimaryText(getString(R.string.alert_activity_title));
    }

    /**
     * These listeners are built at construction, before onCreate, each holding a reference to this
     * activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AlertItemClickListener(this);
    private View.OnClickListener dismissAllListener = new AlertDismissClickListener(this);
    /**
     * The close button is wired to the snooze click listener.
     */
    private View.OnClickListener closeListener = new AlertSnoozeClickListener(this);
    private BroadcastReceiver alertReceiver = new AlertTimeChangeReceiver(this);


    public boolean onSearchRequested(){
        // Reports the search request as handled without starting a search, so the search key has
        // no effect here.
        return true;
    }

    final void queryAlerts()
    {
        // Queries the instance-based alerts URI for state 1 only, ordered by begin time and then
        // by title.
        Uri uri = CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE;
        if(queryHandler != null)
            queryHandler.startQuery(0, null, uri, projection, "state=1", null, "begin ASC,title ASC");
    }

    /**
     * Moves all fired alerts (state 1) to state 2 and asks for pending notifications to be removed.
     */
    final void dismissFiredAlerts()
    {
        ContentValues contentvalues = new ContentValues(1);
        // projection[10] is the "state" column; an alert in state 1 becomes state 2, which
        // queryAlerts no longer selects.
        contentvalues.put(projection[10], Integer.valueOf(2));
        queryHandler.startUpdate(0, null, CalendarContract.CalendarAlerts.CONTENT_URI, contentvalues, "state=1", null);
        // Uses the same action the receiver in onCreate is registered for, with this package's
        // name as an extra.
        Intent intent = new Intent("Intent.action.remove.pendings");
        intent.putExtra("PKG_NAME", "com.htc.calendar");
        sendBroadcast(intent);
    }

    final void dismissAllAlarms()
    {
        Log.d(TAG, "dismissAllAlarms");
        // Dismissal is handed to a service; this method changes nothing in the list itself.
        startService(new Intent(this, DismissAllAlarmsService.class));
    }

}
