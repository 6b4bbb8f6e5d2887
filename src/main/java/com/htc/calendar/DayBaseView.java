/*
 * Draws the top strip of a single-day calendar view, builds its hit areas, and fills in the layout
 * hooks of the base CalendarView. The strip stacks up to three bands from startToDrawTopY
 * downward: a weather bar, the all-day event row, and a bar showing the primary and secondary
 * time-zone names. Each band shows only when its data is present, so getTopAreaHeight, the
 * getXxxTop helpers, the drawing code and the tap tests all test the same conditions.
 * checkConfiguration refreshes the cached state these read: whether weather exists for mBaseDate,
 * the holiday settings and the secondary-zone hour labels. It asks for a remeasure when the
 * weather band appears or disappears.
 */
package com.htc.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;

import com.htc.calendar.widget.MultiEvent;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayUtils;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;
import java.util.Map;

public abstract class DayBaseView extends CalendarView {
    /**
     * Taken from the owning fragment. When null, the weather bar is never drawn, never hit-tested
     * and adds no height.
     */
    private WeatherManager weatherManager;
    /**
     * Static, so every instance shares the last manager that updateOrientation fetched. hasHoliday
     * checks it for null before getLunarString uses it.
     */
    private static HolidayManager holidayManager = null;
    /**
     * Cached result of adjustScrollPosition for mBaseDate, set in checkConfiguration. Together
     * with a non-null weatherManager it decides whether the weather bar takes up space in the
     * layout.
     */
    private boolean hasWeatherData = false;

    // for Weather
    private int highLowUnitColor;
    private int highLowUnitTextSize;
    private int highLowTemperatureColor;
    private int highLowTemperatureTextSize;
    private Typeface highLowTemperatureTypeface;
    private Typeface highLowUnitTypeface;
    private Typeface cityNameTypeface;
    private int cityNameTextSize;
    private int cityNameColor;
    private Typeface conditionTypeface;
    private int conditionTextSize;
    private int conditionColor;
    private int weatherIconSize;
    private int temperatureSpacing;
    private int weatherBarHeight;

    private int timeZoneOffsetTextSize;
    private int timeZoneOffsetColor;
    private Typeface timeZoneOffsetTypeface;
    private int timeZoneLocationTextSize;
    private int timeZoneLocationColor;
    private Typeface timeZoneLocationTypeface;

    private int currentTemperatureTextSize;
    private int currentTemperatureColor;
    private Typeface currentTemperatureTypeface;
    private int currentUnitTextSize;
    private int currentUnitColor;
    private Typeface currentUnitTypeface;
    private int cellSpacing;
    private int lunarMargin;
    private int holidayType;

    /**
     * Taken from the owning fragment. The second-zone bar, the right-hand hour column and the
     * narrower hour lines appear only when this is non-null and isSecondTimeZoneEnable returns
     * true.
     */
    protected TimeZoneData mTimeZoneData;
    protected int mTimeZoneAreaHeight;
    /**
     * Hour labels for the secondary zone, rebuilt for mBaseDate in checkConfiguration. draw2ndHour
     * reads entries 0 through 24, so it needs at least 25 items.
     */
    ArrayList secondTimeZoneHours;

    protected int mLunarBarHeight;
    /**
     * Gathers the all-day events that don't fit in the visible slots during each draw. Touch
     * handling reuses it to select the "more" entry.
     */
    protected MultiEvent mMultiAllDayEvents;
    /**
     * Scratch event that the "more" rectangle is drawn from, so that replacing its title never
     * touches a real event in mEvents.
     */
    protected Event mTempMultiAllDayEvent;
    /**
     * Called before the time-zone text is drawn, so any highlight sits beneath the labels.
     */
    protected abstract void drawTimeZoneLocationHightLight(Canvas canvas, Paint paint, int timeZoneBarTop);

    @Override
    protected abstract void initGestureBehavior();

    /**
     * The parent must be a DayBaseFragment, because initFromFragment casts it to read the shared
     * weather and time-zone objects. Any other fragment type throws ClassCastException.
     */
    public DayBaseView(CalendarFragment parent) {
        super((parent));
        initFromFragment(parent);
    }

    private void initFromFragment(CalendarFragment parent) {
        weatherManager = ((DayBaseFragment)parent).mWeatherManager;
        mTimeZoneData = ((DayBaseFragment)parent).mTimeZoneData;

        mAllDayLeftRightMargin = (int) mResources.getDimension(R.dimen.calendar_viewmonth_text_leftmargin); // To get view space
        weatherBarHeight = (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_height);
        mTimeZoneAreaHeight = (int) mResources.getDimension(R.dimen.calendar_day_timezone_bar_height);
        mLunarBarHeight = (int) mResources.getDimension(R.dimen.lunar_bar_height);
        cellSpacing = (int) mResources.getDimension(R.dimen.calendar_viewmonth_text_leftmargin);
        lunarMargin = (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_cell_spacing);
        temperatureSpacing = (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_cell_spacing);
        weatherIconSize  = (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_icon_w);

        // Both objects are created once here and reused on every draw. release sets them to null.
        mMultiAllDayEvents = new MultiEvent();
        mTempMultiAllDayEvent = new Event();
    }

