/*
 * Gives HtcActivity a window with no title, a transparent background and a translucent status bar,
 * set after HtcActivity.onCreate has done its theme and permission work.
 */
package com.htc.calendar.widget.Activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class TransparentActivity extends HtcActivity {
    private static String logTag = "TransparentActivity_Log";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so subclasses call
        // setContentView only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
