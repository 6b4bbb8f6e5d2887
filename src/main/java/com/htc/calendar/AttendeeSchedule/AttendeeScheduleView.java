/*
 * Draws a scrollable 24-hour grid with hour labels on the left and three attendee columns, shading
 * each attendee's busy blocks and the proposed meeting range for the selected day. Sizes come from
 * resources at construction and from the view size in remeasure, which must run before drawing,
 * and onDraw runs it once by itself. The vertical scroll is mViewStartY, a content y that
 * clampScroll limits and turns into mFirstHour and mFirstHourOffset, so the position can be
 * rebuilt after a resize or copied to another view. Touches pass through a GestureDetector into
 * the package-private handle methods, and a tap or long press inside the grid commits a one-hour
 * meeting.
 */
package com.htc.calendar.AttendeeSchedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.htc.calendar.CalendarData;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;

import java.util.ArrayList;

public class AttendeeScheduleView extends View {

    /**
     * onMeetingTimeChanged fires after a tap or long press inside the grid commits a meeting;
     * onViewHScrollDown fires when a touch is cancelled while a press or scroll was under way.
     */
    public interface IAttendeeScheduleViewListener {
        void onMeetingTimeChanged(View view, long startTimeMillis, long endTimeMillis);
        void onViewHScrollDown(AttendeeScheduleView view);
    }
    
    public AttendeeScheduleView(Context context) {
        super(context);
        initialize(context);
    }
    
    public AttendeeScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public AttendeeScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
    
    public void setAttendeeScheduleViewListener(IAttendeeScheduleViewListener listener) {
        this.mListener = listener;
    }
    
    /**
     * The view keeps the list itself, and the list it held before is cleared first, so a caller
     * must not keep using a list it handed over earlier. With null there are no titles or blocks
     * to draw.
     */
    public void updateView(ArrayList<AttendeeScheduleItem>arrayList) {
        if(mItems != null) {
            mItems.clear();
            mItems = null;
        }
        //  set to new array
        mItems = arrayList;
        
        invalidate();
    
    }

    /**
     * The day is a Julian day number, compared with HtcTimeUtils.getHTCJulianDay values in
     * drawMeetingRange; the view redraws only when it changes.
     */
    public void setSelectedDay(int day) {
        if (mSelectedDay != day) {
            mSelectedDay = day;
            invalidate();
        }
    }
    
    /**
     * The duration is recomputed on every call, but the selected hour moves and the view redraws
     * only when start or end differs. Despite their names, startDay and endDay hold hours of the
     * day: with adjustSelected, 09:00 to 11:00 selects hour 10, and 23:00 to 01:00 selects (1 +
     * 23) / 2 = 12.
     */
    public void setMeetingTime(long startTime, long endTime, boolean adjustSelected) {
        boolean changed = false;
        if (mMeetingStart != startTime) {
            mMeetingStart = startTime;
            changed = true;
        }
        if (mMeetingEnd != endTime) {
            mMeetingEnd = endTime;
            changed = true;
        }
        mMeetingDuration = mMeetingEnd - mMeetingStart;
        if (changed) {
            Time t = getTempTime();

            t.set(mMeetingStart);
            int startDay = t.hour;
            t.set(mMeetingEnd);
            int endDay = t.hour;

            if (adjustSelected) {
                mSelectedHour = (endDay + startDay) / 2; // adjust to center of new range
            }
            invalidate();
        }
    } 


