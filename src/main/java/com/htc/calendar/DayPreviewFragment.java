/*
 * Preview variant of the day fragment: it creates a DayPreviewPagerManager once, keeps the weather
 * bar off, and takes the displayed day from the current view's preview start time.
 */
package com.htc.calendar;

import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.widget.ViewPager.DayPreviewPagerManager;

public class DayPreviewFragment extends DayBaseFragment
{
    @Override
    protected void initViewPagerManager(Time selectedDay)
    {
        if(mViewPagerManager == null)
        {
            mViewPagerManager = new DayPreviewPagerManager(this, selectedDay);
        }
    }

    @Override
    protected void setDisplayTime()
    {
        // Without a preview manager it falls back to the shared CalendarContext selection; with no
        // current view, mSelectedDay keeps its previous value.
        CalendarView view = this.getCurrentView();
        if(view != null)
        {
            PreviewManager previewManager = view.getPreviewManager();
            if(previewManager != null)
            {
                long previewStartMillis = previewManager.getPreviewStartMillis();
                mSelectedDay.set(previewStartMillis);
            }
            else
            {
                mSelectedDay.set(CalendarContext.getInstance().getCurrentSelectedTime());
                Log.d("DayPreviewFragment", "setDisplayTime() - preivewManager is null");
            }
        }
        else
        {
            Log.d("DayPreviewFragment", "setDisplayTime() - view is null");
        }
        
    }
    
    @Override
    protected boolean enableWeatherBar()
    {
        return false;
    }
}
