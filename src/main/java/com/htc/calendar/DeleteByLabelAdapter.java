/*
 * Turns a cursor of calendar instances into a flat row list of day separators and event rows, and
 * shows it as a two-type list for the delete screen. calculateDelete walks the cursor in order,
 * adds a DeleteByLabelItem whenever the formatted day header changes, and adds one EventRow per
 * instance with its title, time text and color. getView, getItemViewType and isEnabled branch on
 * each row's class, so separators are disabled and events can be tapped. Until calculateDelete
 * runs, getCount is 0 and getRowInfo returns null.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

import java.util.ArrayList;

public class DeleteByLabelAdapter extends BaseAdapter
{
    /**
     * Values returned by getItemViewType; getViewTypeCount reports 2 to match.
     */
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_LABEL = 0;

    private final LayoutInflater inflater;
    private boolean selectAll = false;

    private int lastPosition = 0;
    /**
     * Julian day of today, refreshed by each formatDayHeader call; todayPosition is the row index
     * of today's separator.
     */
    private int todayJulianDay = 0;
    private int todayPosition = 0;

    private Resources resources;

    private final Context context;
    private final ContentResolver resolver;
    private ArrayList rows;

    public DeleteByLabelAdapter(Context context)
    {
        resources = context.getResources();
        this.context = context;
        resolver = this.context.getContentResolver();
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }


    /**
     * Returns the live list, not a copy, so checked flags changed through it show on the next
     * bind.
     */
    public ArrayList getRowInfo() {
        return rows;
    }

    public int getCount() {
        return rows != null ? rows.size(): 0;
    }

    public Object getItem(int position) {
        return rows != null ? rows.get(position): null;
    }

    /**
     * Uses the row index as the id; a null list or a null row gives 0.
     */
    public long getItemId(int position)
    {
        if ( (rows == null) || (rows.get(position) == null) ) {
            return 0L;
        } else {
            return position;
        }
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    public int getItemViewType(int position)
    {
        return (rows.get(position) instanceof DeleteByLabelItem) ? TYPE_LABEL:
               (rows.get(position) instanceof EventRow) ? TYPE_EVENT: 2;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        View finalView;
        // The list hands back only views of the same view type, so a recycled view already has the
        // layout this row needs.
        if(convertView != null){
            finalView = convertView;
        } else {
            if (rows.get(position) instanceof DeleteByLabelItem) {
                finalView = inflater.inflate(R.layout.delete_section_item, parent, false);
            } else if (rows.get(position) instanceof EventRow) {
                finalView = inflater.inflate(R.layout.delete_list_item, parent, false);
            } else
                throw new IllegalStateException("Unknown event type:" + position);
        }

        if (rows.get(position) instanceof DeleteByLabelItem) {
            DeleteByLabelItem item = (DeleteByLabelItem)rows.get(position);
            ((HtcListItemSeparator)finalView).setText(0, item.label);
        } else if (rows.get(position) instanceof EventRow) {
            EventRow event = (EventRow)rows.get(position);

            HtcDeleteButton deleteBtn = (HtcDeleteButton)finalView.findViewById(R.id.delete_check);
            HtcListItem2LineText txt = (HtcListItem2LineText)finalView.findViewById(R.id.text);
            if (txt != null) {
                txt.setPrimaryText(event.title);
                txt.setSecondaryText(event.timeDetail);
                TextView primaryTxt = txt.getPrimaryTextView();
                if (primaryTxt != null)
                    primaryTxt.setTextColor(event.color);
            }
            // The checked state is redrawn from the row on every bind, so recycled views never
            // keep another row's state.
            deleteBtn.setChecked(event.checked);
            ((HtcListItem)finalView).setLastComponentAlign(true);
        } else
            throw new IllegalStateException("Unknown event type:" + position);

        return finalView;
    }

    /**
     * Returns the section title for Julian day n: today's date inside the today string, or
     * otherwise the date with week day and year. It also stores today's Julian day in
     * todayJulianDay, which calculateDelete compares right after.
     */
    private String formatDayHeader(Context context, int n){
        long now = System.currentTimeMillis();
        final Time time = new Time();
        time.set(now);
        todayJulianDay = Time.getJulianDay(now, time.gmtoff);
        // setJulianDay moves time to that day and returns its millis, which serve as both ends of
        // the formatted range.
        long julianDay = time.setJulianDay(n);

        int flag = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR;
        String todayStr = null;
        String sectionroday = null;
        if (n == todayJulianDay) {
            // Show "Today" if applicable
            todayStr = TimeDisplayUtils.formatDateRange(this.context, julianDay, julianDay, flag);
            sectionroday = this.context.getString(R.string.agenda_view_event_list_today,
                    todayStr.toString());
        }else{
            flag = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR;
            todayStr = TimeDisplayUtils.formatDateRange(this.context, julianDay, julianDay,flag);
            sectionroday = todayStr.toString();
        }
        return sectionroday;
    }

    /**
     * Rebuilds rows from the cursor; a null cursor leaves rows as they were. The column numbers
     * match DeleteActivity.INSTANCE_PROJECTION: 7 begin, 8 end, 1 title, 3 all day, 10 start day,
     * 9 event id, 13 account type, 6 rrule, 5 color.
     */
    public void calculateDelete(Cursor c) {

        if (c != null) {
            ArrayList newRowList = new ArrayList();

            int position = 0;
            long begin = 0L;
            long end = 0L;
            String title = null;
            boolean isAllDay = false;
            String accountType = null;
            int startDay = 0;
            String rrule = null;
            String header = null;
            String oldheader = "";
            int colorInt = 0;
            int eventId = 0;
            int nCntOfCursor = c.getCount();
            Log.d("DeleteByLabel", "nCntOfCursor:" + nCntOfCursor);
            // Rewinds first, so every row is read even if the cursor was moved earlier.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                begin = c.getLong(7);
                end = c.getLong(8);
                title = c.getString(1);
                if (c.getInt(3) != 0) {
                    isAllDay = true;
                } else {
                    isAllDay = false;
                }
                startDay = c.getInt(10);
                eventId = c.getInt(9);
                header = formatDayHeader(context, startDay);
                accountType = c.getString(13);
                rrule = c.getString(6);

                colorInt = c.getInt(5);
                colorInt = HtcAssetUtils.addAlphaValue(colorInt);

                // Instances on the same day share one separator: two rows on day D and one on D+1
                // give header, event, event, header, event.
                if (!header.equalsIgnoreCase(oldheader)) {
                    // todayJulianDay was just refreshed by formatDayHeader; todayPosition keeps
                    // its old value when no row falls on today.
                    if (startDay == this.todayJulianDay) {
                        todayPosition = newRowList.size();
                    }
                    DeleteByLabelItem item = new DeleteByLabelItem(this, header);
                    newRowList.add(item);
                    oldheader = header;
                }
                // A null or blank title is shown as the my_calendar string.
                if (title == null)
                    title = resources.getString(R.string.my_calendar);
                else {
                    title = title.trim();
                    if (TextUtils.isEmpty(title))
                        title = resources.getString(R.string.my_calendar);
                }

                String timedetail;
                if (isAllDay) {
                    timedetail = resources.getString(R.string.all_day);
                } else {
                    int flag = DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_SHOW_TIME;
                    if (DateFormat.is24HourFormat(context))
                        flag |= DateUtils.FORMAT_24HOUR;
                    timedetail = TimeDisplayUtils.formatDateRange(context, begin, end, flag);
                }
                EventRow event = new EventRow(this, title, timedetail, begin, end, isAllDay, eventId, accountType, rrule, colorInt);
                newRowList.add(event);
                position++;
            }

            // The new list replaces the old one whole, so the old EventRow objects and their
            // checked flags are dropped.
            rows = newRowList;
        }
    }

    public int getTodayPosition()
    {
        return todayPosition;
    }

     /**
      * Separators are disabled; event rows, and positions past the end of the list, report
      * enabled.
      */
     public boolean isEnabled(int position){
        if ( (rows != null) && (position < rows.size()) ) {
            if (rows.get(position) instanceof EventRow) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

}
