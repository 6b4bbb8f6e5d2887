/*
 * Parcelable.Creator for MobileNetwork.Menu: the untyped interface methods delegate to typed
 * helpers that call the Parcel constructor or allocate an array.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readMenu(parcel);
	}
	@Override
	public Object[] newArray(int n) {
		return newMenuArray(n);
	}
	public MobileNetwork.Menu readMenu(android.os.Parcel in) {
		return new MobileNetwork.Menu(in);
	}
	public MobileNetwork.Menu[] newMenuArray(int size) {
		return new MobileNetwork.Menu[size];
	}
}
