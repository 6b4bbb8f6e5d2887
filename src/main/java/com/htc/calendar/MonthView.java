/*
 * Draws a calendar grid of six weeks by seven columns for one month and lets the user pick a day
 * by touch, D-pad or context menu. Layout metrics are recomputed in updateLayoutMetrics on every
 * size change. The row and column helpers read them for both drawing and hit-testing, so the two
 * stay in step. Each cell takes its date from the DayOfMonthCursor, its event bars from the
 * 42-slot cellEvents array, and its labels from the holiday manager and the text styles read at
 * startup. The selected day is kept in the shared CalendarContext rather than in the view. Moving
 * outside the displayed month hands navigation to MonthFragment.doGoTo, and the public doResume,
 * doPause and doDestroy start, stop and release the event loader and timer.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.htc.calendar.utils.DayOfMonthCursor;
import com.htc.calendar.widget.CalendarGesture.PullDownRefreshGesture;
import com.htc.calendar.widget.MultiEvent;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayUtils;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;

/**
 * Displays a month-based view of a calendar.
 */
public class MonthView extends View implements View.OnCreateContextMenuListener
{
    /**
     * Copied from the fragment in loadHolidayInfo and may be null; getHolidayText then returns
     * empty text, and isHolidayDay falls back to weekends or to the holiday-text check.
     */
    private HolidayManager holidayManager = null;

    /**
     * Ids given to the menu items built in onCreateContextMenu; the cancel item there uses the
     * literal id 6.
     */
    private final int addEventMenuId = 3;
    
    private final int viewEventMenuId = 2;
    
    private String detailedViewTitle = CalendarPreferenceActivity.thirdActivityName;
  
    /**
     * Re-read from preferences in initialize and setSelectedTime and passed to every
     * DayOfMonthCursor and weekday header, so cell dates and header labels agree.
     */
    private int weekStartDay;
    
    private int unusedOffset;

    /************************************************** Colors **************************************************************/
    private int todayOverlayColor;

    /**
     * Derived in initialize from todayOverlayColor by keeping its RGB and forcing the alpha byte
     * to 0x80.
     */
    private int selectedOverlayColor;

    private int selectedColor;

    private int normalEventColor;

    private int allDayEventColor;

    private int weekendColor;

    private int holidayColor;

    /**
     * This and the other dim colors keep the RGB of their base color with alpha 0x68; they are
     * used for days outside the displayed month.
     */
    private int weekendDimColor;

    private int holidayDimColor;

    private int eventDotColor;

    private int dimEventDotColor;

    private int eventDotColorAlt;

    private int dimEventDotColorAlt;

    /************************************************** Dimensions **************************************************************/
    // space for day/week number labels
    private int headerHeight;

    /**
     * Static, like rowDividerHeight and the three drawables, so each MonthView construction
     * overwrites the values for every instance.
     */
    private static int columnDividerWidth;

    private static int rowDividerHeight;

    private int todayLineWidth;

    private int cellWidth;

    private int cellHeight;

    private int gridLeftOffset;

    private int gridTopOffset;

    private int cellTopPadding;

    private int cellLeftPadding;

    private int cellBottomPadding;

    private int allDayBarWidth;

    private int eventBarGap;

    private int borderWidth;

    private int normalEventBarWidth;

    private int minEventHeight;

    private int holidayOffset;

    private int holidayHeight;

    /**
     * Set from HolidayUtils. 0 leaves getHolidayText empty, 1 draws holiday text on one line, and
     * 2 turns on the holiday colors and, in landscape, the two-line holiday layout. Any other
     * value is logged in drawLunarText and draws nothing.
     */
    private int holidayType;

    private int lunarTextTop;

    private int dayNumberRightMargin;

    private int holidayRightMargin;

    private int lunarTextHeight;

    private int dayTextSize;

    private int dayTextColor;

    private Typeface dayTextTypeface;

    private int weekDayTextSize;

    private int weekDayColor;

    private int dimWeekDayColor;

    private int dimDayNumberColor;

    private int lunarTextSize;

    private int holidayTextSize;

    private int holidayDayNumberTextSize;

    /************************************************** Fonts **************************************************************/
    private int dayNumberTextSize;

    private int dayNumberColor;

    private Typeface dayNumberTypeface;

    private int weekendTextSize;

    private int weekendTextColor;

    private Typeface weekendTypeface;

    private Typeface lunarTypeface;

    /************************************************** Drawables **************************************************************/
    private static Drawable headerDrawable;

    private static Drawable rowDividerDrawable;

    private static Drawable columnDividerDrawable;

    /************************************************** Cache **************************************************************/
    boolean touchActive;

    // Cache the width/height values
    private int rightEdge = 0;

    private int bottomEdge = 0;

    // reused rectangle for drawing cells
    private Rect cellRect = new Rect();

    /**
     * Replaced as a whole by updateToday; the isToday test and the current-time line read its
     * fields.
     */
    Time todayTime;

    private Time cellTime;

    /**
     * Scratch Time changed by reloadEvents, getMillisAt and getSelectedTimeInMillis; each caller
     * reads its result at once, so no caller can rely on its contents afterwards.
     */
    Time workTime;

    /**
     * Month shown by the grid. initialize leaves it on the 1st, but setSelectedTime leaves it on
     * the selected day, so every reader here sets monthDay before using it.
     */
    Time displayedMonthTime;

    /**
     * Julian day of the 1st of the displayed month; dispatchPopulateAccessibilityEvent subtracts
     * it to turn event Julian days into days of the month.
     */
    int firstJulianDay;

    DayOfMonthCursor cursor;

    CurrentTimeUpdater2 periodicTask;

    /**
     * One MultiEvent per grid cell, indexed row * 7 + cursor column (42 = 6 rows of 7); created
     * once in initialize and nulled by releaseResources.
     */
    MultiEvent[] cellEvents;

    private GestureDetector gestureDetector;

    private MenuItemListener menuItemListener = new MenuItemListener(this);

    // Selection modes
    private static final int SELECTION_HIDDEN = 0;

    /**
     * While SELECTION_HIDDEN, drawCell marks no cell as pressed; any other value lets the cursor's
     * selected cell get the pressed fill. Every touch up or cancel resets it.
     */
    private int selectionMode = SELECTION_HIDDEN;

    /**
     * Event objects with Julian startDay and endDay; the accessibility code counts those that span
     * the selected day. Cleared and dropped on destroy.
     */
    ArrayList dayEvents = new ArrayList();

    private PullDownRefreshGesture pullDownRefreshGesture = null;

    /**
     * Passed to Utils.getTimeZone, and run directly by updateView.
     */
    private Runnable refreshTask = new TimezoneSwitcher(this);

    private EventLoader eventLoader;

    private Resources resources;

    Context context;

    MonthFragment monthFragment;

    // calculate current date and pass to accessibility
    private String lastAccessibilityTitle;

    /**
     * Together with lastAccessibilityTitle, records what was last announced, so
     * updateAccessibilityState sends events only when something changes.
     */
    private int lastDisplayedMonth;

    private int lastSelectedDay;

