/*
 * Incremental matcher that is fed one character at a time and reports when the characters so far
 * complete its WordSequence. Literal words must match their text character by character.
 * Expression words consume digits, quotes or runs of whitespace or other characters, or they
 * advance without consuming, so that the same character is tried against the next word. After a
 * failure in the middle of a match, the character is retried once as the start of a new attempt.
 * The index field records where the current attempt began.
 */
package com.htc.lib1.HtcMailLibFramework.util;

import android.util.Log;

class WordMatcher {

    private WordSequence wordSequence;
    /**
     * Cached words[wordIndex], reloaded when wordIndex moves or the state is STATE_INIT; the
     * latter covers the first call, where both indexes are 0 and this is still null.
     */
    private PatternWord currentWord;
    /**
     * Characters the current word has consumed, or for FIND_SRC_ATTR_BUT_GREATER_SIGN the progress
     * through s, r, c and '='; for a literal it stays below the text length, because reaching the
     * length resets it to 0.
     */
    private int charCount = 0;
    private int state = STATE_INIT;
    /**
     * True once the current character has been consumed or abandoned; ends the inner loop.
     */
    private boolean done = false;
    private int wordIndex = 0;
    private int lastWordIndex = 0;

    WordMatcher(WordSequence wordSequence) {
        this.wordSequence = wordSequence;
    }