    private void initialize(Context context) {
        // mContext must be set before loadTimeFormat, which reads it to choose 24-hour or 12-hour
        // labels.
        mContext = getContext();

        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        
        loadTimeFormat();
        
        loadResources(context);
        mGestureDetector = new GestureDetector(context, new AttendeeScheduleGestureListener(this));
    }
    /**
     * density and touchSlop are static, so only the first view loaded in the process scales the
     * slop; at a density of 2 the 50-pixel slop becomes 100.
     */
    private void loadResources(Context context) {
        mResources = context.getResources();
        if (density == 0) {
            density = mResources.getDisplayMetrics().density;
            if (density != 1) {
                touchSlop *= density;
            }
        }
        loadTextStyles(context);

        mLine = mResources.getDrawable(R.drawable.attlist_divider_holo_dark);
        mColumnLine = mResources.getDrawable(R.drawable.attlist_divider_holo_dark);
        mOverlayColor = HtcAssetUtils.getOverlayColor(context);
        // Keeps the overlay's RGB and forces alpha 0x40, about a quarter opaque, so busy blocks
        // show through the meeting fill.
        mOverlayFillColor = (mOverlayColor & 0x00ffffff) | 0x40000000;
        mSelectionColor = mResources.getColor(R.color.single_day_view_selection);

        // For example, a 1080-pixel-wide screen gives a 135-pixel time column.
        mTimeColumnWidth = HtcAssetUtils.getScreenWidth(context) / 8;
        mHrLblRightPadding = (int) mResources.getDimension(R.dimen.date_header_text_padding_right);
        mBodyStartY = (int) mResources.getDimension(R.dimen.date_header_height);
        mColumnGap = (int) mResources.getDimension(R.dimen.single_day_band_header_height);
        mLineThick = (int) mResources.getDimension(R.dimen.calendar_thick_divider_between_header);

        // mHourHeight starts at this minimum and feeds every row, line and hit-test calculation.
        mHourMinHeight = computeHourMinHeight(context);
        mHourHeight = mHourMinHeight;
        mHourHeightLimit = mHourMinHeight * 2;
    }
    /**
     * One Paint is reused and the second setTextAppearance overwrites the first, so each style's
     * size, color and typeface are copied out right after it is applied.
     */
    private void loadTextStyles(Context context) {
        Paint p = new Paint();

        HtcAssetUtils.setTextAppearance(context, R.style.Host_Calendar_TextAppearance_Medium_Inverse, p);
        mHrTextSize = (int) p.getTextSize();
        mHrTextColor = p.getColor();
        mHrTypeface = p.getTypeface();

        HtcAssetUtils.setTextAppearance(context, R.style.Host_Calendar_Detail_TextAppearance_Header_Inverse_Small, p);
        mHeaderTextSize = (int) p.getTextSize();
        mHeaderTextColor = p.getColor();
        mHeaderTypeface = p.getTypeface();
    }
    
    /**
     * One Time instance is shared by all callers and moved into the device's current zone on each
     * call, so a zone change is followed; read its fields before the next call changes them.
     */
    private Time getTempTime() {
        if (mTempTime == null) {
            mTempTime = new Time();
        }

        String timezone = Time.getCurrentTimezone();
        if (!mTempTime.timezone.equals(timezone)) {
            mTempTime.switchTimezone(timezone);
        }

        return mTempTime;
    }    
    
    private void setSelectionMode(int selectionMode) {
        if (mSelectionMode != selectionMode) {
            mSelectionMode = selectionMode;
            invalidate();
        }
    }
    
    private void loadTimeFormat() {  
        is24Hour = DateFormat.is24HourFormat(mContext);
        mHrs = is24Hour ? CalendarData.s24Hours : CalendarData.s12Hours;
    }
    
