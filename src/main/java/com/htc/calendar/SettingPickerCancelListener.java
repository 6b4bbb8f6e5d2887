/*
 * Finishes the setting picker activity whenever its dialog is cancelled, closing the screen with
 * it.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SettingPickerCancelListener implements DialogInterface.OnCancelListener{
    final SettingPickerActivity activity;

    SettingPickerCancelListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
