/*
 * Renders a one-day preview of the calendar in which overlapping timed events of one group are
 * merged into a single block listing their titles, all-day events go into one half-width slot, and
 * a top banner reports whether the preview event overlaps anything drawn. Each day pass starts in
 * drawEachDay by clearing drawnEvents and handledGroups, then drawEvents and drawAllDayEvents fill
 * drawnEvents as they paint. When the banner is painted, dismissPopupIfShowing checks drawnEvents
 * against the preview event through goToEventDetail2, which sets topAreaText and meetingConflict.
 * Most touch and navigation hooks return false, so selection is handled mainly through the preview
 * manager.
 */
package com.htc.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DayPreviewView extends DayBaseView {

    private static final String TAG = "DayPreviewView";
    /**
     * Text modes for a merged block: NONE when no title line fits below the time strip, LINE_1 for
     * exactly one line, LINE_MORE for two or more.
     */
    private static int DRAW_INFO_MODE_NONE = 0;
    private static int DRAW_INFO_MODE_LINE_1 = 1;
    private static int DRAW_INFO_MODE_LINE_MORE = 2;
    private int topFixedAreaHeight;
    private int conflictTextSize;
    private int conflictTextColor;
    private Typeface conflictTypeface;
    private int textSize;
    private int textColor;
    private Typeface typeface;
    private int textLeftPadding;
    private int textRightPadding;
    /**
     * Banner text, rewritten by goToEventDetail2 on a conflict and reset to the no-events message
     * by setMeetingConflictArea(false).
     */
    private String topAreaText = "";
    private Drawable eventBackground;
    /**
     * Group ids already drawn as one merged block in the current day pass, so later members of the
     * same group are skipped.
     */
    private ArrayList handledGroups = new ArrayList();
    /**
     * Static, so these labels are shared by every instance and reloaded from resources by each
     * constructor.
     */
    private static String titlePrefix = "";
    private static String eventCountLabel = "";
    private String moreEventsLabel = "";
    /**
     * Static height of the time strip at the top of each block, also used as the minimum block
     * height; updateTimeFormat replaces the default with a dimension resource.
     */
    private static int minEventHeight = 34;
    /**
     * Chooses the alert or the normal text style for the banner.
     */
    boolean meetingConflict = false;
    /**
     * Events actually rendered in the current pass, read by the conflict check and
     * findSelectedCombinEvent; release() sets it to null.
     */
    private ArrayList drawnEvents = new ArrayList();

    public DayPreviewView(CalendarFragment fragment) {
        super(fragment);
        updateTimeFormat();
    }

    private void updateTimeFormat() {
        // Loads drawables, labels and sizes, then clears any selection and turns off popup events
        // for this view.
        eventBackground = mResources.getDrawable(R.drawable.meeting_text_bg);
        titlePrefix = mResources.getString(R.string.meeting);
        eventCountLabel = mResources.getString(R.string.meeting_events);
        moreEventsLabel = mResources.getString(R.string.more);
        minEventHeight = (int)mResources.getDimension(R.dimen.day_all_day_event_height);
        topFixedAreaHeight = (int)mResources.getDimension(R.dimen.meeting_top_fixed_area_height);

        // The banner starts out saying there are no events until a conflict is found.
        topAreaText = String.format(Locale.US, "%s: %s", titlePrefix ,mResources.getString(R.string.meeting_no_events));
        textLeftPadding = (int)mResources.getDimension(R.dimen.meeting_text_LEFT_PADDING);
        textRightPadding = (int)mResources.getDimension(R.dimen.meeting_text_RIGHT_PADDING);

        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        mPreviewManager.setEnablePopupEvent(false);
    }

    @Override
    protected void initFontStyle(Context ctx) {
        super.initFontStyle(ctx);
        // One Paint is filled from two text appearances in turn, so each set of values is copied
        // out before the second call overwrites it.
        Paint p = new Paint();
        HtcAssetUtils.setTextAppearance(ctx, R.style.TextAppearance_Meeting_Status_Alert, p);
        conflictTextSize = (int)p.getTextSize();
        conflictTextColor = p.getColor();
        conflictTypeface = p.getTypeface();
        HtcAssetUtils.setTextAppearance(ctx, R.style.TextAppearance_Meeting_Status_Normal, p);
        textSize = (int)p.getTextSize();
        textColor = p.getColor();
        typeface = p.getTypeface();
    }

    @Override
    protected void initPreviewManager() {
        mPreviewManager = new PreviewManager(this ,mContext);
    }

    @Override
    protected void initGestureBehavior() {
        mGestureBehavior = new PreviewGestureBehavior(this,this);
    }

    @Override
    protected void goToExtraActivity() {

    }

    @Override
    protected boolean enableCurrentTimeLine() {
        return false;
    }

    @Override
    protected boolean isTouchedEvent(Event event) {
        return false;
    }

    @Override
    protected boolean isTouchedMoreAllDayEvent() {
        return false;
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
    protected boolean enableHighLight() {
        // Highlighting is allowed only while the preview is editable and the preview event itself
        // is not selected.
        return mPreviewManager.isEnableEditable() && !mPreviewManager.isPreviewEventSelected();
    }

    @Override
    protected boolean enableFocusPlus() {
        return false;
    }

    // Builds one event spanning all given events, clipped to the day's bounds.
    private Event mergeMeetingRecords(ArrayList events, int julianDay, Time time, long startInMillis, long endInMillis) {
        // The merged event takes its title and color from the last event in the list; its start
        // and end are the earliest start and latest end, clamped to the day.
        Event tmpEvent = new Event();
        tmpEvent.title = "";
        long lowest = Long.MAX_VALUE;
        long highest = Long.MIN_VALUE;
        int s = events.size();
        for (int i = 0; i < s; i++) {
            Event e = (Event)events.get(i);
            tmpEvent.title = e.getTitle();
            tmpEvent.color = e.color;
            // Clamping is applied when a new extreme is found; for example 9:00–10:00 plus
            // 9:30–11:00 gives 9:00–11:00, and an event starting at 22:00 the day before is pulled
            // to the day's start.
            if (e.startMillis<lowest) {
                lowest = e.startMillis;
                if (lowest < startInMillis) {
                    lowest = startInMillis;
                }
            }
            if (e.endMillis>highest) {
                highest = e.endMillis;
                if (highest > endInMillis) {
                    highest = endInMillis;
                }
            }
        }

        tmpEvent.startMillis = lowest;
        tmpEvent.endMillis = highest;
        tmpEvent.startDay = julianDay;
        tmpEvent.endDay = julianDay;

        // The shared Time is reused to turn the clamped bounds into minutes from midnight, e.g. an
        // end of 23:59:59 gives 1439; the caller's Time is left set to the end time.
        time.set(lowest);
        int minutes = time.hour * 60 + time.minute;
        tmpEvent.startTime = minutes;
        time.set(highest);
        minutes = time.hour * 60 + time.minute;
        tmpEvent.endTime = minutes;
        return tmpEvent;
    }

    /**
     * Collects timed events of the given group that overlap the inclusive range, so an event
     * ending exactly at the range start is still included.
     */
    private ArrayList getEventsInGroup(int group, long startInMillis, long endInMillis) {
        ArrayList list = new ArrayList();
        ArrayList events = mEvents;
        int s = events.size();
        for (int i = 0; i < s; i++) {
            Event e = (Event)events.get(i);
            if (e.mGroup == group && !e.allDay
                    && e.startMillis <= endInMillis && e.endMillis >= startInMillis)
                list.add(e);
        }
        return list;
    }

    private void drawCombinedEventText(Event event, RectF rf, Canvas canvas, Paint p, int width, int currentGroup, ArrayList combinedList) {
        int eventCount = combinedList.size();
        if (eventCount == 0)
            return;
        // The number of title lines is the space below the time strip divided by the line height,
        // truncated: height 200, strip 34 and line height 40 give (200-34)/40 = 4.
        int totalWidth = (int)(rf.right - rf.left);
        float rf_height = rf.bottom - rf.top;
        int DRAW_INFO_MODE = DRAW_INFO_MODE_LINE_1;
        int ITEM_HEIGHT = (int) HtcAssetUtils.getPaintHeight(p);
        int left = (int) ((rf_height - minEventHeight) / ITEM_HEIGHT);
        boolean more = false;
        if (left <= 0) {
            DRAW_INFO_MODE = DRAW_INFO_MODE_NONE;
        } else if (left == 1) {
            DRAW_INFO_MODE = DRAW_INFO_MODE_LINE_1;
        } else {
            DRAW_INFO_MODE = DRAW_INFO_MODE_LINE_MORE;
        }
        // With 6 events and 4 lines, more is set; with exactly 4 events it stays false and all
        // four fit.
        if (left < eventCount) {
            more = true;
        }
        // The time strip is always drawn; in NONE mode it shows the event count instead of a time
        // range.
        drawTimeText(DRAW_INFO_MODE, eventCount, event.startMillis, event.endMillis, rf, canvas, p);
        if (DRAW_INFO_MODE == DRAW_INFO_MODE_LINE_1) {
            Log.i(TAG, "drawCombinedEventText: DRAW_INFO_MODE_LINE_1");
            int offsetY = computeLineOffset(rf_height, ITEM_HEIGHT, 1);
            String meetingText = "";
            // With room for one line, a lone event shows its title and several events show only
            // their count.
            if (eventCount == 1) {
                Event e = (Event) combinedList.get(0);
                meetingText = e.getTitle();
                drawTextLine(canvas, meetingText, rf, p, offsetY, 1);
            } else {
                meetingText = String.format(Locale.US, "%d %s", eventCount, eventCountLabel);
                drawTextLine(canvas, meetingText, rf, p, offsetY, 1);
            }
        } else if (DRAW_INFO_MODE >= DRAW_INFO_MODE_LINE_MORE) {
            int offsetY = 0;
            int showHowManyEvents;
            int drawnLine = 0;
            Log.i(TAG, "drawCombinedEventText: DRAW_INFO_MODE_LINE_MORE");
            // Fewer events than lines are centered as a group: 3 events in the example above give
            // offset (200-34-3*40)/2 = 23.
            if (left > eventCount) {
                offsetY = computeLineOffset(rf_height, ITEM_HEIGHT, eventCount);
                showHowManyEvents = eventCount;
            } else {
                offsetY = computeLineOffset(rf_height, ITEM_HEIGHT, left);
                if (more) {
                    // When not all fit, the last line is kept for the "more" label: 6 events and 4
                    // lines show 3 titles.
                    showHowManyEvents = left - 1;
                } else {
                    showHowManyEvents = left;
                }
            }
            Log.v(TAG, "showHowManyEvents:" + showHowManyEvents);
            for (Iterator it = combinedList.iterator(); it
                    .hasNext();) {
                Event event2 = (Event) it.next();
                // Titles fill successive lines until the quota is reached, then the loop stops.
                if (event2.mGroup == currentGroup && drawnLine < showHowManyEvents) {
                    String meetingText = event2.getTitle();
                    drawTextLine(canvas, meetingText, rf, p, offsetY,
                            drawnLine + 1);
                    drawnLine++;
                } else if (drawnLine >= showHowManyEvents)
                    break;
            }
            if (more) {
                String moreText = String.format(Locale.US, "%d %s", eventCount - showHowManyEvents, moreEventsLabel);
                drawTextLine(canvas, moreText, rf, p, offsetY, left);
            }
        }
    }

    /**
     * Half of the leftover height below the time strip after the given number of lines, used to
     * center those lines vertically.
     */
    private int computeLineOffset(float rf_height, int ITEM_HEIGHT, int left) {
        return (int) ((rf_height - minEventHeight - ITEM_HEIGHT * left) / 2);
    }

    private void drawTimeText(int DRAW_INFO_MODE, int eventCount, long start, long end, RectF rf, Canvas canvas, Paint p) {
        String displayText = "";
        // Formats times with the 24-hour flag when the system setting asks for it.
        int format_show_24HOUR = (DateFormat.is24HourFormat(mContext))
                ? (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR) : DateUtils.FORMAT_SHOW_TIME;

        if (DRAW_INFO_MODE == DRAW_INFO_MODE_NONE) {
            displayText = String.format(Locale.US, "%d %s", eventCount, eventCountLabel);
        } else {
            String startTime = TimeDisplayUtils.formatDateTime(mContext, start, format_show_24HOUR);
            String endTime = TimeDisplayUtils.formatDateTime(mContext, end, format_show_24HOUR);
            displayText = String.format(Locale.US, "%s-%s", startTime, endTime);
        }
        displayText = HtcTimeUtils.getHtcTimeString(displayText);

        float startX = rf.left + this.textLeftPadding;
        // Centers the baseline in the time strip: the strip's midpoint minus half of ascent plus
        // descent, where ascent is negative.
        float startY = (rf.top + (rf.top + minEventHeight)) / 2 - (p.ascent() + p.descent()) / 2;
        float textWidth = rf.right - rf.left - this.textLeftPadding - this.textRightPadding;
        // The text is cut to the width between the paddings with no ellipsis added.
        int breakSize = HtcUtils.getBreakText(p, displayText, true, textWidth, null);
        canvas.drawText(displayText.substring(0, breakSize), startX, startY, p);
    }

    private void drawTextLine(Canvas canvas, String txt, RectF rf, Paint p, int offsetY, int line) {
        int gap = (int) HtcAssetUtils.getPaintHeight(p);
        int startX = (int) rf.left + this.textLeftPadding;
        // Line n starts below the time strip plus the centering offset plus n-1 line heights;
        // subtracting the negative ascent moves the baseline below that top edge.
        float startY = (int) rf.top + minEventHeight + offsetY + gap * (line - 1) - p.ascent();
        int textWidth = (int) rf.width() - this.textLeftPadding - this.textRightPadding;
        txt = ellipsizeText(txt, textWidth, p);
        canvas.drawText(txt, startX, startY, p);
    }

    private String ellipsizeText(String txt, int allowWidth, Paint p) {
        // If the text overflows, it keeps breakSize-1 characters plus "..."; if that still does
        // not fit it keeps breakSize-2, so a 15-character title that breaks at 10 becomes 9 or 8
        // characters plus the dots.
        int breakSize = HtcUtils.getBreakText(p, txt, true, allowWidth, null);
        // A break size of zero leaves the text unchanged.
        if (txt.length() > breakSize && breakSize > 0) {
            String shortened = txt.substring(0, breakSize - 1) + "...";
            if (breakSize > 1 && HtcUtils.getBreakText(p, shortened, true, allowWidth, null) != shortened.length()) {
                txt = txt.substring(0, breakSize - 2) + "...";
            } else {
                txt = shortened;
            }
        }
        return txt;
    }

    @Override
    protected int getMaxAllDayNumber() {
        // Only one all-day row is shown before extra events go to the MORE group.
        return 1;
    }

    @Override
    protected void drawEvents(int dayIndex, int top, int bottom, Canvas canvas, Paint p) {
        Paint eventTextPaint = mEventTextPaint;
        ArrayList events = this.mEvents;
        int s = events.size();
        for (int i = 0; i < s; i++) {
            Event event = (Event) events.get(i);
            if (event.allDay) {
                continue;
            }
            if (event.startDay <= dayIndex && event.endDay >= dayIndex) {
                drawEventWithGroupColumns(dayIndex, top, bottom, event, canvas, p, eventTextPaint);
            }
        }
        mPreviewManager.drawPreviewEvent(bottom, canvas, p);
    }

    @Override
    protected boolean isAllDayAreaExist() {
        return mAllDayEventNumber != 0 || mPreviewManager.isAllDayPreviewEvent();

    }

    @Override
    void applyOrientation(boolean isPortrait) {
        // The orientation object is created once and is portrait whatever the flag says.
        if (mOrientation == null)
            mOrientation = new CalendarPortrait(this);

    }

    @Override
    protected Event calcAlldayEventPos(Event e, int offset, int totalRows) {
        int top = this.getAllDayEventTop(1);
        float left = (float) this.getAllDayEventLeft(1);
        int eventWidth = this.getAllDayEventWidth(2);

        left = left + this.mEventMargin + eventWidth ;

        float right = left + eventWidth;
        e.left = left;
        e.right = right;
        e.top = top;
        e.bottom = top + mAllDayEventHeight;
        return e;
    }

    @Override
    protected int getAllDayEventWidth(int max_rows) {
        // Half of the view width after the side insets and one event margin.
        return (mViewWidth - this.mDivider_inset_width * 2 - this.mEventMargin) / 2;
    }

    @Override
    protected void drawEachDay(Canvas canvas, Rect r, Paint p, int i) {
        // Per-day state must be reset before the base class draws, or groups and events from the
        // previous day would suppress or skew this one.
        drawnEvents.clear();
        handledGroups.clear();
        super.drawEachDay(canvas, r, p, i);
    }

    @Override
    protected void drawAllDayEvents(int startDay, int endDay, Rect rect, Canvas canvas, Paint p) {
        // Without a preview event nothing of the all-day area is drawn, not even its background.
        if (mPreviewManager.getPreviewEvent() == null) {
            Log.w(TAG, "It no have any preview event.");
            return;
        }
        Paint eventTextPaint = this.mEventTextPaint;
        drawHightLightOnAllDayArea(canvas, p);
        drawAllDayEventBg(rect, canvas, p);
        drawAllDayIcon(canvas);
        ArrayList events = this.mEvents;
        int s = events.size();
        int max_rows = this.mAllDayEventNumber;
        int maxAllDayNumber = getMaxAllDayNumber();
        mMultiAllDayEvents.init(startDay);
        for (int i = 0; i < s; i++) {
            Event event = (Event) events.get(i);
            if (!event.allDay) {
                continue;
            }
            if (event.startDay <= startDay && event.endDay >= startDay) {
                int index = event.getColumn();
                Event e = calcAlldayEventPos(event, index, max_rows);
                // With one allowed row, the two tests together send every event with column zero
                // or above into the MORE group whenever there is more than one all-day row;
                // otherwise the event is drawn directly.
                if (max_rows > maxAllDayNumber && index == maxAllDayNumber - 1)
                    // it will be "MORE" item
                    mMultiAllDayEvents.add(e);
                else if (max_rows > maxAllDayNumber && index > maxAllDayNumber - 1)
                    // it will be "MORE" item
                    mMultiAllDayEvents.add(e);
                else
                    drawAllDayEventRect(e, canvas, p, eventTextPaint);
                // Recorded whether drawn directly or grouped, so the conflict check sees it either
                // way.
                drawnEvents.add(e);
            }
        }
        if (mMultiAllDayEvents.hasAllDayEvent()) {
            drawAllDayMoreEventRect(mMultiAllDayEvents, canvas, p, eventTextPaint);
        }
        mPreviewManager.drawPreviewAllDayEvent(canvas, p);
    }

    /**
     * Decides whether the event overlaps the preview event and, if so, writes its time range into
     * the banner; the same event is skipped unless the preview id is -1.
     */
    private boolean goToEventDetail2(Event event) {
        boolean touched = false;
        Event previewEvent = mPreviewManager.getPreviewEvent();
        if (previewEvent == null) {
            Log.w(TAG, "It no have any preview event.");
        } else if (previewEvent.id != event.id || previewEvent.id == -1) {
            int start = event.startDay;
            int end = event.endDay;
            // When either side is all-day, overlap is judged on Julian day numbers, with the
            // event's days bounded by the view's first day.
            if (previewEvent.allDay || event.allDay) {
                int firstJulianDay = this.mFirstJulianDay;
                int startDay = start < firstJulianDay ? firstJulianDay : start;
                int endDay = end <= firstJulianDay ? end : firstJulianDay;
                if (previewEvent.endDay >= startDay && previewEvent.startDay <= endDay)
                    touched = true;
            } else {
                // Timed overlap is strict: a preview from 10:00 to 11:00 and an event from 11:00
                // to 12:00 do not conflict.
                if (previewEvent.endMillis <= event.startMillis || previewEvent.startMillis >= event.endMillis)
                    touched = false;
                else
                    touched = true;
            }
            if (touched) {

                int format_show_24HOUR = (DateFormat.is24HourFormat(mContext))
                        ? (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR) : DateUtils.FORMAT_SHOW_TIME;
                String startTime = TimeDisplayUtils.formatDateTime(mContext, event.startMillis, format_show_24HOUR);
                String endTime = TimeDisplayUtils.formatDateTime(mContext, event.endMillis, format_show_24HOUR);
                if (event.allDay) {
                    this.topAreaText = String.format(Locale.US, "%s: %s", titlePrefix,mResources.getString(R.string.meeting_all_day));
                } else {
                    // The banner shows the conflicting event's start and end joined by an en dash.
                    this.topAreaText = String.format(Locale.US, "%s: %s\u2013%s", titlePrefix,startTime, endTime);
                }
            }
        }
        return touched;
    }

    private RectF drawCombinedEvent(Event event, Canvas canvas, Paint p, ArrayList combinedList,
            int currentGroup) {
        // Reuses the view's shared RectF and stretches it to at least the strip height so the time
        // line always fits.
        RectF rf = this.mRectF;
        rf.top = event.top;
        rf.bottom = event.bottom;
        rf.left = event.left;
        rf.right = event.right;
        if (rf.bottom - rf.top < minEventHeight) {
            rf.bottom = rf.top + minEventHeight;
        }
        eventBackground.setBounds((int) rf.left, (int) rf.top, (int) rf.right, (int) rf.bottom);
        eventBackground.draw(canvas);
        drawCombinedEventText(event, rf, canvas, p, 2, currentGroup, combinedList);
        return rf;
    }

    /**
     * Linear search of handledGroups for the group id; true means the group was already merged in
     * this pass.
     */
    private boolean handleDirectionKey(int group) {
        for (Iterator it = handledGroups.iterator(); it
                .hasNext();) {
            Integer handledGroup = (Integer) it.next();
            if (handledGroup.intValue() == group)
                return true;
        }
        return false;
    }

    private void setCombinedEventColumn(Event event) {
        // Places the event in column 1 of 2, the right half of the day cell.
        event.setColumn(1);
        event.setMaxColumns(2);
    }

    private void drawEventWithGroupColumns(int dayIndex, int top, int bottom, Event event, Canvas canvas, Paint p, Paint eventTextPaint) {
        if (mPreviewManager.getPreviewEvent() == null) {
            Log.w(TAG, "PreviewEvent is null");
            return;
        }
        int dayWidth = getCellWidth();
        // Events with two or more columns overlap others; the first one met triggers a merged draw
        // of its whole group and marks the group as handled.
        boolean combined = handleDirectionKey(event.mGroup);

        if (event.getMaxColumns() >= 2 && !combined) {
            int currentGroup = event.mGroup;
            // The group is marked before the empty check, so a group with no events on this day is
            // still skipped for the rest of the pass.
            this.handledGroups.add(Integer.valueOf(currentGroup));
            Time time = new Time();

            // Day bounds run from 00:00:00 to 23:59:59 of dayIndex in local time.
            HtcTimeUtils.setHTCJulianDay(time, dayIndex);
            time.hour = 0;
            time.minute = 0;
            time.second = 0;
            long startInMillis = time.normalize(true);
            time.hour = 23;
            time.minute = 59;
            time.second = 59;
            long endInMillis = time.normalize(true);
            ArrayList combinedList = getEventsInGroup(currentGroup, startInMillis, endInMillis);
            int c = combinedList.size();
            if (c==0) {
                return;
            }
            Event combinedEvent = mergeMeetingRecords(combinedList, dayIndex, time, startInMillis ,endInMillis);
            setCombinedEventColumn(combinedEvent);
            if (mEventGeometry.computeEventRect(dayIndex, top, bottom, dayWidth, this.mCellLeftRightMargin, combinedEvent)) {
                // A single event in range is drawn as a normal rectangle using the merged copy,
                // which carries its title, color and clamped times.
                if (c > 1) {
                    drawCombinedEvent(combinedEvent, canvas, eventTextPaint, combinedList, currentGroup);
                    drawnEvents.add(combinedEvent);
                }else if (c==1){
                    drawEventRect(combinedEvent, canvas, p, eventTextPaint);
                    drawnEvents.add(combinedEvent);
                }
            }
        } else if (event.getMaxColumns() < 2 || !combined) {
            setCombinedEventColumn(event);
            if (mEventGeometry.computeEventRect(dayIndex, top, bottom, dayWidth, this.mCellLeftRightMargin, event)) {
                drawEventRect(event, canvas, p, eventTextPaint);
                drawnEvents.add(event);
            }
        }
    }

    @Override
    protected void drawTimeZoneLocationHightLight(Canvas canvas, Paint p, int day) {

    }

    @Override
    protected void findSelectedEvent(int x, int y) {
        // A hit on the preview event takes priority over normal event selection.
        mPreviewManager.findSelectPreviewEvent(x, y);
        if (mPreviewManager.isPreviewEventSelected()) {
            return;
        }
        super.findSelectedEvent(x, y);
    }

    @Override
    protected void initView(CalendarView nextView, boolean toMinDate) {
        // Hands preview state and the tap area to the next view and clears its conflict banner;
        // nextView must be a DayPreviewView or the cast throws.
        mPreviewManager.initNextViewManager(nextView.mPreviewManager);
        nextView.mTapArea = mTapArea;
        ((DayPreviewView)nextView).setMeetingConflictArea(false);
        super.initView(nextView, toMinDate);
    }

    /**
     * Returns the last drawn timed event that lies wholly within the range, or null when none
     * does.
     */
    protected Event findSelectedCombinEvent(long startMillis, long endMillis) {
        Event event_selected = null;
        int count = drawnEvents.size();
        for (int index = 0; index < count; index++) {
            Event event = (Event)drawnEvents.get(index);
            if (!event.allDay && event.startMillis >= startMillis && event.endMillis <= endMillis) {
                event_selected = event;
            }
        }
        return event_selected;
    }

    @Override
    public void release() {
        super.release();
        if (drawnEvents != null) {
            drawnEvents.clear();
            drawnEvents = null;
        }
    }

    @Override
    protected int getTopFixedAreaHeight() {
        return topFixedAreaHeight;
    }

    @Override
    protected void drawTopFixedArea(Canvas canvas, Paint p) {
        drawWeatherArea(canvas, p);
    }

    /**
     * Returns an empty bundle when there is no preview event.
     */
    @Override
    protected Bundle getPreviewBundle() {
        Event e = mPreviewManager.getPreviewEvent();
        Bundle b = new Bundle();
        if (e != null) {
            b.putLong("EVENT_ID", e.id);
            b.putString("MAIL_GUID", e.iCalGUID);
            b.putLong("CALENDAR_ID", e.calendarId);
        }
        return b;
    }

    @Override
    protected void autoInitNextViewDate(CalendarView nextView, int autoInitJulianDay, int speed) {
        super.autoInitNextViewDate(nextView, autoInitJulianDay, speed);
        // The preview event is moved to the new day before the next view is told to switch
        // automatically at the given speed.
        mPreviewManager.adjustEvent(autoInitJulianDay);
        nextView.mPreviewManager.setAutoSwitchView(true, speed);
    }

    private void drawWeatherArea(Canvas canvas, Paint p) {
        // Recomputes the conflict state from drawnEvents so the banner text and style match the
        // current pass.
        dismissPopupIfShowing();
        // Changes alignment, size, color and typeface on the caller's Paint, and these stay set
        // after this method returns.
        p.setTextAlign(Paint.Align.CENTER);
        if (meetingConflict) {
            p.setTextSize(conflictTextSize);
            p.setColor(conflictTextColor);
            p.setTypeface(conflictTypeface);
        } else {
            p.setTextSize(textSize);
            p.setColor(textColor);
            p.setTypeface(typeface);
        }


        int textBaseLine = (int) HtcAssetUtils.getVerticalCenterTextBaseline(p, topFixedAreaHeight);

        int x = mViewWidth / 2;
        canvas.drawText(topAreaText, x, textBaseLine, p);

        // A bold divider closes the fixed area when the top area has no height; otherwise the thin
        // divider is used.
        if (getTopAreaHeight() == 0) {
            mDivider_bold.setBounds(0, topFixedAreaHeight - mDivider_bold_height,
                    mViewWidth, topFixedAreaHeight);
            mDivider_bold.draw(canvas);
        } else {
            mDivider_h.setBounds(0, topFixedAreaHeight - mDivider_h_height, mViewWidth,
                    topFixedAreaHeight);
            mDivider_h.draw(canvas);
        }


    }

    private void dismissPopupIfShowing() {
        // Only the view currently shown by the fragment, with a preview event, updates the banner.
        if (mPreviewManager.getPreviewEvent() == null)
            return;
        if (mParentFragment.getCurrentView() != this)
            return;
        boolean match = false;
        int count = drawnEvents.size();
        for (int i = 0; i < count; i++) {
            // Stops at the first match, so the banner shows the times of the first conflicting
            // event in draw order.
            match = goToEventDetail2((Event)drawnEvents.get(i));
            if (match)
                break;
        }
        setMeetingConflictArea(match);
    }

    private void setMeetingConflictArea(boolean isConftict) {
        this.meetingConflict = isConftict;
        // On a conflict the text already set by goToEventDetail2 is kept; otherwise the banner
        // returns to the no-events message.
        if (!isConftict) {
            this.topAreaText =  String.format(Locale.US, "%s: %s",titlePrefix,mResources.getString(R.string.meeting_no_events));
        }
    }

}
