// Stand-in for the outside UI library's ListPopupBubbleWindow: a PopupBubbleWindow holding a list; a tap closes it unless another listener is set.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListPopupBubbleWindow extends PopupBubbleWindow implements AdapterView.OnItemClickListener {

    private final ListView list;
    private View anchor;

    public ListPopupBubbleWindow(Context context) {
        super(context);
        list = new ListView(context);
        list.setOnItemClickListener(this);
        setContentView(list);
        setWidth((int) (240 * context.getResources().getDisplayMetrics().density));
        setExpandDirection(EXPAND_UP);
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        list.setOnItemClickListener(l);
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    /** Opens on the anchor view; does nothing without one. */
    public void show() {
        if (anchor == null || anchor.getWindowToken() == null) return;
        if (isShowing()) dismissWithoutAnimation();
        showAsDropDown(anchor);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}
