/*
 * Hebrew block plus the owner's Hebrew presentation range, each built into a new list per call;
 * AddressUtils reaches this class through the iw key.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class HebrewScriptRules implements ScriptRules {

    final AddressUtils owner;

    HebrewScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addHebrewBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addHebrewPresentationRanges(result);

        return result;
    }
}
