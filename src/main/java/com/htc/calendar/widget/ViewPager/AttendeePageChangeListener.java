/*
 * Passes each page-change event from an HtcViewPager to the AttendeePagerManager it was built
 * with. On a scroll it first moves the manager's swipe tabs, when there are any, so the tab strip
 * follows the pager before the manager's own scroll handling runs.
 */
package com.htc.calendar.widget.ViewPager;

import com.htc.lib1.cc.view.viewpager.HtcViewPager;

class AttendeePageChangeListener implements HtcViewPager.OnPageChangeListener {

	final AttendeePagerManager attendeePagerManager;

	AttendeePageChangeListener(AttendeePagerManager manager) {
		attendeePagerManager = manager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		attendeePagerManager.doPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The manager's tabs can be null, and then only the manager's own scroll handler is
		// called.
		if (attendeePagerManager.tabs != null) {
			CalendarSwipeTabs tabs = attendeePagerManager.tabs;
			tabs.scrollTo(position, positionOffset, positionOffsetPixels);
		}
		attendeePagerManager.doPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		attendeePagerManager.doPageSelected(position);
	}

}
