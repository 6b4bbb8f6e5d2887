package com.htc.lib1.HtcEasPim.eas;

import android.net.Uri;

/**
 * Where the Exchange accounts are kept: the mail provider's accounts, Exchange ones having
 * _protocol 4.
 */
public class EASManager {

    public static final Uri EAS_ACCOUNTS_URI = Uri.parse("content://mail/accounts");
}
