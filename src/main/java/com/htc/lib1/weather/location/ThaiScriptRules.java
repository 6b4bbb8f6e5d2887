/*
 * Thai block only, in a fresh list; getRanges returns null, so for th matching depends on the Thai
 * block alone.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class ThaiScriptRules implements ScriptRules {

    final AddressUtils owner;

    ThaiScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addThaiBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        return null;
    }
}
