/*
 * When a digit slot's hide animation ends, commits that slot's digit and hides both the slot and
 * its paired slot.
 */
package com.htc.lib1.masthead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlotHideAnimListener extends AnimatorListenerAdapter {

	SlotHideAnimListener(DigitalClock clock, int pressedSlotIndex,
			int interlockedSlotIndex) {
		this.clock = clock;
		slotIndex = pressedSlotIndex;
		this.pairedIndex = interlockedSlotIndex;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		clock.commitDigit(slotIndex);
		// INVISIBLE keeps both slots' space in the layout, unlike GONE, so the surrounding digits
		// do not shift.
		clock.digitViews[slotIndex].setVisibility(View.INVISIBLE);
		clock.digitViews[pairedIndex].setVisibility(View.INVISIBLE);
	}

	final DigitalClock clock;
	final int slotIndex;
	final int pairedIndex;

}
