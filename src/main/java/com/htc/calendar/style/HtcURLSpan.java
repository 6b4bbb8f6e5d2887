/*
 * Makes a link span that sorts its URL at construction into phone number, email, address or web
 * link, and keeps the part after the scheme as mData. Drawing uses the paint's link color, with an
 * underline that can be switched off. A click sends an ACTION_VIEW intent addressed by component
 * to the calendar app's DataActionPickerActivity. The intent carries the original URL, the type
 * code, mData and, when one was given, an event URI.
 */
package com.htc.calendar.style;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HtcURLSpan extends URLSpan {

    public static final String TAG = "HtcURLSpan";

    public static final String SCHEME_TEL = "tel:";
    /**
     * Matched as a whole literal prefix, ignoring case, so only URLs that start with exactly
     * "geo:0,0?q=" count as addresses; "geo:25.03,121.56" falls through to WEB_URL.
     */
    public static final String SCHEME_GEO = "geo:0,0?q=";
    public static final String SCHEME_MAILTO = "mailto:";

    /**
     * Type codes sent as EXTRA_DATA_TYPE. Both constructors run parseUrl, so after construction
     * mDataType holds one of these codes.
     */
    public static final int PHONE_NEMBER = 1000;
    public static final int ADDRESS = 1001;
    public static final int EMAIL = 1002;
    public static final int WEB_URL = 1003;

    public static final String EXTRA_DATA = "com.htc.calendar.data";
    public static final String EXTRA_DATA_TYPE = "com.htc.calendar.data_type";
    public static final String EXTRA_EVENT_URI = "com.htc.calendar.event_uri";

    private String mLowerUrl = "";
    public String mData = "";
    public int mDataType = -1;
    private boolean mUnderline = true;
    private String mEventUri = null;

    public HtcURLSpan(String url) {
        super(url);
        parseUrl(url);
    }

    /**
     * The second argument is stored as the event URI, and the click intent gets it only when it is
     * non-null.
     */
    public HtcURLSpan(String url, String uri) {
        super(url);
        mEventUri = uri;
        parseUrl(url);
    }

    /**
     * updateDrawState reads this value, so a change shows at the span's next redraw.
     */
    public void setUnderline(boolean underline) {
        mUnderline = underline;
    }

    /**
     * The URL is lowercased only for matching, so scheme checks ignore case and mData keeps the
     * original case. Example: "geo:0,0?q=1+main+st" gives ADDRESS with mData "1 main st"; a URL
     * with no known prefix becomes WEB_URL.
     */
    private void parseUrl(String url) {
        mLowerUrl = url.toLowerCase();
        if (mLowerUrl.startsWith(SCHEME_TEL)) {
            mDataType = PHONE_NEMBER;
            mData = url.substring(SCHEME_TEL.length());
        } else if (mLowerUrl.startsWith(SCHEME_MAILTO)) {
            mDataType = EMAIL;
            mData = url.substring(SCHEME_MAILTO.length());
        } else if (mLowerUrl.startsWith(SCHEME_GEO)) {
            mDataType = ADDRESS;
            String addr = url.substring(SCHEME_GEO.length());
            try {
                mData = URLDecoder.decode(addr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                mData = addr;
                Log.e(TAG, "address decode failed : ", e);
            }
        } else {
            mDataType = WEB_URL;
            mData = url;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(mUnderline);
    }

    @Override
    public void onClick(View widget) {
        // The intent's data is the full URL from getURL, not the stripped mData, so the receiving
        // activity gets both forms.
        Uri lucyuri = Uri.parse(getURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, lucyuri);

        if (mEventUri != null) {
            intent.putExtra(EXTRA_EVENT_URI, mEventUri);
            Log.v(TAG, "event uri is not null, show event in dailer");
        }
        intent.putExtra(EXTRA_DATA_TYPE, mDataType);
        intent.putExtra(EXTRA_DATA, mData);
        intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.DataActionPickerActivity"));
        widget.getContext().startActivity(intent);
    }
}
