package com.htc.lib1.HtcEasPim.hux;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a device verification: the status the service gives, and any data it sends along.
 * The order of writes in writeToParcel is the order the Parcel constructor reads.
 */
public class HuxProvResult implements Parcelable {

    public int status;
    public Bundle data;

    public HuxProvResult(int status, Bundle data) {
        this.status = status;
        this.data = data;
    }

    HuxProvResult(Parcel parcel) {
        status = parcel.readInt();
        data = parcel.readBundle(HuxProvResult.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeBundle(data);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            return new HuxProvResult(parcel);
        }

        public Object[] newArray(int size) {
            return new HuxProvResult[size];
        }
    };
}
