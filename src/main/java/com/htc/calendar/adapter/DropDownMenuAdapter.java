/*
 * Supplies the rows of a view-switching drop-down menu, where each item pairs a fixed English tab
 * key with a localized title and a bubble count. buildDropDownMenuAdapter builds the item list for
 * a menu type and is the only way to create the adapter, and getView renders items from that list.
 * updateMeetingCount replaces the invitation entry when the menu has one.
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemBubbleCount;

import java.util.ArrayList;

public class DropDownMenuAdapter extends ArrayAdapter<DropDownMenuAdapter.DropDownMenuItem> {
	
	/**
	 * MENU_TYPE_ALL lists Month, Week, Day, Agenda and Invitation, and MENU_TYPE_PREVIEW lists
	 * only Week and Day; any other value builds the same list as MENU_TYPE_ALL.
	 */
	public static final int MENU_TYPE_ALL = 0;
	public static final int MENU_TYPE_PREVIEW = 1;
	
    /**
     * The same list object given to ArrayAdapter, so replacing an element here changes what both
     * getView and the base adapter see.
     */
    private ArrayList<DropDownMenuItem> items;
    private LayoutInflater inflater;
    private Context context;
    private int layoutResId;
    
    private DropDownMenuAdapter(Context context, int resId, ArrayList<DropDownMenuItem> items) {
        super(context, resId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        this.layoutResId = resId;
   }
    
    /**
     * Reuses convertView when one is given and otherwise inflates the layout passed at
     * construction; the root must be an HtcListItem. The background is cleared and the second text
     * line is hidden.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(layoutResId, parent, false);
        }
        
		HtcListItem list = (HtcListItem) v;
		list.setBackgroundDrawable(null);

        DropDownMenuItem item = items.get(position);

        HtcListItem2LineText t1 = (HtcListItem2LineText)v.findViewById(R.id.txt_1x1);
        if(t1 != null)
        {
    		t1.setPrimaryText(item.getTitle());
    		t1.setSecondaryTextVisibility(View.GONE);
        }
        
        HtcListItemBubbleCount bCount = (HtcListItemBubbleCount)v.findViewById(R.id.bubble_count);
        if (bCount != null) {
	        int count = item.getMeetingCount();
	        // Zero and negative counts both set 0; for example, -2 shows as 0.
	        if (count > 0) {
	        	bCount.setBubbleCount(count);
	        } else {
	        	bCount.setBubbleCount(0);
	        }
        }
        
        return v;
    }
    
    @Override
	public DropDownMenuItem getItem(int position) {
    	return items.get(position);
    }
    
    /**
     * Builds the drop down menu adapter.
     * 
     * @param context the context of application
     * @param count pending meeting count
     * @param type type of menu to be built
     * @return drop down menu adapter, or null if context is null
     */
    public static DropDownMenuAdapter buildDropDownMenuAdapter(Context context, int count, int type) {
        DropDownMenuAdapter dDAdapter = null;
        if (context != null) {
        	ArrayList<DropDownMenuItem> items = buildMenuItems(context.getResources(), type, count);
        	dDAdapter = new DropDownMenuAdapter(context, R.layout.drop_down_menu_item, items);
        }
        return dDAdapter;
    }
    
    /**
     * Tab names are fixed keys while titles come from resources; when the invitation entry is
     * present it is always the fifth item.
     */
    private static ArrayList<DropDownMenuItem> buildMenuItems(Resources resources, int type, int meetingCount) {
    	ArrayList<DropDownMenuItem> items = new ArrayList<DropDownMenuItem>();
    	switch (type) {
        case MENU_TYPE_ALL:
        	items.add(new DropDownMenuItem("Month", resources.getString(R.string.month_view)));
        	items.add(new DropDownMenuItem("Week", resources.getString(R.string.week_view)));
        	items.add(new DropDownMenuItem("Day", resources.getString(R.string.day_view)));
        	items.add(new DropDownMenuItem("Agenda", resources.getString(R.string.agenda_view)));
        	items.add(new DropDownMenuItem("Invitation", resources.getString(R.string.invitation), meetingCount));
        	break;
        case MENU_TYPE_PREVIEW:
        	items.add(new DropDownMenuItem("Week", resources.getString(R.string.week_view)));
        	items.add(new DropDownMenuItem("Day", resources.getString(R.string.day_view)));   
        	break;
        default:
        	items.add(new DropDownMenuItem("Month", resources.getString(R.string.month_view)));
        	items.add(new DropDownMenuItem("Week", resources.getString(R.string.week_view)));
        	items.add(new DropDownMenuItem("Day", resources.getString(R.string.day_view)));   
        	items.add(new DropDownMenuItem("Agenda", resources.getString(R.string.agenda_view)));
        	items.add(new DropDownMenuItem("Invitation", resources.getString(R.string.invitation), meetingCount));
        	break;
        }
    	return items;
    }
    
    /**
     * Only full menus have more than four items and an invitation entry at index 4, so the
     * two-item preview menu is left unchanged. The entry is replaced with a new item rather than
     * updated, and no views are refreshed here.
     */
    public void updateMeetingCount(int meetingCount) {
    	if (items != null) {
	    	final int invitationItemIndex = 4;
	    	if (items.size() > invitationItemIndex) {
	    		DropDownMenuItem invItem = new DropDownMenuItem("Invitation"
	    				, context.getResources().getString(R.string.invitation), meetingCount);
	    		items.set(invitationItemIndex, invItem);
	    	}
    	}
    }
    
    /**
     * tabName identifies the view, title is the displayed text, and meetingCount feeds the bubble
     * and is 0 unless one is given.
     */
    public static class DropDownMenuItem {
    	private String tabName;
    	private int meetingCount;
    	private String title= "";

    	public DropDownMenuItem(String tabName, String title) {
    		this.tabName = tabName;
    		this.title = title;
    		this.meetingCount = 0;
    	}

    	public DropDownMenuItem(String tabName, String title, int meetingCount) {
    		this.tabName = tabName;
    		this.title = title;
    		this.meetingCount = meetingCount;
    	}

    	public String getTabName() {
    		return this.tabName;
    	}

    	public int getMeetingCount() {
    		return this.meetingCount;
    	}

    	public String getTitle() {
    		return this.title;

    	}
    	public void setMeetingCount(int count) {
    		this.meetingCount = count;
    	}
    }
}
