/*
 * Toggles the overflow popup. A tap while it is showing dismisses it. Otherwise
 * onPrepareOptionsMenu runs on the options menu before the popup opens.
 */
package com.htc.calendar;

import android.view.View;

class MoreMenuClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  MoreMenuClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.act.popupWindow.isPopupShowing()) {
      this.act.popupWindow.dismiss();
      return;
    }
    this.act.onPrepareOptionsMenu(this.act.optionsMenu);
    this.act.popupWindow.showPopupWindow();
  }
}
