/*
 * Stores the index of the chosen dialog item in the activity's dialogChoice and saves nothing
 * itself.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ReminderChoiceListener
  implements DialogInterface.OnClickListener
{
  final EventInfoActivity act;

  ReminderChoiceListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.act.dialogChoice = which;
  }
}
