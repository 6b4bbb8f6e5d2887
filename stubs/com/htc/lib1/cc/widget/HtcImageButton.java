// Stand-in for the outside UI library's HtcImageButton: an ImageButton showing an icon, or its description as a label when it has none.
package com.htc.lib1.cc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class HtcImageButton extends ImageButton {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HtcButtonUtil.OnPressAnimationListener pressListener;

    public HtcImageButton(Context context) {
        this(context, null);
    }

    public HtcImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setIconResource(int resId) {
        setImageResource(resId);
    }

    public void setIconDrawable(Drawable d) {
        setImageDrawable(d);
    }

    /** After a click the button shrinks and comes back; the listener hears each step. */
    public void setOnPressAnimationListener(HtcButtonUtil.OnPressAnimationListener l) {
        pressListener = l;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final HtcButtonUtil.OnPressAnimationListener l = pressListener;
        if (l != null) {
            l.onAnimationStarts(this);
            animate().scaleX(0.9f).scaleY(0.9f).setDuration(60).setListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                    setScaleX(1f);
                    setScaleY(1f);
                    l.onAnimationCancels(HtcImageButton.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animate().setListener(null);
                    if (!canceled) {
                        animate().scaleX(1f).scaleY(1f).setDuration(60).withEndAction(new Runnable() {
                            public void run() {
                                l.onAnimationEnds(HtcImageButton.this);
                            }
                        });
                    }
                }
            });
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (getDrawable() == null && !TextUtils.isEmpty(label)) {
            labelPaint.setColor(isEnabled() ? 0xff333333 : 0xff999999);
            float y = getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
            canvas.drawText(label.toString(), getWidth() / 2f, y, labelPaint);
        }
    }
}
