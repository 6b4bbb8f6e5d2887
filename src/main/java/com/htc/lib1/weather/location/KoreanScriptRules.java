/*
 * Hangul blocks only, in a fresh list; getRanges returns null, so for ko only code points inside
 * the three Hangul blocks can match.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class KoreanScriptRules implements ScriptRules {

    final AddressUtils owner;

    KoreanScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addHangulBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        return null;
    }
}
