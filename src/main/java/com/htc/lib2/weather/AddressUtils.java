package com.htc.lib2.weather;

import java.util.ArrayList;

/**
 * Fills the lists of the address sources. Entries are the names of the parts of an
 * android.location.Address, in the order they are tried: the first part that is set wins.
 * Fillers append without clearing, so the caller's list may already hold entries.
 */
class AddressUtils
{
    // Cities, counties, towns and villages are all named by the locality-like parts.
    void fillPrimaryList(ArrayList arraylist)
    {
        arraylist.add("locality");
        arraylist.add("subAdminArea");
        arraylist.add("subLocality");
    }

    // The wider area: the province, or the country where there is none.
    void fillSecondaryList(ArrayList arraylist)
    {
        arraylist.add("adminArea");
        arraylist.add("countryName");
    }

    void fillProvinceList(ArrayList arraylist)
    {
        arraylist.add("adminArea");
    }
}
