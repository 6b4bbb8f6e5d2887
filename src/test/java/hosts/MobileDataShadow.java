package hosts;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the telephony service's mobile data switch per subscription, which the hidden
 * TelephonyManager calls setDataEnabled(int, boolean) and getDataEnabled(int) reach and Robolectric
 * leaves to a service it doesn't have: each subscription's switch is kept, off until set.
 * Robolectric's own TelephonyManager shadow does the rest.
 */
@Implements(TelephonyManager.class)
public class MobileDataShadow extends ShadowTelephonyManager {
    private final Map<Integer, Boolean> dataEnabled = new HashMap<>();

    @Implementation
    protected void setDataEnabled(int subId, boolean enable) {
        dataEnabled.put(subId, enable);
    }

    @Implementation
    protected boolean getDataEnabled(int subId) {
        return Boolean.TRUE.equals(dataEnabled.get(subId));
    }
}
