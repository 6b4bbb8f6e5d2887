/*
 * Builds a linear layout that, while it is being constructed, inflates a fixed layout resource
 * given by numeric ID and adds it as a child filling the whole layout. init wraps initLocked, so
 * any failure is only logged and the layout stays empty.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutEx extends LinearLayout
{   
	private static final String TAG = "LinearLayoutEx";
    public LinearLayoutEx(Context context, AttributeSet attrs)
    {
    	super(context,attrs);
    	init(context);
    }
    public LinearLayoutEx(Context context)
    {
    	super(context);
    	init(context);
    }
    
	private void init(Context context) {
		try{
			initLocked(context);
		}catch(Exception e){
			Log.e(TAG, "inflate LinearLayoutEx error");
		}
	}
	private void initLocked(Context context) throws Exception{
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Layout from the theme resource package
		ViewGroup view=(ViewGroup)mInflater.inflate(33751085, null);
		// The view is inflated with a null root, so these fill-parent params are what size it
		// inside this layout.
		LinearLayout.LayoutParams mContentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		if(view != null){
			this.addView(view, mContentViewLayoutParams);
		}else{
			// Thrown so that init's catch logs a null inflate result.
			throw new Exception("no theme resource");
		}		
	}
}
