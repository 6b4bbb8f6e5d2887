/*
 * Latin rule set: shared Latin blocks and Latin extra ranges in fresh lists; with no Cyrillic
 * blocks listed, Cyrillic text alone gets no match under sr.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class SerbianScriptRules implements ScriptRules {

    final AddressUtils owner;

    SerbianScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addLatinBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addLatinExtraRanges(result);

        return result;
    }
}
