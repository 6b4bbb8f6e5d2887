/*
 * Keeps one preview event that the user can select, create with a long press, move by dragging and
 * resize by its start or end handle inside a CalendarView, turning touch coordinates into start
 * and end times. A long press sets move mode and records grab offsets. Later touch moves go
 * through startEditPreviewEvent, which dispatches on editType to a drag or a resize, and every
 * time change ends in setPreivewEventTime, which also rebuilds the minute-of-day and Julian-day
 * fields. The two draw methods read those fields and the touch and grab offsets to paint the event
 * under the finger. Dragging near a side edge arms the shared PageChangeTimer, whose callback asks
 * the view to change page, and initNextViewManager hands the drag state to the next view's
 * manager.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.widget.PageChangeTimer;
import com.htc.calendar.widget.PageChangeTimer.IPageChange;

import java.util.ArrayList;

public class PreviewManager implements IPageChange {
    /**
     * Edit mode codes held in editType: NONE makes touch moves do nothing, MOVE shifts the whole
     * event, and the CHANGE codes resize one end of a timed event.
     */
    public final static int EDIT_TYPE_NONE = 0;

    public final static int EDIT_TYPE_MOVE_POSITION = 1;

    public final static int EDIT_TYPE_CHANGE_START = 2;

    public final static int EDIT_TYPE_CHANGE_END = 3;

    /**
     * Holds only the preview event, so that Event.computePositions can fill in its column fields;
     * release clears it and sets it to null.
     */
    private ArrayList events = new ArrayList();

    private Event previewEvent;

    private boolean editable = false;

    private boolean popupEnabled = false;

    /**
     * True from startPageChangeTimer until cancelPageChangeTimer; while true, handleEdgeScroll
     * only cancels, and only once the finger is strictly inside both edges, so the timer is not
     * restarted on every move event at the edge.
     */
    private boolean pageChangePending = false;

    // temp variable
    private Time selectionTime, startTime, endTime;

    /**
     * Distance from the left of the touched day cell (and, for all-day events, from the all-day
     * row top) to the first touch point, set in recordDragStart; later touch points subtract it so
     * the event keeps the same spot under the finger.
     */
    private int grabOffsetX, grabOffsetY;

    private int touchX, touchY;

    private float previewWidth, originalLeft;

    private int editType;

    /**
     * scrollStep is the vertical auto-scroll amount, taken from a dimension resource;
     * scrollDirection is 1 at the left edge and -1 at the right edge and is passed to
     * autoGoToNextView.
     */
    private int scrollStep, scrollDirection;

    private Resources resources;

    private boolean autoSwitchView = false;

    CalendarView calendarView;

    /**
     * Millis from the event start to the grabbed hour slot, subtracted in moveNormalEvent; for
     * example, an event starting at 09:00 grabbed in the 10:00 slot gives one hour.
     */
    private long grabMillisOffset;

    /**
     * Days from the event's start day to the grabbed day, subtracted in dragAllDayPreview so a
     * multi-day event does not jump to start where the finger is.
     */
    private int grabDayOffset;

    private Context context;

    /**
     * The view's resources are read at once by initDimensions, so cv must not be null.
     */
    public PreviewManager(CalendarView cv, Context context) {
        this.calendarView = cv;
        this.context = context;
        initTimes();
    }

    private void initTimes() {
        selectionTime = new Time();
        startTime = new Time();
        endTime = new Time();

        initDimensions();
    }

    private void initDimensions() {
        this.resources = this.calendarView.getResources();
        this.scrollStep = (int) this.resources.getDimension(R.dimen.new_event_scroll_step);
    }

    /**
     * Replaces the list contents with the single event and runs computePositions so its column
     * fields are set; it always returns true. It must run before the other methods, most of which
     * dereference previewEvent without a null check.
     */
    public boolean initPreviewEvent(Event previewEvent) {
        Log.v("PreviewManager", "<<< initPreviewEvent >>>");

        this.events.clear();
        this.events.add(previewEvent);

        //set the column & maxColumn of current event
        Event.computePositions(this.events);
        this.previewEvent = (Event) this.events.get(0);

        return true;
    }

    public Event getPreviewEvent() {
        return previewEvent;
    }

    /**
     * Horizontal shift for drawing a moved timed event: touch x minus the left of the day cell
     * under it minus the grab offset. Example: cell left 200, touch 230, grab offset 30 gives 0;
     * moving to 250 gives 20.
     */
    private int computeCellOffsetX() {
        int day = calendarView.calcSelectionDay(this.touchX);
        return this.touchX - calendarView.getCellLeft(day) - grabOffsetX;
    }

    private int computeAllDayOffsetX() {
        int day = calendarView.calcSelectionDay(this.touchX);
        return this.touchX - calendarView.getAllDayCellLeft(day) - grabOffsetX;
    }

    /**
     * Used as the top of the dragged all-day bar.
     */
    private int computeOffsetY() {
        return this.touchY - this.grabOffsetY;
    }

    public boolean isAllDayPreviewEvent() {
        return this.previewEvent != null && this.previewEvent.allDay;
    }

    public void setEditType(int type) {
        this.editType = type;
    }

    public void setAutoSwitchView(boolean enabled, int direction) {
        this.autoSwitchView = enabled;
    }

    public void setEnablePopupEvent(boolean isEnablePopup) {
        this.popupEnabled = isEnablePopup;
    }

    public int getEditType() {
        return this.editType;
    }

    public boolean isEditNoneType() {
        return (this.editType == EDIT_TYPE_NONE);
    }

    public boolean isEditMoveType() {
        return (this.editType == EDIT_TYPE_MOVE_POSITION);
    }

    /**
     * Compares by reference, so only this exact Event object counts as selected.
     */
    public boolean isPreviewEventSelected() {
        return (this.calendarView.getSelectedEvent() == previewEvent);
    }

    public boolean isEnableEditable() {
        return editable;
    }

    public boolean isEnablePopupEvent() {
        return this.popupEnabled;
    }

    // tap area 1 is the all-day area, 2 is the hour grid
    private boolean canStartEdit() {
        // setPreviewStateInLongPress ignores a long press that lands in the area not matching the
        // event's kind.
        return (previewEvent.allDay && calendarView.mTapArea == 1) ||
               (!previewEvent.allDay && calendarView.mTapArea == 2);
    }

    public void enableEditable(boolean enable) {
        this.editable = enable;
    }

    /**
     * Copies the edit mode, the preview event reference and every drag offset, so a drag that
     * carries on after a page change keeps the event in the same place relative to the finger; the
     * pending flag is cleared so the new manager can arm the edge timer again.
     */
    public void initNextViewManager(PreviewManager nextManager) {
        nextManager.editType = editType;
        nextManager.previewEvent = previewEvent;

        nextManager.touchX = touchX;
        nextManager.touchY = touchY;
        nextManager.grabOffsetX = grabOffsetX;
        nextManager.grabOffsetY = grabOffsetY;
        nextManager.grabMillisOffset = grabMillisOffset;
        nextManager.grabDayOffset = grabDayOffset;

        nextManager.pageChangePending = false;
    }

    private void setSingleColumn(Event ev) {
        // A one-day view puts the event in column 0 of 2, any other view in column 0 of 1, before
        // its rectangle is computed.
        int maxColumn = (1 == calendarView.getNumDays())? 2 : 1;
        ev.setColumn(0);
        ev.setMaxColumns(maxColumn);
    }

    /**
     * Clears the selection first, so a miss leaves nothing selected. In the all-day area it hands
     * off to selectAllDayEvent; otherwise it computes the preview's rectangle in the selected
     * day's cell and selects it when a 60 by 60 box around the touch intersects it.
     */
    public void findSelectPreviewEvent(int x, int y) {
        // set value
        int selectedDay = calendarView.mSelectionDay;
        int cellWidth = calendarView.getCellWidth();
        // Column index: the selected Julian day minus the first Julian day shown.
        int day = calendarView.mSelectionDay - calendarView.mFirstJulianDay;

        calendarView.setSelectedEvent(null);

        if (calendarView.mTapArea == 1) {
            selectAllDayEvent(x, y);
            return;
        }

        int top = calendarView.getCellTop(0);
        // The touch y is converted to bitmap y so the touch box uses the same coordinates as the
        // hour grid geometry.
        int bottom = calendarView.viewYConvertToBitmapY(y);
        Rect r = calendarView.mRect;

        r.left = x - 30;
        r.right = x + 30;
        r.top = bottom - 30;
        r.bottom = bottom + 30;

        EventGeometry g = calendarView.mEventGeometry;
        int left = calendarView.getCellLeft(day);
        setSingleColumn(previewEvent);

        if (g.computeEventRect(selectedDay, left, top, cellWidth, calendarView.mCellLeftRightMargin, previewEvent)
                && g.eventIntersectsSelection(previewEvent, r)) {
            calendarView.setSelectedEvent(previewEvent);
        }
    }

    /**
     * Clamps the event to the shown week and spans from the left of its first shown day to the
     * right of its last, grown by 30 pixels of slop. Example: event days 10 to 12 with a week of
     * 11 to 17 gives columns 0 to 1. The top and bottom come from the fields
     * drawPreviewAllDayEvent last wrote.
     */
    private void selectAllDayEvent(int x, int y) {
        Event ev = previewEvent;

        if (!ev.allDay)
            return;

        int firstDay = calendarView.getFirstJuliandayOfTheWeek();
        int lastDay = calendarView.getLastJuliandayOfTheWeek();

        // Skip the event if we aren't showing it.
        if (ev.endDay < firstDay || ev.startDay > lastDay) {
            return;
        }

        // Compute the column from the date.
        int daynum1 = Math.max(ev.startDay, firstDay) - firstDay;
        int daynum2 = Math.min(ev.endDay, lastDay) - firstDay;

        float left = calendarView.getAllDayEventLeft(daynum1);
        float top = ev.top;
        float right = calendarView.getAllDayEventLeft(daynum2) + calendarView.getAllDayEventWidth(1);
        float bottom = ev.bottom;

        int slop = 30;
        if (calendarView.isInTheArea(x, y, (int)(left-slop), (int)(top-slop), (int)(right+slop), (int)(bottom+slop))) {
            calendarView.setSelectedEvent(previewEvent);
        }
    }

    /**
     * The only place the preview's time fields are written. Invalid millis are ignored and leave
     * the event as it was. startTime and endTime are minutes since midnight, for example 14:30
     * gives 870.
     */
    public void setPreivewEventTime(long startMillis, long endMillis) {
        if (!HtcUtils.isTimeMillisValid(startMillis) || !HtcUtils.isTimeMillisValid(endMillis))
            return;

        Time tmp = selectionTime;

        // modify preview event
        tmp.set(startMillis);
        tmp.normalize(true);

        previewEvent.startMillis = startMillis;
        previewEvent.startTime = tmp.hour * 60 + tmp.minute;
        previewEvent.startDay = HtcTimeUtils.getHTCJulianDay(tmp.timezone, startMillis);

        tmp.set(endMillis);
        tmp.normalize(true);

        previewEvent.endMillis = endMillis;
        previewEvent.endTime = tmp.hour * 60 + tmp.minute;
        previewEvent.endDay = HtcTimeUtils.getHTCJulianDay(tmp.timezone, endMillis);

        // DO NOT display 00:00 as end time
        if (previewEvent.endTime == 0 && previewEvent.endDay > previewEvent.startDay) {
            // Example: 22:00 on day 100 to 00:00 on day 101 is stored as endDay 100 with endTime
            // 1440.
            previewEvent.endTime = 24 * 60;
            previewEvent.endDay--;
        }
    }

    public long getPreviewStartMillis() {
        return previewEvent.startMillis;
    }

    public long getPreviewEndMillis() {
        return previewEvent.endMillis;
    }

    /**
     * Duration in millis, kept by the clamp methods when they move the event.
     */
    public long getPreviewMillisOffset() {
        return previewEvent.endMillis-previewEvent.startMillis;
    }

    public int getPreviewJulianDayOffset() {
        return previewEvent.endDay-previewEvent.startDay;
    }

    /**
     * Records the grab offsets, the touch point and the time and day gaps between the grabbed slot
     * and the event start. For a timed event grabOffsetY is not set here and keeps its earlier
     * value.
     */
    private void recordDragStart(int x, int y) {
        int day = calendarView.calcSelectionDay(x);

        // set offset
        if (previewEvent.allDay) {
            this.grabOffsetX = x - calendarView.getAllDayCellLeft(day);
            this.grabOffsetY = y - calendarView.getAllDayEventTop(1);

        } else {
            this.grabOffsetX = x - calendarView.getCellLeft(day);
        }

        // record touch point
        this.touchX = x;
        this.touchY = y;
        this.originalLeft = previewEvent.left;
        this.previewWidth = previewEvent.right - previewEvent.left;

        int hour = calendarView.calcSelectedHour(y);
        Time tmp = selectionTime;

        HtcTimeUtils.setHTCJulianDay(tmp, calendarView.mSelectionDay);
        tmp.hour = hour;

        // normalize returns the slot's UTC millis, so the offset is the slot start minus the event
        // start.
        this.grabMillisOffset = tmp.normalize(true) - previewEvent.startMillis;
        this.grabDayOffset = calendarView.mSelectionDay - previewEvent.startDay;

    }

    /**
     * Ignored when editing is off; otherwise sets whether the touch is on the start or the end
     * handle, or neither.
     */
    public void setPreviewEditType(int x, int y) {
        if (!editable)
            return;
        else
            editType = computeEditType(x, y);
    }

    /**
     * Returns NONE when the selected day is outside the event's days or the preview is not
     * selected. Otherwise the handle tested with 2 gives CHANGE_START and is checked before the
     * one tested with 4, which gives CHANGE_END.
     */
    private int computeEditType(int x, int y) {
        int type = EDIT_TYPE_NONE;
        Event ev = previewEvent;

        // don't allow drag an event that doesn't include the selected
        // day
        if (ev.startDay > calendarView.mSelectionDay || ev.endDay < calendarView.mSelectionDay) {
            return EDIT_TYPE_NONE;

        } else {
            // The handle hit test uses bitmap coordinates, so y is converted first.
            y = calendarView.viewYConvertToBitmapY(y);

            if (isPreviewEventSelected()) {
                if (calendarView.isArrowRange(ev, 2, x, y)) {

                    type = EDIT_TYPE_CHANGE_START;

                } else if (calendarView.isArrowRange(ev, 4, x, y)) {

                    type = EDIT_TYPE_CHANGE_END;
                }
            }
        }

        return type;
    }

    /**
     * With editing on, a single tap that does not hit the selected preview opens the popup event
     * list, if popups are enabled.
     */
    public void setPreviewStateInSingleTapUp(int x, int y) {
        if (!editable)
            return;

        if (!isPreviewEventSelected()) {
            this.showPopupEvents(x, y);
        }
    }

    /**
     * Does nothing unless editing is on and the press is in the area matching the event's kind. An
     * unselected preview is first rebuilt on the selected day and selected; it always ends in move
     * mode with the drag start taken from x and y.
     */
    public void setPreviewStateInLongPress(int pressX, int pressY, int x, int y) {
        if (!editable || !canStartEdit())
            return;

        boolean selected = isPreviewEventSelected();

        if (!selected) {
            this.createPreviewAt(x, y);
            calendarView.setSelectedEvent(previewEvent);
        }

        this.editType = EDIT_TYPE_MOVE_POSITION;
        this.recordDragStart(x, y);
    }

    /**
     * The touch point is stored first because the draw methods and offset helpers read it. Only
     * timed events get vertical auto-scroll, while the edge check for page changes runs for both
     * kinds.
     */
    private void dragPreview(int x, int y) {
        touchX = x;
        touchY = y;

        if (previewEvent.allDay) {
            dragAllDayPreview(x, y);
        } else {
            moveNormalEvent(x, y);
            autoScrollVertically(x, y);
        }

        handleEdgeScroll(x);
    }

    /**
     * Keeps the event's day span. The start day is the day under the finger minus grabDayOffset,
     * and the end is that day plus the span. Example: days 100 to 102 grabbed on 101 (offset 1)
     * and dragged to 105 give 104 to 106. Ending at 01:00 leaves endTime non-zero, so
     * setPreivewEventTime does not move endDay back.
     */
    private void dragAllDayPreview(int x, int y) {
        Event ev = previewEvent;
        int day = calendarView.calcSelectionJulianDay(x);
        int diff = ev.endDay-ev.startDay;
        day = day - grabDayOffset;
        Time tmp = startTime, tmp2 = endTime;
        long startMillis;

        // set start
        HtcTimeUtils.setHTCJulianDay(tmp, day);
        tmp.hour = 0;
        tmp.minute = 0;
        tmp.second = 0;
        startMillis = tmp.normalize(true);
        // set end
        HtcTimeUtils.setHTCJulianDay(tmp2, day + diff);
        tmp2.hour = 1;
        tmp2.minute = 0;
        tmp2.second = 0;

        setPreivewEventTime(startMillis, tmp2.normalize(true));
    }

    /**
     * Minutes snap down to the half hour (47 becomes 30); the start is that slot minus
     * grabMillisOffset, and the duration is kept.
     */
    public void moveNormalEvent(int x, int y) {
        Event ev = previewEvent;
        int day = calendarView.calcSelectionJulianDay(x);
        int hour = calendarView.calcSelectedHour(y);
        int min = calendarView.calcSelectedMin(y);
        min = min - min%30;

        long diff = ev.endMillis - ev.startMillis;
        Time tmp = selectionTime;
        long startMillis;

        HtcTimeUtils.setHTCJulianDay(tmp, day);
        tmp.hour = hour;
        tmp.minute = min;
        tmp.second = 0;
        startMillis = tmp.normalize(true) - grabMillisOffset;

        // Setting the time again zeroes the seconds of the shifted start.
        tmp = startTime;
        tmp.set(startMillis);
        tmp.second = 0;
        startMillis = tmp.normalize(true);

        setPreivewEventTime(startMillis, startMillis + diff);
    }

    /**
     * All-day events cannot be resized; a timed event's touched hour goes to the start or end
     * handler chosen by editType.
     */
    private void resizeNormalEvent(int y) {
        // 1. get selected hour and compare to event time and 1 hour
        // 2. set startMillis and endMillis
        int hour;
        if (previewEvent.allDay){
            return;
        } else {
            hour = calendarView.calcSelectedHour(y);

            if (editType == EDIT_TYPE_CHANGE_START) {
                resizeStart(hour);

            } else if (editType == EDIT_TYPE_CHANGE_END) {
                resizeEnd(hour);
            }
        }
    }

    /**
     * Entry point for touch moves. It is ignored when editing is off or when the view reports the
     * day under the finger as not valid; both resize modes go to resizeNormalEvent, which checks
     * editType again.
     */
    public void startEditPreviewEvent(int x, int y) {
        if (!editable)
            return;

        int day = calendarView.calcSelectionJulianDay(x);
        boolean isValidDay = calendarView.isSelectedDayValid(day);

        if (isValidDay) {
            switch (editType) {
                case EDIT_TYPE_MOVE_POSITION:
                    dragPreview(x, y);
                    break;

                case EDIT_TYPE_CHANGE_START:
                    resizeNormalEvent(y);
                    break;

                case EDIT_TYPE_CHANGE_END:
                    resizeNormalEvent(y);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves the start to the touched hour on the selected day, kept at least an hour before the
     * end, and applies it only if it stays on the selected day. Example: end 11:30 and touched
     * hour 11 gives 11:00, which is at or after 10:30, so the start becomes 10:30.
     */
    private void resizeStart(int hour) {
        Time tmp;
        long millis;

        tmp = this.startTime;
        HtcTimeUtils.setHTCJulianDay(tmp, this.calendarView.mSelectionDay);
        tmp.hour = hour;
        tmp.minute = 0;
        tmp.second = 0;

        millis = tmp.normalize(true);

        // keep at least one hour before the end
        if (millis >= previewEvent.endMillis - DateUtils.HOUR_IN_MILLIS) {
            tmp.set(previewEvent.endMillis - DateUtils.HOUR_IN_MILLIS);
            tmp.second = 0;
            millis = tmp.normalize(true);
        }

        // Drops the change when the clamp pulled the start onto another day, for example when the
        // end is at 00:30.
        if (HtcTimeUtils.getHTCJulianDay(tmp.timezone, millis) == this.calendarView.mSelectionDay) {
            setPreivewEventTime(millis, previewEvent.endMillis);
        }
    }

    /**
     * The end goes to the hour after the touched one, so the touched hour is included, and is kept
     * at least an hour after the start. Example: start 09:00 and touched hour 9 give 10:00, which
     * is at or before 10:00, so the end is set to 10:00.
     */
    private void resizeEnd(int hour) {
        Time tmp;
        long millis;

        tmp = this.endTime;
        HtcTimeUtils.setHTCJulianDay(tmp, this.calendarView.mSelectionDay);
        // For hour 23 this is 24, which normalizes to 00:00 of the next day; setPreivewEventTime
        // then stores it as 24:00 of the selected day.
        tmp.hour = hour + 1;
        tmp.minute = 0;
        tmp.second = 0;

        millis = tmp.normalize(true);

        // keep at least one hour after the start
        if (millis <= previewEvent.startMillis + DateUtils.HOUR_IN_MILLIS) {
            tmp.set(previewEvent.startMillis + DateUtils.HOUR_IN_MILLIS);
            tmp.second = 0;
            millis = tmp.normalize(true);
        }

        setPreivewEventTime(previewEvent.startMillis, millis);
    }

    /**
     * Places the preview on the selected day and uses the touched y only for timed events.
     */
    private void createPreviewAt(int x, int y) {
        if (this.previewEvent.allDay)
            createAllDayPreview(x, y);
        else
            createNormalPreview(x, y);
    }

    /**
     * The start is the selected Julian day as set by the day helper, and the end is exactly one
     * day of millis later. If that start is midnight, the end is next-day 00:00, which
     * setPreivewEventTime stores as 24:00 of the same day.
     */
    private void createAllDayPreview(int x, int y) {
        if (!previewEvent.allDay)
            return;

        long startMillis, endMillis;
        int day = calendarView.mSelectionDay;

        Time tmp;

        // set start & end
        tmp = startTime;
        HtcTimeUtils.setHTCJulianDay(tmp, calendarView.mSelectionDay);
        HtcTimeUtils.setHTCJulianDay(endTime, calendarView.mSelectionDay);

        // normalize
        startMillis = tmp.normalize(true);
        endMillis = startMillis + DateUtils.DAY_IN_MILLIS;

        setPreivewEventTime(startMillis, endMillis);
    }

    /**
     * Builds a one-hour event over the touched hour of the selected day.
     */
    private void createNormalPreview(int x, int y) {
        if (previewEvent.allDay)
            return;

        int hour = calendarView.calcSelectedHour(y);

        Time tmp;
        long startMillis, endMillis;

        // set start
        tmp = startTime;
        HtcTimeUtils.setHTCJulianDay(tmp, calendarView.mSelectionDay);
        tmp.hour = hour;
        tmp.minute = 0;
        tmp.second = 0;

        // set end
        tmp = endTime;
        HtcTimeUtils.setHTCJulianDay(tmp, calendarView.mSelectionDay);
        tmp.hour = hour+1;
        tmp.minute = 0;
        tmp.second = 0;

        // set start and end millis
        tmp = startTime;
        startMillis = tmp.normalize(true);
        tmp = endTime;
        endMillis = tmp.normalize(true);

        // set new preview event time
        setPreivewEventTime(startMillis, endMillis);
    }

    /**
     * Leaves grabMillisOffset and grabDayOffset alone; the next recordDragStart sets them again.
     * It stops both the page timer and the vertical auto-scroll.
     */
    public void resetPreviewState() {
        this.editType = EDIT_TYPE_NONE;

        // reset drag offset
        this.grabOffsetX = 0;
        this.grabOffsetY = 0;

        // reset edge touch state
        this.touchX = 0;
        this.touchY = 0;
        this.autoSwitchView = false;

        cancelPageChangeTimer();
        calendarView.cancelAutoVScroll();
    }

    /**
     * Draws a timed preview across the shown days it covers; while moving, each rectangle is
     * recomputed shifted by the finger's offset so it follows the touch. Editable previews get an
     * outline and extra handles, otherwise a plain highlight.
     */
    public void drawPreviewEvent(int top, Canvas canvas, Paint p) {
        Event ev = previewEvent;
        int firstDay = calendarView.getFirstJuliandayOfTheWeek();
        // The last day is worked out from the number of shown days, unlike the all-day path, which
        // uses the week end.
        int lastDay = calendarView.getNumDays() + firstDay - 1;

        int daynum1, daynum2;

        // Skip the event if we aren't showing it.
        if (ev.startDay > lastDay || ev.endDay < firstDay) {
            return;
        }

        // Example: first day 50, event days 48 to 52, lastDay 56 give columns 0 to 2.
        daynum1 = ev.startDay > firstDay ? ev.startDay : firstDay;
        daynum1 -= firstDay;
        daynum2 = ev.endDay > lastDay ? lastDay : ev.endDay;
        daynum2 -= firstDay;

        Paint eventTextPaint = calendarView.mEventTextPaint;
        int cellWidth = calendarView.getCellWidth();
        int extraStart = calendarView.mCellLeftRightMargin;
        EventGeometry g = calendarView.mEventGeometry;

        int day, left, limit;
        setSingleColumn(ev);
        // Computed once from the stored touch x, so every day column shifts by the same amount.
        limit = computeCellOffsetX();

        for (int dayNum = daynum1; dayNum <= daynum2; dayNum++) {
            left = calendarView.getCellLeft(dayNum);
            day = firstDay + dayNum;

            if (!ev.allDay && g.computeEventRect(day, left, top, cellWidth, extraStart, ev)) {
                if (isEnableEditable()) { // for preview
                    if (editType == EDIT_TYPE_MOVE_POSITION) {
                        g.computeEventRect(day, left + limit, top, cellWidth, extraStart, ev);
                    }

                    // translucent red
                    ev.color = -1276306396;
                    calendarView.drawEventRect(ev, canvas, p, eventTextPaint);
                    calendarView.drawExtraRect(ev, canvas, p, day);

                } else {
                    ev.color = -1237980;
                    calendarView.drawEventRect(ev, canvas, p, eventTextPaint);
                }

            } else {
                // Stops drawing all remaining days, including every day of an all-day event.
                return;
            }
        }
    }

    /**
     * Writes left, right, top and bottom on the event for each shown day, and selectAllDayEvent
     * later reads the top and bottom. While moving, the bar shifts by the finger's x offset and
     * its top follows the touch minus grabOffsetY.
     */
    public void drawPreviewAllDayEvent(Canvas canvas, Paint p) {
        float lineHeight = calendarView.mAllDayEventHeight;
        Event ev = previewEvent;

        if (!ev.allDay) return;

        final int firstDay = calendarView.getFirstJuliandayOfTheWeek();
        final int lastDay = calendarView.getLastJuliandayOfTheWeek();

        // Skip the event if we aren't showing it.
        if (ev.startDay > lastDay || ev.endDay < firstDay) {
            return;
        }

        // Compute the column from the date.
        final int daynum1 = ev.startDay > firstDay ? ev.startDay : firstDay;
        final int daynum2 = ev.endDay > lastDay ? lastDay : ev.endDay;
        int day;

        Paint eventTextPaint = calendarView.mEventTextPaint;
        int limitX = computeAllDayOffsetX();
        int limitY = computeOffsetY();

        int width;

        for (int dayNum = daynum1 - firstDay; dayNum <= daynum2 - firstDay; dayNum++) {

            int cellLeft = calendarView.getCellLeft(dayNum);
            day = firstDay + dayNum;

            // offset event position
            width = calendarView.getAllDayEventWidth(2);
            ev.left = calendarView.getAllDayEventLeft(dayNum);
            ev.right = ev.left + width;
            ev.top = calendarView.getAllDayEventTop(1);
            ev.bottom = ev.top + lineHeight;

            if (isEnableEditable()) { // drag preview
                if (editType == EDIT_TYPE_MOVE_POSITION) {
                    ev.left = calendarView.getAllDayEventLeft(dayNum) + limitX;
                    ev.right = ev.left + width;

                    ev.top = this.touchY - this.grabOffsetY;
                    ev.bottom = ev.top + calendarView.mAllDayEventHeight;
                }

                // draw outline
                ev.color = -1276306396;
                calendarView.drawEventRect(ev, canvas, p, eventTextPaint);
                calendarView.drawExtraRect(ev, canvas, p, day);

            } else { // highlight on click
                ev.color = -1237980;
                calendarView.drawEventRect(ev, canvas, p, eventTextPaint);
            }
        }
    }

    /**
     * Uses the view's page threshold as the edge width. If nothing is pending, a touch inside the
     * edges cancels the timer, and a touch outside sets the direction and arms the timer only when
     * the view says the next view is valid. Example: width 480 and threshold 40 make x 20 give
     * direction 1.
     */
    private void handleEdgeScroll(int x) {
        int edgeWidth = calendarView.getPageThreshold();

        if (!pageChangePending) {
            if (x >= edgeWidth && x <= calendarView.mViewWidth - edgeWidth) {
                cancelPageChangeTimer();
            } else {
                if (x < edgeWidth) {
                    scrollDirection = 1;
                } else if (x > calendarView.mViewWidth - edgeWidth) {
                    scrollDirection = -1;
                } else {
                    scrollDirection = 0;
                }

                int switchDirection = calendarView.getDayForwardType(-scrollDirection);
                if (calendarView.isNextViewValid(switchDirection))
                    startPageChangeTimer();
            }

        } else if (x > edgeWidth && x < calendarView.mViewWidth - edgeWidth) {
            cancelPageChangeTimer();
        }
    }

    /**
     * Only timed events scroll, and only when the finger is not in a side edge zone, so vertical
     * scroll and page changes do not run together. Above the top border the scroll uses a positive
     * step and below the bottom border a negative one.
     */
    private void autoScrollVertically(int touchX, int touchY) {
        if (!isAllDayPreviewEvent()) {
            int bitmapY = calendarView.viewYConvertToBitmapY(touchY);

            int edgeWidth = calendarView.getPageThreshold();
            int topBorder = calendarView.getViewStartY() + edgeWidth;
            int bottomBorder = calendarView.getViewEndY() - edgeWidth;

            if (touchX > edgeWidth && touchX < calendarView.mViewWidth - edgeWidth) {
                if (bitmapY < topBorder) {
                    calendarView.startAutoVScroll(scrollStep, touchX, touchY);

                } else if (bitmapY > bottomBorder) {
                    calendarView.startAutoVScroll(-scrollStep, touchX, touchY);

                } else {
                    calendarView.cancelAutoVScroll();
                }
            } else {
                calendarView.cancelAutoVScroll();

            }
        }
    }

    /**
     * Timer callback; a direction of 0 does nothing.
     */
    @Override
    public void onPageChange() {
        if (scrollDirection != 0)
            calendarView.autoGoToNextView(scrollDirection);
    }

    /**
     * The flag is set before starting so that move events arriving meanwhile do not start the
     * timer again.
     */
    private void startPageChangeTimer() {
        pageChangePending = true;
        PageChangeTimer.getInstance().setPageChangeListener(this);
        PageChangeTimer.getInstance().start();
    }

    private void cancelPageChangeTimer() {
        PageChangeTimer.getInstance().cancel();
        pageChangePending = false;
    }

    /**
     * Ignores the tap point and shows the list for the view's selected day and its selection hour,
     * held here in min.
     */
    private void showPopupEvents(int x, int y) {
        if (!popupEnabled) return;

        int min = calendarView.mSelectionHour;
        int day = calendarView.mSelectionDay;;

        calendarView.showPopupEventList(day, min, false);
    }

    /**
     * Shifts the preview by diff days, clamped to the supported range: all-day events by Julian
     * day, timed events by diff times DAY_IN_MILLIS.
     */
    public void adjustEvent(int diff) {
        // Check if it is out of boundary
        if (previewEvent.allDay) {
            clampJulianDayRange(previewEvent.startDay + diff,
                                previewEvent.endDay + diff);
        } else {
            clampMillisRange(previewEvent.startMillis + diff * DateUtils.DAY_IN_MILLIS,
                             previewEvent.endMillis + diff * DateUtils.DAY_IN_MILLIS);
        }
    }

    /**
     * Keeps the current duration. An end past the maximum pins the end there, and otherwise a
     * start before the minimum pins the start there, and both show the out-of-boundary notice.
     * Example: duration 2 hours and new end one hour past the maximum give start at max minus 2
     * hours and end at max.
     */
    private void clampMillisRange(long newStartMillis, long newEndMillis) {
        long diff = getPreviewMillisOffset();
        long maxMillis = HtcUtils.getMaxTimeMillis();
        long minMillis = HtcUtils.getMinTimeMillis();

        // check end first
        if (newEndMillis > maxMillis) {
            newStartMillis = maxMillis - diff;
            newEndMillis = maxMillis;
            calendarView.showOutOfBoundary();

        } else if (newStartMillis < minMillis) {
            newStartMillis = minMillis;
            newEndMillis = minMillis + diff;
            calendarView.showOutOfBoundary();
        }

        setPreivewEventTime(newStartMillis, newEndMillis);
    }

    /**
     * Same clamp counted in days, then turned into 00:00 on the start day and 01:00 on the end
     * day, the same shape dragAllDayPreview builds.
     */
    private void clampJulianDayRange(int newStartDay, int newEndDay) {
        int diff = getPreviewJulianDayOffset();
        int maxDay = HtcUtils.getMaxJulianDay();
        int minDay = HtcUtils.getMinJulianDay();

        // check end first
        if (newEndDay > maxDay) {
            newStartDay = maxDay - diff;
            newEndDay = maxDay;
            calendarView.showOutOfBoundary();

        } else if (newStartDay < minDay) {
            newStartDay = minDay;
            newEndDay = minDay + diff;
            calendarView.showOutOfBoundary();
        }

        Time mTime = new Time();

        HtcTimeUtils.setHTCJulianDay(mTime, newStartDay);
        mTime.hour = 0;
        mTime.minute = 0;
        mTime.second = 0;
        long startMillis = mTime.normalize(true);

        HtcTimeUtils.setHTCJulianDay(mTime, newEndDay);
        mTime.hour = 1;
        mTime.minute = 0;
        mTime.second = 0;
        long endMillis = mTime.normalize(true);

        setPreivewEventTime(startMillis, endMillis);
    }

    /**
     * After this, events is null, so initPreviewEvent must not be called again.
     */
    public void release() {
        if (events != null) {
            events.clear();
            events = null;
        }
    }
}
