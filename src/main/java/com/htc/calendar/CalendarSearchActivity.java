/*
 * Shows calendar event search results in a list that refreshes as the user types. Edits in the
 * search box, each resume and each "com.htc.calendar.event_changed" broadcast call doingQuery,
 * which starts an asynchronous query against the calendar suggestion provider. QueryHandler then
 * hands the returned cursor to the list view and selects the day nearest the current time. A VIEW
 * intent carrying an instance id skips the list: it looks that instance up, opens its event with
 * begin and end times, and finishes this activity. mQueryString is shared by the text watcher, the
 * query and the list binding.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Calendar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.htc.widget.SearchBoxView;

public class CalendarSearchActivity extends Activity {
    private static final String TAG = "CalendarSearchActivity";
    private static final boolean DEBUG = false;

    private EventListView mListView;
    private ContentResolver mContentResolver;
    private QueryHandler mQueryHandler;
    /**
     * Current search text, passed as the only selection argument of each query; empty when the box
     * is cleared.
     */
    private String mQueryString = "";
    /**
     * True while the search box is empty; afterTextChanged uses it to force an empty query string.
     */
    private boolean mCleanText = true;
    
    private SearchBoxView mSearchBox;

    /**
     * Base URI for looking up a single instance; launchQueryDetail appends the parsed instance id.
     */
    private final Uri URI_INSTANCES_ID = Uri.parse("content://com.android.calendar/instances_id/");
    private Intent mQueryIntent;

    /**
     * A VIEW intent with data opens the event directly; any other intent puts its
     * SearchManager.QUERY extra into the box, and that setText fires the text watcher, which runs
     * the query.
     */
    private void processQueryIntent(Intent intent) {
        mQueryIntent = intent;
        if (mQueryIntent != null) {
            String action = mQueryIntent.getAction();
            if (!TextUtils.isEmpty(action) && (TextUtils.equals(action, Intent.ACTION_VIEW))) {
                if (mQueryIntent.getData() != null) {
                    launchQueryDetail(mQueryIntent);
                }
            } else {
                String query = mQueryIntent.getStringExtra(SearchManager.QUERY);
                if (!TextUtils.isEmpty(query)) {
                    mSearchBox.getTextField().setText(query);
                } else {
                    Log.w(TAG, "no QUERY string in intent");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calendar_search_activity);
        initUI();
        mContentResolver = getContentResolver();
        mQueryHandler = new QueryHandler(mContentResolver);

        IntentFilter filterEventChanged = new IntentFilter();
        filterEventChanged.addAction("com.htc.calendar.event_changed");
        registerReceiver(mEventChangedReceiver, filterEventChanged); 
        
        // Must run after initUI and after mQueryHandler is created, because setting the box text
        // immediately calls doingQuery through the watcher.
        processQueryIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent");

        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
        processQueryIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventChangedReceiver != null) {
            unregisterReceiver(mEventChangedReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running the query on every resume keeps the list current with changes made while the
        // activity was in the background.
        doingQuery();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initUI() {
        ImageView icon = (ImageView) findViewById(R.id.icon_share);
        icon.setImageResource(R.drawable.app_icon);
        icon.setVisibility(View.VISIBLE);

        mSearchBox = (SearchBoxView) findViewById(R.id.search_box_custom_view);
        EditText edtText = mSearchBox.getTextField();
        edtText.addTextChangedListener(mTextWatcher);
        edtText.setHint(getString(R.string.search_hint));

        mListView = (EventListView) findViewById(R.id.list);
        mListView.setActivity(this);
        mListView.setMode(1);
        if (!Utils.isEnableTheme()) {
            mListView.setBackgroundColor(Color.WHITE);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(
                CharSequence s, int start, int before, int count) {

        }

        // Typing "a" sets mCleanText false and queries with "a"; clearing the box resets the text
        // to "", shows the soft keyboard again, and queries with an empty string.
        public void afterTextChanged(Editable s) {
            // if reset query string, reset search box to initial status
            if (s.length() == 0) {
                mQueryString = "";
                mCleanText = true;

                InputMethodManager imm = (InputMethodManager) getBaseContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchBox.getTextField(), 0);
            } else {
                mCleanText = false;
            }
            if (mCleanText && mListView != null) {
                mQueryString = "";
            } else {
                mQueryString = s.toString();
            }

            doingQuery();
        }
    };

    private class QueryHandler extends AsyncQueryHandler {
        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Results that arrive after the activity began finishing are closed instead of being
            // bound to the list.
            if (!isFinishing()) {
                Log.i(TAG, "onQueryComplete, cursor:" + (cursor == null ? "isNull" : "not null"));
                if (cursor != null) {
                    int nCnt = cursor.getCount();
                    Log.i(TAG, "onQueryComplete, count:" + nCnt);
                    if(nCnt > 0) {
                        cursor.move(-1);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // The list receives the cursor together with the text that produced it, then
                    // goToToday moves the selection.
                    mListView.setCursor(cursor, mQueryString);
                    goToToday();
                } else {
                    // A null cursor goes to the overload that takes no query string.
                    mListView.setCursor(cursor);
                }
            } else {
                // close cursor if activity is closed to avoid memory leak
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The selection always requires selected=1; with the hide-declined preference on, rows whose
     * selfAttendeeStatus is 2 are also excluded. Each call starts a new query with token 0 and no
     * cookie, ordered by start day, begin time, then title, and the result arrives in
     * onQueryComplete.
     */
    private void doingQuery() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean hideDeclined =  preferences.getBoolean("preferences_hide_declined", false);
        final Uri uri = Uri.parse("content://com.android.calendar/suggestion/search_suggest_query");
        final String where;
        if (hideDeclined) {
            where = "selected=1 AND selfAttendeeStatus!=2";
        } else {
            where = "selected=1";
        }
        Log.v(TAG, "doingQuery mQueryString: "+ mQueryString);
        mQueryHandler.startQuery(0, null, uri, EventListView.PROJECTION, where, new String[]{mQueryString}, "startDay ASC, begin ASC, title ASC");
    }

    /**
     * Returning true consumes the search key, so no search dialog opens over this screen.
     */
    @Override
    public boolean onSearchRequested() {

        // no need to show search dialog again
        return true;
    }

    /**
     * Asks the list's day adapter for the position of the day nearest the current time and selects
     * it.
     */
    private void goToToday() {
        if (mListView != null) {

            Time time = new Time();
            time.setToNow();
            int listviewPosition = mListView.getDayAdapter().findDayPositionNearestTime(time);

            Log.v(TAG, "listviewPosition: " + listviewPosition);

            mListView.setSelection(listviewPosition);
        }
    }

    /**
     * The full string of the intent's data must be a decimal instance id, because Long.parseLong
     * parses it whole.
     */
    private void launchQueryDetail(Intent intentQuery) {
        Intent queryIntent = intentQuery;
        Uri queryUri = queryIntent.getData();
        Log.i(TAG, "queryUri: " + queryUri);
        Log.d(TAG, "queryUri.toString(): "+queryUri.toString());
        if (!TextUtils.isEmpty(queryUri.toString())) {
            long instanceId = Long.parseLong(queryUri.toString());

            // Fetches the resolver if the field has not been set yet.
            if (mContentResolver == null) {
                mContentResolver = getContentResolver();
            }
            Uri uri = ContentUris.withAppendedId(URI_INSTANCES_ID, instanceId);

            Log.d(TAG, "Instances URI: " + uri);
            // A synchronous query on the calling thread; columns 3, 7, 8 and 9 below are read by
            // position from EventListView.PROJECTION.
            Cursor cursor = mContentResolver.query(uri, EventListView.PROJECTION, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    long eventID = cursor.getLong(9);
                    long beginTime = cursor.getLong(7);
                    long endTime = cursor.getLong(8);
                    boolean isAllDay = cursor.getInt(3) != 0;
                    uri = ContentUris.withAppendedId(Calendar.Events.CONTENT_URI, eventID);
                    // All-day times are mapped to a Julian day using a UTC offset of 0, then back
                    // to the start of that day in the local time zone. For example, a begin time
                    // at UTC midnight of a date becomes local midnight of the same date.
                    if (isAllDay) {
                        Time t = new Time();
                        t.setJulianDay(Time.getJulianDay(beginTime, 0));
                        beginTime = t.toMillis(false);
                        t.setJulianDay(Time.getJulianDay(endTime, 0));
                        endTime = t.toMillis(false);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("beginTime", beginTime);
                    intent.putExtra("endTime", endTime);
                    startActivity(intent);
                    // The search screen closes once the event view has been started.
                    finish();
                }
                // The cursor is closed whether or not a matching row was found.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
    
    /**
     * Each matching broadcast re-runs the search on the UI thread so edited events show up in the
     * results.
     */
    private BroadcastReceiver mEventChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.htc.calendar.event_changed")) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doingQuery();
                    }
                });
            }
        }
    };
    
}
