/*
 * Defines the callback interface that a reminder service calls into, with a Binder Stub that
 * decodes incoming transactions and dispatches them to the implementation's onViewModeChange,
 * unlock and sendCommand. asInterface chooses between the in-process object and a proxy. The
 * transaction codes here must match what the calling side sends.
 */
package com.htc.reminderview.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the reminder service holds after registerClient, marshalled through
 * IHtcReminderClient.Stub.
 */
public interface IHtcReminderClient extends IInterface
{
  public Bundle sendCommand(String what, Bundle extras) throws RemoteException;
  public void unlock() throws RemoteException;
  public void onViewModeChange(int viewMode) throws RemoteException;

  public static abstract class Stub extends Binder implements IHtcReminderClient {

      /**
       * Codes are offsets from FIRST_CALL_TRANSACTION; caller and Stub must agree on each value,
       * so reordering them breaks callers built against the old numbering.
       */
      static final int TRANSACTION_onViewModeChange = IBinder.FIRST_CALL_TRANSACTION;
      static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 1;
      static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 2;

      public Stub() {
          super();
          // Registers this object under the descriptor, so queryLocalInterface in the same process
          // returns it directly.
          this.attachInterface(this, "com.htc.reminderview.service.IHtcReminderClient");
      }

      public static IHtcReminderClient asInterface(IBinder binder) {
          IHtcReminderClient result = null;
          if (binder != null) {
              // Non-null only when the binder lives in this process; otherwise calls are wrapped
              // in HtcReminderClientProxy. A null binder yields null.
              IInterface iface = binder.queryLocalInterface("com.htc.reminderview.service.IHtcReminderClient");
              if ((iface != null) && (iface instanceof IHtcReminderClient)) {
                  result = ((IHtcReminderClient) iface);
              } else {
                  result = new HtcReminderClientProxy(binder);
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
                  reply.writeString("com.htc.reminderview.service.IHtcReminderClient");
                  break;
              }

              case TRANSACTION_onViewModeChange: {
                  // Throws SecurityException if the caller's token is not this descriptor, before
                  // any argument is read.
                  data.enforceInterface("com.htc.reminderview.service.IHtcReminderClient");
                  int val = data.readInt();
                  this.onViewModeChange(val);
                  reply.writeNoException();
                  break;
              }

              case TRANSACTION_unlock: {
                  data.enforceInterface("com.htc.reminderview.service.IHtcReminderClient");
                  this.unlock();
                  reply.writeNoException();
                  break;
              }

              case TRANSACTION_sendCommand: {
                  data.enforceInterface("com.htc.reminderview.service.IHtcReminderClient");
                  String str = data.readString();
                  // Reads the 1/0 presence marker that the sender writes before an optional
                  // Bundle.
                  Bundle bundle = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                  Bundle result1 = this.sendCommand(str, bundle);
                  reply.writeNoException();
                  if (result1 != null) {
                      reply.writeInt(1);
                      // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as
                      // a return value.
                      result1.writeToParcel(reply, 1);
                  } else {
                      reply.writeInt(0);
                  }
                  break;
              }

              default:
                  // Unknown codes go to Binder.onTransact, which handles the system transactions
                  // and returns false for the rest.
                  result = super.onTransact(code, data, reply, flags);
                  break;
          }

          return result;
      }

  }
}
