package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.widget.ViewPager.ViewPagerManager;

/**
 * Base of the day and week screens and their previews. The pager manager, made by the subclass
 * once the view exists, owns the CalendarView pages. The selected day is mirrored into the shared
 * CalendarContext, and the pages reload when the calendar data changes while resumed.
 */
public abstract class CalendarFragment extends Fragment implements Navigator
{
    protected Context mContext;
    protected Time mSelectedDay;
    protected ViewPagerManager mViewPagerManager;

    private final Runnable mTimezoneUpdater = new SelectedDayTimezoneRunnable(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ContentObserver mEventsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.post(new EventsChangedRunnable(CalendarFragment.this));
        }
    };

    /**
     * Sets mSelectedDay to the day the screen should show.
     */
    protected abstract void setDisplayTime();

    /**
     * Creates mViewPagerManager showing selectedDay.
     */
    protected abstract void initViewPagerManager(Time selectedDay);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSelectedDay = new Time(Utils.getTimeZone(mContext, mTimezoneUpdater));
        mSelectedDay.set(CalendarContext.getInstance().getCurrentSelectedTime());
        mSelectedDay.normalize(true);
    }

    /**
     * The pager manager looks its views up in the fragment's view, so it is made here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setDisplayTime();
        initViewPagerManager(mSelectedDay);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mTimezoneUpdater.run();
        setDisplayTime();
        if (mViewPagerManager != null) {
            mViewPagerManager.doGoTo(mSelectedDay);
            mViewPagerManager.doResume();
        }
        mContext.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true,
                mEventsObserver);
        updateActionBarTitle();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mContext.getContentResolver().unregisterContentObserver(mEventsObserver);
        if (mViewPagerManager != null) {
            mViewPagerManager.doPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("CalendarFragment", "onDestroy");
        if (mViewPagerManager != null) {
            mViewPagerManager.doDestroy();
            mViewPagerManager = null;
        }
    }

    /**
     * The pager moves first, then mSelectedDay and CalendarContext follow.
     */
    public void doGoTo(Time time, boolean animate)
    {
        if (mViewPagerManager != null) {
            mViewPagerManager.doGoTo(time, animate);
        }
        mSelectedDay.set(time);
        CalendarContext.getInstance().setCurrentSelectedTime(mSelectedDay);
        updateActionBarTitle();
    }

    /**
     * Called when the pager lands on another page, with that page's selected time.
     */
    public void doPageSelected(Time time)
    {
        mSelectedDay.set(time);
        CalendarContext.getInstance().setCurrentSelectedTime(mSelectedDay);
        updateActionBarTitle();
    }

    public void goTo(Time time, boolean flag)
    {
        doGoTo(time, false);
    }

    public void goTo(Time time, boolean flag, Time time1)
    {
    }

    /**
     * Today at the current hour, with minutes and seconds zeroed.
     */
    public void goToToday()
    {
        Time time = new Time(Utils.getTimeZone(mContext, mTimezoneUpdater));
        time.set(System.currentTimeMillis());
        time.minute = 0;
        time.second = 0;
        time.normalize(true);
        doGoTo(time, false);
    }

    /**
     * Returns 0 when there is no pager manager.
     */
    public long getSelectedTime()
    {
        if (mViewPagerManager != null) {
            return mViewPagerManager.getCurrentSelectedTime().normalize(true);
        }
        Log.d("CalendarFragment", "getSelectedTime error");
        return 0;
    }

    public boolean getAllDay()
    {
        return false;
    }

    public CalendarView getCurrentView()
    {
        return mViewPagerManager == null ? null : (CalendarView) mViewPagerManager.getCurrentView();
    }

    /**
     * Null on the last page.
     */
    public CalendarView getRightView()
    {
        return mViewPagerManager == null ? null : (CalendarView) mViewPagerManager.getRightView();
    }

    /**
     * Null on the first page.
     */
    public CalendarView getLeftView()
    {
        return mViewPagerManager == null ? null : (CalendarView) mViewPagerManager.getLeftView();
    }

    public void goToRightPage()
    {
        if (mViewPagerManager != null) {
            mViewPagerManager.goToRightPage();
        }
    }

    public void goToLeftPage()
    {
        if (mViewPagerManager != null) {
            mViewPagerManager.goToLeftPage();
        }
    }

    /**
     * Empty before the pager manager exists and after onDestroy.
     */
    public String getCurrentTitle()
    {
        return mViewPagerManager == null ? "" : mViewPagerManager.getCurrentTitle();
    }

    private void updateActionBarTitle()
    {
        if (HtcUtils.isChinaSense()) {
            Activity activity = getActivity();
            if (activity != null && (activity instanceof IChinaActivityNavigator)) {
                ((IChinaActivityNavigator) activity).onActionBarCurrentTextUpdate(getCurrentTitle());
            }
        }
    }
}
