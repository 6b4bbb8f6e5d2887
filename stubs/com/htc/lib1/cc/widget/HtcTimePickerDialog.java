// Stand-in for the outside UI library's HtcTimePickerDialog: a TimePickerDialog in 12- or 24-hour form.
package com.htc.lib1.cc.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/** Its OnTimeSetListener is TimePickerDialog.OnTimeSetListener. */
public class HtcTimePickerDialog extends TimePickerDialog {

    /** The last flag is true at every caller; the dialog always opens on hourOfDay:minute. */
    public HtcTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay,
            int minute, boolean is24HourView, boolean flag) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
