// Stand-in for the calendar framework's VCalendarUtils: parses vCalendar 1.0 / iCalendar 2.0 text into Calendar provider values.
package com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar;

import android.content.ContentValues;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * After parseVCalendar, each VEVENT (VTODO) gives one ContentValues of Events columns (title,
 * description, eventLocation, dtstart, dtend or duration, allDay, eventTimezone, rrule, exdate,
 * eventStatus, hasAlarm, and its UID under sync_data7), and one ContentValues of Reminders columns
 * at the same index, empty when it has no alarm: minutes and method of the first alarm, and the
 * minutes of every alarm under MINUTES_LIST.
 */
public class VCalendarUtils {

    /** Key of the alarm values: the minutes of each of the item's alarms, separated by commas. */
    public static final String MINUTES_LIST = "minutes_list";

    /** One content line: NAME;PARAM=V:value. */
    static final class Prop {
        String name;
        final Map<String, String> params = new HashMap<String, String>();
        String value;

        String param(String key) {
            return params.get(key);
        }
    }

    /** A BEGIN..END block with its properties and nested blocks. */
    static final class Component {
        final String name;
        final List<Prop> props = new ArrayList<Prop>();
        final List<Component> children = new ArrayList<Component>();

        Component(String name) {
            this.name = name;
        }

        Prop get(String propName) {
            for (Prop p : props) {
                if (p.name.equals(propName)) {
                    return p;
                }
            }
            return null;
        }

        String text(String propName) {
            Prop p = get(propName);
            return p == null ? null : p.value;
        }
    }

    private static final String[] VCAL_DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    private final ArrayList<ContentValues> mEvents = new ArrayList<ContentValues>();
    private final ArrayList<ContentValues> mEventAlarms = new ArrayList<ContentValues>();
    private final ArrayList<ContentValues> mToDos = new ArrayList<ContentValues>();
    private final ArrayList<ContentValues> mToDoAlarms = new ArrayList<ContentValues>();
    /** vCalendar 1.0 TZ offset (e.g. "+08:00") of the calendar, or null. */
    private String mVcalOffset;

    /** Parses the text; false when it holds no VCALENDAR. */
    public boolean parseVCalendar(String text) {
        mEvents.clear();
        mEventAlarms.clear();
        mToDos.clear();
        mToDoAlarms.clear();
        List<Component> calendars = parse(text);
        if (calendars.isEmpty()) {
            return false;
        }
        for (Component cal : calendars) {
            mVcalOffset = cal.text("TZ");
            for (Component c : cal.children) {
                if ("VEVENT".equals(c.name)) {
                    addItem(c, false, mEvents, mEventAlarms);
                } else if ("VTODO".equals(c.name)) {
                    addItem(c, true, mToDos, mToDoAlarms);
                }
            }
        }
        return true;
    }

    public ArrayList<ContentValues> getMultiEventsCV() {
        return new ArrayList<ContentValues>(mEvents);
    }

    public ArrayList<ContentValues> getMultiToDoCV() {
        return new ArrayList<ContentValues>(mToDos);
    }

    public ArrayList<ContentValues> getMultiEventAlarmsCV() {
        return new ArrayList<ContentValues>(mEventAlarms);
    }

    public ArrayList<ContentValues> getMultiToDoAlarmsCV() {
        return new ArrayList<ContentValues>(mToDoAlarms);
    }

    // ---- reading the text ----

