/*
 * Passes the view pager's page events on to ViewPagerManager. State changes and selections go
 * straight to it, while scroll progress first moves the swipe tabs, when the manager has them, and
 * then reaches the manager.
 */
package com.htc.calendar.widget.ViewPager;

import com.htc.lib1.cc.view.viewpager.HtcViewPager;

class PagerPageChangeListener implements HtcViewPager.OnPageChangeListener {
	
	final ViewPagerManager pagerManager;
	
	
    PagerPageChangeListener(ViewPagerManager manager) {
    	pagerManager = manager;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    	pagerManager.doPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	// With no tabs set, only the manager hears the scroll.
    	if(pagerManager.mTabs != null){
        	CalendarSwipeTabs tabs = pagerManager.mTabs;
    		tabs.scrollTo(position, positionOffset, positionOffsetPixels);
    	}
    	pagerManager.doPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
    	pagerManager.doPageSelected(position);
    }

}
