/*
 * Decides the divider type for each position of the fragment's list from the view type of that
 * item and of the next item. Type 1 is returned for the last position and whenever both items have
 * non-zero view types; otherwise type 0 is returned.
 */
package com.htc.calendar.search;

import com.htc.lib1.cc.widget.IDividerController;

class SearchDividerController implements IDividerController {
    final SearchAgendaFragment mFragment;

    SearchDividerController(SearchAgendaFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getDividerType(int position) {
        int type = 0;
        try {
            // Items of view type 0 get no divider; others get one unless the next item is of view type 0
            if (this.mFragment.listView.getAdapter().getItemViewType(position) != 0) {
                int next = position + 1;
                // The last position has no next item, so it gets type 1.
                if (next < this.mFragment.listView.getAdapter().getCount() && next > 0) {
                    if (this.mFragment.listView.getAdapter().getItemViewType(next) != 0) {
                        type = 1;
                    }
                } else {
                    type = 1;
                }
            }
        } catch (Exception e) {
            // Any failure, for example a null adapter, falls back to type 1.
            e.printStackTrace();
            type = 1;
        }
        return type;
    }
}
