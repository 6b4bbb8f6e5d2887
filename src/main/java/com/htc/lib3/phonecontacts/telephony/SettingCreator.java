/*
 * Parcelable.Creator for MobileNetwork.Setting: the untyped interface methods delegate to typed
 * helpers that build from the Parcel constructor or allocate an array.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class SettingCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readSetting(parcel);
	}
	@Override
	public Object[] newArray(int n) {
		return newSettingArray(n);
	}
	public MobileNetwork.Setting readSetting(android.os.Parcel in) {
		return new MobileNetwork.Setting(in);
	}
	public MobileNetwork.Setting[] newSettingArray(int size) {
		return new MobileNetwork.Setting[size];
	}
}
