/*
 * Scans mail body text once, character by character, to find where quoted text begins, where the
 * first img tag whose src starts with http begins, and the start and end of URL-like links. A
 * ParseRequest turns each search on with a positive index limit. parsingStart builds the
 * WordSequence patterns for the requested searches on first use and caches them in the shared
 * instance. It wraps each pattern in a fresh WordMatcher and feeds the characters to the active
 * matchers, and it may stop early once no search is still active. The quote and image searches
 * stop at their first match and report where it starts. The link search records every URL as an
 * IndexPair of inclusive start and end indexes, skipping text inside HTML tags and anchor elements
 * in HTML mode.
 */
package com.htc.lib1.HtcMailLibFramework.util;

import android.util.Log;

import com.htc.lib1.HtcMailLibFramework.MailManager;

import java.util.ArrayList;

/**
 * Helper class to parse special text in the mail
 * body. Current supported features include:
 *
 * <li>Quoted text part. (Text part quoted by other mail application.)
 *
 * <li>Image links.
 *
 * <li>URL links.
 */
public class ParsingDroid {

    /**
     * Created on the first getInstance call and shared afterwards; because it also holds the
     * cached pattern arrays, each pattern set is built at most once per instance.
     */
    private static ParsingDroid instance = null;
    /**
     * Supplies the PatternWord building blocks that the sequences reuse; WordMatcher only reads a
     * word's key and text, so one set serves every sequence.
     */
    private Pattern pattern = new Pattern();
    /**
     * Built on the first quoted-text request and reused by later calls; every entry must be
     * non-null, because parsingStart wraps each one in a WordMatcher that reads its words.
     */
    private WordSequence[] quotePatterns;

    /**
     * Built on the first image request; holds the single sequence that finds an img tag whose src
     * value begins with http.
     */
    private WordSequence[] imagePatterns;
    /**
     * One prefix-only sequence per urlPrefixes entry, in the same order; set by either
     * buildLinkPatterns or buildPrefixPatterns, which produce equal arrays.
     */
    private WordSequence[] linkPatterns;
    /**
     * Matches an anchor opening such as "<a href" or "< a  href"; set only by buildLinkPatterns.
     */
    private WordSequence hrefPattern;
    /**
     * Matches a closing anchor such as "</a>" or "< / a >", which ends the skipping of anchor text
     * in HTML mode.
     */
    private WordSequence anchorEndPattern;
    /**
     * Text that opens a link; a link consisting of nothing but one of these, compared ignoring
     * case, is dropped.
     */
    private final static String[] urlPrefixes = {
        "http://", "https://", "rtsp://", "www."
    };
    /**
     * Read once when the class initializes; turns on the Log.d tracing in ParseRequest and
     * parsingStart.
     */
    static boolean debug = MailManager.MAIL_OBJ_DEBUG;

    /**
     * The pair of index.
     * firstIndex usually stand for the start point and secondIndex stand for the end one.
     */
    public static class IndexPair {

        /**
         * The constructor of IndexPair with two index
         *
         * @param first the start index
         * @param second the end index
         */
        public IndexPair(int first, int second) {
            this.firstIndex = first;
            this.secondIndex = second;
        }
        /**
         * Returns the first position in the pair. Usually this stand for the start point.
         *
         */
        public int getFirstIndex() {
            return firstIndex;
        }
        /**
         * Returns the second position in the pair. Usually this stand for the end point.
         */
        public int getSecondIndex() {
            return secondIndex;
        }

        private int firstIndex = 0;
        /**
         * For links, parsingStart stores the index of the URL's last character here, so the URL
         * text is substring(first, second + 1).
         */
        private int secondIndex = 0;
    }

    /**
     * The parsing request. Contains what you want to parse, and the range.
     * <br>
     * The range is used to optimize the performance. While the index is after a specific range,
     * we won't search the keyword any more.
     */
    public static class ParseRequest {

        /**
         * Sets the last index at which the quote search still runs; zero or a negative value
         * leaves the search off.
         */
        public void parseQuotedText(int pos) {
            quotedTextPos = pos;
        }

        /**
         * Sets the last index at which the image search still runs; zero or a negative value
         * leaves the search off.
         */
        public void parseImageLink(int pos) {
            imageLinkPos = pos;
        }

        /**
         * Defaults to HTML mode, which skips tag and anchor text and also ends links at some HTML
         * entities.
         */
        public void parseUrlLink(int pos) {
            parseUrlLink(pos, PARSE_HTML_URL_LINK);
        }

