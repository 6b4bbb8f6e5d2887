/*
 * Turns touch events into a two-phase scale animation. ACTION_DOWN shrinks the view to the pressed
 * scale over 33 ms, ACTION_UP grows it back to 1 over 67 ms, and ACTION_CANCEL snaps it to 1 at
 * once. The two animator fields are shared with PressDownEndListener and PressUpEndListener, which
 * null them when the animations end. An ACTION_UP that arrives mid-press only sets
 * mPendingRelease, and the press listener starts the release once the shrink finishes.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scales a view down while it is pressed and back up when it is released.
 */
class PressScaleEffect
{
	Animator mPressAnimator;
	Animator mReleaseAnimator;
	boolean mPendingRelease = false;
	/**
	 * Target scale while pressed: the default 0.9 shrinks the view to 90%.
	 */
	private float mPressedScale = 0.9F;

	public PressScaleEffect()
	{
	}

	public PressScaleEffect(float pressedScale)
	{
		mPressedScale = pressedScale;
	}

	public void onTouchEvent(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case 0:
			startPressAnimation(view);
			break;
		case 1:
			// Release after the press animation has ended
			if (mPressAnimator != null)
			{
				mPendingRelease = true;
				break;
			}
			startReleaseAnimation(view);
			break;
		case 3:
			resetScale(view);
			break;
		default:
			break;
		}
	}

	private void startPressAnimation(View view)
	{
		if (mPressAnimator != null)
		{
			mPressAnimator.cancel();
			mPressAnimator = null;
		}
		if (mReleaseAnimator != null)
		{
			// Listeners are removed before the cancel, because cancelling still calls
			// onAnimationEnd. Without this, PressUpEndListener would snap the scale back to 1 just
			// as the new press begins.
			mReleaseAnimator.removeAllListeners();
			mReleaseAnimator.cancel();
			mReleaseAnimator = null;
		}
		// The animation starts from the view's current scale, so a press that interrupts a release
		// continues smoothly from wherever the view is.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat("scaleX", new float[] { view.getScaleX(), mPressedScale }), PropertyValuesHolder.ofFloat("scaleY", new float[] { view.getScaleY(), mPressedScale }) });
		animator.setDuration(33L);
		mPressAnimator = animator;
		mPressAnimator.addListener(new PressDownEndListener(this, view));
		mPressAnimator.start();
	}

	final void startReleaseAnimation(View view)
	{
		if (mReleaseAnimator != null)
		{
			mReleaseAnimator.cancel();
			mReleaseAnimator = null;
		}
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat("scaleX", new float[] { view.getScaleX(), 1.0F }), PropertyValuesHolder.ofFloat("scaleY", new float[] { view.getScaleY(), 1.0F }) });
		animator.setDuration(67L);
		mReleaseAnimator = animator;
		mReleaseAnimator.addListener(new PressUpEndListener(this, view));
		mReleaseAnimator.start();
	}

	private void resetScale(View view)
	{
		if (mPressAnimator != null)
		{
			mPressAnimator.cancel();
			mPressAnimator = null;
		}
		if (mReleaseAnimator != null)
		{
			mReleaseAnimator.cancel();
			mReleaseAnimator = null;
		}
		view.setScaleX(1.0F);
		view.setScaleY(1.0F);
	}
}
