/*
 * Ordered PatternWord list that one WordMatcher walks from first to last; each append allocates a
 * larger array and copies the old entries.
 */
package com.htc.lib1.HtcMailLibFramework.util;

class WordSequence {

    void addWord(PatternWord word) {
        if (words == null) {
            words = new PatternWord[1];
            words[0] = word;
        } else {
            PatternWord[] temp = new PatternWord[words.length+1];
            System.arraycopy(words, 0, temp, 0, words.length);
            temp[words.length] = word;
            words = temp;
        }
    }

    void addWords(PatternWord... newWords) {
        if (words == null) {
            // Adopts the passed array itself rather than copying it.
            words = newWords;
        } else {
            PatternWord[] temp = new PatternWord[words.length+newWords.length];
            System.arraycopy(words, 0, temp, 0, words.length);
            System.arraycopy(newWords, 0, temp, words.length, newWords.length);
            words = temp;
        }
    }

    PatternWord[] words;
}
