package com.htc.lib1.HtcEasPim.eas;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Global address list entries found for a query. Each entry is a Bundle keyed by the GAL field
 * names below; status is the service's search status.
 */
public class EASGalSearchResult implements Parcelable {

    public static final String DISPLAY_NAME = "DisplayName";
    public static final String EMAIL_ADDRESS = "EmailAddress";

    public int status;
    public Bundle[] entries;

    public EASGalSearchResult(int status, Bundle[] entries) {
        this.status = status;
        this.entries = entries;
    }

    EASGalSearchResult(Parcel parcel) {
        status = parcel.readInt();
        entries = parcel.createTypedArray(Bundle.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeTypedArray(entries, flags);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            return new EASGalSearchResult(parcel);
        }

        public Object[] newArray(int size) {
            return new EASGalSearchResult[size];
        }
    };
}
