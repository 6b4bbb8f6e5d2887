/*
 * Draws a scrollable grid of 24 hour rows across a span of day columns, with a fixed top area
 * above it, loads the events for that span and lets the user pick hours or events by touch, D-pad
 * and pinch. Layout flows one way: remeasure derives the cell sizes, the all-day row count, the
 * height of the scrollable content and the largest allowed scroll offset. setViewStartY and
 * adjustScrollPosition then turn the scroll offset into mFirstHour and mFirstHourOffsetY, and
 * onDraw translates the canvas by that offset before calling doDraw. Subclasses supply the day
 * columns, the all-day area and the feature switches through the abstract hooks, while
 * mOrientation supplies the top-area heights. GestureBehavior and PreviewGestureBehavior turn
 * gesture callbacks into selection, scrolling and preview edits. Adjacent pages are prepared
 * through initView before the parent fragment pages to them.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.htc.calendar.widget.HtcPopupEvent;
import com.htc.calendar.widget.MultiEvent;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.util.ArrayList;
import java.util.TimeZone;

public abstract class CalendarView extends View implements View.OnCreateContextMenuListener {

    /**
     * Sentinel for mLastSelectedEventId. remeasure dismisses the popup when the selected event's
     * id differs from the remembered id, and goToEventDetail2 and cleanup reset it to this value.
     */
    protected static final long INVALID_EVENT_ID = -1L;
    /**
     * Edge selectors that isArrowRange takes in its day parameter: EVENT_TOP tests the arrow on
     * the event's top edge, and EVENT_BOTTOM tests the arrow on its bottom edge.
     */
    protected static final int EVENT_TOP = 2;
    protected static final int EVENT_BOTTOM = 4;
    protected static final int NOON_HOUR = 12;
    protected static final int MINUTES_PER_DAY = 24 * 60;
    protected static final int MINUTES_PER_HOUR = 60;
    protected static final int MILLIS_PER_MINUTE = 60 * 1000;
    protected static final int MILLIS_PER_HOUR = 3600 * 1000;
    /**
     * 24 × 3,600,000 = 86,400,000, which still fits in an int. sHalfHourMillis is built with a
     * long literal, so its product is computed as a long.
     */
    protected static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    protected static final int NORMAL_TEXT_TOP_MARGIN = 2;

    public static final float SCALE_FULLHD_DIGIT = 0.8f;

    /**
     * Codes stored in mTapArea. They decide which selection rules, key moves and tap actions
     * apply. Through setTapArea, only TAP_AREA_ALLDAY_EVENT keeps an all-day type other than NONE.
     */
    protected static final int TAP_AREA_NONE = 0;
    protected static final int TAP_AREA_ALLDAY_EVENT = 1;
    protected static final int TAP_AREA_NORMAL_EVENT = 2;
    protected static final int TAP_AREA_SETTING_WEATHER = 3;
    protected static final int TAP_AREA_SETTING_TIMEZONE = 4;

    /**
     * The all-day row a tap or focus sits on. Subclasses pick it through calcSelectionAllDayArea
     * and getAllDayTapAreaForFocus, and TYPE_ALLDAY_NONE_AREA means there is no further row to
     * move to.
     */
    protected static final int TYPE_ALLDAY_NONE_AREA = 0;
    protected static final int TYPE_ALLDAY_NORMAL_AREA = 1;
    protected static final int TYPE_ALLDAY_BIRTHDAY_AREA = 2;

    /**
     * These colours are static, so every CalendarView shares them, and each loadResources call
     * overwrites them for all instances at once.
     */
    private static int mOverlayColor;
    private static int mCurrentTimeLineColor;
    private static int mExtraRectColor;
    private static int mHighLightColor;

    /**
     * mCellHeight is static, so a pinch in one view changes the hour-row height that every other
     * instance reads, including the adjacent pages the pager shows next.
     */
    protected static int mCellHeight;
    protected static int mMoreAllDayEventColor;

    /**
     * A value of 0 means the pixel statics below have not been scaled yet. The first constructor
     * multiplies them by the display density once per process, and later instances skip the
     * scaling.
     */
    private static float sDensity = 0f;
    static int sBaseGridHeight = 50;
    private static int sTimeLineThickness = 2;
    private static int sTimeLineOffset = 1;
    static long sHalfHourMillis = 30L * MILLIS_PER_MINUTE;

    /**
     * Pinch-zoom bounds for mCellHeight. They start with these defaults, but loadResources
     * replaces both from the event text line height and the hour_height dimension. Like
     * mCellHeight, they are shared by every instance.
     */
    protected static int mMinCellHeight = 45;
    protected static int mMaxCellHeight = 150;

    /**
     * A single background looper shared by all views. getBackgroundHandler starts its thread
     * lazily on the first request.
     */
    private static Looper sBackgroundLooper = null;
    /**
     * Smallest span used as the pinch baseline. The ratio span / mScaleStartSpan in doScale then
     * never divides by a span below 100 px, even when two fingers start almost together.
     */
    private static int sMinScaleSpan = 100;
    private static int sDefaultScaleState = 0;

    TimeZone mTimeZone;
    private int mCachedStateA;
    private int mPendingLoadCount;
    private CharSequence mPendingTitle;
    private Bundle mEventBundle;
    private int mScreenWidth;
    private int mEventTextPadding;
    private int mHourWidth;
    private int mHourLineOffset;
    private int mDividerHeight;
    private int mLineSpacing;
    private int mPageThreshold;
    private int mArrowHalfSize;
    private int mFallbackBottomPadding;
    private int mBaseCellHeight;
    private int mGridAreaHeightHolder;
    private int mNoonDividerBottom;
    /**
     * Scroll state in bitmap coordinates, where 0 is the top of the scrollable content, including
     * the scroll-out band. mViewStartY is the bitmap y shown at the grid's top edge.
     * mMaxViewStartY is the content height minus the visible grid height. adjustScrollPosition
     * pulls negative offsets up to 0 and, outside the scroll-out band, pulls offsets past the
     * maximum back down to it.
     */
    int mMaxViewStartY;
    int mViewStartY;
    private Drawable mHalfHourDivider;
    private Drawable mArrowDrawable;
    private Drawable mFocusPlusDrawable;
    HtcAlertDialog mPopupDialog;
    private Handler mBackgroundHandler;
    private int mScaleStartCellHeight;
    Time mCurrentTime;
    int mTodayJulianDay;

    protected int mAllDayAreaHeight;
    protected int mAllDayEventHeight;
    protected int mAllDayEventNumber;
    protected Time mBaseDate;
    protected int mBitmapHeight;
    protected int mCellLeftRightMargin;
    protected int mCellWidth;
    protected Drawable mDivider_bold;
    protected int mDivider_bold_height;
    protected Drawable mDivider_h;
    protected int mDivider_h_height;
    protected int mDivider_inset_width;
    protected int mDivider_noon_height;
    protected Drawable mDivider_v;
    protected int mDivider_v_width;
    protected int mEventTextColor;
    protected int mEventTextSize;
    protected Typeface mEventTextTypeface;
    protected int mFirstJulianDay;
    protected GestureBehavior mGestureBehavior;
    protected String[] mHourStrs;
    protected int mHourTextColor;
    protected int mHourTextSize;
    protected Typeface mHourTextTypeface;
    protected boolean mIs24HourFormat;
    protected int mLastJulianDay;
    protected Drawable mNormalAllDayIcon;
    protected Event mSelectedEvent;
    protected int mSelectionDay;
    protected int mSelectionHour;
    protected Drawable mSeparatorbackground;
    protected int mViewHeight;
    protected int mViewWidth;

    HtcPopupEvent mPopupEvent;
    /**
     * Scroll offset recorded at the end of each pinch by doScaleEnd.
     */
    int mSavedViewStartY;
    /**
     * Height of the fixed area above the grid, cached from mOrientation in remeasure. onDraw uses
     * it so that bitmap y = mViewStartY lands just under that area.
     */
    private int mFirstCellHeightCache;
    /**
     * View-relative y of mFirstHour's top divider inside the grid. It is negative when that hour
     * is partly scrolled off the top. getViewStartYByFirstHour turns it back into a scroll offset.
     */
    private int mFirstHourOffsetY;

    protected PreviewManager mPreviewManager = null;
    protected CalendarOrientation mOrientation = null;
    private boolean mIsPortrait = true;
    private Runnable mTimezoneCallback = new TimeZoneChangeCallback(this);
    AutoVScroller mAutoVScroller = new AutoVScroller(this);
    /**
     * Midnight of the base date for the last load request. reloadEvents skips a new load for the
     * same midnight, and Long.MIN_VALUE, set again by clearCachedEvents, forces the next load.
     */
    private long mLastLoadedMillis = Long.MIN_VALUE;

    protected ArrayList mEvents = new ArrayList();
    protected Rect mRect = new Rect();
    protected Paint mPaint = new Paint();
    protected RectF mRectF = new RectF();
    private RectF mTextRectF = new RectF();
    protected Paint mEventTextPaint = new Paint();
    private Rect mTempRect = new Rect();
    protected Rect mPopupRect = new Rect();
    /**
     * Set whenever layout inputs change. onDraw clears it and runs remeasure once before drawing,
     * so several changes in one frame cost a single remeasure.
     */
    private boolean mNeedRemeasure = true;

    /**
     * First hour row that is at least partly visible. -1 means not positioned yet, which makes the
     * next remeasure centre the selected hour. mVisibleHours is the number of whole rows that fit
     * below it.
     */
    private int mFirstHour = -1;
    private int mVisibleHours = 10;

    protected Event mSelectedEventForContextMenu = null;
    protected MultiEvent mSelectedMultiAllDayEvent = null;
    protected ContextMenuHandler mContextMenuHandler = new ContextMenuHandler(this);

    /**
     * As read by isHighLightExist, isSelectedMode and isFocusExist: 0 shows no selection, 1 is a
     * tap choice, 2 is keyboard focus and 3 is a long-press choice. Only modes 1 and 3 draw an
     * event as touched, and only mode 2 draws the plus sign.
     */
    private int mSelectionMode = 0;
    protected int mTapArea = TAP_AREA_NONE;
    protected int mAllDayAreaType = TYPE_ALLDAY_NONE_AREA;
    protected int mHourTextMargin = 0;
    protected int mViewRightMargin = 0;
    private int mExtraStrokeWidth = 0;
    protected int mEventMargin = 0;
    protected int mAllDayTopBottomMargin = 0;
    protected int mAllDayLeftRightMargin = 0;
    private boolean mHasPendingScroll = false;
    private int mMode = 0;

    private View.OnLongClickListener mLongClickListener = new CalendarLongClickListener(this);
    Runnable mRefreshRunnable = new PendingUpdateRunnable(this);

    private float mScaleStartSpan = 0;
    private float mScaleFocusRatio = 0;
    boolean mVScrollEnabled = true;
    private boolean mUpOutOfScrollArea = false;

    /**
     * These listeners are built once and handed to the popup dialog and its list each time
     * showPopupEventList opens one.
     */
    private DialogInterface.OnClickListener mDialogClickListener = new PopupDialogClickListener(this);
    private View.OnClickListener mPopupClickListener = new PopupEventClickListener(this);
    AdapterView.OnItemLongClickListener mPopupItemLongClickListener = new PopupItemLongClickListener(this);
    View.OnCreateContextMenuListener mPopupContextMenuListener = new PopupContextMenuListener(this);

    protected Resources mResources;
    private EventLoader mEventLoader;
    protected final EventGeometry mEventGeometry;
    protected CalendarFragment mParentFragment;
    DeleteEventHelper mDeleteEventHelper;
    private long mLastSelectedEventId;
    RefreshTask mRefreshTask;
    protected Context mContext;

    /**
     * The parent fragment supplies the context, resources and content resolver, and it stays
     * referenced until release clears it. initCalendar at the end depends on every field assigned
     * above it.
     */
    public CalendarView(CalendarFragment frag) {
        super(frag.getActivity());
        if (sDensity == 0f) {
            sDensity = getContext().getResources().getDisplayMetrics().density;
            if (sDensity != 1f) {
                // With density 2.0, these become 100, 4 and 2. Compound assignment truncates back
                // to int, so at density 1.5 sTimeLineThickness becomes 3 but sTimeLineOffset stays
                // 1.
                sBaseGridHeight *= sDensity;
                sTimeLineThickness *= sDensity;
                sTimeLineOffset *= sDensity;
            }
        }

        // mResources must be set before initCalendar, because loadResources reads drawables,
        // colours and dimensions through it.
        mResources = frag.getResources();
        mEventLoader = new EventLoader(CalendarContext.getInstance()
                .getSharedPreferences(), mResources, frag.getActivity()
                .getContentResolver());
        mEventGeometry = new EventGeometry();
        this.mParentFragment = frag;
        mDeleteEventHelper = new DeleteEventHelper(frag.getActivity(), false);
        mLastSelectedEventId = INVALID_EVENT_ID;
        mRefreshTask = new RefreshTask(this);
        mContext = getContext();
        // initCalendar gets the fragment's mContext for the popup and the time zone lookups, while
        // loadResources is handed the activity.
        initCalendar(frag.mContext);
    }

    private void initCalendar(Context context) {
        // Focusable in touch mode, so D-pad and ENTER keys still reach onKeyDown after the user
        // has touched the screen. Clickable, so the long-click listener installed by setMode can
        // fire.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setOnCreateContextMenuListener(this);

        initPreviewManager();

        initGestureBehavior();

        // applyOrientation runs before any measuring or drawing. getFirstCellHeight,
        // getScrollOutAreaHeight and the other geometry getters dereference mOrientation, which
        // this class initialises to null.
        updateOrientation();
        loadResources(mParentFragment.getActivity());
        initPopupEvent(context);

        updateTimeFormat();
        // All three time objects take the zone string from Utils.getTimeZone, which is also handed
        // mTimezoneCallback. The base date and the current time start at the same instant, so the
        // first page opens on today.
        mTimeZone = TimeZone.getTimeZone(Utils.getTimeZone(context, mTimezoneCallback));
        long now = System.currentTimeMillis();
        mBaseDate = new Time(Utils.getTimeZone(context, mTimezoneCallback));
        mBaseDate.set(now);

        mCurrentTime = new Time(Utils.getTimeZone(
                context, mTimezoneCallback));
        mCurrentTime.set(now);
        // mTodayJulianDay picks the column that gets the current-time line in drawEachDay. The
        // refresh posted next waits for the next multiple of 300000 ms since the epoch: with now %
        // 300000 = 120000, the delay is 180000 ms.
        mTodayJulianDay = HtcTimeUtils.getHTCJulianDay(mCurrentTime.timezone, now);
        // refresh on the next five-minute boundary
        postDelayed(mRefreshTask, 300000L - now % 300000L);
    }

    private void loadResources(Context context) {

        // initFontStyle must come first. Its size, colour and typeface are copied into
        // mEventTextPaint below, and that paint's font metrics decide mMinCellHeight.
        initFontStyle(context);

        mDivider_h = mResources
                .getDrawable(R.drawable.ic_cal_ex_material_divider_h);
        mDivider_v = mResources
                .getDrawable(R.drawable.ic_cal_ex_material_divider_h);
        mHalfHourDivider = mResources
                .getDrawable(R.drawable.ic_cal_ex_material_divider_h);
        // Alpha 128 of 255 draws the half-hour line at about half the opacity of the hour lines
        // that share the same drawable resource.
        mHalfHourDivider.setAlpha(128);
        mDivider_bold = mResources
                .getDrawable(R.drawable.ic_cal_ex_material_divider_h);
        mSeparatorbackground = mResources
                .getDrawable(R.drawable.htc_calendar_all_day_event_current_bg);
        mArrowDrawable = HtcAssetUtils.getExtendDrawable(context);
        mNormalAllDayIcon = mResources
                .getDrawable(R.drawable.htc_calendar_normal_event_icon);
        mFocusPlusDrawable = mResources.getDrawable(R.drawable.bubble_plus_holo);

        mOverlayColor = HtcAssetUtils.getOverlayColor(context);
        mCurrentTimeLineColor = mResources
                .getColor(R.color.current_time_line_color);
        mMoreAllDayEventColor = mResources
                .getColor(R.color.more_events_text_color);
        mExtraRectColor = HtcAssetUtils.getOverlayColor(context);
        mHighLightColor = mResources.getColor(R.color.select_background);

        mScreenWidth = HtcAssetUtils.getScreenWidth(mParentFragment
                .getActivity());
        mCellLeftRightMargin = getCellLeftRightMargin();
        mEventTextPadding = (int) mResources
                .getDimension(R.dimen.event_text_padding);
        mHourTextMargin = (int) mResources
                .getDimension(R.dimen.hour_right_margin);
        mViewRightMargin = (int) mResources
                .getDimension(R.dimen.cal_view_right_margin);
        mExtraStrokeWidth = (int) mResources
                .getDimension(R.dimen.event_extra_stroke_width);

        // The hour label column takes one eighth of the screen width, for example 1080 / 8 = 135
        // px. getHourLineStartX returns this value, so divider lines and day columns begin at that
        // x.
        mHourWidth = mScreenWidth / 8;
        mHourLineOffset = (int) mResources
                .getDimension(R.dimen.half_hour_line_offset);
        mDivider_inset_width = (int) mResources
                .getDimension(R.dimen.divider_inset);
        mDivider_v_width = (int) mResources
                .getDimension(R.dimen.divider_v_width);

        mDivider_h_height = (int) mResources
                .getDimension(R.dimen.divider_h_height);
        mDivider_bold_height = (int) mResources
                .getDimension(R.dimen.divider_bold_height);

        mDividerHeight = mDivider_h_height;
        // With the noon divider enabled, hour 12 gets the bold height. getCellTop,
        // drawHourDividers and hourForBitmapY all read this value, so they stay consistent only if
        // it is set here alone.
        mDivider_noon_height = enableNoonDivider() ? mDivider_bold_height
                : mDivider_h_height;
        mLineSpacing = (int) mResources
                .getDimension(R.dimen.divider_h_height);
        mPageThreshold = (int) mResources
                .getDimension(R.dimen.pageview_threshold);
        // The cast applies before the division, so an arrow_width of 25.0 gives 25 / 2 = 12. That
        // half size bounds the arrow hit square in isArrowRange.
        mArrowHalfSize = (int) mResources
                .getDimension(R.dimen.arrow_width) / 2;
        // The paint is configured before getEventTextLineHeight reads its font metrics below.
        // Configuring it later would size the cells from the default text size.
        mEventTextPaint.setTextSize(mEventTextSize);
        mEventTextPaint.setColor(mEventTextColor);
        mEventTextPaint.setTypeface(mEventTextTypeface);
        mEventTextPaint.setTextAlign(Paint.Align.LEFT);
        mEventTextPaint.setAntiAlias(true);
        mPaint.setAntiAlias(true);

        int hourHeight = (int) mResources
                .getDimension(R.dimen.hour_height);
        // Example: a line height of 32 gives 64, which beats an hour_height of 56, so the minimum
        // is 64. The maximum becomes 64 × 2 + a divider of 2 = 130. mCellHeight starts at the
        // minimum, so a fresh view opens fully zoomed out.
        mMinCellHeight = Math.max(getEventTextLineHeight() * 2, hourHeight);
        mCellHeight = mMinCellHeight;
        mBaseCellHeight = mMinCellHeight;
        mMaxCellHeight = (mBaseCellHeight * 2) + mDividerHeight;
        mFallbackBottomPadding = mMinCellHeight;
        mAllDayEventHeight = initAllDayEventHeight();
        mAllDayTopBottomMargin = initAllDayEventTopBottomMargin();
        mEventMargin = initEventMargin();

        // EventGeometry receives copies of the divider heights, spacing and margins used here.
        // Change them together with getCellTop, or event rectangles and grid lines will be
        // computed from different numbers.
        mEventGeometry.setNoMarginNum(getNoMarginNum());
        mEventGeometry.setHalfHourDividerEnabled(enableHalfHourDivider());
        mEventGeometry.setHourDividerHeight((float) mDivider_h_height);
        mEventGeometry.setHalfHourDividerHeight((float) mDividerHeight);
        mEventGeometry.setNoonDividerHeight(mDivider_noon_height);
        mEventGeometry.setLineSpacing(mLineSpacing);
        mEventGeometry.setEventMargin(mEventMargin);
    }

    protected void initFontStyle(Context context){
        // One Paint reads both styles. The second setTextAppearance overwrites the first, so the
        // event values are copied out before it runs.
        Paint paint = new Paint();
        HtcAssetUtils.setTextAppearance(context, R.style.EventTextStyle, paint);
        mEventTextSize = (int)paint.getTextSize();
        mEventTextColor = paint.getColor();
        mEventTextTypeface = paint.getTypeface();

        HtcAssetUtils.setTextAppearance(context, R.style.HourTextStyle, paint);
        mHourTextSize = (int)paint.getTextSize();
        mHourTextColor = paint.getColor();
        mHourTextTypeface = paint.getTypeface();

        // Example: an hour text size of 30 px becomes 24 px, because the int compound assignment
        // truncates the product with 0.8.
        if (CalendarUtils.isFullHDLarge(getContext())){
            // scale down the hour text on large full HD screens
            mHourTextSize *= SCALE_FULLHD_DIGIT;
        }
    }

    /**
     * Example: font metrics top -28 and bottom 7 give 35 + 2 = 37, and a line spacing of 2 makes
     * 39. mLineSpacing must already be loaded, which loadResources does before its call.
     */
    private int getEventTextLineHeight(){
        Paint p = mEventTextPaint;
        return (int) (p.getFontMetrics().bottom - p.getFontMetrics().top + 2) + mLineSpacing;
    }

    /**
     * Called again from doResume and checkConfiguration, so a change of the system 12/24-hour
     * setting reaches the labels. draw1stHour indexes the chosen array from 0 through 24.
     */
    private void updateTimeFormat() {
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
        mHourStrs = mIs24HourFormat ? CalendarData.s24Hours
                : CalendarData.s12Hours;
    }

    /**
     * Without popup detail support, mPopupEvent stays null, and every caller checks for null
     * before using it.
     */
    private void initPopupEvent(Context context) {
        if (enablePopupDetail()) {
            mPopupEvent = new HtcPopupEvent(context, this);
            mPopupEvent.setOnClickListener(mPopupClickListener);
        }
    }

    /**
     * Builds the selected slot from mBaseDate's zone, the selected Julian day and hour.
     * normalize(true) ignores the stored DST flag and recomputes it, so a slot that crosses a DST
     * change still gets the correct millis.
     */
    long getSelectedTimeInMillis() {
        Time time = new Time(mBaseDate);
        HtcTimeUtils.setHTCJulianDay(time, mSelectionDay);
        time.hour = mSelectionHour;

        return time.normalize(true);
    }

    Time getSelectedTime() {
        Time time = new Time(mBaseDate);
        HtcTimeUtils.setHTCJulianDay(time, mSelectionDay);
        time.hour = mSelectionHour;
        time.normalize(true);
        return time;
    }

    /**
     * Example: selection hour 9 gives 9 × 60 = 540 minutes.
     */
    int getSelectedMinutesSinceMidnight() {
        return mSelectionHour * MINUTES_PER_HOUR;
    }

    /**
     * ignoreTime forces mFirstHour back to -1, so the selection hour follows the given time and
     * the next remeasure re-centres on it. Otherwise the selection hour changes only while the
     * view has not been positioned yet.
     */
    public void setSelectedDay(Time time, boolean ignoreTime) {
        mBaseDate.set(time); 
        if(ignoreTime) mFirstHour = -1; 
        if(mFirstHour == -1) mSelectionHour = time.hour; 
        long millis = time.normalize(false);
        mSelectionDay = HtcTimeUtils.getHTCJulianDay(time.timezone, millis);
        // recalc must run after mBaseDate changes, because the day range used by remeasure and the
        // selection lookups comes from it. In focus mode (2), the focused event is looked up again
        // for the new day.
        recalc();
        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        if (mSelectionMode == 2) {
            updateSelectedEvent();
        }
        setRemeasure(true);
        invalidate();
    }

    public Time getSelectedDay() {
        Time time = new Time(mBaseDate);
        HtcTimeUtils.setHTCJulianDay(time, mSelectionDay);
        time.hour = mSelectionHour;
        time.normalize(true);
        return time;
    }

    /**
     * Example: with mFirstHour 18 and 10 visible hours, 18 + 10 - 1 = 27, which is capped to 23.
     */
    private int getLastHour() {
        final int maxHour = 23;
        int lastHour = mFirstHour + mVisibleHours - 1;
        if (lastHour > maxHour) {
            lastHour = maxHour;
        }
        return lastHour;
    }

    public GestureBehavior getGestureBehavir(){
        return mGestureBehavior;
    }

    public PreviewManager getPreviewManager(){
        return mPreviewManager;
    }

    /**
     * Example: with getNumDays() = 7 and a first Julian day of 2460000, the last day is 2460006.
     * allDay is cleared first so that normalize keeps the time fields.
     */
    protected void recalc() {
        mBaseDate.allDay = false;
        final long start = mBaseDate.normalize(true);
        mFirstJulianDay = HtcTimeUtils.getHTCJulianDay(mBaseDate.timezone, start);
        mLastJulianDay = mFirstJulianDay + getNumDays() - 1;
    }

    /**
     * Size changes remeasure right away rather than on the next draw. An open popup is dismissed,
     * because it was placed against the old cell rectangle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        mViewWidth = w;
        mViewHeight = h;

        remeasure(mViewWidth, mViewHeight);
        dismissPopupIfShowing();
    }

    private void dismissPopupIfShowing() {
        if (mPopupEvent != null) {
            if(mPopupEvent.isShowing()){
                mPopupEvent.dismiss();
            }
        }
    }

    /**
     * Only a real orientation change resets mFirstHour to -1. The following remeasure then centres
     * the selected hour for the new grid height, while other configuration changes keep the scroll
     * position.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        applyOrientation(portrait);
        if(mIsPortrait != portrait){
            mIsPortrait = portrait;
            mFirstHour = -1;
        }
    }

    private void updateOrientation(){
        mIsPortrait = HtcUtils.isPortrait(mContext);
        applyOrientation(mIsPortrait);
    }

    /**
     * Draws the bold divider so that it ends at the subclass's top-area bottom. Nothing is drawn
     * when the subclass reports no top area.
     */
    protected void drawTopAreaDivider(Canvas canvas, Paint paint) {
        if (getTopAreaHeight() == 0)  {
            return;
        }

        final int bottom = getTopAreaDividerBottom();
        mDivider_bold.setBounds(0, bottom - mDivider_bold_height,
                mViewWidth, bottom);
        mDivider_bold.draw(canvas);
    }

    /**
     * Turns mViewStartY into mFirstHour and mFirstHourOffsetY. Example for the last branch: hour
     * line start 40, cell 60 and divider 2 give rows of 62. A start of 300 gives (300 - 40) / 62 =
     * 4, and getCellTop(4, true) = 288, so the offset is -12 because hour 4's top is 12 px above
     * the grid.
     */
    private void adjustScrollPosition(){
        int firstHourY = getScrollOutAreaHeight();

        if (mViewStartY < 0) {
            // Trying to scroll past the top
            mViewStartY = 0;
            mFirstHour = 0;
            mFirstHourOffsetY = getHourLineStartY();
        } else if (mViewStartY < firstHourY && mViewStartY > 0){
            mFirstHour = 0;
            mFirstHourOffsetY = firstHourY - mViewStartY + mHourLineOffset;
        } else {
            if (mViewStartY > mMaxViewStartY) {
                mViewStartY = mMaxViewStartY;
            }
            mFirstHour = (mViewStartY - getHourLineStartY())
                    / (mCellHeight + mDivider_h_height);
            mFirstHourOffsetY = getCellTop(mFirstHour, true)
                    - mViewStartY;
            if (mFirstHour < 0) {
                mViewStartY = 0;
                mFirstHour = 0;
                mFirstHourOffsetY = getHourLineStartY();
            }
        }

        mVisibleHours = getNumHour();
    }

    /**
     * Normalises only when the offset sits inside the scroll-out band or past the maximum, so a
     * regular mid-grid position is left untouched.
     */
    private void adjustScrollIfNeeded(){
        if(mViewStartY < getScrollOutAreaHeight() || mViewStartY > mMaxViewStartY){
            adjustScrollPosition();
        }
    }

    protected void remeasure(int w, int h) {
        // Non-positive sizes are only logged, and measuring continues with them.
        if(w <= 0 || h <= 0)
            Log.w("CalendarView", "Remeasure error, width : " + w + ", height : " + h);
        
        ArrayList<Event> events = mEvents;
        int maxAllDayNum = 0;
        int allDayEventsSize = events.size();
        // Counts all-day rows as the highest column + 1 among all-day events that overlap the
        // shown days. Example: columns 0 and 2 give 3 rows, even if column 1 is empty.
        for (int ii = 0; ii < allDayEventsSize; ii++) {
            Event event = events.get(ii);
            if ((event.startDay <= mLastJulianDay)
                    && (event.endDay >= mFirstJulianDay)) {
                if (event.allDay) {
                    int column = event.getColumn() + 1;
                    if (maxAllDayNum < column) {
                        maxAllDayNum = column;
                    }
                }
            }
        }
        mAllDayEventNumber = maxAllDayNum;
        // Order matters: cell width and the all-day area come first, then the fixed top height,
        // the grid height (view height minus that top), the visible rows, the content height and
        // the maximum scroll. Example: content 1700 and grid 1000 allow scrolling up to 700.
        mEventGeometry.setCellHeight(mCellHeight);
        mCellWidth = getCellWidth();
        mAllDayAreaHeight = getAllDayAreaHeight();
        mFirstCellHeightCache = getFirstCellHeight();
        mGridAreaHeightHolder = h - mFirstCellHeightCache;
        mVisibleHours = getNumHour();
        mBitmapHeight = getBitmapHeight();
        mNoonDividerBottom = getNoonDividerBottom();
        mMaxViewStartY = mBitmapHeight - mGridAreaHeightHolder;

        if (mFirstHour == -1) {
            scrollToCenterSelection();
        }

        // The scroll offset is recomputed from mFirstHour and its offset, so the same hour stays
        // at the top after a size or zoom change.
        setViewStartY(getViewStartYByFirstHour());

        if (mSelectedEvent != null
                && mLastSelectedEventId != mSelectedEvent.id && mPopupEvent != null) {
            mPopupEvent.dismiss();
        }
    }

    /**
     * Copies this view's selection hour and scroll position to another page, so the next page
     * opens on the same hours. The caller must set that page's mBaseDate first, because recalc at
     * the end derives its day range from it.
     */
    protected void initView(CalendarView view, boolean keepTapArea) {
        view.mSelectionHour = mSelectionHour;
        // This view's scroll is normalised first, so the page receives a first hour and offset
        // that are in range.
        adjustScrollIfNeeded();
        view.mFirstHour = mFirstHour;
        view.mFirstHourOffsetY = mFirstHourOffsetY;
        view.remeasure(getWidth(), getHeight());
        view.mSelectedEvent = null;
        view.mSelectedMultiAllDayEvent = null;
        // When keyboard focus sat on all-day events and the next page has none, focus drops to the
        // normal grid instead of pointing at an empty area.
        if (keepTapArea) {
            if (mTapArea == TAP_AREA_ALLDAY_EVENT
                    && !view.isAllDayAreaExist()) {
                // no all day event in the next view, so move the focus
                // to the normal area
                view.setTapArea(TAP_AREA_NORMAL_EVENT, TYPE_ALLDAY_NONE_AREA);
            } else {
                view.setTapArea(mTapArea, mAllDayAreaType);
            }

            view.mSelectionMode = mSelectionMode;
        } else {
            view.setTapArea(TAP_AREA_NONE, TYPE_ALLDAY_NONE_AREA);
            view.mSelectionMode = 0;
        }
        view.recalc();

        if (view.mSelectionMode == 2) {
            view.updateSelectedEvent();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In focus mode (2), an ENTER press while the popup shows opens the selected event or the
        // first event of a multi all-day group, and any other D-pad key only closes the popup.
        boolean r = false;

        if (HtcUtils.isDPadKeyCode(keyCode)) {
            if(mPopupEvent != null && mPopupEvent.isShowing()){
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(mSelectedEvent != null){
                        goToEventDetail2(mSelectedEvent);
                    }else if (mSelectedMultiAllDayEvent != null){
                        goToEventDetail2((Event) mSelectedMultiAllDayEvent.getEventList().get(0));
                    }
                } else {
                    mPopupEvent.dismiss();
                }
                r = true;
            }else if (mSelectionMode == 0) {
                // show the selection first
                setTapArea(TAP_AREA_NORMAL_EVENT, TYPE_ALLDAY_NONE_AREA);
                // updateSelectedEvent focuses the first event in the current hour right away, and
                // mode 2 turns on focus drawing. This first press does not move the selection.
                updateSelectedEvent();
                setSelectionMode(2);
                r = true;
            } else {
                // Keys other than UP are always consumed. An UP press that moves nowhere returns
                // false, so the key is reported as unhandled and the system can handle it.
                r = handleDirectionKey(keyCode) || keyCode != KeyEvent.KEYCODE_DPAD_UP;
            }
        }else if (keyCode == KeyEvent.KEYCODE_BACK && mPopupEvent != null && mPopupEvent.isShowing()){
            mPopupEvent.dismiss();
            r = true;
        }
        return r;
    }

    private boolean handleDirectionKey(int keyCode) {
        int selectionDay = mSelectionDay;
        int selectionHour = mSelectionHour;

        boolean redraw;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                redraw = moveSelectionUp(selectionDay, selectionHour);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                redraw = moveSelectionDown(selectionDay, selectionHour);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                redraw = moveSelectionLeft(selectionDay, selectionHour);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                redraw = moveSelectionRight(selectionDay, selectionHour);
                break;

            case KeyEvent.KEYCODE_ENTER:
                redraw = handleCenterKey();
                break;
            default:
                redraw = false;
                break;
        }

        return redraw;
    }

    /**
     * Left and right keep the tap area and the all-day type, changing only the day by one.
     */
    private boolean moveSelectionRight(int selectionDay, int selectionHour) {
        return moveSelectionTo(selectionDay + 1, selectionHour, mTapArea, mAllDayAreaType, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private boolean moveSelectionLeft(int selectionDay, int selectionHour) {
        return moveSelectionTo(selectionDay - 1, selectionHour, mTapArea, mAllDayAreaType, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    /**
     * From the normal grid, UP steps one hour back. From hour 0, it enters the all-day area if the
     * subclass offers a row above, and stays put otherwise. Within the all-day area, the subclass
     * decides the next row, and NONE stops the move.
     */
    private boolean moveSelectionUp(int selectionDay, int selectionHour) {
        int nextHour;
        int nextTapArea = TAP_AREA_ALLDAY_EVENT;
        int nextAllDayType;

        if (mTapArea == TAP_AREA_NORMAL_EVENT) {
            nextHour = selectionHour - 1;
            if (nextHour < 0) {
                // move from the first hour into the all day area
                nextAllDayType = getAllDayTapAreaForFocus(KeyEvent.KEYCODE_DPAD_UP, mAllDayAreaType);
                if (nextAllDayType == TYPE_ALLDAY_NONE_AREA){
                    return false;
                }
                nextHour = 0;
            } else {
                nextTapArea = TAP_AREA_NORMAL_EVENT;
                nextAllDayType = TYPE_ALLDAY_NONE_AREA;
            }
        } else if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
            nextAllDayType = getAllDayTapAreaForFocus(KeyEvent.KEYCODE_DPAD_UP, mAllDayAreaType);
            if (nextAllDayType == TYPE_ALLDAY_NONE_AREA){
                return false;
            }
            nextHour = 0;
        } else {
            return false;
        }

        return moveSelectionTo(selectionDay, nextHour, nextTapArea, nextAllDayType, KeyEvent.KEYCODE_DPAD_UP);
    }

    /**
     * From the normal grid, DOWN adds an hour, and 24 is then refused by moveSelectionTo. From the
     * all-day area, it moves to the next all-day row, or drops to hour 0 of the grid when the
     * subclass returns NONE.
     */
    private boolean moveSelectionDown(int selectionDay, int selectionHour) {
        int nextHour;
        int nextTapArea = TAP_AREA_NORMAL_EVENT;
        int nextAllDayType = TYPE_ALLDAY_NONE_AREA;

        if (mTapArea == TAP_AREA_NORMAL_EVENT) {
            nextHour = selectionHour + 1;
        } else if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
            nextAllDayType = getAllDayTapAreaForFocus(KeyEvent.KEYCODE_DPAD_DOWN, mAllDayAreaType);
            if (nextAllDayType != TYPE_ALLDAY_NONE_AREA){
                nextTapArea = TAP_AREA_ALLDAY_EVENT;
            }
            nextHour = 0;
        } else {
            return false;
        }

        return moveSelectionTo(selectionDay, nextHour, nextTapArea, nextAllDayType, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    private boolean handleCenterKey(){
        goToExtraActivity();
        return true;
    }

    /**
     * A target is accepted only if isSelectedDayValid approves its day and the hour is at most 23.
     * A negative hour is accepted only in the all-day area.
     */
    private boolean moveSelectionTo(int day, int hour, int tapArea,
            int allDayAreaType, int keyCode) {
        boolean redraw = false;

        if (isSelectedDayValid(day)
                && (hour <= 23 && (hour >= 0 || tapArea == TAP_AREA_ALLDAY_EVENT))) {
            // A day inside the shown range moves the selection in place. A day outside it goes
            // through the adjacent page and the parent fragment.
            if (day <= mLastJulianDay && day >= mFirstJulianDay) {
                if (tapArea == TAP_AREA_ALLDAY_EVENT) {
                    // Selecting the all-day area scrolls to the top, so the grid's first rows sit
                    // right under the all-day area.
                    setViewStartY(0);
                } else if (hour < mFirstHour || hour > getLastHour()) {
                    // Scrolls by one row when the hour leaves the visible range. Example: start 10
                    // with a band of 50, moving down, jumps past the band to 60. Moving up from
                    // 300 with rows of 62 gives 238, while anything at or below 50 snaps to 0.
                    int outArea = getScrollOutAreaHeight();
                    int y = mViewStartY;
                    if (hour > mSelectionHour) {
                        // Scroll down
                        setViewStartY(y < outArea ? y + outArea
                                : y + (mCellHeight + mDivider_h_height));
                    } else if (hour < mSelectionHour) {
                        // Scroll up
                        y -= (mCellHeight + mDivider_h_height);
                        setViewStartY(y <= outArea ? 0 : y);
                    }
                }
                setTapArea(tapArea, allDayAreaType);
                mSelectionDay = day;
                if (mTapArea == TAP_AREA_NORMAL_EVENT) {
                    mSelectionHour = hour;
                } else {
                    mSelectionHour = 0;
                }
                updateSelectedEvent();

                // Publishes the new selection time through CalendarContext, the same way a tap or
                // long press does.
                CalendarContext.getInstance().setCurrentSelectedTime(
                        Long.valueOf(getSelectedTimeInMillis()));

                invalidate();
                redraw = true;
            } else {
                // Builds the target day in the default zone at the current selection hour and
                // hands it to the parent. The adjacent page is prepared first, so it already shows
                // the right dates when paging starts.
                Time time = new Time();
                HtcTimeUtils.setHTCJulianDay(time, day);
                time.hour = mSelectionHour;
                time.normalize(true);

                if (mParentFragment != null) {
                    // LEFT prepares the page returned by getLeftView (direction 1), and RIGHT
                    // prepares the page returned by getRightView (direction -1). keepTapArea moves
                    // the selection by a single day.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        switchAdjacentView(1, true);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        switchAdjacentView(-1, true);
                    }

                    mParentFragment.doGoTo(time, true);

                    redraw = true;
                }
            }
        }

        return redraw;
    }

    /**
     * After scrolling, keeps the focused hour inside the visible rows. The selected events are
     * cleared because they belonged to the previous hour.
     */
    final void clampSelectionHour() {
        if (mSelectionHour < mFirstHour) {
            mSelectionHour = mFirstHour;
            mSelectedEvent = null;
            mSelectedMultiAllDayEvent = null;
        } else if (mSelectionHour > getLastHour()) {
            mSelectionHour = getLastHour();
            mSelectedEvent = null;
            mSelectedMultiAllDayEvent = null;
        }
    }

    /**
     * Example: selection 14 with 10 visible rows gives first hour 9. Selection 2 gives -3, so the
     * view pins to the top. Selection 22 gives 17 + 10 = 27 > 24, so it pins to the bottom. In the
     * middle case only the offset is set, and remeasure turns it into the scroll position.
     */
    private void scrollToCenterSelection() {
        // place the selected hour in the center
        mFirstHour = mSelectionHour - (mVisibleHours / 2);
        if (mFirstHour < 0) {
            setViewStartY(0);
        } else if (mFirstHour + mVisibleHours > 24) {
            setViewStartY(mBitmapHeight - mGridAreaHeightHolder);
        } else {
            mFirstHourOffsetY = mHourLineOffset;
            mVisibleHours = getNumHour();
        }
    }

    public void clearCachedEvents() {
        mLastLoadedMillis = Long.MIN_VALUE;
    }

    /**
     * Runs after a load delivers new events: the old selection objects may no longer be in the
     * list, so they are dropped or looked up again, and a remeasure is requested for the new
     * all-day row count.
     */
    protected void initAfterReloadEvent() {
        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        if (mSelectionMode == 2) {
            updateSelectedEvent();
        }
        setRemeasure(true);
    }

    public void reloadEvents() {
        if (null == mParentFragment) return;

        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        // The load key is the base date's midnight in the current zone. It is recorded before the
        // background load finishes, so a repeat request for the same day is skipped while the load
        // is still pending.
        Time date = new Time(Utils.getTimeZone(mContext, mTimezoneCallback));
        date.set(mBaseDate);
        date.hour = 0;
        date.minute = 0;
        date.second = 0;
        final long start = date.normalize(true);

        if (start == mLastLoadedMillis) {
            return;
        }

        mLastLoadedMillis = start;
        Bundle previewBundle = getPreviewBundle();

        // Results go into a fresh list that is handed to the loaded callback, so mEvents is not
        // filled in place while a draw may be reading it.
        ArrayList events = new ArrayList();
        mEventLoader.loadEventsInBackground(getNumDays(), events, start,
                new EventsLoadedCallback(this, events), new EventsLoadCanceledCallback(this),
                true, previewBundle);
    }

    @Override
    protected void onDraw(Canvas c) {
        // remeasure reads getWidth and getHeight here, so a requested remeasure always uses the
        // current size.
        if (mNeedRemeasure) {
            mNeedRemeasure = false;
            remeasure(getWidth(), getHeight());
        }

        c.save();

        // Translate the origin to scroll the whole CalendarView inside view
        float y = mFirstCellHeightCache - mViewStartY;
        // Example: a top area of 200 and a scroll offset of 300 translate by -100, so bitmap y 300
        // is drawn at view y 200, just below the fixed top area.
        c.translate(0, y);

        // Clip to bounds
        Rect r = mTempRect;
        // The clip is in bitmap coordinates and spans exactly one visible grid height from the
        // scroll offset, so rows never paint over the fixed top area.
        r.top = mViewStartY;
        r.bottom = mViewStartY + mGridAreaHeightHolder;
        r.left = 0;
        r.right = mViewWidth;
        c.save();
        c.clipRect(r);

        doDraw(c);

        // The inner restore removes the clip but keeps the translation. The translate by -y then
        // returns to view coordinates for the overlay and the fixed areas, and the outer restore
        // closes the first save.
        c.restore();
        // Draw scrollable overlay area
        c.translate(0, -y);
        drawAfterScroll(c);

        // Draw the fixed areas (that don't scroll) directly to the canvas.
        drawTopFixedArea(c, mPaint);
        c.restore();
    }

    protected void drawCalendarEnviorment(Rect r, Canvas c, Paint p) {
        drawBackgroundLines(c);
        drawHours(c, p);
    }

    /**
     * Paint order sets the layers: lines and hour labels, then the selection highlight, then
     * events per day with today's time line, and finally the scroll-out band on top.
     */
    protected void doDraw(Canvas c) {
        Paint p = mPaint;
        Rect r = mRect;
        drawCalendarEnviorment(r, c, p);
        int top1stLine = getCellTop(0);
        drawHourHighLight(c, p);
        drawEachDay(c, r, p, top1stLine);
        drawScrollOutArea(c);
    }

    protected void drawHours(Canvas c, Paint p) {
        draw1stHour(c, p);
    }

    protected void drawHourHighLight(Canvas c, Paint p) {

        // The highlight needs a selection mode other than 0, window focus and the normal grid. The
        // plus sign is added only in focus mode (2) when no event is under the focus.
        if (enableHighLight() && isHighLightExist() && mTapArea == TAP_AREA_NORMAL_EVENT) {
            int top = getCellTop(mSelectionHour);
            int bottom = top + mCellHeight;
            int left = getCellLeft(mSelectionDay - mFirstJulianDay);
            int right = left + mCellWidth;

            drawHighLightArea(c, p, left, top, right, bottom);

            if (isFocusExist() && mSelectedEvent == null && mSelectedMultiAllDayEvent == null) {
                drawFocusPlus(c, p, left, top, right, bottom);
            }
        }
    }

    protected void drawFocusPlus(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
        if (enableFocusPlus()) {
            final int centerX = (left + right) / 2;
            final int centerY = (top + bottom) / 2;

            // The plus sign is a square no taller than the cell. Example: a cell of 60 and an
            // intrinsic height of 48 give a 48 px square centred in the cell.
            final int size = Math.min(bottom - top,
                    mFocusPlusDrawable.getIntrinsicHeight());

            mFocusPlusDrawable.setBounds(
                    centerX - size / 2, centerY - size / 2,
                    centerX + size / 2, centerY + size / 2);
            mFocusPlusDrawable.draw(canvas);
        }
    }

    /**
     * Draws 25 labels, for hours 0 through 24, so mHourStrs must hold at least 25 entries. 24-hour
     * labels are centred in the hour column, and 12-hour labels are right-aligned with
     * mHourTextMargin to spare.
     */
    protected void draw1stHour(Canvas canvas, Paint paint) {
        paint.setTextSize(mHourTextSize);
        paint.setColor(mHourTextColor);
        paint.setTypeface(mHourTextTypeface);

        int x;
        if (mIs24HourFormat) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = getHourLineStartX() / 2;
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = getHourWidth() - mHourTextMargin;
        }

        // Half the height of the digit "1" is added to each baseline, so each label sits
        // vertically centred on its divider line.
        int textOffset = HtcAssetUtils.getTextBoundsHeight(paint, "1") / 2;
        final int max = 24;
        for (int ii = 0; ii <= max; ii++) {
            int y;
            String time;
            if (ii == NOON_HOUR) {
                time = HtcUtils.toUpperCase(mResources
                        .getString(R.string.period_noon));
                // Noon gets a separate label, centred on the noon divider, whose height may differ
                // from the other dividers.
                y = getCellTop(ii) - mDivider_noon_height / 2 + textOffset;
            } else {
                time = mHourStrs[ii];
                y = getCellTop(ii) - mDivider_h_height + textOffset;
            }
            canvas.drawText(time, x, y, paint);
        }
    }

    public int getPageThreshold() {
        return mPageThreshold;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // View-focus accessibility events are dropped. Selection changes are announced through
        // TYPE_VIEW_SELECTED, which dispatchPopulateAccessibilityEvent fills in.
        if (eventType != AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            super.sendAccessibilityEvent(eventType);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // announce current shown period
            final CharSequence period = getShownPeriod();
            event.getText().add(period);
        } else if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            // Announces the selected slot as a one-hour range, adding the 24-hour flag when the
            // system uses 24-hour time.
            int flags = getSelectionFlag();
            long startMillis = getSelectedTimeInMillis();
            long endMillis = startMillis + MILLIS_PER_HOUR;

            if (DateFormat.is24HourFormat(mContext))
                flags |= DateUtils.FORMAT_24HOUR;

            String selectionDate = TimeDisplayUtils.formatDateRange(mContext,
                    startMillis, endMillis, flags);
            event.getText().add(selectionDate);

            if (mSelectedEvent != null) {
                Event ev = mSelectedEvent;

                // A single Bundle is reused across events and cleared before each fill, so no
                // fields from a previous event remain.
                if (mEventBundle == null) {
                    mEventBundle = new Bundle();
                }
                // populate the bundle with event data
                Bundle b = mEventBundle;
                b.clear();
                b.putLong("id", ev.id);
                b.putInt("color", ev.color);
                b.putCharSequence("title", ev.title);
                b.putCharSequence("location", ev.location);
                b.putBoolean("allDay", ev.allDay);
                b.putInt("startDay", ev.startDay);
                b.putInt("endDay", ev.endDay);
                b.putInt("startTime", ev.startTime);
                b.putInt("endTime", ev.endTime);
                b.putLong("startMillis", ev.startMillis);
                b.putLong("endMillis", ev.endMillis);
                b.putString("organizer", ev.organizer);
                b.putBoolean("guestsCanModify", ev.guestsCanModify);

                event.setParcelableData(b);
            }
        }
        // The counts compare minutes from midnight against Event.startTime and endTime. Example:
        // hour 9 gives [540, 600). An event from 570 to 660 overlaps and counts as an item, and if
        // it is the selected event its index becomes the current item.
        int startHour = mSelectionHour * MINUTES_PER_HOUR;
        int endHour = startHour + MINUTES_PER_HOUR;

        int addedCount = 0;
        int itemCount = 0;
        int selItem = 0;

        int count = mEvents.size();
        for (int ii = 0; ii < count; ii++) {
            Event event2 = (Event) mEvents.get(ii);

            // Only events whose endDay equals the selected day are counted. addedCount is that
            // total, whether or not the event overlaps the hour.
            if (event2.endDay != mSelectionDay) {
                continue;
            }

            addedCount++;

            if (startHour < event2.endTime && endHour > event2.startTime) {
                if (event2 == mSelectedEvent) {
                    selItem = itemCount;
                }
                itemCount++;
            }
        }

        event.setAddedCount(addedCount);
        event.setItemCount(itemCount);
        event.setCurrentItemIndex(selItem);
        return true;
    }

    private void drawBackgroundLines(Canvas canvas) {
        drawVertricalLine(canvas);
        drawHourDividers(canvas);
    }

    /**
     * Draws 25 hour lines from the hour line start. Each step moves down by one cell plus the
     * divider just drawn, so the noon step uses the noon divider height.
     */
    private void drawHourDividers(Canvas canvas) {
        int lineX = getHourLineStartX();
        int lineStopX = getHourLineStopX();

        int lineY = getHourLineStartY();
        int hourHeight = mCellHeight + mDivider_h_height;
        boolean drawHalfHourDivider = enableHalfHourDivider();
        final int lastHour = 24;
        for (int ii = 0; ii <= lastHour; ii++) {

            if (ii == NOON_HOUR && enableNoonDivider()) {
                mDivider_bold
                        .setBounds(lineX, lineY,
                                lineStopX, lineY + mDivider_noon_height);
                mDivider_bold.draw(canvas);

                lineY += (mCellHeight + mDivider_noon_height);
            } else {
                mDivider_h.setBounds(lineX, lineY,
                        lineStopX, lineY + mDivider_h_height);
                mDivider_h.draw(canvas);
                lineY += hourHeight;
            }

            // The half-hour line ends mBaseCellHeight above the next hour line. Example: base 60,
            // divider 2 and a fully zoomed cell of 122 put it at 62–64 in a row spanning 0–124,
            // the middle. At the minimum cell height, it sits right under the previous hour line.
            if (drawHalfHourDivider) {
                int halfhourLineY = lineY - mBaseCellHeight;
                mHalfHourDivider.setBounds(lineX, halfhourLineY - mDividerHeight,
                        lineStopX, halfhourLineY);
                mHalfHourDivider.draw(canvas);
            }
        }
    }

    protected Event getSelectedEvent() {
        return mSelectedEvent;
    }

    protected void setSelectedEvent(Event event) {
        mSelectedEvent = event;
    }

    protected void drawEvents(int date, int left, int top, Canvas canvas, Paint p) {
        Paint eventTextPaint = mEventTextPaint;
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        ArrayList events = mEvents;
        int numEvents = events.size();
        EventGeometry eventGeometry = mEventGeometry;
        for (int ii = 0; ii < numEvents; ii++) {
            Event event = (Event) events.get(ii);

            // EventGeometry lays out each event for this day's column and returns whether the
            // event appears in it. Only then is the event drawn.
            boolean eventVisible = eventGeometry.computeEventRect(date, left, top, cellWidth, mCellLeftRightMargin,
                    event);

            if (eventVisible) {
                drawEventRect(event, canvas, p, eventTextPaint);
            }
        }
    }

    /**
     * Computes and draws main rectangle for a specified event.
     *
     * @param event
     * @param isFocused
     * @param canvas
     * @param mainPaint
     * @param textPaint
     */
    protected void startDrawEventRect(Event event, boolean isFocused, Canvas canvas, Paint mainPaint,
            Paint textPaint) {
        // The rectangle comes from shared mRectF, so it is overwritten for every event. Its full
        // size is copied first, so the text is laid out against the whole event even when the
        // drawn box is clipped.
        RectF rectF = computeEventRect(event, isFocused, textPaint);
        RectF textRectF = mTextRectF;
        textRectF.set(rectF);

        // Timed events are trimmed to the visible strip between getViewStartY and getViewEndY, and
        // events wholly outside it are skipped. All-day events are drawn at their full size.
        if (!event.allDay) {
            int startY = getViewStartY();
            int endY = getViewEndY();
            // check if event rectangle is in visible area 
            if ((rectF.bottom < startY) || (rectF.top > endY)) {
                return;
            }
            // reduce event rect if necessary
            if (rectF.top < startY) {
                rectF.top = startY;
            }
            if (rectF.bottom > endY) {
                rectF.bottom = endY;
            }
        }
        // draw rectangle
        canvas.drawRect(rectF, mainPaint);
        // draw text in rectangle
        drawEventText(event.getTitleAndLocation(), textRectF, canvas, textPaint);
    }

    /**
     * The focused branch scales the bounds about the centre of the event. With the factor fixed at
     * 1.0, both branches give the event's own bounds.
     */
    private RectF computeEventRect(Event event, boolean isFocused, Paint paint) {
        RectF rectF = mRectF;
        if (isFocused) {
            float centerX = (event.left + event.right) / 2;
            float centerY = (event.top + event.bottom) / 2;
            float scale = 1.0f;
            rectF.top = centerY - (centerY - event.top) * scale;
            rectF.bottom = centerY + (event.bottom - centerY) * scale;
            rectF.left = centerX - (centerX - event.left) * scale;
            rectF.right = centerX + (event.right - centerX) * scale;
        } else {
            rectF.top = event.top;
            rectF.bottom = event.bottom;
            rectF.left = event.left;
            rectF.right = event.right;
        }
        return rectF;
    }

    protected void drawEventRect(Event event, Canvas canvas, Paint eventPaint, Paint textPaint) {
        eventPaint.setColor(event.color);
        final boolean isFocused = isTouchedEvent(event);
        startDrawEventRect(event, isFocused, canvas, eventPaint, textPaint);
    }

    /**
     * Four strokes of mExtraStrokeWidth outline the event. For timed events, an arrow is centred
     * on the top edge on its start day and on the bottom edge on its end day.
     */
    protected void drawExtraRect(Event event, Canvas canvas, Paint paint,
            int date) {
        paint.setColor(mExtraRectColor);
        canvas.drawRect(event.left, event.top, event.right, event.top
                + mExtraStrokeWidth, paint);
        canvas.drawRect(event.left, event.top, event.left + mExtraStrokeWidth,
                event.bottom, paint);
        canvas.drawRect(event.left, event.bottom - mExtraStrokeWidth,
                event.right, event.bottom, paint);
        canvas.drawRect(event.right - mExtraStrokeWidth, event.top, event.right,
                event.bottom, paint);

        boolean showUp = event.startDay == date && !event.allDay;
        boolean showDown = event.endDay == date && !event.allDay;
        int x = (int) ((event.left + event.right) / 2);
        int height = mArrowDrawable.getIntrinsicHeight();
        int width = mArrowDrawable.getIntrinsicWidth();
        if (showUp) {
            // The arrow centre moves half a stroke inward, onto the middle of the drawn border
            // line.
            mArrowDrawable.setBounds(x - width / 2, (int) event.top - height
                    / 2 + mExtraStrokeWidth / 2, x + width / 2,
                    (int) event.top + height / 2 + mExtraStrokeWidth / 2);
            mArrowDrawable.draw(canvas);
        }
        if (showDown) {
            mArrowDrawable.setBounds(x - width / 2, (int) event.bottom - height
                    / 2 - mExtraStrokeWidth / 2, x + width / 2,
                    (int) event.bottom + height / 2 - mExtraStrokeWidth / 2);
            mArrowDrawable.draw(canvas);
        }
    }

    /**
     * Hit-tests a square of 2 × mArrowHalfSize around the arrow that drawExtraRect draws. Example:
     * half size 12, top 300 and centre x 150 give the square 138–162 by 288–312, and only on the
     * day the event starts.
     */
    protected boolean isArrowRange(Event event, int day, int posx, int posy) {
        if (event.allDay) {
            return false;
        }

        boolean isArrow = false;
        int selectionDay = calcSelectionJulianDay(posx);
        int x = (int) ((event.left + event.right) / 2);
        int y = 0;

        switch (day) {
            case EVENT_TOP:
                isArrow = (event.startDay == selectionDay);
                y = (int) event.top;
                break;

            case EVENT_BOTTOM:
                isArrow = (event.endDay == selectionDay);
                y = (int) event.bottom;
                break;

            default:
                break;
        }

        if (isArrow) {
            isArrow = isInTheArea(posx, posy, x - mArrowHalfSize, y
                    - mArrowHalfSize, x + mArrowHalfSize, y + mArrowHalfSize);
        }

        return isArrow;
    }

    /**
     * Only tap and long-press selections (modes 1 and 3) draw an event as touched. Keyboard focus
     * does not.
     */
    protected boolean isTouchedEvent(Event event) {
        return isSelectedMode() && mSelectedEvent == event
                && (mTapArea == TAP_AREA_NORMAL_EVENT || mTapArea == TAP_AREA_ALLDAY_EVENT);

    }

    /**
     * Dates are shifted before initView, because initView ends with recalc on the adjacent page. A
     * remeasure is then requested, so the page lays out again before it is drawn.
     */
    private void switchAdjacentView(int dir, boolean keepTapArea) {
        CalendarView adjacentView = getAdjacentView(dir);
        if (adjacentView != null) {
            shiftAdjacentView(adjacentView, dir, keepTapArea);

            initView(adjacentView, keepTapArea);

            adjacentView.setRemeasure(true);
            adjacentView.invalidate();
        }
    }

    /**
     * A negative direction prepares the right-hand page, and any other direction prepares the
     * left-hand page.
     */
    private CalendarView getAdjacentView(int dir) {
        return dir < 0 ? mParentFragment.getRightView() : mParentFragment.getLeftView();
    }
    
    private void shiftAdjacentView(CalendarView calview, int dir, boolean keepTapArea) {

        int numDays = getNumDays();
        // With keepTapArea, the page's base date moves by a whole page but the selection moves by
        // one day. Example: numDays 7 and direction -1 give base +7 and selection +1. Under the
        // "ar" system language the signs are swapped.
        int shiftDays = keepTapArea ? 1 : getNumDays();
        if (dir < 0) {
            if (HtcUtils.getSystemLanguage(mContext).equals("ar")) {
                setAdjacentDate(calview, -numDays, -shiftDays);
            } else {
                setAdjacentDate(calview, numDays, shiftDays);
            }
        } else {
            if (HtcUtils.getSystemLanguage(mContext).equals("ar")) {
                setAdjacentDate(calview, numDays, shiftDays);
            } else {
                setAdjacentDate(calview, -numDays, -shiftDays);
            }
        }
    }

    /**
     * Copies this view's base date into the other page and shifts it. The selection day is set
     * relative to this view's selection, not to the new base date.
     */
    private void setAdjacentDate(CalendarView calview, int days, int shiftDays) {
        Time time = calview.mBaseDate;
        time.set(mBaseDate);
        time.monthDay += days;
        time.normalize(true);
        calview.mSelectionDay = mSelectionDay + shiftDays;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the view itself consumes no raw touches. Touch reactions in this
        // class live in the GestureBehavior callbacks.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // A menu is built only while a tap area with events is active. Other taps leave it empty.
        if (mTapArea == TAP_AREA_NORMAL_EVENT || mTapArea == TAP_AREA_ALLDAY_EVENT) {
            populateContextMenu(menu);
        }
    }

    private void populateContextMenu(ContextMenu menu) {
        long selectedMillis = getSelectedTimeInMillis();
        // The header starts as the formatted selected time. It is replaced by the all-day label
        // and title for an all-day event, or extended with the title for a timed one.
        String title = TimeDisplayUtils.formatDateRange(mContext, selectedMillis, selectedMillis, 5123);
        if (mSelectedEvent != null) {
            if (mSelectedEvent.allDay) {
                title = mResources.getString(R.string.edit_event_all_day_label) + ", " + mSelectedEvent.title.toString();
            } else {
                title = title + ", " + mSelectedEvent.title.toString();
            }
            menu.add(0, 5, 0, R.string.event_view).setOnMenuItemClickListener(mContextMenuHandler);
            // Edit and delete entries depend on the event's access permission. View and share are
            // always offered for a selected event.
            if (Utils.isEventEditablePermission(mSelectedEvent.mEventAccessPermission)) {
                MenuItem editItem = menu.add(0, 7, 0, R.string.edit_event_label);
                editItem.setOnMenuItemClickListener(mContextMenuHandler);
                editItem.setAlphabeticShortcut('e');
            }
            if (Utils.isEventDeletablePermission(mSelectedEvent.mEventAccessPermission)) {
                menu.add(0, 8, 0, R.string.delete_event_label).setOnMenuItemClickListener(mContextMenuHandler);
            }
            MenuItem viewItem = menu.add(0, 11, 0, R.string.nn_share_via);
            viewItem.setOnMenuItemClickListener(mContextMenuHandler);
            viewItem.setAlphabeticShortcut('v');
        } else if (mSelectedMultiAllDayEvent != null) {
            title = mResources.getString(R.string.all_day_event_title);
            menu.add(0, 24, 0, R.string.view_events).setOnMenuItemClickListener(mContextMenuHandler);
        } else {
            // With nothing selected, only "create" is offered. In the all-day area, the header
            // switches to the all-day title.
            if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
                title = mResources.getString(R.string.all_day_event_title);
            }
            MenuItem newItem = menu.add(0, 6, 0, R.string.event_create);
            newItem.setOnMenuItemClickListener(mContextMenuHandler);
            newItem.setAlphabeticShortcut('n');
        }
        menu.setHeaderTitle(title);
        // The detail popup is closed, so it does not stay on screen behind the context menu.
        if (mPopupEvent != null) {
            mPopupEvent.dismiss();
        }
    }

    /**
     * The day comes from x, and either the hour or the all-day row comes from y. An invalid day
     * shows a toast, clears the tap area and returns false, so callers do not act on the touch.
     */
    final boolean updateSelectionByPosition(int x, int y) {
        if (mTapArea == TAP_AREA_NORMAL_EVENT || mTapArea == TAP_AREA_ALLDAY_EVENT) {
            mSelectionDay = calcSelectionJulianDay(x);
        }
        if (mTapArea == TAP_AREA_NORMAL_EVENT) {
            mSelectionHour = calcSelectedHour(y);
        } else if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
            setTapArea(TAP_AREA_ALLDAY_EVENT, calcSelectionAllDayArea(y));
        }
        if (!isCurrentSelectionValid()) {
            showOutOfBoundary();
            setTapArea(TAP_AREA_NONE, TYPE_ALLDAY_NONE_AREA);
            return false;
        }
        findSelectedEvent(x, y);
        return true;
    }

    /**
     * Keyboard lookup: in the grid, the first timed event in list order that overlaps [hour, hour
     * + 1h) on the selected day wins. Example: hour 9 covers 09:00–10:00 in the default zone. In
     * the all-day area, the subclass chooses.
     */
    private void updateSelectedEvent() {
        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        if (mTapArea == TAP_AREA_NORMAL_EVENT) {
            Time time = new Time();
            HtcTimeUtils.setHTCJulianDay(time, mSelectionDay);
            time.hour = mSelectionHour;
            time.minute = 0;
            time.second = 0;
            long startMillis = time.normalize(true);
            long endMillis = startMillis + MILLIS_PER_HOUR;
            int size = mEvents.size();
            for (int ii = 0; ii < size; ii++) {
                Event event = (Event) mEvents.get(ii);
                if (!event.allDay && event.startMillis < endMillis && event.endMillis > startMillis) {
                    mSelectedEvent = event;
                    return;
                }
            }
            return;
        }
        if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
            findSelectedAllDayEventForFocus(mSelectionDay);
        }
    }

    /**
     * Outside the event areas, both selections are cleared. The selected event is cloned so the
     * context menu works on a snapshot, and a clone failure leaves that snapshot null.
     */
    protected void findSelectedEvent(int x, int y) {
        if (mTapArea != TAP_AREA_NORMAL_EVENT && mTapArea != TAP_AREA_ALLDAY_EVENT) {
            mSelectedEvent = null;
            mSelectedMultiAllDayEvent = null;
            return;
        }
        ArrayList events = mEvents;
        int numEvents = events.size();
        int dayIndex = mSelectionDay - mFirstJulianDay;
        mSelectedEvent = null;
        mSelectedMultiAllDayEvent = null;
        if (mTapArea == TAP_AREA_ALLDAY_EVENT) {
            findSelectedAllDayEvent(x, y, dayIndex, numEvents, events);
        } else if (mTapArea == TAP_AREA_NORMAL_EVENT) {
            mSelectedEvent = findSelectedNormalEvent(x, y, dayIndex, numEvents, events);
        } else {
            mSelectedEvent = null;
        }
        if (mSelectedEvent != null) {
            try {
                mSelectedEventForContextMenu = (Event) mSelectedEvent.clone();
            } catch (CloneNotSupportedException e) {
                mSelectedEventForContextMenu = null;
                e.printStackTrace();
            }
        } else {
            mSelectedEventForContextMenu = null;
        }
    }

    // returns the non-all-day event closest to the touch point
    private Event findSelectedNormalEvent(int x, int y, int dayIndex, int numEvents, ArrayList events) {
        int selectionDay = mSelectionDay;
        int cellWidth = mCellWidth;
        int cellTop = getCellTop(0);
        // The touch y is converted to bitmap coordinates to match the event rectangles. Example:
        // touch 500, scroll 300 and a top area of 200 give 600.
        int bitmapY = viewYConvertToBitmapY(y);
        ArrayList<Event> candidates = new ArrayList<Event>();
        Rect r = mRect;
        // A 20 × 20 px square around the touch is the hit area, so small events can still be
        // picked.
        r.left = x - 10;
        r.right = x + 10;
        r.top = bitmapY - 10;
        r.bottom = bitmapY + 10;
        EventGeometry eventGeometry = mEventGeometry;
        int cellLeft = getCellLeft(dayIndex);
        for (int ii = 0; ii < numEvents; ii++) {
            Event event = (Event) events.get(ii);
            // Candidates must be timed, cover the selected day, be laid out in its column and meet
            // the hit square.
            if (!event.allDay && event.startDay <= selectionDay && event.endDay >= selectionDay
                    && eventGeometry.computeEventRect(selectionDay, cellLeft, cellTop, cellWidth, mCellLeftRightMargin, event)
                    && eventGeometry.eventIntersectsRect(event, r)) {
                candidates.add(event);
            }
        }
        int size = candidates.size();
        Event closest = null;
        if (size > 0) {
            // The starting distance is the view width plus height, so any candidate inside the
            // view beats it. The nearest candidate wins, and on a tie the earlier one in the list
            // is kept.
            float minDistance = mViewWidth + mViewHeight;
            for (int ii = 0; ii < size; ii++) {
                Event candidate = candidates.get(ii);
                float distance = eventGeometry.pointToEventDistance(x, bitmapY, candidate);
                if (distance < minDistance) {
                    minDistance = distance;
                    closest = candidate;
                }
            }
        }
        candidates.clear();
        return closest;
    }

    /**
     * Auto-scroll runs only between rangeStart and rangeEnd, moving by step each time.
     */
    protected void startAutoVScroll(int step, int rangeStart, int rangeEnd) {
        mAutoVScroller.setPosition(rangeStart, rangeEnd);
        mAutoVScroller.startScroll(step, true);
    }

    protected boolean isProgressAutoVScroll() {
        return mAutoVScroller.isScrolling();
    }

    protected void cancelAutoVScroll() {
        mAutoVScroller.cancel();
    }

    /**
     * Safe to call while detached: getHandler() is then null and the callback removal is skipped.
     * Clearing the remeasure flag stops a stale layout pass after the view is paused.
     */
    public void cleanup() {

        if(mPopupEvent != null){
            mPopupEvent.dismiss();
        }

        mLastSelectedEventId = INVALID_EVENT_ID;
        Handler h = getHandler();
        if (h != null) {
            h.removeCallbacks(mRefreshTask);
            h.removeCallbacks(mRefreshRunnable);
        }
        setRemeasure(false);
        mCachedStateA = 0;
        mPendingLoadCount = 0;
        mPendingTitle = null;
    }

    /**
     * Kicks the background handler with message 0 and queues an immediate refresh on the UI
     * thread.
     */
    public void updateView() {
        getBackgroundHandler().sendEmptyMessage(0);
        post(mRefreshTask);
    }
    
    @Override
    protected void onDetachedFromWindow(){
        cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * Mode 0 removes the long-click listener, and any other mode installs
     * CalendarLongClickListener.
     */
    public void setMode(int mode){
        mMode = mode;
        if (mMode == 0) {
            setOnLongClickListener(null);
        } else {
            setOnLongClickListener(mLongClickListener);
        }
    }

    /**
     * Creates the shared worker thread once for all views. If this view holds no handler, a new
     * DayOfWeekLoader on that looper is returned for this call.
     */
    private Handler getBackgroundHandler() {
        if (sBackgroundLooper == null) {
            HandlerThread thread = new HandlerThread("UpdateUIBackgroundWorker");
            thread.start();
            sBackgroundLooper = thread.getLooper();
        }

        return mBackgroundHandler == null
                ? new DayOfWeekLoader(sBackgroundLooper, mTimezoneCallback) : mBackgroundHandler;
    }

    public int getFirstJuliandayOfTheWeek() {
        return mFirstJulianDay;
    }

    public int getLastJuliandayOfTheWeek() {
        return mLastJulianDay;
    }

    /**
     * Drops the fragment, resources, events and preview manager. After this call, methods that
     * read those fields can no longer be used. doDestroy releases the event loader before calling
     * this.
     */
    public void release() {
        Log.d("CalendarView", "onDestroy, release");
        mDeleteEventHelper.release();
        mDeleteEventHelper = null;
        mParentFragment = null;
        mResources = null;
        if (mSelectedMultiAllDayEvent != null) {
            mSelectedMultiAllDayEvent.release();
            mSelectedMultiAllDayEvent = null;
        }
        if (mEvents != null) {
            mEvents.clear();
            mEvents = null;
        }
        if (mPreviewManager != null) {
            mPreviewManager.release();
            mPreviewManager = null;
        }
    }

    protected int getHourLineStartX() {
        return getHourWidth();
    }

    protected int getHourWidth() {
        return mHourWidth;
    }

    private void goToEventDetail2(Event event) {

        // Requires the subclass switch and a valid selected day. The popup is closed and the
        // remembered event id is reset before leaving for the detail screen.
        if (enableGoToEventDetail() && isCurrentSelectionValid()) {
            if (event == null) {
                Log.d("CalendarView", "goToEventDetail() - event is null");
                return;
            }

            // dismiss and clear before turning to the detail
            if(mPopupEvent != null){
                mPopupEvent.dismiss();
            }
            mLastSelectedEventId = INVALID_EVENT_ID;

            CalendarContext.getInstance().setCurrentSelectedTime(
                    Long.valueOf(getSelectedTimeInMillis()));

            long startMillis;
            long endMillis;

            // Cross-day events open with their original start and end, not the per-day slice shown
            // in this view.
            if (event.mIsCrossDayEvent) {
                startMillis = event.originalStartMillis;
                endMillis = event.originalEndMillis;
            } else if (event.allDay) {
                // For all-day events the UTC date is re-expressed as local midnight of the same
                // Julian day. The event's own millis are left unchanged.
                Time time = new Time();
                HtcTimeUtils.setHTCJulianDay(time,
                		HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, event.startMillis));
                startMillis = time.normalize(false);

                HtcTimeUtils.setHTCJulianDay(time,
                		HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, event.endMillis));
                endMillis = time.normalize(false);
            } else {
                startMillis = event.startMillis;
                endMillis = event.endMillis;
            }

            // The detail launch receives the id, account and source fields and the computed span,
            // boxed as Long values.
            HtcUtils.StartActivity(mContext, Long.valueOf(event.id), event.syncAccountType, event.facebookSourceId, event.facebookType, Long.valueOf(startMillis),
                    Long.valueOf(endMillis), event.iCalGUID);

        }
    }

    /**
     * Opens the all-day list at the start of the selected day in mBaseDate's zone, passing the
     * subclass's query type.
     */
    final void goToAllDayEvents() {
        if(isCurrentSelectionValid()){
            Time t = new Time(mBaseDate);
            HtcTimeUtils.setHTCJulianDay(t, mSelectionDay);
            long startMillis = t.normalize(true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(mParentFragment.getActivity(),
                    AllDayEventsActivity.class.getName());
            intent.putExtra("allday_start_time", startMillis);
            intent.putExtra("query_type", getAllDayListQueryType());
            mParentFragment.startActivity(intent);
        }
    }

    /**
     * Vertical scrolling is disabled while pinching and re-enabled in GestureBehavior.doUp. The
     * focus point is stored in row units. Example: focus 700, fixed top 200 and scroll 300 over
     * rows of 62 give 800 / 62 ≈ 12.9.
     */
    public void doScaleBegin(ScaleGestureDetector detector) {
        mVScrollEnabled = false;
        mScaleFocusRatio = (detector.getFocusY()
                - getTopFixedAreaHeight() + mViewStartY)
                / (mCellHeight + mDivider_h_height);
        mScaleStartSpan = Math.max(sMinScaleSpan,
                Math.abs(detector.getCurrentSpanY()));
        mScaleStartCellHeight = mCellHeight;
    }

    public void doScaleEnd(ScaleGestureDetector detector) {
        mSavedViewStartY = mViewStartY;
        mScaleStartSpan = 0;
    }

    public void doScale(ScaleGestureDetector detector) {
        float span = Math.abs(detector.getCurrentSpanY());

        // Example: start cell 60, start span 200 and span 300 give 60 × 300 / 200 = 90.
        mCellHeight = (int) (mScaleStartCellHeight * span / mScaleStartSpan);

        // keep the cell height within its limits
        if (mCellHeight < mMinCellHeight) {
            // At a bound, the cell height is pinned, and the baseline span and height restart from
            // there. Reversing the pinch then changes the height right away instead of first
            // winding back past the bound.
            mScaleStartSpan = Math.max(sMinScaleSpan, span);
            mCellHeight = mMinCellHeight;
            mScaleStartCellHeight = mMinCellHeight;
        } else if (mCellHeight >= mMaxCellHeight) {
            mScaleStartSpan = span;
            mCellHeight = mMaxCellHeight;
            mScaleStartCellHeight = mMaxCellHeight;
        }

        int focusOffset = (int) detector.getFocusY()
                - getTopFixedAreaHeight();

        // Keeps the same hour under the fingers. Example: ratio 12.9, new row 92 and a focus
        // offset of 500 give 1186 - 500 = 686.
        int Y = (int) (mScaleFocusRatio * (mCellHeight + mDivider_h_height))
                - focusOffset;
        setViewStartY(Y);
        mBitmapHeight = getBitmapHeight();
        mNoonDividerBottom = getNoonDividerBottom();
        mMaxViewStartY = mBitmapHeight - mGridAreaHeightHolder;
        // When the offset was clamped at the top or bottom, the focus ratio is taken again from
        // the clamped position, so the next step anchors to what is actually shown.
        if (mViewStartY <= 0 || mViewStartY >= mMaxViewStartY) {
            mScaleFocusRatio = (float) (focusOffset + mViewStartY)
                    / (mCellHeight + mDivider_h_height);
        }

        setRemeasure(true);
        invalidate();
    }

    protected void setRemeasure(boolean value) {
        mNeedRemeasure = value;
    }

    /**
     * Computes the space we currently provide for the base grid:
     * height above base grid + grid height * 24 + margin below grid
     *
     * @return the exact size we need
     */
    private int getBitmapHeight() {
        int baseGridSize = mHourLineOffset + (mCellHeight + mDivider_h_height) * 24;
        baseGridSize += mDivider_noon_height;
        // The room reserved below the grid is the floating action button's height plus twice its
        // bottom margin, so the last hour can scroll clear of the button. Example: 140 + 2 × 16 =
        // 172 px. Without the button, one minimum cell is reserved.
        FloatingActionButton button = (FloatingActionButton) mParentFragment.getActivity().findViewById(R.id.fab);
        if (button != null){
            baseGridSize += button.getHeight()
                    + ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).bottomMargin * 2;
        }else {
            baseGridSize += mFallbackBottomPadding;
        }

        // Example total: a line offset of 10, 24 rows of 62 (1488), a noon divider of 4, 172 for
        // the button and a band of 50 give 1724.
        int scratchSpace = getScrollOutAreaHeight(); 

        return baseGridSize + scratchSpace;
    }

    private int getNoonDividerBottom() {
        return getCellTop(NOON_HOUR);
    }

    /**
     * Example: grid 1000 and offset -12 over rows of 62 give 1012 / 62 = 16 whole rows.
     */
    private int getNumHour() {
        return (mGridAreaHeightHolder - mFirstHourOffsetY) / (mCellHeight + mDivider_h_height);
    }

    /**
     * Redraws only on a real mode change.
     */
    final void setSelectionMode(int newMode) {
        if (mSelectionMode != newMode) {
            mSelectionMode = newMode;
            invalidate();
        }
    }

    protected boolean isHighLightExist() {
        return mSelectionMode != 0 && isFocused();
    }

    protected boolean isSelectedMode() {
        return mSelectionMode == 1 || mSelectionMode == 3;
    }

    protected boolean isFocusExist() {
        return mSelectionMode == 2 && isFocused();
    }

    protected boolean isFocusAtAllDay() {
        return isFocusExist() && mTapArea == TAP_AREA_ALLDAY_EVENT;
    }

    protected void drawEventText(String str, RectF rectF, Canvas canvas, Paint paint) {
        if (!enableEventText()) {
            return;
        }

        // The padding is taken off the shared text rectangle itself, so callers must not reuse it
        // afterwards.
        rectF.left += mEventTextPadding;
        rectF.right -= mEventTextPadding;

        int tw = (int) (rectF.right - rectF.left);
        int th = (int) (rectF.bottom - rectF.top);
        if (tw > 0) {
            TextPaint tp = new TextPaint(paint);

            StaticLayout layout = new StaticLayout(str, tp, tw, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

            int lineCount = layout.getLineCount();
            int textHeight = 0;
            for (int i = 0; i < lineCount; ++i) {
                int lineStart = layout.getLineStart(i);
                // Lines are counted from the top while they fit. Example: a height of 50 with line
                // bottoms 20, 40 and 60 keeps 40 and centres it with dy = 5. The count stops early
                // if the first character of a line is wider than the box.
                if (lineStart < str.length()
                        && paint.measureText(str, lineStart, lineStart + 1) > tw) {
                    // the first char is too wide to be displayed
                    break;
                }
                int ymax = layout.getLineBottom(i);
                if (ymax > th) {
                    // text cannot be fully displayed in the space
                    break;
                } else {
                    textHeight = ymax;
                }
            }

            // The clip is limited to the whole lines that fit, so a partly fitting line is never
            // drawn. When no line fits, nothing is drawn.
            if (textHeight != 0) {
                int dy = (th - textHeight) / 2;
                canvas.save();
                canvas.translate((int) rectF.left, (int) rectF.top+dy);
                rectF.left = 0;
                rectF.right = tw;
                rectF.top = 0;
                rectF.bottom = textHeight;
                canvas.clipRect(rectF);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    protected Bundle getPreviewBundle() {
        return null;
    }

    protected void drawHighLightArea(Canvas c, Paint p, Rect rect) {
        p.setColor(mHighLightColor);
        c.drawRect(rect, p);
    }

    protected void drawHighLightArea(Canvas c, Paint p, int left, int top,
            int right, int bottom) {
        p.setColor(mHighLightColor);
        c.drawRect(left, top, right, bottom, p);
        // The alpha is restored to fully opaque so later users of the shared paint are not drawn
        // translucent.
        p.setAlpha(0xff);

    }

    protected boolean isAllDayAreaExist() {
        return mAllDayEventNumber > 0;
    }

    private boolean isCurrentSelectionValid() {
        return isSelectedDayValid(mSelectionDay);
    }

    /**
     * The Julian day is set on a Time in the default zone, and HtcUtils.IsNextViewValid decides
     * with both extra arguments 0.
     */
    public boolean isSelectedDayValid(int julianDay) {
        Time time = new Time();
        HtcTimeUtils.setHTCJulianDay(time, julianDay);
        return HtcUtils.IsNextViewValid(time, 0, 0);
    }

    /**
     * The swipe direction picks the edge day (see getDayTime), which is checked together with the
     * view type.
     */
    public boolean isNextViewValid(float xdistance){
        int type = getDayForwardType(xdistance);
        return HtcUtils.IsNextViewValid(getDayTime(type), type, getViewType());
    }

    protected void drawEachDay(Canvas canvas, Rect rect, Paint paint, int top) {
        int julianDay = mFirstJulianDay;
        for (int day = 0; day < getNumDays(); day++) {
            int cellLeft = getCellLeft(day);
            drawEvents(julianDay, cellLeft, top, canvas, paint);
            if (julianDay == mTodayJulianDay) {
                drawCurrentTimeLine(canvas, rect, paint, cellLeft);
            }
            julianDay++;
        }
    }

    private void drawCurrentTimeLine(Canvas canvas, Rect rect, Paint paint, int left) {
        if (enableCurrentTimeLine()) {
            // Example: 14:30 with a cell of 60 gives getCellTop(14) + 30 + 1. The line is drawn
            // only when that y falls within the visible strip in bitmap coordinates.
            int y = getCellTop(mCurrentTime.hour) + mCurrentTime.minute * mCellHeight / 60 + 1;
            if (y >= mViewStartY && y < mViewStartY + mViewHeight - 2) {
                paint.setColor(mCurrentTimeLineColor);
                // A wider band in the time-line colour is drawn first, and a thinner
                // overlay-coloured bar goes over it. The bar is repeated across the hour column so
                // the label side shows the time too.
                rect.top = y - sTimeLineThickness / 2 - sTimeLineOffset;
                rect.bottom = y + sTimeLineThickness / 2 + sTimeLineOffset;
                rect.left = left;
                rect.right = rect.left + mCellWidth;
                canvas.drawRect(rect, paint);
                paint.setColor(mOverlayColor);
                rect.top = y - sTimeLineThickness / 2;
                rect.bottom = y + sTimeLineThickness / 2;
                canvas.drawRect(rect, paint);
                rect.left = 0;
                rect.right = getHourLineStartX();
                canvas.drawRect(rect, paint);
            }
        }
    }

    protected int getTapArea(int x, int y) {
        boolean allDayArea = isAllDayArea(x, y);
        boolean normalArea = isNormalArea(x, y);
        // The all-day area takes priority over the normal grid when both tests pass.
        return allDayArea ? TAP_AREA_ALLDAY_EVENT : normalArea ? TAP_AREA_NORMAL_EVENT : TAP_AREA_NONE;
    }

    protected boolean isInTheArea(int x, int y, int left, int top, int right, int bottom) {
        // A negative top is treated as 0, so an area starting above the view still begins at the
        // view edge.
        return x >= left && x <= right && y >= (top < 0 ? 0 : top) && y <= bottom;
    }

    /**
     * If a popup was open, the tap first closes it. It may then open a list or detail popup, but
     * it never continues to an event or create screen.
     */
    protected void goToExtraActivity() {
        boolean popupDismissed = false;
        if (mPopupEvent != null && mPopupEvent.isShowing()) {
            mPopupEvent.dismiss();
            popupDismissed = true;
        }
        if (mTapArea == TAP_AREA_NONE) {
            return;
        }
        // Settings tap areas go straight to calendar settings. A crowded all-day row with more
        // events than the subclass limit opens the all-day list.
        if (mTapArea == TAP_AREA_SETTING_TIMEZONE || mTapArea == TAP_AREA_SETTING_WEATHER) {
            gotoCalendarSetting();
        } else if (enableGoToMoreAllDayEventListView() && mTapArea == TAP_AREA_ALLDAY_EVENT
                && mSelectedMultiAllDayEvent != null
                && mSelectedMultiAllDayEvent.getCount() > getAllDayListNumberLimit()) {
            goToAllDayEvents();
        } else if ((mTapArea == TAP_AREA_ALLDAY_EVENT || mTapArea == TAP_AREA_NORMAL_EVENT)
                && !showPopupEventList(mSelectionDay, mSelectionHour, true)
                && !showPopupEventDetail() && !popupDismissed) {
            // With no event under the selection, the subclass decides the action. Otherwise the
            // event's detail opens.
            if (mSelectedEvent == null) {
                goToOtherActivityWhenSelectedNull();
            } else {
                goToEventDetail2(mSelectedEvent);
            }
        }
    }

    public void continueScrollView(float velocity) {
        // Fling velocity becomes the auto-scroll step. The cast applies before the division, so
        // 2400 px/s gives 120.
        mAutoVScroller.startScroll((int) velocity / 20, false);
    }

    /**
     * These two conversions are exact inverses. Example: scroll 300 and a top area of 200 map view
     * y 500 to bitmap y 600 and back.
     */
    protected int viewYConvertToBitmapY(int y) {
        return mViewStartY + y - getFirstCellHeight();
    }

    protected int bitmapYConvertToViewY(int y) {
        return y - mViewStartY + getFirstCellHeight();
    }

    /**
     * Three zones: below the noon divider, counting starts from its bottom; above it, from the
     * first hour line; on the divider itself, the hour is 11. Example with line start 40, divider
     * 2 and rows of 62: y 300 gives 4, and y 900 gives 13 from a noon bottom of 788.
     */
    private int hourForBitmapY(int y) {
        int hourLineHeight = mCellHeight + mDivider_h_height;
        int hour;
        if (y > getCellTop(NOON_HOUR, false)) {
            hour = ((y - mNoonDividerBottom) / hourLineHeight) + NOON_HOUR;
        } else if (y < getCellTop(NOON_HOUR, true)) {
            hour = ((y - mDivider_h_height - getHourLineStartY()) / hourLineHeight);
        } else {
            hour = NOON_HOUR - 1;
        }
        return hour;
    }

    /**
     * The remainder within the row is scaled to minutes. Example: remainder 50 of 62 gives 50 × 60
     * / 62 = 48. On the noon divider, the result is 0.
     */
    private int minuteForBitmapY(int y){
        int min = 0;
        int hourLineHeight = mCellHeight + mDivider_h_height;
        if (y > getCellTop(NOON_HOUR, false)) {
            min = (y - mNoonDividerBottom) % hourLineHeight;
        } else if (y < getCellTop(NOON_HOUR, true)) {
            min = (y - mDivider_h_height - getHourLineStartY()) % hourLineHeight;
        }
        return min * MINUTES_PER_HOUR / hourLineHeight;
    }

    protected int calcSelectionDay(int x) {
        int hourLineStartX = getHourLineStartX();
        // Example: hour column 135, cell 130 and divider 2 turn x 400 into (400 - 135 + 2) / 132 =
        // 2. Results past the last column are capped at numDays - 1.
        int day = (getCorrectX(mContext, x, mViewWidth, hourLineStartX) - hourLineStartX + mDivider_v_width)
                / (mCellWidth + mDivider_v_width);
        return day >= getNumDays() ? getNumDays() - 1 : day;
    }

    protected int calcSelectionJulianDay(int x) {
        return calcSelectionDay(x) + mFirstJulianDay;
    }

    private boolean isHorizontalFling(MotionEvent e1, MotionEvent e2) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Vertical-dominant moves are always allowed. Horizontal ones ask isNextViewValid for the
        // target page.
        return Math.abs(dx) > Math.abs(dy) ? isNextViewValid(dx) : true;
    }

    /**
     * Type -1 checks the last shown day, type 1 the first, and type 0 the selected day. A Julian
     * day of 0 falls back to the selection.
     */
    private Time getDayTime(int type){
        int day;
        switch (type) {
            case -1:
                day = getLastJuliandayOfTheWeek();
                break;
            case 1:
                day = getFirstJuliandayOfTheWeek();
                break;
            default:
                day = mSelectionDay;
                break;
        }
        if (day == 0) {
            day = mSelectionDay;
        }
        Time time = new Time();
        HtcTimeUtils.setHTCJulianDay(time, day);

        return time;
    }

    protected int calcSelectedHour(int y) {
        return hourForBitmapY(viewYConvertToBitmapY(y));
    }

    protected int calcSelectedMin(int y){
        return minuteForBitmapY(viewYConvertToBitmapY(y));
    }

    protected void autoGoToNextView(int type) {
        // Only a negative type prepares a page and then goes right. Every other type goes left
        // without the date shift.
        if (prepareAdjacentView(type)) {
            mParentFragment.goToRightPage();
        } else {
            mParentFragment.goToLeftPage();
        }
    }

    private boolean prepareAdjacentView(int type){
        boolean prepared = false;
        CalendarView adView = type < 0 ? mParentFragment.getRightView() : mParentFragment.getLeftView();
        if(adView != null){
            prepared = adjustAdjacentDate(adView, type);
            initView(adView, false);
            adView.layout(getLeft(), getTop(), getRight(), getBottom());
        }
        return prepared;
    }

    /**
     * Returns true only for a negative direction. Under the "ar" system language the shift sign is
     * swapped, so the mirrored layout pages the opposite way.
     */
    private boolean adjustAdjacentDate(CalendarView adView, int dir) {
        boolean handleDate = false;
        if (dir < 0) {
            handleDate = true;
            if (HtcUtils.getSystemLanguage(mContext).equals("ar")) {
                autoInitNextViewDate(adView, -getNumDays(), dir);
            } else {
                autoInitNextViewDate(adView, getNumDays(), dir);
            }

        } else {
            if (HtcUtils.getSystemLanguage(mContext).equals("ar")) {
                autoInitNextViewDate(adView, getNumDays(), dir);
            } else {
                autoInitNextViewDate(adView, -getNumDays(), dir);
            }
        }

        return handleDate;
    }

    /**
     * Base date and selection move by the same day count. normalize then folds an overflowing
     * monthDay into the next month or year.
     */
    protected void autoInitNextViewDate(CalendarView adView, int day, int dir) {
        Time time = adView.mBaseDate;
        time.set(mBaseDate);
        time.monthDay += day;
        adView.mSelectionDay = mSelectionDay + day;
        time.normalize(true);
    }

    public boolean showPopupEventList(int day, int hour, boolean interactive) {
        if (enablePopupList()) {
            ArrayList list = findSelectedEventsList(day, hour);
            // A popup list opens only when the slot holds more events than the subclass limit.
            // Otherwise the caller falls through to the detail popup or navigation.
            if (list != null && list.size() > getListLimit()) {
                PopupEventAdapter adapter = new PopupEventAdapter(mContext, R.layout.popup_event_list_item, list, interactive);
                mPopupDialog = new HtcAlertDialog.Builder(mContext).setTitle(R.string.popup_title).setCancelable(true)
                        .setAdapter(adapter, mDialogClickListener).show();
                ListView listView = mPopupDialog.getListView();
                listView.setOnItemLongClickListener(mPopupItemLongClickListener);
                listView.setOnCreateContextMenuListener(mPopupContextMenuListener);
                return true;
            }
        }
        return false;
    }

    /**
     * A multi all-day group is shown through its first event. Both show calls receive the hour
     * column width and the right margin for positioning.
     */
    private boolean showPopupEventDetail() {
        if (enablePopupDetail() && mPopupEvent != null) {
            int hourWidth = mHourWidth;
            int rightMargin = mViewRightMargin;
            if (mSelectedEvent != null) {
                mPopupEvent.show(this, mSelectedEvent, hourWidth, rightMargin, getSelectedCellRectangle());
                return true;
            } else if (mSelectedMultiAllDayEvent != null) {
                Event event = (Event) mSelectedMultiAllDayEvent.getEventList().get(0);
                mPopupEvent.show(this, event, hourWidth, rightMargin, getSelectedCellRectangle());
                return true;
            }
        }
        return false;
    }

    /**
     * A positive distance gives -1 and a negative one gives 1, with the signs swapped under the
     * "ar" system language. A distance of 0 gives 0.
     */
    public int getDayForwardType(float distanceX){
        int type = 0;
        if (distanceX > 0) {
            type = HtcUtils.getSystemLanguage(mContext).equals("ar") ? 1
                    : -1;
        } else if (distanceX < 0) {
            type = HtcUtils.getSystemLanguage(mContext).equals("ar") ? -1
                    : 1;
        }
        return type;
    }

    public void showOutOfBoundary(){
        if(mContext != null){
            Toast.makeText(mContext, R.string.out_of_boundary_notification, Toast.LENGTH_SHORT).show();
        }
    }

    public int getViewStartY(){
        return mViewStartY;
    }

    protected int getGridAreaHeight(){
        return mGridAreaHeightHolder;
    }

    protected int getFirstHour(){
        return mFirstHour;
    }

    protected int getFirstHourOffset(){
        return mFirstHourOffsetY;
    }

    /**
     * Bottom of the visible strip in bitmap coordinates, used to trim event rectangles.
     */
    protected int getViewEndY() {
        return mViewStartY + mViewHeight - getFirstCellHeight();
    }

    protected int getMaxViewStartY() {
        return mMaxViewStartY;
    }

    protected int getFirstCellHeight() {
        return mOrientation.getFirstCellHeight();
    }

    protected int getScrollOutAreaHeight() {
        return mOrientation.getScrollOutAreaHeight();
    }

    protected int startToDrawTopY() {
        return mOrientation.startToDrawTopY();
    }

    protected int getNormalAreaTop() {
        return mOrientation.getNormalAreaTop();
    }

    /**
     * The first hour line sits mHourLineOffset below the scroll-out band.
     */
    private int getHourLineStartY() {
        return mOrientation.getScrollOutAreaHeight() + mHourLineOffset;
    }

    protected int getCheckAreaTopY(int top) {
        return mOrientation.getCheckAreaTopY(top);
    }

    protected void drawAfterScroll(Canvas canvas){
        mOrientation.drawAfterScroll(canvas);
    }

    protected void drawScrollOutArea(Canvas canvas){
        mOrientation.drawScrollOutArea(canvas);
    }

    /**
     * Inverse of adjustScrollPosition's last branch: the top of the first hour's divider minus its
     * on-screen offset. Example: 288 - (-12) = 300.
     */
    private int getViewStartYByFirstHour() {
        return getCellTop(mFirstHour, true) - mFirstHourOffsetY;
    }

    final boolean isVScrollArea(int ypos) {
        return mOrientation.isVScrollArae(ypos);
    }

    /**
     * Rows before noon add one normal divider. From noon on, the noon divider is added instead.
     * Example with line start 40, divider 2, noon 4 and rows of 62: hour 11 gives 724, hour 12
     * gives 788 and hour 13 gives 850, all consistent.
     */
    protected int getCellTop(int hour) {
        int hourHeight = mCellHeight + mDivider_h_height;
        return hour < NOON_HOUR ? hourHeight * hour + (getHourLineStartY() + mDivider_h_height)
                : hourHeight * hour + getHourLineStartY() + mDivider_noon_height;
    }

    /**
     * With includeDivider, the result is the top of the divider above the cell, and for hour 12
     * that is the noon divider.
     */
    protected int getCellTop(int hour, boolean includeDivider) {
        int cellTop = getCellTop(hour);
        if (includeDivider) {
            if (hour == NOON_HOUR) {
                cellTop -= mDivider_noon_height;
            } else {
                cellTop -= mDivider_h_height;
            }
        }
        return cellTop;
    }

    protected boolean isNormalArea(int x, int y) {
        // Touches below hour 23, in the padding kept for the floating action button, are not part
        // of the grid.
        if (calcSelectedHour(y) >= 24) {
            return false;
        }

        int top = getNormalAreaTop();
        int bottom = mViewHeight;
        return isInTheArea(x, y, getHourLineStartX(), top, getHourLineStopX(), bottom);
    }

    protected boolean isAvailableNormalEventArea() {
        return true;
    }

    public boolean isCalendarViewOnBoundOfTop() {
        return mViewStartY == 0;
    }

    /**
     * The loader thread restarts and the time format is read again before the refresh, so changes
     * made while paused show on return.
     */
    public void doResume() {
        if (mEventLoader != null) {
            mEventLoader.startBackgroundThread();
        }
        updateTimeFormat();
        updateView();
    }

    public void doPause() {
        if (mEventLoader != null) {
            mEventLoader.stopBackgroundThread();
        }
        cleanup();
    }

    public void doDestroy() {
        if (mEventLoader != null) {
            mEventLoader.release("calendar");
            mEventLoader = null;
        }
        release();
    }

    public void dismissPopupEvent(){
        if (mPopupEvent != null) {
            mPopupEvent.dismiss();
        }
    }

    /**
     * The all-day type is kept only in the all-day area and is reset to NONE everywhere else.
     */
    private void setTapArea(int tapArea, int allDayAreaType) {
        mTapArea = tapArea;

        if(mTapArea == TAP_AREA_ALLDAY_EVENT){
            mAllDayAreaType = allDayAreaType;
        }else{
            mAllDayAreaType = TYPE_ALLDAY_NONE_AREA;
        }
    }

    public void checkConfiguration() {
        updateTimeFormat();
    }

    /**
     * Every scroll change goes through adjustScrollPosition, so the first hour, offset and visible
     * count always match the new offset.
     */
    final void setViewStartY(int y) {
        mViewStartY = y;
        adjustScrollPosition();
    }

    /**
     * Subclass hooks. This class reads most of them during layout, drawing and selection, so they
     * must work from the constructor on.
     */
    abstract void applyOrientation(boolean isPortrait);

    protected abstract int calcSelectionAllDayArea(int posy);

    protected abstract void drawAllDayEventBg(Rect r, Canvas c, Paint p);

    protected abstract void drawAllDayEvents(int firstDay, int numDays, Rect r, Canvas c, Paint p);

    protected abstract void drawAllDayIcon(Canvas canvas);

    protected abstract void drawHightLightOnAllDayArea(Canvas canvas, Paint paint);

    public abstract void drawTopArea(Canvas canvas);

    protected abstract void drawTopFixedArea(Canvas canvas, Paint paint);

    protected abstract void drawVertricalLine(Canvas canvas);

    protected abstract boolean enableCurrentTimeLine();

    protected abstract boolean enableEventText();

    protected abstract boolean enableFocusPlus();

    protected abstract boolean enableGoToEventDetail();

    protected abstract boolean enableGoToMoreAllDayEventListView();

    protected abstract boolean enableGoToOtherActivity();

    protected abstract boolean enableHalfHourDivider();

    protected abstract boolean enableHighLight();

    protected abstract boolean enableNoonDivider();

    protected abstract boolean enablePopupDetail();

    protected abstract boolean enablePopupList();

    protected abstract void findSelectedAllDayEvent(int x, int y, int daynum0, int numEvents, ArrayList events);

    protected abstract void findSelectedAllDayEventForFocus(int dayNum);

    protected abstract ArrayList findSelectedEventsList(int day, int hour);

    protected abstract int getAllDayAreaHeight();

    protected abstract int getAllDayCellLeft(int day);

    protected abstract int getAllDayCellTop(int daynum);

    protected abstract int getAllDayEventLeft(int daynum0);

    protected abstract int getAllDayEventTop(int colIdx);

    protected abstract int getAllDayEventWidth(int daynum0);

    protected abstract int getAllDayListNumberLimit();

    protected abstract int getAllDayListQueryType();

    protected abstract int getAllDayTapAreaForFocus(int keyCode, int allDayAreaType);

    protected abstract int getCellLeft(int day);

    protected abstract int getCellLeftRightMargin();

    protected abstract int getCellWidth();

    protected abstract int getCorrectX(Context context, int x, int viewWidth, int xOffset);

    protected abstract int getHourLineStopX();

    protected abstract int getListLimit();

    protected abstract int getMaxAllDayNumber();

    protected abstract int getNoMarginNum();

    protected abstract int getNumDays();

    protected abstract int getPreviewEventMargin();

    protected abstract Rect getSelectedCellRectangle();

    protected abstract int getSelectionFlag();

    protected abstract CharSequence getShownPeriod();

    protected abstract int getTopAreaDividerBottom();

    public abstract int getTopAreaHeight();

    protected abstract int getTopFixedAreaHeight();

    protected abstract int getViewType();

    abstract void goToOtherActivityWhenSelectedNull();

    protected abstract void gotoCalendarSetting();

    protected abstract int initAllDayEventHeight();

    protected abstract int initAllDayEventTopBottomMargin();

    protected abstract int initEventMargin();

    protected abstract void initGestureBehavior();

    protected abstract void initPreviewManager();

    protected abstract boolean isAllDayArea(int x, int y);

    protected abstract String setDateRange(long startMillis, long endMillis, int flags);

    protected abstract int setDateRangeFlag();

    /**
     * Touch gestures the pager hands to the page's view: taps select and open, long presses open
     * the context menu, vertical scrolls and flings move the hour grid.
     */
    public static class GestureBehavior {
        /**
         * The page's view that this behaviour drives. The callbacks only read and update its
         * fields and call its methods.
         */
        protected final CalendarView mView;

        public GestureBehavior(CalendarView view) {
            mView = view;
        }

        /**
         * Sets the tap area and the selection under the touch; false when nothing valid is there.
         */
        protected boolean selectAt(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            // The all-day row type is reset on every touch. updateSelectionByPosition then picks
            // the row from y when the touch lands in the all-day area.
            mView.setTapArea(mView.getTapArea(x, y), TYPE_ALLDAY_NONE_AREA);
            if (mView.mTapArea == TAP_AREA_NONE) {
                return false;
            }
            return mView.updateSelectionByPosition(x, y);
        }

        /**
         * A touch stops any running auto-scroll, so a finger catches a fling.
         */
        public void doDown(MotionEvent e) {
            if (mView.isProgressAutoVScroll()) {
                mView.cancelAutoVScroll();
            }
        }

        public void doSingleTapUp(MotionEvent e) {
            boolean selected = selectAt(e);
            if (mView.mTapArea == TAP_AREA_NONE) {
                mView.dismissPopupEvent();
                mView.invalidate();
                return;
            }
            // A tap in a settings area counts even without a day selection. A valid tap becomes
            // selection mode 1, publishes its time and runs the tap action.
            if (selected || mView.mTapArea == TAP_AREA_SETTING_TIMEZONE
                    || mView.mTapArea == TAP_AREA_SETTING_WEATHER) {
                mView.setSelectionMode(1);
                CalendarContext.getInstance().setCurrentSelectedTime(
                        Long.valueOf(mView.getSelectedTimeInMillis()));
                mView.goToExtraActivity();
            }
            mView.invalidate();
        }

        public void doLongPress(MotionEvent e) {
            if (selectAt(e)) {
                // A long press becomes mode 3 and fires performLongClick. That reaches the
                // listener installed by setMode.
                mView.setSelectionMode(3);
                CalendarContext.getInstance().setCurrentSelectedTime(
                        Long.valueOf(mView.getSelectedTimeInMillis()));
                mView.invalidate();
                mView.performLongClick();
            }
        }

        public void doLongPressScroll(MotionEvent e) {
        }

        public void doLongPressUp(MotionEvent e) {
        }

        public void doScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

        public void doScrollDown(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

        public void doHScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Horizontal moves page the pager; the open popup no longer fits.
            mView.dismissPopupEvent();
        }

        public void doVScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mView.mVScrollEnabled || !mView.isVScrollArea((int) e1.getY())) {
                return;
            }
            mView.dismissPopupEvent();
            // distanceY is the finger's movement since the last callback. Adding it moves the
            // content with the finger, and setViewStartY clamps the result.
            mView.setViewStartY(mView.mViewStartY + (int) distanceY);
            mView.invalidate();
        }

        /**
         * When scrolling ends in focus mode, the focused hour is kept inside the visible rows.
         */
        public void doScrollUp(MotionEvent e) {
            if (mView.isFocusExist()) {
                mView.clampSelectionHour();
            }
        }

        public void doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling drives the scroll only when it is mostly vertical, vertical scrolling is
            // enabled and it started in the scrollable area.
            if (!mView.mVScrollEnabled || Math.abs(velocityY) <= Math.abs(velocityX)
                    || !mView.isVScrollArea((int) e1.getY())) {
                return;
            }
            // A downward fling shows earlier hours, which lowers the start.
            mView.continueScrollView(velocityY);
        }

        public void doFlingUp(MotionEvent e) {
        }

        public void doUp(MotionEvent e) {
            // Re-enables the vertical scrolling that doScaleBegin turned off.
            mView.mVScrollEnabled = true;
        }

        public void doCancel(MotionEvent e) {
            mView.mVScrollEnabled = true;
            mView.cancelAutoVScroll();
        }
    }

    /**
     * Gestures of a preview view: taps and long presses place, move and resize the preview event
     * through the view's PreviewManager instead of opening anything.
     */
    public static class PreviewGestureBehavior extends GestureBehavior {
        /**
         * The view whose PreviewManager holds the preview event. It can differ from the view that
         * gets selected and redrawn.
         */
        private final CalendarView mPreviewView;
        private int mDownX;
        private int mDownY;

        public PreviewGestureBehavior(CalendarView view, CalendarView previewView) {
            super(view);
            mPreviewView = previewView;
        }

        private PreviewManager manager() {
            return mPreviewView.mPreviewManager;
        }

        @Override
        public void doDown(MotionEvent e) {
            // The down point is remembered because a long press places the preview from where the
            // finger went down, not where it is when the press fires.
            super.doDown(e);
            mDownX = (int) e.getX();
            mDownY = (int) e.getY();
            if (manager() != null && manager().getPreviewEvent() != null) {
                manager().setPreviewEditType(mDownX, mDownY);
            }
        }

        @Override
        public void doSingleTapUp(MotionEvent e) {
            // A tap always becomes selection mode 1, even when it misses the grid, and then
            // updates the preview state.
            selectAt(e);
            mView.setSelectionMode(1);
            if (manager() != null && manager().getPreviewEvent() != null) {
                manager().setPreviewStateInSingleTapUp((int) e.getX(), (int) e.getY());
            }
            mView.invalidate();
        }

        @Override
        public void doLongPress(MotionEvent e) {
            // Nothing happens without a valid selection or a manager. The manager receives both
            // the down point and the current point.
            if (!selectAt(e) || manager() == null) {
                return;
            }
            mView.setSelectionMode(1);
            manager().setPreviewStateInLongPress(mDownX, mDownY, (int) e.getX(), (int) e.getY());
            mView.invalidate();
        }

        @Override
        public void doLongPressScroll(MotionEvent e) {
            if (manager() != null && manager().getPreviewEvent() != null) {
                manager().startEditPreviewEvent((int) e.getX(), (int) e.getY());
                mView.invalidate();
            }
        }

        @Override
        public void doLongPressUp(MotionEvent e) {
            endEdit();
        }

        @Override
        public void doVScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag that started on a resize handle resizes instead of scrolling.
            if (manager() != null && manager().getPreviewEvent() != null
                    && !manager().isEditNoneType()) {
                manager().startEditPreviewEvent((int) e2.getX(), (int) e2.getY());
                mView.invalidate();
                return;
            }
            // Without an active resize handle, the drag scrolls the grid like a normal page.
            super.doVScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void doUp(MotionEvent e) {
            super.doUp(e);
            endEdit();
        }

        @Override
        public void doCancel(MotionEvent e) {
            super.doCancel(e);
            endEdit();
        }

        /**
         * A lift or a cancel ends any move or resize and redraws, so the preview does not stay in
         * an edit state.
         */
        private void endEdit() {
            if (manager() != null) {
                manager().resetPreviewState();
            }
            mView.invalidate();
        }
    }
}
