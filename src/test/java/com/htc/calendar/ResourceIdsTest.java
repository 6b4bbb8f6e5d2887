package com.htc.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code names some resources by number (PhotoPickerHelper, HtcUtils, AgendaAdapter2, the
 * adapters' layouts and strings); public.xml pins them. These fail when a pin moves or a kind
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void numberedArraysHoldWhatTheirCallersIndex() {
        // PhotoPickerHelper offers entries 0..2; HtcUtils.getWebTextSize reads entries 1..5.
        assertEquals(3, res.getStringArray(0x7f090008).length);
        assertEquals(6, res.getIntArray(2131296256).length);
        assertTrue(res.getStringArray(2131296294).length > 0);
    }

    @Test
    public void numberedIdsResolveToTheirKinds() {
        assertEquals("htc_select_photo", res.getResourceEntryName(0x7f0b00ff));
        assertEquals("string", res.getResourceTypeName(2131427713));
        assertEquals("text1", res.getResourceEntryName(2131820774));
        assertEquals("layout", res.getResourceTypeName(2130968734));
        assertEquals("drawable", res.getResourceTypeName(2130837647));
        assertEquals("dimen", res.getResourceTypeName(2131361981));
        assertEquals("attr", res.getResourceTypeName(2130772144));
    }

    @Test
    public void agendaBodyStyleGivesTextSizeAtIndexTwo() {
        // AgendaAdapter2 reads index 2 of R.styleable.TextView from style 2130903934.
        TypedArray a = RuntimeEnvironment.getApplication()
                .obtainStyledAttributes(null, R.styleable.TextView, 0, 2130903934);
        assertTrue(a.getDimensionPixelSize(2, 0) > 0);
        a.recycle();
    }
}
