package com.htc.calendar.utils;

import java.lang.reflect.Constructor;

/**
 * Wrap string utility.
 *
 */
public class HtcWrapString {

    /**
     * Looked up on the first call that reaches the reflection step, then reused by every later
     * call.
     */
    private static Constructor stringConstructor;

    /**
     * Remove the specific char from a String.
     *
     * @param input The input string.
     * @param c The specific character that will be removed.
     * @return The string without specific character.
     */
    public static String removeSelf(String input, char c) {
        // Null and empty input both return an empty string, never null.
        if (input == null || "".equals(input)) {
            return "";
        }
        String result = null;
        try {
            // String(int offset, int count, char[] value), looked up once by reflection
            if (stringConstructor == null) {
                Class<?>[] signature = new Class[3];
                signature[0] = Integer.TYPE;
                signature[1] = Integer.TYPE;
                signature[2] = char[].class;
                stringConstructor = input.getClass().getDeclaredConstructor(
                        signature);
                stringConstructor.setAccessible(true);
            }
            int size = input.length();
            int s = input.indexOf(c);
            int count = 0;

            while (s != -1) {
                count++;
                // Steps past the hit. A hit at the last index ends the count there. For example,
                // "a-b-" with '-' counts 2, so the new array holds the 2 chars of "ab".
                if (++s >= size) {
                    break;
                }
                s = input.indexOf(c, s);
            }

            result = input;
            if (count != 0) {
                char[] valuesNew = new char[size - count];
                int k = 0;
                for (int i = 0; i < size; i++) {
                    char curChr = input.charAt(i);
                    if (curChr != c) {
                        valuesNew[k] = curChr;
                        k++;
                    }
                }
                result = (String) stringConstructor.newInstance(0,
                        valuesNew.length, valuesNew);
            }
        } catch (Exception e) {
            if (logErrors) {
                e.printStackTrace();
            }
            // Any failure, including a failed constructor lookup, falls back to String.replace.
            // That gives the same text without the character.
            result = input.replace(String.valueOf(c), "");
        }
        return result;
    }

    private static boolean logErrors = true;
}
