// Stand-in for the calendar framework's HolidayUtils: which holiday display the device language gets.
package com.htc.lib1.HtcCalendarFramework.util.calendar.holidays;

import android.content.Context;

import java.util.Locale;

public final class HolidayUtils {
    private HolidayUtils() {
    }

    /** No holiday text. */
    private static final int HOLIDAY_TYPE_NONE = 0;
    /** Chinese lunar days, solar terms and holidays, on one line. */
    private static final int HOLIDAY_TYPE_LUNAR = 1;

    /** The holiday display for the context's language: lunar for Chinese, none otherwise. */
    public static int getHolidayType(Context context) {
        Locale locale = context != null
                ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return "zh".equals(locale.getLanguage()) ? HOLIDAY_TYPE_LUNAR : HOLIDAY_TYPE_NONE;
    }

    /** True when the default language is Chinese. */
    public static boolean isChinaLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
