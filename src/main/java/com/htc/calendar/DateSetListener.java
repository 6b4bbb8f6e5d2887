/*
 * Applies a date picked in the editor's dialog to the start, end or due date, keeping the three
 * consistent with each other. Each branch changes the editor's shared Time objects in place and
 * normalizes them. It then rebinds the button labels and refreshes the editor so the views match
 * the new times.
 */
package com.htc.calendar;

import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.lib1.cc.widget.HtcDatePicker;
import com.htc.lib1.cc.widget.HtcDatePickerDialog.OnDateSetListener;

class DateSetListener implements OnDateSetListener{
    final EditEvent editEvent;
    /**
     * The button that opened the picker; it selects which of the three branches runs.
     */
    View view;

    public DateSetListener(EditEvent editEvent, View view)
    {
        this.editEvent = editEvent;
        this.view = view;
    }

    public void onDateSet(HtcDatePicker view, int year, int month, int day)
    {
      long startMillis = 0L;

      Time startTime = editEvent.startTime;
      Time endTime = editEvent.endTime;
      if (this.view == editEvent.startDateButton)
      {
        // The year, month and day differences between end and start are captured before start
        // changes, so the end keeps the same offset. Example: start Mar 30 and end Apr 2 give 0,
        // +1 and -28; picking May 30 then yields an end of June 2 after normalization.
        int yearDuration = endTime.year - startTime.year;
        int monthDuration = endTime.month - startTime.month;
        int monDayDuration = endTime.monthDay - startTime.monthDay;

        startTime.year = year;
        startTime.month = month;
        startTime.monthDay = day;
        startMillis = startTime.normalize(true);
        // If the shifted end year would pass 2037, the top of the picker range, the end date
        // collapses onto the new start date while keeping its own time of day.
        if (year + yearDuration > 2037)
        {
          endTime.year = startTime.year;
          endTime.month = startTime.month;
          endTime.monthDay = startTime.monthDay;
        }
        else
        {
          endTime.year = (year + yearDuration);
          endTime.month = (month + monthDuration);
          endTime.monthDay = (day + monDayDuration);
        }

        // normalize folds out-of-range months and days, such as a negative day, into a valid date
        // and returns its millis.
        long endMillis = endTime.normalize(true);

        editEvent.bindTimeView(editEvent.startDateButton, startMillis);
        editEvent.bindTimeView(editEvent.endDateButton, endMillis);
        editEvent.updateTimeLabel(editEvent.endTimeButton, endMillis);
        editEvent.onStartDateChanged();
        editEvent.refreshViews();

        // A set due date that now falls before the new start is pulled up to the start. The click
        // listener is then recreated around dueTime.
        if ((editEvent.dueDateButton.isEnabled()) && (!editEvent.dueDateButton.getText().equals(editEvent.getString(R.string.no_due_date))) &&
          (editEvent.dueTime.before(startTime)))
        {
          Log.d("EditEvent", "set mDueDateButton startMillis = " + startMillis);
          editEvent.bindTimeView(editEvent.dueDateButton, startMillis);
          editEvent.dueTime.set(startTime);

          editEvent.dueDateButton.setOnClickListener(null);
          editEvent.dueDateButton.setOnClickListener(new DatePickerClickListener(editEvent, editEvent.dueTime));
        }

        editEvent.updateDuration(startMillis, endMillis);
      }
      else if (this.view == editEvent.endDateButton)
      {
        startMillis = startTime.toMillis(true);

        endTime.year = year;
        endTime.month = month;
        endTime.monthDay = day;
        long endMillis = endTime.normalize(true);

        // An end before the start snaps to the start time entirely, so the duration passed on is
        // never negative.
        if (endTime.before(startTime))
        {
          endTime.set(startTime);
          endMillis = startMillis;
        }

        editEvent.bindTimeView(editEvent.startDateButton, startMillis);
        editEvent.bindTimeView(editEvent.endDateButton, endMillis);
        editEvent.updateTimeLabel(editEvent.endTimeButton, endMillis);
        editEvent.refreshViews();
        editEvent.updateDuration(startMillis, endMillis);
        long diff = endMillis - startMillis;
      }
      else
      {
        // The due time starts as a copy of startTime, so it keeps the start's time of day; only
        // the date fields are replaced.
        Time dueTime = new Time();
        dueTime.set(editEvent.startTime);
        long dueMillis = startTime.toMillis(true);
        dueTime.year = year;
        dueTime.month = month;
        dueTime.monthDay = day;
        long pickedMillis = dueTime.normalize(true);
        // A picked date before the start is rejected and dueMillis keeps the start's millis.
        // Example: with start June 10, picking June 5 shows June 10.
        if (dueTime.before(startTime))
        {
          dueTime.set(startTime);
        }
        else
        {
          dueMillis = pickedMillis;
        }
        Log.d("EditEvent", "set mDueDateButton dueMillis = " + dueMillis);
        editEvent.bindTimeView(editEvent.dueDateButton, dueMillis);
        editEvent.dueTime.set(dueTime);
        editEvent.dueDateType = 0;
      }
    }
}
