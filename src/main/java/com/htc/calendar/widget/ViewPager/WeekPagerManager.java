/*
 * Week pager manager whose pages are WeekView instances set to mode 0. The fragment must be a
 * CalendarFragment, or the cast in createView fails.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.view.View;

import com.htc.calendar.CalendarFragment;
import com.htc.calendar.WeekView;

public class WeekPagerManager extends WeekBasePagerManager {
	public WeekPagerManager(Fragment fragment, Time startTime) {
		super(fragment, startTime);
	}
	
	@Override
	protected View createView(){
		WeekView wv = new WeekView((CalendarFragment) mFragment);
		wv.setMode(0);
		return wv;
	}
}
