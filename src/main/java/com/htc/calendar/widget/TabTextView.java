package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;

/**
 * Tab label that can draw an underline indicator in the light category color along its bottom
 * edge.
 */
public class TabTextView extends TextView {

	/* Member */
	private boolean drawIndicator = false;
	private int indicatorHeight;
	private Paint indicatorPaint;

	public TabTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public TabTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public TabTextView(Context context) {
		super(context, null);
		initPaint(context);
	}

	/* Private Methods */
	/**
	 * Init indicator paint objects and style
	 */
	private void initPaint(Context context) {
		final int lightCategoryColor = HtcAssetUtils.getLightCategoryColor(context);
		indicatorPaint = new Paint();
		indicatorPaint.setColor(lightCategoryColor);

		// Retrieve indicator height from dimension resource
		final Resources res = context.getResources();
		// The cast drops any fractional pixel of the dimension.
		indicatorHeight = (int) res.getDimension(R.dimen.tab_underline_height);

		// Set padding follows indicator
		final int padding = (int) res.getDimension(R.dimen.tab_strip_padding);
		// Horizontal padding replaces any set from XML attributes, and vertical padding is forced
		// to 0.
		this.setPadding(padding, 0, padding, 0);
	}

	/**
	 * Draw indicator
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Draw indicator if needed
		if (drawIndicator) {
			// Drawn after the text, so the line sits on top of it.
			this.drawIndicatorLine(canvas);
		}
	}

	/* Public Methods */
	public void setDrawIndicator(boolean draw) {
		// Does not invalidate, so the caller must trigger a redraw for the change to show.
		drawIndicator = draw;
	}

	/**
	 * Draw indicator in paint color
	 */
	private void drawIndicatorLine(Canvas canvas) {

		// Uses the clip bounds, so the line follows the bottom of the clipped area rather than
		// always the view's own bottom.
		final Rect clipRect = canvas.getClipBounds();
		// Draw indicator along the bottom edge of the clip bounds
		canvas.drawRect(clipRect.left, clipRect.bottom - indicatorHeight, clipRect.right, clipRect.bottom, indicatorPaint);
	}

	/**
	 * Reload indicator height from dimension resource
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Retrieve indicator height from dimension resource
		final Resources res = getContext().getResources();
		// Only the height is reloaded; the padding set at construction stays.
		indicatorHeight = (int) res.getDimension(R.dimen.tab_underline_height);
	}

}
