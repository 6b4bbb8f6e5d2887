/*
 * Handles a tap in the overflow popup list. It closes the popup if it is showing, then passes the
 * chosen menu item to the activity's onOptionsItemSelected.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener
  implements AdapterView.OnItemClickListener
{
  final EventInfoActivity act;

  MoreItemClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Log.v("EventInfoActivity", "mMoreItemOnClickListener OnItemClickListener position = " + position);
    if ((this.act.popupWindow != null) && (this.act.popupWindow.isPopupShowing()))
      this.act.popupWindow.dismiss();

    if (this.act.optionsMenu != null)
    {
      // The position counts only visible items, so getRealMenuIndex maps it back to the real menu
      // index, the same way the adapter does.
      MenuItem menuItem = this.act.optionsMenu.getItem(this.act.getRealMenuIndex(position));
      this.act.onOptionsItemSelected(menuItem);
    }
  }
}
