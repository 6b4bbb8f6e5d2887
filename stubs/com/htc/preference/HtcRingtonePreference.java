// Stand-in for the preference library's ringtone preference: android's RingtonePreference, which opens the ringtone picker and stores the picked sound.
package com.htc.preference;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class HtcRingtonePreference extends RingtonePreference implements HtcPreference {

    public HtcRingtonePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
