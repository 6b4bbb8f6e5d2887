/*
 * Drives MobileNetwork's static getters and setters against Robolectric's shadow telephony
 * services set up with two active SIMs. Settings are chosen by a Selection that holds a slot
 * index. The tests check that values are kept per slot, that a fresh device answers from
 * subscription and telephony state, and that the data path maps between slots and subscription
 * ids. NonWidgetHelper is driven with a ThreadCallback whose updates arrive through the main
 * looper, so the tests idle it while polling. The last tests cover the text form
 * DataRoamingSetting writes into a Parcel and the colon-separated cache that
 * CacheEntry.loadEntries reads.
 */
package com.htc.lib3.phonecontacts.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // As a device has them: SIM 1 in slot 0 with subscription id 1, roaming allowed; SIM 2 in slot 1 with id 2.
    @Before
    public void twoSims() {
        // Only subscription 1 has data roaming enabled, so freshDeviceAnswersFromItsState reads
        // roaming on for slot 0 and off for slot 1 before anything is written.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDataRoaming(SubscriptionManager.DATA_ROAMING_ENABLE).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));
    }

    /**
     * Selections name the SIM by slot as a Long, not by subscription id: in the setup above, slot
     * 0 holds subscription 1 and slot 1 holds subscription 2.
     */
    private static MobileNetwork.Selection sim1() {
        MobileNetwork.Selection selection = new MobileNetwork.Selection();
        selection.slot = 0L;
        return selection;
    }

    private static MobileNetwork.Selection sim2() {
        MobileNetwork.Selection selection = new MobileNetwork.Selection();
        selection.slot = 1L;
        return selection;
    }

    private static MobileNetwork.Setting on(boolean value) {
        // Setting takes an Object array; a single Boolean element becomes its value field, as the
        // .value reads in the tests show.
        return new MobileNetwork.Setting(new Object[] { value });
    }

    private static MobileNetwork.Menu menu(String summary) {
        MobileNetwork.Menu menu = new MobileNetwork.Menu();
        menu.title = "Mobile data";
        menu.summary = summary;
        return menu;
    }

    private static MobileNetwork.DataRoamingSetting roaming(Object[] generic, Object[] national, Object[] area) {
        // The three arrays fill the generic, national and area parts in that order; a null array
        // leaves that part null, as the parcel test shows for national.
        return new MobileNetwork.DataRoamingSetting(new Object[] { generic, national, area });
    }

    @Test
    public void dataRoamingWrittenForSim1IsReadBack() {
        // The framework's MobileNetwork keeps it for the slot.
        MobileNetwork.setDataRoaming(context, sim1(), roaming(new Object[] { true }, null, null), null);
        // The value is read back through the generic part, the only part written here.
        assertTrue(MobileNetwork.getDataRoaming(context, sim1()).generic.value);
        MobileNetwork.setDataRoaming(context, sim1(), roaming(new Object[] { false }, null, null), null);
        assertFalse(MobileNetwork.getDataRoaming(context, sim1()).generic.value);
        try {
            // A null setting is refused with IllegalArgumentException instead of being stored.
            MobileNetwork.setDataRoaming(context, sim1(), null, null);
            fail("null setting written");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void settingsAreKeptPerSimSlot() {
        MobileNetwork.setMobileData(context, sim1(), on(true), null);
        MobileNetwork.setMobileData(context, sim2(), on(false), null);
        MobileNetwork.setDataRoamingSound(context, sim1(), on(false), null);
        MobileNetwork.setDataRoamingSound(context, sim2(), on(true), null);
        MobileNetwork.setCustomization(context, sim1(), "apn_names", new String[] { "internet", "mms" }, null);
        MobileNetwork.setCustomization(context, sim2(), "apn_names", new String[] { "wap" }, null);
        // setValue stores typed arrays by key and returns null for these writes; getMobileDataMenu
        // later reads the dataSettingMenu entry back per slot.
        assertNull(MobileNetwork.setValue(context, sim1(), "dataSettingMenu", new MobileNetwork.Menu[] { menu("SIM 1") }, null));
        assertNull(MobileNetwork.setValue(context, sim2(), "dataSettingMenu", new MobileNetwork.Menu[] { menu("SIM 2") }, null));
        assertNull(MobileNetwork.setValue(context, sim1(), "data_usage_warning", new MobileNetwork.Setting[] { on(true), on(false) }, null));

        assertTrue(MobileNetwork.getMobileData(context, sim1()).value);
        assertFalse(MobileNetwork.getMobileData(context, sim2()).value);
        assertFalse(MobileNetwork.getDataRoamingSound(context, sim1()).value);
        assertTrue(MobileNetwork.getDataRoamingSound(context, sim2()).value);
        assertArrayEquals(new String[] { "internet", "mms" }, MobileNetwork.getCustomization(context, sim1(), "apn_names"));
        assertArrayEquals(new String[] { "wap" }, MobileNetwork.getCustomization(context, sim2(), "apn_names"));
        assertEquals("SIM 1", MobileNetwork.getMobileDataMenu(context, sim1()).summary);
        assertEquals("SIM 2", MobileNetwork.getMobileDataMenu(context, sim2()).summary);
        MobileNetwork.Setting[] warning = MobileNetwork.getValue(context, sim1(), "data_usage_warning");
        assertTrue(warning[0].value);
        assertFalse(warning[1].value);
        // A key written only for slot 0 reads as null for slot 1, not as slot 0's value.
        assertNull(MobileNetwork.getValue(context, sim2(), "data_usage_warning"));

        // Mobile data goes through one SIM at a time.
        MobileNetwork.setDataPath(context, sim2());
        // The data path is reported as a slot: after choosing SIM 2 it reads 1.
        assertEquals(Long.valueOf(1), MobileNetwork.getDataPath(context).slot);
        MobileNetwork.setDataPath(context, sim1());
        assertEquals(Long.valueOf(0), MobileNetwork.getDataPath(context).slot);
    }

    @Test
    public void freshDeviceAnswersFromItsState() {
        // Mobile data goes through the slot of the device's default data SIM, the first SIM while it names none; no slot means that SIM.
        assertEquals(Long.valueOf(0), MobileNetwork.getDataPath(context).slot);
        // The default data subscription id is turned into its slot: subscription 1 gives slot 0,
        // and subscription 2 below gives slot 1.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        assertEquals(Long.valueOf(0), MobileNetwork.getDataPath(context).slot);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        assertEquals(Long.valueOf(1), MobileNetwork.getDataPath(context).slot);
        // With nothing written, roaming comes from each subscription's state in setup: on for
        // subscription 1, off for subscription 2.
        assertTrue(MobileNetwork.getDataRoaming(context, sim1()).generic.value);
        assertFalse(MobileNetwork.getDataRoaming(context, sim2()).generic.value);
        assertFalse(MobileNetwork.getDataRoamingSound(context, sim2()).value);
        assertEquals("Off", MobileNetwork.getMobileDataMenu(context, null).summary);

        // SIM 2's own switch (subscription 2).
        MobileNetwork.setMobileData(context, sim2(), on(true), null);
        MobileNetwork.setDataRoamingSound(context, sim2(), on(true), null);
        // Writing mobile data for slot 1 reaches TelephonyManager for subscription 2.
        assertTrue(context.getSystemService(TelephonyManager.class).getDataEnabled(2));
        // Subscription 2 is still the default data SIM, so the menu with no selection now reads
        // On, while slot 0's menu stays Off.
        assertEquals("On", MobileNetwork.getMobileDataMenu(context, null).summary);
        assertEquals("Off", MobileNetwork.getMobileDataMenu(context, sim1()).summary);
        assertTrue(MobileNetwork.getDataRoamingSound(context, sim2()).value);

        // The only SIM is in slot 1.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));
        assertEquals(Long.valueOf(1), MobileNetwork.getDataPath(context).slot);
    }

    @Test
    public void helperHearsEachChangeAtOnce() throws InterruptedException {
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        // The constructor takes a tag, the selection to watch and the callback; every need method
        // returns true, so each kind of change is reported.
        MobileNetwork.NonWidgetHelper helper = new MobileNetwork.NonWidgetHelper(context, "test", sim1(), new MobileNetwork.ThreadCallback() {
            public boolean needMobileDataUpdate() { return true; }
            public void updateMobileData(Context c, MobileNetwork.Selection s, MobileNetwork.Setting setting) { heard.add("data " + setting.value); }
            public boolean needMobileDataMenuUpdate() { return true; }
            public void updateMobileDataMenu(Context c, MobileNetwork.Selection s, MobileNetwork.Menu menu) { heard.add("menu " + menu.summary); }
            public boolean needDataRoamingUpdate() { return true; }
            public void updateDataRoaming(Context c, MobileNetwork.Selection s, MobileNetwork.DataRoamingSetting setting) { heard.add("roaming " + setting.generic.value); }
            public boolean needDataRoamingSoundUpdate() { return true; }
            public void updateDataRoamingSound(Context c, MobileNetwork.Selection s, MobileNetwork.Setting setting) { heard.add("sound " + setting.value); }
            public boolean needDataPathUpdate() { return true; }
            public void updateDataPath(Context c, MobileNetwork.Selection path) { heard.add("path " + path.slot); }
            public String[] monitorTheseCustomizationUpdate() { return new String[] { "apn_names" }; }
            public void updateCustomization(Context c, MobileNetwork.Selection s, String key, String[] values) { heard.add(key + " " + Arrays.toString(values)); }
        });
        // The helper reports the current data state, off, before anything is written.
        hears(heard, "data false");
        MobileNetwork.setMobileData(context, sim1(), on(true), null);
        // One mobile data write yields the menu update before the data update. hears drops
        // anything before its match, so the reverse order would make the second wait time out.
        hears(heard, "menu On");
        hears(heard, "data true");
        MobileNetwork.setDataRoaming(context, sim1(), roaming(new Object[] { true }, null, null), null);
        hears(heard, "roaming true");
        MobileNetwork.setDataRoamingSound(context, sim1(), on(true), null);
        hears(heard, "sound true");
        MobileNetwork.setDataPath(context, sim2());
        // The helper watching slot 0 still hears the path move to slot 1.
        hears(heard, "path 1");
        MobileNetwork.setCustomization(context, sim1(), "apn_names", new String[] { "wap" }, null);
        hears(heard, "apn_names [wap]");
        // Idling after destroy runs the messages that are still posted to the main looper before
        // the test ends.
        helper.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helperWritesTheCustomizationItIsGiven() throws InterruptedException {
        MobileNetwork.NonWidgetHelper helper = new MobileNetwork.NonWidgetHelper(context, "test", sim1(), new MobileNetwork.ThreadCallback() {
            // Only the customization method is overridden; the helper writes to the selection it
            // was built with, slot 0.
            public String[] monitorTheseCustomizationUpdate() { return new String[] { "apn_names" }; }
        });
        helper.setCustomization("apn_names", new String[] { "wap" });
        String[] written = null;
        // Polls up to 300 times, 10 ms apart, about three seconds in all, idling the main looper
        // each round, since the value may appear only after the helper has run.
        for (int i = 0; i < 300 && written == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            written = MobileNetwork.getCustomization(context, sim1(), "apn_names");
        }
        helper.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] { "wap" }, written);
    }

    // The helper's worker thread answers through the main looper.
    private static void hears(BlockingQueue<String> heard, String expected) throws InterruptedException {
        String next = null;
        // Each round idles the main looper so posted callbacks run, then waits up to 10 ms for one
        // item. Items that do not match are dropped, and after 300 rounds the last value polled is
        // asserted.
        for (int i = 0; i < 300 && !expected.equals(next); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = heard.poll(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(expected, next);
    }

    @Test
    public void dataRoamingSurvivesParcelAndCachedText() {
        MobileNetwork.DataRoamingSetting setting = roaming(new Object[] { true, false, null }, null, new Object[] { false, null, true });
        Parcel parcel = Parcel.obtain();
        setting.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel begins with the setting's text form, read here as a string; the same text is
        // stored in the cache below.
        String text = parcel.readString();
        assertEquals("10-_0-1", text);
        parcel.setDataPosition(0);
        // Going back to position 0 hands CREATOR the whole parcel, text included.
        MobileNetwork.DataRoamingSetting back = (MobileNetwork.DataRoamingSetting) MobileNetwork.DataRoamingSetting.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // settingsEqual compares the parts, and the null national part comes back null.
        assertTrue(MobileNetwork.DataRoamingSetting.settingsEqual(setting, back));
        assertNull(back.national);

        // The cache keeps "selection:text:hex time" triples.
        SharedPreferences sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        // The triple is slot 0, the parcel text, and the time 1f in hex, which loadEntries turns
        // into 31.
        sp.edit().putString("roamingSetting", "0:" + text + ":1f").commit();
        // The class argument is the type each cached value is built as; the entry's value is cast
        // back to DataRoamingSetting below.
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
        // The triples are 0:5:1, 1:x5:2 and 1:7:3. Because x5 is not a Long, the valid third
        // triple is not read either.
        sp.edit().putString("count", "0:5:1:1:x5:2:1:7:3").commit();
        LinkedList entries = CacheEntry.loadEntries(sp, "count", Long.class, null);
        assertEquals(1, entries.size());
        // The one surviving entry is the first triple, with value 5.
        assertEquals(Long.valueOf(5), ((CacheEntry) entries.getFirst()).value);
    }
}
