/*
 * Finishes the setting picker activity when a dialog button is pressed, whichever button it was.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SettingPickerOkListener implements DialogInterface.OnClickListener{

    final SettingPickerActivity activity;

    SettingPickerOkListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which){
        activity.finish();
    }

}
