/*
 * Provides the event editor's availability row: a layout inflated into this LinearLayout whose
 * spinner offers the availability choices. setTransparency must run before any selection or read,
 * because it creates the adapter that onItemSelected updates. Stored status codes 0, 1, 100 and
 * 101 map to spinner positions 0 to 3, and getTransparencyStatus maps them back.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.htc.calendar.adapter.CalendarTxtRadioAdapter;
import com.htc.calendar.widget.CalendarSpinner;
import com.htc.lib1.cc.widget.HtcListItem;

import java.util.ArrayList;

public class EditEventTransparency extends LinearLayout  implements CalendarSpinner.OnItemSelectedListener 
{

	private Context context;
	private CalendarTxtRadioAdapter adapter;
	private HtcListItem transparencyItem;
	private CalendarSpinner spinner;
	private int selectedPosition = -1;
	/**
	 * Holds a spinner position, not the stored status code.
	 */
	private int transparencyStatus = 0;
	
	public EditEventTransparency(Context context) {
        super(context);
        setContext(context);
        initView();
    }

    public EditEventTransparency(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        initView();
    }
    
    
    
    private void setContext(Context context) {
		this.context = context;
	}
    
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this object, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.edit_event_transparency, this, true);
        transparencyItem = (HtcListItem) findViewById(R.id.editevent_transparency_item);
        spinner = (CalendarSpinner) findViewById(R.id.editevent_remider_spinner);
        spinner.setOnItemSelectedListener(this);
    }
    
    
	/**
	 * Two choices are always listed, and Exchange accounts get two more. For example, status 101
	 * on an Exchange account selects position 3, while on any other account it is reset to 0 and
	 * selects position 0.
	 */
	public void setTransparency(int status, String accountType) {

        Log.d("EditEventTransparency", "setTransparency: " + status);
        Resources res = this.getResources();
        ArrayList list = new ArrayList<CharSequence>(0);
        
        
        list.add(res.getString(R.string.gmail_sms_get_manual_sync_time_title_manual));
        list.add(res.getString(R.string.gmail_sms_get_manual_sync_time_title_always));

        if (HtcUtils.isHTCExchangeEvent(accountType) || HtcUtils.isGoogleExchangeEvent(accountType)) {
            list.add(res.getString(R.string.transpancy_free));
            list.add(res.getString(R.string.transpancy_busy));
        } else {
            // Other accounts list only two choices, so codes above 2, such as 100 and 101, fall
            // back to 0.
            if (status > 2) {
                status = 0;
            }
        }
        adapter = new CalendarTxtRadioAdapter(context, R.layout.calendar_single_choice_item_material, list);

        switch (status) {
            case 0:
                transparencyStatus = 0;
                break;
            case 1:
                transparencyStatus = 1;
                break;
            case 100:
                transparencyStatus = 2;
                break;
            case 101:
                transparencyStatus = 3;
                break;
            default:
                Log.d("EditEventTransparency", "no transparency status");
                break;
        }
        spinner.setAdapter(adapter);
        spinner.setSelection(transparencyStatus);
        spinner.setTitle(res.getString(R.string.transparency));
	}
    /**
     * Reverses the mapping in setTransparency. For example, position 2 returns 100, and any other
     * position, such as -1 when nothing is selected, returns 0.
     */
    public int getTransparencyStatus(){
    	int selectedItem = spinner.getSelectedItemPosition();
    	switch(selectedItem){
    	case 0:
    		return 0;
    	case 1:
    		return 1;
    	case 2:
    		return 100;
    	case 3:
    		return 101;
    	default:
            Log.d("EditEventTransparency", "no selected transparency status");
            return 0;
    	}
    }
    
    /**
     * Returns the raw spinner position rather than the stored status code.
     */
    public int getSelectedTransparency(){
        return spinner.getSelectedItemPosition();
    }
	
    
	@Override
	public void onNothingSelected(CalendarSpinner spinner) {
		
	}
	@Override
	public void updateTextView(CalendarSpinner spinner, String str) {
		
	}
	@Override
	public void onItemSelected(CalendarSpinner spinner, int position) {
		selectedPosition = position;
		// Keeps the adapter's radio mark in step with the spinner. It needs the adapter that
		// setTransparency creates.
		adapter.setSelection(position);
		
	}

}
