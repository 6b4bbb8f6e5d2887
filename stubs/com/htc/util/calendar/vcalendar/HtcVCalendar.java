// Stand-in for the older package name of the calendar framework's HtcVCalendar: the same iCalendar writer.
package com.htc.util.calendar.vcalendar;

public class HtcVCalendar extends com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar {
}
