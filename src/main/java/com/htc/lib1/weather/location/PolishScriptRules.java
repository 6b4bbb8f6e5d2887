package com.htc.lib1.weather.location;

import java.util.ArrayList;

/**
 * Polish text matches through any Latin block or the extra Latin ranges; one code point suffices.
 */
class PolishScriptRules implements ScriptRules {

    final AddressUtils owner;

    PolishScriptRules(AddressUtils owner) {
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
