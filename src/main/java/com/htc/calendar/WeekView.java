package com.htc.calendar;

import android.graphics.Canvas;

/**
 * The week page: seven days' hour grid under the week header and the all-day rows. Taps open the
 * popup list or detail, the all-day list, the day view or a new event; the current time line and
 * the focus plus are shown.
 */
public class WeekView extends WeekBaseView {

    public WeekView(CalendarFragment fragment) {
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
    protected int getListLimit() {
        // One event in the hour opens directly; more open the popup list.
        return 1;
    }

    @Override
    protected int getMaxAllDayNumber() {
        return 2;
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
    protected boolean enableCurrentTimeLine() {
        return true;
    }

    @Override
    protected boolean enableFocusPlus() {
        return true;
    }

    @Override
    protected boolean isTouchedMoreAllDayEvent(int day, int rowNum) {
        // The "more" block of a column is touched while that column's all-day group is selected.
        return isSelectedMode() && mTapArea == 1 && day == mSelectionDay - mFirstJulianDay
                && mSelectedMultiAllDayEvent != null
                && (mSelectedMultiAllDayEvent == mNormalAllDayEvents[day]
                        || mSelectedMultiAllDayEvent == mBirthdayAllDayEvents[day]);
    }

    @Override
    protected boolean enableHighLight() {
        return true;
    }

    @Override
    protected void drawAllDayIcon(Canvas canvas) {
    }
}
