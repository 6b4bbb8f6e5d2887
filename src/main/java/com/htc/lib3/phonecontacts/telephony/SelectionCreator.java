/*
 * Parcelable.Creator for MobileNetwork.Selection: the untyped interface methods delegate to typed
 * helpers that build a Selection from its Parcel constructor or allocate an array.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectionCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readSelection(parcel);
	}
	@Override
	public Object[] newArray(int n) {
		return newSelectionArray(n);
	}
	public MobileNetwork.Selection readSelection(android.os.Parcel in) {
		return new MobileNetwork.Selection(in);
	}
	public MobileNetwork.Selection[] newSelectionArray(int size) {
		return new MobileNetwork.Selection[size];
	}
}
