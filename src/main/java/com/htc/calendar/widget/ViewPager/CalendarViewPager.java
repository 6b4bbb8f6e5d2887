/*
 * A ViewPager that decides for each touch event whether it belongs to a page swipe, a pull-down
 * refresh, a pinch scale or the calendar gesture detector. Scale callbacks are passed to the
 * current CalendarView, which is looked up through the ViewPagerManager. Shared state is the time
 * of the last horizontal scroll and of the last touch down, plus the scroll state pushed in by the
 * manager. The manager is attached with setViewPagerManager and dropped by release. Pull-down
 * refresh exists only after setMainActivity has been called with a non-null activity.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.htc.calendar.CalendarView;
import com.htc.calendar.widget.CalendarGesture.CalendarGestureDetector;
import com.htc.calendar.widget.CalendarGesture.CalendarGestureListener;
import com.htc.calendar.widget.CalendarGesture.PullDownRefreshGesture;

public class CalendarViewPager extends BaseViewPager implements
		ScaleGestureDetector.OnScaleGestureListener {

	private CalendarGestureListener gestureListener;
	private PullDownRefreshGesture pullDownRefresh = null;

	private ViewPagerManager viewPagerManager = null;
	
	private long lastHScrollTime = 0;
	private long lastDownTime = 0;
	/**
	 * The window in milliseconds during which a new touch down after a horizontal scroll goes
	 * straight to the pager.
	 */
	final private int scrollTimeout = 400;
	private int scrollStatus = 0;
	
	CalendarGestureDetector gestureDetector;
	ScaleGestureDetector scaleGestureDetector;
	
	public CalendarViewPager(Context context) {
		this(context, null);
	}

	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		createGestureListener();
		gestureDetector = new CalendarGestureDetector(context, gestureListener);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public void setMainActivity(Activity mActivity) {
		if (mActivity!=null) {
			pullDownRefresh = new PullDownRefreshGesture(mActivity);
		}
	}
	
	public void setViewPagerManager(ViewPagerManager mViewPagerManager) {
		viewPagerManager = mViewPagerManager;
	}

	public CalendarGestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public ScaleGestureDetector getScaleGestureDetector() {
		return scaleGestureDetector;
	}

	/**
	 * isHScroll is read before the detector sees this event, so it reflects the gesture so far.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean ret = false;
		// this function has 4 parts
		
		// 1. ViewPager Scrolling (when lastDownTime > lastHScrollTime within scrollTimeout)
		// 2. PullDownRefresh Gesture
		// 3. ScaleGesture
		// 4. orientation check by gestureDetector
		
		boolean isHScroll = gestureDetector.isHScroll();
		
		int mAction = event.getAction();

		
		if (isHScroll) {
			// record the time of the latest horizontal scroll
			lastHScrollTime = System.currentTimeMillis();
		}
		if (mAction == MotionEvent.ACTION_DOWN) {
			// record the time of the latest touch down
			lastDownTime = System.currentTimeMillis();
		}
		
		// For example, a horizontal scroll at t=1000 followed by a down at t=1300 gives an
		// interval of 300, which is under 400. The whole event then goes to the ViewPager, so
		// quick repeated swipes continue paging.
		long interval = Math.abs(lastDownTime - lastHScrollTime);

		// 1. ViewPager Scrolling
		if (lastDownTime > lastHScrollTime && interval < scrollTimeout) {
			ret = super.onTouchEvent(event);
		} else {
			
			// 2. PullDownRefresh Gesture		
			if (this.pullDownRefresh != null) {
				// Pull-down is analyzed only while the current view sits at its top bound and the
				// gesture is not horizontal. Otherwise the refresh state is reset so that a
				// partial pull does not carry over.
				CalendarView currentView = (CalendarView)getCurrentView();
				
				if (currentView != null &&
						currentView.isCalendarViewOnBoundOfTop() && !gestureDetector.isHScroll()) {
					pullDownRefresh.analyzeMotionEvent(event);
				} else
				{
					pullDownRefresh.resetRefreshStatus();
				}
			}

			// 3. ScaleGesture, skipped while the pager is being dragged (state 1)
			if (scrollStatus != 1) {
				// While scaling is in progress the event is consumed here, so neither the gesture
				// detector nor the pager sees it.
				scaleGestureDetector.onTouchEvent(event);
				
				if (scaleGestureDetector.isInProgress()) {
					return true;
				}
			} 
			
			// 4. orientation check
			
			boolean isLongPressScroll = gestureDetector.isLongPressScroll();
			// isLongPressScroll, like isHScroll, was read before this event reached the detector.
			// The swipe decision below therefore uses the state from earlier events.
			gestureDetector.onTouchEvent(event);
			
			// swipe the pager only on a horizontal scroll without long press or scaling
			if (isHScroll && !isLongPressScroll && !scaleGestureDetector.isInProgress()) {
				// An IllegalArgumentException from the pager is logged, and the event is still
				// reported as handled.
				try{
					return super.onTouchEvent(event);
				}
				catch (IllegalArgumentException e) 
				{
					Log.e("CalendarViewPager", "IllegalArgumentException:", e);	
				}					
			}
			
			// Returning true keeps this view receiving the rest of the gesture even when it is not
			// swiping.
			ret = true;
		}		
		
		return ret;
	}

	

	
/*****************************************************************************************/	
/* Set the scroll status on the view pager
/*****************************************************************************************/

	public void setScrollStatus(int scrollStatus) {
		this.scrollStatus = scrollStatus;
	}
	
	
/*****************************************************************************************/	
/* CalendarViewPagerGestureListener
/*****************************************************************************************/

	private void createGestureListener() {
		gestureListener = new CalendarViewPagerGestureListener(this);
	}
	
	
/*****************************************************************************************/	
/* ScaleGestureListener
/*****************************************************************************************/
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
		CalendarView currentView = (CalendarView)getCurrentView();
		
		if (currentView!=null) {
			currentView.doScaleEnd(detector);
		}		
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		
		CalendarView currentView = (CalendarView)getCurrentView();
		
		if (currentView!=null) {
			currentView.doScaleBegin(detector);
		}
		
		// Returns true even without a current view, so the detector still starts the scale
		// gesture.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		
		CalendarView currentView = (CalendarView)getCurrentView();
		
		if (currentView!=null) {
			currentView.doScale(detector);
		}
		
		return true;
	}
	
/*****************************************************************************************/	
	public View getCurrentView() {	
		// Returns null before a manager is set and after release, so every caller here null-checks
		// the result.
		View currentView = null;
		
		if (this.viewPagerManager!=null) {
			currentView = viewPagerManager.getCurrentView();
		}
		else {
			Log.d("CalendarViewPager", "getCurrentView() - mViewPagerManager is null");
		}
		
		return currentView;
	}
	
/*****************************************************************************************/	
	
	public void release() {
		// CalendarPagerManager.doDestroy calls this before its own teardown.
		viewPagerManager = null;
	}	
}
