/*
 * Detects whether the soft keyboard is shown on each global layout pass, by comparing the root
 * view's height with the visible window frame. It updates the detector's keyboardVisible flag and
 * notifies its visibilityListener only when that state changes.
 */
package com.htc.calendar.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImeUtil.KeyboardStatusDetector detector;
    final View view;

    KeyboardLayoutListener(ImeUtil.KeyboardStatusDetector detector, View view) {
        this.detector = detector;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        final int EstimatedKeyboardHeight = 100;
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);

        // Example: a root 1920 pixels high with a visible frame from 0 to 1100 gives 820, which is
        // above 100, so the keyboard counts as visible; a difference of 100 or less counts as
        // hidden.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

        if (heightDiff > EstimatedKeyboardHeight) {
            if (!detector.keyboardVisible) {
                detector.keyboardVisible = true;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(true);
                }
            }
        } else {
            if (detector.keyboardVisible) {
                detector.keyboardVisible = false;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(false);
                }
            }
        }
    }
}
