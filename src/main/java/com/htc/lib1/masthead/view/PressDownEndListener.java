/*
 * Ends the press phase of PressScaleEffect by clearing the owner's press animator. If a release
 * arrived while the shrink ran, it starts the deferred release animation on the same view.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PressDownEndListener extends AnimatorListenerAdapter
{
	final PressScaleEffect mOwner;
	final View mView;

	PressDownEndListener(PressScaleEffect owner, View view)
	{
		mOwner = owner;
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		mOwner.mPressAnimator = null;
		if (mOwner.mPendingRelease)
		{
			mOwner.mPendingRelease = false;
			mOwner.startReleaseAnimation(mView);
		}
	}
}
