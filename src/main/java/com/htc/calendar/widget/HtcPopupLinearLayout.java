/*
 * A LinearLayout that turns on custom child drawing order in every constructor and swaps the first
 * two children's drawing order, so the first child is drawn last among those two and appears above
 * the second where they overlap; all later children draw in normal order.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HtcPopupLinearLayout extends LinearLayout {

    public HtcPopupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enableReverseDrawingOrder();
    }

    public HtcPopupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableReverseDrawingOrder();
    }

    public HtcPopupLinearLayout(Context context) {
        super(context);
        enableReverseDrawingOrder();
    }
    
    private void enableReverseDrawingOrder()
    {
        this.setChildrenDrawingOrderEnabled(true);
    }
    
    // swaps the drawing order of the first two children
    @Override
    protected int getChildDrawingOrder(int childCount, int order) 
    {
        // With a single child, index 1 does not exist, so order 0 keeps pointing at child 0.
        if(order == 0 && childCount > 1)
        {
            order = 1;
        }
        else if(order == 1)
        {
            order = 0;
        }
        return order;
    }
}
