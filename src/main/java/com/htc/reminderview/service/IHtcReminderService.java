package com.htc.reminderview.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reminder service interface. Cross-process calls go through HtcReminderServiceProxy and
 * IHtcReminderService$Stub.
 */
public interface IHtcReminderService extends IInterface {

    void registerViewMode(int viewMode) throws RemoteException;

    Bundle sendCommand(String what, Bundle extras) throws RemoteException;

    void unregisterClient(IHtcReminderClient client) throws RemoteException;

    int registerClient(IHtcReminderClient client) throws RemoteException;

    void unlock() throws RemoteException;

    void unregisterViewMode(int viewMode) throws RemoteException;

    int getViewMode() throws RemoteException;
}
