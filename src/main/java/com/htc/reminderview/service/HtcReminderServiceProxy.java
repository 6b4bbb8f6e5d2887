/*
 * Client-side binder proxy for IHtcReminderService. Each method packs its arguments into a pooled
 * Parcel, sends them to the remote IBinder under the matching IHtcReminderService.Stub transaction
 * code, and unpacks the reply. The write order, interface token first and then arguments, must
 * mirror what Stub.onTransact reads. reply.readException rethrows any exception the remote side
 * recorded before a return value is read. Both parcels are recycled in finally blocks, so they go
 * back to the pool even when transact throws.
 */
package com.htc.reminderview.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class HtcReminderServiceProxy implements IHtcReminderService {

    /**
     * Binder of the remote service; every call goes through it, and asBinder hands it back
     * unchanged.
     */
    private IBinder remote;
    
    HtcReminderServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public IBinder asBinder() {
        return this.remote;
    }
    
    @Override
    public int registerClient(IHtcReminderClient client) throws RemoteException {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving Stub checks this token with enforceInterface, and a mismatch makes the
            // remote call fail.
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            // A null client is sent as a null binder, which the Stub turns back into a null
            // IHtcReminderClient.
            data.writeStrongBinder((client != null ? client.asBinder() : null));
            // Flags 0 makes this a blocking call that returns only once the reply parcel has been
            // filled.
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_registerClient, data, reply, 0);
            // Must run before readInt, because it consumes the header the Stub writes with
            // writeNoException.
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void unregisterClient(IHtcReminderClient client) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            data.writeStrongBinder(client != null ? client.asBinder() : null);
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_unregisterClient, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerViewMode(int viewMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            data.writeInt(viewMode);
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_registerViewMode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterViewMode(int viewMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            data.writeInt(viewMode);
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_unregisterViewMode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unlock() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_unlock, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getViewMode() throws RemoteException {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_getViewMode, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public Bundle sendCommand(String what, Bundle extras) throws RemoteException {
        Bundle result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderService");
            data.writeString(what);
            // A marker of 1 or 0 tells the Stub whether a Bundle follows, so null extras survive
            // the round trip.
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(IHtcReminderService.Stub.TRANSACTION_sendCommand, data, reply, 0);
            reply.readException();
            // The reply uses the same marker scheme: 0 yields null, and any non-zero value means a
            // Bundle was written after it.
            result = (0 != reply.readInt()) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
    
}
