/*
 * Tests the backup service across a binder that behaves as if it were in another process. Remote
 * wraps the service's binder, so asInterface yields the proxy class and every call travels through
 * parcels. The first test checks that a zip backup reports progress to a callback, which is itself
 * wrapped in Remote, and that a count and an error string come back intact. The second test checks
 * that a missing backup permission, and an exception thrown inside the agent, both come back to
 * the caller as result codes.
 */
package com.htc.backuprestore.sd.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreServiceTest {

    /** A binder of another process: it only passes parcels on, so asInterface makes a proxy. */
    static class Remote extends Binder {
        private final IBinder target;

        Remote(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes the proxy's parcels unchanged to the real binder. The target's own onTransact
            // therefore reads exactly what the proxy wrote.
            return target.transact(code, data, reply, flags);
        }
    }

    /**
     * The service under test. onBackup throws, to show how a failure is turned into a result.
     * onBackupToZip reports one step of two and returns the cancel code if cancelled. The fixed
     * count and error text let the test see values cross back through parcels.
     */
    public static class Agent extends BackupRestoreBaseService {
        @Override
        public int onBackup(String dir) {
            throw new IllegalStateException("disk gone");
        }

        @Override
        public int onBackupToZip(String dir, String zip) {
            updateProgress(1, 2);
            return isCanceled() ? RESULT_USER_CANCEL : RESULT_OK;
        }

        @Override
        public int onRestore(String dir, int count) {
            return RESULT_OK;
        }

        @Override
        public int onRestoreFromZip(String dir, String zip, int count) {
            return RESULT_OK;
        }

        @Override
        public int getBackupCount() {
            return 4;
        }

        @Override
        public String getAgentSpecificErrorString(int errorCode) {
            return "agent error " + errorCode;
        }
    }

    static class Updater extends IProgressUpdater.Stub {
        /**
         * asBinder returns a Remote around this stub. Whatever passes the callback on as a binder
         * therefore hands over one with no local interface, and progress calls come back through
         * parcels too.
         */
        final Remote remote = new Remote(this);
        /**
         * Appends each update as current/max with no separator. A single updateProgress(1, 2)
         * therefore leaves exactly "1/2".
         */
        String seen = "";

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void updateProgress(int current, int max) {
            seen += current + "/" + max;
        }
    }

    private static IBackupRestoreService bind() {
        Agent agent = Robolectric.setupService(Agent.class);
        // onBind gives the service's stub, and the Remote around it makes asInterface build the
        // proxy rather than return the local object.
        return IBackupRestoreService.Stub.asInterface(new Remote(agent.onBind(new Intent())));
    }

    @Test
    public void backupToZipReportsProgressToTheClient() throws RemoteException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BACKUP");
        IBackupRestoreService service = bind();
        // Confirms that the Remote wrapper took effect, so the calls below really are marshalled.
        assertTrue(service instanceof BackupRestoreServiceProxy);
        Updater updater = new Updater();
        service.setProgressUpdater(updater);

        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performBackupToZip("/cache", "/cache/b.zip"));
        // The agent's updateProgress(1, 2) during the zip backup reached the client's Updater over
        // the binder.
        assertEquals("1/2", updater.seen);
        assertEquals(4, service.getBackupCount());
        // The error code 21 goes out and the agent's text comes back, so both an int and a String
        // cross in each direction.
        assertEquals("agent error 21", service.getAgentSpecificErrorString(21));
    }

    @Test
    public void failuresBecomeResultCodes() throws RemoteException {
        IBackupRestoreService service = bind();
        // No BACKUP permission has been granted yet, so the service answers with the permission
        // result code instead of running the agent.
        assertEquals(BackupRestoreBaseService.RESULT_ERROR_PERMISSION_NOT_FOUND, service.performBackupToZip("/c", "/c/b.zip"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BACKUP");
        // With the permission granted, onBackup throws IllegalStateException. The caller receives
        // RESULT_ERROR_GENERIC rather than an exception.
        assertEquals(BackupRestoreBaseService.RESULT_ERROR_GENERIC, service.performBackup("/c"));
    }
}
