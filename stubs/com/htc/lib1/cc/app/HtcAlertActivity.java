// Stand-in for the outside UI library's HtcAlertActivity: a base activity for screens that only put up alerts, with no title bar of its own.
package com.htc.lib1.cc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class HtcAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
