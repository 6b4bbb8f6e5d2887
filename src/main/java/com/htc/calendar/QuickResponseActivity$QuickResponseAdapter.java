package com.htc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

/**
 * Shows each quick response as the primary text of a two-line item, with the second line hidden.
 */
public class QuickResponseActivity$QuickResponseAdapter extends ArrayAdapter {

	final QuickResponseActivity activity;

	private LayoutInflater inflater;

	private int layoutResId;

	@SuppressWarnings("unchecked")
	public QuickResponseActivity$QuickResponseAdapter(QuickResponseActivity quickresponseactivity, Context context, int resource, ArrayList adapterList) {
		super(context, resource, adapterList);
		this.activity = quickresponseactivity;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = resource;
	}

	@Override
    public View getView(int position, View initView, ViewGroup parent) {

		View v = initView;

        // Only a null convertView inflates a new row. The layout must contain R.id.list_item as an
        // HtcListItem2LineText.
        if (v == null) {
            v = this.inflater.inflate(this.layoutResId , parent, false);
        }


        String itemString = "";

        // An empty adapter yields an empty string instead of reading the list.
        if (!this.isEmpty()) {
			itemString = (String) this.getItem(position);
        }

        HtcListItem2LineText mLI2T = (HtcListItem2LineText) v.findViewById(R.id.list_item);
        mLI2T.setPrimaryText(itemString);
        mLI2T.setSecondaryTextVisibility(View.GONE);

        return v;
    }
} // End of QuickResponseAdapter.
