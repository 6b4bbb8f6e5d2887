package com.htc.lib1.masthead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The masthead clock: four digit slots "h h : m m". A slot valued -1 is empty but keeps its
 * space. A changed digit slides out and the new one slides in when animated; otherwise it is set
 * at once.
 */
public class DigitalClock extends LinearLayout
{
	final TextView[] digitViews = new TextView[4];
	final int[] digitValues = { -1, -1, -1, -1 };
	private TextView mColonView;
	private ClockStyle mDisplayState = ClockStyle.Tradition;
	private DisplayMode mClockSettings = DisplayMode.Normal;
	private boolean mIsDualClock;
	private boolean mHasCityTitle;
	private int[] mAmPmWidths;
	private int mAmPmState = -1;

	public DigitalClock(Context context)
	{
		this(context, null);
	}

	public DigitalClock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float size = getResources().getDisplayMetrics().scaledDensity * 48;
		for (int i = 0; i < digitViews.length; i++)
		{
			if (i == 2)
			{
				mColonView = newDigitView(context, size);
				mColonView.setText(":");
				addView(mColonView);
			}
			digitViews[i] = newDigitView(context, size);
			digitViews[i].setVisibility(INVISIBLE);
			addView(digitViews[i]);
		}
	}

	private static TextView newDigitView(Context context, float size)
	{
		TextView view = new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		view.setIncludeFontPadding(false);
		return view;
	}

	void init(ClockStyle displayState, DisplayMode clockSettings, boolean isDualClock)
	{
		mDisplayState = displayState;
		mClockSettings = clockSettings;
		mIsDualClock = isDualClock;
	}

	void setHasCityTitle(boolean hasCityTitle)
	{
		mHasCityTitle = hasCityTitle;
	}

	/**
	 * Hidden keeps the clock's space, so the rest of the masthead does not move.
	 */
	void setClockDisplay(boolean toShow)
	{
		setVisibility(toShow ? VISIBLE : INVISIBLE);
	}

	/**
	 * The widths of the AM and PM texts; while one shows, the clock keeps that much room at its
	 * end for it. Null keeps none.
	 */
	void setAmPmWidths(int[] widths)
	{
		mAmPmWidths = widths;
		applyAmPmRoom();
	}

	void setAmPm(int state, boolean showFadeIn)
	{
		mAmPmState = state;
		applyAmPmRoom();
	}

	private void applyAmPmRoom()
	{
		int room = 0;
		if (mAmPmWidths != null && mAmPmState >= 0 && mAmPmState < mAmPmWidths.length)
		{
			room = mAmPmWidths[mAmPmState];
		}
		setPaddingRelative(getPaddingStart(), getPaddingTop(), room, getPaddingBottom());
	}

	/**
	 * digits holds the four slot values (-1 for an empty slot). With animation, each changed slot
	 * slides out and the new digit slides in, downwards when isDown, upwards otherwise.
	 */
	void setTime(int[] digits, boolean animation, boolean isDown)
	{
		for (int i = 0; i < digitViews.length && i < digits.length; i++)
		{
			if (digitValues[i] == digits[i] && digitViews[i].getText().length() > 0 == (digits[i] != -1))
			{
				continue;
			}
			digitValues[i] = digits[i];
			if (animation && isShown())
			{
				float distance = digitViews[i].getHeight() * (isDown ? 1 : -1);
				ObjectAnimator hide = ObjectAnimator.ofFloat(digitViews[i], "translationY", 0, distance);
				hide.setDuration(RotateAnimData.SLIDE_DURATION() / 2);
				hide.addListener(new SlotHideAnimListener(this, i, i));
				ObjectAnimator show = ObjectAnimator.ofFloat(digitViews[i], "translationY", -distance, 0);
				show.setDuration(RotateAnimData.SLIDE_DURATION() / 2);
				show.addListener(new SlotShowAnimListener(this, i, i));
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(digitViews[i], "alpha", 0, 1);
				fadeIn.setDuration(RotateAnimData.SLIDE_DURATION() / 2);
				AnimatorSet in = new AnimatorSet();
				in.playTogether(show, fadeIn);
				AnimatorSet set = new AnimatorSet();
				set.playSequentially(hide, in);
				set.start();
			}
			else
			{
				commitDigit(i);
				digitViews[i].setTranslationY(0);
				digitViews[i].setAlpha(1.0f);
				digitViews[i].setVisibility(digitValues[i] != -1 ? VISIBLE : INVISIBLE);
			}
		}
	}

	/**
	 * Puts the slot's value on its view; -1 leaves it empty.
	 */
	final void commitDigit(int slotIndex)
	{
		int value = digitValues[slotIndex];
		digitViews[slotIndex].setText(value == -1 ? "" : Integer.toString(value));
	}
}
