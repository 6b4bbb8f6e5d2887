/*
 * Draws and hit-tests a seven-day calendar view on top of CalendarView. It has a fixed header with
 * the week number and each column's weekday name and month day, a two-row all-day band, and hour
 * columns split by vertical dividers. The band's upper row holds ordinary all-day events and its
 * lower row holds greeting-account events. drawTopArea drives the band: drawAllDayEvents refills
 * two per-day MultiEvent arrays from mEvents and then paints one block per non-empty day and row.
 * The selection and focus helpers read those same arrays, so they see the buckets from the last
 * draw. Row choice is shared through mAllDayAreaType, where 1 is the normal row and 2 the birthday
 * row.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.htc.calendar.widget.MultiEvent;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;

/**
 * Subclasses supply gesture handling and decide which all-day block counts as touched. The rest of
 * the week layout is fixed here, with getNumDays returning 7 to match the seven-slot bucket
 * arrays.
 */
public abstract class WeekBaseView extends CalendarView {
    protected Drawable mBirthdayAllDayIcon;
    /**
     * Buckets of ordinary all-day events, one per column; index 0 is the column for
     * mFirstJulianDay.
     */
    protected MultiEvent[] mNormalAllDayEvents;
    /**
     * Buckets of greeting-account all-day events, indexed the same way as mNormalAllDayEvents and
     * drawn in the second row.
     */
    protected MultiEvent[] mBirthdayAllDayEvents;
    /**
     * Gap subtracted from the height of the two-line header block in drawTopFixedHeader, which
     * pulls the weekday and month-day lines closer together.
     */
    private int weekDayPadding;
    /**
     * Text placed directly in front of the week number in the header.
     */
    private String weekNumberPrefix;
    /**
     * Height of the header strip; half of it is the vertical centre for the week number and for
     * the weekday and month-day pair.
     */
    private int topFixedAreaHeight;

    public WeekBaseView(CalendarFragment parentFragment) {
        super(parentFragment);
        this.updateTimeFormat();
    }

    /**
     * Runs from the constructor, so both bucket arrays and the header dimensions exist before the
     * first draw.
     */
    private void updateTimeFormat() {
        this.weekDayPadding = (int) this.mResources.getDimension(R.dimen.calendar_week_paddings_between_weekday_and_monthday);
        // With a zero side margin, all-day blocks fill the whole cell width (see
        // getAllDayEventWidth).
        this.mAllDayLeftRightMargin = 0;
        this.mNormalAllDayEvents = new MultiEvent[7];
        this.mBirthdayAllDayEvents = new MultiEvent[7];
        for (int i = 0; i < 7; ++i) {
            this.mNormalAllDayEvents[i] = new MultiEvent();
            this.mBirthdayAllDayEvents[i] = new MultiEvent();
        }
        this.mBirthdayAllDayIcon = mResources.getDrawable(R.drawable.status_bar_view_allday_birthday);
        this.topFixedAreaHeight = (int) this.mResources.getDimension(R.dimen.calendar_week_toparea_height);
        this.weekNumberPrefix = this.mResources.getString(R.string.week);
    }

    /**
     * Text settings cached once by initFontStyle and copied into the shared Paint before each kind
     * of header or count text is drawn.
     */
    private int moreTextSize;
    private int moreTextColor;
    private Typeface moreTypeface;
    private int weekNumberTextSize;
    private int weekNumberColor;
    private Typeface weekNumberTypeface;
    private int weekDayTextSize;
    private int weekDayTextColor;
    private Typeface weekDayTypeface;
    private int weekendTextSize;
    private int weekendTextColor;
    private Typeface weekendTypeface;

    @Override
    protected void initFontStyle(Context context) {
        super.initFontStyle(context);

        // A single scratch Paint is reused: each setTextAppearance call overwrites it, so values
        // are read off before the next style is applied.
        Paint textPaint = new Paint();

        HtcAssetUtils.setTextAppearance(context, R.style.calendarViewSecondaryAppearance, textPaint);
        this.moreTextSize = (int)textPaint.getTextSize();
        this.moreTextColor = textPaint.getColor();
        this.moreTypeface = textPaint.getTypeface();

        HtcAssetUtils.setTextAppearance(context, R.style.calendarViewWeekNumberTextStyle, textPaint);
        this.weekNumberTextSize = (int)textPaint.getTextSize();
        this.weekNumberColor = textPaint.getColor();
        this.weekNumberTypeface = textPaint.getTypeface();

        this.weekDayTextSize = (int)textPaint.getTextSize();
        this.weekDayTextColor = textPaint.getColor();
        this.weekDayTypeface = textPaint.getTypeface();

        HtcAssetUtils.setTextAppearance(context, R.style.calendarViewWeekendAppearance, textPaint);
        this.weekendTextSize = (int)textPaint.getTextSize();
        this.weekendTextColor = textPaint.getColor();
        this.weekendTypeface = textPaint.getTypeface();
    }

