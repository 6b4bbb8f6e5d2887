/*
 * Toggles a DeleteItem's checked flag when its row is clicked, shows the new state on the row's
 * check button and reports the new selection count.
 */
package com.htc.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcDeleteButton;

class DeleteListItemClickListener implements AdapterView.OnItemClickListener {
    final DeleteListView listView;

    DeleteListItemClickListener(DeleteListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = listView.deleteAdapter.getItem(position);
        // Rows whose item is not a DeleteItem are ignored, and the count is left unchanged.
        if ((obj != null) && (obj instanceof DeleteItem)) {
            DeleteItem item = (DeleteItem) obj;
            item.checked = !item.checked;
            HtcDeleteButton checkBox = (HtcDeleteButton) view.findViewById(R.id.delete_check);
            checkBox.setChecked(item.checked);
            if (item.checked) {
                // The count moves by exactly one per toggle, in step with the flag; for example,
                // checking two rows and then unchecking one reports 1.
                listView.selectedCount++;
            } else {
                listView.selectedCount--;
            }
            listView.selectionListener.OnNumberofItemClicked(listView.selectedCount);
        }
    }
}
