/*
 * Handles event-data callbacks for the dispatcher screen and acts on only two of them. When data
 * is ready it starts the event detail activity with the event's identity and the dispatcher's
 * instance times, then closes the dispatcher after one second. When loading fails it finishes the
 * dispatcher at once. The other callbacks do nothing.
 */
package com.htc.calendar;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

class DispatcherDataListener
  implements EventData.OnDataReadyListener
{
  final EventDetailDispatcher dispatcher;

  DispatcherDataListener(EventDetailDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  @Override
  public void needSyncEAS(EventData data, String text, long value)
  {
  }

  @Override
  public void onAllDataReady(EventData data)
  {
  }

  @Override
  public void onAttendeesDataReady(EventData data, ArrayList firstList, ArrayList secondList)
  {
  }

  @Override
  public void onDataFailed()
  {
    Log.v("EventDetailDispatcher", "onDataFailed");
    this.dispatcher.finish();
  }

  @Override
  public void onDataReady(EventData data)
  {
    Log.v("EventDetailDispatcher", "onDataReady");
    if (data != null)
    {
      // The begin and end times come from the dispatcher, not from the event data.
      HtcUtils.StartActivity(this.dispatcher, Long.valueOf(data.getEventId()), data.getAccountType(), data.getFBSourceId(), data.getFBType(), Long.valueOf(this.dispatcher.beginTime), Long.valueOf(this.dispatcher.endTime), data.getGuid(), false);
    }
    else
    {
      // Even with no data, the dispatcher is still finished by the delayed runnable below.
      Log.v("EventDetailDispatcher", "eventdata is null");
    }
    // Close the dispatcher shortly after handing off to the detail screen
    new Handler().postDelayed(new FinishRunnable(this), 1000L);
  }

  @Override
  public void onReminderReady(EventData data)
  {
  }
}
