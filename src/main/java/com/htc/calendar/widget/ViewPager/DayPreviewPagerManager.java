/*
 * Builds DayPreviewView pages in mode 1 and passes each to addExtraForView, which loads the
 * intent's preview event when the intent requests one.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.view.View;

import com.htc.calendar.CalendarFragment;
import com.htc.calendar.DayPreviewView;

public class DayPreviewPagerManager extends DayBasePagerManager {

	public DayPreviewPagerManager(Fragment fragment, Time initTime) {
		super(fragment, initTime);		
	}
	
	@Override
	protected View createView() {
		DayPreviewView view = new DayPreviewView((CalendarFragment)mFragment);
		// day preview mode
		view.setMode(1);
		
		addExtraForView(view);
		
		return view;
	}

}
