/*
 * A pass-through activity that at once launches an external time-zone picker, named by explicit
 * component, with request code 3 and "search_intention" 3. It forwards a RESULT_OK result that has
 * data to its own caller and finishes on every other outcome. Finishing on any resume after a
 * pause keeps it from staying on screen by itself.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class TimeZonePickerActivity extends Activity {

    public static final String TAG = "TimeZonePicker";
    private final int requestCode = 3;
    private Context context = null;
    private boolean paused = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v(TAG, "RESULT_OK is : "+Activity.RESULT_OK);
        Log.v(TAG, "Intent is : "+data);

        // With null data, no result is set and the activity just finishes below.
        if (data != null) {
            switch (requestCode) {
                case 3:
                    if (resultCode != Activity.RESULT_OK) {// set 2nd timezone is unsuccessful or
                                                           // back to the current interface
                        Log.v(TAG, "RESULT_OK = "+Activity.RESULT_OK);
                    } else {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    break;
                default:
                    // This branch is reached only for a request code other than 3.
                    super.onActivityResult(requestCode, resultCode, data);
                    Log.v(TAG, "Set 2nd timezone failed");
                    finish();
                    break;
            }
        }

        // Every path reaches this line, so the activity always finishes once a result arrives.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume that follows a pause, such as coming back from the picker, closes this
        // activity.
        if (paused) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.htc.android.worldclock",
                "com.htc.android.worldclock.TimeZonePicker"));
        intent.putExtra("search_intention", 3);
        // Request code 3 must match case 3 in onActivityResult for a picked zone to be forwarded.
        startActivityForResult(intent, 3);
    }

}
