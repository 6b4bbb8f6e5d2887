/*
 * A list preference with the same two constructors as the other list preference subclass, whose
 * showDialog override has an empty body, so calling it never reaches the parent's dialog code.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.htc.lib1.cc.widget.preference.HtcListPreference;

public class HtcTimeZonePreferenceContentChanged extends HtcListPreference {

    
    public HtcTimeZonePreferenceContentChanged(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public HtcTimeZonePreferenceContentChanged(Context context)
    {
        // Passes null attributes, so only defaults apply.
        super(context, null);
    }

    // no dialog is shown
    @Override
    public void showDialog(Bundle state)
    {
    }
}
