/*
 * Adapts a list of Event objects into two-line rows: the title in the event's color, the location
 * below it. Rows reuse recycled views through a holder kept in the view's tag, and an empty title
 * or location falls back to a placeholder string loaded once in the constructor. The selectable
 * flag enables or disables all rows together.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

public class PopupEventAdapter extends ArrayAdapter<Event>{

    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private int layoutResId; 
    private boolean selectable;
    private String emptyTitleText;
    private String emptyLocationText;
    
    /**
     * resource is the row layout, which must contain listItem and listItemText for getView to fill
     * rows.
     */
    public PopupEventAdapter(Context context, int resource, ArrayList<Event> objects, boolean selectable) {
        super(context, resource, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutResId = resource;
        resources = context.getResources();
        this.selectable = selectable;
        emptyLocationText = resources.getString(R.string.location_no_name);
        emptyTitleText = resources.getString(R.string.show_in_prompt_no_subject);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        Event event = getItem(position);
        
        ListItemHolder2 holder;
        // A recycled row already carries its holder in its tag, so the id lookups run only for
        // newly inflated rows.
        if(null != convertView) { 
            holder = (ListItemHolder2) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ListItemHolder2();
            holder.listItem      = (HtcListItem) convertView.findViewById(R.id.listItem);
            holder.textItem = (HtcListItem2LineText) convertView.findViewById(R.id.listItemText);
            convertView.setTag(holder);
        }
        
        // When the layout has no listItemText view, the row is returned unfilled.
        if(null != holder) {
            if(null != holder.textItem) {
                
                int eventColor = event.color;
                eventColor = HtcAssetUtils.addAlphaValue(eventColor);
                
                TextView primaryText = holder.textItem.getPrimaryTextView();
                if(null != primaryText) {
                    primaryText.setTextColor(eventColor);
                }
                
                String title = event.getTitle();
                // Null and empty values both fall back to the placeholder, for the title here and
                // the location below.
                if( (null == title) || (title.length() == 0) )
                    title = emptyTitleText;
                holder.textItem.setPrimaryText(title);

                
                String location = event.getLocation();
                if( (null == location) || (location.length() == 0) )
                    location = emptyLocationText;
                holder.textItem.setSecondaryText(location);
            }
        }
        
        return convertView;
    }
    
    /**
     * Gives the same answer for every position, so either all rows respond to clicks or none do.
     */
    public boolean isEnabled(int position) {
        return selectable;
    }
}
