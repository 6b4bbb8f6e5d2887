/*
 * Calls the activity's saveReminderAndResponse when a dialog button is pressed, whatever button
 * index arrives.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SaveReminderClickListener
  implements DialogInterface.OnClickListener
{
  SaveReminderClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  final EventInfoActivity act;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.act.saveReminderAndResponse();
  }
}
