/*
 * Switches the main activity's fragment when a drop-down selection arrives. The selection is
 * ignored while the activity is finishing.
 */
package com.htc.calendar;

import com.htc.calendar.widget.DropDownMenu.IDropDownMenuListener;

class CalendarDropDownListener implements IDropDownMenuListener {
	
    final CalendarActivityMain activity;

    CalendarDropDownListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onCalendarsUpdateView(String s)
    {
        if(activity.isFinishing())
            return;
        boolean switched = activity.switchFragment(s);
        
        // Only a real switch resets the back fragment to "NONE". If the action bar is in updating
        // state 4, its text also changes to the new primary text.
        if (switched){
        	CalendarContext.getInstance().setBackFragment("NONE");

        	if(activity.mActionBarContainer.getUpdatingState() == 4)
        	{
        		activity.mActionBarContainer.setUpdatingViewText(4, activity.dropDownMenu.getCurrentActionBarPrimaryText());
        	}
        }
    }
}
