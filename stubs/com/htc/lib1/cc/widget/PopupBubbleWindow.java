// Stand-in for the outside UI library's PopupBubbleWindow: a PopupWindow that opens beside its anchor in a chosen direction.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupBubbleWindow extends PopupWindow {

    public static final int EXPAND_UP = 0;
    public static final int EXPAND_DOWN = 1;
    public static final int EXPAND_RIGHT = 2;
    public static final int EXPAND_LEFT = 3;

    /** Told when the bubble closes, however it was closed. */
    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }

    private int expandDirection = EXPAND_DOWN;

    public PopupBubbleWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xfffafafa));
        setElevation(8 * context.getResources().getDisplayMetrics().density);
    }

    /** One of EXPAND_UP, EXPAND_DOWN, EXPAND_RIGHT, EXPAND_LEFT; used by the next showAsDropDown. */
    public void setExpandDirection(int direction) {
        expandDirection = direction;
    }

    /** Keeps the bubble inside the screen when enabled. */
    public void setClipToScreenEnabled(boolean enabled) {
        setClippingEnabled(enabled);
    }

    /** Opens above, below, right of or left of the anchor, as the expand direction says. */
    @Override
    public void showAsDropDown(View anchor) {
        int xoff = 0;
        int yoff = 0;
        View content = getContentView();
        if (content != null && expandDirection != EXPAND_DOWN) {
            DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
            content.measure(spec(getWidth(), dm.widthPixels), spec(getHeight(), dm.heightPixels));
            int w = content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            if (expandDirection == EXPAND_UP) {
                yoff = -(anchor.getHeight() + h);
            } else if (expandDirection == EXPAND_RIGHT) {
                xoff = anchor.getWidth();
                yoff = -anchor.getHeight();
            } else if (expandDirection == EXPAND_LEFT) {
                xoff = -w;
                yoff = -anchor.getHeight();
            }
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private static int spec(int size, int screen) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    /** Closes at once, without the closing animation. */
    public void dismissWithoutAnimation() {
        int style = getAnimationStyle();
        setAnimationStyle(0);
        setExitTransition(null);
        if (isShowing()) update();
        dismiss();
        setAnimationStyle(style);
    }
}
