package com.htc.calendar;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the time zone dialog closes it and ends the activity without saving.
 */
class KeyListener2 implements DialogInterface.OnKeyListener {
    final SettingPickerActivity activity;

    KeyListener2(final SettingPickerActivity owner) {
        activity = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
