/*
 * A list view that turns touch events into cancels while mIsSliding is set. In that state each
 * event reaching onTouchEvent, onInterceptTouchEvent or dispatchTouchEvent gets ACTION_CANCEL
 * before the superclass sees it. A private copy of the latest event is kept, so slidingFinish can
 * replay it as a cancel through all three superclass paths. Exceptions from the superclass in
 * onTouchEvent and dispatchTouchEvent are logged and swallowed.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.htc.lib1.cc.widget.HtcListView;

public class HtcCalListView extends HtcListView {
    private MotionEvent lastMotionEvent;
    private MotionEvent lastEventCopy;
    protected Context mContext;
    private float density;
    private Resources resources;

    private int slideOffset = 0;

    private float slideDistance = 0;

    private boolean weatherEnabled;

    private String weatherLocation = "";

    private String weatherTemperature = "";

    private Drawable weatherIcon = null;

    private String weatherHigh = "";

    private String weatherLow = "";

    private String weatherDate = "";

    private String weatherDescription = "";

    /**
     * Public and read on every touch call; nothing in this class sets it.
     */
    public boolean mIsSliding = false;

    public HtcCalListView(Context context) {
        super(context);
        mContext = context;
        resources = mContext.getResources();
        weatherEnabled = false;
        density = resources.getDisplayMetrics().density;
    }

    public HtcCalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        resources = mContext.getResources();
        density = resources.getDisplayMetrics().density;
    }

    public HtcCalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        resources = mContext.getResources();
        density = resources.getDisplayMetrics().density;
    }

    public void enableWeather(boolean enable) {
        this.weatherEnabled = enable;
    }

    public void setWeatherData(String location, String temperature, Drawable weatherIcon,
            String high, String low, String date, String weatherDescription) {
        weatherLocation = location;
        weatherTemperature = temperature;
        this.weatherIcon = weatherIcon;
        weatherHigh = high;
        weatherLow = low;
        weatherDate = date;
        this.weatherDescription = weatherDescription;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = true;
        lastMotionEvent = event;
        rememberCopy(event);
        if (mIsSliding) {
            // setAction changes the caller's event object in place; the stored copy was taken just
            // before, so it keeps the original action.
            lastMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
            res = super.onTouchEvent(lastMotionEvent);
        } else {
            try {

                res = super.onTouchEvent(event);
            } catch (Exception e) {
                Log.e("HtcCalListView", "onTouchEvent exception");
            }

        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean res = false;
        lastMotionEvent = event;
        rememberCopy(event);
        if (mIsSliding) {
            lastMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
            res = super.onInterceptTouchEvent(lastMotionEvent);
        } else {
            res = super.onInterceptTouchEvent(event);
        }
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean res = false;
        lastMotionEvent = event;
        rememberCopy(event);
        if (mIsSliding) {
            lastMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
            res = super.dispatchTouchEvent(lastMotionEvent);
        } else {
            try {
                res = super.dispatchTouchEvent(event);
            } catch (Exception e) {
                Log.e("HtcCalListView", "dispatchTouchEvent exception");
                // Reports the event as handled when the superclass throws.
                res = true;
            }
        }
        return res;
    }

    /**
     * Does nothing until at least one touch event has arrived. The stored copy itself is switched
     * to a cancel and sent through all three paths.
     */
    public void slidingFinish() {
        MotionEvent copy = lastEventCopy;
        if (copy != null) {
            copy.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(copy);
            super.onInterceptTouchEvent(copy);
            super.dispatchTouchEvent(copy);
        }
    }

    /**
     * MotionEvent.obtain makes a copy that this view owns, and the previous copy is returned to
     * the pool with recycle. The identity check matters during slidingFinish: the superclass
     * dispatch can call back into these overrides with the stored copy, and without the check that
     * copy would be recycled while it is still being replayed.
     */
    private void rememberCopy(MotionEvent event) {
        if (event == lastEventCopy) {
            return;
        }
        MotionEvent old = lastEventCopy;
        lastEventCopy = MotionEvent.obtain(event);
        if (old != null) {
            old.recycle();
        }
    }
}