    /**
     * DOWN, UP, MOVE and CANCEL always return true, so the rest of the gesture keeps arriving; any
     * other action falls back to View only when the detector does not consume it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.d("Tamsin", "================================");
        Log.d("Tamsin", "ontTouchEvent:"+action);
        boolean r = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mGestureDetector.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                mGestureDetector.onTouchEvent(ev);
                // Ending a touch resets the mode, so the next scroll is classified afresh, and
                // hides the selection band.
                mTouchMode = TOUCH_MODE_INITIAL_STATE;
                setSelectionMode(SELECTION_HIDDEN);
                break;

            case MotionEvent.ACTION_MOVE:
                mGestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                mGestureDetector.onTouchEvent(ev);
                setSelectionMode(SELECTION_HIDDEN);
                // Only a cancel during a press or scroll notifies the listener; a cancel with no
                // gesture under way stays silent.
                if (mTouchMode != TOUCH_MODE_INITIAL_STATE) {
                    mTouchMode = TOUCH_MODE_INITIAL_STATE;
                    if (mListener != null) {
                        mListener.onViewHScrollDown(this);
                    }
                }
                break;

            default:
                if (!mGestureDetector.onTouchEvent(ev)) {
                    r = super.onTouchEvent(ev);
                }
                break;
        }

        return r;
    }

    /**
     * Column width, grid height and scroll limits all depend on the size, so every resize rebuilds
     * them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        remeasure(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (mNeedsLayout) {
            mNeedsLayout = false;
            remeasure(getWidth(), getHeight());
        }
        canvas.save();
        
        // Shifts content coordinates so content y mViewStartY lands at the bottom of the header:
        // with a 200-pixel header and mViewStartY 300, content y 300 is drawn at view y 200.
        float translate = mFirstCellHeight - mViewStartY;
        canvas.translate(0, translate);
        // The clip is in content coordinates and covers only the visible grid, so body drawing
        // never spills over the header.
        clipRect.top = mViewStartY;
        clipRect.bottom = mViewStartY + mGridAreaHeight;
        clipRect.left = 0;
        clipRect.right = mViewWidth;

        canvas.save();

        canvas.clipRect(clipRect);
        drawBody(canvas);
        canvas.restore();
        
        // Undoes the shift so the header draws in view coordinates and stays fixed while the body
        // scrolls.
        canvas.translate(0, -translate);
        
        drawHeader(canvas);
        
        canvas.restore();
    }  
    private void drawBody(Canvas canvas) {
        Paint p = mPaint;
        Rect r = headerRect;

        // The order sets the stacking: grid and labels first, then busy blocks, the pressed-hour
        // band, and the meeting overlay on top.
        drawBackground(canvas, p);
        drawSchedules(canvas, p);
        drawSelection(canvas, p);
        drawMeetingRange(canvas, p);
    }
    private void drawSchedules(Canvas canvas, Paint p) {
        if(mItems != null) {
            final int total = mItems.size();
            
            // Only the first getColumns() items are drawn, and with fewer items the remaining
            // columns stay empty.
            for(int i = 0; i < getColumns(); i++) {
                if(i < total) {
                    final AttendeeScheduleItem item = mItems.get(i);
                    final ArrayList<AttendeeScheduleItem.Schedule> schedules = item.getSchedule();
                    
                    for(AttendeeScheduleItem.Schedule s : schedules) {
                        drawScheduleBlock(canvas, p, i, s);
                    }
                }
            }
        }
    }
    
    /** draw selected hour band */
    private void drawSelection(Canvas canvas, Paint p) {
        // The band shows only while a press that began inside the grid is held. It spans from the
        // first column to the right edge and leaves the time column clear.
        if ((mSelectionMode == SELECTION_SELECTED) && mPressedOnMeeting == 1) {
            int top = hourToY(mSelectedHour);
            int bottom = top + mHourHeight;
            int left = columnToX(0);
            int right = mViewWidth;
            p.setColor(mSelectionColor);
            canvas.drawRect(left, top, right, bottom, p);
        }
    }
    /** draw selected time range */
    private void drawMeetingRange(Canvas canvas, Paint p) {
        Time t = getTempTime();
        t.set(mMeetingStart);
        // Day numbers from both ends are compared with mSelectedDay, and the times are minutes
        // since midnight.
        int startDay = HtcTimeUtils.getHTCJulianDay(t.timezone, mMeetingStart);
        int startTime = t.hour * 60 + t.minute;

        t.set(mMeetingEnd);
        int endDay = HtcTimeUtils.getHTCJulianDay(t.timezone, mMeetingEnd);
        int endTime = t.hour * 60 + t.minute;
        // A range ending exactly at 00:00 closes at the end of the previous day.
        if (endTime == 0 && endDay > startDay) {
            endDay--;
            endTime = 24 * 60;
        }

        // only if meeting range overlap with current display day.
        if (endDay >= mSelectedDay && startDay <= mSelectedDay) {
            int top;
            int bottom;
            int endLine = 0;
            int startLine = 0;

            // For 23:00 on day D to 01:00 on D+1: with D selected, the top is at 23:00 with a top
            // edge and the bottom is the end of the last row with no edge; with D+1 selected, the
            // top is at 00:00 with no edge and the bottom is at 01:00 with an edge.
            if (startDay < mSelectedDay) { // from prev day
                top = timeToY(0, false);
                startLine = 0;
            } else {
                top = timeToY(startTime, false);
                startLine = 1;
            }
            if (endDay > mSelectedDay) { // to next day
                bottom = timeToY(24 * 60, true);
                // A range that runs past this day gets no bottom edge.
                endLine = 0;
            } else {
                bottom = timeToY(endTime, true);
                endLine = 1;
            }

            int left = columnToX(0);
            int right = mViewWidth;

            // draw meeting range indicator.
            int thickness = 6;
            p.setColor(mOverlayFillColor);
            canvas.drawRect(left, top, right, bottom, p);
            p.setColor(mOverlayColor);
            canvas.drawRect(left, top, left + thickness, bottom, p);
            canvas.drawRect(right - thickness, top, right, bottom, p);
            if (startLine != 0) {
                canvas.drawRect(left, top, right, top + thickness, p);
            }
            if (endLine != 0) {
                canvas.drawRect(left, bottom - thickness, right, bottom, p);
            }
        }
    }
    /**
     * A schedule's start and end are taken as minutes since midnight, as timeToY expects. The
     * block fills one column in the schedule's color at alpha 0x40.
     */
    private void drawScheduleBlock(Canvas canvas, Paint p, int column, AttendeeScheduleItem.Schedule s) {
        int left = columnToX(column);
        int right = left + mColumnWidth;
        int top = timeToY(s.getStartTime(), false);
        int bottom = timeToY(s.getEndTime(), true);
        p.setColor(s.getColor() & 0x00ffffff | 0x40000000);
        
        canvas.drawRect(left, top, right, bottom, p);
    }
    /**
     * Adds the fraction of an hour to the row top: with mBodyStartY 0, mLineThick 2 and
     * mHourHeight 120, time 90 gives hourToY(1) = 124 plus 60 = 184. Rounding applies only on
     * whole hours and pulls an end edge up by one line so it stops above the divider, so 120 gives
     * 246 − 2 = 244.
     */
    private int timeToY(int time, boolean roundToPreviousPixel) {
        float pixelPerMinute = mHourHeight / 60.0f;
        int hour = time / 60;
        float y = pixelPerMinute * (time % 60) + hourToY(hour);
        y = (int) (roundToPreviousPixel && (time % 60) == 0 ? (y - mLineThick) : y);
        return (int) y;
    }

