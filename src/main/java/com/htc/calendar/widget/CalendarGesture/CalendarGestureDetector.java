/*
 * Wraps the platform GestureDetector to sort a touch sequence into a small scroll state machine
 * and send richer callbacks to a CalendarGestureListener. Normal touches go to the base detector
 * first. Its onScroll, onFling and onLongPress callbacks reach back into this detector through the
 * listener and update scrollType, flingCalled and longPressed. The ACTION_UP and ACTION_CANCEL
 * handling here then reads that state. Once a long press is flagged, later events skip the base
 * detector and go to the long-press hooks until an up or cancel ends it.
 */
package com.htc.calendar.widget.CalendarGesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CalendarGestureDetector extends GestureDetector {


    public static final int SCROLL_MODE_INITIAL_STATE = 0;
    public static final int SCROLL_MODE_DOWN = 1;
    public static final int SCROLL_MODE_VSCROLL = 2;
    public static final int SCROLL_MODE_HSCROLL = 3;


    /**
     * Goes from INITIAL to DOWN on ACTION_DOWN, then to HSCROLL or VSCROLL on the first scroll. It
     * is reset on normal up, on cancel and on fling.
     */
    private int scrollType = SCROLL_MODE_INITIAL_STATE;

    CalendarGestureListener listener;

    private boolean longPressed = false;

    private boolean flingCalled = false;

    /**
     * The listener must be a CalendarGestureListener, or the cast throws. It is given this
     * detector so that its callbacks can update the state here.
     */
    public CalendarGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
        this.listener = (CalendarGestureListener) listener;
        this.listener.setParentDetector(this);
    }


    protected void setOnLongPressedCalled(boolean longPressed) {
        this.longPressed = longPressed;
    }

    protected void setOnFlingCalled(boolean flingCalled) {
        this.flingCalled = flingCalled;
        // A fling ends scroll tracking, so the ACTION_UP that follows skips onScrollUp and reports
        // onFlingUp instead.
        if (flingCalled == true) {
            scrollType = SCROLL_MODE_INITIAL_STATE;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (longPressed == false) {
            return handleNormalTouch(ev);
        } else {
            return handleLongPressTouch(ev);
        }
    }


    private boolean handleLongPressTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Up ends the long press: onLongPressUp is sent before onUp, and scrollType stays
                // as it is until the next down.
                listener.onLongPressUp(ev);
                listener.onUp(ev);
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onLongPressScroll(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel(ev);

                scrollType = SCROLL_MODE_INITIAL_STATE;
                longPressed = false;
                break;
            default:
                break;
        }
        return true;
    }


    private boolean handleNormalTouch(MotionEvent ev) {


        // Called first so that the onScroll and onFling callbacks (fling is reported while
        // ACTION_UP is processed) update scrollType and flingCalled before the switch below reads
        // them.
        super.onTouchEvent(ev);


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollType = SCROLL_MODE_DOWN;
                break;
            case MotionEvent.ACTION_UP:

                if (scrollType == SCROLL_MODE_VSCROLL
                        || scrollType == SCROLL_MODE_HSCROLL) {
                    listener.onScrollUp(ev);
                }
                if (flingCalled == true) {
                    listener.onFlingUp(ev);
                }
                listener.onUp(ev);

                scrollType = SCROLL_MODE_INITIAL_STATE;
                flingCalled = false;
                break;
            case MotionEvent.ACTION_CANCEL:

                scrollType = SCROLL_MODE_INITIAL_STATE;
                flingCalled = false;
                break;
            default:
                break;
        }

        return true;
    }


    protected boolean processOnScroll(MotionEvent e1, MotionEvent e2,
                                      float distanceX, float distanceY) {
        switch (scrollType) {
            case SCROLL_MODE_DOWN:
                listener.onScrollDown(e1, e2, distanceX, distanceY);

                // The first scroll after a down picks the axis: horizontal when |dx| >= 2|dy|,
                // using truncated coordinates. For example, start (100,100) and now (70,110) give
                // dx 30 and dy -10; 30 >= 20, so the result is HSCROLL. dx 10 and dy 6 give
                // VSCROLL.
                int diffX = (int) e1.getX() - (int) e2.getX();
                int diffY = (int) e1.getY() - (int) e2.getY();
                if (Math.abs(diffX) >= 2 * Math.abs(diffY)) {
                    scrollType = SCROLL_MODE_HSCROLL;
                } else {
                    scrollType = SCROLL_MODE_VSCROLL;
                }
                break;
            case SCROLL_MODE_VSCROLL:
                listener.onVScroll(e1, e2, distanceX, distanceY);
                break;
            case SCROLL_MODE_HSCROLL:
                listener.onHScroll(e1, e2, distanceX, distanceY);
                break;
            // In the initial state, such as after a fling, scroll events are dropped.
            default:
                break;
        }
        return false;
    }

    protected void setScrollType(int type) {
        scrollType = type;
    }



    public boolean isHScroll() {
        return scrollType == SCROLL_MODE_HSCROLL;
    }


    public boolean isScroll() {
        return scrollType == SCROLL_MODE_HSCROLL ||
                scrollType == SCROLL_MODE_VSCROLL;
    }

    public boolean isLongPressScroll() {
        return longPressed;
    }


}
