/*
 * Handles a tap in the editor's dropdown list: the extra item closes the list, and any other valid
 * row becomes the spinner selection.
 */
package com.htc.calendar;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener{
    final EditEvent editEvent;

    DropdownItemClickListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
    {
      // The extra item is not a selectable row. Errors from dismissing are printed and the click
      // ends there.
      if (this.editEvent.extraItemView == v)
      {
        if (editEvent.listDialog!= null) {
        	try {
				editEvent.dismissDropdown(editEvent.listDialog.getListView());
			} catch (Exception  e) {
				e.printStackTrace();
			}
        }
        return;
      }
      // Positions outside the spinner's item count are ignored, leaving the dialog open.
      if ((position < 0) || (position >= this.editEvent.spinner.getCount())) {
        return;
      }
      editEvent.spinner.setSelection(position);
      editEvent.applyDropdownSelection(position);
      editEvent.refreshViews();
      editEvent.listDialog.dismiss();
    }
}
