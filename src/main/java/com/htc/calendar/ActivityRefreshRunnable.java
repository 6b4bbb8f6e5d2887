/*
 * Refreshes the activity's views when run, but does nothing once the activity is finishing.
 */
package com.htc.calendar;

class ActivityRefreshRunnable
  implements Runnable
{
  final EventInfoActivity act;

  ActivityRefreshRunnable(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void run()
  {
    if (!this.act.isFinishing())
      this.act.updateViewSafely();
  }
}
