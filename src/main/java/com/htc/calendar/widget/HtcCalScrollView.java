/*
 * A ScrollView with over-scroll turned off that never intercepts multi-finger gestures and
 * forwards every scroll change to an optional listener. When parseTelEnable is set, a cancelled
 * touch posts scrollEndRunnable to run 100 ms later, but only if a scroll-end listener exists.
 * setWebView makes the given web view that listener. initScrollY records the current vertical
 * offset for getDetectOffset.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class HtcCalScrollView extends ScrollView {

    private static final boolean debugFlag = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    private HtcCalWebView webView;
    private OnScrollChangeListener onScrollChangeListener;
    OnScrollEndListener scrollEndListener;

    protected float mLastMotionX;
    int pendingScrollY = 0;
    private int detectOffset = 0;
    private float flingFriction = 0.0f;
    private boolean parseTelEnable = false;

    public HtcCalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initFlingFriction(context);
    }

    public HtcCalScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initFlingFriction(context);
    }

    public HtcCalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initFlingFriction(context);
    }

    private void initFlingFriction(Context context) {
        // density-scaled deceleration coefficient
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        final float DECELERATION_MAGIC_NUMBER = 386.0878f;
        // Multiplies screen pixels per inch by a fixed constant and the platform scroll friction:
        // for example, density 2.0 gives 320 ppi, and 320 × 386.0878 ≈ 123548 before the friction
        // factor.
        flingFriction = ppi * DECELERATION_MAGIC_NUMBER * ViewConfiguration.getScrollFriction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_CANCEL == ev.getAction()) {
            if (parseTelEnable) {
                scheduleScrollEndCheck();
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With more than one pointer down the scroll view declines to intercept, so the children
        // receive multi-touch gestures.
        boolean twoFinger = ev.getPointerCount() > 1;
        return twoFinger ? false : super.onInterceptTouchEvent(ev);
    }

    public void setWebView(HtcCalWebView calWebView) {
        webView = calWebView;
        setOnScrollEndListener(webView);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(left, top, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    private void scheduleScrollEndCheck() {
        if (scrollEndListener != null) {
            // Each qualifying cancel posts another run of the same runnable, because earlier posts
            // are not removed first.
            postDelayed(scrollEndRunnable, 100);
        }
    }

    private void setOnScrollEndListener(OnScrollEndListener listener) {
        scrollEndListener = listener;
    }

    /**
     * Created during field initialisation with this view passed in, so it is ready before any
     * constructor body runs.
     */
    Runnable scrollEndRunnable = new ScrollEndChecker(this);

    public void initScrollY(boolean flag) {
        // Snapshot of the vertical scroll position at the time of the call; the flag argument is
        // not read.
        detectOffset = getScrollY() ;
    }

    public int getDetectOffset() {
        return detectOffset;
    }

    public void setParseTelEnable(boolean b) {
        parseTelEnable = b;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
