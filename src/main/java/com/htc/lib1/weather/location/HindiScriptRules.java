/*
 * Devanagari block and the owner's Devanagari extended range, each in a new list per call; one
 * such character is enough for a whole text to match.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class HindiScriptRules implements ScriptRules {

    final AddressUtils owner;

    HindiScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addDevanagariBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addDevanagariExtendedRanges(result);

        return result;
    }
}
