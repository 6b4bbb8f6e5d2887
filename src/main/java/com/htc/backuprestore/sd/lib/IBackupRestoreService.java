/*
 * Defines the Binder contract a backup agent exposes, plus the server-side Stub that turns
 * incoming transactions into method calls. A caller gets an instance through Stub.asInterface: in
 * the same process it gets the Stub itself, otherwise a BackupRestoreServiceProxy around the
 * remote binder. Stub.onTransact maps each transaction code from 1 to 9 to one method. It reads
 * the arguments from the Parcel in a fixed order, then writes the no-exception marker followed by
 * any result. The sender must write the arguments in that same order, or values land in the wrong
 * parameters.
 */
package com.htc.backuprestore.sd.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote contract for a backup agent. Each method maps to one transaction code handled in
 * IBackupRestoreService.Stub.onTransact.
 */
public interface IBackupRestoreService
extends IInterface
{
    public int performBackup(String dir) throws RemoteException;
    public int performRestore(String dir, int count) throws RemoteException;
    public int performBackupToZip(String dir,String zipFilePath) throws RemoteException;
    public int performRestoreFromZip(String dir,String zipFilePath, int count) throws RemoteException;
    public int performRestoreLegacy(String olddir) throws RemoteException;
    
    public void performCancel() throws RemoteException;
    
    void setProgressUpdater(IProgressUpdater updater) throws RemoteException;
    
    public int getBackupCount() throws RemoteException;
    public String getAgentSpecificErrorString(int errorCode) throws RemoteException;

    public static abstract class Stub extends Binder implements IBackupRestoreService
    {
      public Stub()
      {
        // Registers this object under the descriptor string so that queryLocalInterface finds it
        // for in-process callers; cases 1 to 9 check the same string with enforceInterface.
        attachInterface(this, "com.htc.backuprestore.sd.lib.IBackupRestoreService");
      }

      public static IBackupRestoreService asInterface(IBinder binder)
      {
        IBackupRestoreService service;
        // A null binder yields a null service, so callers must check the result before use.
        if (binder == null)
        {
          service = null;
        }
        else
        {
          IInterface localInterface = binder.queryLocalInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // The instanceof check stops a local object of some other type from being cast; anything
          // else is wrapped for cross-process calls.
          if ((localInterface != null) && ((localInterface instanceof IBackupRestoreService)))
            service = (IBackupRestoreService)localInterface;
          else
            service = new BackupRestoreServiceProxy(binder);
        }
        return service;
      }

      @Override
      public IBinder asBinder()
      {
        return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Stays true for every case handled here; unknown codes take the value returned by
        // Binder's default handling.
        boolean handled = true;
        switch (code)
        {
        case 1:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // One string, the directory, is read.
          int result = performBackup(data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 2:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // Two strings are read in order: the directory first, then the ZIP file path.
          int result = performBackupToZip(data.readString(), data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 3:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // The directory string is read before the count int, matching the parameter order of
          // performRestore.
          int result = performRestore(data.readString(), data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 4:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // The directory, then the ZIP path, then the count are read, in that order.
          int result = performRestoreFromZip(data.readString(), data.readString(), data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 5:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          int result = performRestoreLegacy(data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        // Cancel returns nothing, so the reply carries only the no-exception marker.
        case 6:
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          performCancel();
          reply.writeNoException();
          break;
        case 7:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          int result = getBackupCount();
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 8:
        {
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // The error code int is read and a string is written back instead of an int; the string
          // may be null.
          String result = getAgentSpecificErrorString(data.readInt());
          reply.writeNoException();
          reply.writeString(result);
          break;
        }
        case 9:
          data.enforceInterface("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          // The caller sends its progress callback as a binder; asInterface turns a null binder
          // into a null updater rather than failing.
          setProgressUpdater(IProgressUpdater.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          break;
        // This code replies with the descriptor alone and does not check the caller's interface
        // token first.
        case 1598968902:
          reply.writeString("com.htc.backuprestore.sd.lib.IBackupRestoreService");
          break;
        default:
          handled = super.onTransact(code, data, reply, flags);
          break;
        }
        return handled;
      }
    }
}