    @Override
    protected void drawAllDayEventBg(Rect rect, Canvas canvas, Paint p) {
        int startDiffY = this.getAllDayCellTop(0);
        int stopDiffY = startDiffY + this.mAllDayAreaHeight;
        int startX = this.getHourLineStartX();
        int width = this.mCellWidth + this.mDivider_v_width;
        // The horizontal divider sits just under the first row: its top margin, one event height
        // and its bottom margin below the band top.
        int divY = mAllDayEventHeight + startDiffY + (this.mAllDayTopBottomMargin * 2);
        this.mDivider_h.setBounds(startX, divY, this.mViewWidth, divY + this.mDivider_h_height);
        this.mDivider_h.draw(canvas);
        for (int i = 0; i < this.getNumDays(); i++) {
            this.mDivider_v.setBounds(startX, startDiffY, startX + this.mDivider_v_width, stopDiffY);
            this.mDivider_v.draw(canvas);
            // Steps by cell width plus divider width, the same spacing getCellLeft uses.
            startX += width;
        }
    }

    @Override
    protected int calcSelectionAllDayArea(int y) {
        int selectedAllDayArea = 0;
        if (this.mTapArea == 1) { // all-day area tapped
            int allDayCellTop = getAllDayCellTop(0);
            int checkAreaTopY = getCheckAreaTopY(allDayCellTop);
            int checkAreaBottomY = checkAreaTopY + this.mAllDayAreaHeight;
            int checkAreaMiddleY = (checkAreaTopY + checkAreaBottomY) / 2;
            if (y > checkAreaTopY && y < checkAreaMiddleY) {
                selectedAllDayArea = 1; // normal all-day row
            } else if (y > checkAreaMiddleY && y < checkAreaBottomY) {
                selectedAllDayArea = 2; // birthday all-day row
            }
        }
        return selectedAllDayArea;
    }

