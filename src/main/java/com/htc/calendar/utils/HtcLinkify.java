package com.htc.calendar.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.htc.calendar.Utils;
import com.htc.calendar.style.HtcURLSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Linkify variant that applies {@link HtcURLSpan} links.
 * 
 */
public class HtcLinkify {

    /**
     * Bit field indicating that web URLs should be matched in method
     * {@link #addLinks}.
     */
    public static final int WEB_URLS = 0x01;

    /**
     * Bit field indicating that email addresses should be matched in method
     * {@link #addLinks}.
     */
    public static final int EMAIL_ADDRESSES = 0x02;

    /**
     * Bit field indicating that phone numbers should be matched in method
     * {@link #addLinks}.
     */
    public static final int PHONE_NUMBERS = 0x04;

    /**
     * Bit field indicating that map addresses should be matched in method
     * {@link #addLinks}.
     */
    public static final int MAP_ADDRESSES = 0x08;

    /**
     * Bit value 0x08, the same as MAP_ADDRESSES.
     */
    public static final int LOCATION_URI = 0x08;

    /**
     * Bit mask indicating that all available patterns should be matched in
     * methods {@link #addLinks} and {@link #addLinksWithEvent}.
     */
    public static final int ALL =
            WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | MAP_ADDRESSES | LOCATION_URI;
    /**
     * Applies links to the text in a Spannable.
     * 
     * @param text Input text
     * @param mask A mask to filter the linkifying depending on the candidates
     *            contained in the input text.
     * @return True if at least one link is found and applied.
     * @see #addLinks
     * @hide
     */
    public static final boolean addLinks(Spannable text, int mask) {
        // Replaces every URLSpan already on the text. Returns false without touching the text when
        // mask is 0.
        return HtcLinkify.linkifySpannable(text, mask, null);
    }

    /**
     * Applies links to the text in a TextView.
     * 
     * @param text Input TextView.
     * @param mask A mask to filter the linkifying depending on the candidates
     *            contained in the input text.
     * @return True if at least one link is found and applied.
     * @see #addLinks
     * @hide
     */
    public static final boolean addLinks(TextView text, int mask) {
        return HtcLinkify.linkifyView(text, mask, null);
    }

    /**
     * Sets a {@link android.text.SpannableString} as the text for a TextView
     * and makes it a link depending on the regular expression of pattern.
     * 
     * @param text TextView with input and output text.
     * @param p Pattern for text to be linkified.
     * @param scheme The default scheme to add to links if they don't have one.
     * @see #addLinks
     * @param matchFilter The filter that is used to allow the client code
     *            additional control over which pattern matches should be used
     *            to linkify the text.
     * @param transformFilter Filter that transforms the matched text into
     *            the link URL.
     * @hide
     */
    public static final void addLinks(TextView text, Pattern p, String scheme,
            MatchFilter matchFilter, TransformFilter transformFilter) {
        // setText runs only when at least one link was added, so a text with no matches is left as
        // it was.
        SpannableString s = SpannableString.valueOf(text.getText());

        if (addLinks(s, p, scheme, matchFilter, transformFilter)) {
            text.setText(s);
            ensureLinkMovement(text);
        }
    }

    /**
     * Sets a {@link android.text.SpannableString} as the text for a TextView
     * and makes it a link depending on the regular expression of pattern.
     * 
     * @param text TextView with input and output text.
     * @param p Pattern for text to be linkified.
     * @param scheme The default scheme to add to links if they don't have one.
     * @see #addLinks
     * @hide
     */
    public static final void addLinks(TextView text, Pattern p, String scheme) {
        addLinks(text, p, scheme, null, null);
    }

    /**
     * Applies a regex to a Spannable turning the matches into links.
     * 
     * @param s Text to be spanned.
     * @param p Precompiled regex pattern.
     * @param scheme URL scheme string (eg <code>http://</code>) to be applied
     *            to matched URLs.
     * @param matchFilter The filter that is used to allow the client code
     *            additional control over which pattern matches should be used
     *            to linkify the text.
     * @param transformFilter Filter that transforms the matched text into
     *            the link URL.
     * @return True if at least one link is found and applied.
     * @hide
     */
    public static final boolean addLinks(Spannable s, Pattern p, String scheme,
            MatchFilter matchFilter, TransformFilter transformFilter) {
        // A null scheme becomes "", which matches every URL at offset 0, so applySchemePrefix adds
        // no prefix in that case.
        String prefix = (scheme == null) ? "" : scheme.toLowerCase();
        Matcher m = p.matcher(s);
        boolean hasMatches = false;

        // Unlike the mask variant, this adds spans without removing existing URLSpans or resolving
        // overlaps between matches.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            boolean allowed = true;

            if (matchFilter != null) {
                allowed = matchFilter.acceptMatch(s, start, end);
            }

            if (allowed) {
                // The match filter runs on the raw match offsets before any transform. The span
                // always covers the matched text, whatever URL the transform produces.
                String url = applySchemePrefix(m.group(0), new String[] {
                        prefix
                }, m, transformFilter);

                applySpan(url, start, end, s);
                hasMatches = true;
            }
        }

