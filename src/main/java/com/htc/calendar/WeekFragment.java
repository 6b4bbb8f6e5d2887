/*
 * Plain week fragment: the displayed day comes from the shared calendar context, and the pager
 * manager is created once and then kept.
 */
package com.htc.calendar;

import android.text.format.Time;

import com.htc.calendar.widget.ViewPager.WeekPagerManager;

public class WeekFragment extends WeekBaseFragment {
    @Override
    protected void setDisplayTime() {
        this.mSelectedDay.set(CalendarContext.getInstance().getCurrentSelectedTime());
    }

    @Override
    protected void initViewPagerManager(Time selectedDay) {
        if (this.mViewPagerManager == null) {
            this.mViewPagerManager = new WeekPagerManager(this, selectedDay);
        }
    }
}
