package com.htc.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The day page: one day's hour grid under the weather, all-day and time zone bars. Taps open the
 * popup detail or the event, the all-day list, or a new event; the current time line and the
 * focus plus are shown.
 */
public class DayView extends DayBaseView {

    public DayView(CalendarFragment fragment) {
        super(fragment);
    }

    @Override
    protected void initPreviewManager() {
        // Only the preview views edit a preview event.
    }

    @Override
    protected void initGestureBehavior() {
        mGestureBehavior = new GestureBehavior(this);
    }

    @Override
    void applyOrientation(boolean isPortrait) {
        if (mOrientation == null)
            mOrientation = new CalendarPortrait(this);
    }

    @Override
    protected boolean enableCurrentTimeLine() {
        return true;
    }

    @Override
    protected boolean enableGoToMoreAllDayEventListView() {
        return true;
    }

    @Override
    protected boolean enableGoToOtherActivity() {
        return true;
    }

    @Override
    protected boolean enableGoToEventDetail() {
        return true;
    }

    @Override
    protected boolean enableHighLight() {
        return true;
    }

    @Override
    protected boolean enableFocusPlus() {
        return true;
    }

    @Override
    protected int getMaxAllDayNumber() {
        // Two all-day slots; more events share the second one as "more".
        return 2;
    }

    @Override
    protected void drawTimeZoneLocationHightLight(Canvas canvas, Paint paint, int timeZoneBarTop) {
    }

    @Override
    protected int getTopFixedAreaHeight() {
        // The day page has no fixed header; its bars are in the top area.
        return 0;
    }

    @Override
    protected void drawTopFixedArea(Canvas canvas, Paint paint) {
    }
}
