/*
 * Link match filter that rejects any match directly preceded by '@'; a match at index zero is
 * always accepted.
 */
package com.htc.calendar.utils;

final class EmailAddressMatchFilter implements HtcLinkify.MatchFilter {

    public final boolean acceptMatch(CharSequence s, int start, int end) {
        boolean result = true;
        if (start != 0 && s.charAt(start - 1) == '@') {
            result = false;
        }
        return result;
    }
}
