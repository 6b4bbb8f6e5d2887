/*
 * When run, calls the activity's conflict check with the text captured at construction.
 */
package com.htc.calendar;

class ShowInfoRunnable
  implements Runnable
{
  final EventInfoActivity act;
  final String str;

  ShowInfoRunnable(EventInfoActivity activity, String text)
  {
    this.act = activity;
    this.str = text;
  }

  @Override
  public void run()
  {
    this.act.checkEventConflict(this.str);
  }
}
