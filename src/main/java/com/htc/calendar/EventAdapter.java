/*
 * Binds calendar event rows from a cursor into list items that have a colour stripe, a title line,
 * a second line and a reminder icon, in one of two layouts chosen by setMode. Mode 0 reads event
 * columns by fixed position, and mode 1 reads search-suggestion text columns by name, optionally
 * highlighting the first match of a query string. Swapping cursors through changeCursor hands the
 * old cursor to one shared background thread to close, so the caller's thread never closes it.
 * That thread's handler is created lazily once and shared by every adapter instance.
 */
package com.htc.calendar;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.htc.widget.SimpleHtcListItemSeparable;

import java.util.ArrayList;

public class EventAdapter extends ResourceCursorAdapter {

    static final String[] REMINDERS_PROJECTION = new String[]
    {
         "_id", "minutes"
    };
    static final int REMINDERS_INDEX_MINUTES = 1;
    /**
     * Format string filled with an event id; it matches reminder rows whose method is 1 or 0.
     */
    static final String REMINDERS_WHERE = "event_id=%d AND (method=1 OR method=0)";

    private int mMode = 0;
    private String mHightLightString = "";
    private Resources mResources;
    private static String[] sReminderLabels = null;
    private Context mContext;
    private static ArrayList<Integer> sReminderValues = null;
    /**
     * Field initialiser runs per instance, but getInstance returns the same static handler each
     * time, so all adapters queue work on one thread.
     */
    private Handler mBackGroundHandler = BackGroundHandler.getInstance();

    private static final String TAG = "EventAdapter";

    public EventAdapter(Context context, int layout) {
        super(context, layout, null);
        mResources = context.getResources();
        mContext = context;
    }

    // mode 0 shows the event list, mode 1 shows search suggestions
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setHightLight(String highLight) {
        mHightLightString = highLight;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        SimpleHtcListItemSeparable htcItemTag = new SimpleHtcListItemSeparable("item");
        // Each freshly inflated row carries its own tag object; rows recycled by the adapter keep
        // the tag from their first creation.
        view.setTag(htcItemTag);
        return view;
    }

