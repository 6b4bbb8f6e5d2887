/*
 * Reacts to the all-day checkbox of an EditEvent screen. It sets the allDay flag, moves an end
 * time that sits exactly at midnight by one day, and hides or shows the four time controls. It
 * then refreshes the date display and the duration from the shared EditEvent fields. The end time
 * is adjusted before updateDateTimeDisplay and updateDuration run, so both of them see the new
 * end.
 */
package com.htc.calendar;

import android.view.View;
import android.widget.CompoundButton;

class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent event;

    AllDayCheckListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            event.allDay = true;
            if ((event.endTime.hour == 0) && (event.endTime.minute == 0)) {
                // if currently 00:00 then make it previous day end,
                // otherwise keep the time even its in the middle of the day
                event.endTime.monthDay -= 1;
                // normalize(true) recomputes the fields and returns epoch millis, ignoring the DST
                // flag; for example, an end of 6 Mar 00:00 becomes 5 Mar 00:00.
                long endMillis = event.endTime.normalize(true);
                // keep the end from falling before the start
                if (event.endTime.before(event.startTime)) {
                    // Example: a start of 5 Mar 10:00 with an end of 6 Mar 00:00 pulls the end
                    // back to 5 Mar 00:00, which is before the start, so the end is set equal to
                    // the start.
                    event.endTime.set(event.startTime);
                    endMillis = event.endTime.normalize(true);
                }
                EditEvent.setDateText(event,
                        event.endDateButton, endMillis);
                EditEvent.setTimeText(event, event.endTimeButton,
                        endMillis);
            }
            event.startTimeButton.setVisibility(View.GONE);
            event.endTimeButton.setVisibility(View.GONE);
            event.startTimeRow.setVisibility(View.GONE);
            event.endTimeRow.setVisibility(View.GONE);
        } else {
            event.allDay = false;
            if ((event.endTime.hour == 0) && (event.endTime.minute == 0)) {
                // A midnight end moves forward one day here, e.g. 5 Mar 00:00 becomes 6 Mar 00:00;
                // any other end time is kept as it is.
                event.endTime.monthDay += 1;
                long endMillis = event.endTime.normalize(true);
                EditEvent.setDateText(event, event.endDateButton,
                        endMillis);
                EditEvent.setTimeText(event, event.endTimeButton,
                        endMillis);
            }
            event.startTimeButton.setVisibility(View.VISIBLE);
            event.endTimeButton.setVisibility(View.VISIBLE);
            event.startTimeRow.setVisibility(View.VISIBLE);
            event.endTimeRow.setVisibility(View.VISIBLE);
        } // else
        event.updateDateTimeDisplay();

        EditEvent.updateDuration(event,
                event.startTime.normalize(true),
                event.endTime.normalize(true));
    }
}
