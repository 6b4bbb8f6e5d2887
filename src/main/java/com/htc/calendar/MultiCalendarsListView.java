/*
 * List view that shows calendars grouped by account with checkboxes, pairing a checkbox adapter
 * with the account-grouping adapter that wraps it. setCursor rebuilds the grouping from the
 * cursor, hands the cursor to the checkbox adapter, passes on the parent activity and installs the
 * grouping adapter.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;

import com.htc.widget.HtcListView;

public class MultiCalendarsListView extends HtcListView {
    private static final String TAG = "MultiCalendarsListView";
    private Cursor mCursor;
    public MultiCalendarsAdapter mCalendarsAdapter;
    private Activity mActivity;
    public MultiCalendarsByAccountAdapter mCalendarByAccountAdapter;
    
    
    public MultiCalendarsListView(final Context context) {
        super(context);
        init(context);
    }
    
    public MultiCalendarsListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public MultiCalendarsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each constructor runs this, so both adapters exist before any cursor is set.
     */
    private void init(final Context context) {
        // checkbox list
        mCalendarsAdapter = new MultiCalendarsAdapter(context, 
                  R.layout.select_calendar_item);
        mCalendarByAccountAdapter = new MultiCalendarsByAccountAdapter(context, mCalendarsAdapter);
        setDivider(getResources().getDrawable(R.drawable.htc_bd));
        setTopBorderHeight(0);
    }
    
    /**
     * Call before setCursor; the activity is only forwarded to the checkbox adapter there.
     */
    public void setParentActivity(Activity activity) {
        mActivity = activity;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        // The grouping is built before changeCursor; both rewind the cursor and read it from the
        // first row.
        mCalendarByAccountAdapter.calculateCalendars(cursor);
        mCalendarsAdapter.changeCursor(cursor);
        mCalendarsAdapter.setParentActivity(mActivity);
        setAdapter(mCalendarByAccountAdapter);
    }
}
