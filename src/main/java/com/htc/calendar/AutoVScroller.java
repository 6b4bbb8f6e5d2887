/*
 * Scrolls a CalendarView vertically by one step every 30 ms. The step stays fixed at first, then
 * shrinks unless dragging, and the scroll ends when the step reaches zero or the view hits its top
 * or bottom. startScroll arms one run at a time and cancel removes the pending run. setPosition
 * stores the touch point that each dragging tick passes to the preview manager.
 */
package com.htc.calendar;

/**
 * Auto-scrolls the calendar view by reposting itself every 30 ms until distance reaches 0. startScroll()
 * with 0 stops on the first run.
 */
class AutoVScroller implements Runnable
{
    final CalendarView view;
    int distance;
    int direction;
    float velocity;
    long stopTime;
    private static final int SCROLL_OPERATION_DELAY_MILLIS = 30;
    private static final int SCROLL_GO_DOWN = 1;
    private static final int MAX_START_SPEED = 60;
    private static final int SMOOTH_MIN_MAX_JUMPS = 10;
    private static final int DEFAULT_SMOOTH_MODE = 1;
    private static final float FAST_SCROLL_FACTOR = 0.7f;
    private static final int BLUDGEON_DRAG_AFTER = 180;
    private boolean scrolling;
    private boolean dragging;
    private int positionX;
    private int positionY;

    AutoVScroller(CalendarView calendarview)
    {
        super();
        view = calendarview;
        scrolling = false;
        boolean flag = false;
        dragging = flag;
    }

    /**
     * The sign of i picks the direction and its size, capped at 60, becomes the step. velocity
     * keeps that step as a float for the decay. The step stays constant until stopTime, 180 ms
     * from now.
     */
    private void setupScroll(int i, boolean flag)
    {
        dragging = flag;
        direction = 0;
        if (i > 0)
        {
            direction = 1;
        } else
        if (i < 0)
        {
            direction = -1;
        }
        distance = Math.abs(i);

        if (distance > MAX_START_SPEED)
        {
            distance = MAX_START_SPEED;
        }
        velocity = distance;
        stopTime = System.currentTimeMillis() + (long)BLUDGEON_DRAG_AFTER;
    }

    public void startScroll(int i, boolean flag)
    {
        // A call made while a scroll is running is ignored, so its new step and direction are lost
        // unless cancel runs first.
        if (!scrolling)
        {
            scrolling = true;
            setupScroll(i, flag);
            view.post(this);
        }
    }

    public void cancel()
    {
        boolean flag = false;
        dragging = flag;
        scrolling = flag;
        view.removeCallbacks(this);
    }

    public boolean isScrolling()
    {
        return scrolling;
    }

    public void setPosition(int i, int j)
    {
        positionX = i;
        positionY = j;
    }

    public void run()
    {
        int i;
        // startScroll(100, false) gives a step of 60 for 180 ms, then 42, 29, 20, 14, 10, then 2
        // less per tick (8, 6, 4, 2, 0). While dragging the step never decays.
        if (System.currentTimeMillis() > stopTime)
        {
            if (!dragging)
            {
                if (distance <= SMOOTH_MIN_MAX_JUMPS)
                {
                    distance = distance - DEFAULT_SMOOTH_MODE - DEFAULT_SMOOTH_MODE;
                } else
                {
                    velocity = FAST_SCROLL_FACTOR * velocity;
                    distance = (int)velocity;
                }
            }

            if (distance < 0)
            {
                distance = 0;
            }
        }
        // Direction 1 lowers mViewStartY, while -1 and 0 raise it.
        if (direction == SCROLL_GO_DOWN)
        {
            i = view.mViewStartY - distance;
        } else
        {
            i = view.mViewStartY + distance;
        }
        view.setViewStartY(i);
        // Reaching either bound ends the scroll on this tick.
        if (view.mViewStartY <= 0 || view.mViewStartY >= view.mMaxViewStartY)
        {
            distance = 0;
        }
        if (distance > 0)
        {
            view.postDelayed(this, SCROLL_OPERATION_DELAY_MILLIS);
        } else
        {
            if (view.isFocusExist()) {
                view.clampSelectionHour();
            }

            boolean flag1 = false;
            scrolling = flag1;
            flag1 = false;
            dragging = flag1;
        }
        if (dragging && this.view.mPreviewManager != null) {
            this.view.mPreviewManager.moveNormalEvent(this.positionX, this.positionY);
        }
        view.invalidate();
    }
}
