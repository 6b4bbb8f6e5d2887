// Stand-in for the outside UI library's HtcListItem: a list row laying its components side by side
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Components (icons, texts, buttons) are laid out in a row; text components take the free width.
 * The row is at least one list item high and keeps a side margin unless the first or last
 * component is aligned to the edge.
 */
public class HtcListItem extends LinearLayout {

    private final int mMargin;
    private boolean mFirstAlign;
    private boolean mLastAlign;
    private boolean mVerticalDivider;
    private final Paint mDividerPaint = new Paint();

    public HtcListItem(Context context) {
        this(context, null);
    }

    public HtcListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((Integer) HtcProperty.getProperty(context, "HtcListItemHeight"));
        mMargin = (int) (12 * getResources().getDisplayMetrics().density);
        mDividerPaint.setColor(0x33000000);
        setWillNotDraw(false);
        updatePadding();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (isTextComponent(child)) {
            LayoutParams lp = params instanceof LayoutParams
                    ? (LayoutParams) params : new LayoutParams(params);
            lp.width = 0;
            lp.weight = 1;
            params = lp;
        }
        super.addView(child, index, params);
    }

    private static boolean isTextComponent(View child) {
        return child instanceof HtcListItem2LineText || child instanceof HtcListItem1LineCenteredText
                || child instanceof HtcListItemMessageBody || child instanceof HtcListItemLabeledLayout;
    }

    /**
     * true puts the first component on the row's start edge, without the side margin.
     */
    public void setFirstComponentAlign(boolean align) {
        mFirstAlign = align;
        updatePadding();
    }

    /**
     * true puts the last component on the row's end edge, without the side margin.
     */
    public void setLastComponentAlign(boolean align) {
        mLastAlign = align;
        updatePadding();
    }

    /**
     * Draws a vertical line before the last component.
     */
    public void setVerticalDividerEnabled(boolean enabled) {
        mVerticalDivider = enabled;
        invalidate();
    }

    private void updatePadding() {
        setPaddingRelative(mFirstAlign ? 0 : mMargin, getPaddingTop(),
                mLastAlign ? 0 : mMargin, getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mVerticalDivider && getChildCount() > 1) {
            View last = getChildAt(getChildCount() - 1);
            float x = last.getLeft() - 1;
            int inset = getHeight() / 4;
            canvas.drawRect(x, inset, x + 1, getHeight() - inset, mDividerPaint);
        }
    }
}