    /**
     * The divider sits at the bottom of the header and runs from the time column to the right
     * edge.
     */
    private void drawHeader(Canvas canvas) {
        drawColumnTitles(canvas, mPaint);
        int lineTop = getTopFixedAreaHeight();
        mLine.setBounds(getHourLineStartX(), lineTop - mLineThick, mViewWidth, lineTop);
        mLine.draw(canvas);        
    }
    
    /**
     * Each title cell is one column plus one gap wide, starting at the time column. Cells advance
     * even when there is no item, and the rect is reset after each title because drawWrappedText
     * overwrites it.
     */
    private void drawColumnTitles(Canvas canvas, Paint p) {
        if(mItems == null)
            return;
        final Rect r = headerRect;
        final int gap = mColumnWidth + mColumnGap;
        
        
        int left = getHourLineStartX();
        //  right is always column-gap + column-width
        int right = left + gap;
        int top = 0;
        int bottom = mHeaderHeight;
      
        r.set(left, top, right, bottom);
        
        p.setColor(mHeaderTextColor);
        p.setTextSize(mHeaderTextSize);
        p.setTypeface(mHeaderTypeface);
        p.setTextAlign(Paint.Align.CENTER);
        
        int total = mItems.size();
        
        for(int i = 0; i < getColumns(); i++) {
            if(i < total) {
                //  get current item
                final AttendeeScheduleItem aItem = mItems.get(i);
                final String title = aItem.getName();
                
                drawWrappedText(canvas, p, r, title);
            }
            left += gap;
            right +=gap;
            r.set(left,  top, right, bottom);
        }
    }
            
