/*
 * Routes animator lifecycle events to a RotateSlideView for a rotation that begins and ends at M3:
 * start runs the view's M3 start hook, end runs its M3 end hook, and cancel only logs.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;

/**
 * Listens to the rotation from M3 to M3.
 */
class M3To3AnimationListener implements Animator.AnimatorListener {
    final RotateSlideView slideView;

    M3To3AnimationListener(final RotateSlideView view) {
        slideView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        slideView.onRotateStartFromM3();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideView.onRotateEndAtM3();
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        // No end hook here, because Android animators follow a cancel with onAnimationEnd, which
        // still runs onRotateEndAtM3.
        DebugLog.logDebug(RotateSlideView.TAG, "m3To3AnimationListener, cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
