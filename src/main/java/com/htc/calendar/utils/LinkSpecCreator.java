/*
 * Parcelable creator for HtcLinkify.LinkSpec: it rebuilds a spec through the LinkSpec Parcel
 * constructor and allocates typed LinkSpec arrays, with the untyped interface methods delegating
 * to the typed ones.
 */
package com.htc.calendar.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkSpecCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel x0) {
        return fromParcel(x0);
    }

    @Override
    public Object[] newArray(int x0) {
        return newSpecArray(x0);
    }

    public HtcLinkify.LinkSpec fromParcel(Parcel p) {
        return new HtcLinkify.LinkSpec(p);
    }

    public HtcLinkify.LinkSpec[] newSpecArray(int size) {
        return new HtcLinkify.LinkSpec[size];
    }
}
