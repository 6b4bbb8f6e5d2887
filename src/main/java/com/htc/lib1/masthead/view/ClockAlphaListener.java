/*
 * Fades in the digit view at mIndex when its animation starts: the view is set fully transparent,
 * and it is visible only while that clock position holds a digit.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClockAlphaListener extends AnimatorListenerAdapter
{
	final DigitalClock mClock;
	final int mIndex;

	ClockAlphaListener(DigitalClock clock, int index)
	{
		mClock = clock;
		mIndex = index;
	}

	@Override
	public void onAnimationStart(Animator animator)
	{
		super.onAnimationStart(animator);
		// Visibility 0 is VISIBLE and 4 is INVISIBLE, so a hidden digit keeps its layout space.
		mClock.mDigitViews[mIndex].setAlpha(0.0F);
		// A value of -1 means the digit is not shown
		mClock.mDigitViews[mIndex].setVisibility(mClock.mDigitValues[mIndex] != -1 ? 0 : 4);
	}
}
