// Stand-in for the system Calendar provider's recurrence expansion: the starts of an RRULE's occurrences.
package hosts;

import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CalendarRecurrence {

    /** Periods looked at before giving up on a rule that yields nothing more. */
    private static final int MAX_PERIODS = 200000;

    private CalendarRecurrence() {
    }

    /**
     * Adds to starts the start (millis) of each occurrence of rule r beginning at dtstart, the
     * first one included, up to until (inclusive, or null), COUNT occurrences and rangeEnd.
     * DAILY, WEEKLY, MONTHLY and YEARLY with INTERVAL, BYDAY (with nth), BYMONTHDAY and BYMONTH.
     */
    static void expand(EventRecurrence r, ZonedDateTime dtstart, Long until, long rangeEnd, List<Long> starts) {
        int interval = r.interval > 0 ? r.interval : 1;
        LocalDate first = dtstart.toLocalDate();
        int emitted = 0;
        // Only DAILY, WEEKLY, MONTHLY and YEARLY are expanded here. BYSETPOS, BYYEARDAY, BYWEEKNO,
        // BYHOUR, BYMINUTE and BYSECOND are never read.
        for (int p = 0; p < MAX_PERIODS; p++) {
            LocalDate periodStart;
            List<LocalDate> days = new ArrayList<LocalDate>();
            switch (r.freq) {
                case EventRecurrence.DAILY:
                    periodStart = first.plusDays((long) p * interval);
                    if (matchesFilters(r, periodStart, true)) {
                        days.add(periodStart);
                    }
                    break;
                case EventRecurrence.WEEKLY:
                    DayOfWeek weekStart = dayOfWeek(r.wkst != 0 ? r.wkst : EventRecurrence.MO);
                    periodStart = first.with(TemporalAdjusters.previousOrSame(weekStart)).plusWeeks((long) p * interval);
                    for (int i = 0; i < 7; i++) {
                        LocalDate day = periodStart.plusDays(i);
                        boolean onDay = r.bydayCount > 0 ? matchesFilters(r, day, true)
                                : day.getDayOfWeek() == first.getDayOfWeek() && matchesFilters(r, day, false);
                        if (onDay) {
                            days.add(day);
                        }
                    }
                    break;
                case EventRecurrence.MONTHLY:
                    YearMonth month = YearMonth.from(first).plusMonths((long) p * interval);
                    periodStart = month.atDay(1);
                    if (r.bymonthCount == 0 || contains(r.bymonth, r.bymonthCount, month.getMonthValue())) {
                        monthDays(r, month, first, days);
                    }
                    break;
                case EventRecurrence.YEARLY:
                    int year = first.getYear() + p * interval;
                    periodStart = LocalDate.of(year, 1, 1);
                    // With no BYMONTH, a YEARLY rule is expanded only in dtstart's month, so BYDAY
                    // and its nth pick days of that month. Under RFC 5545, YEARLY BYDAY without
                    // BYMONTH spans the whole year, and nth counts within the year.
                    if (r.bymonthCount == 0) {
                        monthDays(r, YearMonth.of(year, first.getMonthValue()), first, days);
                    } else {
                        for (int i = 0; i < r.bymonthCount; i++) {
                            monthDays(r, YearMonth.of(year, r.bymonth[i]), first, days);
                        }
                    }
                    break;
                // Any other frequency returns with no occurrences, including the SECONDLY,
                // MINUTELY and HOURLY rules that RFC 5545 defines.
                default:
                    return;
            }
            long periodMillis = periodStart.atStartOfDay(dtstart.getZone()).toInstant().toEpochMilli();
            if (periodMillis > rangeEnd || (until != null && periodMillis > until)) {
                return;
            }
            Collections.sort(days);
            for (LocalDate day : days) {
                // dtstart is emitted only when it matches the rule's filters, whereas RFC 5545
                // always counts DTSTART as the first occurrence.
                if (day.isBefore(first)) {
                    continue;
                }
                long start = ZonedDateTime.of(day, dtstart.toLocalTime(), dtstart.getZone()).toInstant().toEpochMilli();
                if ((until != null && start > until) || start > rangeEnd) {
                    return;
                }
                starts.add(start);
                emitted++;
                if (r.count > 0 && emitted >= r.count) {
                    return;
                }
            }
        }
    }

    /** The days of month picked by BYMONTHDAY and/or BYDAY (nth from the start or, below 0, the end). */
    private static void monthDays(EventRecurrence r, YearMonth month, LocalDate first, List<LocalDate> days) {
        int length = month.lengthOfMonth();
        if (r.bymonthdayCount == 0 && r.bydayCount == 0) {
            if (first.getDayOfMonth() <= length) {
                days.add(month.atDay(first.getDayOfMonth()));
            }
            return;
        }
        for (int d = 1; d <= length; d++) {
            LocalDate day = month.atDay(d);
            boolean ok = true;
            if (r.bymonthdayCount > 0) {
                ok = false;
                for (int i = 0; i < r.bymonthdayCount; i++) {
                    int n = r.bymonthday[i];
                    ok |= (n > 0 ? n : length + n + 1) == d;
                }
            }
            if (ok && r.bydayCount > 0) {
                ok = false;
                for (int i = 0; i < r.bydayCount; i++) {
                    if (day.getDayOfWeek() != dayOfWeek(r.byday[i])) {
                        continue;
                    }
                    int nth = r.bydayNum == null ? 0 : r.bydayNum[i];
                    int fromStart = (d - 1) / 7 + 1;
                    int fromEnd = -((length - d) / 7 + 1);
                    ok |= nth == 0 || nth == fromStart || nth == fromEnd;
                }
            }
            if (ok) {
                days.add(day);
            }
        }
    }

    /** BYMONTH, BYMONTHDAY and (when withDay) the BYDAY weekdays as filters on one day. */
    private static boolean matchesFilters(EventRecurrence r, LocalDate day, boolean withDay) {
        if (r.bymonthCount > 0 && !contains(r.bymonth, r.bymonthCount, day.getMonthValue())) {
            return false;
        }
        if (r.bymonthdayCount > 0) {
            int length = day.lengthOfMonth();
            boolean ok = false;
            for (int i = 0; i < r.bymonthdayCount; i++) {
                int n = r.bymonthday[i];
                ok |= (n > 0 ? n : length + n + 1) == day.getDayOfMonth();
            }
            if (!ok) {
                return false;
            }
        }
        if (withDay && r.bydayCount > 0) {
            for (int i = 0; i < r.bydayCount; i++) {
                if (dayOfWeek(r.byday[i]) == day.getDayOfWeek()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean contains(int[] values, int count, int value) {
        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** EventRecurrence.SU..SA to java.time's day. */
    private static DayOfWeek dayOfWeek(int day) {
        int timeDay = EventRecurrence.day2TimeDay(day);
        return timeDay == 0 ? DayOfWeek.SUNDAY : DayOfWeek.of(timeDay);
    }
}
