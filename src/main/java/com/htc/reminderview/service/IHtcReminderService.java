/*
 * Declares the reminder service's remote interface and its Binder Stub, the receiving half of the
 * protocol whose sending half is HtcReminderServiceProxy. Stub.asInterface gives callers either
 * the in-process implementation or a proxy. onTransact checks the interface token, reads arguments
 * in the order the proxy wrote them, and calls the implementation. It then writes a no-exception
 * header followed by any result. Client callbacks arrive as binders and are turned into
 * IHtcReminderClient objects, so the implementation can call back into the registering process.
 */
package com.htc.reminderview.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reminder service interface. Cross-process calls go through HtcReminderServiceProxy and
 * IHtcReminderService.Stub.
 */
public interface IHtcReminderService extends IInterface {

    void registerViewMode(int viewMode) throws RemoteException;

    Bundle sendCommand(String what, Bundle extras) throws RemoteException;

    void unregisterClient(IHtcReminderClient client) throws RemoteException;

    /**
     * The returned int is written back after the no-exception header; its meaning is left to the
     * implementation.
     */
    int registerClient(IHtcReminderClient client) throws RemoteException;

    void unlock() throws RemoteException;

    void unregisterViewMode(int viewMode) throws RemoteException;

    int getViewMode() throws RemoteException;

    public static abstract class Stub extends Binder implements IHtcReminderService {

        /**
         * Offsets from FIRST_CALL_TRANSACTION shared with HtcReminderServiceProxy, e.g.
         * sendCommand is FIRST_CALL_TRANSACTION + 6; both ends must use the same numbering.
         */
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterClient = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerViewMode = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterViewMode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getViewMode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            super();
            // Attaching the descriptor lets queryLocalInterface in this process return the
            // implementation itself instead of a proxy.
            this.attachInterface(this, "com.htc.reminderview.service.IHtcReminderService");
        }

        public static IHtcReminderService asInterface(IBinder binder) {
            IHtcReminderService result = null;
            if (binder != null) {
                // Non-null only for a binder owned by this process; any other binder is wrapped in
                // HtcReminderServiceProxy, and a null binder yields null.
                IInterface iface = binder.queryLocalInterface("com.htc.reminderview.service.IHtcReminderService");
                if ((iface != null) && (iface instanceof IHtcReminderService)) {
                    result = ((IHtcReminderService) iface);
                } else {
                    result = new HtcReminderServiceProxy(binder);
                }
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query that carries no interface token, so this branch
                    // skips enforceInterface.
                    reply.writeString("com.htc.reminderview.service.IHtcReminderService");
                    break;
                }

                case TRANSACTION_getViewMode: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    // The mode is written only after writeNoException, matching the proxy's
                    // readException-then-readInt order.
                    int mode = this.getViewMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    break;
                }

                case TRANSACTION_unlock: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    this.unlock();
                    reply.writeNoException();
                    break;
                }

                case TRANSACTION_unregisterViewMode: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    int val = data.readInt();
                    this.unregisterViewMode(val);
                    reply.writeNoException();
                    break;
                }

                case TRANSACTION_registerViewMode: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    int val = data.readInt();
                    this.registerViewMode(val);
                    reply.writeNoException();
                    break;
                }

                case TRANSACTION_unregisterClient: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    // readStrongBinder may return null; asInterface then returns null and the
                    // implementation receives a null client.
                    IHtcReminderClient client1 = IHtcReminderClient.Stub.asInterface(data.readStrongBinder());
                    this.unregisterClient(client1);
                    reply.writeNoException();
                    break;
                }

                case TRANSACTION_registerClient: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    // For a client in another process this yields a proxy that the service can
                    // keep and call later; in-process it is the client object itself.
                    IHtcReminderClient client = IHtcReminderClient.Stub.asInterface(data.readStrongBinder());
                    int type = this.registerClient(client);
                    reply.writeNoException();
                    reply.writeInt(type);
                    break;
                }

                case TRANSACTION_sendCommand: {
                    data.enforceInterface("com.htc.reminderview.service.IHtcReminderService");
                    String str = data.readString();
                    // Reads the 1/0 marker the proxy writes before optional extras; 0 means no
                    // Bundle follows.
                    Bundle bundle = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result1 = this.sendCommand(str, bundle);
                    reply.writeNoException();
                    if (result1 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; the preceding marker
                        // lets the proxy tell a Bundle from null.
                        result1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }

                default:
                    // Codes outside this interface go to Binder.onTransact, which handles the
                    // system transactions and returns false for the rest.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }

            return result;
        }
    }
}
