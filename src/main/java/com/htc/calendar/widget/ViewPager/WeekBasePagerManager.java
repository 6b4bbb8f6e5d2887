/*
 * Base pager manager for week pages, where each page spans seven days starting on the user's
 * chosen week-start day. Pages are numbered by whole weeks counted from the week that holds the
 * minimum supported time. Subclasses supply only the page view. The view pager and the tab strip
 * are found by id in the fragment's view, which must already exist when they are looked up.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;

public abstract class WeekBasePagerManager extends CalendarPagerManager {

	public WeekBasePagerManager(Fragment fragment, Time startTime) {
		super(fragment, startTime);
	}

	@Override
	protected BaseViewPager findViewPager() {
		return (BaseViewPager) mFragment.getView().findViewById(R.id.view_pager);
	}
	
	
	// Julian day of the first day of the week containing t, honouring the user's week start day.
	private int getWeekStartJulianDay(Time t) {
		int weekStart = HtcTimeUtils.getTimeWeekStartDay(mContext);
		
		Time time = new Time(t);
		time.hour = 0;
		time.second = 0;
		time.minute = 0;
		time.normalize(true);
		
		// Number of days back to the start of the week. For example, with weekStart 1 and t on
		// weekday 0, (0 - 1 + 7) % 7 = 6, so the date moves back six days.
		int j = (t.weekDay -weekStart + 7) % 7;
		time.monthDay -= j;
		return HtcTimeUtils.getHTCJulianDay(time.timezone, time.normalize(true));
	}

	@Override
	protected int getMinJulianDay() {
		return getWeekStartJulianDay(HtcUtils.getMinTime());
	}

	@Override
	protected int getMaxJulianDay() {
		return getWeekStartJulianDay(HtcUtils.getMaxTime());
	}

	@Override
	protected int getDayNum() {
		return 7;
	}
	
	
	@Override
	protected int getSelectedDayOffset(){
		Time cst = CalendarContext.getInstance().getCurrentSelectedTime();
		cst = new Time(cst);
		// Gives the selected day's place within its week, from 0 to 6. For example, a day three
		// days after the week start gives 3.
		return (HtcTimeUtils.getHTCJulianDay(cst.timezone, cst.normalize(true)) - getWeekStartJulianDay(cst)) % 7;
	}

	@Override
	protected String getTitle(int phyPos){
		Time start = getPageStartTime(phyPos);
		start = new Time(start);
		Time end = new Time(start);
		// The title covers the page's start day through the sixth day after it.
		end.monthDay += getDayNum() - 1;
		end.normalize(true);
		return HtcTimeUtils.getWeekTitle(mContext, start, end);
	}
	
	@Override
	protected int getSelectedPosition(Time time) {
		time = new Time(time);
		int offset = (getWeekStartJulianDay(time) - getMinJulianDay());
		// Both values are week-start days, so dividing by 7 gives an exact count of whole weeks.
		offset /= 7;

		return getCorrectPosition(offset);
	}
	
	@Override
	protected CalendarSwipeTabs findPagerTab() {
		return (CalendarSwipeTabs) mFragment.getView().findViewById(R.id.pager_tab);
	}

}