    /**
     * Wraps the title to the cell width and keeps whole lines whose bottom fits the cell height;
     * it stops early when a line begins with a character wider than the cell. The kept block is
     * centered vertically, so 120 pixels of lines in a 200-pixel cell start 40 pixels down.
     * Translating to the cell's horizontal center matches the CENTER alignment the caller set on
     * the paint, and the clip hides lines below the kept block.
     */
    private void drawWrappedText(Canvas canvas, Paint p, Rect r, String title) {
        final int r_width = r.width();
        final int r_height = r.height();
        if(r_width <= 0)
            return;
        
        StaticLayout staticLayout = new StaticLayout(title, new TextPaint(p), r_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int height_lines = 0;
        //  find height of lines to fit in this constrait
        for (int i =0; i<staticLayout.getLineCount(); i++) {
            int start = staticLayout.getLineStart(i); //start of each line
            
            //  stop when a single character of this line does not fit the width
            if(start < title.length() && p.measureText(title, start, start + 1) > r_width)
                break;                                
            
            int height = staticLayout.getLineBottom(i);
            if(height <= r_height)
                height_lines = height;
            else
                break;                      
        }   
        
        //  re-position based on number of lines
        if(height_lines > 0) {
            int diff_top = (r_height - height_lines) / 2;
            int l = r_width / 2;
            canvas.save();
            canvas.translate(r.left + l, diff_top + r.top);
            
            //  draw using static layout
            r.left = 0 - l;
            r.right = r.left + r_width;
            r.top = 0;
            r.bottom = height_lines;
            canvas.clipRect(r);
            staticLayout.draw(canvas);
            canvas.restore();            
        }
                
            
    }
    private void drawBackground(Canvas canvas, Paint p) {
        drawGrid(canvas);
        drawHourLabels(canvas, p);
    }
    private void drawGrid(Canvas canvas) {
        drawColumnLines(canvas);
        drawHourLines(canvas);
        
    }
    /**
     * 24-hour labels are centered in the time column, and 12-hour labels are right-aligned with
     * padding. Each baseline sits half a digit's height below the divider above its hour, which
     * centers the label on that line; hour 12 shows the noon string in upper case.
     */
    private void drawHourLabels(Canvas canvas, Paint p) {
        p.setTextSize(mHrTextSize);
        p.setColor(mHrTextColor);
        p.setTypeface(mHrTypeface);
        
        int left = 0;
        if (is24Hour) {
            p.setTextAlign(Paint.Align.CENTER);
            left = getHourLineStartX() / 2;
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            left = getHourLineStartX() - mHrLblRightPadding;
        }
        

        int textHeight = HtcAssetUtils.getTextBoundsHeight(p, "1");

        for (int h = 0; h < 24; h++) {
            int drawingBottomLine = hourToY(h) - mLineThick;
            int top = drawingBottomLine + textHeight / 2;

            String hourTxt = (h == 12) ? HtcUtils.toUpperCase(mResources.getString(R.string.time_noon)) : mHrs[h];
            canvas.drawText(hourTxt, left, top, p);
        }
       
    }
    /**
     * Draws one gap-wide strip at the left of each column over the full content height; columnToX
     * skips that strip.
     */
    private void drawColumnLines(Canvas canvas) {
        
        final int gap = mColumnWidth + mColumnGap;
        final int column_count = getColumns();
        
        int left_start = getHourLineStartX();
        
        for(int i = 0; i < column_count; i++) {
            int right_end = left_start + mColumnGap;
            mColumnLine.setBounds(left_start, 0, right_end, mBodyHeight);
            mColumnLine.draw(canvas);
            left_start += gap;
        }
        
    }
    
    /**
     * Draws 25 lines, one above each hour row and one closing the last row, with the same spacing
     * as hourToY and computeContentHeight.
     */
    private void drawHourLines(Canvas canvas) {
        int left = getHourLineStartX();
        int right = getHourLineStopX();
        int gap = mLineThick + mHourHeight;
        int top = getHourLineStartY();

        for (int i = 0; i <= 24; i++) {
            mLine.setBounds(left, top, right, top + mLineThick);
            mLine.draw(canvas);
            top += gap;
        }
       
    }
    
    
    /**
     * A bad size is only logged and the work goes on. The order matters: the grid height needs the
     * header height, the visible hours need the grid height, and the scroll limit needs both the
     * content and grid heights. The first hour is chosen only once; after that the scroll is
     * rebuilt from mFirstHour and mFirstHourOffset, so the same hour stays on top after a resize.
     */
    private void remeasure(int width, int height) {
        if((width <= 0) || (height <= 0))
            Log.w("AttendeeScheduleView", "Remeasure error, width : " + width + ", height : " + height);
        
        this.mColumnWidth = computeColumnWidth();
        mFirstCellHeight = getFirstCellHeight();
        mGridAreaHeight = height - mFirstCellHeight;
        mVisibleHeight = computeVisibleHours();
        mBodyHeight = computeContentHeight();
        mMaxViewStartY = mBodyHeight - mGridAreaHeight;
        if (mFirstHour == -1) {
            initFirstHour();
        }

        setViewStartY(getViewStartYByFirstHour());
    }
    /**
     * Returns the content y that puts mFirstHour's row mFirstHourOffset pixels below the grid top.
     */
    private int getViewStartYByFirstHour() {
        return hourToY(mFirstHour) - mFirstHourOffset;
    }
    private int getFirstCellHeight() {
        return getTopFixedAreaHeight();
    }
    private int getTopFixedAreaHeight() {
        return mHeaderHeight;
    }
    private int getHourLineStartY() {
        return mBodyStartY;
    }
    private int getHourLineStopX() {
        return mViewWidth;
    }
    private int getHourLineStartX() {
        return mTimeColumnWidth;
    }
    /**
     * Each hour is its line followed by its row: with mBodyStartY 0, mLineThick 2 and mHourHeight
     * 120, hour 3 starts at 2 + 122 × 3 = 368.
     */
    private int hourToY(int hour) {
        return getHourLineStartY() + mLineThick + (mHourHeight + mLineThick) * hour;
    }
    /**
     * Skips the gap strip at the column's left: with a 135-pixel time column, 311-pixel columns
     * and a 4-pixel gap, column 1 starts at 135 + 315 + 4 = 454.
     */
    private int columnToX(int column){
        return getHourLineStartX() + ( (mColumnWidth + mColumnGap) * column) + mColumnGap;
    }
    private int computeColumnWidth() {
        // The space right of the time column, minus one gap per column, is split evenly with
        // integer division: (1080 − 135 − 3 × 4) / 3 = 311.
        return (getHourLineStopX() - getHourLineStartX() - (getColumns() * mColumnGap)) / getColumns();
    }
       
    private int computeVisibleHours() {
        // Counts only whole rows that fit below the first hour's offset; a partial row is dropped.
        return (mGridAreaHeight - mFirstHourOffset) / (mHourHeight + mLineThick);
    }
    private int computeContentHeight() {
        // 24 rows, each with its line, plus the closing line.
        return mBodyStartY + (mHourHeight + mLineThick) * 24 + mLineThick;
    }
    private int computeHourMinHeight(Context context) {
        Paint p = new Paint();
        HtcAssetUtils.setTextAppearance(context, R.style.Host_Calendar_Detail_TextAppearance_HtcWidget_Small, p);
        int lineHeight = textHeight(p);
        int hourMinHeightFromTypeSpec = (int) mResources.getDimension(R.dimen.cal_one_hour_min_height);
        // An hour is at least twice the small text's line height, or the type-spec minimum if that
        // is larger.
        int h = Math.max(lineHeight * 2, hourMinHeightFromTypeSpec);
        return h;
    }

    private int textHeight(Paint p) {
        // Adds two pixels of padding.
        return (int) (p.getFontMetrics().bottom - p.getFontMetrics().top) + 2;
    }
    private int getColumns() {
        // Fixed at three, which limits the titles, blocks and column lines drawn.
        return 3;
    }
    /**
     * Tries to center the selected hour, so hour 12 with 10 visible rows gives first hour 7.
     * Before hour 0 it scrolls to the top, and past hour 24 it scrolls to the end, with
     * clampScroll recomputing the first hour. Otherwise it only sets the offset and leaves
     * remeasure to apply the scroll.
     */
    private void initFirstHour() {
        
        mFirstHour = mSelectedHour - mVisibleHeight / 2;

        if (mFirstHour < 0) {
            setViewStartY(0);
        } else if ((mFirstHour + mVisibleHeight) > 24) {
            setViewStartY(mBodyHeight - mGridAreaHeight);
        } else {
            mFirstHourOffset = getHourLineStartY();
            mVisibleHeight = computeVisibleHours();
        }
    }
    
    final void setViewStartY(int viewStartY) {
        mViewStartY = viewStartY;
        clampScroll();
    }

    /**
     * Limits the scroll to 0..mMaxViewStartY and finds the row at the grid top and how far its top
     * lies from the grid top. With mBodyStartY 0, 122-pixel rows and mViewStartY 500, mFirstHour
     * is 4 and the offset is 490 − 500 = −10, a row partly scrolled off. When the content is
     * shorter than the grid the limit is negative, and the negative-hour check resets everything
     * to the top.
     */
    private void clampScroll() {
        if (mViewStartY < 0) {
            mViewStartY = 0;
            mFirstHour = 0;
            mFirstHourOffset = getHourLineStartY();
        } else {
            if (mViewStartY > mMaxViewStartY) {
                mViewStartY = mMaxViewStartY;
            }
            
            mFirstHour = (mViewStartY - getHourLineStartY()) / (mHourHeight + mLineThick);
            mFirstHourOffset = hourToY(mFirstHour) - mViewStartY;

            if (mFirstHour < 0) {
                mViewStartY = 0;
                mFirstHour = 0;
                mFirstHourOffset = getHourLineStartY();
            }
        }

        mVisibleHeight = computeVisibleHours();
    }
    
    /**
     * Copies the selected hour and scroll from another view so both show the same hours; null is
     * ignored.
     */
    public void initSelectedView(AttendeeScheduleView activedView) {
        if(activedView != null) {
            Log.d("Tamsin", "initSelectedView");
            copyStateFrom(activedView);
            invalidate();
        }
    }
    
    private void copyStateFrom(AttendeeScheduleView activeView) {
        mSelectedHour = activeView.mSelectedHour;
        mFirstHour = activeView.mFirstHour;
        mFirstHourOffset = activeView.mFirstHourOffset;
        
        // remeasure fits the copied hour and offset to this view's size; the press state and band
        // are then reset so no stale selection shows.
        remeasure(getWidth(), getHeight());
        
        mPressedOnMeeting = 0;
        mSelectionMode = SELECTION_HIDDEN;
    }
    
    public long getMeetingStartMillis() {
        return mMeetingStart;
    }

    public long getMeetingEndMillis() {
        return mMeetingEnd;
    }    
    /**
     * The first scroll after a press only fixes the direction and records the scroll at that
     * moment. Later vertical events set the scroll to that value plus the drag distance from the
     * press, so dragging up 50 pixels scrolls 50 pixels further down. Horizontal scrolls leave
     * this view still.
     */
    boolean handleScroll(MotionEvent downEvent, MotionEvent currentEvent, float scrollX, float scrollY) {
        Log.d("Tamsin", "doScroll!!!!!! mTouchMode:"+mTouchMode);
        
        if(mTouchMode == TOUCH_MODE_DOWN) {
            // first scroll after touch down decides the scroll direction
            mScrollYAtTouch = mViewStartY;
            Log.d("Tamsin", "doScroll !, distanceX:"+scrollX+", distanceY:"+scrollY);
            if (isVerticalDrag(scrollX, scrollY)) {
                mTouchMode = TOUCH_MODE_VSCROLL;
                Log.d("Tamsin", "doVScroll down!");
                Log.d("Tamsin", "---------------------------------");
            } else {
                mTouchMode = TOUCH_MODE_HSCROLL;
                Log.d("Tamsin", "doHScroll down!");
                Log.d("Tamsin", "---------------------------------");
            }
        
        } else if (mTouchMode == TOUCH_MODE_HSCROLL) {
            // horizontal scrolling does not move this view
        } else if(mTouchMode == TOUCH_MODE_VSCROLL) {
            float moveY = downEvent.getY() - currentEvent.getY();
            
            setViewStartY(((int)moveY) + mScrollYAtTouch);
        }
        
        
        invalidate();
        
        return true;
    }
    final boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean r = true;
        float x = Math.abs(e2.getX() - e1.getX());
        float y = Math.abs(e2.getY() - e1.getY());
        // A fling scrolls when the sideways movement stays under touchSlop or the motion is mostly
        // vertical; it always reports handled.
        if (x < touchSlop || isVerticalDrag(x, y)) {
            scrollBy(velocityY);
        }
        return r;
    }
    boolean handleDown(MotionEvent ev) {
        mTouchMode = TOUCH_MODE_DOWN;
        // Stops any running fling, records whether the press is inside the grid, moves the
        // selected hour under the finger and shows the band.
        mScroller.stop();
        mPressedOnMeeting = isInGrid((int) ev.getX(), (int) ev.getY());
        updateSelectedHour((int) ev.getX(), (int) ev.getY());
        setSelectionMode(SELECTION_SELECTED);
        return true;
    }
    boolean handleSingleTapUp(MotionEvent ev) {
        // Tap and long press both commit a one-hour meeting at the selected hour; nothing happens
        // for a press outside the grid.
        commitMeetingTime((int) ev.getX(), (int) ev.getY());
       
        return true;
        
    }
    void handleLongPress(MotionEvent e) {
        commitMeetingTime((int) e.getX(), (int) e.getY());
                        
    }
    private boolean isVerticalDrag(float dx, float dy) {
        return Math.abs(dx) < Math.abs(dy);
    }
    private void scrollBy(float y) {
        // The velocity is cast to int before the division, so −3000 becomes −150.
        mScroller.fling((int) y / 20, false);
    }
    private int isInGrid(int x, int y) {
        // Returns 1 or 0 for mPressedOnMeeting; the grid is right of the time column and below the
        // header, in view coordinates.
        return (x >= getHourLineStartX() && y >= getTopFixedAreaHeight()) ? 1 : 0;
    } 
    /**
     * Sets a one-hour meeting at the selected hour of the selected day.
     * adjustSelected is false, so the selected hour is kept.
     */
    private void commitMeetingTime(int x, int y) {
        if (mPressedOnMeeting == 1) {
            Time t = getTempTime();
            HtcTimeUtils.setHTCJulianDay(t, mSelectedDay);
            t.hour = mSelectedHour;
            
            long meetingTime = t.normalize(true);
            long duration = DateUtils.HOUR_IN_MILLIS; 
            long endTime = meetingTime + duration;
            
            setMeetingTime(meetingTime, endTime, false);
            
            if (mListener != null) {
                mListener.onMeetingTimeChanged(this, meetingTime, endTime);
            }
        }
    }
    private void updateSelectedHour(int x, int y) {
        // A press outside the grid keeps the current hour.
        if (mPressedOnMeeting == 1) {
            int hour = yToHour(y);
            if (mSelectedHour != hour) {
                mSelectedHour = hour;
                invalidate();
            }
        }
    }
    
