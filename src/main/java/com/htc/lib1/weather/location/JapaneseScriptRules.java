/*
 * Kana and CJK blocks are appended into one fresh list, kana first, plus the halfwidth katakana
 * range, so text with any kana or listed ideograph matches.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

class JapaneseScriptRules implements ScriptRules {

    final AddressUtils owner;

    JapaneseScriptRules(AddressUtils owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getBlocks() {
        ArrayList result = new ArrayList();
        owner.addKanaBlocks(result);
        owner.addCjkBlocks(result);

        return result;
    }

    @Override
    public ArrayList getRanges() {
        ArrayList result = new ArrayList();
        owner.addHalfwidthKatakanaRanges(result);

        return result;
    }
}
