/*
 * Maps pager positions to calendar months and drives the MonthView pages that the base manager
 * buffers. Position p is month p mod 12 of year 1970 + p / 12, mirrored for Arabic through
 * getCorrectPosition. getPageStartTime turns a position back into the first of that month at
 * midnight. startQuery applies the selected hour and reloads events, and the lifecycle methods
 * pass resume, pause, destroy and event changes on to every buffered MonthView.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.MonthFragment;
import com.htc.calendar.MonthView;
import com.htc.calendar.R;

import java.util.ArrayList;

public class MonthPagerManager extends ViewPagerManager {

	public MonthPagerManager(Fragment fragment, Time time) {
		super(fragment, time);
	}

	@Override
	protected int getPageCount() {
		final int BASE = 1970;
		final int COUNT = 33;
		// 34 years times 12 months times 2 gives 816 pages.
		return 12 * 2 * (BASE + COUNT + 1 - BASE);
	}

	@Override
	protected int getSelectedPosition(Time time) {
		final int BASE = 1970;
		// March 2015 (month 2) gives 45 * 12 + 2 = 542; in Arabic it becomes 816 - 542 - 1 = 273.
		int position = (time.year - BASE) * 12 + time.month;
		position = getCorrectPosition(position);
		return position;
	}

	@Override
	protected View createView() {
		return new MonthView((MonthFragment) mFragment);
	}

	@Override
	protected Time getPageStartTime(int position) {
		// Returns the shared temp Time, so each call overwrites the result of the previous one.
		Time t = getTempTime();
		final int BASE = 1970;
		int p = getCorrectPosition(position);
		int year = (p / 12) + BASE;
		int month = (p % 12);
		t.year = year;
		t.month = month;
		t.monthDay = 1;
		t.hour = 0;
		t.minute = 0;
		t.second = 0;
		t.normalize(true);
		return t;
	}

	@Override
	protected void startQuery(View view, Time startTime) {
		MonthView monthView = (MonthView) view;
		startTime.hour = mSelectedHour;
		startTime.normalize(true);
		initView(monthView, startTime);
		monthView.reloadEvents();
	}

	@Override
	protected BaseViewPager findViewPager() {
		return (BaseViewPager) mFragment.getView()
				.findViewById(R.id.view_pager);
	}

	@Override
	protected CalendarSwipeTabs findPagerTab() {
		return (CalendarSwipeTabs) mFragment.getView().findViewById(
				R.id.pager_tabs);
	}

	@Override
	protected String getTitle(int position) {
		Time time = getPageStartTime(position);
		final String title = HtcTimeUtils.getMonthTitle(mContext, time);
		return title;
	}

	@Override
	protected void initView(View view, Time startTime) {
		MonthView monthView = (MonthView) view;
		monthView.setSelectedTime(startTime);
	}
	
	@Override
	protected Time getViewSelectedTime(int position) {
		int index = getIndex(position);
		MonthView mv = (MonthView)mViewLists.get(index);
		return mv.getTime();
	}

	@Override
	protected void doPageSelected(int position) {
		super.doPageSelected(position);

		Time time = getViewSelectedTime(position);
		// The fragment is told about the selection only while it is still added.
		if (mFragment != null && mFragment.isAdded()) {
			((MonthFragment) mFragment).doPageSelected(time);
		}
	}

	@Override
	public void doResume() {
		super.doResume();
		if (mViewLists == null) {
			Log.d("ViewPagerManager", "doResume() - mViewLists is null ");
			return;
		}
		for (int i = 0; i < BUFFER_NUM; i++) {
			View v = mViewLists.get(i);
			if (v != null) {
				MonthView mv = (MonthView) v;
				mv.doResume();
			}
		}
		getCurrentView().requestFocus();
		if (mTabs != null) {
			mTabs.updateTabView();
		}
	}
	
	public void doUpdateAllView() {
		int current = this.getCurrentPosition();
		// Re-queries the current page and both neighbours; getIndex maps each of them, -1
		// included, to one of the three buffered slots.
		getPage(current - 1, true);
		getPage(current, true);
		getPage(current + 1, true);
	}

	@Override
	public void doPause() {
		super.doPause();
		if (mViewLists == null) {
			Log.d("ViewPagerManager", "doPause() - mViewLists is null ");
			return;
		}
		for (int i = 0; i < BUFFER_NUM; i++) {
			View v = mViewLists.get(i);
			if (v != null) {
				MonthView mv = (MonthView) v;
				mv.doPause();
			}
		}
	}

	@Override
	public void doDestroy() {
		super.doDestroy();
		if (mViewLists == null) {
			Log.d("ViewPagerManager", "doDestory() - mViewLists is null ");
			return;
		}
		Log.d("ViewPagerManager", "doDestory()");
		for (int i = 0; i < BUFFER_NUM; i++) {
			View v = mViewLists.get(i);
			if (v != null) {
				MonthView mv = (MonthView) v;
				mv.doDestroy();
			}
		}
		// After the list is cleared and nulled, the null checks in this class's lifecycle methods
		// return early.
		mViewLists.clear();
		mViewLists = null;
	}
	
	@Override
	public void doEventChanged() {
		if (mViewLists == null) {
			Log.d("ViewPagerManager", "doEventChanged() - mViewLists is null ");
			return;
		}
		for (int i = 0; i < BUFFER_NUM; i++) {
			View v = mViewLists.get(i);
			if (v != null) {
				MonthView mv = (MonthView) v;
				mv.reloadEvents();
			}
		}
	}
	
	public void refreshAllView() {
		if (mViewLists == null) {
			return;
		}
		for (View v : mViewLists) {
			v.invalidate();
		}
	}
}
