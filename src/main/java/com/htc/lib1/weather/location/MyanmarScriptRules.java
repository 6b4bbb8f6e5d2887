package com.htc.lib1.weather.location;

import java.util.ArrayList;

class MyanmarScriptRules implements ScriptRules {

    final AddressUtils owner;

    MyanmarScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addMyanmarBlocks(result);

        return result;
    }

    /**
     * Null means no ranges: only the Myanmar block decides, and AddressUtils treats null as empty.
     */
    @Override
    public ArrayList getRanges() {
        return null;
    }
}
