/*
 * Opens the event editor for a one-hour event, starting at the corrected start time computed from
 * the currently selected time.
 */
package com.htc.calendar.widget;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.EditEvent;
import com.htc.calendar.HtcUtils;

class NewEventClickListener implements View.OnClickListener {
    final MonthAgenda agenda;
    NewEventClickListener(MonthAgenda e) {
        agenda = e;
    }
    public void onClick(View v) {
        final long correctedStartTime = HtcUtils.correctNewEventStartTime(
                  false,
                  (CalendarContext.getInstance()).getCurrentSelectedTimeInMillis()
          );
          Intent it = new Intent(Intent.ACTION_VIEW);
          it.setClassName(agenda.getContext(), EditEvent.class.getName());
          it.putExtra("beginTime", correctedStartTime);
          // The end is one hour after the start. For example, a start at 09:00 gives an end at
          // 10:00.
          it.putExtra("endTime", correctedStartTime + DateUtils.HOUR_IN_MILLIS);
          agenda.getContext().startActivity(it);
    }
};
