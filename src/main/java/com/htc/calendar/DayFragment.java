/*
 * Day view that takes the displayed day from the shared CalendarContext selection, creates its
 * DayPagerManager once, and turns the weather bar on so onResume refreshes weather.
 */
package com.htc.calendar;

import android.text.format.Time;

import com.htc.calendar.widget.ViewPager.DayPagerManager;

public class DayFragment extends DayBaseFragment
{
    @Override
    protected void setDisplayTime()
    {
        mSelectedDay.set(CalendarContext.getInstance().getCurrentSelectedTime());
    }

    @Override
    protected void initViewPagerManager(Time selectedDay)
    {
        if(mViewPagerManager == null)
        {
            mViewPagerManager = new DayPagerManager(this, selectedDay);
        }
    }
    
    @Override
    protected boolean enableWeatherBar()
    {
        return true;
    }
}
