/*
 * Prepares a digit slot as its show animation starts.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlotShowAnimListener extends AnimatorListenerAdapter {

	SlotShowAnimListener(DigitalClock clock, int slotIndex, int valueIndex) {
		this.clock = clock;
		this.slotIndex = slotIndex;
		this.valueIndex = valueIndex;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// Alpha is set to 0 before the slot becomes visible; 0 is View.VISIBLE and 4 is
		// View.INVISIBLE, so a value of -1, an empty slot such as the tens-hour digit of 9:05,
		// stays hidden.
		clock.digitViews[slotIndex].setAlpha(0.0f);
		clock.digitViews[slotIndex].setVisibility(clock.digitValues[valueIndex] != -1 ? 0 : 4);
	}

	final DigitalClock clock;
	final int slotIndex;
	final int valueIndex;

}