    public boolean matches(char c, int index) {

        int code = (int) c;
        done = false;

        // ASCII A to Z become lowercase, and \n, \r and space all become EXIT_SIGN, so 'S' matches
        // pattern text "s" and any of the three whitespace characters matches a whitespace word.
        if (code >= 65 && code <= 90) {
            code += 32;
        } else if (code == 10 || code == 13 || code == 32) {
            code = ParsingDroid.Pattern.Key.Expression.EXIT_SIGN;
        }

        boolean restarted = false;
        while (!done) {
            if (lastWordIndex != wordIndex || state == STATE_INIT) {
                currentWord = wordSequence.words[wordIndex];
                lastWordIndex = wordIndex;
            }

            if (currentWord == null) {
                // should never happen
                Log.e("ParsingDroid", "currentWord is null");
                reset();
                break;
            }

            // Each case either consumes c (done), or advances wordIndex without consuming so that
            // the loop retries c on the next word, or sets STATE_FAIL.
            switch (currentWord.key) {
                case ParsingDroid.Pattern.Key.Expression.DASH_LINE_ONE_OR_MORE:
                    if (code == 45) {
                        // dash
                        charCount++;
                        done = true;
                    } else if (charCount == 0) {
                        state = STATE_FAIL;
                    } else {
                        // A non-dash after at least one dash ends the run, and c is retried on the
                        // next word.
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.EXIT_NONE_OR_MORE:
                    if (code == ParsingDroid.Pattern.Key.Expression.EXIT_SIGN) {
                        charCount++;
                        done = true;
                    } else {
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.EXIT_ONE_OR_MORE:
                    if (code == ParsingDroid.Pattern.Key.Expression.EXIT_SIGN) {
                        charCount++;
                        done = true;
                    } else if (charCount == 0) {
                        state = STATE_FAIL;
                    } else {
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.EXIT_SIGN:
                    if (code == ParsingDroid.Pattern.Key.Expression.EXIT_SIGN) {
                        done = true;
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        state = STATE_FAIL;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.ANY_MSG_BUT_EXIT_ZERO_OR_MORE:
                    if (code == ParsingDroid.Pattern.Key.Expression.EXIT_SIGN) {
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        charCount++;
                        done = true;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.ANY_MSG_BUT_EXIT:
                    if (code == ParsingDroid.Pattern.Key.Expression.EXIT_SIGN) {
                        state = STATE_FAIL;
                    } else {
                        done = true;
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.ANY_MSG_BUT_COLON_ZERO_OR_MORE:
                    // 58 is ':'; the colon itself is left for the next word.
                    if (code == 58) {
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        charCount++;
                        done = true;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.ANY_MSG_BUT_AND_SIGN_ZERO_OR_MORE:
                    if (code == 38) { // &
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        charCount++;
                        done = true;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.ANY_MSG_BUT_AT_SIGN_ONE_OR_MORE:
                    // 64 is '@'; at least one other character must come before it.
                    if (code == 64) {
                        if (charCount == 0) {
                            state = STATE_FAIL;
                        } else {
                            wordIndex ++;
                            charCount = 0;
                        }
                    } else {
                        charCount++;
                        done = true;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.QUOTATION_ONE:
                    // 39 and 34 are the single and double quote.
                    if (code == 39 || code == 34) {
                        done = true;
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        state = STATE_FAIL;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.QUOTATION_ONE_OR_NONE:
                    if (code == 39 || code == 34) {
                        done = true;
                        wordIndex ++;
                        charCount = 0;
                    } else {
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.NUM_OR_NONE:
                    // Digits plus '-' (45) and '.' (46), so values like -1 or 1.0 count as
                    // numbers.
                    if ((code >= 48 && code <= 57) || code == 45 || code == 46) {
                        charCount++;
                        done = true;
                    } else {
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.NUM:
                    if ((code >= 48 && code <= 57) || code == 45 || code == 46) {
                        charCount++;
                        done = true;
                    } else if (charCount == 0) {
                        state = STATE_FAIL;
                    } else {
                        wordIndex ++;
                        charCount = 0;
                    }
                    break;
                case ParsingDroid.Pattern.Key.Expression.FIND_SRC_ATTR_BUT_GREATER_SIGN:
                    // 62 is '>', so reaching the tag end before "src=" fails the match. Any other
                    // character is consumed, and one that breaks the s, r, c, '=' order restarts
                    // the count.
                    if (code == 62) {
                        state = STATE_FAIL;
                    } else {
                        if (code == 115 && charCount == 0) {
                            //s
                            charCount++;
                        } else if (code == 114 && charCount == 1) {
                            //r
                            charCount++;
                        } else if (code == 99 && charCount == 2) {
                            //c
                            charCount++;
                        } else if (code == 61 && charCount == 3) {
                            //=
                            wordIndex++;
                            charCount = 0;
                        } else {
                            charCount = 0;
                        }
                        done = true;
                    }
                    break;
                default: {
                    // charCount is below the text length here, so charAt stays in range;
                    // whitespace in the pattern text is compared as EXIT_SIGN, the same as the
                    // input.
                    char keyChar = currentWord.text.charAt(charCount);
                    if (keyChar == '\n' || keyChar == '\r' || keyChar == ' ') {
                        keyChar = (char) EXIT_SIGN;
                    }
                    if (code == keyChar) {
                        charCount++;
                        if (charCount == currentWord.text.length()) {
                            wordIndex ++;
                            charCount = 0;
                        }
                        done = true;
                    } else {
                        state = STATE_FAIL;
                    }
                }
            }

            if (done) {
                // The first character consumed in an attempt fixes index, which callers report as
                // the match start.
                if (state == STATE_INIT) {
                    state = STATE_MATCHING;
                    this.index = index;
                }

                // A true result leaves wordIndex at words.length, so the caller must call reset()
                // before feeding the next character.
                if (wordIndex == wordSequence.words.length) {
                    return true;
                }
            } else {
                if (state == STATE_FAIL) {
                    // A failure on the first word with nothing consumed means c cannot start a
                    // match, so c is dropped and the matcher stays idle.
                    if (wordIndex == 0 && charCount == 0) {
                        done = true;
                        state = STATE_INIT;
                    } else if (restarted) {
                        reset();
                        done = true;
                    } else {
                        // A first failure in mid-match discards the partial match and retries the
                        // same c as a new start. For literal "ab" fed "aab", the second 'a' fails
                        // against 'b', is retried and matches 'a', and then 'b' completes the
                        // match with index 1.
                        reset();
                        restarted = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Leaves lastWordIndex unchanged; STATE_INIT forces currentWord to be reloaded on the next
     * call.
     */
    public void reset() {
        wordIndex = 0;
        charCount = 0;
        state = STATE_INIT;
    }

    private final static int STATE_INIT = 201;
    private final static int STATE_MATCHING = 202;
    private final static int STATE_FAIL = 203;
    /**
     * Same value as Expression.EXIT_SIGN; used to turn whitespace in literal text into the
     * whitespace code.
     */
    private final static int EXIT_SIGN = 1005;
    /**
     * Start position of the current or last completed match, taken from the index argument.
     */
    int index;
}
