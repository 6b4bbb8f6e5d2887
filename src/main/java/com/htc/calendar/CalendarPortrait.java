package com.htc.calendar;

import android.graphics.Canvas;

/**
 * Portrait layout: the top area (all-day events and bars) stays fixed under the fixed header, and
 * only the hour grid below it scrolls. Nothing scrolls out.
 */
class CalendarPortrait extends CalendarOrientation {

    CalendarPortrait(CalendarView view) {
        super(view);
    }

    @Override
    int getFirstCellHeight() {
        return mView.getTopFixedAreaHeight() + mView.getTopAreaHeight();
    }

    @Override
    int getScrollOutAreaHeight() {
        return 0;
    }

    @Override
    int startToDrawTopY() {
        return mView.getTopFixedAreaHeight();
    }

    @Override
    int getNormalAreaTop() {
        return getFirstCellHeight();
    }

    @Override
    int getCheckAreaTopY(int top) {
        // The top area does not scroll, so its drawn position is its position in the view.
        return top;
    }

    @Override
    void drawAfterScroll(Canvas canvas) {
        mView.drawTopArea(canvas);
    }

    @Override
    void drawScrollOutArea(Canvas canvas) {
    }

    @Override
    boolean isVScrollArae(int y) {
        return y >= getFirstCellHeight();
    }
}
