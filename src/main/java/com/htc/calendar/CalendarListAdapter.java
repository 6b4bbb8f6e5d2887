package com.htc.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * The writable calendars in EditEventHeaderBarDropDown's list: each row shows the calendar's
 * name and its account.
 */
class CalendarListAdapter extends ResourceCursorAdapter {

    CalendarListAdapter(Context context, Cursor cursor) {
        super(context, android.R.layout.simple_list_item_2, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns as EditEventHeaderBarDropDown.CALENDAR_PROJECTION: 1 display name, 4 account.
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(4));
    }
}
