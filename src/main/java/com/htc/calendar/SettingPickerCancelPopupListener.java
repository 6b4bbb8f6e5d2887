/*
 * Finishes the setting picker activity whenever its popup dialog is cancelled, closing the screen
 * too.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SettingPickerCancelPopupListener implements DialogInterface.OnCancelListener{
    final SettingPickerActivity activity;

    SettingPickerCancelPopupListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
