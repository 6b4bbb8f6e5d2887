/*
 * Builds the link text by removing the first and last characters of the matched url, so the url
 * must be at least two characters long.
 */
package com.htc.calendar.utils;

import java.util.regex.Matcher;

final class StripEdgesTransformFilter implements HtcLinkify.TransformFilter {

    public final String transformUrl(final Matcher match, String url) {
        return url.substring(1, url.length() - 1);
    }
}
