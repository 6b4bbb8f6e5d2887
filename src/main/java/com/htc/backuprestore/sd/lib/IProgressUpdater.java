package com.htc.backuprestore.sd.lib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback a backup agent invokes to report current and max progress.
 */
public interface IProgressUpdater
extends IInterface
{
    public void updateProgress(int current, int max) throws RemoteException;
}
