/*
 * Builds DayView pages in mode 0 for the hosting CalendarFragment; paging, titles and lifecycle
 * handling are inherited from DayBasePagerManager and CalendarPagerManager.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.view.View;

import com.htc.calendar.CalendarFragment;
import com.htc.calendar.DayView;

public class DayPagerManager extends DayBasePagerManager {

	/*****************************************************************************************/
	/* Constructor 
	/*****************************************************************************************/
	public DayPagerManager(Fragment fragment, Time initTime) {
		super(fragment, initTime);
	}


	@Override
	protected View createView() {
		DayView view = new DayView((CalendarFragment)mFragment);
		// day view mode
		view.setMode(0);
		
		return view;
	}
}
