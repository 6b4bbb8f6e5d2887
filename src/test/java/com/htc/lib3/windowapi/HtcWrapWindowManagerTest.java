/*
 * Checks under Robolectric that adding a custom window flag to stock LayoutParams fails with
 * NoSuchFieldException and leaves lp.flags as it was.
 */
package com.htc.lib3.windowapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtcWrapWindowManagerTest {

    @Test
    public void plainLayoutParamsHaveNoCustomFlags() {
        // Stock LayoutParams have neither the flag constants nor the customFlags field.
        assertEquals(HtcWrapWindowManager.CUSTOM_FLAG_DEFAULT,
                HtcWrapWindowManager.CUSTOM_FLAG_FORBID_IMMERSIVE_CONFIRMATION);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Kept so the catch block can check that the failed call changed no standard flag bit.
        int flags = lp.flags;
        try {
            HtcWrapWindowManager.addCustomFlags(lp, HtcWrapWindowManager.CUSTOM_FLAG_FORBID_IMMERSIVE_CONFIRMATION);
            // Reached only if addCustomFlags returns normally, which the test counts as a failure.
            fail("customFlags found");
        } catch (NoSuchFieldException expected) {
            assertEquals(flags, lp.flags);
        }
    }
}
