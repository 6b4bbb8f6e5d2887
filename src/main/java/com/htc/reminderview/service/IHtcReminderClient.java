package com.htc.reminderview.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback the reminder service holds after registerClient, marshalled through
 * IHtcReminderClient$Stub.
 */
public interface IHtcReminderClient extends IInterface
{
  public Bundle sendCommand(String what, Bundle extras) throws RemoteException;
  public void unlock() throws RemoteException;
  public void onViewModeChange(int viewMode) throws RemoteException;
}
