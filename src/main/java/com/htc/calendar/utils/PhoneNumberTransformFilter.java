/*
 * Builds a phone link's text by keeping only the digits and plus signs of the match; the url
 * argument is ignored.
 */
package com.htc.calendar.utils;

import android.util.Patterns;

import java.util.regex.Matcher;

final class PhoneNumberTransformFilter implements HtcLinkify.TransformFilter {

    public final String transformUrl(final Matcher match, String url) {
        return Patterns.digitsAndPlusOnly(match);
    }
}
