package com.htc.lib1.HtcEasPim.eas;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a resolve-recipients request: the overall status and one Bundle per asked recipient,
 * in the order they were asked.
 */
public class EASResolveRecipientsResult implements Parcelable {

    public int status;
    public Bundle[] recipients;

    public EASResolveRecipientsResult(int status, Bundle[] recipients) {
        this.status = status;
        this.recipients = recipients;
    }

    EASResolveRecipientsResult(Parcel parcel) {
        status = parcel.readInt();
        recipients = parcel.createTypedArray(Bundle.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeTypedArray(recipients, flags);
    }

    public static final Parcelable.Creator CREATOR = new EASResolveRecipientsResultCreator();
}
