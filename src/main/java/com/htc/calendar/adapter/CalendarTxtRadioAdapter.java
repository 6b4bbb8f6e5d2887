/*
 * Shows a list of strings as two-line rows with a radio button, checking only the row at the
 * stored selected position. getView reuses recycled rows through a ViewHolder, splits each string
 * at "(" into primary and secondary text, and sets the radio from selectedPosition. setSelection
 * only stores the position, so rows already on screen change only when the list binds them again.
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRadioButton;

import java.util.ArrayList;

public class CalendarTxtRadioAdapter extends ArrayAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList items;
	/**
	 * Starts at 0, so the first row shows as checked until setSelection is called.
	 */
	private int selectedPosition;
	private int layoutResId;
	
	
	public CalendarTxtRadioAdapter(Context context, int id,ArrayList items) {
		// The layout given to super is not the one inflated; getView inflates layoutResId, whose
		// root must be an HtcListItem because of the cast before return.
		super(context, R.layout.alert_time_list_item, items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
		this.layoutResId = id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		Log.d("CalendarTxtRadioAdapter","CalendarTxtRadioAdapter,getView, position = "+position+", mSelection = "+ selectedPosition);
		String item = (String)getItem(position);
		
		if (view == null) {
			view = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.textItem = (HtcListItem2LineText)view.findViewById(R.id.text);
			holder.radioButton = (HtcRadioButton) view.findViewById(R.id.rbTxt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		
		// E.g. "A(B)" becomes ["A", "B"]; a string with no "(" gives one part, and null or empty
		// gives null, leaving the row's text unchanged.
		String[] alert = splitItemText(item);
        if(alert != null && holder.textItem != null) {
            // With one part the secondary line is hidden; with two or more only the first two
            // parts are used.
            if(alert.length < 2) {
                if (alert[0] != null && !(TextUtils.isEmpty(alert[0]))) {
                    holder.textItem.setPrimaryText(alert[0]);
                }
                holder.textItem.setSecondaryTextVisibility(View.GONE);
            } else {
                if (alert[0] != null && !(TextUtils.isEmpty(alert[0]))) {
                    holder.textItem.setPrimaryText(alert[0]);
                }
                if (alert[1] != null && !(TextUtils.isEmpty(alert[1]))) {
                    holder.textItem.setSecondaryText(alert[1]);
                }
            }
        }
        
        if(holder.radioButton != null) {
            // Every bind sets the button explicitly, so a recycled row never keeps another row's
            // checked state.
            if (selectedPosition == position){
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            
        }
        ((HtcListItem)view).setLastComponentAlign(true);
		return view;
	}
	
	private String[] splitItemText(String strItemName) {
		if(TextUtils.isEmpty(strItemName)) return null;
		// Every ")" is removed first, so only "(" separates the parts.
		strItemName = strItemName.replaceAll("\\)", "");
		return strItemName.split("\\(");
	}
	//sets the selected item
	public void setSelection(int position){
		Log.d("CalendarTxtRadioAdapter","CalendarTxtRadioAdapter,setSelection = "+ position);
		// Does not refresh the list; visible rows reflect the change only when they are rebound.
		selectedPosition = position;
	}
	
	public int getSelection(){
		return selectedPosition;
	}
	
}
