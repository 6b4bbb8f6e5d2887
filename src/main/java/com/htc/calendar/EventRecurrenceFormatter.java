/*
 * Builds a localized sentence describing how an event repeats, from an EventRecurrence's
 * frequency, interval, selected weekdays and optional end rule. getRepeatString first prepares an
 * end suffix, then picks a pattern for each frequency. Weekly days go through getDayOfWeekString
 * and toDayIndex to reach DateUtils, while the monthly weekday form reads per-weekday name arrays
 * that loadWeekDayNames caches in static fields across calls. It returns null for an unknown
 * frequency or for a weekly rule with no days and no start date.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;

/**
 * Formats EventRecurrence objects as human-readable strings.
 */
public class EventRecurrenceFormatter {

	/**
	 * Resource ids of the seven per-weekday name arrays, indexed from 0 = Sunday to 6 = Saturday,
	 * filled once on first use.
	 */
	private static int[] weekDayResIds;
	/**
	 * Per-weekday string arrays loaded lazily through weekDayResIds; a row stays null until that
	 * weekday is first needed.
	 */
	private static String[][] weekDayNames;

	public static String getRepeatString(Context context, Resources r,
			EventRecurrence recur, boolean includeEndString) {
		String endString = "";
		// When both an UNTIL date and a COUNT are present, both are appended, and an UNTIL that
		// fails to parse adds nothing.
		if (includeEndString) {
			StringBuilder sb = new StringBuilder();
			if (recur.until != null) {
				// Parse the UNTIL string
			    try {
	                Time t = new Time();
	                t.parse(recur.until);
	                String dateStr = DateUtils.formatDateTime(context,
	                        t.toMillis(false),
	                        DateUtils.FORMAT_NUMERIC_DATE);
	                sb.append(r.getString(R.string.recurrence_end_date, dateStr));
	            } catch (TimeFormatException e) {
	            }
			}
			if (recur.count > 0) {
				sb.append(r.getQuantityString(R.plurals.recurrence_end_count,
						recur.count, recur.count));
			}
			endString = sb.toString();
		}

		// An interval of 0, 1 or less is treated as 1. An interval of 3 is passed as both the
		// plural quantity and the format argument.
		int interval = recur.interval <= 1 ? 1 : recur.interval;
		String repeatString = null;
		switch (recur.freq) {
		case EventRecurrence.DAILY: {
			repeatString = r.getQuantityString(
					R.plurals.freq_long_format_daily, interval, interval) + endString;
			break;
		}
		case EventRecurrence.WEEKLY: {
		    // Show correct frequency string according to parameters
			if (recur.repeatsOnEveryWeekDay()) {
				repeatString = r.getString(R.string.freq_long_weekday_string) + endString;
			} else {
				int weekFormat = DateUtils.LENGTH_MEDIUM;

				if (recur.bydayCount == 1) {
					// Full length for single day
					weekFormat = DateUtils.LENGTH_LONG;
				}

				StringBuilder sb = new StringBuilder();
				if (recur.bydayCount > 0) {
					// Comma-separated list of the selected days
					int lastIndex = recur.bydayCount - 1;
					for (int index = 0; index < lastIndex; index++) {
						sb.append(getDayOfWeekString(recur.byday[index],
								weekFormat));
						sb.append(", ");
					}
					sb.append(getDayOfWeekString(recur.byday[lastIndex],
							weekFormat));
				} else if (recur.startDate != null) {
					// No day selected: default to the weekday of the first occurrence.
					int day = EventRecurrence.timeDay2Day(recur.startDate.weekDay);
					sb.append(getDayOfWeekString(day, DateUtils.LENGTH_LONG));
				} else {
					return null;
				}

				repeatString = r.getQuantityString(
						R.plurals.freq_long_format_weekly, interval, interval, sb.toString())
						+ endString;

			}
			break;
		}
		case EventRecurrence.MONTHLY: {

			if (recur.bydayCount == 1) {

				// Load the week names for the weekday of the first occurrence
				int dayOfWeek = recur.startDate.weekDay;
				// Time.weekDay runs from 0 = Sunday to 6 = Saturday, the same index order as
				// weekDayResIds.
				loadWeekDayNames(r, dayOfWeek);

				// Week in month for date of occurrence
				int weekInMonth = (recur.startDate.monthDay - 1) / 7;

				String monthString = r.getString(R.string.monthly);
				StringBuilder sb = new StringBuilder();
				sb.append(monthString);
				sb.append(" (");
				// weekInMonth counts whole weeks before the start date: monthDay 15 gives (15 - 1)
				// / 7 = 2, the third slot of that weekday's array, while days 1 to 7 give 0.
				sb.append(weekDayNames[dayOfWeek][weekInMonth]);
				sb.append(")");
				sb.append(endString);

				repeatString = sb.toString();

			} else {
				String monthString = r.getString(R.string.monthly)
						+ endString;
				repeatString = monthString;
			}
			break;
		}
		case EventRecurrence.YEARLY: {
			repeatString = r.getString(R.string.yearly) + endString;
			break;
		}
		// Any other frequency leaves repeatString null, so the caller receives null.
		default: {
			break;
		}
		}
		return repeatString;
	}

	private static void loadWeekDayNames(Resources r, int dayOfWeek) {
		if (weekDayResIds == null) {
			weekDayResIds = new int[7];
			weekDayResIds[0] = R.array.shortened_week_sunday;
			weekDayResIds[1] = R.array.shortened_week_monday;
			weekDayResIds[2] = R.array.shortened_week_tuesday;
			weekDayResIds[3] = R.array.shortened_week_wednesday;
			weekDayResIds[4] = R.array.shortened_week_thursday;
			weekDayResIds[5] = R.array.shortened_week_friday;
			weekDayResIds[6] = R.array.shortened_week_saturday;
		}
		if (weekDayNames == null) {
			weekDayNames = new String[7][];
		}
		// Each weekday's array is fetched from resources only once and then reused by later calls.
		if (weekDayNames[dayOfWeek] == null) {
			weekDayNames[dayOfWeek] = r.getStringArray(weekDayResIds[dayOfWeek]);
		}
	}

	private static String getDayOfWeekString(int day, int dateUtilsFormat) {
		// DateUtils takes java.util.Calendar day numbers, so the recurrence day constant is
		// converted first.
		return DateUtils.getDayOfWeekString(toDayIndex(day), dateUtilsFormat);
	}

	/**
	 * Converts an EventRecurrence day constant to a Calendar day of week (1 = Sunday).
	 */
	private static int toDayIndex(int day) {
		int i = 1;
        switch (day)
        {
            case EventRecurrence.SU:
                i = 1;
                break;
            case EventRecurrence.MO:
                i = 2;
                break;
            case EventRecurrence.TU:
                i = 3;
                break;
            case EventRecurrence.WE:
                i = 4;
                break;
            case EventRecurrence.TH:
                i = 5;
                break;
            case EventRecurrence.FR:
                i = 6;
                break;
            case EventRecurrence.SA:
                i = 7;
                break;
            default:
                // Any value other than the seven day constants fails at once instead of yielding a
                // wrong weekday.
                throw new IllegalArgumentException("bad day argument: " + day);
        }
        return i;
	}

}
