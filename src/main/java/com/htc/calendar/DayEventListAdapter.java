package com.htc.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 *  Custom adapter used to bind an ArrayList of Events to the list view
 *  Uses the ViewHolder pattern to reduce the change of view lookup during scrolling list view. 
 */


public class DayEventListAdapter extends ArrayAdapter<Event> {
    
    private LayoutInflater           inflater;
    private int                      layoutResId;
                
    /**
     * resource is the row layout. It must contain the title view and both container ids, because
     * the containers are used without a null check.
     */
    public DayEventListAdapter (Context context, int resource, ArrayList<Event> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resource;
    }
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // The contract of getView() is to return the View corresponding
        // to the data at the specified position.
        Event eventInfo = getItem(position);
        View view = null;
        EventViewHolder viewHolder = null;
        
        if (convertView != null) {
            //get cached view and get holders from tag
            view = convertView;
            // Recycled rows carry the holder set below, so the tag of this layout must hold only
            // an EventViewHolder.
            viewHolder = (EventViewHolder)view.getTag();
        } else {
            // The convertView is null, the view has not been inflated before.
            // We create a new view and also add a new view holder.
            view = inflater.inflate(layoutResId, parent, false);
            viewHolder = new EventViewHolder();
            viewHolder.titleView = (TextView)view.findViewById(R.id.textview_title);
            final LinearLayout timeContainer = (LinearLayout) view.findViewById(R.id.linearlayout_time_container);
            viewHolder.iconView = (ImageView)timeContainer.findViewById(R.id.imageview_time);
            viewHolder.timeView = (TextView)timeContainer.findViewById(R.id.textview_time);
            final LinearLayout locationContainer = (LinearLayout) view.findViewById(R.id.linearlayout_location_container);
            // Searching inside each container lets the same ids give separate icon and text views
            // for the time row and the location row.
            viewHolder.thumbnailView = (ImageView)locationContainer.findViewById(R.id.imageview_time);
            viewHolder.locationView = (TextView)locationContainer.findViewById(R.id.textview_time);
 
            view.setTag(viewHolder);
        }
        
        // When the item is null, a recycled row keeps the previous event's contents.
        if (eventInfo != null && viewHolder != null) 
        {
            bindViewHolder(viewHolder, eventInfo);
        }
        
        return view;
    }

    private void bindViewHolder(EventViewHolder holder, Event eventInfo)
    {
        if (holder.titleView != null) {
            //Set title
            String title = eventInfo.getTitle();
            holder.titleView.setText(title);
            // The event's color value is used directly as the title text color.
            holder.titleView.setTextColor(eventInfo.color);
        }
        
        if (holder.iconView != null) {
            //Set icon
            holder.iconView.setImageResource(R.drawable.schedule_icon_time_normal);
        }
        
        if (holder.timeView != null) {
            //Set time
            String duration = eventInfo.getDuration();
            holder.timeView.setText(duration);
        }

        //Set location
        String location = eventInfo.getLocation();
        if (holder.thumbnailView != null) {
            holder.thumbnailView.setImageResource(R.drawable.schedule_icon_loc_normal);
            // The pin icon is hidden for a null or empty location. The text is still set, so an
            // empty value clears the old text of a recycled row.
            holder.thumbnailView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        }
        if (holder.locationView != null){
            holder.locationView.setText(location);
        }

    }

}
