/*
 * Chooses a divider style for each attendees list row from the adapter's view types.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.IDividerController;

class AttendeesDividerController implements IDividerController {
    final AttendeesListView listView;

    AttendeesDividerController(AttendeesListView attendeesListView)
    {
        listView = attendeesListView;
    }

    @Override
    public int getDividerType(int position)
    {
    	// The result is 1 by default. It becomes 0 when the row has view type 0, or when a
    	// view-type-1 row is directly followed by a view-type-0 row. Any exception keeps 1.
    	int type = 1;
        try {
        	
	        int viewType = listView.getAdapter().getItemViewType(position);
	        if (viewType == 0) {
	        	type = 0;
	        } else if (viewType == 1) {
	        	int pos = position + 1;
			    if (pos < listView.getCount() && pos > 0) {
		        	viewType =  listView.getAdapter().getItemViewType(pos);
		        	if (viewType == 0) {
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
