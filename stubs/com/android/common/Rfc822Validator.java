// Stand-in for com.android.common.Rfc822Validator: tells whether text is one valid RFC 822 email address.
package com.android.common;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.regex.Pattern;

public class Rfc822Validator {
    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?"
            + "(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+");

    private final String mDomain;

    /** domain is the one a bare user name would be completed with. */
    public Rfc822Validator(String domain) {
        mDomain = domain;
    }

    /** True when text holds exactly one address and that address is user@host.domain. */
    public boolean isValid(CharSequence text) {
        if (text == null) {
            return false;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        return tokens.length == 1 && tokens[0].getAddress() != null
                && EMAIL.matcher(tokens[0].getAddress()).matches();
    }
}