        /**
         * pos bounds the characters the link search examines, so a link is reported only if its
         * terminating character, or the end of the text, falls at or before pos; a linkType other
         * than the two constants below disables the search even when pos is positive.
         */
        public void parseUrlLink(int pos, int linkType) {
            if (debug) {
                Log.d("ParsingDroid", "parseUrlLink with " + pos + " chars with " + linkType + " type");
            }
            urlLinkLength = pos;
            urlLinkType = linkType;
        }

        /**
         * Type for parse HTML url link
         */
        public final static int PARSE_HTML_URL_LINK = 1;

        /**
         * Type for parse PLAIN url link
         */
        public final static int PARSE_PLAIN_URL_LINK = 2;

        /**
         * Every field starts at -1, so a fresh request asks for nothing and parsingStart returns
         * an empty result.
         */
        int quotedTextPos = -1;
        int imageLinkPos = -1;
        int urlLinkLength = -1;
        int urlLinkType = -1;
    }

    /**
     * The result of parsing.
     */
    public static class ParseResult {

        /**
         * Returns the index of the point that the quoted text starts.
         * @note The parser won't find the end of the quoted text. Usually
         *       It means everything after the returned index is quoted text.
         */
        public int getQuotedTextResult() {
            return quotedTextResult;
        }

        /**
         * Returns the index of the point that the image link starts.
         */
        public int getImageLinkResult() {
            return imageLinkResult;
        }

        /**
         * Returns the start and end indexes of the found links as IndexPair items.
         */
        public ArrayList getLinkLocationResult() {
            return linkLocationResult;
        }

        /**
         * Both indexes stay -1 when nothing was found or the search was off.
         */
        int quotedTextResult = -1;
        int imageLinkResult = -1;
        /**
         * Filled with IndexPair items in text order, since only one link is open at a time.
         */
        ArrayList linkLocationResult = new ArrayList();
    }

    /**
     * Get a global instance for sharing.
     */
    public static ParsingDroid getInstance() {
        if (instance == null) {
            instance = new ParsingDroid();
        }
        return instance;
    }


