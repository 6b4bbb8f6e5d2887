/*
 * Arabic rule set: getBlocks and getRanges each build a fresh list and let the owner's Arabic
 * helpers fill it, so callers may keep or change either list.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class ArabicScriptRules implements ScriptRules {

    final AddressUtils owner;

    ArabicScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addArabicBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addArabicRanges(result);
        return result;
    }
}
