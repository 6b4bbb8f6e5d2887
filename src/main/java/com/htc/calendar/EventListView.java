package com.htc.calendar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcListView;

/**
 * List of event instances by day, from an instances cursor of PROJECTION. Mode 1 shows search
 * results, the searched text marked; tapping an event opens its details.
 */
public class EventListView extends HtcListView implements AdapterView.OnItemClickListener {

    /** Callers read columns 3 (all day), 7 (begin), 8 (end), 9 (event id) by number. */
    public static final String[] PROJECTION = new String[] {
            Instances._ID,                      // 0
            Instances.TITLE,                    // 1
            Instances.EVENT_LOCATION,           // 2
            Instances.ALL_DAY,                  // 3
            Instances.HAS_ALARM,                // 4
            Instances.CALENDAR_COLOR,           // 5
            Instances.RRULE,                    // 6
            Instances.BEGIN,                    // 7
            Instances.END,                      // 8
            Instances.EVENT_ID,                 // 9
            Instances.START_DAY,                // 10
            Instances.END_DAY,                  // 11
            Instances.SELF_ATTENDEE_STATUS,     // 12
            SearchManager.SUGGEST_COLUMN_TEXT_1, // 13
            SearchManager.SUGGEST_COLUMN_TEXT_2, // 14
    };

    private Activity mActivity;
    private EventAdapter mEventAdapter;
    private EventDayAdapter mDayAdapter;
    private Cursor mCursor;
    private String mQueryString = "";

    public EventListView(Context context) {
        super(context);
        init(context);
    }

    public EventListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mEventAdapter = new EventAdapter(context, R.layout.search_event_item);
        mDayAdapter = new EventDayAdapter(context, mEventAdapter);
        setAdapter(mDayAdapter);
        setOnItemClickListener(this);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** 0 shows title and time, 1 the search lines with the searched text marked. */
    public void setMode(int mode) {
        mEventAdapter.setMode(mode);
    }

    public void setCursor(Cursor cursor) {
        setCursor(cursor, "");
    }

    /**
     * Shows the cursor's rows; the list owns the cursor from now on. With nothing found for a
     * searched text, the screen's not-found text (android.R.id.empty beside the list) shows.
     */
    public void setCursor(Cursor cursor, String queryString) {
        mQueryString = queryString == null ? "" : queryString;
        mEventAdapter.setHightLight(mQueryString);
        mCursor = cursor;
        mDayAdapter.changeCursor(cursor);
        if (getParent() instanceof View) {
            View empty = ((View) getParent()).findViewById(android.R.id.empty);
            if (empty != null) {
                boolean notFound = mDayAdapter.getCount() == 0 && !TextUtils.isEmpty(mQueryString.trim());
                empty.setVisibility(notFound ? View.VISIBLE : View.GONE);
            }
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public EventDayAdapter getDayAdapter() {
        return mDayAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int cursorPosition = mDayAdapter.getCursorPosition(position);
        if (cursorPosition < 0 || mCursor == null || !mCursor.moveToPosition(cursorPosition)) {
            return;
        }
        long eventId = mCursor.getLong(9);
        long begin = mCursor.getLong(7);
        long end = mCursor.getLong(8);
        if (mCursor.getInt(3) != 0) {
            // All-day instances lie on UTC days; the details show the same dates in local time.
            Time t = new Time();
            t.setJulianDay(Time.getJulianDay(begin, 0));
            begin = t.toMillis(false);
            t.setJulianDay(Time.getJulianDay(end, 0));
            end = t.toMillis(false);
        }
        HtcUtils.StartEventInfoActivity(mActivity != null ? mActivity : getContext(), eventId, begin, end, true);
    }
}
