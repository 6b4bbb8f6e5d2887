/*
 * Decides whether a text contains at least one character from the scripts tied to the device's
 * language. The constructor reads the locale's language code and looks it up in a table from
 * buildLanguageRules. It keeps that entry's UnicodeBlock and CodeRange lists, which each rules
 * object fills through this class's add helpers. isMatchedSystemLanguage walks the text one code
 * point at a time and stops at the first code point in a listed block or range. A language with no
 * entry leaves both lists null, which makes any nonempty text match.
 */
package com.htc.lib1.weather.location;

import android.content.res.Resources;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddressUtils {

    /**
     * UnicodeBlock entries for the system language, or null when the language has no rules. The
     * list is raw, so entries are cast when read, and it is set only in the constructor.
     */
    private ArrayList blocks;
    /**
     * CodeRange entries, or null either when the language has no rules or when its rules return
     * null from getRanges, as the zh, ko and th rules do.
     */
    private ArrayList ranges;

    /**
     * Resolves the rule set once, so this instance never sees a later locale change. When the
     * language has an entry, blocks is non-null because every getBlocks shown returns a list,
     * while ranges may still be null.
     */
    public AddressUtils(Resources res) {
        String lang;
        Map langRulesMap;
        ScriptRules rules;

        // Only the language part is used, so zh_TW and zh_CN share the zh entry.
        lang = res.getConfiguration().locale.getLanguage();
        langRulesMap = buildLanguageRules();
        // Exact key lookup: a code not among the keys in buildLanguageRules gives null, and both
        // fields stay null.
        rules = (ScriptRules) langRulesMap.get(lang);

        if (null != rules) {
            blocks = rules.getBlocks();
            ranges = rules.getRanges();
        }
    }

    /**
     * Returns true at the first code point found in a listed block or range, and false for null or
     * empty text or when no code point is found. With de rules, "12" matches because digits are in
     * BASIC_LATIN; with zh rules, the same "12" returns false.
     */
    public boolean isMatchedSystemLanguage(String text) {
        boolean matched;
        int i;
        int codePoint;
        int charCount;

        matched = false;

        // This check runs before the no-rules case, so empty text gives false even when any
        // nonempty text would match.
        if ((null == text) || (0 == text.length())) {
            return matched;
        }

        // No script rules for the system language: every text matches.
        if (null == blocks && null == ranges) {
            matched = true;
            return matched;
        }

        for (i = 0; i < text.length(); ++i) {
            // codePointAt joins a high surrogate with the low surrogate after it, so a
            // supplementary character is tested as one value.
            codePoint = Character.codePointAt(text, i);

            if (matchesBlocks(codePoint)
                || matchesRanges(codePoint)) {
                matched = true;
                break;
            }

            // For a surrogate pair charCount is 2, so i moves one extra step and the loop's ++i
            // lands past the low surrogate instead of testing it alone.
            charCount = Character.charCount(codePoint);

            if (1 < charCount) {
                i += (charCount - 1);
            }
        }

        return matched;
    }

    /**
     * Compares the code point's block with each listed block by identity, which works because
     * UnicodeBlock constants are single instances. For an unassigned code point UnicodeBlock.of
     * gives null, which equals no listed block. For example, 0x41 is in BASIC_LATIN and matches
     * any Latin rule set.
     */
    private boolean matchesBlocks(int codePoint) {
        UnicodeBlock inBlock;
        UnicodeBlock unicodeBlock;
        Iterator iter;

        if (null == blocks || (0 == blocks.size())) {
            return false;
        }

        inBlock = UnicodeBlock.of(codePoint);
        iter = blocks.iterator();

        while (iter.hasNext()) {
            unicodeBlock = (UnicodeBlock) iter.next();

            if (inBlock == unicodeBlock) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear scan of inclusive intervals: a code point matches when start <= codePoint <= end.
     * With the Latin extra ranges, 0xFB06 matches but 0xFB07 does not, and list order does not
     * affect the result.
     */
    private boolean matchesRanges(int codePoint) {
        CodeRange range;
        Iterator iter;

        if (null == ranges || (0 == ranges.size())) {
            return false;
        }

        iter = ranges.iterator();

        while (iter.hasNext()) {
            range = (CodeRange) iter.next();

            if (codePoint > range.end) {
                continue;
            }

            if (codePoint < range.start) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Appends without clearing the caller's list, and so does every other helper here, so Kazakh
     * and Persian rules can stack several scripts into one list.
     */
    void addArabicBlocks(ArrayList list) {
        list.add(UnicodeBlock.ARABIC);
        list.add(UnicodeBlock.ARABIC_PRESENTATION_FORMS_A);
        list.add(UnicodeBlock.ARABIC_PRESENTATION_FORMS_B);
    }

    void addArabicRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0x0750l;
        range.end = 0x077fl;
        list.add(range);

        range = new CodeRange();
        range.start = 0x08a0l;
        range.end = 0x08ffl;
        list.add(range);
    }

    final void addLatinBlocks(ArrayList list) {
        list.add(UnicodeBlock.BASIC_LATIN);
        list.add(UnicodeBlock.LATIN_1_SUPPLEMENT);
        list.add(UnicodeBlock.LATIN_EXTENDED_A);
        list.add(UnicodeBlock.LATIN_EXTENDED_B);
        list.add(UnicodeBlock.IPA_EXTENSIONS);
        list.add(UnicodeBlock.LATIN_EXTENDED_ADDITIONAL);
    }

    final void addLatinExtraRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0x2c60l;
        range.end = 0x2c7fl;
        list.add(range);

        range = new CodeRange();
        range.start = 0xa720l;
        range.end = 0xa7ffl;
        list.add(range);

        range = new CodeRange();
        range.start = 0xfb00l;
        range.end = 0xfb06l;
        list.add(range);

        range = new CodeRange();
        range.start = 0xff00l;
        range.end = 0xff5el;
        list.add(range);
    }

    final void addGreekBlocks(ArrayList list) {
        list.add(UnicodeBlock.GREEK);
        list.add(UnicodeBlock.GREEK_EXTENDED);
    }

    final void addCopticRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0x2c80l;
        range.end = 0x2cffl;
        list.add(range);
    }

    final void addCyrillicBlocks(ArrayList list) {
        list.add(UnicodeBlock.CYRILLIC);
        list.add(UnicodeBlock.CYRILLIC_SUPPLEMENTARY);
    }

    final void addHebrewBlocks(ArrayList list) {
        list.add(UnicodeBlock.HEBREW);
    }

    final void addHebrewPresentationRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0xfb1dl;
        range.end = 0xfb4fl;
        list.add(range);
    }

    final void addArmenianBlocks(ArrayList list) {
        list.add(UnicodeBlock.ARMENIAN);
    }

    final void addArmenianPresentationRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0xfb13l;
        range.end = 0xfb17l;
        list.add(range);
    }

    final void addKanaBlocks(ArrayList list) {
        list.add(UnicodeBlock.HIRAGANA);
        list.add(UnicodeBlock.KATAKANA);
        list.add(UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS);
    }

    final void addHalfwidthKatakanaRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0xff65l;
        range.end = 0xff9fl;
        list.add(range);
    }

    final void addHangulBlocks(ArrayList list) {
        list.add(UnicodeBlock.HANGUL_JAMO);
        list.add(UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
        list.add(UnicodeBlock.HANGUL_SYLLABLES);
    }

    final void addCjkBlocks(ArrayList list) {
        list.add(UnicodeBlock.CJK_RADICALS_SUPPLEMENT);
        list.add(UnicodeBlock.KANGXI_RADICALS);
        list.add(UnicodeBlock.BOPOMOFO);
        list.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
        list.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
        list.add(UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
    }

    final void addMyanmarBlocks(ArrayList list) {
        list.add(UnicodeBlock.MYANMAR);
    }

    final void addThaiBlocks(ArrayList list) {
        list.add(UnicodeBlock.THAI);
    }

    final void addDevanagariBlocks(ArrayList list) {
        list.add(UnicodeBlock.DEVANAGARI);
    }

    final void addDevanagariExtendedRanges(ArrayList list) {
        CodeRange range;

        range = new CodeRange();
        range.start = 0xa8e0l;
        range.end = 0xa8ffl;
        list.add(range);
    }

    /**
     * Builds a new map on each call, with one rules object per language and this instance as
     * owner. Keys are compared with Locale.getLanguage() output as it comes, hence entries such as
     * iw and in.
     */
    private Map buildLanguageRules() {
        Map rules = new HashMap();

        rules.put("iw", new HebrewScriptRules(this));
        rules.put("hi", new HindiScriptRules(this));
        rules.put("th", new ThaiScriptRules(this));
        rules.put("ar", new ArabicScriptRules(this));
        rules.put("fa", new PersianScriptRules(this));
        rules.put("my", new MyanmarScriptRules(this));
        rules.put("ko", new KoreanScriptRules(this));
        rules.put("hy", new ArmenianScriptRules(this));
        rules.put("ja", new JapaneseScriptRules(this));
        rules.put("zh", new ChineseScriptRules(this));
        rules.put("ru", new RussianScriptRules(this));
        rules.put("bg", new BulgarianScriptRules(this));
        rules.put("uk", new UkrainianScriptRules(this));
        rules.put("sr", new SerbianScriptRules(this));
        rules.put("el", new GreekScriptRules(this));
        rules.put("de", new GermanScriptRules(this));
        rules.put("es", new SpanishScriptRules(this));
        rules.put("it", new ItalianScriptRules(this));
        rules.put("pt", new PortugueseScriptRules(this));
        rules.put("ca", new CatalanScriptRules(this));
        rules.put("vi", new VietnameseScriptRules(this));
        rules.put("kk", new KazakhScriptRules(this));
        rules.put("hu", new HungarianScriptRules(this));
        rules.put("nl", new DutchScriptRules(this));
        rules.put("in", new IndonesianScriptRules(this));
        rules.put("ms", new MalayScriptRules(this));
        rules.put("da", new DanishScriptRules(this));
        rules.put("nb", new NorwegianScriptRules(this));
        rules.put("sv", new SwedishScriptRules(this));
        rules.put("fi", new FinnishScriptRules(this));
        rules.put("pl", new PolishScriptRules(this));
        rules.put("tr", new TurkishScriptRules(this));
        rules.put("cs", new CzechScriptRules(this));
        rules.put("fr", new FrenchScriptRules(this));
        rules.put("ro", new RomanianScriptRules(this));
        rules.put("sl", new SlovenianScriptRules(this));
        rules.put("sk", new SlovakScriptRules(this));
        rules.put("hr", new CroatianScriptRules(this));
        rules.put("lv", new LatvianScriptRules(this));
        rules.put("lt", new LithuanianScriptRules(this));
        rules.put("et", new EstonianScriptRules(this));

        return rules;
    }
}
