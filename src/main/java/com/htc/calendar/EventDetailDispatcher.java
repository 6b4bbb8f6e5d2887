package com.htc.calendar;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.htc.calendar.widget.Activity.TransparentActivity;

/**
 * Opens the detail screen of an event uri (content://com.android.calendar/events/ID) handed over
 * by LaunchActivity. The event is loaded first, so the detail screen is chosen by its account and
 * gets its guid; DispatcherDataListener starts it and then finishes this activity.
 */
public class EventDetailDispatcher extends TransparentActivity {

    private static final String TAG = "EventDetailDispatcher";

    private static String[] requiredPermissions = new String[] { permission.READ_CALENDAR };
    private static String[] desiredPermissions = new String[] { permission.READ_CALENDAR };

    /**
     * Instance times from the intent's beginTime and endTime extras; -1 when absent, which opens
     * the event without an instance.
     */
    long beginTime = -1L;
    long endTime = -1L;

    private EventData eventData;

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission screen took over and this activity is finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        beginTime = intent.getLongExtra("beginTime", -1L);
        endTime = intent.getLongExtra("endTime", -1L);
        Log.v(TAG, "load " + intent.getData() + " begin:" + beginTime + " end:" + endTime);
        // The query starts in the constructor; its result arrives later on this thread.
        eventData = new EventData(this, intent.getData());
        eventData.setOnDataReadyListener(new DispatcherDataListener(this));
    }
}
