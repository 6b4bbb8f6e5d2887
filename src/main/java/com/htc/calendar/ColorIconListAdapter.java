/*
 * Shows CalendarAction items as single-line rows with a color icon. Every item must be a
 * CalendarAction, or the casts in getView fail.
 */
package com.htc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;

import java.util.ArrayList;

class ColorIconListAdapter extends ArrayAdapter{
    private int layoutResId;
    private LayoutInflater inflater;
    public ColorIconListAdapter( final Context context, final int layoutResourceId, final ArrayList list){
        super(context, layoutResourceId, list);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = layoutResourceId;
    }
    public final View getView(int position, View convertView, ViewGroup parent){
        // A recycled row is reused and only its text and icon are reset, so anything set here must
        // be set for every position.
        View viewtoUse = convertView;
        if(viewtoUse == null){
            viewtoUse = inflater.inflate(layoutResId, parent, false);
        }

        String detail = ((CalendarAction)getItem(position)).getDetail();
        HtcListItem2LineText lineText = (HtcListItem2LineText)viewtoUse.findViewById(R.id.list_item);
        // The null checks let the layout omit either the text view or the icon view.
        if(lineText != null){
            lineText.setPrimaryText(detail);
            // Only the primary line is used; the secondary line is hidden instead of left blank.
            lineText.setSecondaryTextVisibility(View.GONE);
        }

        HtcListItemColorIcon icon = (HtcListItemColorIcon)viewtoUse.findViewById(R.id.list_item_icon);
        if(icon != null){
            icon.setColorIconImageDrawable(((CalendarAction)getItem(position)).getIcon());
        }

        return viewtoUse;
    }
}
