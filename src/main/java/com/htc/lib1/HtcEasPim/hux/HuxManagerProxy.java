/*
 * Client-side IHuxManager proxy that IHuxManager.Stub.asInterface returns when the binder is not
 * local. verifyDevice sends transaction 1 carrying only the interface token and rethrows any
 * remote exception. It returns a HuxProvResult read from the reply when the reply's leading
 * presence int is non-zero, and null otherwise. Both parcels are recycled in finally.
 */
package com.htc.lib1.HtcEasPim.hux;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class HuxManagerProxy implements IHuxManager {

    HuxManagerProxy(IBinder iBinder) {
        remote = iBinder;
    }

    public IBinder asBinder() {
        return remote;
    }

    public HuxProvResult verifyDevice() throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel data = Parcel.obtain();
        HuxProvResult huxProvResult;
        try {
            in.writeInterfaceToken("com.htc.lib1.HtcEasPim.hux.IHuxManager");
            remote.transact(1, in, data, 0);
            data.readException();
            if (data.readInt() != 0) {
                huxProvResult = (HuxProvResult) HuxProvResult.CREATOR
                        .createFromParcel(data);
            } else {
                huxProvResult = null;
            }
        } finally {
            data.recycle();
            in.recycle();
        }
        return huxProvResult;
    }

    private IBinder remote;
}
