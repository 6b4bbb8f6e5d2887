/*
 * Client-side binder proxy for progress callbacks. updateProgress writes the interface token, then
 * progress, then count, and sends transaction code 1. It blocks until the receiver replies and
 * rethrows any exception it reported, recycling both parcels either way.
 */
package com.htc.backuprestore.sd.lib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ProgressUpdaterProxy implements IProgressUpdater {

	private IBinder binder;

	ProgressUpdaterProxy(IBinder remote) {
		binder = remote;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void updateProgress(int progress, int count) throws RemoteException {
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IProgressUpdater");
			callData.writeInt(progress);
			callData.writeInt(count);
			binder.transact(1, callData, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			callData.recycle();
		}
	}
}
