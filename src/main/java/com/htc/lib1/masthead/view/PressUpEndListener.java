/*
 * When the release animation ends, or is cancelled with its listener attached, clears the owner's
 * release animator and sets both scales to exactly 1.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PressUpEndListener extends AnimatorListenerAdapter
{
	final PressScaleEffect mOwner;
	final View mView;

	PressUpEndListener(PressScaleEffect owner, View view)
	{
		mOwner = owner;
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		mOwner.mReleaseAnimator = null;
		mView.setScaleX(1.0F);
		mView.setScaleY(1.0F);
	}
}
