package com.htc.calendar;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of an EventListView: a label for each day (column 10, startDay, of the cursor) above
 * that day's events, which the EventAdapter draws.
 */
public class EventDayAdapter extends BaseAdapter {
    private static final int TYPE_DAY = 0;
    private static final int TYPE_EVENT = 1;

    private final Context mContext;
    private final EventAdapter mEventAdapter;
    private final LayoutInflater mInflater;
    /** For each row, the cursor position of its event, or -1 for a day label. */
    private final ArrayList<Integer> mCursorPositions = new ArrayList<Integer>();
    /** For each row, the Julian day it belongs to. */
    private final ArrayList<Integer> mDays = new ArrayList<Integer>();

    public EventDayAdapter(Context context, EventAdapter eventAdapter) {
        mContext = context;
        mEventAdapter = eventAdapter;
        mInflater = LayoutInflater.from(context);
    }

    /** Hands the cursor to the event adapter, which closes the old one, and rebuilds the rows. */
    public void changeCursor(Cursor cursor) {
        mEventAdapter.changeCursor(cursor);
        mCursorPositions.clear();
        mDays.clear();
        if (cursor != null) {
            int lastDay = -1;
            for (int i = 0; cursor.moveToPosition(i); i++) {
                int day = cursor.getInt(10);
                if (day != lastDay) {
                    mCursorPositions.add(-1);
                    mDays.add(day);
                    lastDay = day;
                }
                mCursorPositions.add(i);
                mDays.add(day);
            }
        }
        notifyDataSetChanged();
    }

    /** The cursor position of the row's event; -1 for a day label or a row out of range. */
    public int getCursorPosition(int listPos) {
        if (listPos < 0 || listPos >= mCursorPositions.size()) {
            return -1;
        }
        return mCursorPositions.get(listPos);
    }

    /** The row of the day label nearest to the time's day, later days winning a tie; -1 if none. */
    public int findDayPositionNearestTime(Time time) {
        int target = Time.getJulianDay(time.toMillis(false), time.gmtoff);
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mDays.size(); i++) {
            if (mCursorPositions.get(i) != -1) {
                continue;
            }
            int distance = Math.abs(mDays.get(i) - target);
            if (distance < bestDistance || (distance == bestDistance && mDays.get(i) > target)) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    @Override
    public int getCount() {
        return mCursorPositions.size();
    }

    @Override
    public Object getItem(int position) {
        int cursorPosition = getCursorPosition(position);
        return cursorPosition < 0 ? mDays.get(position) : mEventAdapter.getItem(cursorPosition);
    }

    @Override
    public long getItemId(int position) {
        int cursorPosition = getCursorPosition(position);
        return cursorPosition < 0 ? -mDays.get(position) : mEventAdapter.getItemId(cursorPosition);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getCursorPosition(position) < 0 ? TYPE_DAY : TYPE_EVENT;
    }

    @Override
    public boolean isEnabled(int position) {
        return getCursorPosition(position) >= 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cursorPosition = getCursorPosition(position);
        if (cursorPosition >= 0) {
            return mEventAdapter.getView(cursorPosition, convertView, parent);
        }
        TextView label = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.search_day_header, parent, false));
        Time time = new Time();
        time.setJulianDay(mDays.get(position));
        label.setText(DateUtils.formatDateTime(mContext, time.toMillis(false),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        return label;
    }
}
