/*
 * Turns a flat list that mixes group separators and event rows into list views, using two view
 * types so separators and rows each get their own layout and holder. getItemViewType picks the
 * type from the item's class. getView then inflates or reuses a view of that type, keeps its child
 * views in a holder stored as the view's tag, and hands the holder to bindSeparator or bindRowInfo
 * to copy the item's fields onto it. isEnabled makes separator positions unclickable, so event
 * rows are the only click targets.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

import java.util.ArrayList;

/**
 * Items are shown in the order given; the caller decides grouping by placing an AllDaySeparator
 * before each group of RowInfo items.
 */
public class AllDayEventAdapter extends ArrayAdapter
{
    /**
     * ListView needs every value from getItemViewType to lie in 0 to getViewTypeCount() minus 1,
     * so these two values fit the count of 2.
     */
    public static final int TYPE_DATA = 0;

    public static final int TYPE_SEPARATE = 1;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Layout for event rows only; separators always inflate list_item_separator.
     */
    private int layoutResource;

    private Resources resources;

    private String noEventsText;

    /**
     * Shown in place of a null or empty event title.
     */
    private String untitledEventText;

    public AllDayEventAdapter(Context context, int layoutId, ArrayList pairList)
    {
        super(context, layoutId, pairList);
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.context = context;
        layoutResource = layoutId;
        resources = context.getResources();
        noEventsText = resources.getString(R.string.edit_event_all_day_label);
        untitledEventText = resources.getString(R.string.no_title_label);
    }

    /**
     * A fresh view gets a new holder stored as its tag. A recycled view has its tag read back and
     * cast by type, which holds because ListView only hands back a convertView made for the same
     * view type. When the item is null, binding is skipped and a recycled view keeps its old
     * content.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItemHolder itemHolder = null;
        SeparatorHolder separatorHolder = null;
        Object listItem = getItem(position);
        int type = getItemViewType(position);
        if(convertView == null)
            if(type == 1)
            {
                convertView = inflater.inflate(R.layout.list_item_separator, parent, false);
                separatorHolder = new SeparatorHolder();
                separatorHolder.separator = (HtcListItemSeparator)convertView.findViewById(R.id.htc_list_item_separator);
                convertView.setTag(separatorHolder);
            } else
            if(type == 0)
            {
                convertView = inflater.inflate(layoutResource, parent, false);
                itemHolder = new ListItemHolder();
                itemHolder.listItem = (HtcListItem)convertView.findViewById(R.id.list_item);
                itemHolder.lineText = (HtcListItem2LineText)convertView.findViewById(R.id.text1);
                itemHolder.firstButton = (HtcImageButton)convertView.findViewById(R.id.alarmicon);
                itemHolder.secondButton = (HtcImageButton)convertView.findViewById(R.id.attendees);
                convertView.setTag(itemHolder);
            } else
            {
                throw new IllegalStateException((new StringBuilder()).append("Unknown event type:").append(position).toString());
            }
        else
        if(type == 0)
            itemHolder = (ListItemHolder)convertView.getTag();
        else
        if(type == 1)
            separatorHolder = (SeparatorHolder)convertView.getTag();
        else
            throw new IllegalStateException((new StringBuilder()).append("Unknown event type:").append(position).toString());
        if(listItem != null)
            if(type == 1 && separatorHolder != null)
                bindSeparator(separatorHolder, (AllDayEventsActivity.AllDaySeparator)listItem);
            else
            if(type == 0 && itemHolder != null)
                bindRowInfo(itemHolder, (AllDayEventsActivity.RowInfo)listItem);
        return convertView;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Any item that is neither class keeps the initial 0; for example a list of separator, row,
     * row gives types 1, 0, 0.
     */
    public int getItemViewType(int position)
    {
        int type = 0;
        Object listItem = getItem(position);
        if(listItem instanceof AllDayEventsActivity.AllDaySeparator)
            type = 1;
        else
        if(listItem instanceof AllDayEventsActivity.RowInfo)
            type = 0;
        return type;
    }

    /**
     * Separators return false, so the ListView neither highlights them nor reports clicks on them;
     * every other item stays enabled.
     */
    public boolean isEnabled(int position)
    {
        boolean enable = true;
        Object listItem = getItem(position);
        if(listItem instanceof AllDayEventsActivity.AllDaySeparator)
            enable = false;
        else
        if(listItem instanceof AllDayEventsActivity.RowInfo)
            enable = true;
        return enable;
    }

    /**
     * The title goes to text slot 0 of the separator widget; if the widget is missing, the view
     * stays as inflated.
     */
    private void bindSeparator(SeparatorHolder separatorHolder, AllDayEventsActivity.AllDaySeparator allDaySeparator)
    {
        if(separatorHolder.separator != null)
            separatorHolder.separator.setText(0, allDaySeparator.getTitle());
    }

    private void bindRowInfo(ListItemHolder listItemHolder, AllDayEventsActivity.RowInfo rowInfo)
    {
        if(listItemHolder.lineText != null)
        {
            // The calendar color, passed through addAlphaValue, tints only the title line; the
            // time line keeps the layout's color.
            int color = HtcAssetUtils.addAlphaValue(rowInfo.getColor());
            TextView primaryTextView = listItemHolder.lineText.getPrimaryTextView();
            if(primaryTextView != null)
                primaryTextView.setTextColor(color);
            String title = rowInfo.getTitle();
            if(title == null || title.length() == 0)
                title = untitledEventText;
            listItemHolder.lineText.setPrimaryText(title);
            // The time text was formatted once when the RowInfo was built, so binding does no date
            // formatting.
            String time = rowInfo.getTimeRange();
            listItemHolder.lineText.setSecondaryText(time);
        }
        if(listItemHolder.firstButton != null)
        {
            // The background is set on every bind. Visibility then follows the alarm flag, so a
            // recycled row never keeps the previous row's state.
            listItemHolder.firstButton.setBackgroundResource(R.drawable.icn_event_reminder);
            if(rowInfo.getHasAlarm())
                listItemHolder.firstButton.setVisibility(View.VISIBLE);
            else
                listItemHolder.firstButton.setVisibility(View.GONE);
        }
        // Status values follow CalendarContract.Attendees: 2 declined, 3 invited and 4 tentative
        // each show a matching icon. Any other value, such as 1 accepted or 0 none, hides the
        // button, so a recycled row loses its old icon.
        if(listItemHolder.secondButton != null)
        {
            switch(rowInfo.getAttendeeStatus())
            {
            default:
                listItemHolder.secondButton.setVisibility(View.GONE);
                break;

            case 2:
                listItemHolder.secondButton.setBackgroundResource(R.drawable.icn_attendee_declined);
                listItemHolder.secondButton.setVisibility(View.VISIBLE);
                break;

            case 3:
                listItemHolder.secondButton.setBackgroundResource(R.drawable.icn_attendee_invited);
                listItemHolder.secondButton.setVisibility(View.VISIBLE);
                break;

            case 4:
                listItemHolder.secondButton.setBackgroundResource(R.drawable.icn_attendee_tentative);
                listItemHolder.secondButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
