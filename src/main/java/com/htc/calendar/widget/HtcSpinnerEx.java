package com.htc.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.widget.HtcSpinner;

/**
 * A widget that extends a HTC Spinner class.
 * Exceptions thrown while measuring are logged instead of propagated.
 */

public class HtcSpinnerEx extends HtcSpinner {
	private static final String TAG = "HtcSpinnerEx";
	
	/**
	 * Simple constructor to use when HtcSpinnerEx is created from code.
	 */
	public HtcSpinnerEx(Context context) {
		super(context);		
	}
	
	public HtcSpinnerEx(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public HtcSpinnerEx(Context context,AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	/**
	 * Exceptions from measuring are swallowed so that layout carries on. Only the generic case
	 * prints a stack trace; index and null failures log a single line.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		catch (IndexOutOfBoundsException e)
		{
			Log.e(TAG, "onMeasure, index of out of bounds");
		}
		catch (NullPointerException e)
		{
			Log.e(TAG, "onMeasure, NullPointerException");
		}
		catch (Exception e)
		{
			Log.e(TAG, "onMeasure, Exception");
			e.printStackTrace();
		}
	}
}
