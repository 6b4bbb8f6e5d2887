/*
 * Wraps a shared AddressUtils as an AddressSource that offers only a primary list, built in a
 * fresh ArrayList on each call.
 */
package com.htc.lib2.weather;

import java.util.ArrayList;

class ProvinceAddressSource implements AddressSource
{
    final AddressUtils utils;
    ProvinceAddressSource(AddressUtils addressutils)
    {
        utils = addressutils;
    }

    @Override
    public ArrayList getPrimaryList()
    {
        ArrayList arraylist = new ArrayList();
        utils.fillProvinceList(arraylist);
        return arraylist;
    }

    @Override
    public ArrayList getSecondaryList()
    {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }
}
