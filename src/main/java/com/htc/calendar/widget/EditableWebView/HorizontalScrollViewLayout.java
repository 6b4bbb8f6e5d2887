/*
 * Lays out every view a BaseAdapter produces in one horizontal row, building them all at once in
 * setAdapter and passing taps to an AdapterView-style item click listener.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class HorizontalScrollViewLayout extends LinearLayout{
	private final String TAG = "HorizontalScrollViewLayout";
	private Context mContext;
	private BaseAdapter mAdapter;
	AdapterView.OnItemClickListener mOnItemClickListener;
	
	public HorizontalScrollViewLayout(Context context){
		super(context);
		mContext = context;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	public void setAdapter(BaseAdapter l){
		this.removeAllViews();
		mAdapter = l;

		// Each view is built with no convertView and no parent, so none is reused; the adapter is
		// read only here, so its later changes show only after setAdapter runs again.
		for ( int i = 0 ; i < mAdapter.getCount() ; i++ ){
			final int position = i;
			View view = mAdapter.getView(position, null, null);
			final long itemId = mAdapter.getItemId(position);
			view.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if ( mOnItemClickListener != null ){
						// The AdapterView argument is null because this layout is not one; the
						// listener is read at click time, so it may be set after setAdapter.
						mOnItemClickListener.onItemClick(null, v, position, itemId);
					}
				}
				
			});
			// Set inside the loop, so an empty adapter leaves the orientation unchanged.
			setOrientation(HORIZONTAL);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	public BaseAdapter getAdapter(){
		return mAdapter;
	}
}
