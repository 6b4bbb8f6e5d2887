// Stand-in for the outside UI library's HtcAdapterView: the adapter-view type its item click listeners are told about
package com.htc.widget;

import android.view.View;
import android.widget.Adapter;

/**
 * Implemented by the library's adapter views (here HtcListView, a ListView).
 */
public interface HtcAdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(HtcAdapterView<?> parent, View view, int position, long id);
    }
}
