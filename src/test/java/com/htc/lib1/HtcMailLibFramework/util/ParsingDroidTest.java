/*
 * Checks two of ParsingDroid's parsers through its shared instance. One detects URLs, and
 * MailUtils.linkifyUrl turns the link locations it finds into anchors. The other finds where
 * quoted text begins. Each test builds a ParseRequest that names one parser and reads the matching
 * result from parsingStart.
 */
package com.htc.lib1.HtcMailLibFramework.util;

import static org.junit.Assert.assertEquals;

import com.htc.lib1.HtcMailLibFramework.MailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingDroidTest {

    /**
     * The same text goes to parsingStart and to linkifyUrl, because the link locations found are
     * positions in that text.
     */
    private static String linkify(String text, int linkType) {
        ParsingDroid.ParseRequest request = new ParsingDroid.ParseRequest();
        request.parseUrlLink(Integer.MAX_VALUE, linkType);
        return MailUtils.linkifyUrl(text,
                ParsingDroid.getInstance().parsingStart(text, request).getLinkLocationResult());
    }

    @Test
    public void foundLinksAreMarkedUp() {
        assertEquals("Site <a href=\"http://www.example.com\">www.example.com</a>, and (see "
                + "<a href=\"http://a.example/x_(y)\">http://a.example/x_(y)</a>) or http:// alone",
                linkify("Site www.example.com, and (see http://a.example/x_(y)) or http:// alone",
                        ParsingDroid.ParseRequest.PARSE_PLAIN_URL_LINK));
        // in HTML, an anchor's text is already a link
        assertEquals("<a href=\"http://x.example\">http://x.example</a> or "
                + "<a href=\"https://z.example\">https://z.example</a>",
                linkify("<a href=\"http://x.example\">http://x.example</a> or https://z.example",
                        ParsingDroid.ParseRequest.PARSE_HTML_URL_LINK));
    }

    @Test
    public void quotedTextStartsAtTheOriginalMessageLine() {
        String text = "Fine.\n-----Original Message-----\nFrom: Bob";
        ParsingDroid.ParseRequest request = new ParsingDroid.ParseRequest();
        request.parseQuotedText(text.length() - 1);
        // "Fine.\n" is six characters, so 6 is the index of the first dash of the Original Message
        // line.
        assertEquals(6, ParsingDroid.getInstance().parsingStart(text, request).getQuotedTextResult());
    }
}
