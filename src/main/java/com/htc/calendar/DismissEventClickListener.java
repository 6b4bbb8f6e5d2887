/*
 * Dismisses the current event's alerts. Through the activity's query handler, it sets state to 2
 * on every calendar alert row whose event_id matches the event.
 */
package com.htc.calendar;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;

class DismissEventClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act1;

  DismissEventClickListener(EventInfoActivity activity)
  {
    this.act1 = activity;
  }

  @Override
  public void onClick(View view)
  {
    Log.v("EventInfoActivity", "To dismiss event id:" + this.act1.eventId + "; mNeedFinishAfterViewd:" + this.act1.needFinishAfterViewed);
    ContentValues values = new ContentValues(1);
    values.put("state", Integer.valueOf(2));
    String whereClause = "event_id=" + this.act1.eventId;
    // This listener changes only the alert rows. Unlike the snooze listener, it neither finishes
    // the activity nor refreshes the buttons.
    this.act1.queryHandler.startUpdate(3, null, CalendarContract.CalendarAlerts.CONTENT_URI, values, whereClause, null);
  }
}