    /**
     * Case-insensitive search for the first occurrence of highLight, returning null when there is
     * none so callers fall back to plain text. Example: text "Team Meeting" and highlight "meet"
     * give start 5 and end 9, so characters 5 to 8 get the selection background and white text.
     */
    private SpannableString getMarkedString(String text, String highLight) {
        String strLow = text.toLowerCase();
        String strLowHightLight = highLight.toLowerCase();
        int start = strLow.indexOf(strLowHightLight);
        SpannableString mMarkedString;
        if (start >= 0) {
            int end = start + strLowHightLight.length();
            mMarkedString = new SpannableString(text);
            int color = HtcUtils.getTextSelectionHighLight(mContext);
            mMarkedString.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMarkedString.setSpan(new ForegroundColorSpan(0xffffffff), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            mMarkedString = null;
        }
        return mMarkedString;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column 12 is read but not used further in this method.
        @SuppressWarnings("unused")
        final int allDay = cursor.getInt(12);
        final View stripe = view.findViewById(R.id.list_item_color);
        // Columns 5 and 4 are read in both modes, so a suggestion cursor must also supply them at
        // those positions.
        final int id = cursor.getInt(5);
        final Drawable drawable = Utils.getColorChip(id);

        stripe.setBackgroundDrawable(drawable);

        if (mMode == 0)  {
            final TextView title = (TextView) view.findViewById(R.id.event_list_title_textview);
            String titleString = cursor.getString(1);
            // A null, empty or whitespace-only title all end up showing the "no title" label;
            // trimming is needed because TextUtils.isEmpty treats "  " as non-empty.
            if (!TextUtils.isEmpty(titleString)) {
                titleString = titleString.trim();
                if (TextUtils.isEmpty(titleString)) {
                    titleString = mResources.getString(R.string.no_title_label);
                }
            } else {
                titleString = mResources.getString(R.string.no_title_label);
            }
            title.setText(titleString);

            final TextView when = (TextView) view.findViewById(R.id.event_list_datetime_view);
            when.setVisibility(View.VISIBLE);
            final long begin = cursor.getLong(7);
            final long end = cursor.getLong(8);
            // All-day events show only the all-day label in brackets, and their begin and end
            // times from columns 7 and 8 are ignored.
            final boolean lAllDay = (cursor.getInt(3) != 0);
            if (lAllDay) {
                final String allDayString = mResources.getString(R.string.edit_event_all_day_label);
                when.setText("("+allDayString+")");
            } else {
                int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
                // The 24-hour flag follows the device setting, so the same range is formatted
                // differently per user preference.
                if (DateFormat.is24HourFormat(context)) {
                    flags |= DateUtils.FORMAT_24HOUR;
                }
                String whenString = Utils.formatDateRange(context, begin, end, flags);
                when.setText(whenString);
            }
        }
        else if (mMode == 1)
        {
            TextView tvLine1 = (TextView)view.findViewById(R.id.event_list_title_textview);

            // getColumnIndexOrThrow throws when the cursor lacks the suggestion column, so mode 1
            // must only be used with a search-suggestion cursor.
            int line_1_index = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
            String line_1 = cursor.getString(line_1_index);
            if (TextUtils.isEmpty(line_1)) {
                tvLine1.setText(mResources.getString(R.string.no_title_label));
            }
            else
            {
                if (TextUtils.isEmpty(mHightLightString))
                {
                    tvLine1.setText(line_1);
                }
                else
                {
                    SpannableString ssLine_1 = getMarkedString(line_1, mHightLightString);
                    if (ssLine_1 == null)
                    {
                        tvLine1.setText(line_1);
                    }
                    else
                    {
                        tvLine1.setText(ssLine_1);
                    }
                }
            }

            TextView tvLine2 = (TextView)view.findViewById(R.id.event_list_datetime_view);
            int line_2_index = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2);
            String line_2 = cursor.getString(line_2_index);
            if (TextUtils.isEmpty(line_2)) {
                // Clearing the text is needed because recycled rows would otherwise keep the
                // previous row's second line.
                tvLine2.setText("");
            }
            else
            {
                if (TextUtils.isEmpty(mHightLightString))
                {
                    tvLine2.setText(line_2);
                }
                else
                {
                    SpannableString ssLine_2 = getMarkedString(line_2, mHightLightString);
                    if (ssLine_2 == null)
                    {
                        tvLine2.setText(line_2);
                    }
                    else
                    {
                        tvLine2.setText(ssLine_2);
                    }
                }

            }
        }

        // Column 4 is treated as a flag where any non-zero value means the event has an alarm.
        boolean hasAlarm = (cursor.getInt(4) != 0);

        // show the reminder icon only for events with an alarm
        if(hasAlarm) {
            View viewtmp = view.findViewById(R.id.event_list_event_traits);
            viewtmp.setBackgroundResource(R.drawable.icon_reminder);
            viewtmp.setVisibility(View.VISIBLE);
        }
        else {
            View viewtmp = view.findViewById(R.id.event_list_event_traits);
            // The background is set in both branches, so only visibility differs; GONE also
            // removes the icon's space from the layout.
            viewtmp.setBackgroundResource(R.drawable.icon_reminder);
            viewtmp.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        if (cursor != mCursor) {
            if (mCursor != null) {
                mCursor.unregisterContentObserver(mChangeObserver);
                mCursor.unregisterDataSetObserver(mDataSetObserver);

                // A final local copy is needed because mCursor is reassigned below before the
                // posted task runs.
                final Cursor tmp_cursor = mCursor;
                mBackGroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isClosed check keeps the task from closing a cursor that someone
                        // else has already closed in the meantime.
                        if (!tmp_cursor.isClosed()) {
                            tmp_cursor.close();
                        }
                    }
                });
            }
            mCursor = cursor;
            if (cursor != null) {
                cursor.registerContentObserver(mChangeObserver);
                cursor.registerDataSetObserver(mDataSetObserver);
                // The new cursor must have an "_id" column; otherwise this throws after mCursor
                // has already been replaced and observers registered.
                mRowIDColumn = cursor.getColumnIndexOrThrow("_id");
                mDataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                mRowIDColumn = -1;
                mDataValid = false;
                // notify the observers about the lack of a data set
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds one process-wide handler whose looper runs on a dedicated HandlerThread that is
     * started on first use and never stopped here.
     */
    private static class BackGroundHandler extends Handler {

        private static Looper sLooper = null;
        private static Handler mHandler = null;

        private static Looper getBackGroundLooper() {
            // Only reached from inside the synchronized block in getInstance, which keeps a second
            // thread from being started.
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("BackGroundHandler");
                thread.start();
                // getLooper blocks until the new thread has prepared its looper, so the returned
                // looper is ready to use.
                sLooper = thread.getLooper();
            }
            return sLooper;
        }

        public static Handler getInstance() {
            // Double-checked creation: the outer test skips locking once the handler exists, and
            // the inner test stops two callers that both passed the outer test from each building
            // a handler.
            if (mHandler == null) {
                synchronized (BackGroundHandler.class) {
                    if (mHandler == null)
                        mHandler = new BackGroundHandler(getBackGroundLooper());
                }
            }
            return mHandler;
        }

        public BackGroundHandler(Looper looper) {
            super(looper);
        }
    }

}
