/*
 * Finishes the setting picker activity whenever its dialog is cancelled, so cancelling the dialog
 * also leaves the screen.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SettingPickerCancelDialogListener implements android.content.DialogInterface.OnCancelListener{
    final SettingPickerActivity activity;

    SettingPickerCancelDialogListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
