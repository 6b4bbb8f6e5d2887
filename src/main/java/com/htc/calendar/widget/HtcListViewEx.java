/*
 * A list view subclass that keeps the Context it was built with in a public field and overrides
 * fillDown and fillUp with versions that create no views and return null.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListView;

public class HtcListViewEx extends HtcListView {

    /**
     * Set by every constructor to the context passed in.
     */
    public Context mContext;
    public HtcListViewEx(Context context) {
        super(context);
        mContext = context;
    }

    public HtcListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HtcListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    protected View fillDown(int pos, int nextTop) {
        return null;
    }
    
    protected View fillUp(int pos, int nextBottom) {
        return null;
    }
}
