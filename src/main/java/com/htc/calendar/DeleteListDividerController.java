/*
 * Tells the delete list which divider type to draw for each row, based on that row's view type and
 * the next row's type.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.IDividerController;

class DeleteListDividerController implements IDividerController {
    final DeleteListView listView;

    DeleteListDividerController(DeleteListView listView) {
        this.listView = listView;
    }

    @Override
    public int getDividerType(int position) {
        // Rows of type 0 get 0. Other rows get 1 when they are the last row or are followed by a
        // row of non-zero type, and 0 otherwise. For example, types [1,0,1,1] give 0, 0, 1, 1.
        int ret = 0;
        try {
            if (listView.getAdapter().getItemViewType(position) != 0) {
                int newPosition = position + 1;
                if ((newPosition < listView.getAdapter().getCount()) && (newPosition > 0)) {
                    ret = listView.getAdapter().getItemViewType(newPosition) != 0 ? 1 : 0;
                } else {
                    ret = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while reading the adapter falls back to divider type 1.
            return 1;
        }
        return ret;
    }
}
