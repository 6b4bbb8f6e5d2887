// Stand-in for the outside UI library's HtcListView: ListView with per-row dividers and pull-down callbacks
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class HtcListView extends ListView {

    private IDividerController mDividerController;
    private Drawable mRowDivider;
    private RefreshGestureDetector mPullDetector;
    private boolean mPulling;

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * From now on the list keeps the divider gap after every row but paints the divider only
     * below rows for which the controller gives a non-zero type.
     */
    public void setDividerController(IDividerController controller) {
        mDividerController = controller;
        if (controller != null && mRowDivider == null && getDivider() != null) {
            int height = getDividerHeight();
            mRowDivider = getDivider();
            super.setDivider(new ColorDrawable(0));
            super.setDividerHeight(height);
        }
        invalidate();
    }

    /**
     * A downward pull while the list is scrolled to its top is reported to the listener.
     */
    public void setOnPullDownListener(final OnPullDownListener listener) {
        if (listener == null) {
            mPullDetector = null;
            return;
        }
        mPullDetector = new RefreshGestureDetector(getContext(), new RefreshGestureDetector.RefreshListener() {
            public void onGapChanged(int changedY, int totalY) {
                listener.onGapChanged(changedY, totalY);
            }

            public void onBoundary() {
                listener.onPullDownToBoundary();
            }

            public void onFinish() {
                listener.onPullDownRelease();
                listener.onPullDownFinish();
            }

            public void onCancel() {
                listener.onPullDownRelease();
                listener.onPullDownCancel();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullDetector != null && (mPulling || isAtTop())) {
            mPulling = mPullDetector.onTouchEvent(ev);
            if (mPulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerController == null || mRowDivider == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        int height = getDividerHeight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (mDividerController.getDividerType(first + i) != 0) {
                mRowDivider.setBounds(getPaddingLeft(), child.getBottom(),
                        getWidth() - getPaddingRight(), child.getBottom() + height);
                mRowDivider.draw(canvas);
            }
        }
    }
}
