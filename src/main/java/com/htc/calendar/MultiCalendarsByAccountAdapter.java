/*
 * Wraps the calendar adapter and interleaves account header rows, so calendars appear grouped
 * under their account names. calculateCalendars walks the cursor once and builds a row list in
 * which header rows carry the account name and calendar rows carry their cursor position. getView,
 * getItem and getItemId pass that position on to the wrapped adapter. Until the list exists, every
 * call falls through to the wrapped adapter unchanged.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.htc.widget.SimpleHtcListItemSeparable;

import java.util.ArrayList;

public class MultiCalendarsByAccountAdapter extends BaseAdapter {
    private static final String TAG = "MultiCalendarsByAccountAdapter";
    private boolean DEBUG = false;
    private static final int TYPE_ACCOUNT_NAME = 0;
    private static final int TYPE_CALENDAR_NAME = 1;
    /**
     * Also serves as the view type count, since the types are 0 and 1.
     */
    private static final int TYPE_LAST = 2;

    private final Context mContext;
    private final ContentResolver mContentResolver;
    private final MultiCalendarsAdapter mCalendarsAdapter;
    private final LayoutInflater mInflater;
    /**
     * Null until calculateCalendars runs with a non-null cursor.
     */
    private ArrayList<RowInfo> mRowInfo;
    
    public MultiCalendarsByAccountAdapter(Context context, MultiCalendarsAdapter calendarsAdapter) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mCalendarsAdapter = calendarsAdapter;
        mInflater = (LayoutInflater) context.getSystemService(
              Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        // Header rows add to the count; for example, two accounts with three calendars give five
        // rows.
        return mRowInfo != null ? mRowInfo.size() : mCalendarsAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (mRowInfo != null) {
            final RowInfo rowInfo = mRowInfo.get(position);
            // Header rows have no cursor row, so the RowInfo itself is returned.
            return rowInfo.mType == TYPE_ACCOUNT_NAME ?
                    rowInfo : 
                    mCalendarsAdapter.getItem(rowInfo.mData);
        }
        return mCalendarsAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (mRowInfo != null) {
            final RowInfo rowInfo = mRowInfo.get(position);
            return rowInfo.mType == TYPE_ACCOUNT_NAME ?
                    position /* doesn't matter */ : 
                    mCalendarsAdapter.getItemId(rowInfo.mData);
        }
        return mCalendarsAdapter.getItemId(position);
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_LAST;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Defaults to the header type when there is no row list or the position is beyond it.
        return mRowInfo != null && mRowInfo.size() > position ? mRowInfo.get(position).mType : TYPE_ACCOUNT_NAME;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mRowInfo == null || position > mRowInfo.size()) {
            return mCalendarsAdapter.getView(position, convertView, parent);
        }
        
        View view;
        RowInfo rowInfo = mRowInfo.get(position);
        if (rowInfo.mType == TYPE_ACCOUNT_NAME) {
            ViewHolder holder = null;
            view = null;
            // Reuses a recycled view only if its tag is a ViewHolder, which marks a header view.
            if (convertView != null && convertView.getTag() != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    view = convertView;
                    holder = (ViewHolder) tag;
                }
            }

            if (holder == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.group_separator, parent, false);
                holder.labelView = (TextView)view.findViewById(R.id.label);
                view.setTag(holder);
            }
            if (!Utils.isEnableTheme()) {
              if (Utils.isEnableSkin()) {
                  view.setBackgroundResource(33686889);
              } else {
                  view.setBackgroundResource(33686889);
              }
            }

            holder.labelView.setText(rowInfo.mName);
        } else if (rowInfo.mType == TYPE_CALENDAR_NAME) {
            // rowInfo.mData is the cursor position, so the wrapped adapter binds the right
            // calendar.
            view = mCalendarsAdapter.getView(rowInfo.mData, convertView, parent);
        } else {
            throw new IllegalStateException("Unknown event type:" + rowInfo.mType);
        }
        return view;
    }

    /**
     * Reads id, name and account name from columns 0, 1 and 6. A header is added whenever the
     * account name differs, ignoring case, from the previous row's, so grouping relies on the
     * cursor being ordered by account. For rows A:cal1, A:cal2, B:cal3 the list becomes header A,
     * row 0, row 1, header B, row 2. Rows with an empty account name are logged and left out of
     * the list. A null cursor keeps the previous list.
     */
    public void calculateCalendars(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToPosition(-1);
            ArrayList<RowInfo> rowInfo = new ArrayList<MultiCalendarsByAccountAdapter.RowInfo>();
            String prevAccountName = "";
            // Numbers the headers in order; header rows store it as mData.
            int magicId = 0;
            // position follows the cursor row even when a row is skipped, so later calendar rows
            // still point at their own cursor positions.
            for (int position = 0; cursor.moveToNext(); position++) {
                long calendarId = cursor.getLong(0);
                String accountName = cursor.getString(6);
                String calendarName = cursor.getString(1);
                // we need add first account type name
                if (TextUtils.isEmpty(accountName)) {
                    Log.w(TAG, "calendarId:" + calendarId + " accountName is null, this sould not happen");
                } else {
                    if (!accountName.equalsIgnoreCase(prevAccountName)) {
                        if (TextUtils.isEmpty(prevAccountName)) {
                            rowInfo.add(new RowInfo(TYPE_ACCOUNT_NAME, magicId, accountName));
                        } else {
                            // otherwise, we need add separator between group.
                            rowInfo.add(new RowInfo(TYPE_ACCOUNT_NAME, magicId, accountName));
                        }
                        prevAccountName = accountName;
                        magicId++;
                    }
                    rowInfo.add(new RowInfo(TYPE_CALENDAR_NAME, position, calendarName));
                }
            }
            mRowInfo = rowInfo;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled so they cannot be clicked; with no row list, every position is
        // clickable.
        if (mRowInfo == null || position >= mRowInfo.size()) {
            return true;
        }
        
        final RowInfo rowInfo = mRowInfo.get(position);
        return rowInfo.mType == TYPE_CALENDAR_NAME;
    }

    /**
     * One displayed row: its type, a header number or a cursor position, and the name shown.
     */
    private static class RowInfo {
        final int mType;
        final int mData;
        final String mName;

        RowInfo(int type, int data, String name) {
            mType = type;
            mData = data;
            mName = name;
        }
    }
    
    /**
     * Header holder; its type is how getView tells header views apart from calendar views.
     */
    static class ViewHolder extends SimpleHtcListItemSeparable {
        TextView labelView;

        public ViewHolder() {
            super("label", false);
        }
    }
}
