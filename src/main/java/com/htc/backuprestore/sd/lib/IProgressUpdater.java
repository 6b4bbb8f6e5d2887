/*
 * Binder contract for reporting progress back to a client, with a Stub that the client subclasses
 * to receive the calls. asInterface returns the local Stub when caller and receiver share a
 * process, and otherwise wraps the binder in ProgressUpdaterProxy. onTransact handles code 1 by
 * reading two ints and calling updateProgress.
 */
package com.htc.backuprestore.sd.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProgressUpdater
extends IInterface
{
    public void updateProgress(int current, int max) throws RemoteException;

    public static abstract class Stub extends Binder implements IProgressUpdater
    {
      public Stub()
      {
        attachInterface(this, "com.htc.backuprestore.sd.lib.IProgressUpdater");
      }

      public static IProgressUpdater asInterface(IBinder binder)
      {
        IProgressUpdater updater;
        if (binder == null)
        {
          updater = null;
        }
        else
        {
          IInterface localInterface = binder.queryLocalInterface("com.htc.backuprestore.sd.lib.IProgressUpdater");
          // Only an object that really implements IProgressUpdater is cast; otherwise calls go
          // through the proxy.
          if ((localInterface != null) && ((localInterface instanceof IProgressUpdater)))
            updater = (IProgressUpdater)localInterface;
          else
            updater = new ProgressUpdaterProxy(binder);
        }
        return updater;
      }

      @Override
      public IBinder asBinder()
      {
        return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        switch (code)
        {
        case 1:
            data.enforceInterface("com.htc.backuprestore.sd.lib.IProgressUpdater");
            // Current is read before max; the sender must write them in that order, or the two
            // values swap.
            int current = data.readInt();
            int max = data.readInt();
            updateProgress(current, max);
            reply.writeNoException();
            break;

        // Replies with the descriptor alone, without enforceInterface.
        case 1598968902:
            reply.writeString("com.htc.backuprestore.sd.lib.IProgressUpdater");
            break;

        default:
            handled = super.onTransact(code, data, reply, flags);
            break;
        }
        return handled;
      }
    }
}
