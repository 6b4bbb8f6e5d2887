// Stand-in for the outside UI library's RefreshGestureDetector: detects a downward pull for pull-to-refresh
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Feed it touch events. A downward drag past the touch slop reports the gap (capped at the
 * boundary, 100dp) while it changes, onBoundary once the gap reaches the boundary, and on release
 * onFinish if the boundary was reached, otherwise onCancel.
 */
public class RefreshGestureDetector {

    public interface RefreshListener {
        void onGapChanged(int changedY, int totalY);

        void onBoundary();

        void onFinish();

        void onCancel();
    }

    private final RefreshListener mListener;
    private final int mTouchSlop;
    private final int mMaxGap;
    private float mDownY;
    private boolean mTracking;
    private boolean mPulling;
    private boolean mAtBoundary;
    private int mGap;

    public RefreshGestureDetector(Context context, RefreshListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxGap = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns true while a pull is in progress (the event belongs to the pull).
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            start(ev.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mTracking) {
                start(ev.getY());
            }
            float dy = ev.getY() - mDownY;
            if (!mPulling && dy > mTouchSlop) {
                mPulling = true;
                mDownY += mTouchSlop;
                dy -= mTouchSlop;
            }
            if (mPulling) {
                int gap = Math.max(0, Math.min(mMaxGap, (int) dy));
                if (gap != mGap) {
                    mGap = gap;
                    mListener.onGapChanged(gap, mMaxGap);
                }
                if (gap >= mMaxGap && !mAtBoundary) {
                    mAtBoundary = true;
                    mListener.onBoundary();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean wasPulling = mPulling;
            boolean finished = mAtBoundary && ev.getActionMasked() == MotionEvent.ACTION_UP;
            mTracking = false;
            mPulling = false;
            mAtBoundary = false;
            mGap = 0;
            if (wasPulling) {
                if (finished) {
                    mListener.onFinish();
                } else {
                    mListener.onCancel();
                }
            }
            return wasPulling;
        default:
            break;
        }
        return mPulling;
    }

    private void start(float y) {
        mTracking = true;
        mPulling = false;
        mAtBoundary = false;
        mGap = 0;
        mDownY = y;
    }
}
