/*
 * Cyrillic blocks only; getRanges returns null, which AddressUtils stores in its ranges field and
 * matchesRanges treats as having no ranges.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class BulgarianScriptRules implements ScriptRules {

    final AddressUtils owner;

    BulgarianScriptRules(AddressUtils owner) {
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
