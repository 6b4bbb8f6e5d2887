/*
 * Maps each array resource of the package to a fixed integer identifier, for code that loads a
 * string, integer or typed array by ID. Each value packs the package byte 0x7f, the array type
 * byte 0x09 and a 16-bit entry index. The fields are compile-time constants in a final class, so
 * there is no state and no call order to respect, and callers must be recompiled to see a changed
 * value.
 */
package com.htc.calendar;

/**
 * Fields are listed by name, but the entry indices do not follow that order, so the position of a
 * line says nothing about its value.
 */
public final class R$array {
    /**
     * The first field takes entry 0x41 = 65, while availability two lines below takes entry 1;
     * neither can be worked out from where it is listed.
     */
    public static final int HtcDeviceDefault = 0x7f090041;
    public static final int autocompletetextview_backgrounds = 0x7f090042;
    public static final int availability = 0x7f090001;
    public static final int categoryFourProgressBarArray = 0x7f090043;
    public static final int categoryFour_color_table = 0x7f090044;
    public static final int categoryOneProgressBarArray = 0x7f090045;
    public static final int categoryOne_color_table = 0x7f090046;
    public static final int categoryThreeProgressBarArray = 0x7f090047;
    public static final int categoryThree_color_table = 0x7f090048;
    public static final int categoryTwoProgressBarArray = 0x7f090049;
    public static final int categoryTwo_color_table = 0x7f09004a;
    public static final int change_response_labels = 0x7f090002;
    public static final int click_vibration = 0x7f09004b;
    public static final int color_table = 0x7f09004c;
    public static final int compose_font_color = 0x7f090003;
    public static final int compose_font_size = 0x7f090004;
    public static final int compose_highlight_color = 0x7f090005;
    public static final int delete_repeating_labels = 0x7f090006;
    public static final int delete_repeating_labels_no_selected = 0x7f090007;
    public static final int htc_Japanease_Holidays = 0x7f09004d;
    public static final int htc_Japanease_Holidays_date = 0x7f09004e;
    /**
     * Each holiday list and its _date list are separate ids with no fixed offset between them:
     * 0x38 and 0x4f here are 23 entries apart, as are the solar pair 0x39 and 0x50 below, while
     * the pair above at 0x4d and 0x4e is only 1 apart, so each must be read through its own
     * constant.
     */
    public static final int htc_LunarHolidays = 0x7f090038;
    public static final int htc_LunarHolidays_date = 0x7f09004f;
    public static final int htc_SolarHolidays = 0x7f090039;
    public static final int htc_SolarHolidays_date = 0x7f090050;
    public static final int htc_mCnDays = 0x7f09003a;
    public static final int htc_mCnDaysSmall = 0x7f09003b;
    public static final int htc_mCnGans = 0x7f09003c;
    public static final int htc_mCnMonths = 0x7f09003d;
    public static final int htc_mCnZhis = 0x7f09003e;
    public static final int htc_mCnZodiacs = 0x7f09003f;
    public static final int htc_mSolarTerms = 0x7f090040;
    public static final int htc_photo_picker_options = 0x7f090008;
    /**
     * A _labels id is followed by its _values twin at the next entry here (0x09 and 0x0a, then
     * 0x0b and 0x0c), but the two remain independent resources; pairing the nth label with the nth
     * value depends on the arrays' contents, not on these ids.
     */
    public static final int htc_reminder_methods_labels = 0x7f090009;
    public static final int htc_reminder_methods_values = 0x7f09000a;
    public static final int htc_reminder_minutes_labels = 0x7f09000b;
    public static final int htc_reminder_minutes_values = 0x7f09000c;
    public static final int htc_response_labels1 = 0x7f09000d;
    public static final int htc_response_labels2 = 0x7f09000e;
    public static final int htc_share_vcalendar_options = 0x7f09000f;
    public static final int htc_weather_conditions = 0x7f090010;
    public static final int htcbutton_drawables = 0x7f090051;
    public static final int importance_level = 0x7f090011;
    public static final int menu_backup_setting = 0x7f090012;
    public static final int menu_timezone_setting = 0x7f090013;
    public static final int menu_weather_setting = 0x7f090014;
    public static final int multipleColorThemes = 0x7f090052;
    public static final int ordinal_labels = 0x7f090015;
    public static final int prefEntries_alerts_vibrateWhen = 0x7f090016;
    public static final int prefValues_alerts_vibrateWhen = 0x7f090017;
    public static final int preferences_alert_type_labels = 0x7f090018;
    public static final int preferences_alert_type_values = 0x7f090019;
    public static final int preferences_backup_label = 0x7f09001a;
    public static final int preferences_backup_values = 0x7f09001b;
    public static final int preferences_default_reminder_labels = 0x7f09001c;
    public static final int preferences_default_reminder_values = 0x7f09001d;
    public static final int preferences_start_dayview_labels = 0x7f09001e;
    public static final int preferences_start_dayview_values = 0x7f09001f;
    public static final int preferences_start_in_labels = 0x7f090020;
    public static final int preferences_start_in_values = 0x7f090021;
    public static final int preferences_start_weekday_labels = 0x7f090022;
    public static final int preferences_start_weekday_values = 0x7f090023;
    public static final int preferences_time_zone_labels = 0x7f090024;
    public static final int preferences_time_zone_values = 0x7f090025;
    public static final int quick_response_defaults = 0x7f090026;
    public static final int recurrence_freq = 0x7f090027;
    public static final int reminder_minutes_labels = 0x7f090028;
    public static final int reminder_minutes_values = 0x7f090029;
    public static final int repeat_by_nth_fri = 0x7f09002a;
    public static final int repeat_by_nth_mon = 0x7f09002b;
    public static final int repeat_by_nth_sat = 0x7f09002c;
    public static final int repeat_by_nth_sun = 0x7f09002d;
    public static final int repeat_by_nth_thurs = 0x7f09002e;
    public static final int repeat_by_nth_tues = 0x7f09002f;
    public static final int repeat_by_nth_wed = 0x7f090030;
    public static final int response_labels1 = 0x7f090031;
    public static final int response_labels2 = 0x7f090032;
    public static final int skinProgressBarArray = 0x7f090053;
    public static final int st_font_size_levels = 0x7f090033;
    public static final int tabbar_colors = 0x7f090054;
    public static final int tabbar_drawables = 0x7f090055;
    public static final int timezone_labels = 0x7f090034;
    public static final int timezone_values = 0x7f090035;
    public static final int visibility = 0x7f090036;
    /**
     * Entry 0 of the array type belongs to this field near the end of the list; the 86 fields
     * together hold every index from 0x00 to 0x55 exactly once, so no id repeats.
     */
    public static final int webview_font_size = 0x7f090000;
    /**
     * Last listed field, entry 0x37 = 55, which is below the highest index 0x55 held by
     * tabbar_drawables.
     */
    public static final int weeklayout_secondary_text = 0x7f090037;
}
