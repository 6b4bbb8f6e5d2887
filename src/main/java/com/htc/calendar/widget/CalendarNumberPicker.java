/*
 * Dialog for picking a repeat interval on a number picker, with a label showing the value as a
 * plural of days, weeks, months or years. The unit comes from the repeat type stored by
 * setRepeatMode. The label is rebuilt whenever the picker reports a value, the value is set, or
 * the mode changes. Pressing OK passes the picker's center value to the registered listener, so a
 * listener must be set before the dialog is confirmed.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcNumberPicker;

public class CalendarNumberPicker extends HtcAlertDialog implements
        DialogInterface.OnClickListener,
        HtcNumberPicker.OnScrollIdleStateListener {

    /**
     * Repeat types that choose the label's unit; any value other than 2 to 4 shows days.
     */
    public static final int REPEATS_DAILY = 1;

    public static final int REPEATS_WEEKLY = 2;

    public static final int REPEATS_MONTHLY = 3;

    public static final int REPEATS_YEARLY = 4;

    private int repeatType;

    private HtcNumberPicker picker = null;

    private TextView intervalText = null;

    private CalendarNumberPicker.OnIntervalSetListener intervalListener;

    public CalendarNumberPicker(Context context) {
        super(context);
        Log.v("CalendarNumberPicker", "CalendarNumberPicker++");
        // Starts in the daily unit, and the picker's center starts at 1 because the same constant
        // is reused as a count.
        this.repeatType = REPEATS_DAILY;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.cal_number_picker, null);
        setView(v);

        this.picker = (HtcNumberPicker) v.findViewById(R.id.np_import);
        this.picker.setRepeatEnable(true);
        this.picker.setCenterView(REPEATS_DAILY);
        this.picker.setCountDownMode(true);
        // The picker reports its value through onDataSet, which refreshes the label.
        this.picker.setOnScrollIdleStateListener(this);

        this.intervalText = (TextView) (v.findViewById(R.id.time_text));

        setTitle(context.getString(R.string.repeat_interval_label));
        setButton(context.getString(R.string.ok), this);
        setButton2(context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        Log.v("CalendarNumberPicker", "CalendarNumberPicker--");
    }

    public void onClick(DialogInterface dialog, int which) {
        this.intervalListener.onIntervalSet(this.picker.getCenterView());
    }

    public void setRepeatMode(int repeatType) {
        // The label view is looked up in the constructor; when it is missing, the mode is neither
        // stored nor shown.
        if (this.intervalText == null) {
            Log.e("TAG", "setRepeatMode mIntervalTypeTxt is null!");
        } else {
            this.repeatType = repeatType;
            String s = getIntervalString(this.repeatType, 0);
            this.intervalText.setText(s);
        }
    }

    public void setIntervalValue(int data) {
        if (this.picker != null) {
            // A value of 0 puts 1 at the picker's center, and the label also reads a count of 1,
            // so 0 behaves as the smallest interval.
            this.picker.setCenterView(data == 0 ? REPEATS_DAILY : data);
            String s = getIntervalString(this.repeatType, data);
            this.intervalText.setText(s);
        }
    }

    public void setRange(int start, int end) {
        if (this.picker != null)
            this.picker.setRange(start, end);
    }

    public void setOnIntervalSetListener(
            CalendarNumberPicker.OnIntervalSetListener paramOnIntervalSetListener) {
        this.intervalListener = paramOnIntervalSetListener;
    }

    public void onDataSet(HtcNumberPicker picker, int data) {
        Log.v("CalendarNumberPicker", "onDataSet data = " + data
                + ", miRepeatType = " + this.repeatType);
        String s = getIntervalString(this.repeatType, data);
        this.intervalText.setText(s);
    }

    private String getIntervalString(int type, int data) {
        Log.v("CalendarNumberPicker",
                "getIntervalString repeatType = " + type + ", interval = "
                        + data);
        int i = R.plurals.n_days;
        // The unit is chosen from the repeatType field; every caller passes that same field as
        // type, which is otherwise only logged.
        switch (this.repeatType) {
        case REPEATS_YEARLY:
            i = R.plurals.n_years;
            break;
        case REPEATS_MONTHLY:
            i = R.plurals.n_months;
            break;
        case REPEATS_WEEKLY:
            i = R.plurals.n_weeks;
            break;
        default:
            break;
        }

        // A data value of 0 is formatted as quantity 1. For example, weekly with data 0 formats
        // n_weeks with 1, and weekly with data 3 formats it with 3.
        return (data == 0)
                ? getContext().getResources().getQuantityString(i, REPEATS_DAILY)
                : getContext().getResources().getQuantityString(i, data);
    }

    /**
     * Callback that receives the picker's center value when OK is pressed.
     */
    public static abstract interface OnIntervalSetListener {

        public abstract void onIntervalSet(int interval);
    }
}