    /** The VCALENDAR components of the text. */
    static List<Component> parse(String text) {
        List<Component> result = new ArrayList<Component>();
        if (text == null) {
            return result;
        }
        List<Component> stack = new ArrayList<Component>();
        for (String line : unfold(text)) {
            Prop p = parseLine(line);
            if (p == null) {
                continue;
            }
            if (p.name.equals("BEGIN")) {
                Component c = new Component(p.value.trim().toUpperCase(Locale.ROOT));
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).children.add(c);
                } else if ("VCALENDAR".equals(c.name)) {
                    result.add(c);
                }
                stack.add(c);
            } else if (p.name.equals("END")) {
                if (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1);
                }
            } else if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).props.add(p);
            }
        }
        return result;
    }

    /** Splits into logical lines: joins folded lines and quoted-printable soft line breaks. */
    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<String>();
        String[] raw = text.split("\r\n|\n|\r");
        StringBuilder cur = null;
        boolean qpSoftBreak = false;
        for (String line : raw) {
            if (cur != null && qpSoftBreak) {
                cur.setLength(cur.length() - 1);
                cur.append(line);
            } else if (cur != null && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                cur.append(line, 1, line.length());
            } else {
                if (cur != null) {
                    lines.add(cur.toString());
                }
                cur = new StringBuilder(line);
            }
            String s = cur.toString();
            int colon = s.indexOf(':');
            qpSoftBreak = s.endsWith("=") && colon > 0
                    && s.substring(0, colon).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE");
        }
        if (cur != null) {
            lines.add(cur.toString());
        }
        return lines;
    }

    private static Prop parseLine(String line) {
        if (line.trim().length() == 0) {
            return null;
        }
        int colon = -1;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
            } else if (ch == ':' && !quoted) {
                colon = i;
                break;
            }
        }
        if (colon <= 0) {
            return null;
        }
        Prop p = new Prop();
        String[] head = line.substring(0, colon).split(";");
        p.name = head[0].trim().toUpperCase(Locale.ROOT);
        for (int i = 1; i < head.length; i++) {
            String param = head[i].trim();
            int eq = param.indexOf('=');
            if (eq < 0) {
                // vCalendar 1.0 allows bare parameter values such as QUOTED-PRINTABLE.
                String v = param.toUpperCase(Locale.ROOT);
                p.params.put(v.equals("QUOTED-PRINTABLE") || v.equals("BASE64") ? "ENCODING" : "TYPE", v);
            } else {
                String v = param.substring(eq + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                p.params.put(param.substring(0, eq).trim().toUpperCase(Locale.ROOT), v);
            }
        }
        p.value = decode(p, line.substring(colon + 1));
        return p;
    }

    private static String decode(Prop p, String value) {
        String encoding = p.param("ENCODING");
        String charsetName = p.param("CHARSET");
        Charset charset;
        try {
            charset = charsetName != null ? Charset.forName(charsetName) : Charset.forName("UTF-8");
        } catch (RuntimeException e) {
            charset = Charset.forName("UTF-8");
        }
        if (encoding != null && encoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] in = value.getBytes(charset);
            for (int i = 0; i < in.length; i++) {
                if (in[i] == '=' && i + 2 < in.length) {
                    int hi = Character.digit(in[i + 1], 16);
                    int lo = Character.digit(in[i + 2], 16);
                    if (hi >= 0 && lo >= 0) {
                        out.write(hi * 16 + lo);
                        i += 2;
                        continue;
                    }
                }
                out.write(in[i]);
            }
            return new String(out.toByteArray(), charset);
        }
        if (encoding != null && (encoding.equalsIgnoreCase("BASE64") || encoding.equalsIgnoreCase("B"))) {
            try {
                return new String(Base64.decode(value, Base64.DEFAULT), charset);
            } catch (IllegalArgumentException e) {
                return value;
            }
        }
        return value;
    }

    /** Undoes iCalendar text escapes (\n, \, \; \\). */
    static String unescape(String s) {
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                sb.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    // ---- building values ----

    private void addItem(Component c, boolean todo, List<ContentValues> items, List<ContentValues> alarms) {
        Prop start = c.get("DTSTART");
        if (todo && c.get("DUE") != null) {
            start = c.get("DUE");
        }
        if (start == null) {
            return;
        }
        boolean allDay = isDate(start);
        long dtstart = toMillis(start);
        if (dtstart == Long.MIN_VALUE) {
            return;
        }
        ContentValues cv = new ContentValues();
        putText(cv, Events.TITLE, c.text("SUMMARY"));
        putText(cv, Events.DESCRIPTION, c.text("DESCRIPTION"));
        putText(cv, Events.EVENT_LOCATION, c.text("LOCATION"));
        cv.put(Events.DTSTART, dtstart);
        cv.put(Events.ALL_DAY, allDay ? 1 : 0);
        String tzid = start.param("TZID");
        cv.put(Events.EVENT_TIMEZONE, allDay ? "UTC"
                : (tzid != null && zoneOf(tzid) != null ? tzid : TimeZone.getDefault().getID()));

        long dtend = Long.MIN_VALUE;
        Prop end = todo ? null : c.get("DTEND");
        if (end != null) {
            dtend = toMillis(end);
        } else if (!todo && c.text("DURATION") != null) {
            dtend = dtstart + durationMillis(c.text("DURATION").trim());
        }
        if (dtend == Long.MIN_VALUE || dtend < dtstart) {
            dtend = allDay ? dtstart + 86400000L : dtstart;
        }
        String rrule = c.text("RRULE");
        if (!TextUtils.isEmpty(rrule)) {
            rrule = rrule.trim();
            if (rrule.toUpperCase(Locale.ROOT).indexOf("FREQ=") < 0) {
                rrule = convertVcalRule(rrule);
            }
        }
        if (!TextUtils.isEmpty(rrule)) {
            cv.put(Events.RRULE, rrule);
            long secs = (dtend - dtstart) / 1000;
            cv.put(Events.DURATION, allDay ? "P" + Math.max(1, secs / 86400) + "D" : "P" + secs + "S");
            String exdate = exdates(c);
            if (exdate != null) {
                cv.put(Events.EXDATE, exdate);
            }
        } else {
            cv.put(Events.DTEND, dtend);
        }
        String status = c.text("STATUS");
        if (status != null) {
            status = status.trim().toUpperCase(Locale.ROOT);
            if (status.equals("TENTATIVE")) {
                cv.put(Events.STATUS, Events.STATUS_TENTATIVE);
            } else if (status.equals("CONFIRMED")) {
                cv.put(Events.STATUS, Events.STATUS_CONFIRMED);
            } else if (status.equals("CANCELLED")) {
                cv.put(Events.STATUS, Events.STATUS_CANCELED);
            }
        }
        String uid = c.text("UID");
        if (!TextUtils.isEmpty(uid)) {
            cv.put(Events.SYNC_DATA7, uid.trim());
        }
        ContentValues alarm = new ContentValues();
        List<Integer> minutes = alarmMinutes(c, dtstart);
        if (!minutes.isEmpty()) {
            alarm.put(Reminders.MINUTES, minutes.get(0));
            alarm.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            alarm.put(MINUTES_LIST, TextUtils.join(",", minutes));
        }
        cv.put(Events.HAS_ALARM, alarm.size() > 0 ? 1 : 0);
        items.add(cv);
        alarms.add(alarm);
    }

    private static void putText(ContentValues cv, String key, String value) {
        if (value != null) {
            cv.put(key, unescape(value));
        }
    }

    /**
     * Minutes before the start of each alarm (the VALARMs, else the vCalendar 1.0 AALARMs and
     * DALARMs), in their order, each value once.
     */
    private List<Integer> alarmMinutes(Component c, long dtstart) {
        Set<Integer> minutes = new LinkedHashSet<Integer>();
        for (Component child : c.children) {
            if (!"VALARM".equals(child.name)) {
                continue;
            }
            Prop trigger = child.get("TRIGGER");
            if (trigger == null) {
                continue;
            }
            String v = trigger.value.trim();
            if ("DATE-TIME".equalsIgnoreCase(trigger.param("VALUE")) || (v.length() > 0 && Character.isDigit(v.charAt(0)))) {
                long at = toMillis(trigger);
                if (at != Long.MIN_VALUE) {
                    minutes.add((int) ((dtstart - at) / 60000));
                }
            } else {
                minutes.add((int) (-durationMillis(v) / 60000));
            }
        }
        if (minutes.isEmpty()) {
            for (Prop p : c.props) {
                if ((p.name.equals("AALARM") || p.name.equals("DALARM")) && p.value.trim().length() > 0) {
                    Prop at = new Prop();
                    at.value = p.value.split(";")[0].trim();
                    long t = toMillis(at);
                    if (t != Long.MIN_VALUE) {
                        minutes.add((int) ((dtstart - t) / 60000));
                    }
                }
            }
        }
        return new ArrayList<Integer>(minutes);
    }

    /** The EXDATE values as UTC date-times separated by commas, or null. */
    private String exdates(Component c) {
        StringBuilder sb = new StringBuilder();
        for (Prop p : c.props) {
            if (!p.name.equals("EXDATE")) {
                continue;
            }
            for (String v : p.value.split("[,;]")) {
                Prop one = new Prop();
                one.params.putAll(p.params);
                one.value = v.trim();
                long t = toMillis(one);
                if (t != Long.MIN_VALUE) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(HtcVCalendar.formatUtc(t, isDate(one)));
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static boolean isDate(Prop p) {
        return "DATE".equalsIgnoreCase(p.param("VALUE")) || p.value.trim().length() == 8;
    }

    private static TimeZone zoneOf(String tzid) {
        TimeZone tz = TimeZone.getTimeZone(tzid);
        return tz.getID().equals("GMT") && !tzid.equals("GMT") ? null : tz;
    }

    /** A DATE (UTC midnight) or DATE-TIME (Z, TZID, vCalendar TZ or local) value, or Long.MIN_VALUE. */
    private long toMillis(Prop p) {
        return toMillis(p, mVcalOffset);
    }

    private static long toMillis(Prop p, String vcalOffset) {
        String v = p.value.trim();
        try {
            int year = Integer.parseInt(v.substring(0, 4));
            int month = Integer.parseInt(v.substring(4, 6)) - 1;
            int day = Integer.parseInt(v.substring(6, 8));
            if (v.length() == 8) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.clear();
                cal.set(year, month, day);
                return cal.getTimeInMillis();
            }
            if (v.charAt(8) != 'T' && v.charAt(8) != 't') {
                return Long.MIN_VALUE;
            }
            int hour = Integer.parseInt(v.substring(9, 11));
            int minute = Integer.parseInt(v.substring(11, 13));
            int second = v.length() >= 15 && Character.isDigit(v.charAt(13)) ? Integer.parseInt(v.substring(13, 15)) : 0;
            TimeZone tz;
            if (v.endsWith("Z") || v.endsWith("z")) {
                tz = TimeZone.getTimeZone("UTC");
            } else if (p.param("TZID") != null && zoneOf(p.param("TZID")) != null) {
                tz = zoneOf(p.param("TZID"));
            } else if (vcalOffset != null && vcalOffset.trim().length() > 0) {
                tz = TimeZone.getTimeZone("GMT" + vcalOffset.trim());
            } else {
                tz = TimeZone.getDefault();
            }
            Calendar cal = Calendar.getInstance(tz);
            cal.clear();
            cal.set(year, month, day, hour, minute, second);
            return cal.getTimeInMillis();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    /** Milliseconds of an RFC 2445 duration such as -PT15M or P1D; 0 for bad text. */
    static long durationMillis(String s) {
        com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration d =
                new com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration();
        try {
            d.parse(s);
            return d.getMillis();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Turns a vCalendar 1.0 rule (D1 #10, W2 MO WE 20241231T000000Z, MP1 1+ MO #0, MD1 15 #0,
     * YM1 6 #0, YD1 100 #0) into RRULE text; null when it cannot be read. With no #count and no
     * end date the rule runs twice, as vCalendar 1.0 says.
     */
    static String convertVcalRule(String rule) {
        try {
            return convertVcal(rule);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String convertVcal(String rule) {
        String[] tokens = rule.trim().toUpperCase(Locale.ROOT).split("\\s+");
        if (tokens.length == 0) {
            return null;
        }
        String head = tokens[0];
        String freq;
        int digits;
        if (head.startsWith("MP") || head.startsWith("MD") || head.startsWith("YM") || head.startsWith("YD")) {
            digits = 2;
        } else {
            digits = 1;
        }
        String kind = head.substring(0, Math.min(digits, head.length()));
        int interval;
        try {
            interval = Integer.parseInt(head.substring(kind.length()));
        } catch (RuntimeException e) {
            return null;
        }
        if (kind.equals("D")) {
            freq = "DAILY";
        } else if (kind.equals("W")) {
            freq = "WEEKLY";
        } else if (kind.equals("MP") || kind.equals("MD")) {
            freq = "MONTHLY";
        } else if (kind.equals("YM") || kind.equals("YD")) {
            freq = "YEARLY";
        } else {
            return null;
        }
        List<String> days = new ArrayList<String>();
        List<String> nums = new ArrayList<String>();
        String end = "COUNT=2";
        for (int i = 1; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.startsWith("#")) {
                int n = Integer.parseInt(t.substring(1));
                end = n == 0 ? null : "COUNT=" + n;
            } else if (t.length() >= 8 && Character.isDigit(t.charAt(0)) && t.length() > 4) {
                end = "UNTIL=" + t;
            } else if (java.util.Arrays.asList(VCAL_DAYS).contains(t)) {
                days.add(t);
            } else if (t.equals("LD")) {
                nums.add("-1");
            } else if (t.matches("\\d+[+-]?")) {
                nums.add(t.endsWith("-") ? "-" + t.substring(0, t.length() - 1)
                        : t.endsWith("+") ? t.substring(0, t.length() - 1) : t);
            }
        }
        StringBuilder sb = new StringBuilder("FREQ=").append(freq);
        if (interval > 1) {
            sb.append(";INTERVAL=").append(interval);
        }
        if (end != null) {
            sb.append(';').append(end);
        }
        if (kind.equals("W") && !days.isEmpty()) {
            sb.append(";BYDAY=").append(TextUtils.join(",", days));
        } else if (kind.equals("MP") && !days.isEmpty()) {
            List<String> byday = new ArrayList<String>();
            for (String n : nums.isEmpty() ? java.util.Collections.singletonList("") : nums) {
                for (String d : days) {
                    byday.add(n + d);
                }
            }
            sb.append(";BYDAY=").append(TextUtils.join(",", byday));
        } else if (kind.equals("MD") && !nums.isEmpty()) {
            sb.append(";BYMONTHDAY=").append(TextUtils.join(",", nums));
        } else if (kind.equals("YM") && !nums.isEmpty()) {
            sb.append(";BYMONTH=").append(TextUtils.join(",", nums));
        } else if (kind.equals("YD") && !nums.isEmpty()) {
            sb.append(";BYYEARDAY=").append(TextUtils.join(",", nums));
        }
        return sb.toString();
    }
}
