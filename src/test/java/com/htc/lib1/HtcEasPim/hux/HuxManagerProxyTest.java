/*
 * The test checks HuxManagerProxy against a local IHuxManager.Stub whose verifyDevice returns
 * whatever the answer field holds. asInterface picks the stub itself for a local service and a
 * proxy for a bare Binder. Calls through the proxy return unparcelled copies, and a null result
 * stays null.
 */
package com.htc.lib1.HtcEasPim.hux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuxManagerProxyTest {
    /**
     * The stub reads this field on every call, so the test changes it between calls to choose the
     * reply.
     */
    private HuxProvResult answer;

    private final IHuxManager.Stub service = new IHuxManager.Stub() {
        public HuxProvResult verifyDevice() {
            return answer;
        }
    };

    @Test
    public void verifyDeviceCrossesTheBinder() throws Exception {
        // The stub answers its own interface query, so asInterface returns it unwrapped.
        assertSame(service, IHuxManager.Stub.asInterface(service));
        assertTrue(IHuxManager.Stub.asInterface(new Binder()) instanceof HuxManagerProxy);
        IHuxManager proxy = new HuxManagerProxy(service);

        Bundle data = new Bundle();
        data.putString("policyKey", "p1");
        answer = new HuxProvResult(3, data);
        HuxProvResult result = proxy.verifyDevice();
        // The result is a different object with the same status and data, so it was parcelled and
        // rebuilt on the way back.
        assertNotSame(answer, result);
        assertEquals(3, result.status);
        assertEquals("p1", result.data.getString("policyKey"));

        answer = null;
        // A null answer crosses the binder and comes back as null rather than as an empty result.
        assertNull(proxy.verifyDevice());
    }
}
