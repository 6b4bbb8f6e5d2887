/*
 * Week fragment for previewing an event, with its own pager manager created only once.
 */
package com.htc.calendar;

import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.widget.ViewPager.WeekPreviewPagerManager;

public class WeekPreviewFragment extends WeekBaseFragment {
    @Override
    protected void initViewPagerManager(Time selectedDay) {
        if (this.mViewPagerManager == null) {
            this.mViewPagerManager = new WeekPreviewPagerManager(this, selectedDay);
        }
    }

    /**
     * Prefers the preview's start time. Without a preview manager it falls back to the shared
     * selected time, and without a current view it leaves mSelectedDay unchanged.
     */
    @Override
    protected void setDisplayTime() {
        CalendarView view = getCurrentView();
        if (view != null) {
            PreviewManager previewMgr = view.getPreviewManager();
            if (previewMgr != null) {
                long previewTime = previewMgr.getPreviewStartMillis();
                this.mSelectedDay.set(previewTime);
                return;
            }
            this.mSelectedDay.set(CalendarContext.getInstance().getCurrentSelectedTime());
            Log.d("WeekPreviewFragment", "setDisplayTime() - preivewManager is null");
            return;
        }
        Log.d("WeekPreviewFragment", "setDisplayTime() - view is null");
    }
}
