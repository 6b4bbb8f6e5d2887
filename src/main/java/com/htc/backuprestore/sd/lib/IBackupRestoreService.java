package com.htc.backuprestore.sd.lib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote contract for a backup agent. Each method maps to one transaction code handled in
 * IBackupRestoreService$Stub.onTransact.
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
}
