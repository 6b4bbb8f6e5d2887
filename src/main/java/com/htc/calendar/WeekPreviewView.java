/*
 * Week view used to preview an event. Navigation to other screens, event details, the current-time
 * line and focus are switched off. A PreviewManager draws the preview event over the day columns
 * and the all-day row, and it takes touches first. Whether the preview is editable decides whether
 * normal events can be touched or highlighted. getPreviewBundle packs the preview event's ids and,
 * for a non-editable timed preview, its times and title.
 */
package com.htc.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

public class WeekPreviewView extends WeekBaseView {
    /**
     * mPreviewManager must already be set when the super constructor returns, or enabling popups
     * throws.
     */
    public WeekPreviewView(CalendarFragment con) {
        super(con);
        enablePopupEvent();
    }

    @Override
    protected void initPreviewManager() {
        this.mPreviewManager = new PreviewManager(this, this.mContext);
    }

    @Override
    protected void initGestureBehavior() {
        this.mGestureBehavior = new PreviewGestureBehavior(this, this);
    }

    private void enablePopupEvent() {
        this.mPreviewManager.setEnablePopupEvent(true);
    }

    @Override
    protected int getListLimit() {
        return 0;
    }

    @Override
    protected int getMaxAllDayNumber() {
        return 1;
    }

    @Override
    protected boolean enableGoToMoreAllDayEventListView() {
        return false;
    }

    @Override
    protected boolean enableGoToOtherActivity() {
        return false;
    }

    @Override
    protected boolean enableGoToEventDetail() {
        return false;
    }

    @Override
    protected boolean enableCurrentTimeLine() {
        return false;
    }

    @Override
    protected boolean enableFocusPlus() {
        return false;
    }

    @Override
    protected void drawEachDay(Canvas cvs, Rect rect, Paint textPaint, int counter) {
        super.drawEachDay(cvs, rect, textPaint, counter);
        // A non-editable timed preview is not drawn per day here.
        if (!isFakeTimedPreview()) {
            this.mPreviewManager.drawPreviewEvent(counter, cvs, textPaint);
        }
    }

    @Override
    protected void findSelectedEvent(int x, int y) {
        // The preview event is checked first, and normal events are searched only when the preview
        // is not selected.
        this.mPreviewManager.findSelectPreviewEvent(x, y);
        if (!this.mPreviewManager.isPreviewEventSelected()) {
            super.findSelectedEvent(x, y);
        }
    }

    @Override
    protected boolean isTouchedEvent(Event event) {
        // Normal events react to touch only while the preview is editable and not itself selected;
        // enableHighLight uses the same rule.
        if (this.mPreviewManager.isEnableEditable() && !this.mPreviewManager.isPreviewEventSelected()) {
            return super.isTouchedEvent(event);
        }
        return false;
    }

    @Override
    protected boolean isTouchedMoreAllDayEvent(int cellX, int cellY) {
        // Column of the selected day: for example, first Julian day 100 and selection 102 give
        // cell 2. A hit also needs selected mode, tap area 1, row 0, and the selected multi
        // all-day event must be that column's event.
        int cellIndex = this.mSelectionDay - this.mFirstJulianDay;
        return isSelectedMode() && cellX == cellIndex && this.mTapArea == 1 && cellY == 0 && this.mSelectedMultiAllDayEvent == this.mNormalAllDayEvents[cellX];
    }

    @Override
    protected boolean enableHighLight() {
        return this.mPreviewManager.isEnableEditable() && !this.mPreviewManager.isPreviewEventSelected();
    }

