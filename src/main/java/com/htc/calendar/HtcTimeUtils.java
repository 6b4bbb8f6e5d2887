/*
 * Static calendar helpers convert between epoch milliseconds, Julian day numbers and weekday
 * constants, and build week, month and date labels for display. Julian-day conversions go through
 * android.text.format.Time with normalize(true), so daylight-saving flags are ignored and day
 * boundaries follow each Time's own zone. Week layouts map a column index and a start day, read
 * from shared preferences, onto java.util.Calendar weekdays, which are then turned into Time
 * weekdays for week numbering. Titles use a short month/year pattern derived from the system
 * date-format setting, and string lengths are chosen per language.
 */
package com.htc.calendar;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class HtcTimeUtils {
    /**
     * Maps a column index 0..6 to the Calendar weekday constant; each entry equals index + 1, so
     * an index outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] DAY_OF_WEEK_KINDS = {
            Calendar.SUNDAY, //0
            Calendar.MONDAY, //1
            Calendar.TUESDAY, //2
            Calendar.WEDNESDAY, //3
            Calendar.THURSDAY, //4
            Calendar.FRIDAY, //5
            Calendar.SATURDAY//6
    };
    /**
     * Return the time past 0:00am of that day in any timezone as Julian Day number.
     * @param timezone The timezone of time which user expected
     * @param timeInMillis Number of milliseconds since the epoch form timezone
     * represented by the time object.
     * @return The number of Julian days since Jan 1, 4713 BC
     * @see Time
     */
    static public int getHTCJulianDay(String timezone, long timeInMillis) {
        Time t = new Time(timezone);
        t.set(timeInMillis);
        t.hour = 0;
        t.minute = 0;
        t.second = 0;
        // Zeroing the clock fields and normalizing gives the local midnight, and its Julian day is
        // computed with that moment's gmtoff so the day follows the given zone.
        long inMillis = t.normalize(true);
        int julianDay = Time.getJulianDay(inMillis, t.gmtoff);
        return julianDay;
    }
    /**
     * Set time to the start of julianDay.
     * @param time Time Value
     * @param julianDay Julian Day represented by a JAVA int
     * @return time in milliseconds after being set to julianDay
     */
    static public long setHTCJulianDay(Time time,int julianDay){
        // The subtraction yields UTC midnight of the requested day, which in a zone west of UTC is
        // still the previous local date. For example, EPOCH_JULIAN_DAY at UTC-5 gives Dec 31 at
        // 19:00, so approximateDay is one less than requested and diff is 1.
        time.set( (julianDay - Time.EPOCH_JULIAN_DAY) * DateUtils.DAY_IN_MILLIS);
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        long inMillis = time.normalize(true);
        // Figure out how close we are to the requested Julian day.
        // We can't be off by more than a day.
        int approximateDay = Time.getJulianDay(inMillis, time.gmtoff);
        int diff = julianDay - approximateDay;
        // Shifting monthDay by diff (at most plus or minus 1) and normalizing again lands on local
        // midnight of the requested day, even across a month or year boundary.
        time.monthDay += diff;//set to Julian day according to time's timezone
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        return  time.normalize(true);
    }

    static public boolean isSundayOrSaturday(int firstDay, int index) {
        int day = DAY_OF_WEEK_KINDS[index];
        // Rotates the column by the start day. With firstDay MONDAY (2) and index 5, (6 - 1 + 1) %
        // 7 + 1 = 7, which is SATURDAY, so this returns true.
        day = (day - Calendar.SUNDAY + (firstDay - Calendar.SUNDAY)) % 7 + Calendar.SUNDAY;
        return day == Calendar.SUNDAY || day == Calendar.SATURDAY;
    }

    static public String getWeekDayString(Context context, int index, int firstDay, int length) {
        int day = DAY_OF_WEEK_KINDS[index];
        // Same rotation as isSundayOrSaturday; length is a DateUtils.LENGTH_* constant passed
        // straight through.
        day = (day - Calendar.SUNDAY + (firstDay - Calendar.SUNDAY)) % 7 + Calendar.SUNDAY;
        return DateUtils.getDayOfWeekString(day, length);
    }

    static public String getMonthDayString(int index, int firstDay, int maxDate) {
        int day = index + firstDay;
        // Wraps only once: index 5, firstDay 28 and maxDate 30 give 33 - 30 = 3.
        if (day > maxDate) day -= maxDate;
        return String.valueOf(day);
    }

    /**
     * Converts Calendar weekdays (SUNDAY = 1 .. SATURDAY = 7) to Time weekdays (SUNDAY = 0 ..
     * SATURDAY = 6) by subtracting one.
     */
    private static int toTimeWeekDay(int day) {
        if (day == Calendar.SATURDAY) return Time.SATURDAY;
        if (day == Calendar.MONDAY) return Time.MONDAY;
        return day - 1;
    }

    static public int getTimeWeekStartDay(Context context) {
        int day = getCalendarWeekStartDay(context);
        return toTimeWeekDay(day);
    }

    static public int getCalendarWeekStartDay(Context context) {
        // The stored value is treated as a Calendar weekday constant, which is what toTimeWeekDay
        // expects.
        int day = CalendarPreferenceActivity.getStartWeekDay(context, PreferenceManager
                .getDefaultSharedPreferences(context));
        return day;
    }

    public static String getWeekNumberFromTime(Context context, int julianDay) {
        Time t = new Time();
        // The default time zone is used to place julianDay.
        setHTCJulianDay(t, julianDay);
        int startday = HtcTimeUtils.getTimeWeekStartDay(context);
        // Time.getWeekNumber counts ISO weeks starting on Monday. When the user's week starts on
        // Sunday or Saturday, those leading days are moved to the following Monday so they get the
        // number of the week they are shown in; a Saturday with a Saturday start moves two days.
        if (t.weekDay == Time.SUNDAY && (startday == Time.SUNDAY || startday == Time.SATURDAY)) {
            t.monthDay += 1;
            t.normalize(true);
        } else if (t.weekDay == Time.SATURDAY && startday == Time.SATURDAY) {
            t.monthDay += 2;
            t.normalize(true);
        }
        return String.valueOf(t.getWeekNumber());
    }

    /**
     * Languages for which week view labels use the shortest weekday length.
     */
    private static final String[] alternateLengthLanguages = {
        "es", // Spanish
        "vi", // Vietnamese
        "da", // Danish
        "nb", // Norwegian Bokmål
        "pl", // Polish
        "ar", // Arabic
        "my" // Burmese
    };

    private static boolean isWideDateLanguage(Context context) {
        boolean isWideLang = false;
        String language = HtcUtils.getSystemLanguage(context);
        for (int i = 0; i < alternateLengthLanguages.length; i++) {
            // Case-insensitive scan; the first match ends the loop.
            if (language.equalsIgnoreCase(alternateLengthLanguages[i])) {
                isWideLang = true;
                break;
            }
        }
        return isWideLang;
    }

    static public int getWeekViewDateLength(Context context) {
        if (isWideDateLanguage(context)) {
            return DateUtils.LENGTH_SHORTEST;
        } else {
            return DateUtils.LENGTH_MEDIUM;
        }
    }

    static public int getMonthViewDateLength(Context context) {
        String language = HtcUtils.getSystemLanguage(context);
        // Exact, case-sensitive match on two codes only; a null language falls through to the
        // medium length.
        if (language != null && (language.equals("my"/*Burmese*/) || language.equals("ar"))) {
            return DateUtils.LENGTH_SHORTEST;
        }
        return DateUtils.LENGTH_MEDIUM;
    }
    public static String getMonthTitle(Context context, Time date) {
        return formatTime(date, getDateFormatPattern(context));
    }
    private static String formatTime(Time date, String format) {
        // toMillis(false) honours the Time's isDst field, while getWeekTitle formats the
        // month-only parts with toMillis(true), which ignores it.
        return DateFormat.format(format, date.toMillis(false)).toString();
    }
    public static String getWeekTitle(Context context, Time start, Time end) {
        String result = null;
        String pattern = getDateFormatPattern(context);
        String monthPattern = null;
        String str_middle = " " + context.getString(R.string.interval_seletor) + " ";

        // When the months match, only the start is shown. Otherwise the shared year is printed
        // once: for pattern yyyy/MM, Jan 30 to Feb 5 gives "2014/01", the separator, then "02"; a
        // month-first pattern puts the bare month first.
        if (start.month == end.month) {
            result = formatTime(start, pattern);
        } else if (start.year == end.year) {
            monthPattern = getMonthPattern(context, pattern);
            // A year-first pattern is detected when the first 'M' appears after the first 'y'.
            if (pattern.indexOf("M", 0) > pattern.indexOf("y", 0)) {
                result = formatTime(start, pattern) + str_middle
                        + DateFormat.format(monthPattern, end.toMillis(true)).toString();
            } else {
                result = DateFormat.format(monthPattern, start.toMillis(true)).toString()
                        + str_middle + formatTime(end, pattern);
            }
        } else {
            result = formatTime(start, pattern) + str_middle
                    + formatTime(end, pattern);
        }
        return result;
    }
    private static String getDateFormatPattern(Context context) {
        String str = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);
        String format = null;
        // An unset or empty setting falls back to year then abbreviated month.
        if (TextUtils.isEmpty(str)) {
            format = "yyyy MMM";
        } else {
            int index_F = str.indexOf("/", 0);
            int index_D = str.indexOf("-", 0);
            int index_M = str.indexOf("M", 0);
            int index_Y = str.indexOf("y", 0);
            StringBuilder sb = new StringBuilder();
            // A '/' anywhere takes precedence over '-'. For "dd-MM-yyyy", the '-' branch is taken,
            // 'M' at 3 comes before 'y' at 6, and the result is "MM-yyyy". If neither letter is
            // present, both indexes are -1 and year comes first.
            if (index_F != -1) {
                if (index_M < index_Y) {
                    sb.append("MM").append("/").append("yyyy");
                } else {
                    sb.append("yyyy").append("/").append("MM");
                }

            } else if (index_D != -1) {
                if (index_M < index_Y) {
                    sb.append("MM").append("-").append("yyyy");
                } else {
                    sb.append("yyyy").append("-").append("MM");
                }
            } else {
                //default format
                if (index_M < index_Y) {
                    sb.append("MMM").append(" ").append("yyyy");
                } else {
                    sb.append("yyyy").append(" ").append("MMM");
                }
            }
            format = sb.toString();
        }
        return format;
    }

    private static String getMonthPattern(Context context, String format) {
        String result = null;
        // Only the space-separated patterns contain "MMM"; the '/' and '-' patterns yield "MM".
        if (format.indexOf("MMM", 0) != -1) {
            result = "MMM";
        } else {
            result = "MM";
        }
        return result;
    }
    public static String getHtcTimeString(String string) {
        // Null becomes an empty string; each hyphen is replaced by an en dash (U+2013) before the
        // text is passed to HtcUtils.toUpperCase.
        return string == null ? "" : HtcUtils.toUpperCase(string.replace('-', '\u2013'));
    }

    static public boolean isSameDate(long time1,long time2) {
        // Both instants are compared by their Julian day in the device's default zone, so two
        // times a minute apart on either side of local midnight count as different dates.
        String tz = TimeZone.getDefault().getID();
        int day1 = HtcTimeUtils.getHTCJulianDay(tz,time1);
        int day2 = HtcTimeUtils.getHTCJulianDay(tz,time2);
        return day1 == day2;
    }

    /**
     * whether two date is same in the default timezone.
     */
    static public boolean isSameDate(Time time1, Time time2) {
        // normalize(true) updates the fields of both Time objects as a side effect, and each is
        // converted to millis in its own zone before the date comparison.
        long t1 = time1.normalize(true);
        long t2 = time2.normalize(true);
        return isSameDate(t1, t2);
    }

    public static int getMonthMaxDate(int year, int month) {
        // month is the zero-based Calendar month: year 2024 with month 1 (February) returns 29.
        return new GregorianCalendar(year, month, 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /**
     * Medium-length day string of week.
     */
    public static String getMediemDayStringOfWeek(Context context, int weekDay){
        // weekDay is a Calendar constant from SUNDAY (1) to SATURDAY (7), as
        // DateUtils.getDayOfWeekString requires.
        return DateUtils.getDayOfWeekString(weekDay, DateUtils.LENGTH_MEDIUM);
    }
    /**
     * Day string of week for repeat settings; the long form is used in es.
     */
    public static String getRepeatDayStringOfWeek(Context context, int weekDay){
        // Exact, case-sensitive match on "es".
        if(HtcUtils.getSystemLanguage(context).equals("es")){
            return DateUtils.getDayOfWeekString(weekDay, DateUtils.LENGTH_LONG);
        }else{
            return DateUtils.getDayOfWeekString(weekDay, DateUtils.LENGTH_MEDIUM);
        }
    }
}
