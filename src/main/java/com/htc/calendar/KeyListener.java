package com.htc.calendar;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyListener implements DialogInterface.OnKeyListener{
    final IcsImportActivity activity;

    KeyListener(final IcsImportActivity owner){
        activity = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The search key is consumed so it does nothing while the import dialogs are open.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
