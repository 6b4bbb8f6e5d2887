// Stand-in for the calendar framework's HolidayManager: Chinese lunar dates (android.icu ChineseCalendar), solar terms and holidays of a day, with the app's downloaded holidays.
package com.htc.lib1.HtcCalendarFramework.util.calendar.holidays;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.icu.util.ChineseCalendar;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Everything is computed per day: the lunar date by ChineseCalendar, the 24 solar terms from the
 * sun's apparent longitude (China time), fixed solar and lunar holidays. Months are 0-based as in
 * android.text.format.Time. The days off and make-up workdays that the state sets yearly come from
 * the app's holiday provider (content://com.htc.calendar.holiday/Holiday), read by initialize():
 * such a day is a "PublicHoliday" or carries a "WorkdayString", by its cn_name.
 */
public class HolidayManager {

    public interface OnDataReadyListener {
        void onDataReady(boolean hasData);
    }

    private static final String SOLAR_HOLIDAY = "SolarHoliday";
    private static final String LUNAR_HOLIDAY = "LunarHoliday";
    private static final String SPECIAL_HOLIDAY = "SpecialHoliday";
    private static final String SOLAR_TERM = "SolarTerm";
    private static final String LUNAR_DAY = "LunarDay";
    private static final String PUBLIC_HOLIDAY = "PublicHoliday";
    private static final String WORKDAY = "WorkdayString";
    private static final Uri DOWNLOADED_URI = Uri.parse("content://com.htc.calendar.holiday/Holiday");

