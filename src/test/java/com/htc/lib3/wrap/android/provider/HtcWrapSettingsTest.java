/*
 * Exercises the settings wrapper under Robolectric's settings store: boolean reads and writes in
 * the System and Secure tables, System names that are served from Secure and refuse writes,
 * per-key roaming choices, and the HTCservices table through a test content provider. Each test
 * reads values back after writing them, so the assertions pin both what was stored and the
 * fallback when nothing, or something unparsable, is stored. Going by the stub's own description,
 * the roaming calls reach the Settings$Secure$Agent stub, which keeps each choice as a
 * comma-separated list of keys in the Secure setting of its name.
 */
package com.htc.lib3.wrap.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;

import hosts.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtcWrapSettingsTest {

    /**
     * Shared by all four tests; each test starts from an empty store, which is why the first reads
     * fall back to defaults.
     */
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void booleansReadBackWhatWasPutElseTheDefault() throws Exception {
        // Nothing has been written yet, so the default true comes back.
        assertTrue(HtcWrapSettings.System.getBoolean(cr, "htc_font_size", true));
        try {
            // The one-argument form has no default, so the test expects SettingNotFoundException
            // for an unset name.
            HtcWrapSettings.Secure.getBoolean(cr, "htc_locate_allowed");
            fail("absent setting read");
        } catch (android.provider.Settings.SettingNotFoundException expected) {
        }
        // Both puts must report success; the reads below must then see false and true instead of
        // the defaults.
        assertTrue(HtcWrapSettings.System.putBoolean(cr, "htc_font_size", false));
        assertTrue(HtcWrapSettings.Secure.putBoolean(cr, "htc_locate_allowed", true));
        assertFalse(HtcWrapSettings.System.getBoolean(cr, "htc_font_size", true));
        assertTrue(HtcWrapSettings.Secure.getBoolean(cr, "htc_locate_allowed"));
        // The two tables are apart.
        assertFalse(HtcWrapSettings.Secure.getBoolean(cr, "htc_font_size", false));
    }

    @Test
    public void movedSystemNamesAreReadFromSecureAndNotWritten() {
        // Seeds the Secure table directly through the platform API, without going through the
        // wrapper.
        android.provider.Settings.Secure.putString(cr, "roaming_sound_on", "1");
        // A System write of this name is expected to be refused with false and to leave the Secure
        // value alone, so the read below still sees 1.
        assertFalse(HtcWrapSettings.System.putString(cr, "roaming_sound_on", "0"));
        assertEquals("1", HtcWrapSettings.System.getString(cr, "roaming_sound_on"));
        // silent_mode is not one of the moved names, so its write succeeds and reads back from
        // System.
        assertTrue(HtcWrapSettings.System.putString(cr, "silent_mode", "1"));
        assertEquals("1", HtcWrapSettings.System.getString(cr, "silent_mode"));
    }

    @Test
    public void roamingChoicesReadBackPerKeyElseFalse() {
        // No choice has been stored for 46692 yet, so both reads give false.
        assertFalse(HtcWrapSettings.Secure.isDataRoamingAllowed(cr, "46692"));
        assertFalse(HtcWrapSettings.Secure.isSmsRoamingGuardAllowed(cr, "46692"));
        // Each setter writes its own list, so one key can sit in several lists and different keys
        // in one list without any write touching another list.
        HtcWrapSettings.Secure.setDataRoamingAllowed(cr, "46692", true);
        HtcWrapSettings.Secure.setDataRoamingBlocked(cr, "310260", true);
        HtcWrapSettings.Secure.setDataRoamingGuardAllowed(cr, "46692", true);
        HtcWrapSettings.Secure.setDataRoamingGuardBlocked(cr, "310260", true);
        HtcWrapSettings.Secure.setVoiceRoamingAllowed(cr, "310260", true);
        HtcWrapSettings.Secure.setVoiceRoamingBlocked(cr, "46692", true);
        HtcWrapSettings.Secure.setVoiceRoamingGuardAllowed(cr, "310260", true);
        HtcWrapSettings.Secure.setVoiceRoamingGuardBlocked(cr, "46692", true);
        HtcWrapSettings.Secure.setSmsRoamingGuardAllowed(cr, "46692", true);
        // Writing true and then false for 310260 takes it out of the data-allowed list again,
        // while 46692 stays.
        HtcWrapSettings.Secure.setDataRoamingAllowed(cr, "310260", true);
        HtcWrapSettings.Secure.setDataRoamingAllowed(cr, "310260", false);

        // The data-allowed list now holds only 46692, so 46692 reads true and 310260 false; the
        // data-blocked list holds only 310260, giving the reverse.
        assertTrue(HtcWrapSettings.Secure.isDataRoamingAllowed(cr, "46692"));
        assertFalse(HtcWrapSettings.Secure.isDataRoamingAllowed(cr, "310260"));
        assertFalse(HtcWrapSettings.Secure.isDataRoamingBlocked(cr, "46692"));
        assertTrue(HtcWrapSettings.Secure.isDataRoamingBlocked(cr, "310260"));
        assertTrue(HtcWrapSettings.Secure.isDataRoamingGuardAllowed(cr, "46692"));
        assertFalse(HtcWrapSettings.Secure.isDataRoamingGuardBlocked(cr, "46692"));
        assertTrue(HtcWrapSettings.Secure.isDataRoamingGuardBlocked(cr, "310260"));
        // Voice-allowed was set only for 310260 and voice-blocked only for 46692, so each key
        // reads true in just its own list.
        assertFalse(HtcWrapSettings.Secure.isVoiceRoamingAllowed(cr, "46692"));
        assertTrue(HtcWrapSettings.Secure.isVoiceRoamingAllowed(cr, "310260"));
        assertTrue(HtcWrapSettings.Secure.isVoiceRoamingBlocked(cr, "46692"));
        assertTrue(HtcWrapSettings.Secure.isVoiceRoamingGuardAllowed(cr, "310260"));
        assertFalse(HtcWrapSettings.Secure.isVoiceRoamingGuardAllowed(cr, "46692"));
        assertTrue(HtcWrapSettings.Secure.isVoiceRoamingGuardBlocked(cr, "46692"));
        // The SMS guard was set only for 46692; 310260 was never written there and reads false.
        assertTrue(HtcWrapSettings.Secure.isSmsRoamingGuardAllowed(cr, "46692"));
        assertFalse(HtcWrapSettings.Secure.isSmsRoamingGuardAllowed(cr, "310260"));
    }

    @Test
    public void htcservicesNumbersFallBackToTheDefault() {
        // Registers the test's SettingsProvider under its authority so HTCservices reads and
        // writes reach it.
        Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
        // Nothing is stored yet, so getInt returns the default 7.
        assertEquals(7, HtcWrapSettings.HTCservices.getInt(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, 7));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so getInt falls back to 7 while
        // getLong reads the full value.
        assertTrue(HtcWrapSettings.HTCservices.putString(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, "3000000000"));
        assertEquals(7, HtcWrapSettings.HTCservices.getInt(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, 7));
        assertEquals(3000000000L, HtcWrapSettings.HTCservices.getLong(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, 7));
        HtcWrapSettings.HTCservices.putString(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, "12");
        // A non-numeric value, so the getLong below falls back to 5 while QueryMap still returns
        // the raw text 12abc.
        HtcWrapSettings.HTCservices.putString(cr, HtcWrapSettings.HTCservices.UPLOAD_STATS, "12abc");
        assertEquals(12, HtcWrapSettings.HTCservices.getInt(cr, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL, 7));
        assertEquals(5L, HtcWrapSettings.HTCservices.getLong(cr, HtcWrapSettings.HTCservices.UPLOAD_STATS, 5));
        // A name that was never written reads null.
        assertNull(HtcWrapSettings.HTCservices.getString(cr, HtcWrapSettings.HTCservices.UPLOAD_EVENTS));
        // A null resolver is expected to give null rather than throw.
        assertNull(HtcWrapSettings.HTCservices.getString(null, HtcWrapSettings.HTCservices.CHECKIN_INTERVAL));

        // Reads the same stored row as getString; the test closes the map after reading.
        HtcWrapSettings.HTCservices.QueryMap map = new HtcWrapSettings.HTCservices.QueryMap(cr, false, null);
        assertEquals("12abc", map.getString(HtcWrapSettings.HTCservices.UPLOAD_STATS));
        map.close();
    }
}
