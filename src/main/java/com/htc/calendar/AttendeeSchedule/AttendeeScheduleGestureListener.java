/*
 * Forwards each gesture callback from a GestureDetector to the matching handler on
 * AttendeeScheduleView. Where a callback returns a value, it passes back that handler's result;
 * onLongPress returns nothing. It keeps no state besides the view.
 */
package com.htc.calendar.AttendeeSchedule;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AttendeeScheduleGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final AttendeeScheduleView view;
    
    AttendeeScheduleGestureListener(AttendeeScheduleView scheduleViewArg)
	{
        super();
        view = scheduleViewArg;
	}
   
    @Override
    public boolean onDown(MotionEvent motionEvent)
    {
        // The value returned here is what GestureDetector.onTouchEvent reports for the down event,
        // so the view's handleDown decides whether that event counts as handled.
        return this.view.handleDown(motionEvent);
    }
    
	@Override
    public boolean onSingleTapUp(MotionEvent e) {
		return this.view.handleSingleTapUp(e);
    }

	@Override
    public void onLongPress(MotionEvent motionEvent)
    {
		this.view.handleLongPress(motionEvent);
    }

	@Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY)
    {
        return this.view.handleScroll(motionEvent1, motionEvent2, distanceX, distanceY);
    }
    
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return this.view.handleFling(e1, e2, velocityX, velocityY);
    }
    
}
