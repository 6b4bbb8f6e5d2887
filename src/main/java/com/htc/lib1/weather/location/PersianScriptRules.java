/*
 * Arabic, Cyrillic and Hebrew blocks go into one fresh list, and the Arabic and Hebrew
 * presentation ranges into another; a code point from any of them makes the text match.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class PersianScriptRules implements ScriptRules {

    final AddressUtils owner;

    PersianScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addArabicBlocks(result);
        owner.addCyrillicBlocks(result);
        owner.addHebrewBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addArabicRanges(result);
        owner.addHebrewPresentationRanges(result);

        return result;
    }
}