    public MonthView(MonthFragment monthFragment)
    {
        // The superclass gets the application context, so this.context below is that context,
        // while initialize receives the activity itself for text styles and the overlay color.
        super(monthFragment.getActivity().getApplicationContext());
        resources = monthFragment.getResources();
        this.monthFragment = monthFragment;

        eventLoader = new EventLoader(CalendarContext.getInstance().getSharedPreferences(), resources, monthFragment
                .getActivity().getContentResolver());
        periodicTask = new CurrentTimeUpdater2(this);
        pullDownRefreshGesture = new PullDownRefreshGesture(this.monthFragment.getActivity());
        
        this.context = getContext();
        initialize(monthFragment.getActivity());
    }

    private void initialize(Context context)
    {
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnCreateContextMenuListener(this);
        // Six weeks of seven days; the MultiEvent objects are made once here and reused for every
        // reload rather than for each draw.
        cellEvents = new MultiEvent[42];
		
		//allocate memory for each cell only once at the first time.
		for(int i =0; i < 42;i++)
		{
			cellEvents[i] = new MultiEvent();
		}
        // All the Time objects share this zone, so the Julian-day and month arithmetic between
        // them lines up.
        final String timezone = Utils.getTimeZone(this.context, refreshTask);

        workTime = new Time(timezone);
        cellTime = new Time(timezone);

        long millis = System.currentTimeMillis();
        displayedMonthTime = new Time(timezone);
        displayedMonthTime.set(millis);
        displayedMonthTime.monthDay = 1;

        todayTime = new Time(timezone);
        todayTime.set(millis);

        // first update at the next half-hour boundary
        long delay = 30 * DateUtils.MINUTE_IN_MILLIS
                - (millis % (30 * DateUtils.MINUTE_IN_MILLIS));

        // The remainder is taken on epoch millis, so the first run lands on a UTC half hour; with
        // 12 min 40 s past one, the task runs 17 min 20 s later.
        postDelayed(periodicTask, delay);

        // Normalized before the Julian day and the cursor are taken, so both see the 1st of the
        // current month.
        long normalizedTime = displayedMonthTime.normalize(true);
        firstJulianDay = HtcTimeUtils.getHTCJulianDay(displayedMonthTime.timezone, normalizedTime);
        weekStartDay = HtcTimeUtils.getCalendarWeekStartDay(this.context);
        cursor = new DayOfMonthCursor(displayedMonthTime.year, displayedMonthTime.month, displayedMonthTime.monthDay,
                weekStartDay);
        Log.d("MonthView", "month view init - mWeekStartDay:" + weekStartDay);

        initTextStyles(context);

        // Static drawables shared by all instances; drawGridLines gives the row and column
        // dividers their bounds just before each draw.
        headerDrawable = resources.getDrawable(R.drawable.month_week_detail_background_shadow);
        rowDividerDrawable = resources.getDrawable(R.drawable.month_shadow2);
        columnDividerDrawable = resources.getDrawable(R.drawable.month_shadow2);
        
        todayOverlayColor = HtcAssetUtils.getOverlayColor(context);
        // Example: an overlay of 0xFF3366CC gives 0x803366CC, the same RGB at a fixed partial
        // alpha.
        selectedOverlayColor = (todayOverlayColor & 0xffffff) | 0x80000000;
        selectedColor = resources.getColor(R.color.bg_pressed);

        weekendColor = resources.getColor(R.color.month_grid_weekend_text);

        holidayColor = resources.getColor(R.color.month_holiday_text);

        // Example: 0xFFCC0000 becomes 0x68CC0000; only the alpha byte changes.
        weekendDimColor = (weekendColor & 0xffffff) | 0x68000000;

        holidayDimColor = (holidayColor & 0xffffff) | 0x68000000;
        
        eventDotColor = resources.getColor(R.color.month_grid_event_frame);

        eventDotColorAlt = resources.getColor(R.color.month_grid_event_frame_alt);

        dimEventDotColor = (eventDotColor & 0xffffff) | 0x68000000;

        dimEventDotColorAlt = (eventDotColorAlt & 0xffffff) | 0x68000000;

        normalEventColor = resources.getColor(R.color.blue);
        allDayEventColor = resources.getColor(R.color.gray);

        
        // Dimensions are truncated to whole pixels; several paddings and margins are read again in
        // updateLayoutMetrics on each size change.
        headerHeight = (int) resources.getDimension(R.dimen.month_header_height);
        columnDividerWidth = (int) resources.getDimension(R.dimen.month_cell_space_width);
        rowDividerHeight = (int) resources.getDimension(R.dimen.month_cell_row_height);
        borderWidth = (int) resources.getDimension(R.dimen.month_cell_border_width);
        todayLineWidth = (int) resources.getDimension(R.dimen.month_day_indicator_width);
        allDayBarWidth = (int) resources.getDimension(R.dimen.month_allday_bar_width);
        cellTopPadding = (int) resources.getDimension(R.dimen.month_event_top_padding);
        cellLeftPadding = (int) resources.getDimension(R.dimen.month_event_left_padding);
        cellBottomPadding = (int) resources.getDimension(R.dimen.month_event_right_padding);
        eventBarGap = (int) resources.getDimension(R.dimen.month_event_gap);/*All day event bar and normal event bar gap*/
        normalEventBarWidth = (int) resources.getDimension(R.dimen.month_event_bar_width);/*Normal event bar width*/
        minEventHeight = (int) resources.getDimension(R.dimen.month_event_bar_min_height);
        lunarTextTop = (int) resources.getDimension(R.dimen.month_event_top_padding);
        dayNumberRightMargin = (int) resources.getDimension(R.dimen.month_day_number_right_margin);
        holidayRightMargin = (int) resources.getDimension(R.dimen.month_day_number_right_margin);
        lunarTextHeight = (int) resources.getDimension(R.dimen.month_event_right_padding);
        unusedOffset = 0;
        holidayOffset = (int) resources.getDimension(R.dimen.month_holiday_offset);
        holidayHeight = (int) resources.getDimension(R.dimen.month_holiday_height);

        // onTouchEvent feeds every motion event to this detector after the pull-down gesture has
        // seen it.
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        
        // Copies the fragment's holiday manager reference once, so a manager set on the fragment
        // later is not picked up by this view.
        loadHolidayInfo();
    }

    /**
     * One Paint is reused for every style, so each block reads size, color and typeface right
     * after its own setTextAppearance call, before the next style is applied.
     */
    private void initTextStyles(Context context)
    {
        Paint paint = new Paint();
        
        //day of week header text style
        HtcAssetUtils.setTextAppearance(context,R.style.MonthGridTextStyle,paint);   
        dayTextSize = (int) paint.getTextSize();
        dayTextColor = paint.getColor();
        dayTextTypeface = paint.getTypeface();
        
        //weekend text style
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGrid_RedDay_TextStyle, paint);     
        weekendTextSize = (int) paint.getTextSize();
        weekendTextColor = paint.getColor();
        weekendTypeface = paint.getTypeface();
        
