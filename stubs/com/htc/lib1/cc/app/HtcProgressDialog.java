// Stand-in for the outside UI library's HtcProgressDialog: a ProgressDialog.
package com.htc.lib1.cc.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HtcProgressDialog extends ProgressDialog {

    public HtcProgressDialog(Context context) {
        super(context);
    }

    /** Shows a spinning, not cancelable progress dialog with the given title and message. */
    public static HtcProgressDialog show(Context context, CharSequence title, CharSequence message) {
        HtcProgressDialog dialog = new HtcProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
