/*
 * Armenian rule set: one fresh list with the Armenian block and another with the owner's Armenian
 * presentation range, both rebuilt on every getter call.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class ArmenianScriptRules implements ScriptRules {

    final AddressUtils owner;

    ArmenianScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addArmenianBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addArmenianPresentationRanges(result);

        return result;
    }
}