    @Override
    protected void drawAllDayIcon(Canvas canvas) {
        // Centers the icon in a box from x 0 to the hour-line start, one all-day area high. For
        // example, a box 60 wide at top 200 and 40 high, with a 24x24 icon, gives bounds 18,208 to
        // 42,232.
        int bottom = getAllDayCellTop(0) + this.mAllDayAreaHeight;
        int leftMargine = getHourLineStartX();
        Rect rect = this.mRect;
        rect.left = 0;
        rect.top = getAllDayCellTop(0);
        this.mRect.right = getHourLineStartX();
        this.mRect.bottom = this.mRect.top + this.mAllDayAreaHeight;
        int intrinsicWidth = this.mNormalAllDayIcon.getIntrinsicWidth();
        int intrinsicHeight = this.mNormalAllDayIcon.getIntrinsicHeight();
        int top = (this.mRect.top + this.mRect.bottom) / 2;
        int top2 = top - (intrinsicHeight / 2);
        int rectLeft = this.mRect.left;
        int left = ((this.mRect.right + rectLeft) / 2) - (intrinsicWidth / 2);
        this.mNormalAllDayIcon.setBounds(left, top2, intrinsicWidth + left, intrinsicHeight + top2);
        this.mNormalAllDayIcon.draw(canvas);
    }

    @Override
    protected void initView(CalendarView nextView, boolean isNext) {
        // Preview state is handed to the next view's manager before the base class sets that view
        // up.
        this.mPreviewManager.initNextViewManager(nextView.mPreviewManager);
        super.initView(nextView, isNext);
    }

    @Override
    protected void autoInitNextViewDate(CalendarView dayView, int startJulianDay, int totalDays) {
        super.autoInitNextViewDate(dayView, startJulianDay, totalDays);
        // After the base class moves to the next dates, the preview event is shifted to
        // startJulianDay. The next view's manager is then told to switch automatically over
        // totalDays.
        this.mPreviewManager.adjustEvent(startJulianDay);
        dayView.mPreviewManager.setAutoSwitchView(true, totalDays);
    }

    @Override
    protected Bundle getPreviewBundle() {
        Event previewEvent = this.mPreviewManager.getPreviewEvent();
        Bundle bundle = new Bundle();
        if (previewEvent != null) {
            // The ids go in for any preview event, but the FAKE_ keys are added only for a
            // non-editable timed preview, so their absence marks the other cases.
            bundle.putLong("EVENT_ID", previewEvent.id);
            bundle.putString("MAIL_GUID", previewEvent.iCalGUID);
            bundle.putLong("CALENDAR_ID", previewEvent.calendarId);
            if (isFakeTimedPreview()) {
                bundle.putBoolean("FAKE_EVENT_EXIST", true);
                bundle.putInt("FAKE_START_DAY", previewEvent.startDay);
                bundle.putInt("FAKE_END_DAY", previewEvent.endDay);
                bundle.putInt("FAKE_START_TIME", previewEvent.startTime);
                bundle.putInt("FAKE_END_TIME", previewEvent.endTime);
                bundle.putLong("FAKE_START_MILLIS", previewEvent.startMillis);
                bundle.putLong("FAKE_END_MILLIS", previewEvent.endMillis);
                bundle.putString("FAKE_TITLE", previewEvent.getTitle());
                bundle.putBoolean("FAKE_ALLDAY", previewEvent.allDay);
            }
        }
        return bundle;
    }

    @Override
    protected void drawAllDayEvents(int startCell, int endCell, Rect rect, Canvas canvas, Paint eventTextPaint) {
        super.drawAllDayEvents(startCell, endCell, rect, canvas, eventTextPaint);
        // Drawn after the normal all-day events so the preview sits on top.
        this.mPreviewManager.drawPreviewAllDayEvent(canvas, eventTextPaint);
    }

    @Override
    protected boolean isAllDayAreaExist() {
        // The all-day area is kept for an all-day preview even when there are no real all-day
        // events.
        return this.mAllDayEventNumber != 0 || this.mPreviewManager.isAllDayPreviewEvent();
    }

    @Override
    void applyOrientation(boolean isLandscape) {
        // Always portrait, whatever isLandscape says, and the orientation object is created only
        // once.
        if (this.mOrientation == null) {
            this.mOrientation = new CalendarPortrait(this);
        }
    }

    /**
     * Needs a non-null preview event; returns true when the preview is not editable and the event
     * is timed.
     */
    private boolean isFakeTimedPreview() {
        Event previewEvent = this.mPreviewManager.getPreviewEvent();
        return !this.mPreviewManager.isEnableEditable() && !previewEvent.allDay;
    }
}
