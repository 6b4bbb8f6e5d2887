package com.htc.calendar.utils;

import java.util.regex.Pattern;

/**
 * Patterns for mail addresses. Pattern 10 matches a display name that needs no quotes in an
 * address list: one without the RFC 822 special characters.
 */
public class Regex {
    private static Regex instance;

    private final Pattern displayName = Pattern.compile("[^()<>@,;:\\\\\".\\[\\]]*");

    public static synchronized Regex getInstance() {
        if (instance == null) {
            instance = new Regex();
        }
        return instance;
    }

    public Pattern getPattern(int which) {
        if (which == 10) {
            return displayName;
        }
        throw new IllegalArgumentException("no pattern " + which);
    }
}
