// Stand-in for the user agreement library's dialog: asks once whether the app may use the network and keeps a yes.
package com.htc.lib1.useragree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class HtcUserAgreeDialog {

    public static final int YES = 1;
    public static final int NO = 0;

    private static final String PREFS = "htc_user_agree";
    private static final String KEY_AGREED = "agreed";

    private HtcUserAgreeDialog() {
    }

    /** True until the user has said yes. */
    public static boolean needShowUserAgreeDialog(Context context) {
        return !prefs(context).getBoolean(KEY_AGREED, false);
    }

    /** Shows the question on the given activity context; a yes is stored before the listener hears it. */
    public static void launchUserAgreeDialog(final Context context, final OnUserClickListener listener,
            UserAgreeContent content) {
        new AlertDialog.Builder(context)
                .setMessage(content.description)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    prefs(context).edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onUserClick(YES);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onUserClick(NO))
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
