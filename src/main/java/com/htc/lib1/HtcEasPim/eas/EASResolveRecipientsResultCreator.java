/*
 * Rebuilds EASResolveRecipientsResult objects from a Parcel for Android's Parcelable machinery.
 * The untyped createFromParcel and newArray entry points hand off to typed helpers, which call the
 * result's Parcel constructor or allocate an array of the requested size.
 */
package com.htc.lib1.HtcEasPim.eas;

import android.os.Parcel;
import android.os.Parcelable;

final class EASResolveRecipientsResultCreator
    implements Parcelable.Creator {

    EASResolveRecipientsResultCreator() {
    }
    
    public EASResolveRecipientsResult createResult(Parcel parcel) {
        return new EASResolveRecipientsResult(parcel);
    }

    public EASResolveRecipientsResult[] newResultArray(int i) {
        return new EASResolveRecipientsResult[i];
    }

    public Object createFromParcel(Parcel parcel){
        return createResult(parcel);
    }

    public Object[] newArray(int i){
        return newResultArray(i);
    }
}
