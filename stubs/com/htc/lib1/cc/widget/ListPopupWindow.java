// Stand-in for the outside UI library's ListPopupWindow: Android's ListPopupWindow, modal so a tap outside closes it.
package com.htc.lib1.cc.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {

    public ListPopupWindow(Context context) {
        super(context);
        setModal(true);
    }
}
