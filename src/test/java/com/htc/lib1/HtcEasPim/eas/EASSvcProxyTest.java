/*
 * The test checks that EASSvcProxy marshals calls through a real binder to the EasService host.
 * The host is set up and filled with one account (id 7), two GAL entries and one resolvable
 * recipient. The shadow application is told to answer a bind on the mail service's component with
 * the host's onBind binder. After bindService and a looper idle, the captured binder is wrapped in
 * an EASSvcProxy. Each call then goes through parcelling, and its answer is checked against the
 * host's state.
 */
package com.htc.lib1.HtcEasPim.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import hosts.EasService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EASSvcProxyTest {

    /**
     * Builds a GAL entry bundle keyed by the display-name and email-address constants of
     * EASGalSearchResult.
     */
    private static Bundle entry(String name, String address) {
        Bundle b = new Bundle();
        b.putString(EASGalSearchResult.DISPLAY_NAME, name);
        b.putString(EASGalSearchResult.EMAIL_ADDRESS, address);
        return b;
    }

    @Test
    public void callsThroughTheBoundServiceComeBackParcelled() throws Exception {
        EasService service = Robolectric.setupService(EasService.class);
        service.addAccount(7, "ann@corp.example");
        service.addGalEntry("ann@corp.example", entry("Bob Stone", "bob@corp.example"));
        service.addGalEntry("ann@corp.example", entry("Carl Reed", "carl@corp.example"));
        Bundle bob = entry("Bob Stone", "bob@corp.example");
        // Only the recipient copy of Bob carries MergedFreeBusy, and the free/busy lookup returns
        // it unchanged.
        bob.putString("MergedFreeBusy", "0220");
        service.addRecipient("ann@corp.example", bob);

        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc");
        Intent intent = new Intent("com.htc.android.mail.eassvc.EASAppSvc.bind").setComponent(name);
        // This maps the bind intent to the host's own binder. Without it, bindService would find
        // no service for the mail component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        // A one-element array carries the binder out of the anonymous connection, because a local
        // variable captured there must be effectively final.
        final IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder binder) {
                bound[0] = binder;
            }

            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The shadow delivers onServiceConnected through the main looper, so the binder is only
        // set after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        IEASSvc eas = new EASSvcProxy(bound[0]);

        Bundle[] accounts = eas.getAccounts();
        assertEquals(1, accounts.length);
        assertEquals(7, accounts[0].getLong("_id"));

        // "BO" matches Bob but not Carl, so the GAL search ignores case. Exactly one entry comes
        // back.
        EASGalSearchResult gal = eas.searchGAL("ann@corp.example", "BO");
        assertEquals(1, gal.entries.length);
        assertEquals("bob@corp.example", gal.entries[0].getString(EASGalSearchResult.EMAIL_ADDRESS));
        // An account the host does not know returns null rather than an empty result.
        assertNull(eas.searchGAL("nobody@corp.example", "bo"));

        // Success returns 0 and stores status 2 for message 42 of account 7. Account 8 is unknown,
        // so the same call returns -1.
        assertEquals(0, eas.setMailFlagStatus(7, 42, 2, null));
        assertEquals(Integer.valueOf(2), service.getMailFlagStatus(7, 42));
        assertEquals(-1, eas.setMailFlagStatus(8, 42, 1, new Bundle()));

        // Two addresses go out and the results come back in the same order. The known one has its
        // free/busy string and a success status, the unknown one is marked unresolved.
        EASResolveRecipientsResult resolved = eas.retrievingFreeBusyData("ann@corp.example",
                new String[] { "bob@corp.example", "zed@corp.example" }, 0L, 3600000L);
        assertEquals("0220", resolved.recipients[0].getString("MergedFreeBusy"));
        assertEquals(EasService.STATUS_SUCCESS, resolved.recipients[0].getInt("Status"));
        assertEquals(EasService.STATUS_UNRESOLVED, resolved.recipients[1].getInt("Status"));
        // On the service's own binder, asInterface returns the local stub, which is why the proxy
        // is built explicitly above to force parcelling.
        assertTrue(IEASSvc.Stub.asInterface(bound[0]) instanceof IEASSvc.Stub);
    }
}
