/*
 * Supplies the script rules for Russian: getBlocks asks the owner for its Cyrillic blocks in a
 * fresh list, and getRanges gives null.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class RussianScriptRules implements ScriptRules {

    final AddressUtils owner;

    RussianScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addCyrillicBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        return null;
    }
}
