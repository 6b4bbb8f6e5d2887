/*
 * Opens the system Settings screen from a dialog button with request code 50, so the result comes
 * back to the owner activity's onActivityResult under that code.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class SettingsActivityLauncher implements DialogInterface.OnClickListener {
    final Activity activity;

    SettingsActivityLauncher(final Activity owner){
        activity = owner;
    }
    public void onClick(DialogInterface dialog, int which){
        Intent intent= new Intent("android.settings.SETTINGS");
        activity.startActivityForResult(intent, 50);
    }
}
