/*
 * Interpolator whose output is driven by calls from outside instead of by the input time. After
 * reset(), each value given to setCurrentInterpolation is divided by the max and clamped to 0..1
 * on the next frame. After finish(), each new input moves the output halfway toward 1. When it
 * passes 0.99 it snaps to 1 and notifies the listener once. Calls are expected in the order reset,
 * setCurrentInterpolation, finish.
 */
package com.htc.calendar;

import android.view.animation.Interpolator;

public class ManipulateInterpolator implements Interpolator {
    /**
     * Starts true, so before the first reset the value is already 1. The first new input then
     * snaps it to 1 and fires the end callback.
     */
    private boolean finished = true;

    public interface InterpolatorListener {
        void onInterpolatorEnd();
    }

    private InterpolatorListener mOnInterpolatorListener;
    private boolean mEndNotified = false;
    private float mMax = 300.0F;
    private float mCurrentInterpolation = 0.0F;
    private float mInterpolation = 1.0F;
    boolean isCurrentSet = false;
    /**
     * Last input seen in finished mode, so a repeated frame does not apply the halving step twice.
     */
    private float previous = -1.0F;

    public ManipulateInterpolator() {
    }

    public ManipulateInterpolator(float max) {
        if(max <= 0.0F) {
            throw new IllegalArgumentException("The max interpolation should be greater than 0");
        } else {
            this.mMax = max;
        }
    }

    public void setMaxInterpolation(float interpo) {
        if(interpo <= 0.0F) {
            throw new IllegalArgumentException("The max interpolation should be greater than 0");
        } else {
            this.mMax = interpo;
        }
    }

    public float getMaxInterpolation() {
        return this.mMax;
    }

    public void setCurrentInterpolation(float interpo) {
        this.isCurrentSet = true;
        this.mCurrentInterpolation = interpo < 0.0F?0.0F:interpo;
    }

    public float getCurrentInterpolation() {
        return this.mCurrentInterpolation;
    }

    @Override
    public float getInterpolation(float input) {
        if(this.finished) {
            if(this.previous == input) {
                return this.mInterpolation;
            }

            this.previous = input;
            // Halves the remaining distance to 1. From 0 the steps are 0.5, 0.75, 0.875 and so on.
            // The 7th step (0.9921875) passes 0.99 and snaps to 1.
            this.mInterpolation = (this.mInterpolation + 1.0F) / 2.0F;
            if(!this.mEndNotified && this.mInterpolation > 0.99F) {
                this.mInterpolation = 1.0F;
                this.mEndNotified = true;
                if(this.mOnInterpolatorListener != null) {
                    this.mOnInterpolatorListener.onInterpolatorEnd();
                }
            }
        } else if(this.isCurrentSet) {
            // With the default max of 300, a current value of 150 gives 0.5, and 450 is clamped to
            // 1.
            this.mInterpolation = this.mCurrentInterpolation / this.mMax;
            if(this.mInterpolation > 1.0F) {
                this.mInterpolation = 1.0F;
            }

            // Consumes the pending value, so later frames keep this output until the next
            // setCurrentInterpolation.
            this.isCurrentSet = false;
        }

        return this.mInterpolation;
    }

    public void reset() {
        this.mCurrentInterpolation = this.mInterpolation = 0.0F;
        // Marking the current value as set makes the next frame apply the 0 immediately.
        this.isCurrentSet = true;
        this.finished = false;
        this.mEndNotified = false;
    }

    public void finish() {
        this.finished = true;
    }

    public void setOnInterpolatorListener(InterpolatorListener listener) {
        this.mOnInterpolatorListener = listener;
    }
}
