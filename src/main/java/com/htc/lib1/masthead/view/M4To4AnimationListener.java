/*
 * Routes animator lifecycle events to a RotateSlideView for a rotation that begins and ends at M4:
 * start runs the view's M4 start hook, end runs its M4 end hook, and cancel only logs.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;

/**
 * Listens to the rotation from M4 to M4.
 */
class M4To4AnimationListener implements Animator.AnimatorListener {
    final RotateSlideView slideView;

    M4To4AnimationListener(final RotateSlideView view) {
        slideView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        slideView.onRotateStartFromM4();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideView.onRotateEndAtM4();
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        // No end hook here, because Android animators follow a cancel with onAnimationEnd, which
        // still runs onRotateEndAtM4.
        DebugLog.logDebug(RotateSlideView.TAG, "m4To4AnimationListener, cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