    /**
     * Converts view y to content y, then to a row: with mViewStartY 300, a 200-pixel header,
     * mBodyStartY 0, mLineThick 2 and 122-pixel rows, y 450 gives content y 550 and hour (550 − 2)
     * / 122 = 4.
     */
    private int yToHour(int y) {
        final int conY = yToContentY(y);
        final int hour = contentYToHour(conY);
        
        return hour;
    }
    
    private int yToContentY(int Y) {
        return mViewStartY + Y - getFirstCellHeight();
    } 
    private int contentYToHour(int contentY) {

        int rowHeight = (mHourHeight + mLineThick);
        int startY = getHourLineStartY();
        int offset = contentY - mLineThick - startY;
        int hour = offset / rowHeight;
        return hour;
    }
    /**
     * A press sets DOWN, the first scroll switches to VSCROLL or HSCROLL, and UP or CANCEL return
     * to INITIAL_STATE.
     */
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_VSCROLL = 0x20;
    private static final int TOUCH_MODE_HSCROLL = 0x40;
    private static final int TOUCH_MODE_INITIAL_STATE = 0;
    
    private Context mContext;

    /**
     * The largest scroll: content height minus grid height.
     */
    int mMaxViewStartY;
    private int mGridAreaHeight;
    /**
     * The number of whole hour rows that fit, not a pixel height.
     */
    private int mVisibleHeight = 10;
    private int mViewWidth;
    /** Height of the scrollable body content. */
    private int mBodyHeight;
    /** Height of the fixed header region above the grid. */
    private int mFirstCellHeight;
    /**
     * The content y of the first hour line; the rows start below it.
     */
    private int mBodyStartY;
    /**
     * 1 when the current press began inside the grid, otherwise 0.
     */
    private int mPressedOnMeeting = 0;
    private int mSelectionMode = SELECTION_HIDDEN;

