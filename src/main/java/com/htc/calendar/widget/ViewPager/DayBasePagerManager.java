/*
 * Configures the calendar pager for one-day pages across the min-to-max Julian range from
 * HtcUtils, with no selected-day offset. Each page's title is the formatted date of its start day,
 * and the pager and title strip are found in the fragment's view by id. Subclasses only supply the
 * page view.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;

import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

public abstract class DayBasePagerManager extends CalendarPagerManager {

	
	/*****************************************************************************************/
	/* Constructor 
	/*****************************************************************************************/
	public DayBasePagerManager(Fragment fragment, Time initTime) {
		super(fragment, initTime);
	}


	/*****************************************************************************************/
	/* Protected Method 
	/*****************************************************************************************/
	@Override
	protected CalendarSwipeTabs findPagerTab() {
		// The fragment's view must already exist, because getView() is dereferenced directly.
		return (CalendarSwipeTabs)mFragment.getView().findViewById(R.id.viewpager_title);
	}
	
	@Override
	protected BaseViewPager findViewPager() {
		return (BaseViewPager)mFragment.getView().findViewById(R.id.viewpager);
	}
	
	@Override
	protected int getSelectedPosition(Time selectedTime) {
		Time buddy = new Time(selectedTime);
		// A copy is normalized so the caller's Time is left unchanged. For example, with a minimum
		// day of 1000 and a selected day of 1012, the raw position is 12 before
		// getCorrectPosition.
		int julianDay = HtcTimeUtils.getHTCJulianDay(buddy.timezone, buddy.normalize(true));		
		int numOfView = julianDay - getMinJulianDay();

		return getCorrectPosition(numOfView);
	}

	@Override
	protected String getTitle(int position) {
		Time pageStartTime = getPageStartTime(position);
		long start = pageStartTime.normalize(true);
		// Passing the same start and end with flags 0 produces a single-date label.
		return TimeDisplayUtils.formatDateRange(mContext, start, start, 0);
	}

	/*****************************************************************************************/
	/* Override abstract method
	/*****************************************************************************************/
	@Override
	protected int getMinJulianDay() {
		return HtcUtils.getMinJulianDay();
	}	
	
	@Override
	protected int getMaxJulianDay() {
		return HtcUtils.getMaxJulianDay();
	}
	
	@Override
	protected int getDayNum() {
		// A span of one day makes the page count max - min + 1.
		return 1;
	}
	
	@Override
	protected int getSelectedDayOffset() {
		return 0;
	}



}
