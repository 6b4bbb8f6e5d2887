/*
 * CJK blocks only, filled into a fresh list; getRanges returns null, so matching for zh rests on
 * block membership alone.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class ChineseScriptRules implements ScriptRules {

    final AddressUtils owner;

    ChineseScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addCjkBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        return null;
    }
}
