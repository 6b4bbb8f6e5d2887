/*
 * Calls sendSmsChecked when the send-SMS checkbox becomes checked; unchecking it is only logged.
 */
package com.htc.calendar;

import android.util.Log;
import android.widget.CompoundButton;

class SendSmsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent event;

    SendSmsCheckListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("EditEvent", "mSendSMSCheckBox isChecked " + isChecked);
        // This fires on every change to checked, including one made by a setChecked call in code.
        if (isChecked)
            event.sendSmsChecked();
    }
}
