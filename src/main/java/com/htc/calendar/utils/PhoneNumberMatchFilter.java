/*
 * Accepts a link match only if it contains at least four digit characters between start and end;
 * the scan stops at the fourth digit, so "555-1" passes and "12-3" does not.
 */
package com.htc.calendar.utils;

final class PhoneNumberMatchFilter implements HtcLinkify.MatchFilter {

    public final boolean acceptMatch(CharSequence s, int start, int end) {
        boolean result = false;
        int digitcount = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(s.charAt(i)) && ++digitcount >= 4) {
                result = true;
                break;
            }
        }
        return result;
    }
}
