/*
 * Client-side Binder proxy that turns each IEASSvc call into a transaction on the wrapped IBinder.
 * Each method obtains a request Parcel and a reply Parcel, then writes the interface token and its
 * arguments in a fixed order. It sends a numbered transaction, rethrows any remote exception
 * through readException, decodes the reply, and recycles both parcels in finally. The transaction
 * numbers and the argument order must match what the receiving side reads.
 */
package com.htc.lib1.HtcEasPim.eas;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class EASSvcProxy implements IEASSvc {

    EASSvcProxy(IBinder iBinder) {
        remote = iBinder;
    }

    public IBinder asBinder() {
        return remote;
    }

    public Bundle[] getAccounts() throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel out = Parcel.obtain();
        Bundle[] result;
        try {
            in.writeInterfaceToken("com.htc.lib1.HtcEasPim.eas.IEASSvc");
            // Code 1 selects getAccounts on the remote side, and flags 0 make this a blocking
            // two-way call.
            remote.transact(1, in, out, 0);
            out.readException();
            // createTypedArray reads the array length first and then one Bundle per element; a
            // negative length yields a null array.
            result = out.createTypedArray(Bundle.CREATOR);
        } finally {
            out.recycle();
            in.recycle();
        }
        return result;
    }

    public EASGalSearchResult searchGAL(String account, String query) throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel data = Parcel.obtain();
        EASGalSearchResult searchResult;
        try {
            in.writeInterfaceToken("com.htc.lib1.HtcEasPim.eas.IEASSvc");
            in.writeString(account);
            in.writeString(query);
            remote.transact(2, in, data, 0);
            data.readException();
            // A leading int of 0 marks a null result; any other value means a serialized
            // EASGalSearchResult follows.
            if (data.readInt() != 0) {
                searchResult = (EASGalSearchResult) EASGalSearchResult.CREATOR.createFromParcel(data);
            } else {
                searchResult = null;
            }
        } finally {
            data.recycle();
            in.recycle();
        }
        return searchResult;
    }

    public int setMailFlagStatus(long accountId, long messageId, int flagStatus, Bundle extras) throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel out = Parcel.obtain();
        int result;
        try {
            in.writeInterfaceToken("com.htc.lib1.HtcEasPim.eas.IEASSvc");
            in.writeLong(accountId);
            in.writeLong(messageId);
            in.writeInt(flagStatus);
            // A 1/0 presence marker goes before the Bundle so the receiver can tell a null extras
            // apart from an empty one.
            if (extras != null) {
                in.writeInt(1);
                extras.writeToParcel(in, 0);
            } else {
                in.writeInt(0);
            }
            remote.transact(3, in, out, 0);
            out.readException();
            result = out.readInt();
        } finally {
            out.recycle();
            in.recycle();
        }
        return result;
    }

    public EASResolveRecipientsResult retrievingFreeBusyData(String account,
            String recipients[], long startTime, long endTime)
            throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel data = Parcel.obtain();
        EASResolveRecipientsResult result;
        try {
            in.writeInterfaceToken("com.htc.lib1.HtcEasPim.eas.IEASSvc");
            in.writeString(account);
            // writeStringArray stores the length before the strings, with -1 for a null array.
            in.writeStringArray(recipients);
            in.writeLong(startTime);
            in.writeLong(endTime);
            remote.transact(4, in, data, 0);
            data.readException();
            // The same presence int as in searchGAL decides between null and a parcelled
            // EASResolveRecipientsResult.
            if (data.readInt() != 0) {
                result = (EASResolveRecipientsResult) EASResolveRecipientsResult
                        .CREATOR.createFromParcel(data);
            } else {
                result = null;
            }
        } finally {
            data.recycle();
            in.recycle();
        }
        return result;
    }

    /**
     * Binder handle that carries every transaction; it is set once in the constructor and also
     * returned by asBinder.
     */
    private IBinder remote;
}
