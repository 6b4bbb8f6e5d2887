package com.htc.calendar;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of a view by the given pixels on each side, through a TouchDelegate on its
 * parent. Posted to the view, so it runs once the view has been laid out.
 */
class TouchDelegateRunnable implements Runnable {
    final View view;
    final int bottom;
    final int right;
    final int top;
    final int left;

    TouchDelegateRunnable(View view, int bottom, int right, int top, int left) {
        this.view = view;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.left = left;
    }

    @Override
    public void run() {
        // Without a parent view there is nothing to delegate from.
        if (!(view.getParent() instanceof View)) {
            return;
        }
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;
        ((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
    }
}
