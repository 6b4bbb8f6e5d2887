/*
 * Checks the address field lists each AddressSource reports. The city, county, town and village
 * sources share one primary and one secondary list, while the province source uses only adminArea.
 * It needs no Android runtime, so it runs as a plain JUnit test.
 */
package com.htc.lib2.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class AddressSourceTest {

    @Test
    public void sourcesAnswerTheirLists() {
        AddressUtils utils = new AddressUtils();
        AddressSource[] places = {
            new CityAddressSource(utils), new CountyAddressSource(utils),
            new TownAddressSource(utils), new VillageAddressSource(utils),
        };
        for (AddressSource s : places) {
            assertEquals(Arrays.asList("locality", "subAdminArea", "subLocality"), s.getPrimaryList());
            assertEquals(Arrays.asList("adminArea", "countryName"), s.getSecondaryList());
            // Fresh list each call: a caller's change does not reach the next answer.
            s.getPrimaryList().clear();
            assertNotSame(s.getPrimaryList(), s.getPrimaryList());
            assertEquals(3, s.getPrimaryList().size());
        }

        AddressSource province = new ProvinceAddressSource(utils);
        assertEquals(Arrays.asList("adminArea"), province.getPrimaryList());
        // The province source has no secondary list at all: null, not an empty list.
        assertNull(province.getSecondaryList());
    }
}
