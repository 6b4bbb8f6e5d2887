/*
 * Opens a date picker for one of the editor's date buttons, starting from the Time given at
 * construction. The chosen date goes to a DateSetListener bound to the clicked view.
 */
package com.htc.calendar;

import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.htc.lib1.cc.widget.HtcDatePickerDialog;

class DatePickerClickListener implements View.OnClickListener
{
    private Time time;
    private HtcDatePickerDialog datePickerDialog;
    final EditEvent editEvent;
    
    public DatePickerClickListener(EditEvent editEvent, Time time)
    {
        this.editEvent = editEvent;
        this.time = time;
        this.datePickerDialog = null;
    }
    
    @Override
    public void onClick(View v) {
        // Clicks that arrive while the activity is finishing are ignored. The soft keyboard is
        // hidden before the dialog opens.
        if(!editEvent.isFinishing()){
            InputMethodManager imm = (InputMethodManager)this.editEvent.getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            
            if (v == this.editEvent.dueDateButton)
            {
                // For the due date the upper year limit comes from getMaxDueTime, while the
                // starting date is still the field's time.
                Time time = this.editEvent.getMaxDueTime();
                this.datePickerDialog = new HtcDatePickerDialog(this.editEvent, new DateSetListener(this.editEvent, v), 1970, time.year, this.time.year, this.time.month, this.time.monthDay, true);
            }
            else
            {
                // Here time refers to the field again, and the picker spans 1970 to 2037. A new
                // dialog is built on every click.
                this.datePickerDialog = new HtcDatePickerDialog(this.editEvent, new DateSetListener(this.editEvent, v), 1970, 2037, time.year, time.month, time.monthDay, true);
            }
            this.datePickerDialog.show();
        }
    }
}
