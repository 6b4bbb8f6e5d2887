/*
 * Holds the widget's clock, date, holiday, city, weather and temperature views and writes
 * formatted values into them. bind must run first. It looks up the views, configures the
 * DigitalClock, picks the AM/PM suffix and measures its widths, and stores the style, mode and
 * flags that later methods read. A layout may lack any view, so most methods skip null ones. Text
 * passes through setTextAndLocale and, when all-caps applies, applyUpperCase.
 */
package com.htc.lib1.masthead.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib1.cc.util.res.HtcResUtil;
import com.htc.lib1.masthead.R;

import java.util.Locale;

/**
 * <p>
 * WidgetLayout is the view layout adapter for Masthead widget.
 * <p>
 * Bind the view missed in initial inflated layout, adapt the contents to input
 * parameters.<br>
 * 
 */
public class WidgetLayout
{
	private final static String TAG = WidgetLayout.class.getSimpleName();

	protected Context mContext;
	protected boolean mIsDualClock;
	protected View mInfoAreaView;
	protected WeatherDisplay mWeatherView;
	protected DigitalClock mClockView;
	protected TextView mAmPmTextView;
	protected TextView mTemperatureDegreeTextView;
	protected TextView mDateTextView;
	private View mRootView;
	private ClockStyle mDisplayState;
	private DisplayMode mClockSettings;
	private TextView mHolidayTextView;
	private View mSeparatorView;
	private TextView mWeatherTextView;
	private TextView mCommaTextView;
	private TextView mCityTextView;
	private TextView mCityIconTextView;
	private View mCityTitleView;
	private View mTempBlockView;
	private TextView mTemperatureTextView;
	private TextView mTemperatureDegreeSymbolView;
	/**
	 * When true, setContentVisible leaves the separator alone, but setCity can still hide or show
	 * it.
	 */
	private boolean mHideSeparator;
	private int mLayoutId;
	private boolean mAllCaps;
	/**
	 * Padding after the AM/PM string, chosen in bind: two spaces for digital-mask styles and one
	 * for tradition or advance. It is empty for other styles and outside normal mode. Widths are
	 * measured with the same suffix so they match what setAmPm displays.
	 */
	private String mAmPmSuffix = "";

	/**
	 * Only stores its arguments; every view field stays null until bind runs.
	 */
	WidgetLayout(Context context, View view, boolean hideSeparator,
			int layoutId)
	{
		mContext = context;
		mRootView = view;
		mHideSeparator = hideSeparator;
		mLayoutId = layoutId;
	}

