/*
 * Chooses a divider style for each row of the all-day events list, based on the adapter's view
 * types.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.IDividerController;

class AllDayDividerController implements IDividerController {
    final AllDayEventsActivity activity;

    AllDayDividerController(AllDayEventsActivity allDayEventsActivity)
    {
        activity = allDayEventsActivity;
    }

    @Override
    public int getDividerType(int position)
    {
    	// The result is 1 by default. It becomes 0 when the row has view type 1, or when a
    	// view-type-0 row is directly followed by a view-type-1 row. For example, type 0 at
    	// position 3 and type 1 at position 4 gives 0. Any exception keeps 1.
    	int type = 1;
        try {
        	
	        int viewType = activity.listView.getAdapter().getItemViewType(position);
	        if (viewType == 1) {
	        	type = 0;
	        } else if (viewType == 0) {
	        	int pos = position + 1;
			    if (pos < activity.listView.getCount() && pos > 0) {
		        	viewType = activity.listView.getAdapter().getItemViewType(pos);
		        	if (viewType == 1){
		        		type = 0;
		        	}
		        }
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return type;
    }
}
