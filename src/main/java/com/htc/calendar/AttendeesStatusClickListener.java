/*
 * When clicked, opens the attendee status screen for the activity's event. It builds a view intent
 * on the calendar event URI and passes the instance begin and end times and the organizer flag as
 * extras.
 */
package com.htc.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;

class AttendeesStatusClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  AttendeesStatusClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    Log.v("EventInfoActivity", "mClickAttendeesStatusListener");
    try
    {
      Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.act.eventId);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      // The explicit class name sends the view intent to AttendeesStatus2 in this app instead of
      // letting the system resolve the URI.
      intent.setClassName(this.act, AttendeesStatus2.class.getName());
      intent.putExtra("beginTime", this.act.beginTime);
      intent.putExtra("endTime", this.act.endTime);
      intent.putExtra("IsOrganizer", this.act.isOrganizer);
      this.act.startActivity(intent);
      return;
    }
    catch (Exception exception)
    {
      // Any failure while building or starting the intent is only logged, and the click then has
      // no effect.
      Log.w("EventInfoActivity", "warning in mClickAttendeesStatusListener()");
    }
  }
}
