/*
 * List item that draws a tinted mask over itself while it has focus. Each constructor loads the
 * mask drawable and tints it with an overlay color. A focus change records a flag, and drawing
 * paints the mask across the full clip bounds after the normal content.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcListItem;

public class CalFocusListItem extends HtcListItem {
	private Drawable focusDrawable;
	private boolean focused;

	public CalFocusListItem(Context context) {
		super(context, null);
		initFocusDrawable();
	}

	public CalFocusListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFocusDrawable();
	}

	public CalFocusListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFocusDrawable();
	}

	private void initFocusDrawable() {
		focusDrawable = getContext().getResources().getDrawable(
				R.drawable.thumbnail_rectangle_mask);
		int i = HtcAssetUtils.getOverlayColor(getContext());
		if (focusDrawable != null) {
			// mutate gives this item its own drawable state, so the color filter does not alter
			// other users of the same resource drawable.
			focusDrawable.mutate();
			// SRC_ATOP paints the overlay color only where the mask is opaque, keeping the mask's
			// shape.
			focusDrawable.setColorFilter(new PorterDuffColorFilter(i,
					PorterDuff.Mode.SRC_ATOP));
		}
	}

	protected void onFocusChanged(boolean hasFocused, int direction, Rect rect) {
		focused = hasFocused;
		super.onFocusChanged(hasFocused, direction, rect);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (focused)
			drawFocusOverlay(canvas);
	}

	private void drawFocusOverlay(Canvas canvas) {
		focusDrawable.setBounds(canvas.getClipBounds());
		focusDrawable.draw(canvas);
	}
}
