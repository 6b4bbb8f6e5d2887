/*
 * Intercepts keys in the dropdown dialog so the center key can close the list from the extra item.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;

class ListKeyListener implements DialogInterface.OnKeyListener{
    final EditEvent editEvent;
    final ListView listView;

    ListKeyListener(EditEvent editEvent, ListView listView) {
        this.editEvent = editEvent;
        this.listView = listView;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Returning true consumes the key. Only the center key pressed on the extra item dismisses
      // the list.
      if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            && (listView.getSelectedView() == this.editEvent.extraItemView)) {
        editEvent.dismissDropdown(listView);
        return true;
      }
      // The search key is swallowed while the dialog is open; every other key returns false and
      // gets default handling.
      if (keyCode == KeyEvent.KEYCODE_SEARCH)
      {
        return true;
      }
      return false;
    }
}
