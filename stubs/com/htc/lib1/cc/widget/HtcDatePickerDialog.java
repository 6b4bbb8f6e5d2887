// Stand-in for the outside UI library's HtcDatePickerDialog: a date dialog over an HtcDatePicker limited to a range of years.
package com.htc.lib1.cc.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HtcDatePickerDialog extends DatePickerDialog {

    /** Told the picked date (month from 0) when the dialog's OK button is pressed. */
    public interface OnDateSetListener {
        void onDateSet(HtcDatePicker view, int year, int month, int day);
    }

    private final OnDateSetListener listener;
    private final HtcDatePicker picker;

    /**
     * Opens on year/month/day (month from 0) with the picker kept within startYear to endYear.
     * The last flag is true at every caller; the full date is always shown.
     */
    public HtcDatePickerDialog(Context context, OnDateSetListener listener, int startYear,
            int endYear, int year, int month, int day, boolean flag) {
        super(context, null, year, month, day);
        this.listener = listener;
        picker = new HtcDatePicker(getContext());
        picker.setYearRange(startYear, endYear);
        picker.updateDate(year, month, day);
        setView(picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            picker.clearFocus();
            listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        } else if (which == BUTTON_NEGATIVE) {
            cancel();
        }
    }
}
