/*
 * Agenda row layout that reads the event stripe size from resources when it is constructed. For
 * accessibility, it attaches the row's calendar color, taken from its ViewHolder tag, to each
 * event it dispatches.
 */
package com.htc.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import com.htc.calendar.widget.LinearLayoutEx;

public class AgendaItemView extends LinearLayoutEx{
    final static int PADDING_TOP_BOTTOM = 2;
    /**
     * Static, so every instance shares these, and each constructor overwrites them with the same
     * resource values.
     */
    private static int mWidth;
    private static int mHeight;
    Paint mPaint = new Paint();
    Context mContext;

    public AgendaItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AgendaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    private void init(){
        mWidth = (int) mContext.getResources().getDimension(R.dimen.event_stripe_color_width);
        mHeight = (int) mContext.getResources().getDimension(R.dimen.event_strip_height);
        // Subtracts PADDING_TOP_BOTTOM, so a 30 px strip height becomes 28.
        mHeight = mHeight - PADDING_TOP_BOTTOM;
    }

    @Override
    protected void dispatchDraw (Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// One Bundle per view, created lazily and reused for every event; the color key is
		// overwritten each time instead of a new Bundle being allocated.
		if (mTempEventBundle == null) {
			mTempEventBundle = new Bundle();
		}
    	AgendaAdapter.ViewHolder viewHolder = (AgendaAdapter.ViewHolder)getTag();
    	// A view without a ViewHolder tag sends the event without parcelable data.
    	if(viewHolder!=null) {
    		Bundle bundle = mTempEventBundle;
    		bundle.putInt("color", viewHolder.calendarColor);
    		event.setParcelableData(bundle);
    	}
    	return super.dispatchPopulateAccessibilityEvent(event);
    }
    
    private Bundle mTempEventBundle;
}
