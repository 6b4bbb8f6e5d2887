/*
 * Passes gestures seen on a CalendarViewPager to the gesture behaviour of the CalendarView the
 * pager shows at that moment. Each callback first runs the base listener's handling. It then looks
 * up the current view again, so events go to whichever page is visible, and does nothing more when
 * there is no view. Scroll, fling and long-press events are dropped while the pager's scale
 * detector reports a pinch, so a pinch is not also read as a drag. A tap is dropped when the
 * pager's gesture detector reports a scroll. Each boolean callback returns true, so the event
 * counts as consumed.
 */
package com.htc.calendar.widget.ViewPager;

import android.view.MotionEvent;

import com.htc.calendar.CalendarView;
import com.htc.calendar.widget.CalendarGesture.CalendarGestureListener;

class CalendarViewPagerGestureListener extends CalendarGestureListener {
	/**
	 * Both its gesture detector and its scale detector are read inside the callbacks, so they must
	 * be set before the first event arrives.
	 */
	final CalendarViewPager pager;
	
	CalendarViewPagerGestureListener( CalendarViewPager viewPager) {
		pager = viewPager;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		super.onSingleTapUp(e);
		// The tap is passed on only when the pager's own gesture detector does not report a
		// scroll.
		if (!pager.gestureDetector.isScroll()) {
			// The cast assumes every page the pager shows is a CalendarView, and any other view
			// type throws ClassCastException here.
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doSingleTapUp(e);
			}
		}
		// This returns true even when the tap was not passed on, so the event counts as handled
		// either way.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		// A long press that happens during a pinch is ignored, so it cannot start a view action
		// while the user is scaling.
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doLongPress(e);
			}
		}
	}

	@Override
	public boolean onLongPressScroll(MotionEvent e) {
		super.onLongPressScroll(e);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doLongPressScroll(e);
			}
		}
		return true;
	}

	@Override
	public boolean onLongPressUp(MotionEvent e) {
		super.onLongPressUp(e);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doLongPressUp(e);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		super.onScroll(e1, e2, distanceX, distanceY);
		// don't handle it when scale.
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doScroll(e1, e2, distanceX, distanceY);
			}
		}
		return true;
	}

	@Override
	public boolean onScrollDown(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		super.onScrollDown(e1, e2, distanceX, distanceY);
		// don't handle it when scale.
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doScrollDown(e1, e2, distanceX, distanceY);
			}
		}
		return true;
	}

	@Override
	public boolean onHScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		super.onHScroll(e1, e2, distanceX, distanceY);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doHScroll(e1, e2, distanceX, distanceY);
			}
		}
		return true;
	}

	@Override
	public boolean onVScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		super.onVScroll(e1, e2, distanceX, distanceY);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doVScroll(e1, e2, distanceX, distanceY);
			}
		}
		return true;
	}

	@Override
	public boolean onScrollUp(MotionEvent e) {
		super.onScrollUp(e);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doScrollUp(e);
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		super.onFling(e1, e2, velocityX, velocityY);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doFling(e1, e2, velocityX, velocityY);
			}
		}
		return true;
	}
	
	@Override
	public boolean onFlingUp(MotionEvent e) {
		super.onFlingUp(e);
		if (!pager.scaleGestureDetector.isInProgress()) {
			CalendarView view = (CalendarView) pager.getCurrentView();
			if (view != null) {
				view.getGestureBehavir().doFlingUp(e);
			}
		}
		return true;
	}

	/**
	 * Down, up and cancel are not checked against the scale detector, so the view gets the start
	 * and end of each gesture even during a pinch.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		CalendarView view = (CalendarView) pager.getCurrentView();
		if (view != null) {
			view.getGestureBehavir().doDown(e);
		}
		return true;
	}

	@Override
	public boolean onUp(MotionEvent e) {
		super.onUp(e);
		CalendarView view = (CalendarView) pager.getCurrentView();
		if (view != null) {
			view.getGestureBehavir().doUp(e);
		}
		return true;
	}

	@Override
	public boolean onCancel(MotionEvent e) {
		super.onCancel(e);
		CalendarView view = (CalendarView) pager.getCurrentView();
		if (view != null) {
			view.getGestureBehavir().doCancel(e);
		}
		return true;
	}
}
