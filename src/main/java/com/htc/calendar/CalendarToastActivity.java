package com.htc.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Tells, after the lock screen reminder closed, what was done with it: type 1000 dismissed, 1001
 * snoozed for the snooze delay. Shows nothing of its own.
 */
public class CalendarToastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int type = getIntent().getIntExtra("type", 0);
        if (type == 1001)
            HtcAlertUtils.showSnoozeToast(this, HtcAlertUtils.getSnoozeDelay(this));
        else if (type == 1000)
            Toast.makeText(this, R.string.Speaker_Reminder_Dismissed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
