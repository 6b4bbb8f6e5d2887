package com.htc.calendar.selectcalendars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

/**
 * Lists one account's sub-calendars inside the selection dialog. items is the owner's
 * subCalendarList, in the sorted order.
 */
public class SelectCalendarAdapter$AccountDetailAdapter extends ArrayAdapter<SelectCalendarAdapter$CalendarData> {
    final SelectCalendarAdapter owner;
    private Context context;
    private ArrayList<SelectCalendarAdapter$CalendarData> items;
    private LayoutInflater inflater;
    private int layoutResId;

    public SelectCalendarAdapter$AccountDetailAdapter(SelectCalendarAdapter owner, Context context, int textViewResourceId, ArrayList<SelectCalendarAdapter$CalendarData> objects) {
        super(context, textViewResourceId, objects);
        this.owner = owner;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(this.layoutResId, parent, false);
            holder = new ViewHolder();
            holder.listItem = (HtcListItem) view.findViewById(2131820702);
            holder.twoLineText = (HtcListItem2LineText) view.findViewById(2131820774);
            holder.checkBox = (HtcCheckBox) view.findViewById(2131820775);
            holder.iconButton = (HtcIconButton) view.findViewById(2131820776);
            view.setTag(2131624009, holder);
        } else {
            holder = (ViewHolder) view.getTag(2131624009);
        }
        SelectCalendarAdapter$CalendarData item = (SelectCalendarAdapter$CalendarData) this.items.get(position);
        if (item != null) {
            int isChecked = item.getVisible();
            // The dialog's pending checkbox state wins over the stored visibility when the index
            // is in range. checkedSubItems must be non-null while the dialog shows;
            // showSubCalendarDialog builds it before this adapter is used.
            if (this.owner.checkedSubItems.length > 0 && position < this.owner.checkedSubItems.length) {
                isChecked = this.owner.checkedSubItems[position] ? 1 : 0;
            }
            boolean checked = isChecked == 1;

            String calendarDisplayStr = item.getDisplayName();

            // A task account type wins over the calendar account label, because its check runs
            // second.
            if (HtcUtils.isCalendarAcoountType(item.getAccountType())) {
                calendarDisplayStr = this.owner.resources.getString(R.string.one_option_item_text);
            }

            if (HtcUtils.isTaskAcoountType(item.getAccountType())) {
                calendarDisplayStr = this.owner.resources.getText(R.string.local_calendar_displayName).toString();
            }
            if (!(holder == null || holder.twoLineText == null)) {
                int copiedCalendarColor = HtcAssetUtils.addAlphaValue(item.getColor());
                TextView primaryText = holder.twoLineText.getPrimaryTextView();
                if (primaryText != null) {
                    primaryText.setTextColor(copiedCalendarColor);
                }
                holder.twoLineText.setPrimaryText(calendarDisplayStr);
                holder.twoLineText.setSecondaryTextVisibility(8);
            }
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setChecked(checked);
                holder.checkBox.setVisibility(0);
                // The position is stored under a keyed tag so the click listener can index
                // checkedSubItems.
                holder.checkBox.setTag(2131624008, Integer.valueOf(position));
            }
        }
        // A new listener is created on every bind and attached even if the item is null.
        View.OnClickListener checkBoxClickListener = new SubCheckClickListener(this);
        if (holder != null && holder.checkBox != null) {
            holder.checkBox.setOnClickListener(checkBoxClickListener);
        }
        return view;
    }
}
