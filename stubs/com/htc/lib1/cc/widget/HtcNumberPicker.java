// Stand-in for the outside UI library's HtcNumberPicker: a NumberPicker with a range, a centre value and an idle callback.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class HtcNumberPicker extends NumberPicker {

    /** Told the value the wheel settled on when scrolling stops. */
    public interface OnScrollIdleStateListener {
        void onDataSet(HtcNumberPicker picker, int data);
    }

    private OnScrollIdleStateListener idleListener;
    private boolean countDown;

    public HtcNumberPicker(Context context) {
        this(context, null);
    }

    public HtcNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) notifyIdle();
            }
        });
        setOnValueChangedListener(new OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Taps on the arrows change the value without a scroll; a fling reports at idle.
                notifyIdle();
            }
        });
    }

    private void notifyIdle() {
        if (idleListener != null) idleListener.onDataSet(this, getCenterView());
    }

    public void setRange(int start, int end) {
        int data = getCenterView();
        setMinValue(Math.min(start, end));
        setMaxValue(Math.max(start, end));
        setCenterView(data);
    }

    /** Wraps around from the last value to the first. */
    public void setRepeatEnable(boolean enable) {
        setWrapSelectorWheel(enable);
    }

    /** Count-down mode lists the values from high to low. */
    public void setCountDownMode(boolean countDown) {
        int data = getCenterView();
        this.countDown = countDown;
        setFormatter(countDown ? new Formatter() {
            public String format(int value) {
                return String.valueOf(getMaxValue() + getMinValue() - value);
            }
        } : null);
        setCenterView(data);
    }

    public void setCenterView(int data) {
        data = Math.max(getMinValue(), Math.min(getMaxValue(), data));
        setValue(countDown ? getMaxValue() + getMinValue() - data : data);
    }

    public int getCenterView() {
        int value = getValue();
        return countDown ? getMaxValue() + getMinValue() - value : value;
    }

    public void setOnScrollIdleStateListener(OnScrollIdleStateListener listener) {
        idleListener = listener;
    }
}
