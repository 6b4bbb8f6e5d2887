/*
 * Chooses the divider type for each row of the fragment's event list from the adapter's item view
 * types. It returns 1 when the row's type is not 0 and either the next row's type is also not 0 or
 * the row is the last one; otherwise it returns 0. Any exception while reading the adapter also
 * gives 1.
 */
package com.htc.calendar.search;

import com.htc.lib1.cc.widget.IDividerController;

class SearchDividerController2 implements IDividerController {

    final SearchFragment fragment;

    SearchDividerController2(final SearchFragment searchfragment) {
        fragment = searchfragment;
    }

    @Override
    public int getDividerType(final int position) {

        int i = 0;

        try {
            int currentItemType = fragment.mEventListView.getAdapter().getItemViewType(position);

            if (currentItemType != 0) {
                // Example: with 5 rows, position 4 gives position + 1 = 5, which is not below 5,
                // so the last row falls to the else branch and gets 1.
                if (position + 1 < fragment.mEventListView.getAdapter().getCount()
                    && position + 1 > 0) {
                    int nextItemType = fragment.mEventListView.getAdapter().getItemViewType(
                        position + 1);

                    if (nextItemType != 0) {
                        i = 1;
                    }
                } else {
                    i = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            i = 1;
        }

        return i;
    }

}