    @Override
    protected int getAllDayTapAreaForFocus(int keyCode, int allDayArea) {
        int selectedAllDayArea = 0;
        if (isAllDayAreaExist()) {
            // Down from the normal row goes to the birthday row, and down from the birthday row
            // returns 0, leaving the area.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { //for Down
                if (allDayArea == 1) {
                    selectedAllDayArea = 2;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { //for Up
                if (allDayArea == 2) {
                    selectedAllDayArea = 1;
                } else if (allDayArea == 0) {
                    selectedAllDayArea = 2;
                }
            }
        }
        return selectedAllDayArea;
    }

    @Override
    protected int getCellLeftRightMargin() {
        return 0;
    }

    @Override
    protected int getAllDayAreaHeight() {
        return isAllDayAreaExist() ?
                (this.mAllDayEventHeight * 2) + (this.mAllDayTopBottomMargin * 4) + (this.mDivider_h_height * 2) : 0;
    }

    @Override
    protected void drawHightLightOnAllDayArea(Canvas canvas, Paint p) {
        if (enableHighLight() && isHighLightExist() && this.mTapArea == 1 && this.mAllDayAreaType != 0) {
            int left = getCellLeft(mSelectionDay - mFirstJulianDay);
            int right = left + mCellWidth;
            // Row 1 uses the first row's top and row 2 uses the second row's top from
            // getAllDayCellTop.
            int top = mAllDayAreaType == 1 ?
                    getAllDayCellTop(0) : getAllDayCellTop(1);
            int bottom = top + (mAllDayAreaHeight - mDivider_h_height) / 2;
            if (mAllDayAreaType == 1) {
                drawHighLightArea(canvas, p, left, top, right, bottom);
            } else if (mAllDayAreaType == 2) {
                drawHighLightArea(canvas, p, left, top, right, bottom);
            }
            // The plus marker shows only on an empty focus, when neither a timed event nor an
            // all-day bucket is selected.
            if (isFocusExist() && this.mSelectedEvent == null && this.mSelectedMultiAllDayEvent == null) {
                drawFocusPlus(canvas, p, left, top, right, bottom);
            }
        }
    }

    // Moves the base date back to the configured first day of the week
    @Override
    protected void recalc() {
        mBaseDate.allDay = false;
        int firstDayOfWeek = HtcTimeUtils.getTimeWeekStartDay(this.mContext);
        // For example, a Wednesday base (weekDay 3) with weeks starting Sunday (0) gives diff 3,
        // so monthDay drops by 3. A Sunday base with weeks starting Monday (1) gives -1, which is
        // raised to 6. normalize then carries the result across month or year boundaries.
        int diff = mBaseDate.weekDay - firstDayOfWeek;
        if (diff != 0) {
            if (diff < 0) {
                diff += 7;
            }
            mBaseDate.monthDay -= diff;
            mBaseDate.normalize(true);
        }
        // The base class recalculates from the already shifted week-start date.
        super.recalc();
    }

    @Override
    protected abstract void initGestureBehavior();

    @Override
    protected void goToOtherActivityWhenSelectedNull() {
        if (!this.enableGoToOtherActivity()) {
            return;
        }
        if (this.isFocusExist()) {
            long timeMillis = getSelectedTimeInMillis();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(mParentFragment.getActivity(), EditEvent.class.getName());
            intent.putExtra("beginTime", timeMillis);
            intent.putExtra("endTime", timeMillis + DateUtils.HOUR_IN_MILLIS);
            intent.putExtra("allDay", mTapArea == 1 ? true : false);
            this.mParentFragment.startActivity(intent);
        } else {
            long timeMillis = getSelectedTimeInMillis();
            CalendarContext.getInstance().setCurrentSelectedTime(timeMillis);
            CalendarContext.getInstance().setBackFragment("Week");
            HtcUtils.switchFragment(this.mParentFragment.getActivity(),
                    "Day");
        }
    }

    /**
     * The subclass decides whether the block for a column (0 to 6) and row (0 normal, 1 birthday)
     * counts as touched. drawAllDayEventRect passes the answer on to the count text.
     */
    protected abstract boolean isTouchedMoreAllDayEvent(int day, int rowNum);

    @Override
    protected String setDateRange(long dateStart, long dateStop, int flags) {
        return DateUtils.formatDateRange(mContext, dateStart, dateStop, flags);
    }

    @Override
    protected int setDateRangeFlag() {
        // Year, date, abbreviated weekday and month, plus 24-hour times when the system setting
        // asks for them.
        return DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL
                | (DateFormat.is24HourFormat(this.mContext) ? DateUtils.FORMAT_24HOUR : 0);
    }

    @Override
    protected void drawVertricalLine(Canvas canvas) {
        FloatingActionButton fabView = (FloatingActionButton) mParentFragment.getActivity().findViewById(R.id.add_date_fab);
        int hourLineEndY = this.mBitmapHeight;
        if (fabView != null) {
            hourLineEndY = this.mBitmapHeight - fabView.getHeight()
                    - ((ViewGroup.MarginLayoutParams) fabView.getLayoutParams()).bottomMargin * 2;
        }

        int cellWidth = this.mCellWidth + this.mDivider_v_width;
        int startX = getHourLineStartX();
        for (int i = 0; i < this.getNumDays(); i++) {
            this.mDivider_v.setBounds(startX, 0, startX + this.mDivider_v_width, hourLineEndY);
            this.mDivider_v.draw(canvas);
            startX += cellWidth;
        }
    }

    @Override
    protected int getHourLineStopX() {
        return this.mViewWidth;
    }

    @Override
    protected int getCellWidth() {
        int cellAreaWidth = this.mViewWidth - this.getHourLineStartX()
                - (this.getNumDays() * this.mDivider_v_width);
        int cellWidth = cellAreaWidth / this.getNumDays();
        return cellWidth;
    }

    @Override
    protected void drawAllDayEvents(int startDay, int numDays,
                                    Rect r, Canvas canvas, Paint p) {
        Paint eventTextPaint = this.mEventTextPaint;
        this.drawHightLightOnAllDayArea(canvas, p);
        this.drawAllDayEventBg(r, canvas, p);
        int endDay = startDay + numDays - 1;
        ArrayList<Event> events = this.mEvents;
        int numEvents = events.size();
        for (int i = 0; i < 7; i++) {
            // Each column's buckets are given their own Julian day, which is startDay plus the
            // column index.
            this.mNormalAllDayEvents[i].init(startDay + i);
            this.mBirthdayAllDayEvents[i].init(startDay + i);
        }

        for (int iEvent = 0; iEvent < numEvents; iEvent++) {
            Event event = events.get(iEvent);
            if (!event.allDay) {
                continue;
            }
            int eventStartDay = event.startDay;
            int eventEndDay = event.endDay;
            // Skips events that end before the window or start after it.
            if (eventStartDay > endDay || eventEndDay < startDay) {
                continue;
            }

            // Clips the event to the window. For example, with startDay 100 and endDay 106, an
            // event from 98 to 101 covers indices 0 and 1.
            int eventViewStartDay = eventStartDay < startDay ? startDay : eventStartDay;
            int eventViewEndDay = eventEndDay > endDay ? endDay : eventEndDay;

            int startIndex = eventViewStartDay - startDay;
            int endIndex = eventViewEndDay - startDay;

            // Events from a greeting account type go to the birthday row; all others go to the
            // normal row.
            boolean isBirthdayAllDay = HtcUtils.isGreetingEvent(
                    this.mContext, event.syncAccountType);
            if (isBirthdayAllDay) {
                for (int i = startIndex; i <= endIndex; ++i) {
                    this.mBirthdayAllDayEvents[i].add(event);
                }
            } else {
                for (int i = startIndex; i <= endIndex; ++i) {
                    this.mNormalAllDayEvents[i].add(event);
                }
            }
        }
        this.drawAllDayEventBlocks(canvas, p, eventTextPaint);
    }

    /**
     * For each day, a row holding one event uses that event's colour, and a row holding several
     * uses mMoreAllDayEventColor with a +count label. Empty rows get no block. Row number 0 is the
     * normal row and 1 is the birthday row.
     */
    private void drawAllDayEventBlocks(Canvas canvas, Paint p, Paint eventTextPaint) {
        drawAllDayIcon(canvas);
        for (int i = 0; i < 7; i++) {
            if (this.mNormalAllDayEvents[i].hasAllDayEvent()) {
                int count = this.mNormalAllDayEvents[i].getCount();
                int color = count == 1 ? ((Event) this.mNormalAllDayEvents[i].getEventList().get(0)).color
                        : this.mMoreAllDayEventColor;
                this.drawAllDayEventRect(i, canvas, p, eventTextPaint, count, 0, color);
            }
            if (this.mBirthdayAllDayEvents[i].hasAllDayEvent()) {
                int count = this.mBirthdayAllDayEvents[i].getCount();
                int color = count == 1 ? ((Event) this.mBirthdayAllDayEvents[i].getEventList().get(0)).color
                        : this.mMoreAllDayEventColor;
                this.drawAllDayEventRect(i, canvas, p, eventTextPaint, count, 1, color);
            }
        }
    }

    /**
     * The block is one event height tall at the row's top and one cell wide less margins. It is
     * written into the shared mRectF, which every call overwrites.
     */
    protected void drawAllDayEventRect(int i, Canvas canvas, Paint p, Paint eventTextPaint, int count, int rowNumber, int color) {
        p.setColor(color);
        boolean isAllDayFocused = this.isTouchedMoreAllDayEvent(i, rowNumber);
        RectF r = mRectF;
        int height = this.mAllDayEventHeight;
        r.top = this.getAllDayEventTop(rowNumber);
        r.bottom = r.top + height;
        int width = this.getAllDayEventWidth(1);
        r.left = this.getAllDayEventLeft(i);
        r.right = r.left + width;
        if (isAllDayFocused) {
            float cenX = (r.left + r.right) / 2;
            float cenY = (r.top + r.bottom) / 2;
            r.top = cenY - (cenY - r.top) * 1.0f;
            r.bottom = cenY + (r.bottom - cenY) * 1.0f;
            r.left = cenX - (cenX - r.left) * 1.0f;
            r.right = cenX + (r.right - cenX) * 1.0f;
        }
        canvas.drawRect(r, p);
        if (count > 1) {
            this.drawMoreEventsCount(r, canvas, p, count, isAllDayFocused);
        }
    }

    /**
     * Draws "+N" centred horizontally, with a baseline from HtcAssetUtils that centres the text
     * vertically within the block. The Paint keeps the changed size, colour, typeface and
     * alignment afterwards.
     */
    private void drawMoreEventsCount(RectF cellArea, Canvas canvas, Paint p, int count, boolean isFocus) {
        float txtWidth = cellArea.centerX();
        p.setTextSize(moreTextSize);
        p.setColor(moreTextColor);
        p.setTypeface(moreTypeface);
        p.setTextAlign(Paint.Align.CENTER);
        float txtHeight = cellArea.top + HtcAssetUtils.getVerticalCenterTextBaseline(p, (int)cellArea.height());
        String drawStr = "+" + String.valueOf(count);
        canvas.drawText(drawStr, txtWidth, txtHeight, p);
    }

    @Override
    protected int getAllDayEventWidth(int endDay) {
        return this.mCellWidth - 2 * this.mAllDayLeftRightMargin;
    }

    @Override
    protected int getCellLeft(int days) {
        if (HtcUtils.getSystemLanguage(this.mContext).equals("ar")) {
            return getHourLineStartX()
                    + (6 - days) * (this.mCellWidth + this.mDivider_v_width)
                    + this.mDivider_v_width;
        } else {
            return getHourLineStartX() + (this.mCellWidth + this.mDivider_v_width) * days
                    + this.mDivider_v_width;
        }
    }

    @Override
    protected int getAllDayCellLeft(int days) {
        return getCellLeft(days);
    }

    @Override
    protected int getAllDayEventLeft(int days) {
        // The block starts one side margin inside its column.
        return getAllDayCellLeft(days)
                + this.mAllDayLeftRightMargin;
    }

    @Override
    protected int getAllDayEventTop(int row) {
        // The block starts one top margin below its row's top.
        return getAllDayCellTop(row)
                + this.mAllDayTopBottomMargin;
    }

    @Override
    protected ArrayList findSelectedEventsList(int juday, int y) {
        ArrayList eventList = null;
        if (this.mTapArea == 2) { // hour cell area
            Time localTime = new Time();
            HtcTimeUtils.setHTCJulianDay(localTime, juday);
            localTime.hour = y;
            localTime.minute = 0;
            localTime.second = 0;
            long timeStart = localTime.normalize(true);
            long timeEnd = timeStart + DateUtils.HOUR_IN_MILLIS;
            eventList = this.findEventsInRange(timeStart, timeEnd);
        } else if (this.mTapArea == 1) {
            // handle for selected allday events
            eventList = handleDirectionKey(juday);
        }
        return eventList;
    }

    /**
     * Uses half-open overlap and skips all-day events. For example, a 9:00 to 10:00 slot takes an
     * 8:30 to 9:15 event but not one running from 10:00 to 11:00.
     */
    private ArrayList findEventsInRange(long timeStart, long timeEnd) {
        ArrayList events = new ArrayList();
        int numEvents = this.mEvents.size();
        for (int i = 0; i < numEvents; i++) {
            Event event = (Event) this.mEvents.get(i);
            if (event.allDay) {
                continue;
            }

            if (event.startMillis < timeEnd && event.endMillis > timeStart) {
                events.add(event);
            }
        }
        return events;
    }

    @Override
    protected int getNoMarginNum() {
        return 10;
    }

    @Override
    protected int getAllDayListQueryType() {
        // Row 1 and row 2 map to query types 1 and 2; any other area type maps to 0.
        int allDayListQueryType = 0;
        switch (this.mAllDayAreaType) {
            case 1:
                allDayListQueryType = 1;
                break;

            case 2:
                allDayListQueryType = 2;
                break;

            default:
                allDayListQueryType = 0;
        }
        return allDayListQueryType;
    }

    @Override
    protected int getAllDayListNumberLimit() {
        return 1;
    }

    /**
     * juday minus mFirstJulianDay indexes the seven buckets, so juday must lie in the shown week.
     * Returns null when no row is chosen.
     */
    private ArrayList handleDirectionKey(int juday) {
        int actualDay = juday - mFirstJulianDay;
        ArrayList eventList = null;
        if (mAllDayAreaType == 1) {
            eventList = this.mNormalAllDayEvents[actualDay].getEventList();
        } else if (mAllDayAreaType == 2) {
            eventList = this.mBirthdayAllDayEvents[actualDay].getEventList();
        }
        return eventList;
    }

    @Override
    protected void findSelectedAllDayEventForFocus(int juday) {
        if (!isAllDayAreaExist()) {
            this.mSelectedMultiAllDayEvent = null;
            return;
        }
        int actualDay = juday - mFirstJulianDay;
        if (this.mNormalAllDayEvents[actualDay].hasAllDayEvent()
                && this.mAllDayAreaType == 1) {
            this.mSelectedMultiAllDayEvent = this.mNormalAllDayEvents[actualDay];
        } else if (this.mBirthdayAllDayEvents[actualDay].hasAllDayEvent()
                && this.mAllDayAreaType == 2) {
            this.mSelectedMultiAllDayEvent = this.mBirthdayAllDayEvents[actualDay];
        } else {
            this.mSelectedMultiAllDayEvent = null;
        }
    }

    @Override
    protected void findSelectedAllDayEvent(int x, int y,
                                           int whichDay, int hour, ArrayList allDayList) {
        if (!isAllDayAreaExist()) {
            this.mSelectedMultiAllDayEvent = null;
            return;
        }
        int allDayCellTop = getAllDayCellTop(0);
        int checkAreaTopY = getCheckAreaTopY(allDayCellTop);
        int checkAreaBottomY = checkAreaTopY + this.mAllDayAreaHeight;
        int checkAreaMiddleY = (checkAreaTopY + checkAreaBottomY) / 2;

        if (this.mNormalAllDayEvents[whichDay].hasAllDayEvent() &&
                y > checkAreaTopY && y < checkAreaMiddleY) {
            this.mSelectedMultiAllDayEvent = this.mNormalAllDayEvents[whichDay];
        } else if (this.mBirthdayAllDayEvents[whichDay].hasAllDayEvent() &&
                y > checkAreaMiddleY && y < checkAreaBottomY) {
            this.mSelectedMultiAllDayEvent = this.mBirthdayAllDayEvents[whichDay];
        } else {
            mSelectedMultiAllDayEvent = null;
        }
    }

    @Override
    protected void gotoCalendarSetting() {
        // Nothing to do in the week view.
    }

    @Override
    protected int getNumDays() {
        return 7;
    }

    @Override
    protected boolean enablePopupList() {
        return true;
    }

    @Override
    protected boolean enablePopupDetail() {
        return true;
    }

    @Override
    protected boolean enableNoonDivider() {
        return false;
    }

    @Override
    protected boolean enableHalfHourDivider() {
        return false;
    }

    @Override
    protected Rect getSelectedCellRectangle() {
        Rect popupRect = null;
        int selectedDay = mSelectionDay - mFirstJulianDay;
        Rect rect = mPopupRect;
        int x = this.getCellLeft(mSelectionDay - mFirstJulianDay);
        if (this.mSelectedEvent != null) {
            int fixTop = this.getCellTop(mSelectionHour);
            int fixBottom = this.getCellTop(mSelectionHour + 1);
            // The hour cell is narrowed to the event's own edges on its first and last days. For
            // example, with an hour cell from 400 to 460 and firstDayTop 420, the start day gives
            // top 420 and later days give 400.
            int topError = (mSelectionDay == this.mSelectedEvent.startDay)
                    ? Math.max((int) this.mSelectedEvent.firstDayTop, fixTop) : fixTop;
            int bottomError = (mSelectionDay == this.mSelectedEvent.endDay)
                    ? Math.min((int) this.mSelectedEvent.endDayBottom, fixBottom) : fixBottom;
            rect.left = x + (int) this.mSelectedEvent.cellLeft;
            rect.right = x + (int) this.mSelectedEvent.cellRight;
            // Event geometry is in bitmap coordinates and is converted to view coordinates for the
            // popup.
            rect.top = this.bitmapYConvertToViewY(topError);
            rect.bottom = this.bitmapYConvertToViewY(bottomError);
            popupRect = rect;
        } else if (this.mSelectedMultiAllDayEvent != null) {
            // An all-day anchor is one cell wide and one event tall, placed at the chosen row's
            // check-area top.
            rect.left = x;
            rect.right = rect.left + this.getAllDayEventWidth(1);
            int tempHeight = this.mAllDayEventHeight;
            if (mAllDayAreaType == 1) {
                rect.top = this.getCheckAreaTopY(getAllDayCellTop(0));
                rect.bottom = rect.top + tempHeight;
                popupRect = rect;
            } else if (mAllDayAreaType == 2) {
                rect.top = this.getCheckAreaTopY(getAllDayCellTop(1));
                rect.bottom = rect.top + tempHeight;
                popupRect = rect;
            }
        }
        return popupRect;
    }

    @Override
    protected boolean enableEventText() {
        return false;
    }

    @Override
    protected int getCorrectX(Context context, int x, int divingLineX, int width) {
        // Passes the column width and the divider position less that width to
        // HtcUtils.MirrorForARA.
        return HtcUtils.MirrorForARA(width, divingLineX - width, x, context);
    }

    @Override
    protected CharSequence getShownPeriod() {
        int flags = DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_CAP_NOON | DateUtils.FORMAT_CAP_MIDNIGHT
                | DateUtils.FORMAT_ABBREV_MONTH;
        if (DateFormat.is24HourFormat(this.mContext)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }

        final long millis = this.mBaseDate.toMillis(false);
        final long gmtoff = this.mBaseDate.gmtoff;
        int firstJulianDay =
                HtcTimeUtils.getHTCJulianDay(this.mBaseDate.timezone, millis);
        Time normalizeDate = new Time(mBaseDate);
        HtcTimeUtils.setHTCJulianDay(normalizeDate, firstJulianDay);
        long beginDateLong = normalizeDate.normalize(true);
        HtcTimeUtils.setHTCJulianDay(normalizeDate, firstJulianDay + this.getNumDays());
        long endDateLong = normalizeDate.normalize(true);
        return TimeDisplayUtils.formatDateRange(this.mContext, beginDateLong,
                endDateLong, flags);
    }

    @Override
    protected int getSelectionFlag() {
        return 5139;
    }

    @Override
    protected int getViewType() {
        return 2;
    }

    @Override
    protected boolean isAllDayArea(int x, int y) {
        int top, bottom, left, right;
        boolean condition;
        condition = false;
        if (!isAllDayAreaExist()) {
            return condition;
        }

        int cellTop = getAllDayCellTop(0);
        top = getCheckAreaTopY(cellTop);
        bottom = top + this.mAllDayAreaHeight;
        left = this.getHourLineStartX();
        right = this.mViewWidth;
        condition = isInTheArea(x, y, left, top, right, bottom);

        return condition;
    }

    @Override
    protected int getAllDayCellTop(int row) {
        return startToDrawTopY() + this.mAllDayTopBottomMargin * row * 2
                + (this.mAllDayEventHeight + this.mDivider_h_height) * row;
    }

    @Override
    protected int getTopAreaDividerBottom() {
        // Bottom edge of the all-day band.
        return getAllDayCellTop(0) + this.mAllDayAreaHeight;
    }

    @Override
    protected void drawTopFixedArea(Canvas canvas, Paint p) {
        drawTopFixedHeader(canvas, p);
        int height = this.getTopFixedAreaHeight();
        mDivider_h.setBounds(this.getHourLineStartX(), height - this.mDivider_h_height, this.mViewWidth, height);
        mDivider_h.draw(canvas);
    }

    @Override
    protected int initAllDayEventHeight() {
        return (int) this.mResources.getDimension(R.dimen.calendar_week_event_height);
    }

    @Override
    protected int initAllDayEventTopBottomMargin() {
        return 0;
    }

    @Override
    protected int initEventMargin() {
        return (int) this.mResources.getDimension(R.dimen.calendar_margin);
    }

    @Override
    protected int getPreviewEventMargin() {
        return 0;
    }

    private void drawTopFixedHeader(Canvas canvas, Paint p) {
        // Day numbers start from the month day of mFirstJulianDay. The month's length from
        // getActualMaximum is passed along to getMonthDayString for each column. Columns that
        // isSundayOrSaturday picks get the weekend style.
        this.drawWeekNumber(canvas, p);

        int dateLength = HtcTimeUtils.getWeekViewDateLength(mContext);
        int beginIndex = HtcTimeUtils.getCalendarWeekStartDay(this.mContext);
        Time time = new Time();
        HtcTimeUtils.setHTCJulianDay(time, mFirstJulianDay);
        int dayNumber = time.monthDay;
        int max = time.getActualMaximum(Time.MONTH_DAY);

        p.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 7; i++) {
            if (HtcTimeUtils.isSundayOrSaturday(beginIndex, i)) {
                p.setTextSize(weekendTextSize);
                p.setColor(weekendTextColor);
                p.setTypeface(weekendTypeface);
            } else {
                p.setTextSize(weekDayTextSize);
                p.setColor(weekDayTextColor);
                p.setTypeface(weekDayTypeface);
            }
            // The two lines are stacked around the header's middle, in a block twice the font line
            // height minus weekDayPadding. The weekday text top meets the block top, and the
            // month-day text bottom meets the block bottom. For example, header 100, line height
            // 30 and padding 10 give a 50-tall block from 25 to 75.
            float dumpStartY = this.topFixedAreaHeight / 2;
            float dumpHeight = (p.getFontMetrics().bottom - p.getFontMetrics().top)*2f - (float) this.weekDayPadding;
            int weekDayBaselineY  = (int) (dumpStartY - (dumpHeight/2f) - p.getFontMetrics().top);
            int monDayBaselineY = (int) (dumpStartY + (dumpHeight/2f) - p.getFontMetrics().bottom);
            this.drawWeekDayName(canvas, i, beginIndex, dateLength, weekDayBaselineY, p);
            this.drawMonthDay(canvas, i, dayNumber, max, monDayBaselineY, p);
        }
    }

