/*
 * Pairs a match key with literal text; expression keys carry null text.
 */
package com.htc.lib1.HtcMailLibFramework.util;

class PatternWord {
    int key;
    String text = "";

    PatternWord(int key, String text) {
        this.key = key;
        this.text = text;
    }
}
