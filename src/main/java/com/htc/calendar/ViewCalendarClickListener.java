/*
 * Returns to the calendar. If the activity was opened from the calendar it just finishes.
 * Otherwise it starts the main calendar screen on this event's upcoming-events URI and then
 * finishes.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ViewCalendarClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  ViewCalendarClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.act.isUriFromCalendar) {
      this.act.finish();
    }
    else
    {
      Intent intent = new Intent(this.act, CalendarActivityMain.class);
      // Reorder-to-front brings a running main calendar activity forward instead of stacking a new
      // copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.setData(Uri.parse("content://com.android.calendar/upcoming-events/" + this.act.eventId));
      this.act.startActivity(intent);
      this.act.finish();
    }
  }
}
