/*
 * A list preference whose showDialog calls the parent version but catches and prints any
 * exception, so a failure while opening the dialog does not reach the caller.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.htc.lib1.cc.widget.preference.HtcListPreference;

public class HtcListPreferenceContentChanged extends HtcListPreference {

    
    public HtcListPreferenceContentChanged(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public HtcListPreferenceContentChanged(Context context)
    {
        // Passes null attributes, so only defaults apply.
        super(context, null);
    }
    
    @Override
    public void showDialog(Bundle state)
    {
        try {
            super.showDialog(state);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }
}
