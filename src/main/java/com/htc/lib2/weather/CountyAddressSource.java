/*
 * Adapts a shared AddressUtils to AddressSource: each getter builds a fresh ArrayList, has utils
 * populate it, and hands it back.
 */
package com.htc.lib2.weather;

import java.util.ArrayList;

class CountyAddressSource implements AddressSource
{
    final AddressUtils utils;
    CountyAddressSource(AddressUtils addressutils)
    {
        utils = addressutils;
    }

    @Override
    public ArrayList getPrimaryList()
    {
        ArrayList arraylist = new ArrayList();
        utils.fillPrimaryList(arraylist);
        return arraylist;
    }

    @Override
    public ArrayList getSecondaryList()
    {
        // The secondary list is likewise newly allocated per call, so callers may modify it
        // freely.
        ArrayList arraylist = new ArrayList();
        utils.fillSecondaryList(arraylist);
        return arraylist;
    }
}