	/**
	 * setClockClickListener, setWeather, setDate and the upper-casing depend on the fields set
	 * here, so this must run first. Any lookup yields null when the layout lacks that id.
	 */
	void bind(ClockStyle displayState, DisplayMode clockSettings,
			boolean canHomeSkipTouch, boolean isMaskProject,
			boolean isDualClock, boolean isInterlaken, boolean allCaps,
			boolean hasCityTitle)
	{
		mInfoAreaView = mRootView.findViewById(R.id.info_temp_area);
		mDateTextView = (TextView) mRootView.findViewById(R.id.week_date);
		mHolidayTextView = (TextView) mRootView.findViewById(R.id.holiday_name);
		mSeparatorView = mRootView.findViewById(R.id.separatrix);
		mCityTextView = (TextView) mRootView.findViewById(R.id.city_name);
		mCityIconTextView = (TextView) mRootView.findViewById(R.id.city_name_icon);
		if (hasCityTitle)
			mCityTitleView = mRootView.findViewById(R.id.city_name_t);
		mWeatherTextView = (TextView) mRootView.findViewById(R.id.info_weather_text);
		mTempBlockView = mRootView.findViewById(R.id.temp_block);
		mTemperatureTextView = (TextView) mRootView.findViewById(R.id.temperature);
		mTemperatureDegreeSymbolView = (TextView) mRootView.findViewById(R.id.temperature_degree_symbol);
		mTemperatureDegreeTextView = (TextView) mRootView.findViewById(R.id.temperature_degree_c_f);
		if (mInfoAreaView != null)
		{
			// The comma is searched only inside the info area.
			mCommaTextView = (TextView) mInfoAreaView.findViewById(R.id.comma);
		}
		mClockView = (DigitalClock) mRootView.findViewById(R.id.digital_clock);
		mAmPmTextView = (TextView) mRootView.findViewById(R.id.digital_am_pm);
		mWeatherView = (WeatherDisplay) mRootView.findViewById(R.id.sun_block);
		if (mWeatherView != null)
			mWeatherView.setHasCityTitle(hasCityTitle);

		if (mClockView != null)
		{
			mClockView.init(displayState, clockSettings, isDualClock);
			mClockView.setHasCityTitle(hasCityTitle);	
		}
		// Hide the weather content in power saving mode
		boolean isPowerSaving = clockSettings.isPowersaving();
		if (isPowerSaving)
		{
			setContentVisible(false);
		}
		// Forces the clock on in power saving, when canHomeSkipTouch is false, or for mask
		// projects. Otherwise its display state is left to setClockDisplay.
		if ((isPowerSaving || !canHomeSkipTouch || isMaskProject)
				&& mClockView != null)
		{
			mClockView.setClockDisplay(true);
		}
		boolean isNormal = clockSettings.isNormal();
		if (isNormal)
		{
			if (displayState.isDigitalMask())		
				mAmPmSuffix = "  ";
			else if (displayState.isTradition() || displayState.isAdvance())			
				mAmPmSuffix = " ";
			else
				mAmPmSuffix = "";
		}
		else
			mAmPmSuffix = "";
		
		// With isInterlaken, AM/PM is always italic and the date is italic only in dual-clock
		// mode. Widths are measured italic to match. Outside normal mode no widths are set.
		if (isInterlaken)
		{
			if (mAmPmTextView != null)
			{
				mAmPmTextView.setTypeface(mAmPmTextView.getTypeface(),
						Typeface.ITALIC);
			}
			if (mDateTextView != null && isDualClock)
			{
				mDateTextView.setTypeface(mDateTextView.getTypeface(),
						Typeface.ITALIC);
			}
			if (mClockView != null && isNormal)
			{
				mClockView.setAmPmWidths(measureAmPmWidths(displayState, true, mAmPmSuffix));
			}
		}
		else
		{
			if (mClockView != null && isNormal)
			{
				mClockView.setAmPmWidths(measureAmPmWidths(displayState,
						false, mAmPmSuffix));
			}
		}
		mDisplayState = displayState;
		mClockSettings = clockSettings;
		mAllCaps = allCaps;
		mIsDualClock = isDualClock;
	}

	/**
	 * Returns {AM width, PM width} in pixels, or null for the none style. Center uses
	 * fixed_masthead_05, tradition or advance uses custom_fixed_masthead_14 with 0.15 letter
	 * spacing, and other styles use custom_fixed_masthead_02. For example, tradition with suffix "
	 * " measures the AM string plus a space at 0.15 spacing.
	 */
	private int[] measureAmPmWidths(ClockStyle displayState,
			boolean isInterlaken, String amPmSuffix)
	{
		if (displayState.isNone())
		{
			return null;
		}
		Resources res = mContext.getResources();
		int amPmStyle;
		if (displayState.isCenter())
		{
			amPmStyle = R.style.fixed_masthead_05;
		}
		else if (displayState.isTradition() || displayState.isAdvance())
		{
			amPmStyle = R.style.custom_fixed_masthead_14;
		}
		else
		{
			amPmStyle = R.style.custom_fixed_masthead_02;
		}
		float letterSpacing = 0.0f;
		if (displayState.isTradition() || displayState.isAdvance())
		{
			letterSpacing = 0.15f;
		}
		return new int[] {
				measureTextWidth(res.getString(R.string.masthead_st_am)
						+ amPmSuffix, amPmStyle, isInterlaken, letterSpacing),
				measureTextWidth(res.getString(R.string.masthead_st_pm)
						+ amPmSuffix, amPmStyle, isInterlaken, letterSpacing),

		};
	}

	/**
	 * Measures a TextView that is never attached to a window. Both specs are UNSPECIFIED, so the
	 * result is the text's unconstrained width under that appearance, italic flag and spacing.
	 */
	@SuppressLint("NewApi")
	private int measureTextWidth(String text, int style, boolean isInterlaken,
			float spacing)
	{
		TextView measureView = new TextView(mContext);
		measureView.setTextAppearance(mContext, style);
		if (isInterlaken)
		{
			measureView.setTypeface(measureView.getTypeface(),
					Typeface.ITALIC);
		}
		measureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		measureView.setText(text);
		// setLetterSpacing exists only from Lollipop, so older devices measure without spacing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			measureView.setLetterSpacing(spacing);
		measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return measureView.getMeasuredWidth();
	}

