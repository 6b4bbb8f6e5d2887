package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The editable web view of the edit screen's notes. It sits inside the screen's ScrollView: while a
 * finger is on it, the scroll view leaves the moves to it, so selections and the caret can be
 * dragged.
 */
public class HtcEditableWebView extends EditableWebView
{
	private ScrollView mScrollView;

	public HtcEditableWebView(Context context)
	{
		super(context);
	}

	public void setScrollView(ScrollView scrollView)
	{
		mScrollView = scrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mScrollView != null && event.getAction() == MotionEvent.ACTION_DOWN)
			mScrollView.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

	/**
	 * Forgets the scroll view and the pages loaded, before the view is destroyed.
	 */
	public void clear()
	{
		mScrollView = null;
		clearHistory();
	}
}
