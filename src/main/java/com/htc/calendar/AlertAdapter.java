/*
 * Binds one alert row per cursor position, reading columns by fixed number in the order
 * AlertActivity's projection defines. The title is tinted with the event's calendar color, the
 * subtitle shows the time range, and a reminder icon appears only for events with alarms.
 */
package com.htc.calendar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

public class AlertAdapter extends ResourceCursorAdapter
{

    public AlertAdapter(Context context, int i)
    {
        // Starts with no cursor and auto-requery off, so rows appear only once a cursor is
        // supplied through changeCursor.
        super(context, i, null, false);
        emptyTitle = "";
        // Replaces the empty default set on the previous line; used whenever an alert's title is
        // null or empty.
        emptyTitle = context.getResources().getString(R.string.no_title_label);
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        // Column numbers: 7 color, 1 title, 4 begin, 5 end, 3 allDay, 9 hasAlarm.
        int i = cursor.getInt(7);
        String s = cursor.getString(1);
        long l = cursor.getLong(4);
        long l1 = cursor.getLong(5);
        boolean flag = cursor.getInt(3) != 0;
        boolean flag1 = cursor.getInt(9) != 0;
        HtcListItem2LineText htclistitem2linetext = (HtcListItem2LineText)view.findViewById(R.id.display_text);
        // Each view lookup is null-checked, so a row layout missing one of these ids still binds
        // its other parts.
        if(htclistitem2linetext != null)
        {
            // The calendar color goes through the alpha helper before it becomes the text color.
            int j = HtcAssetUtils.addAlphaValue(i);
            TextView textview = htclistitem2linetext.getPrimaryTextView();
            if(textview != null)
                textview.setTextColor(j);
            htclistitem2linetext.setPrimaryText(TextUtils.isEmpty(s) ? emptyTitle : s);
            htclistitem2linetext.setSecondaryText(HtcUtils.getTimeRangeString(context, flag, l, l1));
        }
        HtcImageButton htcimagebutton = (HtcImageButton)view.findViewById(R.id.icon);
        if(htcimagebutton != null)
        {
            htcimagebutton.setImageResource(R.drawable.icon_reminders_menu);
            // The reminder icon shows only when hasAlarm is nonzero.
            if(flag1)
                htcimagebutton.setVisibility(View.VISIBLE);
            else
                htcimagebutton.setVisibility(View.GONE);
        }
    }

    private String emptyTitle;
}
