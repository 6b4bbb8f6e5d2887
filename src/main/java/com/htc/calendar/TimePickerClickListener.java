/*
 * Opens a time picker on click, in 24-hour format when the system setting asks for it, and hands
 * the picked time to an EventTimeSetListener.
 */
package com.htc.calendar;

import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.htc.lib1.cc.widget.HtcTimePickerDialog;

class TimePickerClickListener implements View.OnClickListener{
    private Time time;
    private HtcTimePickerDialog timePickerDialog;
    final EditEvent editEvent;
    
    public TimePickerClickListener(EditEvent editEvent, Time time)
    {
      this.editEvent = editEvent;
      this.time = time;
      this.timePickerDialog = null;
    }

    @Override
    public void onClick(View v) {
      if(!editEvent.isFinishing()){
        InputMethodManager imm = (InputMethodManager)this.editEvent.getSystemService("input_method");
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        editEvent.allDayCheckBox.isChecked();
        // The dialog is built on the first click only and then reused. Its listener therefore
        // stays bound to the view from that first click, and its initial time is the field's time
        // at that moment.
        if (this.timePickerDialog == null) {
          this.timePickerDialog = new HtcTimePickerDialog(this.editEvent, new EventTimeSetListener(editEvent, v), this.time.hour, this.time.minute, DateFormat.is24HourFormat(this.editEvent), true);
        }
      this.timePickerDialog.show();
      }   
    }   
}