    private int mColumnWidth;

    private String[] mHrs;
    private boolean is24Hour = false;
    /**
     * The Julian day number of the day whose meeting range is drawn.
     */
    private int mSelectedDay;
    /**
     * Noon starts selected and is centered by initFirstHour.
     */
    private int mSelectedHour = 12;

    private Resources mResources;
    private Drawable mLine;
    private Drawable mColumnLine;

    private int mViewHeight;

    private GestureDetector mGestureDetector;
    private IAttendeeScheduleViewListener mListener;
    
    private ArrayList<AttendeeScheduleItem> mItems;
    
    private int mTimeColumnWidth;

    private Paint mPaint = new Paint();
    private Rect headerRect = new Rect();

    private static float density = 0;
    /**
     * Static, so it is shared by all instances and scaled by density only once.
     */
    private static int touchSlop = 50;

    private int mColumnGap;
    /**
     * A fixed pixel height for the title strip; getFirstCellHeight and getTopFixedAreaHeight both
     * return it.
     */
    private int mHeaderHeight = 200;
    private int mLineThick;

    private Typeface mHeaderTypeface;
    private int mHeaderTextSize;
    private int mHeaderTextColor;

    private Typeface mHrTypeface;
    private int mHrTextSize;
    private int mHrTextColor;
    private int mHrLblRightPadding;

    private int mOverlayColor;
    private int mOverlayFillColor;
    private int mSelectionColor;

    private Rect clipRect = new Rect();

    private Time mTempTime;
    /**
     * The content y shown at the top of the grid area, kept within 0..mMaxViewStartY by
     * clampScroll.
     */
    int mViewStartY;
   
    private int mTouchMode = TOUCH_MODE_INITIAL_STATE;
    private FlingScroller mScroller = new FlingScroller(this); 
    private boolean mNeedsLayout = true;
    
    private long mMeetingDuration;
    private long mMeetingStart;
    private long mMeetingEnd;
    private int mHourHeight;
    private int mFirstHourOffset;
    /**
     * −1 until remeasure first picks a starting hour.
     */
    private int mFirstHour = -1;
    
    private int mHourMinHeight;
    private int mHourHeightLimit;
    /**
     * The value of mViewStartY when the scroll direction was decided.
     */
    private int mScrollYAtTouch;
    private static final int SELECTION_SELECTED = 1;
    private static final int SELECTION_HIDDEN = 0;
}