    private void drawWeekNumber(Canvas canvas, Paint p) {
        // Centred horizontally in the hour-label column, with the baseline dropped half the text
        // bounds height below the header's middle.
        p.setTextSize(weekNumberTextSize);
        p.setColor(weekNumberColor);
        p.setTypeface(weekNumberTypeface);
        p.setTextAlign(Paint.Align.CENTER);
        String weekNumberStr = this.weekNumberPrefix
                + HtcTimeUtils.getWeekNumberFromTime(this.mContext, this.mFirstJulianDay);
        canvas.drawText(weekNumberStr, this.getHourLineStartX() / 2,
                this.topFixedAreaHeight / 2 + HtcAssetUtils.getTextBoundsHeight(p, weekNumberStr) / 2, p);
    }

    private void drawWeekDayName(Canvas canvas, int i, int beginIndex, int dateLength, int baseY, Paint p) {
        // Name is uppercased and centred in its column.
        String weekDayName = HtcTimeUtils.getWeekDayString(this.mContext, i, beginIndex, dateLength);
        int centerX = this.getCellLeft(i) + (this.mCellWidth / 2);
        canvas.drawText(HtcUtils.toUpperCase(weekDayName), centerX, baseY, p);
    }

    private void drawMonthDay(Canvas canvas, int index, int dayNumber, int maxDay, int baseY, Paint p) {
        String monthNumberStr = HtcTimeUtils.getMonthDayString(index, dayNumber, maxDay);
        int centerX = this.getCellLeft(index) + (this.mCellWidth / 2);
        canvas.drawText(monthNumberStr, centerX, baseY, p);
    }

    @Override
    protected int getTopFixedAreaHeight() {
        return this.topFixedAreaHeight;
    }

    @Override
    public int getTopAreaHeight() {
        return isAllDayAreaExist() ? this.mAllDayAreaHeight : 0;
    }

    @Override
    public void drawTopArea(Canvas canvas) {
        Rect rect = mRect;
        Paint p = mPaint;
        if (this.isAllDayAreaExist()) {
            this.drawAllDayEvents(mFirstJulianDay, this.getNumDays(), rect, canvas, p);
        }
        this.drawTopAreaDivider(canvas, p);
    }

    @Override
    public void release() {
        super.release();
        if (this.mNormalAllDayEvents != null) {
            for (int i = 0; i < 7; i++) {
                this.mNormalAllDayEvents[i].release();
                this.mNormalAllDayEvents[i] = null;
            }
            this.mNormalAllDayEvents = null;
        }
        if (this.mBirthdayAllDayEvents != null) {
            for (int i = 0; i < 7; ++i) {
                this.mBirthdayAllDayEvents[i].release();
                this.mBirthdayAllDayEvents[i] = null;
            }
            this.mBirthdayAllDayEvents = null;
        }
    }
}
