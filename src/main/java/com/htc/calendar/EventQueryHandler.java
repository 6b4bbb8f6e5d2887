package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

/**
 * Async work of EventInfoActivity by token: 1 finds the event a notes link names (columns _id,
 * rrule, dtstart, dtend), 2 the next instance of a recurring one (begin, end), 3 dismisses the
 * event's alerts.
 */
class EventQueryHandler extends AsyncQueryHandler
{
  final EventInfoActivity act;

  EventQueryHandler(EventInfoActivity activity, ContentResolver contentresolver)
  {
    super(contentresolver);
    this.act = activity;
  }

  @Override
  protected void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    try
    {
      if (this.act.isFinishing())
        return;
      if (token == 1)
      {
        if (cursor == null || !cursor.moveToFirst())
        {
          Log.w("EventInfoActivity", "no event for " + this.act.getIntent().getData());
          this.act.finish();
          return;
        }
        long id = cursor.getLong(0);
        String rrule = cursor.getString(1);
        this.act.eventUri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(id));
        this.act.beginTime = cursor.getLong(2);
        // A recurring event has no end column; loading takes it from the duration.
        this.act.endTime = cursor.getLong(3);
        if (TextUtils.isEmpty(rrule))
          this.act.backgroundHandler.sendEmptyMessage(1);
        else
          this.act.startInstanceQuery(id, System.currentTimeMillis());
      }
      else if (token == 2)
      {
        // The first upcoming instance is shown; without one the series start stays.
        if (cursor != null && cursor.moveToFirst())
        {
          this.act.beginTime = cursor.getLong(0);
          this.act.endTime = cursor.getLong(1);
        }
        this.act.backgroundHandler.sendEmptyMessage(1);
      }
    }
    finally
    {
      if (cursor != null && !cursor.isClosed())
        cursor.close();
    }
  }

  @Override
  protected void onUpdateComplete(int token, Object cookie, int result)
  {
    if (token != 3)
      return;
    Log.v("EventInfoActivity", "dismissed alerts: " + result);
    if (this.act.needFinishAfterViewed)
    {
      this.act.finish();
      return;
    }
    this.act.updateSnoozeDismissButtons(false);
  }
}
