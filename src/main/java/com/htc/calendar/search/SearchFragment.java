/*
 * Shows calendar search suggestions in an EventListView. Each resume calls doingQuery with the
 * current string. doingQuery restricts the query to visible calendars and starts a new
 * SearchQueryHandler query only when the string differs from mPreviousQueryString, cancelling the
 * token before the current one. mQueryToken is increased after each started query, and onDestroy
 * cancels mQueryToken. loadCursorAsync passes a cursor to CursorCloseRunnable on a new thread, and
 * scrollToNearestDay selects the list position nearest to the current time.
 */
package com.htc.calendar.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.calendar.EventListView;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcEmptyView;

import java.util.Iterator;

public class SearchFragment extends Fragment {
    private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    String mQueryString = "";
    /**
     * A query starts only when the new string differs from this one. setPreQueryString lets a
     * caller set it, so that a resume with the same string runs no query.
     */
    public String mPreviousQueryString = "";
    private SearchQueryHandler mQueryHandler;
    /**
     * Counts the queries started. The latest started query used mQueryToken - 1, and 0 means none
     * has started yet.
     */
    private int mQueryToken = 0;
    EventListView mEventListView;
    Activity mActivity;
    private ContentResolver mContentResolver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
        this.mContentResolver = mActivity.getContentResolver();
        this.mQueryHandler = new SearchQueryHandler(this, this.mContentResolver);
        mQueryToken = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, null);
        ((LinearLayout) view.findViewById(R.id.root)).setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mEventListView = (EventListView) view.findViewById(R.id.list);
        mEventListView.setActivity(mActivity);
        mEventListView.setMode(1);

        HtcEmptyView emptyView = (HtcEmptyView) view.findViewById(R.id.empty);
        mEventListView.setEmptyView(emptyView);
        mEventListView.setDividerController(new SearchDividerController2(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but doingQuery skips the query when the string is unchanged.
        doingQuery(mQueryString);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueryHandler.cancelOperation(mQueryToken);
        mQueryToken = 0;
    }

    public void doingQuery(String queryString) {
        Uri uri = Uri.parse("content://com.android.calendar/suggestion/search_suggest_query");

        String where = "";
        // Example: visible calendars 3 and 7 give " Events.calendar_id in(3,7,-1)". The trailing
        // -1 keeps the list valid when no calendar is visible, giving "in(-1)".
        Iterator iterator = HtcUtils.getVisibleCalendarIds(mActivity).iterator();
        String setString = "(";
        while (iterator.hasNext()) {
            setString += (Integer) iterator.next() + ",";
        }
        setString += "-1)";
        where = " Events.calendar_id in" + setString;
        Log.v("SearchFragment", "doingQuery selection = " + where);

        mQueryString = queryString;
        // TextUtils.equals also handles null strings, so passing null is compared rather than
        // throwing.
        if (!TextUtils.equals(mQueryString, mPreviousQueryString)) {
            String selection = where;
            mPreviousQueryString = mQueryString;
            // Nothing is cancelled before the first query has been started.
            if (mQueryToken != 0)
                mQueryHandler.cancelOperation(mQueryToken - 1);
            // The query text is bound as the only selection argument. Rows are sorted by startDay,
            // then begin, then title.
            mQueryHandler.startQuery(mQueryToken, null, uri, EventListView.PROJECTION, selection,
                    new String[] { mQueryString }, "startDay ASC, begin ASC, title ASC");
            mQueryToken += 1;
        }
    }

    final void loadCursorAsync(Cursor cursor) {
        // Each call starts a separate thread.
        new Thread(new CursorCloseRunnable(this, cursor)).start();
    }

    final void scrollToNearestDay() {
        // Does nothing before onCreateView has set up the list.
        if (mEventListView != null) {
            Time time = new Time();
            time.setToNow();
            int adapterPos = mEventListView.getDayAdapter().findDayPositionNearestTime(time);
            Log.v("SearchFragment", "listviewPosition: " + adapterPos);
            mEventListView.setSelection(adapterPos);
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setPreQueryString(String previousQueryString) {
        mPreviousQueryString = previousQueryString;
    }
}
