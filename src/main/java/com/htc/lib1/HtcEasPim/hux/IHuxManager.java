package com.htc.lib1.HtcEasPim.hux;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. verifyDevice may return null when the service sends no result.
 */
public interface IHuxManager extends IInterface {
	
	public HuxProvResult verifyDevice() throws RemoteException;

}