    private static final String[] DIGITS = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
    private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
    // From the March equinox (longitude 0) on, every 15 degrees.
    private static final String[] TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
            "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒",
            "大寒", "立春", "雨水", "惊蛰" };
    // month (1-12) * 100 + day
    private static final int[] SOLAR_DAYS = { 101, 214, 308, 312, 501, 504, 601, 701, 801, 910, 1001, 1225 };
    private static final String[] SOLAR_NAMES = { "元旦", "情人节", "妇女节", "植树节", "劳动节", "青年节",
            "儿童节", "建党节", "建军节", "教师节", "国庆节", "圣诞节" };
    private static final int[] LUNAR_DAYS = { 101, 115, 505, 707, 815, 909, 1208 };
    private static final String[] LUNAR_NAMES = { "春节", "元宵节", "端午节", "七夕", "中秋节", "重阳节", "腊八节" };

    private static HolidayManager sInstance;

    private Context context;
    // yyyymmdd (month 1-12) -> { cn_name, is_work_day }
    private volatile Map<Integer, String[]> downloaded = new HashMap<Integer, String[]>();

    public static synchronized HolidayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HolidayManager();
        }
        if (context != null) {
            sInstance.context = context.getApplicationContext();
        }
        return sInstance;
    }

    /** Reads the downloaded holidays, then tells the listener, on the main thread, whether there were any. */
    public void initialize(final OnDataReadyListener listener) {
        final Map<Integer, String[]> days = new HashMap<Integer, String[]>();
        Cursor c = context == null ? null : context.getContentResolver().query(DOWNLOADED_URI,
                new String[] { "year", "month", "day", "cn_name", "is_work_day" }, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                days.put(c.getInt(0) * 10000 + c.getInt(1) * 100 + c.getInt(2),
                        new String[] { c.getString(3), c.getString(4) });
            }
            c.close();
        }
        downloaded = days;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onDataReady(!days.isEmpty());
            }
        });
    }

    /** The texts of the day under the keys above; LUNAR_DAY is always present. */
    public Map<String, String> getCalendar(int year, int month, int monthDay) {
        Map<String, String> map = new HashMap<String, String>();
        GregorianCalendar g = new GregorianCalendar(year, month, monthDay, 12, 0);
        ChineseCalendar cc = new ChineseCalendar(g.getTime());
        int lMonth = cc.get(ChineseCalendar.MONTH) + 1;
        int lDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;

        if (lDay == 1) {
            map.put(LUNAR_DAY, (leap ? "闰" : "") + MONTHS[lMonth - 1] + "月");
        } else {
            map.put(LUNAR_DAY, dayName(lDay));
        }
        if (!leap) {
            String lunar = find(LUNAR_DAYS, LUNAR_NAMES, lMonth * 100 + lDay);
            if (lMonth == 12) {
                cc.add(ChineseCalendar.DAY_OF_MONTH, 1);
                if (cc.get(ChineseCalendar.DAY_OF_MONTH) == 1) {
                    lunar = "除夕";
                }
            }
            if (lunar != null) {
                map.put(LUNAR_HOLIDAY, lunar);
            }
        }
        String solar = find(SOLAR_DAYS, SOLAR_NAMES, (month + 1) * 100 + monthDay);
        if (solar != null) {
            map.put(SOLAR_HOLIDAY, solar);
        }
        String special = specialHoliday(g);
        if (special != null) {
            map.put(SPECIAL_HOLIDAY, special);
        }
        int term = solarTerm(year, month, monthDay);
        if (term >= 0) {
            map.put(SOLAR_TERM, TERMS[term]);
        }
        String pub = publicHoliday(month + 1, monthDay, lMonth, lDay, leap, term);
        if (pub != null) {
            map.put(PUBLIC_HOLIDAY, pub);
        }
        String[] day = downloaded.get(year * 10000 + (month + 1) * 100 + monthDay);
        if (day != null) {
            map.remove(PUBLIC_HOLIDAY);
            map.put("1".equals(day[1]) ? WORKDAY : PUBLIC_HOLIDAY, day[0]);
        }
        return map;
    }

    /** A downloaded day off; else, unless it is a downloaded workday, a public holiday or a Saturday or Sunday. */
    public boolean isHoliday(int year, int month, int monthDay) {
        String[] day = downloaded.get(year * 10000 + (month + 1) * 100 + monthDay);
        if (day != null) {
            return !"1".equals(day[1]);
        }
        GregorianCalendar g = new GregorianCalendar(year, month, monthDay, 12, 0);
        int wd = g.get(Calendar.DAY_OF_WEEK);
        return wd == Calendar.SATURDAY || wd == Calendar.SUNDAY
                || getCalendar(year, month, monthDay).containsKey(PUBLIC_HOLIDAY);
    }

    /** The day's first holiday or solar term, else its lunar day. */
    public String getHoliday(int year, int month, int monthDay) {
        Map<String, String> map = getCalendar(year, month, monthDay);
        for (String key : new String[] { SOLAR_HOLIDAY, LUNAR_HOLIDAY, SPECIAL_HOLIDAY, SOLAR_TERM }) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        }
        return map.get(LUNAR_DAY);
    }

    private static String find(int[] days, String[] names, int key) {
        for (int i = 0; i < days.length; i++) {
            if (days[i] == key) {
                return names[i];
            }
        }
        return null;
    }

    private static String dayName(int d) {
        if (d <= 10) {
            return "初" + DIGITS[d];
        }
        if (d < 20) {
            return "十" + DIGITS[d - 10];
        }
        if (d == 20) {
            return "二十";
        }
        if (d < 30) {
            return "廿" + DIGITS[d - 20];
        }
        return "三十";
    }

    /** Mother's Day (2nd Sunday of May) and Father's Day (3rd Sunday of June). */
    private static String specialHoliday(GregorianCalendar g) {
        if (g.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            return null;
        }
        int week = (g.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
        if (g.get(Calendar.MONTH) == Calendar.MAY && week == 2) {
            return "母亲节";
        }
        if (g.get(Calendar.MONTH) == Calendar.JUNE && week == 3) {
            return "父亲节";
        }
        return null;
    }

    /** The statutory days off: New Year, Spring Festival (3 days), Qingming, Labour Day, Dragon Boat, Mid-Autumn, National Day (3 days). */
    private static String publicHoliday(int month, int day, int lMonth, int lDay, boolean leap, int term) {
        if (month == 1 && day == 1) {
            return "元旦";
        }
        if (month == 5 && day == 1) {
            return "劳动节";
        }
        if (month == 10 && day <= 3) {
            return "国庆节";
        }
        if (term == 1) {
            return "清明节";
        }
        if (!leap) {
            if (lMonth == 1 && lDay <= 3) {
                return "春节";
            }
            if (lMonth == 5 && lDay == 5) {
                return "端午节";
            }
            if (lMonth == 8 && lDay == 15) {
                return "中秋节";
            }
        }
        return null;
    }

    /** Index in TERMS of the solar term falling on that day in China time (UTC+8), or -1. */
    private static int solarTerm(int year, int month, int monthDay) {
        GregorianCalendar utc = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, monthDay);
        long start = utc.getTimeInMillis() - 8L * 3600 * 1000;
        int a = (int) Math.floor(sunLongitude(start) / 15.0);
        int b = (int) Math.floor(sunLongitude(start + 86400000L) / 15.0);
        return a == b ? -1 : b % 24;
    }

    /** The sun's apparent ecliptic longitude in degrees [0, 360) at that instant (low accuracy). */
    private static double sunLongitude(long millis) {
        double jd = millis / 86400000.0 + 2440587.5;
        double t = (jd - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lon %= 360.0;
        return lon < 0 ? lon + 360.0 : lon;
    }
}
