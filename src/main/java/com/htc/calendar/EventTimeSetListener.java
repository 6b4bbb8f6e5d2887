package com.htc.calendar;

import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

import com.htc.lib1.cc.widget.HtcTimePickerDialog;

/**
 * Applies a picked time to the start or the end, chosen by the button that opened the picker.
 * A new start moves the end with it, keeping the length; a new end is taken as picked, so an end
 * before the start is left for the save to refuse.
 */
class EventTimeSetListener implements HtcTimePickerDialog.OnTimeSetListener {
    final EditEvent editEvent;
    final View view;

    EventTimeSetListener(EditEvent editEvent, View view) {
        this.editEvent = editEvent;
        this.view = view;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        Time startTime = editEvent.startTime;
        Time endTime = editEvent.endTime;
        long startMillis;
        long endMillis;
        if (view == editEvent.startTimeButton) {
            long length = endTime.toMillis(true) - startTime.toMillis(true);
            startTime.hour = hourOfDay;
            startTime.minute = minute;
            startMillis = startTime.normalize(true);
            endTime.set(startMillis + length);
            endMillis = endTime.normalize(true);
        } else {
            startMillis = startTime.toMillis(true);
            endTime.hour = hourOfDay;
            endTime.minute = minute;
            endMillis = endTime.normalize(true);
        }
        editEvent.bindTimeView(editEvent.startDateButton, startMillis);
        editEvent.updateTimeLabel(editEvent.startTimeButton, startMillis);
        editEvent.bindTimeView(editEvent.endDateButton, endMillis);
        editEvent.updateTimeLabel(editEvent.endTimeButton, endMillis);
        editEvent.updateDuration(startMillis, endMillis);
    }
}
