/*
 * Parcelable.Creator that rebuilds MobileNetwork.DataRoamingSetting objects through its Parcel
 * constructor and allocates typed arrays; the untyped interface methods delegate to the typed
 * helpers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class DataRoamingSettingCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readDataRoamingSetting(parcel);
	}
	@Override
	public Object[] newArray(int n) {
		return newDataRoamingSettingArray(n);
	}
	public MobileNetwork.DataRoamingSetting readDataRoamingSetting(android.os.Parcel in) {
		return new MobileNetwork.DataRoamingSetting(in);
	}
	public MobileNetwork.DataRoamingSetting[] newDataRoamingSettingArray(int size) {
		return new MobileNetwork.DataRoamingSetting[size];
	}
}
