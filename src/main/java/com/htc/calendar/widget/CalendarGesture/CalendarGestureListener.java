/*
 * Base listener for CalendarGestureDetector. onLongPress, onScroll and onFling report back to the
 * parent detector. The extra hooks the detector calls (scroll phases, up, cancel, long press) do
 * nothing and return true by default, so subclasses can override them.
 */
package com.htc.calendar.widget.CalendarGesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Set by the CalendarGestureDetector constructor. The forwarding callbacks use it without a
	 * null check.
	 */
	private CalendarGestureDetector parentDetector = null;
	
	public void setParentDetector(CalendarGestureDetector detector) {
		parentDetector = detector;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		
		return true;
	}

	/**
	 * Subclasses that override onLongPress, onScroll or onFling should call super, or the
	 * detector's long-press, scroll and fling state will not be updated.
	 */
	@Override
	public void onLongPress(MotionEvent ev) {
		parentDetector.setOnLongPressedCalled(true);

	}



	public boolean onLongPressScroll(MotionEvent ev) {
		return true;
	}
	

	public boolean onLongPressUp(MotionEvent ev) {

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		parentDetector.processOnScroll(e1, e2, distanceX, distanceY);
		return true;
	}
	
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		
		parentDetector.setOnFlingCalled(true);

		return true;
	}
	


	public boolean onScrollDown(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}


	public boolean onHScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}


	public boolean onVScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}


	public boolean onScrollUp(MotionEvent ev) {
		return true;
	}
	public boolean onFlingUp(MotionEvent ev) {
		return true;
	}
	


	@Override
	public boolean onDown(MotionEvent ev) {

		return true;
	}

	
	public boolean onUp(MotionEvent ev) {
		return true;
	}
	
	public boolean onCancel(MotionEvent ev) {
		return true;
	}
	


}
