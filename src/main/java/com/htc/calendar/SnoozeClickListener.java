/*
 * Snoozes the current event. It then finishes the activity if needFinishAfterViewed is set, and
 * otherwise calls updateSnoozeDismissButtons(false) to refresh the buttons.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.View;

class SnoozeClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  SnoozeClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    Log.v("EventInfoActivity", "To snooze event id:" + this.act.eventId + "; mNeedFinishAfterViewd:" + this.act.needFinishAfterViewed);
    this.act.snoozeEvent(this.act.eventId);
    if (this.act.needFinishAfterViewed)
    {
      this.act.finish();
      return;
    }
    this.act.updateSnoozeDismissButtons(false);
  }
}