        return hasMatches;
    }

    /**
     * Applies a regex to a Spannable turning the matches into links.
     * 
     * @param s Text to be spanned.
     * @param p Precompiled regex pattern.
     * @param scheme URL scheme string (eg <code>http://</code>) to be applied
     *            to matched URLs.
     * @return True if at least one link is found and applied.
     * @hide
     */
    public static final boolean addLinks(Spannable s, Pattern p, String scheme) {
        return HtcLinkify.addLinks(s, p, scheme, null, null);
    }

    private static final void applySpan(String url, int start, int end,
            Spannable text) {
        applyUrlSpan(url, start, end, text, null);
    }

    /**
     * @param eventString The string processed for click event in URLSpan
     * @hide
     */
    public static final boolean addLinksWithEvent(TextView text, int mask,
            String eventString) {
        return HtcLinkify.linkifyView(text, mask, eventString);
    }

    /**
     * A Spannable text gets its links in place. Any other CharSequence is copied into a
     * SpannableString, and that copy is set on the view only when links were found.
     */
    private static final boolean linkifyView(TextView text, int mask,
            String eventString) {
        CharSequence t = text.getText();

        if (mask == 0) {
            return false;
        } else if (t instanceof Spannable) {
            boolean r = linkifySpannable((Spannable) t, mask, eventString);

            if (r) {
                ensureLinkMovement(text);
            }

            return r;
        } else {
            SpannableString s = SpannableString.valueOf(t);

            boolean r = linkifySpannable(s, mask, eventString);

            if (r) {
                ensureLinkMovement(text);
                text.setText(s);
            }

            return r;
        }
    }

    /**
     * Existing URLSpans are removed before matching, including spans added by other code. A call
     * that finds nothing still leaves the text with no URLSpans.
     */
    private static final boolean linkifySpannable(Spannable s, int mask,
            String eventString) {
        if (mask == 0) {
            return false;
        }
        URLSpan[] old = s
                .getSpans(0, s.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            s.removeSpan(old[i]);
        }

        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();

        if ((mask & WEB_URLS) != 0) {

            gatherLinks(links, s, Patterns.WEB_URL,
                    new String[] {
                            "https://", "http://", "rtsp://"}, sUrlMatchFilter, null);
        }

        if ((mask & EMAIL_ADDRESSES) != 0) {
            gatherLinks(links, s, Patterns.EMAIL_ADDRESS,
                    new String[] {
                        "mailto:"
                    },
                    null, null);
        }

        if ((mask & PHONE_NUMBERS) != 0) {
            gatherLinks(links, s, Patterns.PHONE,
                    new String[] {
                        "tel:"
                    },
                    sPhoneNumberMatchFilter, sPhoneNumberTransformFilter);
        }

        if ((mask & MAP_ADDRESSES) != 0) {
            gatherMapLinks(links, s);
        }

        if ((mask & LOCATION_URI) != 0) {
            // The transform runs before the prefix check, so the prefix test applies to the
            // transformed text.
            gatherLinks(links, s, Utils.LOCATION_PATTERN,
                    new String[] {
                        "https://maps.google.com/maps?f=q&geocode=&q="
                    },
                    null, sLocationTransformFilter);
        }

        // Overlaps are resolved after all passes have run, so a match from one pass can drop a
        // match from another.
        removeOverlaps(links);

        if (links.size() == 0) {
            return false;
        }

        for (LinkSpec link : links) {
            applyUrlSpan(link.url, link.start, link.end, s, eventString);
        }

        return true;
    }

    /**
     * {link android.text.style.URLSpan} used to set the url string.
     * 
     * @param url Url string used set URLSpanString.
     * @param start Url's start index.
     * @param end Url's end index.
     * @param text Attributable string where URLSpan will be set.
     * @param eventString Specified string for event.
     */
    private static final void applyUrlSpan(String url, int start, int end,
            Spannable text, String eventString) {
        // EXCLUSIVE_EXCLUSIVE means text typed at either edge of a link does not become part of
        // it.
        text.setSpan(new HtcURLSpan(url, eventString),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The movement method is left alone when the view has links-clickable turned off or already
     * uses a LinkMovementMethod.
     */
    private static final void ensureLinkMovement(TextView text) {
        MovementMethod movement = text.getMovementMethod();

        if ((movement == null) || !(movement instanceof LinkMovementMethod)) {
            if (text.getLinksClickable()) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Precondition: prefixes must not be empty, because prefixes[0] is added when none matches.
     * The transform filter runs first.
     */
    private static final String applySchemePrefix(String url, String[] prefixes,
            Matcher m, TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }

        boolean hasPrefix = false;

        for (int j = 0; j < prefixes.length; j++) {
            if (url.regionMatches(true, 0, prefixes[j], 0,
                    prefixes[j].length())) {
                hasPrefix = true;

                if (!url.regionMatches(false, 0, prefixes[j], 0,
                        prefixes[j].length())) {
                    url = prefixes[j] + url.substring(prefixes[j].length());
                }

                break;
            }
        }

        if (!hasPrefix) {
            url = prefixes[0] + url;
        }

        return url;
    }

    public static final void gatherLinks(ArrayList<LinkSpec> links,
            Spannable s,
            Pattern pattern, String[] schemes, MatchFilter matchFilter,
            TransformFilter transformFilter) {
        // Only appends to links. Callers clear the list and resolve overlaps themselves.
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (matchFilter != null) {
                if (!matchFilter.acceptMatch(s, start, end)) {
                    continue;
                }
            }

            LinkSpec spec = new LinkSpec();
            String url = applySchemePrefix(m.group(0), schemes, m, transformFilter);

            spec.url = url;
            spec.start = start;
            spec.end = end;
            links.add(spec);
        }
    }

    /**
     * findAddress returns only the first address, so the text is cut after each hit and base keeps
     * the offset into the original text. For example, a hit at 10 of length 5 gives the span
     * base+10..base+15, and base grows by 15.
     */
    private static final void gatherMapLinks(ArrayList<LinkSpec> links, Spannable s) {
        String string = s.toString();
        String address;
        int base = 0;

        while ((address = WebView.findAddress(string)) != null) {
            // indexOf finds the first occurrence of the address text in the remaining string.
            int start = string.indexOf(address);

            if (start < 0) {
                break;
            }

            LinkSpec spec = new LinkSpec();
            int length = address.length();
            int end = start + length;

            spec.start = base + start;
            spec.end = base + end;
            string = string.substring(end);
            base += end;

            String encodedAddress = null;

            try {
                encodedAddress = URLEncoder.encode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The search has already moved past this address, so a failed encoding drops this
                // link and the loop continues.
                continue;
            }

            spec.url = "geo:0,0?q=" + encodedAddress;
            links.add(spec);
        }
    }

    /**
     * Only neighbours in the sorted order are compared, so the result depends on
     * LinkSpecComparator putting overlapping specs side by side.
     */
    private static final void removeOverlaps(ArrayList<LinkSpec> links) {
        Collections.sort(links, new LinkSpecComparator());

        int len = links.size();
        int i = 0;

        while (i < len - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;

            // When the next link starts inside the current one, a nested link is dropped.
            // Otherwise the longer link is kept. For example, [0,10) against [5,20) drops [0,10).
            // Equal lengths keep both.
            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    // i stays the same so the spec that moved into this slot is compared next.
                    continue;
                }
            }

            i++;
        }
    }

    public static final class LinkSpec implements Parcelable, Comparable<LinkSpec> {
        public String url;
        public int start;
        public int end;

        public LinkSpec() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The int marker (1 for null, 2 for non-null) comes before the string, then start and end.
         * The Parcel constructor must read them in the same order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            if (url == null) {
                dest.writeInt(1); // null
            } else {
                dest.writeInt(2); // non-null
                dest.writeString(url);
            }

            dest.writeInt(start);
            dest.writeInt(end);
        }

        public LinkSpec(Parcel parcel) {
            if (parcel.readInt() == 1) { // null
                url = null;
            } else {
                url = parcel.readString();
            }

            start = parcel.readInt();
            end = parcel.readInt();
        }

        public static final android.os.Parcelable.Creator CREATOR = new LinkSpecCreator();

        public int compareTo(LinkSpec other) {
            // For the non-negative text offsets stored here, the subtraction cannot overflow.
            return start - other.start;
        }
    }

    /**
     * Linkify match filter interface.
     * 
     */
    public interface MatchFilter {
        /**
         * Examines the character span matched by the pattern and determines
         * if the match should be turned into an actionable link.
         *
         * @param s The body of text against which the pattern
         * was matched
         * @param start The index of the start of the matched character
         * sequence
         * @param end The index of the character following the end of the
         * matched character sequence
         * @return Whether this match should be turned into a link
         */
        // CHECKSTYLE:OFF
        public boolean acceptMatch(CharSequence s, int start, int end);
        // CHECKSTYLE:ON
    }

    /**
     * Linkify transform filter interface.
     * 
     */
    public interface TransformFilter {
        /**
         * Examines the matched text and either passes it through or uses the
         * matched pattern to produce a new piece of text which (after
         * encoding) will be treated
         * as the target URL for the span to be added.
         *
         * @param match The regex matcher state that found this URL text
         * @param url The text that was matched
         * @return The transformed form of the URL
         */
        // CHECKSTYLE:OFF
        public String transformUrl(Matcher match, String url);
        // CHECKSTYLE:ON
    }

    public static final MatchFilter sUrlMatchFilter = new EmailAddressMatchFilter();
    public static final MatchFilter sPhoneNumberMatchFilter = new PhoneNumberMatchFilter();
    public static final TransformFilter sPhoneNumberTransformFilter =
            new PhoneNumberTransformFilter();

    public static final TransformFilter sLocationTransformFilter =
            new StripEdgesTransformFilter();
}
