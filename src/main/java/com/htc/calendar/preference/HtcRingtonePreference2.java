/*
 * Provides a ringtone preference that stores the chosen sound as a URI string and handles the
 * picker result itself. The constructor reads the ringtone type and the show-default and
 * show-silent flags from the RingtonePreference styled attributes. onPrepareRingtonePickerIntent
 * fills the picker intent in one of two ways, chosen by comparing a parsed version value with the
 * sense fields: with the standard RingtoneManager extras, or with a bundle aimed at an SDM
 * SoundPicker activity. onActivityResult reads the picked URI back and offers it to the change
 * listener, then persists it through onSaveRingtone. onRestoreRingtone reads the stored value and
 * turns the calendar default URI into the value of the system setting.
 */
package com.htc.calendar.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.calendar.R;
import com.htc.preference.HtcPreferenceManager;
import com.htc.preference.HtcRingtonePreference;

public class HtcRingtonePreference2 extends HtcRingtonePreference implements HtcPreferenceManager.OnActivityResultListener
{
	private static final String TAG = "HtcRingtonePreference";

	/**
	 * onActivityResult handles only results carrying this code; any other code returns false.
	 */
	private int mRequestCode = 100;
	
	private static final int PICKER_CREATE = 0;
	/**
	 * Stored value meaning "use the default"; the picker receives it as the default URI, and
	 * onRestoreRingtone swaps it for the cal_notification system setting.
	 */
	public static final String DEFAULT_CAL_NOTIFICATION_URI = "content://settings/system/cal_notification";
	
	/** One of the RingtoneManager.TYPE_* constants. */
	private int mRingtoneType;
	/** Whether to show an item for the default sound/ringtone. */
	private boolean mShowDefault;
	/** Whether to show an item for 'Silent'. */
	private boolean mShowSilent;
	private Context mContext;
	private String SDMPICKERTYPE 	= "SDMPickerType";
	private String SDMSAVEORNOT   	= "SDMSaveOrNot";
	private String SDMDEFSTRURI		= "SDMDefStrUri";
	private double sense_1_6 = 1.6;
	private double sense_2_0 = 2.0;
	private double sense_2_1 = 2.1;
	private int ID_CALENDAR	= 5;
	
	public HtcRingtonePreference2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		// Indices 0, 1 and 2 below are read from this array; with no attributes, the defaults are
		// TYPE_RINGTONE, true and true.
		TypedArray a = context.obtainStyledAttributes(
                attrs, com.android.internal.R.styleable.RingtonePreference, defStyle, 0);
        mRingtoneType = a.getInt(0, RingtoneManager.TYPE_RINGTONE);
        mShowDefault = a.getBoolean(1, true);
        mShowSilent = a.getBoolean(2, true);
        a.recycle();
        mContext = context;
	}
	
	public HtcRingtonePreference2(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.ringtonePreferenceStyle);
	}

	public HtcRingtonePreference2(Context context){
		this(context, null);
	}
	
    @Override
	protected Uri onRestoreRingtone() {
    	// A null or empty stored string, such as the empty string saved for silent, yields a null
    	// Uri.
    	String uriString = getPersistedString(null);
    	Log.i(TAG, "onRestoreRingtone:" + uriString);
    	// If the system setting is unset, getString gives null and the method returns null.
    	if (DEFAULT_CAL_NOTIFICATION_URI.equals(uriString)) {
    		uriString = android.provider.Settings.System.getString(mContext.getContentResolver(), "cal_notification");

    	}
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : null;
    }

    @Override
	protected void onSaveRingtone(Uri ringtoneUri) {
    	Log.i(TAG, "onSaveRingtone uri:" + ringtoneUri);
        // A null URI (silent) is saved as an empty string, which onRestoreRingtone maps back to
        // null.
        persistString(ringtoneUri != null ? ringtoneUri.toString() : "");
    }
	
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	boolean bResult = false;
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == mRequestCode)
    	{
	    	if (data != null)
	    	{
	    		Uri uri = null;
	    		if (Double.parseDouble("1.6") == sense_1_6)
	    			uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	    		else if (Double.parseDouble("1.6") >= sense_2_0)
	    			uri = data.getData();
	    				
	    		String uriValue = (uri != null) ? uri.toString() : "";
				// The listener sees the string form, which is empty for silent, and can veto it;
				// after a veto nothing is persisted.
				if (callChangeListener(uriValue)) {
					onSaveRingtone(uri);
				}
	        }
	    	// Returns true for a matching code even when data is null, such as after a cancel, so
	    	// the request counts as handled.
	    	bResult = true;
    	}
    	
    	return bResult;
    }
    
    protected void onPrepareRingtonePickerIntent(Intent ringtonePickerIntent) {
    	Log.i("HtcRingtonePreference", "1.6");
    if (Double.parseDouble("1.6") == sense_1_6){
        // Standard ringtone picker extras
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, mContext.getResources().getString(R.string.preferences_alerts_ringtone_title));
        // Passes the current selection so the picker can mark it.
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, onRestoreRingtone());
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, mShowDefault);
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(DEFAULT_CAL_NOTIFICATION_URI));
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, mShowSilent);
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, mRingtoneType);              
    }
    else if (Double.parseDouble("1.6") >= sense_2_0){
      // Use the SDM sound picker with the calendar picker type
      Bundle myBundle = new Bundle();
      // Picker type 5 for calendar, with the save flag set to true.
      myBundle.putInt(SDMPICKERTYPE, ID_CALENDAR);
      myBundle.putBoolean(SDMSAVEORNOT, true);
        
        ringtonePickerIntent.putExtras(myBundle);
        // Sets an explicit component, so this intent opens the SDM SoundPicker rather than the
        // standard ringtone picker.
        ringtonePickerIntent.setClassName( 		"com.htc.sdm", "com.htc.sdm.activity.SoundPicker");
    }
    }
    
}
