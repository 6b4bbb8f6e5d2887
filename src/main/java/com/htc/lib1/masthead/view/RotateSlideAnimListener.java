/*
 * Forwards animator start and end to the rotate-slide view's hooks; a cancel is only logged and a
 * repeat is ignored.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;

class RotateSlideAnimListener implements Animator.AnimatorListener {
	
	RotateSlideAnimListener(RotateSlideView view){
		this.view = view;
	}
	public void onAnimationStart(Animator animation) {
		view.onRotateAnimationStart();

	}

	public void onAnimationEnd(Animator animation) {
		view.onRotateAnimationEnd();
	}

	/**
	 * Under the Animator contract a cancelled animation still receives onAnimationEnd, so
	 * onRotateAnimationEnd runs after this.
	 */
	public void onAnimationCancel(Animator animation) {
		DebugLog.logDebug(RotateSlideView.TAG, "m4To3AnimationListener, cancel");
		
	}

	public void onAnimationRepeat(Animator animation) {
	}
	
	final RotateSlideView view;

}
