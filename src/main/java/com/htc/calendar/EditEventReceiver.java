/*
 * Broadcast receiver for the edit screen. A meeting invitation intent closes the editor, and a
 * user dictionary insert marks the spell checker's dictionary as ready. Any other action is
 * ignored.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.calendar.widget.EditableWebView.SpellCheckUtils;

class EditEventReceiver extends BroadcastReceiver {
    final EditEvent event;

    EditEventReceiver(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("intent.eas.meeting_invitation")) {
            event.finish();
        } else if (action.equals("com.android.settings.USER_DICTIONARY_INSERT")) {
            event.debugLog("Insert dictionary>");
            SpellCheckUtils.setDictionaryInsertReady(true);
        } // if
    } // onReceive
}
