// Stand-in for the outside UI library's HtcPopupWindowWrapper: keeps a list popup's settings and makes the popup on first show, from its anchor's context.
package com.htc.lib1.cc.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HtcPopupWindowWrapper {

    private ListPopupBubbleWindow popup;
    private ListAdapter adapter;
    private View anchor;
    private AdapterView.OnItemClickListener itemClickListener;
    private int expandDirection = PopupBubbleWindow.EXPAND_UP;

    public HtcPopupWindowWrapper() {
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (popup != null) popup.setAdapter(adapter);
    }

    /** The view the popup opens on. */
    public void setArchorView(View anchor) {
        this.anchor = anchor;
        if (popup != null) popup.setAnchorView(anchor);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
        if (popup != null) popup.setOnItemClickListener(l);
    }

    public void setExpandDirection(int direction) {
        expandDirection = direction;
        if (popup != null) popup.setExpandDirection(direction);
    }

    /** Does nothing until an anchor has been set. */
    public void showPopupWindow() {
        if (anchor == null) return;
        if (popup == null) {
            popup = new ListPopupBubbleWindow(anchor.getContext());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setAdapter(adapter);
            popup.setAnchorView(anchor);
            if (itemClickListener != null) popup.setOnItemClickListener(itemClickListener);
            popup.setExpandDirection(expandDirection);
        }
        popup.show();
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) popup.dismiss();
    }

    public void dismissWithoutAnimation() {
        if (popup != null) popup.dismissWithoutAnimation();
    }
}
