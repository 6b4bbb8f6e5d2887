/*
 * Forwards calls on the reminder client interface across a binder. Each method obtains a request
 * parcel and a reply parcel, writes the interface token and then the arguments, and transacts
 * synchronously with flag 0. It then rethrows any exception the other side wrote into the reply.
 * Both parcels are recycled in a finally block, even when transact or readException throws. Only
 * sendCommand reads a result back from the reply.
 */
package com.htc.reminderview.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IHtcReminderClient: the reminder service calls a registered client back through
 * this. Each call writes the interface token, then the arguments in the order the client's stub
 * reads them.
 */
class HtcReminderClientProxy implements IHtcReminderClient {

    /**
     * The client's binder. Every call transacts on it, and asBinder hands it back unchanged.
     */
    private IBinder remote;

    HtcReminderClientProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onViewModeChange(int viewMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderClient");
            data.writeInt(viewMode);
            this.remote.transact(IHtcReminderClient.Stub.TRANSACTION_onViewModeChange, data, reply, 0);
            // Rethrows an exception that the client's stub recorded in the reply. When the call
            // succeeded it returns normally, and the caller gets nothing back.
            reply.readException();
        } finally {
            // Runs on every path, including a thrown RemoteException, so both pooled parcels are
            // always returned.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unlock() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderClient");
            // unlock sends only the interface token; there are no arguments to write.
            this.remote.transact(IHtcReminderClient.Stub.TRANSACTION_unlock, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Bundle sendCommand(String what, Bundle extras) throws RemoteException {
        Bundle result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.htc.reminderview.service.IHtcReminderClient");
            data.writeString(what);
            // 1 followed by the bundle, or 0 alone for null, as the client's stub reads it.
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(IHtcReminderClient.Stub.TRANSACTION_sendCommand, data, reply, 0);
            reply.readException();
            // The reply mirrors the request encoding: a nonzero int means a bundle follows, and
            // zero means the client returned null.
            result = (0 != reply.readInt()) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
