/*
 * Transparent activity that opens one settings dialog or picker, chosen by the "trigger_point"
 * intent extra: a dual time zone menu, a backup menu, or a picker for the second or home time
 * zone. When HtcUtils.isHEPDevice is true, time zone picking uses TimeZonePickerActivity for a
 * result; otherwise it uses a single-choice dialog over a TimezoneAdapter. Both paths store the
 * chosen zone through CalendarPreferenceActivity. Once paused, the activity finishes on its next
 * resume.
 */
package com.htc.calendar;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.htc.calendar.adapter.BackupSettingAdapter;
import com.htc.calendar.adapter.DualTimeZoneMenuAdapter;
import com.htc.calendar.adapter.RestoreSettingAdapter;
import com.htc.calendar.widget.Activity.TransparentActivity;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcAlertDialog;

public class SettingPickerActivity extends TransparentActivity implements DialogInterface.OnClickListener{
    static Context context;
    String timezoneId;
    HtcAlertDialog dialog;
    TimezoneAdapter timezoneAdapter;
    private boolean paused = false;
	/**
	 * TRIGGER_HOME_TZ_PICKER and TRIGGER_TZ_PICKER share the numbers 3 and 4 with the request
	 * codes below, but in swapped roles: the home trigger is 3 while the home request code is 4.
	 * Compare each value only with its own kind.
	 */
	public static final int TRIGGER_TZ_MENU = 2; 
	public static final int TRIGGER_HOME_TZ_PICKER = 3; 
	public static final int TRIGGER_TZ_PICKER = 4;
    public static final int TRIGGER_BACKUP_MENU = 5;
	public static final int REQUEST_CODE_SELECT_2ND_TIME_ZONE = 3;
	public static final int REQUEST_CODE_SELECT_HOME_TIME_ZONE = 4;
	static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag; 	
	private Runnable pendingAction = null;
	int triggerPoint = -1;
	private int homeTzTrigger = TRIGGER_HOME_TZ_PICKER;
	private int tzPickerTrigger = TRIGGER_TZ_PICKER;
    
    private DialogInterface.OnClickListener tzMenuListener = 
    new TzMenuClickListener(this);

    private DialogInterface.OnClickListener backupMenuListener = 
    new BackupMenuClickListener(this);

    private DialogInterface.OnClickListener restoreMenuListener = 
    new RestoreMenuClickListener(this);

   private DialogInterface.OnClickListener negativeListener = 
    new SettingPickerOkListener(this);

	
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private DialogInterface.OnKeyListener keyListener =new KeyListener2(this); 
    
	private static String[] requiredPermissions = {Manifest.permission.READ_CALENDAR};
	private static String[] desiredPermissions = {Manifest.permission.READ_CALENDAR};
    
