/*
 * Checks how the quick-tip flags in HtcWrapSettings.System combine. There is a per-package flag
 * that starts on, and a global show flag that follows the packages and can be turned back on,
 * which also sends a broadcast. Both tests work on the application's settings through its
 * ContentResolver or Context.
 */
package com.htc.lib1.settings.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtcWrapSettingsTest {

    @Test
    public void quickTipFlagsTogglePerPackage() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        // A package never seen before reads as on.
        assertTrue(HtcWrapSettings.System.getQuickTipFlag(cr, "com.a"));

        // Disabling the only known package turns the global flag off too.
        HtcWrapSettings.System.disableQuickTipFlag(cr, "com.a");
        assertFalse(HtcWrapSettings.System.getQuickTipFlag(cr, "com.a"));
        assertFalse(HtcWrapSettings.System.getShowQuickTip(cr));

        // Turning the global flag on sends QUICK_TIPS_CHANGED and turns com.a, disabled just
        // above, back on.
        HtcWrapSettings.System.setShowQuickTip(context, true);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("htc.intent.action.QUICK_TIPS_CHANGED", sent.get(sent.size() - 1).getAction());
        assertTrue(HtcWrapSettings.System.getQuickTipFlag(cr, "com.a"));

        // Disabling a second package affects only that package: com.a stays on, the unseen com.c
        // reads on, and the global flag stays on.
        HtcWrapSettings.System.disableQuickTipFlag(cr, "com.b");
        assertFalse(HtcWrapSettings.System.getQuickTipFlag(cr, "com.b"));
        assertTrue(HtcWrapSettings.System.getQuickTipFlag(cr, "com.a"));
        assertTrue(HtcWrapSettings.System.getQuickTipFlag(cr, "com.c"));
        assertTrue(HtcWrapSettings.System.getShowQuickTip(context));
    }

    @Test
    public void quickTipsTurnedOnBeforeAnyPackageIsKnownStayOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Turning the flag off and then on with no package recorded leaves the global flag on, and
        // an unseen package reads on.
        HtcWrapSettings.System.setShowQuickTip(context, false);
        HtcWrapSettings.System.setShowQuickTip(context, true);
        assertTrue(HtcWrapSettings.System.getShowQuickTip(context));
        assertTrue(HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), "com.a"));
    }
}