    /**
     * Fills a fixed 15-slot array: slots 0 to 13 are set in order and the last pattern goes to
     * length-1, so enlarging the array means filling every new slot, because a null slot would be
     * dereferenced when its matcher gets its first character. Literal texts are lowercase because
     * input letters are lowered before comparison.
     */
    private void buildQuotePatterns(Pattern pattern) {
        quotePatterns = new WordSequence [15]; // add more for new quote pattern
        WordSequence wordSequence;

        wordSequence = new WordSequence();
        // Matches a separator such as "-----Reply Message-": one or more dashes, optional
        // whitespace, the two words with whitespace between them, optional whitespace and one more
        // dash.
        wordSequence.addWords(pattern.dashLineOneOrMore,
                pattern.exitNoneOrMore,
                pattern.reply,
                pattern.exitOneOrMore,
                pattern.message,
                pattern.exitNoneOrMore,
                pattern.dashLine);
        quotePatterns[0] = wordSequence;

        wordSequence = new WordSequence();
        // For "-----Original Message-----" the match completes at the first trailing dash, and the
        // reported index is that of the first leading dash.
        wordSequence.addWords(pattern.dashLineOneOrMore,
                pattern.exitNoneOrMore,
                pattern.original,
                pattern.exitOneOrMore,
                pattern.message,
                pattern.exitNoneOrMore,
                pattern.dashLine);
        quotePatterns[1] = wordSequence;

        wordSequence = new WordSequence();
        // A literal tag like this matches as a whole, ignoring case, and reports the index of its
        // '<'.
        wordSequence.addWords(new PatternWord(0, "<div class=\"gmail_quote\">"));
        quotePatterns[2] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "________________________________"));
        quotePatterns[3] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "<hr id=\"stopspelling\">"));
        quotePatterns[4] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "<hr id=\"ecxstopspelling\">"));
        quotePatterns[5] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "<hr size=\"1\"><b><span style=\"font-weight:bold\">from:"));
        quotePatterns[6] = wordSequence;

        wordSequence = new WordSequence();
        // Matches a blockquote start, optional whitespace, one non-whitespace run such as
        // class="x", optional whitespace, and then type="cite">.
        wordSequence.addWords(pattern.blockQuoteStart,
                pattern.exitNoneOrMore,
                pattern.anyMsgButExitZeroOrMore,
                pattern.exitNoneOrMore,
                pattern.attrTypeCite);
        quotePatterns[7] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "<br class=\"apple-interchange-newline\">"));
        quotePatterns[8] = wordSequence;

        wordSequence = new WordSequence();
        // Covers type="cite"> right after the tag name; pattern 7's non-whitespace run would
        // swallow that attribute itself.
        wordSequence.addWords(pattern.blockQuoteStart,
                pattern.exitOneOrMore,
                pattern.attrTypeCite);
        quotePatterns[9] = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWord(new PatternWord(0, "<span id=\"olk_src_body_section\""));
        quotePatterns[10] = wordSequence;

        wordSequence = new WordSequence();
        // Matches a bordered div style that ends in three values of a number and two more
        // characters, as in padding:3.0pt 0in 0in 0in">. Each num takes the digits, each pair of
        // anyMsgButExit takes "in", and exitOneOrMore takes the space between values.
        wordSequence.addWords(
                new PatternWord(0, "<div style="),
                pattern.quotationOne,
                new PatternWord(0, "border:none;"),
                pattern.exitNoneOrMore,
                new PatternWord(0, "border-top:solid #b5c4df 1.0pt;"),
                pattern.exitNoneOrMore,
                new PatternWord(0, "padding:3.0pt"),
                pattern.exitNoneOrMore,
                pattern.num,
                pattern.anyMsgButExit,
                pattern.anyMsgButExit,
                pattern.exitOneOrMore,
                pattern.num,
                pattern.anyMsgButExit,
                pattern.anyMsgButExit,
                pattern.exitOneOrMore,
                pattern.num,
                pattern.anyMsgButExit,
                pattern.anyMsgButExit,
                pattern.quotationOne,
                pattern.greaterSign);
        quotePatterns[11] = wordSequence;

        wordSequence = new WordSequence();
        // Matches an hr tag whose size and tabindex values may be quoted or empty, followed by the
        // closing span, font and div tags and a <p class=msonormal> opening. numOrNone accepts
        // digits, '-' and '.', so tabindex="-1" fits.
        wordSequence.addWords(new PatternWord(0, "<hr size="),
        pattern.quotationOneOrNone,
        pattern.numOrNone,
        pattern.quotationOneOrNone,
        pattern.exitNoneOrMore,
        new PatternWord(0, "width=\"100%\" align="),
        pattern.quotationOneOrNone,
        new PatternWord(0, "center"),
        pattern.quotationOneOrNone,
        pattern.exitNoneOrMore,
        new PatternWord(0, "tabindex="),
        pattern.quotationOneOrNone,
        pattern.numOrNone,
        pattern.quotationOneOrNone,
        pattern.greaterSign,
        pattern.exitNoneOrMore,
        new PatternWord(0, "</span></font></div>"),
        pattern.exitNoneOrMore,
        new PatternWord(0, "<p class="),
        pattern.quotationOneOrNone,
        new PatternWord(0, "msonormal"),
        pattern.quotationOneOrNone,
        pattern.greaterSign);
        quotePatterns[12] = wordSequence;

        wordSequence = new WordSequence();
        // Short form such as <hr tabindex="-1">.
        wordSequence.addWords(new PatternWord(0, "<hr tabindex="),
        pattern.quotationOneOrNone,
        pattern.numOrNone,
        pattern.quotationOneOrNone,
        pattern.greaterSign);
        quotePatterns[13] = wordSequence;

        wordSequence = new WordSequence();
        // Matches an escaped address line such as "&lt;a@b&gt; wrote:<br>&gt; ". It needs at least
        // one character before '@', then anything up to the '&' that starts &gt;, then any text up
        // to ':', a <br> tag, an escaped '>' and a space.
        wordSequence.addWords(pattern.lessSignHtml,
                pattern.anyMsgButAtSignOneOrMore,
                pattern.atSign,
                pattern.anyMsgButAndSignZeroOrMore,
                pattern.greaterSignHtml,
                pattern.anyMsgButColonZeroOrMore,
                pattern.colon,
                pattern.brTagHtml,
                pattern.greaterSignHtml,
                pattern.space);
        quotePatterns[quotePatterns.length-1] = wordSequence;
    }

    /**
     * "<img", whitespace, then characters up to "src=" without crossing '>', an optional quote and
     * "http"; the reported index is that of the '<'.
     */
    private void buildImagePatterns(Pattern pattern) {
        imagePatterns = new WordSequence[1];
        WordSequence wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWords(new PatternWord(0, "<img"),
                pattern.exitOneOrMore,
                pattern.findSrcAttrButGreaterSign,
                pattern.quotationOneOrNone,
                new PatternWord(0, "http"));
        imagePatterns[0] = wordSequence;
    }

    /**
     * Builds the prefix sequences plus the two anchor patterns that HTML mode needs.
     */
    private void buildLinkPatterns(Pattern pattern) {
        linkPatterns = new WordSequence[urlPrefixes.length];
        WordSequence wordSequence;
        for (int i=0; i<urlPrefixes.length; i++) {
            wordSequence = new WordSequence();
            wordSequence.addWords(new PatternWord(0, urlPrefixes[i]));
            linkPatterns[i] = wordSequence;
        }

        wordSequence = new WordSequence();
        wordSequence.addWords(new PatternWord(0, "<"),
                pattern.exitNoneOrMore,
                new PatternWord(0, "a"),
                pattern.exitOneOrMore,
                new PatternWord(0, "href"));
        hrefPattern = wordSequence;

        wordSequence = new WordSequence();
        wordSequence.addWords(new PatternWord(0, "<"),
                pattern.exitNoneOrMore,
                new PatternWord(0, "/"),
                pattern.exitNoneOrMore,
                new PatternWord(0, "a"),
                pattern.exitNoneOrMore,
                new PatternWord(0, ">"));
        anchorEndPattern = wordSequence;
    }

    /**
     * Builds only the prefix sequences, which is enough for plain mode; a later HTML request finds
     * hrefPattern null and rebuilds everything through buildLinkPatterns.
     */
    private void buildPrefixPatterns(Pattern pattern) {
        linkPatterns = new WordSequence[urlPrefixes.length];
        WordSequence wordSequence;
        for (int i=0; i<urlPrefixes.length; i++) {
            wordSequence = new WordSequence();
            wordSequence.addWords(new PatternWord(0, urlPrefixes[i]));
            linkPatterns[i] = wordSequence;
        }
    }

    /**
     * Start parsing the text pass in the request.
     * @param text The text will be parsed.
     * @param request The request
     * @return The result of parsing.
     */
    public ParseResult parsingStart(String text, ParseRequest request) {
        ParseResult result = new ParseResult();
        // Null or empty text, or a null request, returns -1 for both indexes and an empty link
        // list.
        if (text == null || text.length() <= 0 || request == null)
            return result;

        if (debug) {
            Log.d("ParsingDroid", "parsingDroid before parsing");
        }

        // Only positive limits enable a search; zero and the -1 default both leave it off.
        boolean parseQuotedText = request.quotedTextPos > 0;
        boolean parseImageLink = request.imageLinkPos > 0;
        boolean parseHtmlUrlLink = request.urlLinkLength > 0 && request.urlLinkType == ParseRequest.PARSE_HTML_URL_LINK;
        boolean parsePlainUrlLink = request.urlLinkLength > 0 && request.urlLinkType == ParseRequest.PARSE_PLAIN_URL_LINK;

        WordMatcher[] quoteMatchers = null;
        if (parseQuotedText) {
            if (quotePatterns == null) {
                buildQuotePatterns(pattern);
            }

            // Matchers carry per-scan state, so each call makes fresh ones while the pattern
            // arrays stay cached.
            quoteMatchers = new WordMatcher[quotePatterns.length];
            for (int i=0; i<quotePatterns.length; i++) {
                quoteMatchers[i] = new WordMatcher(quotePatterns[i]);
            }
        }


        WordMatcher[] imageMatchers = null;
        if (parseImageLink) {
            if (imagePatterns == null) {
                buildImagePatterns(pattern);
            }

            imageMatchers = new WordMatcher[imagePatterns.length];
            for (int i=0; i<imagePatterns.length; i++) {
                imageMatchers[i] = new WordMatcher(imagePatterns[i]);
            }
        }

        WordMatcher[] linkMatchers = null;
        WordMatcher hrefMatcher = null, anchorEndMatcher = null;
        if (parseHtmlUrlLink) {
            // the prefix-only build leaves the anchor patterns unset
            if (linkPatterns == null || hrefPattern == null) {
                buildLinkPatterns(pattern);
            }

            linkMatchers = new WordMatcher[linkPatterns.length];
            for (int i=0; i<linkPatterns.length; i++) {
                linkMatchers[i] = new WordMatcher(linkPatterns[i]);
            }
            hrefMatcher = new WordMatcher(hrefPattern);
            anchorEndMatcher = new WordMatcher(anchorEndPattern);
        } else if (parsePlainUrlLink) {
            if (linkPatterns == null) {
                buildPrefixPatterns(pattern);
            }

            linkMatchers = new WordMatcher[linkPatterns.length];
            for (int i=0; i<linkPatterns.length; i++) {
                linkMatchers[i] = new WordMatcher(linkPatterns[i]);
            }
        }

        // State carried across characters: findLinkIndex is where the open link starts,
        // searchingLink says whether a link is open, inHtmlTag and inHref say whether tag or
        // anchor text is being skipped, and inParenthesis says whether the open link has an
        // unclosed '('.
        int findLinkIndex = -1;
        boolean searchingLink = false;
        boolean keepParsing = false;
        boolean inHtmlTag = false;
        boolean inHref = false;
        boolean inParenthesis = false;
        int length = text.length();

        for (int i=0; i<length; i++) {
            // Each active search sets keepParsing again; if none does, the loop ends at the
            // bottom.
            keepParsing = false;
            char c = text.charAt(i);
            // Every quote matcher sees every character in parallel. The first to complete records
            // where its match began, not the index where it completed.
            if (parseQuotedText && request.quotedTextPos >= i && result.quotedTextResult < 0) {
                keepParsing = true;
                for (WordMatcher wordMatcher : quoteMatchers) {
                    if (wordMatcher.matches(c, i)) {
                        result.quotedTextResult = wordMatcher.index;
                        // Cleared so the scan stops here unless the image or link search below is
                        // still active.
                        keepParsing = false;
                        break;
                    }
                }
            }

            if (parseImageLink && request.imageLinkPos >= i && result.imageLinkResult < 0) {
                keepParsing = true;
                for (WordMatcher wordMatcher : imageMatchers) {
                    if (wordMatcher.matches(c, i)) {
                        result.imageLinkResult = wordMatcher.index;
                        // Overrides the quote block's value: scanning continues only if the quote
                        // search has no match yet and its limit lies beyond this index.
                        keepParsing = parseQuotedText && request.quotedTextPos > i && result.quotedTextResult < 0;
                        break;
                    }
                }
            }

            // Runs at every index up to its limit, even after links were found, so every link
            // within range is collected.
            if ((parseHtmlUrlLink || parsePlainUrlLink) && request.urlLinkLength >= i) {

                if (parseHtmlUrlLink) { //enhance check for HTML URL
                    // text inside an HTML anchor is already a link, don't link it again
                    if (hrefMatcher.matches(c, i)) {
                        // A matcher that returned true must be reset before its next character.
                        hrefMatcher.reset();
                        inHref = true;
                    }

                    if (anchorEndMatcher.matches(c, i)) {
                        anchorEndMatcher.reset();
                        inHref = false;
                    }

                    //If in href, skip text until matched href end
                    if (inHref) continue;

                    // These continue statements also skip the keepParsing check at the bottom, so
                    // skipped characters never end the scan. A '<' or '>' itself still falls
                    // through to the link code below, so a '<' still closes an open link.
                    if (inHtmlTag == true && c != '>') {
                        // inside an HTML tag, skip until the tag end
                        continue;
                    } else if (c == '<') {
                        inHtmlTag = true;
                    } else if (c == '>') {
                        inHtmlTag = false;
                    }
                }

                if (searchingLink != true) {
                    for (WordMatcher matcher : linkMatchers) {
                        if (matcher.matches(c, i)) {
                            findLinkIndex = matcher.index;
                            searchingLink = true;
                            inParenthesis = false;
                            matcher.reset();
                            break;
                        }
                    }
                }

                if (searchingLink) {
                    boolean reachUrlEnd = false;
                    // By default the link ends at the character before the terminator.
                    int endURL = i - 1;

                    //check HTML special char like &lt;
                    if (parseHtmlUrlLink && c=='&') {
                        if (i+3 < text.length() && text.charAt(i+1) == 'l'
                                && text.charAt(i+2) == 't'
                                && text.charAt(i+3) == ';') {
                            reachUrlEnd = true;
                        } else  if (i+3 < text.length() && text.charAt(i+1) == 'g'
                                && text.charAt(i+2) == 't'
                                && text.charAt(i+3) == ';') {
                            reachUrlEnd = true;
                        } else  if (i+4 < text.length() && text.charAt(i+1) == '#'
                                && text.charAt(i+2) == '3'
                                && text.charAt(i+3) == '2'
                                && text.charAt(i+4) == ';') {
                            reachUrlEnd = true;
                        } else  if (i+5 < text.length() && text.charAt(i+1) == 'n'
                                && text.charAt(i+2) == 'b'
                                && text.charAt(i+3) == 's'
                                && text.charAt(i+4) == 'p'
                                && text.charAt(i+5) == ';') {
                            reachUrlEnd = true;
                        }
                    }

                    // Whitespace, '<' and '>' end the link. A ')' ends it only when no '(' has
                    // opened since the link began or since the last ')', so "x.com/a_(b)" keeps
                    // its ')' and only one level of nesting is tracked.
                    if (!reachUrlEnd) {

                        //check end of url
                        if (c == '\n' || c == '\r' || c == ' ' || c == '<' || c == '>') {
                            reachUrlEnd = true;
                        } else {
                            if (c == '(') {
                                inParenthesis = true;
                            } else if (c == ')') {
                                if (!inParenthesis) { //only end when ")" is not pair with "(" before
                                    reachUrlEnd = true;
                                } else {
                                    inParenthesis = false;
                                }
                            }
                            // At the last character of the text the link includes that character,
                            // and i is advanced so that the comma check below looks at it.
                            if (!reachUrlEnd && i == text.length() - 1) {
                                reachUrlEnd = true;
                                endURL = i++;
                            }
                        }
                    }
                    if (reachUrlEnd) {
                        boolean isValidUrlLength = true;

                        if (i-1 >=0 && text.charAt(i-1) == ',') {
                            endURL--;
                        }

                        int len = endURL - findLinkIndex + 1;

                        //filter out commonly URL prefix which should have some char as suffix
                        for (String urlPrefix : urlPrefixes) {
                            if (len == urlPrefix.length()) {
                                if (urlPrefix.equalsIgnoreCase(text.substring(findLinkIndex, endURL+1))) {
                                    isValidUrlLength = false;
                                    break;
                                }
                            }
                        }

                        if (isValidUrlLength) {
                            IndexPair pair = new IndexPair(findLinkIndex, endURL);
                            result.linkLocationResult.add(pair);
                        }
                        // Closing the link lets the prefix matchers look for a new one from the
                        // next character.
                        searchingLink = false;
                    }
                }
                keepParsing = true;
            }

            if (!keepParsing) {
                break;
            }
        }
        if (debug) {
            Log.d("ParsingDroid", "parsingDroid after parsing");
        }
        return result;
    }

    /**
     * Holds the named PatternWord building blocks that the quote sequences are made of.
     */
    static class Pattern {

        /**
         * Basic keys have no case in WordMatcher.matches and fall to its default branch, which
         * compares text literally. Expression keys each select their own case and carry null text,
         * so a new Expression key needs its own case or the default branch would dereference null.
         */
        public interface Key {
            interface Basic {
                int DASH_LINE = 1100;
                int GREATER_SIGN = 1101;
                int SPACE = 1102;
                int ORIGINAL = 1103;
                int MESSAGE = 1104;
                int BLOCK_QUOTE_TAG_START = 1106;
                int ATTR_TYPE_CITE = 1107;
                int REPLY = 1108;
                int AT_SIGN = 1109;
                int COLON = 1110;
                int LESS_SIGN_HTML = 1111;
                int GREATER_SIGN_HTML = 1112;
                int BR_TAG_HTML = 1113;
            }

            interface Expression {
                int EXIT_NONE_OR_MORE = 1001;
                int EXIT_ONE_OR_MORE = 1002;
                /**
                 * Also the code WordMatcher substitutes for newline, carriage return and space, so
                 * it doubles as the whitespace token.
                 */
                int EXIT_SIGN = 1005;
                int DASH_LINE_ONE_OR_MORE = 1004;
                int ANY_MSG_BUT_EXIT = 1006;
                int ANY_MSG_BUT_EXIT_ZERO_OR_MORE = 1007;
                int QUOTATION_ONE = 1008;
                int QUOTATION_ONE_OR_NONE = 1009;
                int NUM_OR_NONE = 1010;
                int NUM = 1011;
                int ANY_MSG_BUT_AT_SIGN_ONE_OR_MORE = 1012;
                int ANY_MSG_BUT_COLON_ZERO_OR_MORE = 1013;
                int ANY_MSG_BUT_AND_SIGN_ZERO_OR_MORE = 1014;
                int FIND_SRC_ATTR_BUT_GREATER_SIGN = 1015;
            }
        }

        public PatternWord dashLine;
        public PatternWord greaterSign;
        public PatternWord lessSignHtml;
        public PatternWord reply;
        public PatternWord original;
        public PatternWord message;
        public PatternWord blockQuoteStart;
        public PatternWord attrTypeCite;
        public PatternWord atSign;
        public PatternWord colon;
        public PatternWord space;
        public PatternWord brTagHtml;
        public PatternWord exitNoneOrMore;
        public PatternWord exitOneOrMore;
        public PatternWord dashLineOneOrMore;
        public PatternWord anyMsgButExit;
        public PatternWord anyMsgButExitZeroOrMore;
        public PatternWord quotationOne;
        public PatternWord quotationOneOrNone;
        public PatternWord numOrNone;
        public PatternWord num;
        public PatternWord anyMsgButAtSignOneOrMore;
        public PatternWord anyMsgButColonZeroOrMore;
        public PatternWord anyMsgButAndSignZeroOrMore;
        public PatternWord greaterSignHtml;
        public PatternWord findSrcAttrButGreaterSign;

        Pattern() {
            initPatterns();
        }

        /**
         * Creates a fresh set of words; the literal texts are lowercase because WordMatcher lowers
         * input letters before comparing.
         */
        public void initPatterns() {
            dashLine = new PatternWord(Key.Basic.DASH_LINE, "-");
            greaterSign = new PatternWord(Key.Basic.GREATER_SIGN, ">");
            lessSignHtml = new PatternWord(Key.Basic.LESS_SIGN_HTML, "&lt;");
            reply = new PatternWord(Key.Basic.REPLY, "reply");
            original = new PatternWord(Key.Basic.ORIGINAL, "original");
            message = new PatternWord(Key.Basic.MESSAGE, "message");
            blockQuoteStart = new PatternWord(Key.Basic.BLOCK_QUOTE_TAG_START, "<blockquote");
            attrTypeCite = new PatternWord(Key.Basic.ATTR_TYPE_CITE, "type=\"cite\">");
            atSign = new PatternWord(Key.Basic.AT_SIGN, "@");
            colon = new PatternWord(Key.Basic.COLON, ":");
            space = new PatternWord(Key.Basic.SPACE, " ");
            greaterSignHtml = new PatternWord(Key.Basic.GREATER_SIGN_HTML, "&gt;");
            brTagHtml = new PatternWord(Key.Basic.BR_TAG_HTML, "<br>");
            dashLineOneOrMore = new PatternWord(Key.Expression.DASH_LINE_ONE_OR_MORE, null);
            exitNoneOrMore = new PatternWord(Key.Expression.EXIT_NONE_OR_MORE, null);
            exitOneOrMore = new PatternWord(Key.Expression.EXIT_ONE_OR_MORE, null);
            quotationOne = new PatternWord(Key.Expression.QUOTATION_ONE, null);
            quotationOneOrNone = new PatternWord(Key.Expression.QUOTATION_ONE_OR_NONE, null);
            numOrNone = new PatternWord(Key.Expression.NUM_OR_NONE, null);
            num = new PatternWord(Key.Expression.NUM, null);
            anyMsgButExit = new PatternWord(Key.Expression.ANY_MSG_BUT_EXIT, null);
            anyMsgButExitZeroOrMore = new PatternWord(Key.Expression.ANY_MSG_BUT_EXIT_ZERO_OR_MORE, null);
            anyMsgButAtSignOneOrMore = new PatternWord(Key.Expression.ANY_MSG_BUT_AT_SIGN_ONE_OR_MORE, null);
            anyMsgButColonZeroOrMore = new PatternWord(Key.Expression.ANY_MSG_BUT_COLON_ZERO_OR_MORE, null);
            anyMsgButAndSignZeroOrMore = new PatternWord(Key.Expression.ANY_MSG_BUT_AND_SIGN_ZERO_OR_MORE, null);
            findSrcAttrButGreaterSign = new PatternWord(Key.Expression.FIND_SRC_ATTR_BUT_GREATER_SIGN, null);
        }
    }
}
