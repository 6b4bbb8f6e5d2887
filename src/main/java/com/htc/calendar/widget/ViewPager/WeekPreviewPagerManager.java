/*
 * Week pager manager whose pages are WeekPreviewView instances set to mode 1 and passed through
 * addExtraForView before they are returned. The fragment must be a CalendarFragment for the cast
 * to succeed.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.view.View;

import com.htc.calendar.CalendarFragment;
import com.htc.calendar.WeekPreviewView;

public class WeekPreviewPagerManager extends WeekBasePagerManager {

	public WeekPreviewPagerManager(Fragment fragment, Time startTime) {
		super(fragment, startTime);
	}

	@Override
	protected View createView() {
		WeekPreviewView wv = new WeekPreviewView((CalendarFragment) mFragment);
		wv.setMode(1);
		addExtraForView(wv);
		return wv;
	}

}