	void setClockDisplay(boolean toShow)
	{
		if (mClockView != null)
		{
			mClockView.setClockDisplay(toShow);
		}
	}

	/**
	 * Puts the icon on the separate icon view when the layout has one, otherwise as the city
	 * text's left drawable. Passing resId 0 removes it.
	 */
	void setCityIconResource(int resId)
	{
		if (mCityIconTextView != null)
		{
			mCityIconTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
		else if (mCityTextView != null)
		{
			mCityTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}
	
	/**
	 * This also changes the no-data text, because setWeatherDescription treats a clickable weather
	 * view as idle.
	 */
	void setClickEnabled(boolean enabled)
	{
		if (mClockView != null)
		{
			mClockView.setClickable(enabled);
			mClockView.setFocusable(enabled);
		}
		if (mInfoAreaView != null)
		{
			mInfoAreaView.setClickable(enabled);
			mInfoAreaView.setFocusable(enabled);
		}
		if (mWeatherView != null)
		{
			mWeatherView.setClickable(enabled);
			mWeatherView.setFocusable(enabled);
		}
	}
	
	void clearWeatherAnimation(Object weatherIconAnim)
	{
		if (mWeatherView != null)
		{
			mWeatherView.setAnimation(null);
		}
	}

	/**
	 * Hidden items use GONE and give up their space, but the weather view uses INVISIBLE and keeps
	 * its space. The clock, date and holiday are untouched.
	 */
	void setContentVisible(boolean toShow)
	{
		int visibility = toShow ? View.VISIBLE : View.GONE;
		if (mSeparatorView != null && !mHideSeparator)
			mSeparatorView.setVisibility(visibility);
		if (mCityTextView != null)
			mCityTextView.setVisibility(visibility);
		if (mCityIconTextView != null)
			mCityIconTextView.setVisibility(visibility);
		if (mWeatherTextView != null)
			mWeatherTextView.setVisibility(visibility);
		if (mTempBlockView != null)
			mTempBlockView.setVisibility(visibility);
		
		if (mWeatherView != null)
			mWeatherView.setVisibility(toShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The info area opens the clock only in single-clock, non-center layouts; otherwise the
	 * weather or dual-clock listeners own it. A bound city title gets the settings adapter.
	 * mDisplayState must already be set by bind.
	 */
	void setClockClickListener(final Masthead.ClickListener listener)
	{
		if (mClockView != null)
		{
			mClockView.setOnClickListener(new ClockClickAdapter(this, listener));
		}
		if (!mIsDualClock && !mDisplayState.isCenter()
				&& mInfoAreaView != null)
		{
			mInfoAreaView.setOnClickListener(new ClockClickAdapter(this, listener));
		}
		if (mCityTitleView != null)
		{
			mCityTitleView.setOnClickListener(new SettingsClickAdapter(this, listener));
		}
	}

	void setWeatherClickListener(final Masthead.ClickListener listener)
	{
		if ((mIsDualClock || mDisplayState.isCenter()) && mInfoAreaView != null)
		{
			mInfoAreaView.setOnClickListener(new WeatherClickAdapter(this, listener));
		}
		if (mWeatherView != null)
		{
			mWeatherView.setOnClickListener(new WeatherClickAdapter(this, listener));
		}
	}

	/**
	 * In dual-clock mode, this method and setWeatherClickListener target the same two views, so
	 * whichever runs last decides what a tap does.
	 */
	void setDualClockClickListener(final Masthead.ClickListener listener)
	{
		if (mIsDualClock && mInfoAreaView != null)
		{
			mInfoAreaView.setOnClickListener(new HomeWeatherClickAdapter(this, listener));
		}
		if (mWeatherView != null)
		{
			mWeatherView.setOnClickListener(new HomeWeatherClickAdapter(this, listener));
		}
	}

	/**
	 * Passes true as setTime's second argument and animation as its third. setClockTime instead
	 * passes animation second and isDown third.
	 */
	void updateClockTime(int[] tenthsOfSeconds, boolean animation)
	{
		if (mClockView != null)
		{
			mClockView.setVisibility(View.VISIBLE);
			mClockView.setTime(tenthsOfSeconds, true, animation);
		}
	}

	protected void setClockTime(int[] tenthsOfSeconds, boolean animation,
			boolean isDown)
	{
		if (mClockView != null)
		{
			mClockView.setVisibility(View.VISIBLE);
			mClockView.setTime(tenthsOfSeconds, animation, isDown);
		}
	}

	/**
	 * Appends the AM/PM text when there is any. For example, a description "10:30" with AM/PM text
	 * "PM " becomes "10:30PM ".
	 */
	void setClockDescription(CharSequence contentDescription)
	{
		if (mClockView != null)
		{
			CharSequence amText = mAmPmTextView.getText();
			if (TextUtils.isEmpty(amText))
			{
				mClockView.setContentDescription(contentDescription);
			}
			else
			{
				mClockView.setContentDescription(contentDescription
						+ amText.toString());
			}
			DebugLog.logDebugFormat(TAG, "onTimeChanged %s ",
					contentDescription);
		}
	}

	/**
	 * State 0 shows AM and 1 shows PM, each followed by mAmPmSuffix; any other value empties the
	 * text. Negative states also make the view INVISIBLE, while a state of 2 leaves it VISIBLE but
	 * empty. The clock receives the same state.
	 */
	void setAmPm(int state, boolean showFadeIn)
	{
		Resources resources = mContext.getResources();
		if (resources != null)
		{
			if (state == 0)
			{
				setTextAndLocale(mAmPmTextView, resources
						.getString(R.string.masthead_st_am) + mAmPmSuffix);
			}
			else if (state == 1)
			{
				setTextAndLocale(mAmPmTextView, resources
						.getString(R.string.masthead_st_pm) + mAmPmSuffix);
			}
			else
			{
				setTextAndLocale(mAmPmTextView, "");
			}
			if (mAmPmTextView != null)
				mAmPmTextView.setVisibility(state >= 0 ? View.VISIBLE : View.INVISIBLE);
			if (mClockView != null)
			{
				mClockView.setAmPm(state, showFadeIn);
			}
			DebugLog.logDebugFormat(TAG, "set AM/PM %d", state);
		}
	}

	/**
	 * Shows the info area. Because mIsDualClock is passed as the isInterlaken flag, the date is
	 * upper-cased in dual-clock mode even when all-caps is off.
	 */
	void setDate(CharSequence date)
	{
		if (mInfoAreaView != null)
			mInfoAreaView.setVisibility(View.VISIBLE);
		if (mDateTextView != null)
		{
			setTextAndLocale(mDateTextView, upperCaseOrNull(mContext, date,
					mIsDualClock));
		}
		DebugLog.logDebugFormat(TAG, "set date %s", date);
	}

	/**
	 * A null holiday hides the view. A non-empty name gets one leading space, so "Holiday" becomes
	 * " Holiday", before upper-casing. In the specific_theme3 4x1 layout, only the text is set
	 * here and the view is not made visible.
	 */
	void setHoliday(CharSequence holiday)
	{
		if (mHolidayTextView != null)
		{
			if (holiday != null)
			{
				if(mLayoutId != R.layout.specific_theme3_weather_clock_4x1)
				{
					mHolidayTextView.setVisibility(View.VISIBLE);
				}
				String s = holiday.toString();
				if (!TextUtils.isEmpty(s))
				{
					s = ' ' + s;
				}
				setTextAndLocale(mHolidayTextView, toUpperCase(mContext, s));
			}
			else
			{
				mHolidayTextView.setVisibility(View.GONE);
			}
		}
		DebugLog.logDebugFormat(TAG, "set holiday %s", holiday);
	}

	/**
	 * Returns true when info.mId is nonzero. A missing icon is replaced by a theme icon in center
	 * or dual-clock layouts, and the replacement is written back into info. Those layouts show any
	 * icon. Single-clock layouts need an id; otherwise the image is cleared and a no-data text is
	 * shown. The weather text is set only in simple mode.
	 */
	boolean setWeather(WeatherTimeKeeper.WeatherInfo info, boolean showFadeIn)
	{
		DebugLog.logDebug(TAG, "[setWeather] info.mIcon=" + info.mIcon);
		boolean hasWeatherId = info.mId != 0;
		if (mWeatherView != null)
		{
			if (info.mIcon == null) {
				if(mDisplayState.isCenter()){
					info.mIcon = ThemeHelper.getCenterWeatherIcon(mContext);
				}else if(mIsDualClock){
					info.mIcon = ThemeHelper.getDualClockWeatherIcon(mContext);
				}
			}		
			if(info.mIcon != null && (hasWeatherId
					|| mDisplayState.isCenter() || mIsDualClock)) {
				mWeatherView.setSunImage(info.mIcon);
				// Clear the no data text view.
				mWeatherView.setNoWeatherText(null);
			} else {
				mWeatherView.setSunImage((Drawable) null);
				setWeatherDescription(info);
			}
			mWeatherView.setContentDescription(info.mText);
			mWeatherView.setWeatherText(info.mWeatherWebLink);
		}
		setCity(info.mCity, showFadeIn);
		setTemperature(info.mTemperature, info.mTempSymbol, showFadeIn);
		if (showFadeIn && mInfoAreaView != null)
		{
			mInfoAreaView.setVisibility(View.VISIBLE);
			mInfoAreaView.requestLayout();
		}
		if (mClockSettings.isSimple() && mWeatherTextView != null)
		{
			setWeatherText(info.mText);
		}
		return hasWeatherId;
	}

	/**
	 * Shows the block only when a temperature is given and showFadeIn is true, so a call with
	 * showFadeIn false hides it even when a value is present. The unit text is not upper-cased.
	 */
	void setTemperature(CharSequence temperature, CharSequence unitC_F,
			boolean showFadeIn)
	{
		if (mTempBlockView != null)
		{
			if (temperature != null
					&& showFadeIn)
			{
				String s = toUpperCase(mContext, temperature);
				setTextAndLocale(mTemperatureTextView, s);
				setTextAndLocale(mTemperatureDegreeTextView, unitC_F);
				mTempBlockView.setVisibility(View.VISIBLE);
			}
			else
			{
				mTempBlockView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For a null city, dual clock shows the location-unavailable text, while single clock hides
	 * the city, its icon and the separator and returns. The separator is shown only on fade-in.
	 * "??" appears only if ThemeHelper.getText returns null.
	 */
	void setCity(CharSequence city, boolean showFadeIn)
	{
		if (city == null)
		{
			if (mIsDualClock)
			{
				city = ThemeHelper.getText(mContext,
						R.string.location_unavailable);
			}
			else
			{
				if (mCityTextView != null)
					mCityTextView.setVisibility(View.GONE);
				if (mCityIconTextView != null)
					mCityIconTextView.setVisibility(View.GONE);
				if (mSeparatorView != null)
					mSeparatorView.setVisibility(View.GONE);
				return;
			}
		}
		if (showFadeIn && mSeparatorView != null)
			mSeparatorView.setVisibility(View.VISIBLE);
		String s = city != null ? city.toString() : "??";
		if (mCityTextView != null)
		{
			mCityTextView.setVisibility(View.VISIBLE);
			String upperCase = toUpperCase(mContext, s);
			setTextAndLocale(mCityTextView, upperCase);
			if(mCityTitleView != null)
			{
				mCityTitleView.setContentDescription(upperCase);
			}
		}		
		if (mCityIconTextView != null)
			mCityIconTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * The comma is shown and hidden together with the weather text.
	 */
	private void setWeatherText(CharSequence weatherText)
	{
		if (mWeatherTextView != null)
		{
			if (weatherText != null)
			{
				mWeatherTextView.setVisibility(View.VISIBLE);
				setTextAndLocale(mWeatherTextView, toUpperCase(mContext, weatherText));
				if (mCommaTextView != null)
					mCommaTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				setTextAndLocale(mWeatherTextView, null);
				mWeatherTextView.setVisibility(View.GONE);
				if (mCommaTextView != null)
					mCommaTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Chooses the no-data text in priority order: idle with location off gives mText2, idle with
	 * auto sync off gives mText3, and anything else gives mText. A non-clickable view therefore
	 * always shows mText.
	 */
	private void setWeatherDescription(WeatherTimeKeeper.WeatherInfo info)
	{
		if (mWeatherView != null)
		{
			// is idle?
			boolean isIdle = mWeatherView.isClickable();
			// is location service enabled?
			boolean gpsEnabled = info.mIsLocationEnabled;
			// is letting server update this city automatically?
			boolean isAutoSync = info.mIsAutoSync;
			if (isIdle && !gpsEnabled)
			{
				mWeatherView.setNoWeatherText(toStringOrNull(info.mText2));
			}
			else if (isIdle && !isAutoSync)
			{
				mWeatherView.setNoWeatherText(toStringOrNull(info.mText3));
			}
			else
			{
				mWeatherView.setNoWeatherText(toStringOrNull(info.mText));
			}
		}
	}

	private String toStringOrNull(CharSequence text)
	{
		return text == null ? null : text.toString();
	}

	/**
	 * Changes the text locale only when the configuration locale is non-null and differs from the
	 * view's, then sets the text, null included. A null view or context only logs a warning.
	 */
	protected void setTextAndLocale(TextView tv, CharSequence text)
	{
		if (tv != null && tv.getContext() != null)
		{
			Context viewContext = tv.getContext();
			Locale oldLocale = tv.getTextLocale();
			Resources resources = viewContext.getResources();
			Configuration config = resources.getConfiguration();
			Locale confLocale = config.locale;
			DebugLog.logDebugFormat(TAG, "setTextAndLocale %s, %s", oldLocale,
					confLocale);
			if (confLocale != null && !confLocale.equals(oldLocale))
			{
				tv.setTextLocale(confLocale);
			}
			tv.setText(text);
		}
		else
		{
			DebugLog.logWarnFormat(TAG, "Fail setTextAndLocale %s, %s", text,
					tv);
		}
	}

	void setRootVisibility(int visibility)
	{
		if (mRootView != null)
			mRootView.setVisibility(visibility);
	}

	/**
	 * Multiplies each view's current pixel size, so repeated calls compound: scaling by 1.1 twice
	 * gives 1.21 times the original. The clock, AM/PM and weather text views are not scaled.
	 */
	void scaleTextSize(float scaleFactor)
	{
		if (mDateTextView != null)
			mDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mDateTextView.getTextSize() * scaleFactor);
		if (mHolidayTextView != null)
			mHolidayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mHolidayTextView.getTextSize() * scaleFactor);
		if (mCityTextView != null)
			mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mCityTextView.getTextSize() * scaleFactor);
		if (mTemperatureTextView != null)
			mTemperatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mTemperatureTextView.getTextSize() * scaleFactor);
		if (mTemperatureDegreeTextView != null)
			mTemperatureDegreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mTemperatureDegreeTextView.getTextSize() * scaleFactor);
		if (mTemperatureDegreeSymbolView != null)
			mTemperatureDegreeSymbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mTemperatureDegreeSymbolView.getTextSize() * scaleFactor);
		if (mCommaTextView != null)
			mCommaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mCommaTextView.getTextSize() * scaleFactor);
	}

	/**
	 * Passes false as the extra flag, so text is upper-cased only when all-caps is on; null stays
	 * null.
	 */
	protected String toUpperCase(Context context, CharSequence original)
	{
		return original == null ? null : applyUpperCase(context, original.toString(), false);
	}

	private String upperCaseOrNull(Context context, CharSequence original,
			boolean isInterlaken)
	{
		return original == null ? null : applyUpperCase(context, original
				.toString(), isInterlaken);
	}

	/**
	 * Tries the library's locale-aware toUpperCase first. On its first exception it prints the
	 * stack trace and clears the static flag. After that, this call and every later call on any
	 * instance uses String.toUpperCase with the default locale.
	 */
	private String applyUpperCase(Context context, String original,
			boolean isInterlaken)
	{
		if (original != null && (mAllCaps || isInterlaken))
		{
			if (sUseHtcUpperCase)
			{
				try
				{
					return HtcResUtil.toUpperCase(context, original);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sUseHtcUpperCase = false;
				}
			}
			// treat as English-only and use JDK implementation
			original = original.toUpperCase();
		}
		return original;
	}

	private static boolean sUseHtcUpperCase = true;

	/**
	 * Returns the weather view's text, which setWeather fills from info.mWeatherWebLink, or null
	 * when the layout has no weather view.
	 */
	String getWeatherText()
	{
		return mWeatherView != null ? mWeatherView.getWeatherText() : null;
	}
	
	public int getLayoutId() {
		return mLayoutId;
	}
}
