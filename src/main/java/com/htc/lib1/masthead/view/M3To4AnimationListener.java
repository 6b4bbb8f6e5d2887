/*
 * Routes animator lifecycle events to a RotateSlideView for a rotation from M3 to M4: start runs
 * the view's M3 start hook, end runs its M4 end hook, and cancel only logs.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;

/**
 * Listens to the rotation from M3 to M4.
 */

class M3To4AnimationListener implements Animator.AnimatorListener {
    final RotateSlideView slideView;

    M3To4AnimationListener(final RotateSlideView view) {
        slideView = view;

    }

    @Override
    public void onAnimationStart(Animator animation) {
        slideView.onRotateStartFromM3();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The start and end hooks differ here, so the view moves from its M3 state to its M4
        // state.
        slideView.onRotateEndAtM4();
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        // Only logs, because Android animators call onAnimationEnd after a cancel, so
        // onRotateEndAtM4 still runs.
        DebugLog.logDebug(RotateSlideView.TAG, "m3To4AnimationListener, cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
