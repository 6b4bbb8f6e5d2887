package com.htc.lib3.phonecontacts.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static MobileNetwork.Selection sim1() {
        MobileNetwork.Selection selection = new MobileNetwork.Selection();
        selection.slot = 0L;
        return selection;
    }

    private static MobileNetwork.DataRoamingSetting roaming(Object[] generic, Object[] national, Object[] area) {
        return new MobileNetwork.DataRoamingSetting(new Object[] { generic, national, area });
    }

    @Test
    public void dataRoamingWrittenForSim1IsReadBack() {
        // No platform MobileNetwork here, so the write and the read fall back to Settings.Global.
        MobileNetwork.setDataRoaming(context, sim1(), roaming(new Object[] { true }, null, null), null);
        assertTrue(MobileNetwork.getDataRoaming(context, sim1()).generic.value);
        MobileNetwork.setDataRoaming(context, sim1(), roaming(new Object[] { false }, null, null), null);
        assertFalse(MobileNetwork.getDataRoaming(context, sim1()).generic.value);
        try {
            MobileNetwork.setDataRoaming(context, sim1(), null, null);
            fail("null setting written");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dataRoamingSurvivesParcelAndCachedText() {
        MobileNetwork.DataRoamingSetting setting = roaming(new Object[] { true, false, null }, null, new Object[] { false, null, true });
        Parcel parcel = Parcel.obtain();
        setting.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        String text = parcel.readString();
        assertEquals("10-_0-1", text);
        parcel.setDataPosition(0);
        MobileNetwork.DataRoamingSetting back = (MobileNetwork.DataRoamingSetting) MobileNetwork.DataRoamingSetting.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(MobileNetwork.DataRoamingSetting.settingsEqual(setting, back));
        assertNull(back.national);

        // The cache keeps "selection:text:hex time" triples.
        SharedPreferences sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        sp.edit().putString("roamingSetting", "0:" + text + ":1f").commit();
        LinkedList entries = CacheEntry.loadEntries(sp, "roamingSetting", MobileNetwork.DataRoamingSetting.class, null);
        assertEquals(1, entries.size());
        CacheEntry entry = (CacheEntry) entries.getFirst();
        assertEquals(Long.valueOf(0), entry.selection.slot);
        assertEquals(Long.valueOf(31), entry.time);
        assertTrue(MobileNetwork.DataRoamingSetting.settingsEqual(setting, (MobileNetwork.DataRoamingSetting) entry.value));
    }

    @Test
    public void malformedInputIsRejected() {
        // A bare text is neither a Parcel, an array nor an object with the setting fields.
        try {
            new MobileNetwork.DataRoamingSetting("10-_0-1");
            fail("text taken as a setting");
        } catch (IllegalArgumentException expected) {
        }
        // A non-numeric Long in the cached text ends the load; the entry before it stays.
        SharedPreferences sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        sp.edit().putString("count", "0:5:1:1:x5:2:1:7:3").commit();
        LinkedList entries = CacheEntry.loadEntries(sp, "count", Long.class, null);
        assertEquals(1, entries.size());
        assertEquals(Long.valueOf(5), ((CacheEntry) entries.getFirst()).value);
    }
}