        //day number text style
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGrid_BlueDay_TextStyle, paint);     
        dayNumberTextSize = (int) paint.getTextSize();
        dayNumberColor = paint.getColor();
        // Same RGB as the day number color with alpha 0x68, for numbers of days outside the
        // displayed month.
        dimDayNumberColor = (dayNumberColor & 0xffffff) | 0x68000000;

        dayNumberTypeface = paint.getTypeface();
        
        //week of day or lunar text style
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGridSmallTextStyle, paint);     
        weekDayTextSize = (int) paint.getTextSize();
        weekDayColor = paint.getColor();
        dimWeekDayColor = (weekDayColor & 0xffffff) | 0x68000000;
        lunarTypeface = paint.getTypeface();
        
        //day number text style in holiday type layout
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGridBigTextStyle, paint);   
        holidayDayNumberTextSize = (int) paint.getTextSize();
        
        //week of day or lunar text style in holiday type layout
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGridSmallTextStyle2, paint);   
        lunarTextSize = (int) paint.getTextSize();
        
        //holiday text style in holiday type layout
        HtcAssetUtils.setTextAppearance(context, R.style.MonthGrid_Holiday_TextStyle, paint);   
        holidayTextSize = (int) paint.getTextSize();
    }

    /**
     * Builds the menu for the cursor's selected date, titled with the weekday and abbreviated
     * date. Dates outside 1970–2037 return before any title or item is added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        long timeInMillis = getSelectedTimeInMillis();
        if (!isYearInRange(timeInMillis))
        {
            return;
        }
        menu.setHeaderTitle(DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_WEEKDAY));
        menu.add(0, addEventMenuId, 0, R.string.new_event).setOnMenuItemClickListener(menuItemListener);
        menu.add(0, viewEventMenuId, 0, R.string.show_agenda_view).setOnMenuItemClickListener(menuItemListener);
        menu.add(0, 6, 0, R.string.cancel).setOnMenuItemClickListener(menuItemListener);
    }

    /**
     * Loads 42 days of events starting at the first visible cell, which is the 1st at midnight
     * minus the cursor offset. With offset 3, monthDay becomes -2, and normalize turns that into
     * the third-last day of the previous month. DayEventsUpdater is given the same list the loader
     * fills.
     */
    public void reloadEvents()
    {
        // Force a recalculation of the first visible day
        workTime.set(displayedMonthTime);
        workTime.monthDay = 1;
        workTime.hour = 0;
        workTime.minute = 0;
        workTime.second = 0;
        // A local cursor hides the field, so reloading leaves the selection in the field cursor as
        // it was.
        DayOfMonthCursor cursor = new DayOfMonthCursor(workTime.year, workTime.month, workTime.monthDay,weekStartDay);
        workTime.monthDay -= cursor.getOffset();
        long millis = workTime.normalize(true);
        final ArrayList events = new ArrayList();
        eventLoader.loadEventsInBackground(42, events, millis, new DayEventsUpdater(this, events), null);
    }

    /**
     * Must recompute the layout here, because every row and column helper reads cellWidth,
     * cellHeight and the grid offsets.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        updateLayoutMetrics(w, h);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        cleanup();
    }

    /**
     * Accessibility state is checked after each draw, so the redraw that follows navigation is
     * what triggers the announcements.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas != null)
        {
            drawMonth(canvas);
        }

        updateAccessibilityState();
    }

    /**
     * Grid lines and weekday headers are drawn first so cell content lies on top of them; the
     * shared cellRect is reused for all 42 cells.
     */
    private void drawMonth(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect r = cellRect;

        drawGridLines(canvas);
        drawWeekDayHeaders(canvas, paint);
        
        boolean isPortrait = HtcUtils.isPortrait(context);

        for (int week = 0; week < 6; week++)
        {
            for (int day = 0; day < 7; day++)
            {
                drawCell(week, day, canvas, paint, r, isPortrait);
            }
        }
    }
    
    /**
     * Goes through the seven weekday constants. The label text depends on weekStartDay, while the
     * x position comes from the day alone through HtcUtils.getCorrectPosition.
     */
    private void drawWeekDayHeaders(Canvas canvas, Paint paint)
    {
        int datetext = HtcTimeUtils.getMonthViewDateLength(context);
        
        for(int dayOfWeek = Time.SUNDAY; dayOfWeek <= Time.SATURDAY; dayOfWeek++)
        {
            drawWeekDayHeader(canvas,dayOfWeek,weekStartDay,datetext,paint);
        }
    }
    
    private void drawWeekDayHeader(Canvas canvas,int day,int weekStartDay,int datetext,Paint paint)
    {
        if(HtcTimeUtils.isSundayOrSaturday(weekStartDay,day))
        {
            paint.setTextSize(weekendTextSize);
            paint.setColor(weekendTextColor);
            paint.setTypeface(weekendTypeface);
        }
        else
        {
            paint.setTextSize(dayTextSize);
            paint.setColor(dayTextColor);
            paint.setTypeface(dayTextTypeface);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        String dayOfWeekText = HtcTimeUtils.getWeekDayString(context, day, weekStartDay, datetext);
        // Baseline that centers the text vertically in the header band, truncated to whole pixels.
        float textY = (int)HtcAssetUtils.getVerticalCenterTextBaseline(paint, headerHeight);
        int textX = getColumnLeft(HtcUtils.getCorrectPosition(day, context)) + cellWidth / 2;
        canvas.drawText(HtcUtils.toUpperCase(dayOfWeekText), textX, textY, paint);
    }

    /**
     * Sends TYPE_WINDOW_STATE_CHANGED when the fragment title differs from the last one announced.
     * Sends TYPE_VIEW_SELECTED when the title, the cursor month or the selected day changes.
     * dispatchPopulateAccessibilityEvent supplies the text. Nothing is recorded while the view is
     * hidden or accessibility is off, so changes made meanwhile are announced on a later draw.
     */
    private void updateAccessibilityState()
    {
        Context context = monthFragment.getActivity();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(
        		Context.ACCESSIBILITY_SERVICE);
        if (!isShown() || !accessibilityManager.isEnabled())
        {
            return;
        }

        String newTitle = new String();
        if (monthFragment != null)
        {
            newTitle = monthFragment.getCurrentTitle();
        }

        boolean titleChanged = !newTitle.equals(lastAccessibilityTitle);
        if (titleChanged)
        {
            lastAccessibilityTitle = newTitle;
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }

        int currentMonth = cursor.getMonth();
        int currentDay = cursor.getSelectedDayOfMonth();
        if (titleChanged || lastDisplayedMonth != currentMonth || lastSelectedDay != currentDay)
        {
            lastDisplayedMonth = currentMonth;
            lastSelectedDay = currentDay;
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }

    /**
     * Every event goes to the pull-down gesture first without being consumed. On up or cancel, the
     * pressed fill is cleared before the gesture detector runs. Events the detector does not
     * consume fall back to the default View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (null != pullDownRefreshGesture)
        {
            pullDownRefreshGesture.analyzeMotionEvent(event);
        }

        int action = event.getAction();

        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)
        {
            setSelectionMode(SELECTION_HIDDEN);
            touchActive = false;
        }
        if (gestureDetector.onTouchEvent(event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Focus events are dropped here; every other type is passed to View.
     */
    @Override
    public void sendAccessibilityEvent(int eventType)
    {
        if (eventType != AccessibilityEvent.TYPE_VIEW_FOCUSED)
        {
            super.sendAccessibilityEvent(eventType);
        }
    }

    /**
     * Returns true for every event type, so the default View population is skipped. The
     * selected-day event carries the formatted date and, as its item count, the number of
     * dayEvents spanning that day. Example: with firstJulianDay 2460000, an event on Julian days
     * 2460004–2460006 maps to days 5–7 and counts when day 6 is selected.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        {
            event.getText().add(lastAccessibilityTitle);
        }
        else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED)
        {
            long selectedDayDate = getSelectedTimeInMillis();
            String selectedDayStr = TimeDisplayUtils.formatDateRange(context,
            		selectedDayDate, selectedDayDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(selectedDayStr);
            int selectedDay = cursor.getSelectedDayOfMonth();
            int size = dayEvents.size();
            int eventNum = 0;
            for (int i = 0; i < size; i++)
            {
                Event entry = (Event) dayEvents.get(i);
                int startDay = entry.startDay - firstJulianDay + 1;
                int endDay = entry.endDay - firstJulianDay + 1;
                if (startDay <= selectedDay && endDay >= selectedDay)
                {
                    eventNum++;
                }
            }

            event.setItemCount(eventNum);
            return true;
        }
        return true;
    }

    /**
     * Returns the time in millis of the day shown in the given cell.
     */
    private long getMillisAt(int week, int day)
    {
        DayOfMonthCursor cursor = this.cursor;
        this.workTime.set(this.displayedMonthTime);
        workTime.monthDay = week * 7 + day - cursor.getOffset() + 1;
        long millis = workTime.normalize(true);

        return millis;
    }

    /**
     * Each divider ends where a row or column begins: the divider for row i fills the
     * rowDividerHeight pixels just above getRowTop(i), and column dividers start below the header.
     * Only the five inner rows and six inner columns get dividers, plus one along the bottom edge.
     */
    private void drawGridLines(Canvas canvas)
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int w;

        // Draw the horizontal divider shadow for WeekDay Area
        headerDrawable.setBounds(0, 0, width, getTopFixedAreaHeight());
        headerDrawable.draw(canvas);
        
        // Draw the horizontal divider lines for the days
        for (int i = 1; i < 6; i++)
        {
            w = getRowTop(i);
            rowDividerDrawable.setBounds(0, w - rowDividerHeight, width, w);
            rowDividerDrawable.draw(canvas);
        }

        // Draw the vertical divider lines for the days
        int headerLen = getTopFixedAreaHeight();
        for (int i = 1; i < 7; i++)
        {
            w = getColumnLeft(i);
            columnDividerDrawable.setBounds(w - columnDividerWidth, headerLen, w, height);
            columnDividerDrawable.draw(canvas);
        }
        
        // The bottom horizontal divider line
        rowDividerDrawable.setBounds(0, height - rowDividerHeight, width, height);
        rowDividerDrawable.draw(canvas);
    }

    /**
     * row and column are screen positions used for geometry. column_pos, from
     * HtcUtils.getCorrectPosition, is what goes to the cursor and to the cellEvents lookup. Paint
     * order matters: backgrounds first, then today's border, event bars and labels, with the time
     * line on top.
     */
    private void drawCell(int row, int column, Canvas canvas, Paint paint, final Rect r, boolean isPortrait)
    {
        int column_pos = 0;
        column_pos = HtcUtils.getCorrectPosition(column, context);
        final boolean selected = (selectionMode == SELECTION_HIDDEN) ? false : cursor.isSelected(row, column_pos);
        final boolean withinCurrentMonth = cursor.isWithinCurrentMonth(row, column_pos);
        final int year = cursor.getYear();
        final int month = cursor.getMonth();
        final int day = cursor.getDayAt(row, column_pos);
        // Set cellTime before checking whether the cell is today
        cellTime.year = year;
        // Cells outside the month belong to the previous month in row 0 and to the next month
        // otherwise. In January month - 1 is -1, which normalize turns into December of the year
        // before.
        cellTime.month = withinCurrentMonth ? month : ((row == 0) ? month - 1 : month + 1);
        cellTime.monthDay = day;
        // Normalizing also fills weekDay, which the label colors need. The today test below
        // compares the cursor's fields and also requires withinCurrentMonth, so a leading or
        // trailing day with the same number is not marked.
        cellTime.normalize(true);

        // Check if this day is today
        final boolean isToday = year == todayTime.year
                && month == todayTime.month
                && day == todayTime.monthDay
                && withinCurrentMonth;
        final int top = getRowTop(row);
        // Determine the coordinates of the rectangle to paint the cell within
        r.left = getColumnLeft(column);
        r.top = top;
        r.right = r.left + cellWidth;
        r.bottom = r.top + cellHeight;
        // Adjust the first and last tile in the row so they paint over the
        // vertical edges of the grid
        if (column == 0)
        {
            // The first column starts at x 0 instead of gridLeftOffset, so the offset pixels are
            // covered, and it stops just before the next column's divider.
            r.left = 0;
            r.right = getColumnLeft(1) - columnDividerWidth;
        }
        else if (column == 6)
        {
            // The last column reaches the full view width, absorbing any pixels left over from the
            // column division.
            r.right = rightEdge;
        }
        // Adjust the first and last week in the month so they paint over the
        // top and bottom edges of the grid
        if (row == 0)
        {
            // Row 0 starts right under the header, absorbing gridTopOffset, and stops just above
            // the first row divider.
            r.top = getTopFixedAreaHeight();
            r.bottom = getRowTop(1) - rowDividerHeight;
        }
        else if (row == 5)
        {
            // Row 5 stops one divider height above the bottom, so the bottom divider drawn by
            // drawGridLines stays visible.
            r.bottom = bottomEdge - rowDividerHeight;
        }
        // Paint the background
        if (selected)
        {
            // The pressed fill (selectedColor) for the cursor's cell while selectionMode is not
            // hidden.
            drawTodayBackground(r, canvas, paint);
        }
        // Compares with the CalendarContext selection by year, month and day, not with the cursor,
        // so it only marks in-month cells.
        if (withinCurrentMonth && isSelectedDate(cellTime))
        {
            // the selected date background is shown even when the view is not focused
            drawSelectedBackground(r, canvas, paint);
        }
        if (isToday)
        {
            drawFocusBorder(r, canvas, paint);
        }
        // Paint the event indicator bars of the cell.
        drawEventIndicators(canvas, paint, r, row, column_pos, withinCurrentMonth, selected);
        drawDayLabels(cellTime, withinCurrentMonth, selected, isToday, r, canvas, paint, isPortrait);
        if (isToday)
        {
            drawCurrentTimeLine(r, canvas, paint);
        }
    }

    private boolean isSelectedDate(Time time)
    {
        Time selectedDate = CalendarContext.getInstance().getCurrentSelectedTime();
        return selectedDate.year == time.year && selectedDate.month == time.month
                && selectedDate.monthDay == time.monthDay;
    }

    /**
     * Draws up to two vertical bars at the left of the cell. If the cell has an all-day event, a
     * full-height all-day bar is drawn. After eventBarGap comes a timed-event bar in
     * normalEventColor, marked in allDayEventColor with the span of each timed event on this
     * cell's Julian day.
     */
    private void drawEventIndicators(Canvas c, Paint p, Rect r, int row, int column, boolean withinCurrentMonth,
            boolean selected)
    {
        int index = row * 7 + column;
        int startX;
        int startY;
        int endX;
        int endY;
        startX = r.left + cellLeftPadding;
        startY = r.top + cellTopPadding;
        endX = startX + allDayBarWidth;
        endY = r.bottom - cellBottomPadding;
        if (cellEvents[index].hasAllDayEvent())
        {
            p.setColor(allDayEventColor);
            c.drawRect(startX, startY, endX, endY, p);
        }
        startX = r.left + cellLeftPadding + allDayBarWidth + eventBarGap;
        endX = startX + normalEventBarWidth;
        if (cellEvents[index].hasNormalEvent())
        {
            p.setColor(normalEventColor);
            c.drawRect(startX, startY, endX, endY, p);
        }
        if (cellEvents[index].hasNormalEvent())
        {
            // mark the time span of each timed event on the bar
            int nEventCount = cellEvents[index].getCount();
            int julianDay = cellEvents[index].getJulianDay();
            
            // Bar pixels per minute of the day. Example: a 144 px bar gives 0.1 px per minute, so
            // an event from minute 540 to 600 is marked from 54 to 60 px below startY.
            float row_height = (endY - startY) / 1440.0f;

            p.setColor(allDayEventColor);
            for (int i = 0; i < nEventCount; i++)
            {
                Event event = (Event) (cellEvents[index].getEventList().get(i));
                int startDay = event.startDay;
                int endDay = event.endDay;
                // Skips all-day events and any event that does not touch this cell's Julian day.
                // Multi-day events start at 0 on later days and end at 1440 on days before their
                // last.
                if (event.allDay || startDay > julianDay || endDay < julianDay)
                {
                    continue;
                }
                int startT = event.startTime;
                int endT = event.endTime;
                if (startDay < julianDay)
                {
                    startT = 0;
                }
                if (endDay > julianDay)
                {
                    endT = 1440;
                }
                float fStartY = row_height * startT;
                float fEndY = row_height * endT;
                
                // Short events are stretched to minEventHeight but not past the bar's bottom; with
                // minEventHeight 10, the 54–60 example becomes 54–64.
                if (fEndY < fStartY + minEventHeight)
                {
                    fEndY = fStartY + minEventHeight;
                    if (fEndY > endY - startY)
                    {
                        fEndY = endY - startY;
                    }
                }
                c.drawRect(startX, fStartY + startY, endX, fEndY + startY, p);
            }
        }
    }

    private void drawSelectedBackground(Rect r, Canvas canvas, Paint paint)
    {
        paint.setColor(this.selectedOverlayColor);
        canvas.drawRect(r, paint);
    }

    private void drawTodayBackground(Rect r, Canvas canvas, Paint paint)
    {
        paint.setColor(this.selectedColor);
        canvas.drawRect(r, paint);
    }

    /**
     * Four bands, each borderWidth thick, along the top, left, bottom and right edges, all inside
     * r.
     */
    private void drawFocusBorder(Rect r, Canvas canvas, Paint paint)
    {
        paint.setColor(todayOverlayColor);
        canvas.drawRect(r.left, r.top, r.right, r.top + borderWidth, paint);

        canvas.drawRect(r.left, r.top, r.left + borderWidth, r.bottom, paint);

        canvas.drawRect(r.left, r.bottom - borderWidth, r.right, r.bottom, paint);

        canvas.drawRect(r.right - borderWidth, r.top, r.right, r.bottom, paint);
    }

    /**
     * Draws a short mark at today's current minute on the same 1440-minute scale as the event
     * bars. At 14:30 currentMinute is 870, about 60% down the padded cell height. It reads
     * todayTime, so the mark moves only when todayTime is replaced.
     */
    private void drawCurrentTimeLine(Rect r, Canvas canvas, Paint paint)
    {
        float currentTimeHeight = r.bottom - r.top - cellTopPadding - cellBottomPadding;
        float row_height = currentTimeHeight / 1440.0f;
        int currentMinute = todayTime.hour * 60 + todayTime.minute;
        int startX = r.left;
        int startY = r.top + cellTopPadding;
        float fCurTimeY = row_height * currentMinute;
        paint.setColor(todayOverlayColor);
        canvas.drawRect(startX, startY + fCurTimeY, startX + todayLineWidth, startY + fCurTimeY + borderWidth, paint);
    }

    /**
     * The day number is right-aligned near the top right, and any holiday or lunar text
     * right-aligned near the bottom. Holiday status is worked out once here and drives both
     * colors.
     */
    private void drawDayLabels(Time time, boolean withinCurrentMonth, boolean selected, boolean isToday, Rect r,
            Canvas canvas, Paint paint, boolean isPortrait)
    {
        
        paint.setTextAlign(Paint.Align.RIGHT);
        Rect rect = r;
        String holiday = getHolidayText(time);
        boolean isHoliday = isHolidayDay(time, holiday);
        
        paint.setColor(getDayNumberColor(time.weekDay, isHoliday, selected, withinCurrentMonth));
        paint.setTypeface(dayNumberTypeface);
        
        drawDayNumber(String.valueOf(time.monthDay), rect, canvas, paint, selected,isPortrait);
        
        paint.setColor(getLunarColor(time.weekDay, isHoliday, selected, withinCurrentMonth));
        paint.setTypeface(lunarTypeface);

        drawLunarText(holiday, rect, canvas, paint, selected, isPortrait);
    }

    /**
     * The size comes from the layout, with the big style in the landscape holiday layout. On
     * large-density landscape the size is scaled by 0.8 and the top margin by 0.6. The baseline is
     * the cell top plus the margin plus the height of a "1", so the digits' top sits at the
     * margin.
     */
    private void drawDayNumber(String text, Rect bounds, Canvas canvas, Paint paint, boolean selected, boolean isPortrait)
    {
        int defaultTypeSize = getDayNumberTextSize(isPortrait);
        if (selected)
        {
            paint.setTextSize(defaultTypeSize * 1.0f);
        } else
        {
            paint.setTextSize(defaultTypeSize);
        }
        boolean isLargeDpi = isHimaLargeDpi(isPortrait);
        
        if (isLargeDpi)
        {
            paint.setTextSize(paint.getTextSize() * 0.8f);
        } else
        {
			paint.setTextSize(paint.getTextSize());
        }
        int day_number_left = bounds.right - dayNumberRightMargin;
        int day_number_top = 0;
        if(isLargeDpi)
        {
            day_number_top = (int)(bounds.top + getDayNumberTop(isPortrait) * 0.6f + HtcAssetUtils.getTextBoundsHeight(paint, "1")); 
        }else
        {
        	day_number_top = bounds.top + getDayNumberTop(isPortrait) + HtcAssetUtils.getTextBoundsHeight(paint, "1");
        }
        
        canvas.drawText(text, day_number_left, day_number_top,paint);
    }

    private void drawLunarText(String text, Rect bounds, Canvas canvas, Paint paint, boolean selected,boolean isPortrait)
    {
    	// Returns on empty text. This also covers holidayType 0, since getHolidayText then yields
    	// an empty string.
    	if (TextUtils.isEmpty(text))
        {
            return;
        }

        int defaultTypeSize = getHolidayTextSize(text.length(),isPortrait);
        if (selected)
        {
            paint.setTextSize(defaultTypeSize * 1.0f);
        } else
        {
            paint.setTextSize(defaultTypeSize);
        }

        boolean isLargeDpi = isHimaLargeDpi(isPortrait);
        if (isLargeDpi)
        {
            paint.setTextSize(paint.getTextSize() * 0.8f);
        }else
        {
 			paint.setTextSize(paint.getTextSize());
        }

        int holiday_text_left = bounds.right - holidayRightMargin;
        int holiday_text_top = 0;
        
        if(isLargeDpi)
        {
        	// Baseline sits getLunarTextHeight above the cell bottom, or 0.6 of that on
        	// large-density landscape.
        	holiday_text_top = (int)(bounds.bottom - getLunarTextHeight(isPortrait)* 0.6f);
        }else
        {
        	holiday_text_top = bounds.bottom - getLunarTextHeight(isPortrait);
        }
        switch (holidayType)
        {
            case 1:
            	canvas.drawText(text, holiday_text_left, holiday_text_top, paint);
                break;
            case 2:
            	drawHolidayText(text, holiday_text_left, holiday_text_top, canvas, paint, isPortrait);
                break;
            default:
                Log.d("MonthView", "mHolidayType is incorrect");
                break;
		}
    }

    /**
     * True only on Android N or later, in landscape, when densityDpi is 540 and above
     * DisplayMetrics.DENSITY_DEVICE_STABLE; that field exists from API 24, which the version check
     * guards. The window manager is queried on each call, twice per cell per draw.
     */
    private boolean isHimaLargeDpi(boolean isPortrait)
    {
    	Log.d("MonthView", "isFullHDLargeAndLandScape()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isPortrait) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int densityDpi = metrics.densityDpi;
            Log.d("MonthView", "isHIMALargeDPI : " + densityDpi + ", default = " + DisplayMetrics.DENSITY_DEVICE_STABLE);
            if (densityDpi == 540
                    && densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
                return true;
            }
		}
		return false;
	}

    // wraps holiday text onto two lines when it is longer than three characters
    private void drawHolidayText(String holidayText, int left, int top, Canvas canvas, Paint paint, boolean isPortrait)
    {
        // Text over three characters is split at half its length. For "ABCDE", half is 2: the
        // trimmed tail "CDE" goes on the baseline, and the head "AB" one paint height above it,
        // plus holidayOffset in the holiday layout, so the text reads top to bottom.
        if (holidayText.length() > 3)
        {
            int half = holidayText.length() / 2;
            String firstLine = holidayText.substring(half).trim();
            canvas.drawText(firstLine, left, top, paint);
            String secondLine = holidayText.substring(0, half);
            canvas.drawText(secondLine, left, top - (int) HtcAssetUtils.getPaintHeight(paint) - getHolidayOffset(isPortrait),
                    paint);
        } else
        {
            canvas.drawText(holidayText, left, top, paint);
        }
    }

    /**
     * Under China sense, holidays come from holidayManager, or Saturday and Sunday (weekDay 6 and
     * 0) when there is no manager. Otherwise only holidayType 2 marks a day, and only by its
     * having holiday text. The result feeds only the color choices.
     */
    private boolean isHolidayDay(Time time, String holidayText)
    {
        boolean isHoliday = false;
        if (HtcUtils.isChinaSense())
        {
            if(holidayManager == null)
            {
                isHoliday = time.weekDay == 0 || time.weekDay == 6;
            }else
            {
                isHoliday = holidayManager.isHoliday(time.year, time.month, time.monthDay);
            }
        }  else
        {
            if (holidayType == 2)
            {
                isHoliday = !TextUtils.isEmpty(holidayText);
            }
        }
        return isHoliday;
    }

    /**
     * Three color schemes: China sense uses getCellBackgroundColor, holidayType 2 uses
     * getWeekendTextColor, and everything else only dims days outside the month; selected is not
     * consulted.
     */
    private int getDayNumberColor(int weekDay, boolean isHoliday, boolean selected, boolean withinCurrentMonth)
    {
        if (HtcUtils.isChinaSense())
		{
			return getCellBackgroundColor(weekDay, isHoliday, withinCurrentMonth );
		} else
        {
            if (holidayType == 2)
            {
                return getWeekendTextColor(weekDay, isHoliday, withinCurrentMonth);
            } else
            {
                return getTitleColor(withinCurrentMonth);
            }
        }

    }

    /**
     * With holidayType 2 the label takes holiday colors; otherwise it uses the weekday color,
     * dimmed outside the month.
     */
    private int getLunarColor(int weekDay, boolean isHoliday, boolean selected, boolean withinCurrentMonth)
    {
        if (holidayType == 2)
        {
            return getHolidayTextColor(weekDay, isHoliday, withinCurrentMonth);
        } else
        {
            return getSelectedTextColor(withinCurrentMonth);
        }
    }
    
    private int getHolidayOffset(boolean isPortrait)
    {
        int offset = isHolidayLayout(isPortrait) ? holidayOffset : 0;
        return offset;
    }

    private int getDayNumberTop(boolean isPortrait)
    {
        int dayNumber_top = isHolidayLayout(isPortrait) ? lunarTextTop + unusedOffset : lunarTextTop;
        return dayNumber_top;
    }

    private int getDayNumberTextSize(boolean isPortrait)
    {
        int dayNumber_textSize = isHolidayLayout(isPortrait) ? holidayDayNumberTextSize : dayNumberTextSize;
        return dayNumber_textSize;
    }

    private int getLunarTextHeight(boolean isPortrait)
    {
        int lunarText_height = isHolidayLayout(isPortrait) ? holidayHeight : lunarTextHeight;
        return lunarText_height;
    }

    /**
     * The holiday layout uses the holiday style and plain landscape the lunar size. Portrait uses
     * the lunar size for text over two characters and the weekday size otherwise.
     */
    private int getHolidayTextSize(int textLength, boolean isPortrait)
    {
        int holidayText_size = 0;
        if(isHolidayLayout(isPortrait))
        {
            holidayText_size = holidayTextSize;
        }else if(!isPortrait)
        {
            holidayText_size = lunarTextSize;
        }else
        {
        	holidayText_size = textLength > 2 ? lunarTextSize : weekDayTextSize;
        }
        return holidayText_size;
    }
    
    /**
     * The holiday layout applies only in landscape with holidayType 2; the offset, top, size and
     * height getters above switch on it.
     */
    private boolean isHolidayLayout(boolean isPortrait)
    {
        return !isPortrait && holidayType == 2;
    }

    private int getTitleColor(boolean withinCurrentMonth)
    {
        int status_color = 0;
        status_color = withinCurrentMonth ? dayNumberColor : dimDayNumberColor;
        return status_color;
    }

    private int getSelectedTextColor(boolean withinCurrentMonth)
    {
        int status_color = 0;
        status_color = withinCurrentMonth ? weekDayColor : dimWeekDayColor;
        return status_color;
    }

    /**
     * Picks the day-number color under China sense: holidays get eventDotColor, non-holiday
     * weekends eventDotColorAlt, other days dayNumberColor. Each uses its dim variant outside the
     * month.
     */
    private int getCellBackgroundColor(int weekDay, boolean isHoliday, boolean withinCurrentMonth)
    {
        if (withinCurrentMonth)
        {
            if (weekDay == 0 || weekDay == 6)
            {
                return isHoliday ? eventDotColor : eventDotColorAlt;
            } else
            {
                return isHoliday ? eventDotColor : dayNumberColor;
            }
        } else
        {
            if (weekDay == 0 || weekDay == 6)
            {
                return isHoliday ? dimEventDotColor : dimEventDotColorAlt;
            } else
            {
                return isHoliday ? dimEventDotColor : dimDayNumberColor;
            }
        }
    }

    /**
     * Sunday and holidays get weekendColor, a non-holiday Saturday holidayColor, other days
     * dayNumberColor; the dim variants apply outside the month.
     */
    private int getWeekendTextColor(int weekDay, boolean isHoliday, boolean withinCurrentMonth)
    {
        if (withinCurrentMonth)
        {
            if (weekDay != 0 && !isHoliday)
            {
                return weekDay == 6 ? holidayColor : dayNumberColor;
            } else
            {
                return weekendColor;
            }
        } else
        {
            if (weekDay != 0 && !isHoliday)
            {
                return weekDay == 6 ? holidayDimColor : dimDayNumberColor;
            } else
            {
                return weekendDimColor;
            }
        }
    }

    /**
     * Same split as getWeekendTextColor, except that ordinary days fall back to weekDayColor.
     */
    private int getHolidayTextColor(int weekDay, boolean isHoliday, boolean withinCurrentMonth)
    {
        if (withinCurrentMonth)
        {
            if (weekDay == 0 || isHoliday)
            {
                return weekendColor;
            } else
            {
                return weekDay == 6 ? holidayColor : weekDayColor;
            }
        } else
        {
            if (weekDay == 0 || isHoliday)
            {
                return weekendDimColor;
            } else
            {
                return weekDay == 6 ? holidayDimColor : dimWeekDayColor;
            }
        }
    }

    void setDetailedView(String viewTitle)
    {
        detailedViewTitle = viewTitle;
    }

    /**
     * Computes firstJulianDay from the 1st, then sets displayedMonthTime back to the full given
     * time, so afterwards it holds the selected day rather than the 1st. The cursor is rebuilt
     * with a freshly read week start, so a changed preference takes effect here.
     */
    public void setSelectedTime(Time time)
    {
        displayedMonthTime.set(time);
        displayedMonthTime.monthDay = 1;
        long rst = displayedMonthTime.normalize(true);
        firstJulianDay = Time.getJulianDay(rst, displayedMonthTime.gmtoff);
        displayedMonthTime.set(time);
        weekStartDay = HtcTimeUtils.getCalendarWeekStartDay(context);
        cursor = new DayOfMonthCursor(time.year, time.month, time.monthDay,weekStartDay);
        invalidate();
    }

    /**
     * Midnight of the cursor's selected cell. The displayed month is shifted by the cursor's month
     * offset, and normalize carries any overflow into the year. Uses the shared workTime scratch.
     */
    private long getSelectedTimeInMillis()
    {
        Time time = workTime;
        time.set(displayedMonthTime);
        time.month += cursor.getSelectedMonthOffset();
        time.monthDay = cursor.getSelectedDayOfMonth();
        time.second = 0;
        time.minute = 0;
        time.hour = 0;

        return time.normalize(true);
    }

    /**
     * Returns the live object, not a copy, so changing it changes what this view uses for its
     * month.
     */
    public Time getTime()
    {
        return displayedMonthTime;
    }

    /**
     * Redraws only on a real change, so the reset on every touch up or cancel costs nothing when
     * nothing is pressed.
     */
    final void setSelectionMode(int selectionMode)
    {
        if (selectionMode != this.selectionMode)
        {
            this.selectionMode = selectionMode;
            invalidate();
        }
    }
    
    /**
     * The seven columns share the width left after six dividers. A remainder of 6 gets one extra
     * pixel so each cell grows by one instead. Example: width 1080 with 2 px dividers leaves 1068,
     * cellWidth 152, gridLeftOffset 2; width 1075 leaves 1063, bumped to 1064, cellWidth 152,
     * offset 0. Rows: height 1200, header 60 and 2 px dividers leave 1130, cellHeight 188,
     * gridTopOffset 1.
     */
    private void updateLayoutMetrics(int right, int bottom)
    {
        bottomEdge = bottom;
        rightEdge = right;
        cellTopPadding = (int) resources.getDimension(R.dimen.month_event_top_padding);
        cellBottomPadding = (int) resources.getDimension(R.dimen.month_event_right_padding);
        lunarTextTop = (int) resources.getDimension(R.dimen.month_event_top_padding);
        dayNumberRightMargin = (int) resources.getDimension(R.dimen.month_day_number_right_margin);
        holidayRightMargin = (int) resources.getDimension(R.dimen.month_day_number_right_margin);
        lunarTextHeight = (int) resources.getDimension(R.dimen.month_event_right_padding);

        int width = rightEdge - columnDividerWidth * 6;

        if( width % 7 == 6){
            width += 1;
        }

        cellWidth = width / 7;
        gridLeftOffset = (width % 7) / 2;
        int height = bottomEdge - getTopFixedAreaHeight() - rowDividerHeight * 5;
        cellHeight = height / 6;
        gridTopOffset = (height % 6) / 2;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Any key HtcUtils counts as a D-pad key is reported as consumed, whatever handleDPadKey
     * returns; other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        debug.d("MonthView", "onKeyDown, KeyCode:" + keyCode);
        boolean appApplied = false;
        if (HtcUtils.isDPadKeyCode(keyCode))
        {
            handleDPadKey(keyCode);
            appApplied = true;
        }else
        {
            Log.d("MonthView", "onKeyDown noAction!, KeyCode:" + keyCode);
            appApplied = false;
        }

        return appApplied;
    }

    /**
     * Resyncs the cursor to the day of month held in CalendarContext before moving, so key moves
     * start from the shared selection. ENTER opens the day view, but it reaches this switch only
     * if isDPadKeyCode accepts it.
     */
    private boolean handleDPadKey(int keyCode)
    {
        boolean appApplied = false;
        Time currentSelectedTime = CalendarContext.getInstance().getCurrentSelectedTime();
        int currentDate = currentSelectedTime.monthDay;

        DayOfMonthCursor mCursor = cursor;
        if (cursor == null)
        {
            Log.d("MonthView", "onKeyDown - mCursor is null, keyCode = " + keyCode);
            return appApplied;
        }

        mCursor.setSelectedDayOfMonth(currentDate);

        int rowIndex = mCursor.getSelectedRow();
        int colIndex = mCursor.getSelectedColumn();
        debug.d("MonthView", "KeyCode:" + keyCode + " row:" + rowIndex + " column:" + colIndex);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                appApplied = moveUp(rowIndex, colIndex);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                appApplied = moveDown(rowIndex, colIndex);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                appApplied = moveLeft(rowIndex, colIndex);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                appApplied = moveRight(rowIndex, colIndex);
                break;
            case KeyEvent.KEYCODE_ENTER:
                appApplied = openDayView();
                break;
            default:
                break;
        }
        return appApplied;
    }

    /**
     * Wraps from the last column to column 0 of the next row; a row past 5 is left for getMillisAt
     * to resolve into the following month.
     */
    private boolean moveRight(int rowIndex, int colIndex)
    {
        int row = rowIndex;
        int col = colIndex;
        if (col == 6)
        {
            row++;
            col = 0;
        } else
        {
            col++;
        }

        return selectCell(row, col);
    }

    /**
     * Wraps from column 0 to column 6 of the row above; row -1 resolves into the previous month
     * through getMillisAt.
     */
    private boolean moveLeft(int rowIndex, int colIndex)
    {
        int row = rowIndex;
        int col = colIndex;
        if (col == 0)
        {
            row--;
            col = 6;
        } else
        {
            col--;
        }

        return selectCell(row, col);
    }

    /**
     * Row -1 is allowed here; getMillisAt turns it into the date one week earlier.
     */
    private boolean moveUp(int rowIndex, int colIndex)
    {
        int row = rowIndex;
        int col = colIndex;

        row = row -1;

        return selectCell(row, col);
    }

    /**
     * Row 6 is allowed here; getMillisAt turns it into the date one week later.
     */
    private boolean moveDown(int rowIndex, int colIndex)
    {
        int row = rowIndex;
        int col = colIndex;
        row =  row + 1;

        return selectCell(row, col);
    }

    /**
     * Records Month as the fragment to return to before switching, so going back from Day lands
     * here.
     */
    private boolean openDayView()
    {
        CalendarContext.getInstance().setBackFragment("Month");
        HtcUtils.switchFragment(monthFragment.getActivity(), "Day");
        return true;

    }

    /**
     * Rejects dates outside 1970–2037 first. Then it publishes the date to CalendarContext, has
     * the fragment reload focused events, moves the cursor and redraws. If the cell is outside the
     * month, the fragment navigates there through doGoTo. Returns true whenever the range check
     * passes.
     */
    private boolean selectCell(int row, int col)
    {
        boolean moved = true;
        long millis = getMillisAt(row, col);
        if (false == isYearInRange(millis))
        {
            return false;
        }
        CalendarContext.getInstance().setCurrentSelectedTime(millis);
        
        monthFragment.reloadFocusedEvents();

        cursor.setSelectedRowColumn(row, col);

        invalidate();
        boolean isWithinCurrentMonth = cursor.isWithinCurrentMonth(row,col);
        if (!isWithinCurrentMonth)
        {
            Time time = new Time();
            time.set(millis);
            time.normalize(true);
            if (monthFragment != null)
            {
                monthFragment.doGoTo(time, true);
            }
        }
        return moved;
    }

    /**
     * Runs refreshTask synchronously, then queues periodicTask to run at once on the UI thread
     * instead of waiting for its half-hour delay.
     */
    public void updateView()
    {
        refreshTask.run();
        post(periodicTask);
    }

    /**
     * Empty unless the lunar preference is on, holidayType is nonzero and a manager exists;
     * drawLunarText returns early on empty text.
     */
    private String getHolidayText(Time time)
    {
        String holidayTxt = "";
        if(CalendarPreferenceActivity.getLunarSettings(context) && holidayType != 0 &&
        		holidayManager != null)
        {
            holidayTxt = holidayManager.getHoliday (time.year, time.month, time.monthDay);
        }
        return holidayTxt;
    }

    /**
     * Only stores the reference; the next draw uses it for the today test and the time line, and
     * no redraw is requested here.
     */
    public void updateToday(Time time)
    {
        todayTime = time;
    }

    /**
     * Inclusive 1970–2037 year check, done in the default time zone of the new Time; used before
     * every selection change and the context menu.
     */
    private boolean isYearInRange(long millis)
    {
        Time time = new Time();
        time.set(millis);
        time.normalize(false);
        if (time.year <= 2037 && time.year >= 1970)
        {
            return true;
        }
        return false;
    }

    private void loadHolidayInfo()
    {
        holidayType = HolidayUtils.getHolidayType(context);
        holidayManager =  monthFragment.mHolidayManager;
    }

    /**
     * Inverse of getRowTop. Example: y 400 with header 60, gridTopOffset 1 and rows of 188 + 2 px
     * gives 339 / 190 = 1.
     */
    int getRowAt(int y)
    {
        return (y - getTopFixedAreaHeight() - gridTopOffset) / (cellHeight + rowDividerHeight);
    }

    private int getRowTop(int row)
    {
        return getTopFixedAreaHeight() + gridTopOffset + (cellHeight + rowDividerHeight) * row;
    }

    /**
     * Inverse of getColumnLeft. Example: x 500 with offset 2 and columns of 152 + 2 px gives 498 /
     * 154 = 3; x 1080 gives 7, which selectCellAt clamps.
     */
    int getColumnAt(int x)
    {
        return (x - gridLeftOffset) / (cellWidth + columnDividerWidth);
    }

    private int getColumnLeft(int column)
    {
        return gridLeftOffset + (cellWidth + columnDividerWidth) * column;
    }

    final int getTopFixedAreaHeight()
    {
        return headerHeight;
    }

    /**
     * Removes pending periodicTask posts; getHandler is null when the view is detached, and
     * nothing is removed then.
     */
    public void cleanup()
    {
        // Clear out our handler callbacks
        Handler handler = getHandler();
        if (handler != null)
        {
            handler.removeCallbacks(periodicTask);
        }
    }

    /**
     * Restarts the loader thread that doPause stopped, then refreshes and restarts the timer
     * through updateView.
     */
    public void doResume()
    {
        if (null != eventLoader)
        {
            eventLoader.startBackgroundThread();
        }
        updateView();
    }

    /**
     * Stops the loader thread and cancels the timer; doResume undoes both.
     */
    public void doPause()
    {
        if (eventLoader != null)
        {
            eventLoader.stopBackgroundThread();
        }
        cleanup();
    }

    /**
     * After this the view has no loader, cell events, day events or fragment, so it must not be
     * drawn or touched again. drawEventIndicators, updateAccessibilityState and selectCellAt all
     * use those fields.
     */
    public void doDestroy()
    {
        if (eventLoader != null)
        {
            eventLoader.release("month");
            eventLoader = null;
        }
        releaseResources();
    }

    @SuppressWarnings("unchecked")
    private void releaseResources()
    {
        if (cellEvents != null)
        {
            for (int i = 0; i < 42; i++)
            {
                cellEvents[i].release();
                cellEvents[i] = null;
            }
            cellEvents = null;
        }

        if (dayEvents != null)
        {
            dayEvents.clear();
            dayEvents = null;
        }
        monthFragment = null;
    }

    /**
     * Maps a touch to a cell, clamping the column to 6 after the position mapping, and applies the
     * same 1970–2037 check as selectCell. The previous selection is read before it is overwritten.
     * Then a tap on a new date reloads focused events, and a double tap on the date already
     * selected opens the day view. Unlike selectCell, this does not move the cursor or redraw.
     */
    boolean selectCellAt(int x, int y, boolean doubleTap)
    {
        int rowAt = getRowAt(y);
        int colAt = getColumnAt(x);
        colAt = HtcUtils.getCorrectPosition(colAt, context);
        
        if (colAt > 6)
        {
            // clamp to the last column
            colAt = 6;
        }

        long selectedMillis = CalendarContext.getInstance().getCurrentSelectedTimeInMillis();
        long newSelectedMillis = getMillisAt(rowAt, colAt);
        if (false == isYearInRange(newSelectedMillis))
        {
            return false;
        }
        CalendarContext.getInstance().setCurrentSelectedTime(newSelectedMillis);
        if (!HtcTimeUtils.isSameDate(selectedMillis, newSelectedMillis))
        {
            monthFragment.reloadFocusedEvents();
        } else if (doubleTap)
        {
            CalendarContext.getInstance().setBackFragment("Month");
            HtcUtils.switchFragment(monthFragment.getActivity(), "Day");
        }
        boolean isWithinMonth = cursor.isWithinCurrentMonth(rowAt, colAt);
        if(!isWithinMonth)
        {
            Time time = new Time();
            time.set(newSelectedMillis);
            time.normalize(true);
            if(monthFragment != null)
            {
                monthFragment.doGoTo(time, true);
            }
        }
        return true;
    }

}
