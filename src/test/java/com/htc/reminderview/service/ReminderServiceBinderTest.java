/*
 * Checks that the reminder service and client interfaces carry calls across a binder boundary in
 * both directions. Remote wraps a Binder and forwards every transaction to it, so asInterface
 * treats it as foreign and returns a proxy. The client is handed over through that proxy, and the
 * service ends up holding a client proxy. Calls on the service proxy then lead to callbacks on the
 * client, whose answers travel back to the test.
 */
package com.htc.reminderview.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderServiceBinderTest {

    /** A binder of another process: it only passes parcels on, so asInterface makes a proxy. */
    static class Remote extends Binder {
        private final Binder target;

        Remote(Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes the parcels on unchanged, so the wrapped binder's own onTransact decodes the
            // call and fills reply.
            return target.transact(code, data, reply, flags);
        }
    }

    /**
     * registerViewMode, unlock and sendCommand call the stored client, so they need registerClient
     * to have run first.
     */
    static class Service extends IHtcReminderService.Stub {
        IHtcReminderClient client;
        int mode;

        public int registerClient(IHtcReminderClient c) { client = c; return 7; }
        public void unregisterClient(IHtcReminderClient c) { client = null; }
        public void registerViewMode(int m) throws RemoteException { mode = m; client.onViewModeChange(m); }
        public void unregisterViewMode(int m) { mode = 0; }
        public void unlock() throws RemoteException { client.unlock(); }
        public int getViewMode() { return mode; }
        public Bundle sendCommand(String what, Bundle extras) throws RemoteException {
            return client.sendCommand(what, extras);
        }
    }

    static class Client extends IHtcReminderClient.Stub {
        /**
         * asBinder returns this Remote, so when the client is written into a parcel the service
         * receives a binder with no local interface and wraps it in a proxy instead of using this
         * object.
         */
        final Remote remote = new Remote(this);
        int viewMode;
        int unlocks;

        @Override
        public IBinder asBinder() { return remote; }
        public void onViewModeChange(int m) { viewMode = m; }
        public void unlock() { unlocks++; }
        public Bundle sendCommand(String what, Bundle extras) {
            // A null extras bundle gives a null answer, which the test expects to come back
            // through both proxies as null.
            if (extras == null) {
                return null;
            }
            Bundle b = new Bundle();
            b.putString("answer", what + ":" + extras.getString("q"));
            return b;
        }
    }

    @Test
    public void registeredClientIsCalledBack() throws RemoteException {
        Service service = new Service();
        IHtcReminderService proxy = IHtcReminderService.Stub.asInterface(new Remote(service));
        Client client = new Client();

        // 7 is the value Service.registerClient returns, carried back through the proxy.
        assertEquals(7, proxy.registerClient(client));
        assertTrue(service.client instanceof HtcReminderClientProxy);

        // Service stores 3 and calls the client back through its proxy, so client.viewMode becomes
        // 3.
        proxy.registerViewMode(3);
        assertEquals(3, client.viewMode);
        assertEquals(3, proxy.getViewMode());
        proxy.unlock();
        assertEquals(1, client.unlocks);

        Bundle q = new Bundle();
        q.putString("q", "x");
        // The client joins the command name and q as show:x and returns it in a new Bundle.
        assertEquals("show:x", proxy.sendCommand("show", q).getString("answer"));
        assertEquals(null, proxy.sendCommand("show", null));
    }
}