    @SuppressWarnings("boxing")
	@Override
	protected String[] getRequiredPermissions() {
    	// Returns null for every trigger except TRIGGER_BACKUP_MENU, so only the backup flow asks
    	// for READ_CALENDAR. Bundle.getInt yields 0 when the key is absent, and 0 matches no
    	// trigger.
    	String[] permissions = null;
    	Integer trigger = -1;
    	Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
				trigger = extras.getInt("trigger_point");
				if (trigger == TRIGGER_BACKUP_MENU) {
					permissions = requiredPermissions;
				}
            }
		}
    	
		return permissions;
	}
	
	@Override
	protected String[] getDesiredPermissions() {
		return getRequiredPermissions();
	}
    
    @SuppressWarnings("boxing")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Stored in a static field so the helpers below can use it as their Context.
		context=this;
		 
        Intent intent = getIntent();
        Bundle extras = new Bundle();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {	
				// Menu triggers open a dialog. Picker triggers pass their request code: the second
				// zone for TRIGGER_TZ_PICKER, the home zone for TRIGGER_HOME_TZ_PICKER. Any other
				// value, including 0 from a missing key, finishes the activity.
				triggerPoint =  extras.getInt("trigger_point");
				if (triggerPoint == TRIGGER_TZ_MENU) {
					showTzMenu();
				} else if (triggerPoint == TRIGGER_BACKUP_MENU) {
					showBackupMenu();
				} else if (triggerPoint == TRIGGER_TZ_PICKER) {
					isValidRequestCode(REQUEST_CODE_SELECT_2ND_TIME_ZONE);
				} else if (triggerPoint == TRIGGER_HOME_TZ_PICKER) {
                    isValidRequestCode(REQUEST_CODE_SELECT_HOME_TIME_ZONE);
                } else {
                    finish();
                }
            }
        }else {
			finish();
        	}
    	}
   
    @Override
    protected void onResume() {
        super.onResume();
		// paused is set only in onPause, so the first resume after creation keeps the activity and
		// any later resume finishes it.
		if (paused) {
			finish();
		}
	}

    
    @Override
    public void onPause() {
        super.onPause();
		paused = true;
	}
    
    final void isValidRequestCode(int request_code) {
		// When isHEPDevice is false, the in-activity dialog is used and request_code is ignored.
		// Otherwise the picker's result comes back to onActivityResult with request_code.
		if (!HtcUtils.isHEPDevice(context)) {
			showLegacyPicker();
		} else {
			Intent i = new Intent();
			i.setComponent(new ComponentName(
					"com.htc.calendar",
					"com.htc.calendar.TimeZonePickerActivity")); 
			startActivityForResult(i, request_code);
		}
	}
    final void openBackup() {
        Intent backItent = new Intent(Intent.ACTION_VIEW);
        backItent.setComponent(new ComponentName("com.htc.calendar",
                    "com.htc.calendar.CalendarBackupActivity"));
        startActivity(backItent);
	}
	
    final void openRestore() {
        Intent retoreItent = new Intent(Intent.ACTION_VIEW);
        retoreItent.setComponent(new ComponentName("com.htc.calendar",
                    "com.htc.calendar.CalendarRestoreActivity"));
        startActivity(retoreItent);
    }
	
	private void showTzMenu() {
		new HtcAlertDialog.Builder(this)
		.setOnCancelListener(new SettingPickerCancelListener(this))
		.setTitle(R.string.optionMenuSetTimeZone)
		.setNegativeButton(R.string.btn_cancel, negativeListener)
		.setAdapter(DualTimeZoneMenuAdapter.getTZMenuAdapter(context), 
				tzMenuListener).show();
	}
	
	private void showBackupMenu() {
		String warning_str = context.getResources().getString(
			R.string.warningno_sd);
		// Backup needs writable external storage. Any state other than MEDIA_MOUNTED shows the
		// no-SD toast and closes the activity without a dialog.
		String state = Environment.getExternalStorageState();
		debug.d("SettingPickerActivity", "state:" + state);
		if (!state.equals(Environment.MEDIA_MOUNTED) ||
			state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				Toast.makeText(context, warning_str, 
					Toast.LENGTH_SHORT).show();
					finish();
		} else {
			new HtcAlertDialog.Builder(this)
			.setOnCancelListener(
					new SettingPickerCancelDialogListener(this))
			.setTitle(R.string.export_to_sd_card)
			.setNegativeButton(R.string.btn_cancel, negativeListener)
			.setAdapter(BackupSettingAdapter.buildBackupAdapter(context), 
								backupMenuListener).show();
			}
	}
    final void showRestoreMenu() {
        new HtcAlertDialog.Builder(this)
        .setOnCancelListener(new SettingPickerCancelPopupListener(this))
        .setTitle(R.string.menuFile)
        .setNegativeButton(R.string.btn_cancel, negativeListener)
        .setAdapter(RestoreSettingAdapter.buildRestoreMenuAdapter(context), 
                restoreMenuListener).show();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
							Intent data) {
		Log.v("SettingPickerActivity","RESULT_OK is : "+RESULT_OK);
		Log.v("SettingPickerActivity","Intent is : "+data);
		Log.v("SettingPickerActivity","requestCode is :"+requestCode); 									
		// Both picker results carry the name, cityCode and timezoneId extras. The localized name
		// from Utils.getLocationCityNameByCode wins, and the returned name is used only when that
		// lookup is empty.
		if (requestCode == REQUEST_CODE_SELECT_2ND_TIME_ZONE){
			if(resultCode == RESULT_OK && data!=null){
				String displayName = data.getExtras()
									.getString("name"); 
				String cityCode = data.getExtras()
									.getString("cityCode");
				String timeZoneId = data.getExtras()
									.getString("timezoneId"); 
				String displayName2 = Utils
					.getLocationCityNameByCode(context, cityCode);
				if (TextUtils.isEmpty(displayName2)) {
					displayName2 = displayName;
				}
				saveAllTimeZoneSetting(context, timeZoneId, 
						 cityCode, displayName2, "Customize");
				finish();
			}
		} else if (requestCode == REQUEST_CODE_SELECT_HOME_TIME_ZONE){
            if (resultCode == RESULT_OK && data != null) {
                String displayName = data.getExtras()
                                    .getString("name");
                String cityCode = data.getExtras()
                                    .getString("cityCode");
                String timeZoneId = data.getExtras()
                                    .getString("timezoneId");
                String displayName2 = Utils
                    .getLocationCityNameByCode(context, cityCode);
                if (TextUtils.isEmpty(displayName2)) {
                    displayName2 = displayName;
                }
                // The home zone is stored as three separate preferences: id, display name and city
                // code.
                CalendarPreferenceActivity.saveHomeTimeZone(timeZoneId, context);
                CalendarPreferenceActivity.saveHomeTimeZoneDisplay(displayName2, context);
                CalendarPreferenceActivity.saveHomeTimeZoneCityCode(cityCode, context);
                finish();
            }
        }
        
        else {
			super.onActivityResult(requestCode, resultCode, data);
            finish();
		}
		// Every path ends here, so a cancelled or empty pick also closes the activity.
		finish();
	}
    
    /**
     * Writes the four second-zone preferences together: zone id, city code, display name and how
     * the zone was picked.
     */
    public static void saveAllTimeZoneSetting(Context context, String id,
			String code, String displayName, String timezonePickSetting) {
		CalendarPreferenceActivity.save2ndTimeZoneValue(context,
				id);
		CalendarPreferenceActivity.save2ndTZCityCode(context,
				code);
		CalendarPreferenceActivity.save2ndTZdisplayname(context,
				displayName);
		CalendarPreferenceActivity.save2ndTimeZoneSetting(context,
				timezonePickSetting);
	}

	/**
	 * Starts the city-name lookup on a new thread and returns at once, with nothing handed back to
	 * the caller.
	 */
	public static void getLocaleDisplayName(Context context, String code) {
		Thread thread = new Thread(new LocationCityNameTask(context, code));
		thread.start();
	}
    
	private void showLegacyPicker() {
		// The current zone id comes from the preference that matches the trigger.
		// TimezoneAdapterUpdateTask is posted to a Handler on this thread's looper, so it runs
		// only after the current call returns.
		timezoneId = getCurrentTimezoneId();
		Handler handler = new Handler();
		handler.post(new TimezoneAdapterUpdateTask(this));
	}

	private String getCurrentTimezoneId() {
		if (triggerPoint == TRIGGER_TZ_PICKER) {
			return CalendarPreferenceActivity.getSeletedTimeZoneId(context);
		} else if (triggerPoint == TRIGGER_HOME_TZ_PICKER) {
			return CalendarPreferenceActivity.getHomeTimeZone(context);
		} else {
			return ""; 
		}
	}

	 @SuppressWarnings("boxing")
	 final void refreshTimezoneDialog(){
		// Does nothing while finishing or while the dialog is already showing. Otherwise, if an
		// adapter exists, it re-selects the current zone's row, which also re-saves the
		// preference, and then builds a new dialog.
		if (!isFinishing() ) {
			if (dialog != null  && dialog.isShowing()) {
			} else {
				if (timezoneAdapter != null && !TextUtils.isEmpty(timezoneId)) {
                    selectTimezoneRow(timezoneAdapter.getRowById(timezoneId));
                }
				createTimezoneDialog();
			}
		}
	 }
	
	private void createTimezoneDialog() {
		// The adapter is created once and reused across rebuilds. getRowById gives the checked
		// position passed to setSingleChoiceItems.
		if (timezoneAdapter == null) {
            timezoneAdapter = new TimezoneAdapter(this, timezoneId, true);
        }
		int id = timezoneAdapter.getRowById(timezoneId);
		dialog = new HtcAlertDialog.Builder(this)
            .setTitle(R.string.selectTReminderTimezoneTitle)
            .setSingleChoiceItems(timezoneAdapter, id, this)
            .setOnKeyListener(keyListener)
            .create();
		ListView listView = dialog.getListView();
		// Taps go through itemClickListener, set directly on the list view. ListPostRunnable is
		// posted before show(), so it runs on the UI thread only after show() has returned.
		listView.setOnItemClickListener(itemClickListener);
		listView.post(new ListPostRunnable(this, id, listView));
		dialog.show();
	}

	final void selectTimezoneRow(int timezoneRow) {
		// Negative rows are ignored, and so are rows greater than getCount when an adapter exists.
		// A null row item saves nothing.
		if (!(timezoneRow < 0 || (timezoneAdapter != null && timezoneRow > timezoneAdapter
				.getCount()))) {
			if (timezoneAdapter != null) {
				TimezoneAdapter.TimezoneRow timezone = timezoneAdapter
						.getItem(timezoneRow);
				if (timezone != null) {
					timezoneId = timezone.mId;
					timezoneAdapter.setCurrentTimezone(timezoneId);
					// For the second zone the row id is stored as both zone id and city code. For
					// example, id "Europe/Paris" fills both fields, and the display name comes
					// from the row.
					if (triggerPoint == TRIGGER_TZ_PICKER) {
						saveAllTimeZoneSetting(context, timezone.mId,
								timezoneId, timezone.mDisplayName,
								"Customize");
                    }
                    if (triggerPoint == TRIGGER_HOME_TZ_PICKER) {
                        CalendarPreferenceActivity.saveHomeTimeZone(timezoneId, context);
                        CalendarPreferenceActivity.saveHomeTimeZoneDisplay(
                                timezone.mDisplayName, context);
                        // Clearing the city code keeps an earlier city code from pairing with the
                        // new home zone id.
                        CalendarPreferenceActivity.saveHomeTimeZoneCityCode("", context);
                    }
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
    }
	
	/**
	 * homeTzTrigger (3) matches only result 2, and tzPickerTrigger (4) matches only result 3. So
	 * isTriggerMatch(3, 2) is true, while isTriggerMatch(4, 2) and any other request give false.
	 */
	final boolean isTriggerMatch(int request, int result) {
		boolean isMatch = false;
		if (request == homeTzTrigger) {
			isMatch = result == 2;
		} else if (request == tzPickerTrigger) {
			if (result == 3) {
				isMatch = true;
            }
        }
		return isMatch;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only if the dialog-based picker was built.
		if (timezoneAdapter != null) {
			timezoneAdapter.clearTimzone();
		}
	}

}
