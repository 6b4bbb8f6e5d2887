/*
 * Forwards the intent that started this activity, then closes itself. If
 * HtcUtils.isLaunchingEventInfo accepts the intent's data URI, the intent goes to
 * EventDetailDispatcher; otherwise it goes to CalendarActivityMain.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            if (HtcUtils.isLaunchingEventInfo(intent.getData())) {
                Log.d("LaunchActivity", "go to EventInfoActivity");
                // The same incoming intent is retargeted, so its data and extras reach
                // EventDetailDispatcher unchanged.
                intent.setClassName(this, EventDetailDispatcher.class.getName());
                startActivity(intent);
                finish();
            } else {
                // An explicit package and class name is set, so no intent resolution takes place.
                intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.CalendarActivityMain"));
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Log.e("LaunchActivity", "someone not start from main... force to launch from main");
            e.printStackTrace();
        }
    }
}
