// Stand-in for the outside UI library's HtcEmptyView: the centred message a list shows when empty
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A downward pull on the view is reported to the refresh listener, as on a list at its top.
 */
public class HtcEmptyView extends TextView {

    private RefreshGestureDetector mRefreshDetector;

    public HtcEmptyView(Context context) {
        this(context, null);
    }

    public HtcEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }

    public void setRefreshListener(RefreshGestureDetector.RefreshListener listener) {
        mRefreshDetector = listener == null ? null : new RefreshGestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshDetector != null) {
            mRefreshDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
