/*
 * Greek rule set: Greek and Greek Extended blocks in one fresh list and the owner's Coptic range
 * in another, so a code point in either kind matches.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class GreekScriptRules implements ScriptRules {

    final AddressUtils owner;

    GreekScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addGreekBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addCopticRanges(result);

        return result;
    }
}
