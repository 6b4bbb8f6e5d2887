/*
 * Client-side Binder proxy for the backup and restore service. Each method packs its arguments
 * into a Parcel that begins with the interface token, then sends it over the held IBinder under
 * its own transaction code, 1 through 9. It then rethrows any exception the remote side recorded
 * and reads back the int or String result. The codes, and the order in which arguments are
 * written, must stay in step with the receiving side's dispatch. Both parcels are recycled in
 * finally, so they go back to the pool even when transact or readException throws.
 */
package com.htc.backuprestore.sd.lib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BackupRestoreServiceProxy implements IBackupRestoreService {
	/**
	 * Remote object that every call is sent through, and the value asBinder hands back.
	 */
	private IBinder binder;

	BackupRestoreServiceProxy(IBinder remote) {
		binder = remote;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public int performBackup(String path) throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeString(path);
			// Flag 0 is a normal, not one-way, transaction, so this thread blocks until the
			// service has run the backup and filled the reply.
			binder.transact(1, callData, reply, 0);
			// The reply starts with an exception header. It must be read before the result: if the
			// remote side threw, the exception is rethrown here and readInt is never reached.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public int performBackupToZip(String path, String password) throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeString(path);
			// The password goes right after the path. The receiver must read the two strings in
			// this same order.
			callData.writeString(password);
			binder.transact(2, callData, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public int performRestore(String path, int lastProgress) throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeString(path);
			// lastProgress is written after the path as a plain int and is passed through
			// unchanged.
			callData.writeInt(lastProgress);
			binder.transact(3, callData, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public int performRestoreFromZip(String zipPath, String password, int lastProgress) throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeString(zipPath);
			callData.writeString(password);
			callData.writeInt(lastProgress);
			binder.transact(4, callData, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public int performRestoreLegacy(String zipPath) throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeString(zipPath);
			binder.transact(5, callData, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public void performCancel() throws RemoteException {
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			// No result comes back, but the call still waits for the reply and checks it, so a
			// failure on the service side still surfaces as an exception here.
			binder.transact(6, callData, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			callData.recycle();
		}
	}

	@Override
	public int getBackupCount() throws RemoteException {
		int result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			binder.transact(7, callData, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public String getAgentSpecificErrorString(int error) throws RemoteException {
		String result;
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			callData.writeInt(error);
			binder.transact(8, callData, reply, 0);
			reply.readException();
			// The string is taken as written by the remote side, so a null written there arrives
			// as null.
			result = reply.readString();
		} finally {
			reply.recycle();
			callData.recycle();
		}
		return result;
	}

	@Override
	public void setProgressUpdater(IProgressUpdater updater) throws RemoteException {
		Parcel callData = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			callData.writeInterfaceToken("com.htc.backuprestore.sd.lib.IBackupRestoreService");
			// A null updater is sent as a null binder instead of being dereferenced. Otherwise its
			// binder is sent so the service can call back into this process.
			callData.writeStrongBinder((updater != null) ? updater.asBinder() : null);
			binder.transact(9, callData, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			callData.recycle();
		}
	}
}
