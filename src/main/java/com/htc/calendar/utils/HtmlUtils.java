package com.htc.calendar.utils;

import android.content.Context;

import com.htc.lib1.HtcMailLibFramework.MailUtils;

/**
 * Html tag related utility for Calendar.
 *
 */
public class HtmlUtils {

    /**
     * To check if a character should be aligned right.
     *
     * @param ch A character.
     * @return This character is alignment.
     */
    public static boolean isAlignRightChar(char ch) {
        if (isArabicChar(ch) || isHebrewChar(ch)) {
            return true;
        }

        return false;
    }

    /**
     * To check if a character should be aligned right.
     *
     *
     * @param ch A character.
     * @return This character is alignment.
     */
    public static boolean isAlignRightCharacter(char ch) {
        if (isArabicChar(ch) || isHebrewChar(ch))
            return true;

        return false;
    }

    /**
     * To check if a character is Arabic.
     *
     *
     * @param ch A character.
     * @return This character is Arabic.
     */
    public static boolean isArabicChar(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.ARABIC
                || unicodeBlock == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                || unicodeBlock == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B;
    }

    /**
     * To check a character is Hebrew.
     *
     * @param ch A character.
     * @return This character is Hebrew.
     */
    public static boolean isHebrewChar(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        // True for the HEBREW block, or for any char from 0x0590 to 0x05FF.
        return unicodeBlock == Character.UnicodeBlock.HEBREW ? true : ch >= 0x0590 && ch <= 0x05FF;
    }

    /**
     * To check if the char is digit.
     *
     *
     * @param c char
     * @return boolean true or false
     */
    public static boolean isDigit(char c) {
        return Character.isDigit(c);
    }

    /**
     * To check if a character is an ASCII punctuation or symbol, a space, or
     * in the range 0x80 to 0xAD.
     *
     * @param ch A character.
     * @return This character is Token.
     */
    public static boolean isToken(char ch) {

        // Space counts as a token, so a line like "12: ..." is scanned past its number, colon and
        // space.
        if (ch >= ' ' && ch <= '/' || ch >= ':' && ch <= '@' || ch >= '[' && ch <= '`'
                || ch >= '{' && ch <= '~' || ch >= (char) 0x80 && ch <= (char) 0xAD) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * To check if the char is letter.
     *
     * @param c char
     * @return boolean true or false
     */
    public static boolean isLetter(char c) {
        // Only ASCII letters count here. An accented Latin letter at the start of a line falls
        // through to the later checks.
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
    }

    /**
     * Handle the alignment of Arabic, Hebrew.
     *
     * @param html The string that will add html align attributes.
     * @param isCompressor Whether each line is HTML-encoded.
     * @return An html string after adding align attributes successfully.
     */
    public static String addHtmlAlign(String html, boolean isCompressor) {
        StringBuilder htmlString = new StringBuilder();
        // split drops trailing empty strings, so input made only of newlines yields no lines and
        // is returned unchanged.
        String[] lines = html.split("\n");

        if (lines.length == 0) {
            return html;
        }

        char alignChar = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // Each empty line between other lines becomes an empty div that keeps the line break.
            if (line.length() == 0) {
                htmlString.append("<div><br></div>");
            } else if (isLetter(line.charAt(0))) {
                htmlString.append("<div>");
                if (isCompressor) {
                    htmlString.append(MailUtils.htmlEncode(line));
                } else {
                    htmlString.append(line);
                }
                htmlString.append("<br></div>");
            } else if (isAlignRightChar(line.charAt(0))) {
                // The first character picks the language: Hebrew gives HE, any other right-aligned
                // character gives AR-AE.
                if (isHebrewChar(line.charAt(0))) {
                    htmlString
                            .append("<div align=\"right\" style=\"text-align:right\" lang=\"HE\" dir=\"RTL\">");
                } else {
                    htmlString
                            .append("<div align=\"right\" style=\"text-align:right\" lang=\"AR-AE\" dir=\"RTL\">");
                }
                if (isCompressor) {
                    htmlString.append(MailUtils.htmlEncode(line)).append("<br></div>");
                } else {
                    htmlString.append(line).append("<br></div>");
                }
            } else if (Character.isDigit(line.charAt(0)) || isToken(line.charAt(0))) {
                // The first character that is neither digit nor token decides the alignment
                boolean hasArebic = false;
                // Starts at 1 because the first character is already known to be a digit or token.
                // A line made only of digits and tokens stays left-aligned.
                int j = 1;
                for (; j < line.length(); j++) {
                    char temp = line.charAt(j);
                    if (Character.isDigit(temp) || isToken(temp)) {
                        continue;
                    } else if (isAlignRightChar(temp)) {
                        hasArebic = true;
                        // alignChar is read only when hasArebic was set true in this same scan, so
                        // a value left over from an earlier line is never used.
                        alignChar = temp;
                        break;
                    } else {
                        hasArebic = false;
                        break;
                    }
                }

                if (hasArebic) {
                    if (isHebrewChar(alignChar)) {
                        htmlString
                                .append("<div align=\"right\" style=\"text-align:right\" lang=\"HE\" dir=\"RTL\">");
                    } else {
                        htmlString
                                .append("<div align=\"right\" style=\"text-align:right\" lang=\"AR-AE\" dir=\"RTL\">");
                    }
                    if (isCompressor) {
                        htmlString.append(MailUtils.htmlEncode(line)).append("<br></div>");
                    } else {
                        htmlString.append(line).append("<br></div>");
                    }
                } else {
                    htmlString.append("<div>");
                    if (isCompressor) {
                        htmlString.append(MailUtils.htmlEncode(line));
                    } else {
                        htmlString.append(line);
                    }
                    htmlString.append("<br></div>");

                }
            } else {
                htmlString.append("<div>");
                if (isCompressor) {
                    htmlString.append(MailUtils.htmlEncode(line));
                } else {
                    htmlString.append(line);
                }
                htmlString.append("<br></div>");
            }
        }
        return htmlString.toString();
    }

    /**
     * Pixels on screen for one CSS pixel of the page: the display density.
     */
    public static float getZoomScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
