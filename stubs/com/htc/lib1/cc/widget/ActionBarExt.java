// Stand-in for the outside UI library's ActionBarExt: puts an ActionBarContainer into an activity's ActionBar as its custom view.
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;

public class ActionBarExt {

    private final ActionBar actionBar;
    private final ActionBarContainer container;

    /** With no action bar the container is still made, but nothing shows it. */
    public ActionBarExt(Window window, ActionBar actionBar) {
        this.actionBar = actionBar;
        container = new ActionBarContainer(actionBar != null
                ? actionBar.getThemedContext() : window.getContext());
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(container, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ActionBarContainer getCustomContainer() {
        return container;
    }

    public void setBackgroundDrawable(Drawable d) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(d);
        } else {
            container.setBackground(d);
        }
    }
}
