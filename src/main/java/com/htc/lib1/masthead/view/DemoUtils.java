/*
 * Builds a static preview of the masthead weather clock from the values in a DemoConfig.
 * inflateLayout applies the config's theme package, reads the clock style, picks a layout through
 * getLayoutId, inflates it and sets its height. bindLayout then fills a WidgetLayout or
 * Theme3WidgetLayout with date, city, temperature, clock digits and weather icon. getLayoutId must
 * run before bindLayout, because it sets the layout id and specific-theme flag that bindLayout
 * reads; each inflateLayout call overwrites this instance's context, style and those fields.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib0.HDKLib0Util;
import com.htc.lib1.masthead.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Utilities for demo layout using.
 *
 */
public class DemoUtils {
    private static String LOG_TAG = "DemoUtils";

    /**
     * The font-hash property is both defaulted to and compared against this same string, so an
     * unset property counts as the default font.
     */
    private static final String FONT_HASH_DEFAULT                  = Integer.toString(Math.abs("default".hashCode()) + 1);

    /**
     * Inflate Demo layout for default Masthead view.
     *
     * @param context The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     * @param container The group the inflated Masthead view may be attached to.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the container. If
     *            the inflated view has layout params, its height is set to
     *            {@link com.htc.lib1.masthead.R.dimen#libmasthead_masthead_height}.
     * @param demoConfig The demo config contains demo settings, such as theme path, temperature,
     *            city name, etc.
     * @return a Masthead layout with values in demoConfig, or null if no inflater is available
     */
    public View inflateLayout(Context context, ViewGroup container, boolean attachToRoot,
            DemoConfig demoConfig) {
        // demoConfig must be non-null, since its fields are read without checks; the theme package
        // is applied before the clock style is read from ThemeHelper.
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return null;
        }
        ThemeHelper.setThemePackage(mContext, demoConfig.themePackagePath);

        mTheme = ClockStyle.fromValue(ThemeHelper.getClockStyleValue());
        View layoutView = inflater.inflate(getLayoutId(mTheme), container, attachToRoot);

        ViewGroup.LayoutParams mastheadLayoutParams = layoutView.getLayoutParams();
        if (mastheadLayoutParams != null) {
            mastheadLayoutParams.height = ThemeHelper.getDimensionPixelSize(mContext,
                    R.dimen.libmasthead_masthead_height);
            layoutView.setLayoutParams(mastheadLayoutParams);
        }
        bindLayout(layoutView, demoConfig);
        return layoutView;
    }

    private int mLayoutId;

    private int getLayoutId(ClockStyle aTheme) {
        // Reset so that only the style passed in decides the result. Digital mask is the only
        // style whose layout is not flagged as a specific theme, and an unrecognised style falls
        // back to the theme0 layout.
        mLayoutId = 0;

        if (aTheme.isTradition()) {
            mLayoutId = R.layout.specific_theme0_weather_clock_4x1;
            mIsSpecificTheme = true;
        } else if (aTheme.isCenter()) {
            mLayoutId = R.layout.specific_theme1_weather_clock_4x1;
            mIsSpecificTheme = true;
        } else if (aTheme.isDigitalMask()) {
            mLayoutId = R.layout.specific_theme2_weather_clock_4x1;
            mIsSpecificTheme = false;
        } else if (aTheme.isAdvance()) {
            mLayoutId = R.layout.specific_theme3_weather_clock_4x1;
            mIsSpecificTheme = true;
        } else {
            mLayoutId = R.layout.specific_theme0_weather_clock_4x1;
            mIsSpecificTheme = true;
        }

        return mLayoutId;
    }


    private Context mContext;
    private ClockStyle mTheme = ClockStyle.Tradition;
    private boolean mIsSpecificTheme = false;

    private void bindLayout(View rootLayout, DemoConfig demoConfig) {
        WidgetLayout widgetLayout = null;
        DisplayMode displayMode = DisplayMode.Normal;
        boolean isReversed = false;
        // The hour shows only with the default font and a tradition, digital-mask or advance
        // style; the center style never shows it.
        boolean showHour = isSpecialTheme();
        boolean blankSystem = false;

        WeatherTimeKeeper.setHepDevice(mContext, HDKLib0Util.isHEPDevice(mContext));
        String date = "";

        // The theme3 layout, which getLayoutId picks for the advance style, needs its own
        // WidgetLayout subclass and a two-part date.
        if (mLayoutId == R.layout.specific_theme3_weather_clock_4x1) {
            widgetLayout = new Theme3WidgetLayout(mContext, rootLayout,
                    false, mLayoutId);
            Calendar theme3Calendar = demoConfig.calendar;
            if (null == theme3Calendar) {
                theme3Calendar = Calendar.getInstance(Locale.ENGLISH);
            }
            CharSequence zhDate = WeatherTimeKeeper.getAdvanceDate(mContext, theme3Calendar);
            CharSequence engDate = DateFormat.format("EEE", theme3Calendar);
            // Joins the advance date and the English weekday abbreviation with five underscores;
            // for example, "_____Mon" when getAdvanceDate returns null on a Monday.
            date = ((null != zhDate ? zhDate.toString() : "") + "_____" + engDate.toString());
        } else {
            widgetLayout = new WidgetLayout(mContext, rootLayout,
                    false, mLayoutId);

            Calendar calendar = demoConfig.calendar;
            if (null == calendar) {
                // Without a calendar in the config, the preview shows the current time in an
                // English locale.
                calendar = Calendar.getInstance(Locale.ENGLISH);
            }
            CharSequence dateChar = WeatherTimeKeeper.getDate(mContext, calendar, false);
            date = null != dateChar ? dateChar.toString() : "";
        }

        widgetLayout.bind(mTheme, displayMode, isReversed, false, blankSystem, showHour,
                mIsSpecificTheme, false);
        widgetLayout.setDate(date);
        widgetLayout.setCity(demoConfig.cityName, true);
        widgetLayout.setTemperature(demoConfig.temp, demoConfig.degreeCF, true);

        widgetLayout.updateClockTime(demoConfig.digits, true);

        // The weather icon is set only if the inflated layout contains a sun_block view.
        WeatherDisplay display = (WeatherDisplay)rootLayout.findViewById(R.id.sun_block);
        if (null != display) {
            display.setVisibility(View.VISIBLE);
            display.setSunImage(ThemeHelper.getIcon(mContext, demoConfig.weatherConditionIconId));
        }
        widgetLayout.setRootVisibility(View.VISIBLE);
    }

    private boolean isSpecialTheme() {
        return isDefaultFontStyle() && (mTheme.isTradition() || mTheme.isDigitalMask() || mTheme
                .isAdvance());
    }

    private boolean isDefaultFontStyle() {
        String fontHashDefault = FONT_HASH_DEFAULT;
        // Any property value other than FONT_HASH_DEFAULT makes this return false, which turns
        // showHour off in bindLayout.
        String fontHash =
                Masthead.getSystemProperties("persist.sys.flipfont_hashcode", fontHashDefault);
        boolean isDefault = fontHashDefault.equals(fontHash);
        DebugLog.logDebugFormat(LOG_TAG, "isDefaultFontStyle %s, %b", fontHashDefault, isDefault);
        return isDefault;
    }
}
