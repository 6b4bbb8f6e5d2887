package com.htc.calendar;

import android.graphics.Canvas;

/**
 * Layout of a calendar view's top area for one screen orientation: how much of the view stays
 * fixed above the hour grid, how much scrolls out with it, and where the top area is drawn.
 */
abstract class CalendarOrientation {
    protected final CalendarView mView;

    CalendarOrientation(CalendarView view) {
        mView = view;
    }

    /**
     * Height above the scrolling hour grid.
     */
    abstract int getFirstCellHeight();

    /**
     * Height of the part of the top area that scrolls together with the grid.
     */
    abstract int getScrollOutAreaHeight();

    /**
     * Y where the top area starts.
     */
    abstract int startToDrawTopY();

    /**
     * View y where the hour grid starts.
     */
    abstract int getNormalAreaTop();

    /**
     * View y of a top-area row whose drawn top is `top`, for hit tests.
     */
    abstract int getCheckAreaTopY(int top);

    /**
     * Draws what lies over the scrolled grid.
     */
    abstract void drawAfterScroll(Canvas canvas);

    /**
     * Draws the scroll-out area inside the scrolled grid.
     */
    abstract void drawScrollOutArea(Canvas canvas);

    abstract boolean isVScrollArae(int y);
}
