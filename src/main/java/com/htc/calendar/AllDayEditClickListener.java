/*
 * Opens the event editor for a new all-day event on the day the all-day events screen shows.
 */
package com.htc.calendar;

import android.content.Intent;
import android.view.View;

class AllDayEditClickListener implements View.OnClickListener {
    final AllDayEventsActivity activity;

    AllDayEditClickListener(AllDayEventsActivity allDayEventsActivity)
    {
        activity = allDayEventsActivity;
    }

    @Override
    public void onClick(View view)
    {
        long beginTime = activity.allDayStartTime;
        // Begin and end both take allDayStartTime, so the editor gets a zero-length range on that
        // day with the allDay flag set.
        long endTime = activity.allDayStartTime;
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setClassName(activity.appContext, EditEvent.class.getName());
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("allDay", true);
        activity.startActivity(intent);
    }
}
