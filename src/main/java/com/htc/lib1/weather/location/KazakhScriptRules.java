/*
 * Combines three scripts: getBlocks appends the Cyrillic, Latin and Arabic block sets into one
 * fresh list, and getRanges the Latin extra and Arabic ranges, so text in any of them matches.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class KazakhScriptRules implements ScriptRules {

    final AddressUtils owner;

    KazakhScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addCyrillicBlocks(result);
        owner.addLatinBlocks(result);
        owner.addArabicBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addLatinExtraRanges(result);
        owner.addArabicRanges(result);

        return result;
    }
}
