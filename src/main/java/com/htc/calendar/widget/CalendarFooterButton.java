package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.htc.calendar.HtcAssetUtils;
import com.htc.lib1.cc.widget.HtcFooterButton;

/**
 * Footer button that can be shown in colour, for the one response currently chosen; the others
 * stay plain.
 */
public class CalendarFooterButton extends HtcFooterButton {

	private ColorStateList plainTextColors;
	private boolean colorful = false;

	public CalendarFooterButton(Context context) {
		this(context, null);
	}

	public CalendarFooterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		plainTextColors = getTextColors();
	}

	public void setImageResource(int resId) {
		setImageDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId));
		applyColor();
	}

	/**
	 * Colours the label and icon with the theme's category colour, or puts them back to plain.
	 */
	public void enableColorFul(boolean enable) {
		colorful = enable;
		setSelected(enable);
		applyColor();
	}

	private void applyColor() {
		int color = HtcAssetUtils.getCategoryColor(getContext());
		if (colorful) {
			setTextColor(color);
		} else {
			setTextColor(plainTextColors);
		}
		for (Drawable d : getCompoundDrawables()) {
			if (d == null) {
				continue;
			}
			if (colorful) {
				d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			} else {
				d.clearColorFilter();
			}
		}
	}
}
