package com.htc.calendar;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Started by CalendarCustomizationReceiver when the device's customization changed (first setup,
 * a changed customization or an upgrade): applies the settings' default values. Keys the user has
 * already set keep their values.
 */
public class SetupCustomizationService extends IntentService {
    private static final String TAG = "SetupCustomizationService";

    public SetupCustomizationService() {
        super("SetupCustomizationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String reason = (intent != null)
                ? intent.getStringExtra(CalendarCustomizationReceiver.CUSTOMIZATION_REASON) : null;
        Log.i(TAG, "setup customization, reason: " + reason);
        CalendarPreferenceActivity.setDefaultValues(this);
    }
}