    /**
     * A single Paint receives each text appearance in turn, and its size, color and typeface are
     * read before the next style overwrites them. The first style feeds both the time-zone offset
     * and the high/low temperature fields.
     */
    @Override
    protected void initFontStyle(Context c) {
        super.initFontStyle(c);
        Paint targetTextInfo = new Paint();
        // the time zone offset and the high/low temperatures share one text appearance
        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_high_low_time_zone, targetTextInfo);
        timeZoneOffsetTextSize = (int) targetTextInfo.getTextSize();
        timeZoneOffsetColor = targetTextInfo.getColor();
        timeZoneOffsetTypeface = targetTextInfo.getTypeface();
        highLowTemperatureTextSize = (int) targetTextInfo.getTextSize();
        highLowTemperatureColor = targetTextInfo.getColor();
        highLowTemperatureTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_time_zone_location, targetTextInfo);
        timeZoneLocationTextSize = (int) targetTextInfo.getTextSize();
        timeZoneLocationColor = targetTextInfo.getColor();
        timeZoneLocationTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_current_temperature_time_text, targetTextInfo);
        currentTemperatureTextSize = (int) targetTextInfo.getTextSize();
        currentTemperatureColor = targetTextInfo.getColor();
        currentTemperatureTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_current_unit_time_text, targetTextInfo);
        currentUnitTextSize = (int) targetTextInfo.getTextSize();
        currentUnitColor = targetTextInfo.getColor();
        currentUnitTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_high_low_time_unit, targetTextInfo);
        highLowUnitTextSize = (int) targetTextInfo.getTextSize();
        highLowUnitColor = targetTextInfo.getColor();
        highLowUnitTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_weather_city_name, targetTextInfo);
        cityNameTextSize = (int) targetTextInfo.getTextSize();
        cityNameColor = targetTextInfo.getColor();
        cityNameTypeface = targetTextInfo.getTypeface();

        HtcAssetUtils.setTextAppearance(c, R.style.CalendarView_Day_weather_condition, targetTextInfo);
        conditionTextSize = (int) targetTextInfo.getTextSize();
        conditionColor = targetTextInfo.getColor();
        conditionTypeface = targetTextInfo.getTypeface();

        // On large full-HD screens the high/low digits and their unit shrink to 80 percent and are
        // truncated to int; for example, a size of 30 becomes 24. The other styles keep their
        // size.
        if(CalendarUtils.isFullHDLarge(getContext())){
            highLowTemperatureTextSize = (int)(highLowTemperatureTextSize * 0.8f);
            highLowUnitTextSize = (int)(highLowUnitTextSize * 0.8f);
        }
    }

    /**
     * Draws only the horizontal divider along the bottom edge of the all-day area, inset on both
     * sides, and no fill. The divider's bottom matches the top of the time-zone bar.
     */
    @Override
    protected void drawAllDayEventBg(Rect r, Canvas canvas, Paint p) {
        r.bottom = getAllDayCellTop(0) + mAllDayAreaHeight;
        r.top = r.bottom - mDivider_h_height;

        r.left = mDivider_inset_width;
        r.right = mViewWidth - mDivider_inset_width;
        mDivider_h.setBounds(r);
        mDivider_h.draw(canvas);
    }

    @Override
    protected int getCellLeftRightMargin() {
        return (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_cell_spacing);
    }

    /**
     * With an all-day row the height is two margins plus one event height plus the divider. For
     * example, with a minimum cell height of 80 the event is 40, each margin is 20, and with a 2
     * px divider the area is 82. With no all-day row the height is 0.
     */
    @Override
    protected int getAllDayAreaHeight() {
        return isAllDayAreaExist() ? (mAllDayTopBottomMargin * 2 + mAllDayEventHeight + mDivider_h_height) : 0;
    }

    @Override
    protected int calcSelectionAllDayArea(int y) {
        // not to check area location when touches
        return 1;
    }

    /**
     * The all-day area gets focus (returns 1) for any key except DPAD_DOWN, and only while the
     * area exists. Otherwise the result is 0.
     */
    @Override
    protected int getAllDayTapAreaForFocus(int keyCode, int selectedAreaType) {
        int newSelectedAreaType = 0;
        if (isAllDayAreaExist() && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // moving up from the all-day area itself selects nothing
                if (selectedAreaType != 1) {
                    newSelectedAreaType = 1;
                }
            } else {
                newSelectedAreaType = 1;
            }
        }
        return newSelectedAreaType;
    }

    /**
     * Sets e's bounds in place and returns that same object, so the caller draws the real event
     * with its bounds updated. For example, with a view width of 720, inset 16, event margin 8 and
     * slot width 224, column 1 gets left = 16 + (8 + 224) * 1 = 248 and right = 472. The top comes
     * from the all-day row; the vertical values don't depend on the column.
     */
    protected Event calcAlldayEventPos(Event e, int oldColumn, int maxSize) {
        int top = getAllDayEventTop(0);
        int col = oldColumn;
        int colCount = maxSize;
        float left = getAllDayEventLeft(1);
        int alldayWidth = getAllDayEventWidth(colCount);
        e.left = left + (mEventMargin + alldayWidth) * col;
        e.right = e.left + alldayWidth;
        e.top = top;
        e.bottom = e.top + mAllDayEventHeight;
        return e;
    }

    /**
     * Fills the whole width of the all-day area, but only while highlighting is enabled, a
     * highlight exists, and both the tap area and the all-day area type are 1.
     */
    @Override
    protected void drawHightLightOnAllDayArea(Canvas canvas, Paint p) {
        if (!enableHighLight()) {
            return;
        }

        if (!isHighLightExist()) {
            return;
        }

        if (mTapArea == 1 && mAllDayAreaType == 1) {
            int l = 0;
            int t = getAllDayCellTop(0);
            int r = mViewWidth;
            int b = t + mAllDayAreaHeight;
            drawHighLightArea(canvas, p, l, t, r, b);
        }
    }

    /**
     * The label is the count from the collection, a space, and the localized "more" text; for
     * example, three events give "3 " followed by that text. Position and colors come from the
     * first gathered event, which is always at index 0, so the collection must hold at least one
     * event.
     */
    protected void drawAllDayMoreEventRect(MultiEvent mlevent, Canvas canvas, Paint p, Paint paintTime) {
        p.setColor(mMoreAllDayEventColor);
        Event firstEvent = mTempMultiAllDayEvent;
        ((Event) mlevent.getEventList().get(0)).copyTo(firstEvent);

        StringBuilder b = new StringBuilder();
        b.append(String.valueOf(mlevent.getCount())).append(" ")
                .append(mResources.getString(R.string.extra_event_more_message));

        // Only the scratch copy gets the new title; the event in the list keeps its own.
        firstEvent.title = b.toString();
        startDrawEventRect(firstEvent, isTouchedMoreAllDayEvent(), canvas, p, paintTime);
    }

    @Override
    protected int getHourLineStopX() {
        // to make room for secondary timezone
        return mTimeZoneData != null && mTimeZoneData.isSecondTimeZoneEnable() ? (mViewWidth - getHourWidth()): (mViewWidth - mDivider_inset_width);
    }

    /**
     * The only column spans from the hour-line start to the stop. The stop moves left when the
     * second-zone column is shown, so cells get narrower.
     */
    @Override
    protected int getCellWidth() {
        return getHourLineStopX() - getHourLineStartX();
    }

    /**
     * Opens the event editor for a one-hour slot starting at the selected time. For example, a
     * selection of 09:00 passes a begin of 09:00 and an end of 10:00 in milliseconds.
     */
    @Override
    protected void goToOtherActivityWhenSelectedNull() {
        if (enableGoToOtherActivity()) {
            long start = getSelectedTimeInMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(mParentFragment.getActivity(), EditEvent.class.getName());
            intent.putExtra("beginTime", start);
            intent.putExtra("endTime", start + DateUtils.HOUR_IN_MILLIS);
            mParentFragment.startActivity(intent);
        }
    }

    @Override
    protected String setDateRange(long l, long l2, int flags) {
        return TimeDisplayUtils.formatDateRange(mContext, l, l2, flags);
    }

    @Override
    protected int setDateRangeFlag() {
        return 0;
    }

    @Override
    protected void drawVertricalLine(Canvas canvas) {
    }

    /**
     * Draws nothing unless a second zone is enabled. The bar sits directly below the all-day area
     * and is the full view width. The primary zone's location and offset are drawn left-aligned at
     * the left inset, and the secondary zone's are right-aligned at the right inset.
     */
    protected void drawTimeZoneLocation(Rect r, Canvas canvas, Paint p) {
        if (mTimeZoneData == null || !mTimeZoneData.isSecondTimeZoneEnable()) return;

        int timeZoneBarTop = getTimeZoneBarTop();

        drawTimeZoneLocationHightLight(canvas, p, timeZoneBarTop);

        int horizontalInset = mDivider_inset_width;
        int hMargin = mDivider_inset_width;
        r.top = timeZoneBarTop;
        r.bottom = r.top + mTimeZoneAreaHeight;
        r.left = 0;
        r.right = mViewWidth;

        // Location Paint
        Paint timezoneLocationInfo = new Paint();
        timezoneLocationInfo.setTextSize(timeZoneLocationTextSize);
        timezoneLocationInfo.setColor(timeZoneLocationColor);
        timezoneLocationInfo.setTypeface(timeZoneLocationTypeface);
        timezoneLocationInfo.setTextAlign(Align.LEFT);
        timezoneLocationInfo.setAntiAlias(true);

        // Offset Paint
        Paint offsetInfo = new Paint();
        offsetInfo.setTextSize(timeZoneOffsetTextSize);
        offsetInfo.setColor(timeZoneOffsetColor);
        offsetInfo.setTypeface(timeZoneOffsetTypeface);
        offsetInfo.setTextAlign(Align.LEFT);
        offsetInfo.setAntiAlias(true);

        // Calculate text size
        float fTextHeight = (timezoneLocationInfo.getFontMetrics().bottom - timezoneLocationInfo.getFontMetrics().top
                + offsetInfo.getFontMetrics().bottom - offsetInfo.getFontMetrics().top);

        // Get for draw
        int nTextY = (int) (r.centerY() - fTextHeight/2 - timezoneLocationInfo.getFontMetrics().top);
        // Both lines are centered as one block. The block height H is the sum of the two lines'
        // bottom minus top. The first baseline is centerY minus H/2 minus the location font's top,
        // which is negative. The second baseline is centerY plus H/2 minus the offset font's
        // bottom. Example: with centerY 130, location metrics of -20 and 5, and offset metrics of
        // -16 and 4, H is 45, giving baselines 127 and 148.
        int nTextY_2 = (int) (r.centerY() + fTextHeight/2 - offsetInfo.getFontMetrics().bottom);

        // Draw primary timezone
        int nTextStartX = r.left + horizontalInset;
        canvas.drawText(HtcUtils.toUpperCase(mTimeZoneData.getCurrentTimeLocation()), nTextStartX, nTextY, timezoneLocationInfo);
        canvas.drawText(mTimeZoneData.getCurrentTimeZoneOffset(), nTextStartX, nTextY_2, offsetInfo);

        // Draw secondary timezone
        nTextStartX = r.right - hMargin;
        // The same Paint objects are reused for the right-hand column; only their alignment
        // changes, so x now marks where the text ends.
        timezoneLocationInfo.setTextAlign(Align.RIGHT);
        offsetInfo.setTextAlign(Align.RIGHT);
        canvas.drawText(HtcUtils.toUpperCase(mTimeZoneData.getSecondTimeZoneLocation()), nTextStartX, nTextY, timezoneLocationInfo);
        // The secondary offset is computed for mSelectionDay, so the shown offset can follow that
        // day's zone rules. The primary offset takes no day argument.
        canvas.drawText(mTimeZoneData.getSecondTimeZoneOffset(mSelectionDay), nTextStartX, nTextY_2, offsetInfo);
    }

    /**
     * Draws nothing unless weather exists for mBaseDate. The highlight is drawn first, when the
     * weather bar (tap area 3) is selected. The temperatures are laid out from the right and
     * return the free right edge. The icon is laid out from the left and returns the free left
     * edge. City and condition then fill the gap between. When getWeatherData returns null the
     * method stops early, and the bar's bottom divider is also skipped.
     */
    private void drawWeatherArea(Canvas canvas, Paint p) {
        if (weatherManager == null || !hasWeatherData) {
            return;
        }

        // A Time built from mBaseDate, so the weather shown matches the date that
        // checkConfiguration checked.
        Time time = new Time(mBaseDate);
        int t = getWeatherBarTop();
        if (isSelectedMode() && mTapArea == 3) {
            int l = 0;
            int r = mViewWidth;
            int b = t + weatherBarHeight;
            drawHighLightArea(canvas, p, l, t, r, b);
        }

        String cityName = weatherManager.getCurrentCityName();
        String unit = weatherManager.getUnit();
        WeatherData weatherData = weatherManager.getWeatherData(time);

        if (null == weatherData) {
            Log.d("DayBaseView", "weatherData is null");
            return;
        }

        String condition = weatherData.getCondition();
        Drawable drawable = weatherData.getWeatherIcon();

        int right = drawTemperatures(canvas, t, weatherData, unit);

        int left = drawWeatherIcon(canvas, t, drawable);
        drawCityAndCondition(t, cityName, condition, left, right, canvas, p);

        mDivider_h.setBounds(mDivider_inset_width, t + weatherBarHeight - mDivider_h_height, mViewWidth - mDivider_inset_width, t + weatherBarHeight);
        mDivider_h.draw(canvas);
    }

    /**
     * Centers the icon vertically at the left inset. It returns the icon's right edge plus one
     * more inset as the start of the text. For example, with an inset of 16 and an icon of 48, the
     * result is 80. A null drawable is logged and the result stays at the inset.
     */
    private int drawWeatherIcon(Canvas canvas, int top, Drawable drawable) {
        int left = mDivider_inset_width;
        int ret = left;
        if (drawable == null) {
            Log.e("DayBaseView", "drawImage get null drawable");
        } else {
            int iconLeft = left;
            int iconTop = top + (weatherBarHeight - weatherIconSize) / 2;
            int iconRight = iconLeft + weatherIconSize;
            int iconBottom = iconTop + weatherIconSize;
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.draw(canvas);
            ret = iconRight + (left);
        }

        return ret;
    }

    /**
     * City and condition are centered as a two-line block within the bar, using the same baseline
     * math as the time-zone labels. Each string is shortened to a single line that fits in right
     * minus left pixels, starting at left.
     */
    private void drawCityAndCondition(int top, String cityName, String condition, int left, int right, Canvas canvas, Paint p) {
        // City name Paint
        Paint cityNameInfo = new Paint();
        cityNameInfo.setTextSize(cityNameTextSize);
        cityNameInfo.setColor(cityNameColor);
        cityNameInfo.setTypeface(cityNameTypeface);
        cityNameInfo.setTextAlign(Align.LEFT);
        cityNameInfo.setAntiAlias(true);

        //Condition Paint
        Paint conditionInfo = new Paint();
        conditionInfo.setTextSize(conditionTextSize);
        conditionInfo.setColor(conditionColor);
        conditionInfo.setTypeface(conditionTypeface);
        conditionInfo.setTextAlign(Align.LEFT);
        conditionInfo.setAntiAlias(true);

        // Calculate text size
        float fTextHeight = (cityNameInfo.getFontMetrics().bottom - cityNameInfo.getFontMetrics().top
                + conditionInfo.getFontMetrics().bottom - conditionInfo.getFontMetrics().top);

        // Get for draw
        int nTextY = (int) (weatherBarHeight / 2 - fTextHeight/2 - cityNameInfo.getFontMetrics().top) + top;
        int nTextY_2 = (int) (weatherBarHeight / 2  + fTextHeight/2 - conditionInfo.getFontMetrics().bottom) + top;

        canvas.drawText(HtcUtils.getSingleLineText(cityNameInfo, cityName, right - left), left, nTextY, cityNameInfo);
        canvas.drawText(HtcUtils.getSingleLineText(conditionInfo, condition, right - left), left, nTextY_2, conditionInfo);
    }

    /**
     * Returns the x that is still free to the left of all temperature text. High and low share one
     * right-aligned column at the right inset. The current temperature, if any, sits to their left
     * with temperatureSpacing between them.
     */
    private int drawTemperatures(Canvas canvas, int top, WeatherData weatherData, String unit) {
        int baseY;
        //fetch temperatures from weatherData
        String high = weatherData.getHighTemperature(unit);
        String low = weatherData.getLowTemperature(unit);
        String current = weatherData.getCurrentTemperature(unit);
        // A degree sign followed by the unit in upper case, for example "°C" when the unit is "c".
        String degreeUnit= "\u00B0" + unit.toUpperCase();

        boolean hasCurrentTemperature = !TextUtils.isEmpty(current);

        //calculate text size
        Paint currentTemperatureInfo = new Paint();
        currentTemperatureInfo.setTextSize(currentTemperatureTextSize);
        currentTemperatureInfo.setColor(currentTemperatureColor);
        currentTemperatureInfo.setTypeface(currentTemperatureTypeface);
        currentTemperatureInfo.setTextAlign(Align.RIGHT);
        currentTemperatureInfo.setAntiAlias(true);

        Paint currentTemperatureUnitInfo = new Paint();
        currentTemperatureUnitInfo.setTextSize(currentUnitTextSize);
        currentTemperatureUnitInfo.setColor(currentUnitColor);
        currentTemperatureUnitInfo.setTypeface(currentUnitTypeface);
        currentTemperatureUnitInfo.setTextAlign(Align.RIGHT);
        currentTemperatureUnitInfo.setAntiAlias(true);

        Paint highLowTempertureInfo = new Paint();
        highLowTempertureInfo.setTextSize(highLowTemperatureTextSize);
        highLowTempertureInfo.setColor(highLowTemperatureColor);
        highLowTempertureInfo.setTypeface(highLowTemperatureTypeface);
        highLowTempertureInfo.setTextAlign(Align.RIGHT);
        highLowTempertureInfo.setAntiAlias(true);

        Paint highLowTemperatureUnitInfo = new Paint();
        highLowTemperatureUnitInfo.setTextSize(highLowUnitTextSize);
        highLowTemperatureUnitInfo.setColor(highLowUnitColor);
        highLowTemperatureUnitInfo.setTypeface(highLowUnitTypeface);
        highLowTemperatureUnitInfo.setTextAlign(Align.RIGHT);
        highLowTemperatureUnitInfo.setAntiAlias(true);

        // When there is no current temperature the height of "1" is measured instead, so the
        // high/low column keeps the same vertical place with or without the current value.
        int currentTemperatureHeight = HtcAssetUtils.getTextBoundsHeight(currentTemperatureInfo,  hasCurrentTemperature ? current : "1");
        // baseY is the bottom of a block one current-temperature tall, centered in the bar. For
        // example, a 60 px bar at top 0 with a height of 30 gives baseY 45.
        baseY = top + (weatherBarHeight / 2 + currentTemperatureHeight / 2);
        int rightS = mViewWidth - mDivider_inset_width;
        // The low value is bottom-aligned at baseY: its top is baseY minus its own height, and
        // drawTemperatureWithUnit adds that height back. The returned value is a width, not a
        // height.
        int lowHeight = drawTemperatureWithUnit(low, degreeUnit,
                baseY - HtcAssetUtils.getTextBoundsHeight(highLowTempertureInfo, low),
                rightS, canvas, highLowTempertureInfo, highLowTemperatureUnitInfo);
        // The high value is top-aligned with the top of the current-temperature block, so it sits
        // above the low value in the same column. The return value is again a width.
        int highHeight = drawTemperatureWithUnit(high, degreeUnit,
                baseY - currentTemperatureHeight, rightS, canvas, highLowTempertureInfo, highLowTemperatureUnitInfo);
        // Moves past the wider of the two columns plus one spacing, so the current temperature
        // can't overlap either value.
        rightS -= Math.max(highHeight, lowHeight) + temperatureSpacing;

        if (hasCurrentTemperature) {
            rightS -= drawTemperatureWithUnit(current, degreeUnit,
                    baseY - currentTemperatureHeight,
                    rightS, canvas, currentTemperatureInfo, currentTemperatureUnitInfo) + temperatureSpacing;
            return rightS;
        } else {
            return rightS;
        }
    }

    /**
     * Takes baseY as a top edge: each piece's baseline is baseY plus that piece's own bounds
     * height. The unit is drawn first, right-aligned at right. The number is then right-aligned
     * just left of the unit, using the unit's measureText width. Returns the number's bounds width
     * plus the unit width.
     */
    private int drawTemperatureWithUnit(String temperature, String unit, int baseY, int right,
            Canvas canvas, Paint temperatureInfo, Paint unitInfo) {
        int unitWidth = (int) unitInfo.measureText(unit);
        canvas.drawText(unit, right, baseY + HtcAssetUtils.getTextBoundsHeight(unitInfo, unit), unitInfo);
        right -= unitWidth;
        int size = HtcAssetUtils.getTextBoundsWidth(temperatureInfo, temperature);
        canvas.drawText(temperature, right,
                baseY + HtcAssetUtils.getTextBoundsHeight(temperatureInfo, temperature), temperatureInfo);
        return size + unitWidth;
    }

    @Override
    protected int getNoMarginNum() {
        return 20;
    }

    @Override
    protected int getAllDayListQueryType() {
        return 0;
    }

    @Override
    protected int getAllDayListNumberLimit() {
        return 0;
    }

    /**
     * Tap area 3 is the weather bar, which opens the weather activity. Tap area 4 is the
     * second-zone bar, which opens the setting picker. Any other area does nothing.
     */
    @Override
    protected void gotoCalendarSetting() {
        switch (mTapArea) {
            case 3:
                updateTimeFormat();
                break;
            case 4:
                dismissPopupIfShowing();
                break;
            default:
                // Do nothing
        }

    }

    /**
     * Does nothing without a weather manager or without the weather application installed.
     * Otherwise it starts the weather locate activity with the current city's name and code.
     * NEW_TASK and CLEAR_TOP are added so the launch works from this view and reuses an existing
     * instance.
     */
    private void updateTimeFormat() {
        if (weatherManager == null || !HtcUtils.isHTCWeatherAPExist(mContext)) {
            return;
        }
        String currentCityName = weatherManager.getCurrentCityName();
        String currentCityCode = weatherManager.getCurrentCityCode();

        Intent it = new Intent("com.htc.Weather.intent.action.LOCATE");
        it.setClassName("com.htc.Weather", "com.htc.Weather.WeatherActivity");
        it.putExtra("name_", currentCityName);
        it.putExtra("code_", currentCityCode);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Do not crash when the parent fragment is null
        if (mParentFragment != null) {
            mParentFragment.startActivity(it);
        }
    }

    /**
     * Starts SettingPickerActivity with a trigger_point extra of 2.
     */
    private void dismissPopupIfShowing() {
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putInt("trigger_point", 2);
        it.putExtras(b);
        it.setComponent(new ComponentName("com.htc.calendar",
                "com.htc.calendar.SettingPickerActivity"));
        // Do not crash when the parent fragment is null
        if (mParentFragment != null) {
            mParentFragment.startActivity(it);
        }
    }
    // draw all day events used in onDraw
    @Override
    protected void drawAllDayEvents(int firstDay, int numDays, Rect r, Canvas canvas, Paint p) {
        // Every all-day event covering firstDay is positioned in its column. When there are more
        // events than slots, each column from the last slot onward goes into mMultiAllDayEvents
        // instead of being drawn, and one "more" rectangle replaces them. For example, with 5
        // events and 3 slots, columns 0 and 1 are drawn and columns 2 to 4 are gathered. The
        // highlight and the bottom divider are drawn before the events so the events paint over
        // them.
        Paint eventPaint = mEventTextPaint;
        drawHightLightOnAllDayArea(canvas, p);
        drawAllDayEventBg(r, canvas, p);
        ArrayList events = mEvents;
        int num = events.size();
        int alldayNum = mAllDayEventNumber;
        int maxAllDayNumber = getMaxAllDayNumber();
        // Reset against firstDay on every draw, before any events are gathered.
        mMultiAllDayEvents.init(firstDay);

        for (int i = 0; i < num; i++) {
            Event event = (Event) events.get(i);
            if (event.allDay) {
                int eventStartDay = event.startDay;
                int eventEndDay = event.endDay;

                if (eventStartDay <= firstDay && eventEndDay >= firstDay) {
                    int column = event.getColumn();
                    Event item_ch = calcAlldayEventPos(event, column, alldayNum);

                    // The event in the last visible slot is gathered and not drawn; there is no
                    // continue here because no later statement in the loop remains. Events past
                    // the last slot are gathered as well.
                    if (alldayNum > maxAllDayNumber && column == (maxAllDayNumber - 1)) {
                        mMultiAllDayEvents.add(item_ch);
                    } else if ((alldayNum > maxAllDayNumber) && (column > (maxAllDayNumber - 1))) {
                        mMultiAllDayEvents.add(item_ch);
                        continue;
                    } else {
                        drawAllDayEventRect(item_ch, canvas, p, eventPaint);
                    }
                }
            }
        }

        if (mMultiAllDayEvents.hasAllDayEvent()) {
            drawAllDayMoreEventRect(mMultiAllDayEvents, canvas, p, eventPaint);
        }
    }

    protected void drawAllDayEventRect(Event event, Canvas canvas, Paint eventBoxPaint, Paint p) {
        drawEventRect(event, canvas, eventBoxPaint, p);
    }

    @Override
    protected void drawAllDayIcon(Canvas canvas) {
    }

    /**
     * Caps the count at getMaxAllDayNumber and then splits the inset width, less the gaps between
     * slots, evenly. For example, a width of 720, inset 16, margin 8, and a max of 5 capped to 3
     * gives (720 - 32 - 16) / 3 = 224. A count of 0 would divide by zero, so callers pass at least
     * 1.
     */
    @Override
    protected int getAllDayEventWidth(int max) {
        int _maxnumber = getMaxAllDayNumber();
        int num = max;
        if (max > _maxnumber) {
            num = _maxnumber;
        }
        return (mViewWidth - 2 * mDivider_inset_width - (num - 1) * mEventMargin) / num;
    }

    /**
     * A single-day view has one column, so every column index maps to the hour-line start.
     */
    @Override
    protected int getCellLeft(int column) {
        return getHourLineStartX();
    }

    @Override
    protected int getAllDayCellLeft(int column) {
        return mDivider_inset_width;
    }

    @Override
    protected int getAllDayEventLeft(int column) {
        return getAllDayCellLeft(0);
    }

    /**
     * Every index maps to the same row, since getAllDayCellTop ignores its index.
     */
    @Override
    protected int getAllDayEventTop(int index) {
        return getAllDayCellTop(index) + mAllDayTopBottomMargin;
    }

    /**
     * True only when events are gathered and the point falls in the last of maxAllDayNumber equal
     * slices of the full view width, across the whole all-day height. For example, width 720 with
     * 3 slots gives the hit range from 480 to 720.
     */
    protected boolean isMoreAllDayEventsPos(int x, int y) {
        if ((mMultiAllDayEvents == null) || (mMultiAllDayEvents.getCount() <= 0)) {
            return false;
        }

        int left;
        int right;
        int top = this.getCheckAreaTopY(getAllDayCellTop(0));
        int bottom = top + getAllDayAreaHeight();
        int maxAllDayNumber = getMaxAllDayNumber();
        int widthOfAllday = mViewWidth / maxAllDayNumber;
        left = widthOfAllday * (maxAllDayNumber - 1);
        right = left + widthOfAllday;

        return isInTheArea(x, y, left, top, right, bottom);
    }

    /**
     * Tests the full-width weather bar, under the same conditions that decide whether the bar is
     * drawn. The top passes through getCheckAreaTopY before it is compared with the touch point.
     */
    protected boolean isSettingWeartherArea(int x, int y) {
        if (weatherManager == null || !hasWeatherData) {
            return false;
        }

        int left;
        int right;
        int top = this.getCheckAreaTopY(getWeatherBarTop());
        int bottom = top + weatherBarHeight;

        left = 0;
        right = mViewWidth;
        return isInTheArea(x, y, left, top, right, bottom);
    }

    /**
     * Uses the full view width and the stored all-day height. Returns false when there is no
     * all-day row.
     */
    @Override
    protected boolean isAllDayArea(int x, int y) {
        if (!isAllDayAreaExist()) {
            return false;
        }

        int left;
        int right;
        int top = this.getCheckAreaTopY(getAllDayCellTop(0));
        int bottom = top + mAllDayAreaHeight;

        left = 0;
        right = mViewWidth;
        return isInTheArea(x, y, left, top, right, bottom);
    }

    /**
     * Tests the full-width second-zone bar below the all-day area. Returns false when no second
     * zone is enabled.
     */
    protected boolean isSetting2ndTimeZoneArea(int x, int y) {
        if (mTimeZoneData == null || !mTimeZoneData.isSecondTimeZoneEnable()) {
            return false;
        }

        int left;
        int right;
        int top = this.getCheckAreaTopY(getTimeZoneBarTop());
        int bottom = top + mTimeZoneAreaHeight;

        left = 0;
        right = mViewWidth;
        return isInTheArea(x, y, left, top, right, bottom);
    }

    protected boolean isTouchedMoreAllDayEvent() {
        return this.isSelectedMode() && (mSelectedMultiAllDayEvent != null) && (mTapArea == 1);
    }

    /**
     * Always returns null.
     */
    @Override
    protected ArrayList findSelectedEventsList(int x, int y) {
        return null; //not support right now
    }

    /**
     * Selects the first all-day event in mEvents order that covers the date. If none covers it,
     * mSelectedEvent keeps its previous value.
     */
    @Override
    protected void findSelectedAllDayEventForFocus(int date) {
        ArrayList events = mEvents;
        int size = events.size();

        for (int i = 0; i < size; i++) {
            Event event = (Event) events.get(i);
            if (event.allDay) {
                if (event.startDay <= date && event.endDay >= date) {
                    mSelectedEvent = event;
                    return;
                }
            }
        }
    }

    /**
     * A tap on the "more" slot selects the gathered collection. Otherwise the method picks an
     * all-day event on mSelectionDay, using only the x coordinate, and clears the collection
     * selection.
     */
    @Override
    protected void findSelectedAllDayEvent(int x, int y, int firstColumn, int numColumns, ArrayList events){
        if (isMoreAllDayEventsPos(x, y)) {
            mSelectedMultiAllDayEvent = mMultiAllDayEvents;
            mSelectedEvent = null;
        } else {
            Event item = null;
            // The search scans only the first numColumns entries of events. An event whose
            // left-right range contains x wins and stops further matching. Before such a hit, the
            // event with the smallest horizontal gap to x is kept, and equal gaps keep the earlier
            // one. For example, with events at 16-240 and 248-472 and x = 244, both gaps are 4, so
            // the first event is chosen.
            float minDist = (float) 10000.0;
            boolean found = false;
            float t = mAllDayAreaHeight;
            float b = 0;
            float l = 0;
            float r = 0;
            int alldayNum = mAllDayEventNumber;

            int maxAllDayNumber = getMaxAllDayNumber();

            for (int i = 0; i < numColumns; i++) {
                Event e = (Event) events.get(i);
                if (e.allDay) {
                    if ((e.startDay <= mSelectionDay && e.endDay >= mSelectionDay)) {
                        int width = getAllDayEventWidth(alldayNum);
                        int column = e.getColumn();
                        r = e.right;
                        l = e.left;
                        t = 0;
                        b = mAllDayEventHeight;

                        // A containing event in a column at or beyond the slot count is not
                        // selected, but it still sets found, so the current nearest candidate is
                        // kept.
                        if (!found && l < (float) x && r > (float) x) {
                            item = column >= maxAllDayNumber ? item : e;
                            found = true;
                        } else if (!found) {
                            float dist;
                            if (l >= (float) x) {
                                dist = l- (float) x;
                            } else {
                                dist =  (float) x - r;
                            }

                            if (dist < minDist) {
                                minDist = dist;
                                item = e;
                            }
                        }
                    }
                }
            }

            // Stays null when no all-day event covers mSelectionDay within the scanned range.
            mSelectedEvent = item;
            mSelectedMultiAllDayEvent = null;
        }
    }

    /**
     * The second-zone labels are drawn after the primary hours, using the same Paint with its
     * style reset.
     */
    @Override
    protected void drawHours(Canvas canvas, Paint p) {
        super.drawHours(canvas, p);
        draw2ndHour(canvas, p);
    }

    /**
     * Draws 25 labels, for rows 0 through 24 inclusive, in the column to the right of the
     * hour-line stop. In 24-hour format the labels are centered between the stop and the view
     * edge; otherwise they are left-aligned after mHourTextMargin. Returns early when no second
     * zone is enabled or its hours have not been built.
     */
    private void draw2ndHour(Canvas canvas, Paint p) {
        if (mTimeZoneData == null || !mTimeZoneData.isSecondTimeZoneEnable()) return;
        if (secondTimeZoneHours == null) {
            Log.d("DayBaseView", "draw2ndHour(), mHours is null");
            return;
        }

        int startCell = 0;
        int numCells = 24;

        p.setTextSize(mHourTextSize);
        p.setColor(mHourTextColor);
        p.setTypeface(mHourTextTypeface);

        int left;
        if (mIs24HourFormat) {
            p.setTextAlign(Align.CENTER);
            left = (getHourLineStopX() + mViewWidth) / 2;
        } else {
            p.setTextAlign(Align.LEFT);
            left = getHourLineStopX() + mHourTextMargin;
        }

        // The height of "1" is used to center each label vertically on its hour line.
        int height = HtcAssetUtils.getTextBoundsHeight(p, "1");
        int y;
        int dateY;
        String text;
        for (int i = startCell; i <= numCells; i++) {
            // Row 12 is offset by half of the noon divider's height, because that line uses its
            // own divider; every other row uses the normal divider height.
            if (i == 12) {
                y = getCellTop(i) - mDivider_noon_height / 2 + height / 2;
            } else {
                y = getCellTop(i) - mDivider_h_height + height / 2;
            }

            //Draw time
            TimeZoneData.HourItem hour = (TimeZoneData.HourItem) secondTimeZoneHours.get(i);
            int hourOfDay = hour.getHour();
            // Hour 12 shows the localized twelve-hours string in upper case. Any other hour is
            // looked up in mHourStrs by hour number.
            text = hourOfDay == 12 ? HtcUtils.toUpperCase(mResources.getString(R.string.twelve_hours)) : mHourStrs[hour.getHour()];
            canvas.drawText(text, left, y, p);

            //draw date
            if (i == 0 || hourOfDay == 0) {
                // The date goes one text line below the label, on the first row and wherever the
                // secondary hour wraps to 0, so a day change in the other zone is visible.
                dateY = (int) (p.descent() - p.ascent()) + y;
                canvas.drawText(hour.getDate(), left, dateY, p);
            }
        }
    }

    /**
     * Joins the non-empty parts with " , " in this order: solar holiday, lunar holiday, special
     * holiday, solar term, lunar day. For example, parts "", "A", "", "B", "C" give "A , B , C".
     * Returns an empty string when holidays are off, and missing keys count as empty.
     */
    protected String getLunarString(Time t) {
        String strLunar = "";
        String solarDayLunar = "";
        String lunarHolidayStr = "";
        String lunarDayStr = "";
        String solarTermDayLunar = "";
        String specialHolidayDayLunar = "";

        // hasHoliday also guarantees that holidayManager is non-null before the lookup below.
        if (!hasHoliday()) return strLunar;

        Map<String, String> mapCalendar = holidayManager.getCalendar(t.year, t.month, t.monthDay);
        if (mapCalendar != null) {
            if (mapCalendar.containsKey("SolarHoliday")) {
                solarDayLunar = mapCalendar.get("SolarHoliday");
            }
            if (mapCalendar.containsKey("LunarHoliday")) {
                lunarHolidayStr = mapCalendar.get("LunarHoliday");
            }
            if (mapCalendar.containsKey("SolarTerm")) {
                solarTermDayLunar = mapCalendar.get("SolarTerm");
            }
            if (mapCalendar.containsKey("LunarDay")) {
                lunarDayStr = mapCalendar.get("LunarDay");
            }
            if (mapCalendar.containsKey("SpecialHoliday")) {
                specialHolidayDayLunar = mapCalendar.get("SpecialHoliday");
            }
        }

        strLunar += solarDayLunar;
        if (!strLunar.isEmpty() && !lunarHolidayStr.isEmpty()) {
            strLunar += " , ";
        }

        strLunar += lunarHolidayStr;
        if (!strLunar.isEmpty() && !specialHolidayDayLunar.isEmpty()) {
            strLunar += " , ";
        }

        strLunar += specialHolidayDayLunar;
        if (!strLunar.isEmpty() && !solarTermDayLunar.isEmpty()) {
            strLunar += " , ";
        }

        strLunar += solarTermDayLunar;
        if (!strLunar.isEmpty() && !lunarDayStr.isEmpty()) {
            strLunar += " , ";
        }

        strLunar += lunarDayStr;

        return strLunar;
    }

    /**
     * All-day events are half the minimum cell height; for example, 80 gives 40.
     */
    @Override
    protected int initAllDayEventHeight() {
        return mMinCellHeight / 2;
    }

    /**
     * Reads mAllDayEventHeight, so the intended margin results only once initAllDayEventHeight's
     * value has been stored. With a minimum of 80 and a height of 40, each margin is 20.
     */
    @Override
    protected int initAllDayEventTopBottomMargin() {
        return (mMinCellHeight - mAllDayEventHeight) / 2;
    }

    @Override
    protected int initEventMargin() {
        return (int) mResources.getDimension(R.dimen.calendar_day_weatherbar_cell_spacing);
    }

    @Override
    protected int getNumDays() {
        return 1; // Calendar view days
    }

    @Override
    protected int getListLimit() {
        return 1; // List cell View
    }

    @Override
    protected boolean enablePopupList() {
        return false;
    }

    @Override
    protected boolean enablePopupDetail() {
        return false;
    }

    @Override
    protected boolean enableNoonDivider() {
        return true;
    }

    /**
     * Half-hour lines appear only once the cell height has reached the maximum.
     */
    @Override
    protected boolean enableHalfHourDivider() {
        return (mCellHeight >= mMaxCellHeight) ? true : false;
    }

    @Override
    protected boolean enableEventText() {
        return true;
    }

    @Override
    protected Rect getSelectedCellRectangle() {
        return null;
    }

    @Override
    protected int getCorrectX(Context c, int x, int width, int eventX) {
        return x;
    }

    /**
     * Returns the parent's current title, or an empty string when no parent fragment is attached.
     */
    @Override
    protected CharSequence getShownPeriod() {
        if (mParentFragment != null) {
            return mParentFragment.getCurrentTitle();
        } else {
            return "";
        }
    }

    @Override
    protected int getSelectionFlag() {
        return 5121;
    }


    /**
     * The weather bar is checked first, then the second-zone bar, and the base class resolves all
     * other points. The results 3 and 4 are the same codes that gotoCalendarSetting and the
     * weather highlight test for.
     */
    @Override
    protected int getTapArea(int x, int y) {
        int ret = 0;

        if (isSettingWeartherArea(x, y)) {
            ret = 3;
        } else if (isSetting2ndTimeZoneArea(x, y)) {
            ret = 4;
        } else {
            ret = super.getTapArea(x, y);
        }

        return ret;
    }

    @Override
    protected int getViewType() {
        return 3;
    }

    /**
     * The weather bar is the first band, so its top is where the top area starts.
     */
    protected int getWeatherBarTop() {
        return startToDrawTopY();
    }

    /**
     * Ignores the index. The all-day row starts directly below the weather bar when that bar is
     * shown, and at the weather bar's top otherwise.
     */
    @Override
    protected int getAllDayCellTop(int index) {
        return (weatherManager != null && hasWeatherData) ? getWeatherBarTop() + weatherBarHeight : getWeatherBarTop();
    }

    protected int getTimeZoneBarTop() {
        return getAllDayCellTop(0) + mAllDayAreaHeight;
    }

    /**
     * The bottom of the top area is below the second-zone bar when it is enabled, and otherwise
     * right where that bar would start.
     */
    @Override
    protected int getTopAreaDividerBottom() {
        return (mTimeZoneData != null && mTimeZoneData.isSecondTimeZoneEnable()) ? getTimeZoneBarTop() + mTimeZoneAreaHeight
                : getTimeZoneBarTop();
    }

    /**
     * Reloads events on every resume, after the base class resume.
     */
    @Override
    public void doResume() {
        super.doResume();
        reloadEvents();
    }

    /**
     * Draws the bands from top to bottom with the shared mPaint and mRect, then the closing
     * divider. The all-day row is drawn only when it exists; the weather and time-zone methods
     * check their own conditions.
     */
    @Override
    public void drawTopArea(Canvas canvas) {
        Paint p = mPaint;
        Rect r = mRect;
        drawWeatherArea(canvas, p);

        if (isAllDayAreaExist()) {
            drawAllDayEvents(mFirstJulianDay, getNumDays(), r, canvas, p);
        }
        drawTimeZoneLocation(r, canvas, p);
        drawTopAreaDivider(canvas, p);
    }

    /**
     * Holiday text needs all four conditions: holiday type 1, the lunar setting turned on, a
     * Chinese-language locale and a loaded manager.
     */
    protected boolean hasHoliday() {
        return holidayType == 1 && CalendarPreferenceActivity.getLunarSettings(mContext) && HolidayUtils.isChinaLanguage() && holidayManager != null;
    }

    /**
     * Sums only the bands that are shown, under the same conditions the drawing code uses. For
     * example, with weather and an all-day row but no second zone, the result is the weather
     * height plus the all-day height.
     */
    @Override
    public int getTopAreaHeight() {
        int ret = 0;
        if (isAllDayAreaExist()) {
            ret += mAllDayAreaHeight;
        }

        if (weatherManager != null && hasWeatherData) {
            ret += weatherBarHeight;
        }

        if (mTimeZoneData != null && mTimeZoneData.isSecondTimeZoneEnable()) {
            ret += mTimeZoneAreaHeight;
        }
        return ret;
    }

    @Override
    protected int getPreviewEventMargin(){
        return mEventMargin;
    }

    /**
     * Clears the gathered collection and drops both reusable objects after the base class release.
     */
    @Override
    public void release() {
        super.release();

        if (mMultiAllDayEvents != null) {
            mMultiAllDayEvents.clear();
            mMultiAllDayEvents = null;
        }

        if (mTempMultiAllDayEvent != null) {
            mTempMultiAllDayEvent = null;
        }
    }

    @Override
    public void checkConfiguration() {
        super.checkConfiguration();
        // Holiday settings are refreshed first so that later lunar lookups use the current
        // manager.
        updateOrientation();
        boolean hasWeather = adjustScrollPosition();
        // A remeasure is requested only when weather availability changes, because that adds or
        // removes the weather band's height.
        if(hasWeatherData != hasWeather){
            hasWeatherData = hasWeather;
            setRemeasure(true);
        }
        // Rebuilt for mBaseDate on every configuration check, or set to null when there is no
        // time-zone data.
        secondTimeZoneHours = mTimeZoneData != null ? mTimeZoneData.getSecondTimezoneHour(mBaseDate) : null;
    }

    /**
     * Refreshes the holiday type and replaces the static manager shared by every instance.
     */
    private void updateOrientation() {
        holidayType = HolidayUtils.getHolidayType(mContext);
        holidayManager = HolidayManager.getInstance(mContext);
    }

    /**
     * Reports whether the weather manager holds data for mBaseDate. Without a manager the result
     * is false.
     */
    private boolean adjustScrollPosition() {
        if (weatherManager == null) {
            return false;
        }

        Time t = new Time(mBaseDate);
        boolean hasWeather = weatherManager.hasWeatherData(t);
        return hasWeather;
    }
}
