package com.htc.calendar;

import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;

/**
 * Asks which events of a series a changed response applies to: 0 only this one, 1 all of them.
 * -1 means no choice yet; OK then changes nothing.
 */
class EditResponseHelper
  implements DialogInterface.OnClickListener
{
  final EventInfoActivity act;
  private int whichEvents = -1;

  EditResponseHelper(EventInfoActivity activity)
  {
    this.act = activity;
  }

  int getWhichEvents()
  {
    return this.whichEvents;
  }

  /**
   * Opens the choice with the given entry checked (-1 for none).
   */
  void showDialog(int whichEvents)
  {
    this.whichEvents = whichEvents;
    String[] labels = this.act.getResources().getStringArray(R.array.change_response_labels);
    new HtcAlertDialog.Builder(this.act)
        .setTitle(R.string.change_response_title)
        .setSingleChoiceItems(labels, whichEvents, this)
        .setPositiveButton(R.string.htc_ok, new ResponseOkListener(this))
        .setNegativeButton(R.string.string_cancel, null)
        .show();
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // A tap on an entry only records it; OK applies it.
    this.whichEvents = which;
  }

  final void apply()
  {
    if (this.whichEvents != -1)
      this.act.modifyResponseAction();
  }

  static class ResponseOkListener
    implements DialogInterface.OnClickListener
  {
    final EditResponseHelper helper;

    ResponseOkListener(EditResponseHelper helper)
    {
      this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      this.helper.apply();
    }
  }
}
