/*
 * Sorts LinkSpec objects by start ascending and, for equal starts, by end descending, so the
 * longer of two spans that begin at the same place comes first.
 */
package com.htc.calendar.utils;

import java.util.Comparator;

final class LinkSpecComparator implements Comparator {

    @Override
    public int compare(Object x0, Object x1) {
        return compareSpecs((HtcLinkify.LinkSpec) x0, (HtcLinkify.LinkSpec) x1);
    }

    public final int compareSpecs(HtcLinkify.LinkSpec a, HtcLinkify.LinkSpec b) {
        if (a.start < b.start) {
            return -1;
        }
        if (a.start > b.start) {
            return 1;
        }
        if (a.end < b.end) {
            return 1;
        }
        if (a.end > b.end) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns false for every object, including this comparator itself.
     */
    @Override
    public final boolean equals(Object object) {
        return false;
    }
}
