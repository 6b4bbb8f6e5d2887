package com.htc.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.style.HtcURLSpan;
import com.htc.lib1.cc.widget.dataactionpicker.DataActionPicker;

/**
 * Opened by a link in an event's text (see HtcURLSpan): offers the actions for the linked phone
 * number, e-mail or address; a web link opens directly.
 */
public class DataActionPickerActivity extends Activity {
	private static final String TAG = "DataActionPickerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int dataType = intent.getIntExtra(HtcURLSpan.EXTRA_DATA_TYPE, -1);
		String data = intent.getStringExtra(HtcURLSpan.EXTRA_DATA);
		String eventUri = intent.getStringExtra(HtcURLSpan.EXTRA_EVENT_URI);
		DataActionPicker.DataType pickerType;
		if (dataType == HtcURLSpan.PHONE_NEMBER) {
			pickerType = DataActionPicker.DataType.PHONE_NUMBER;
		} else if (dataType == HtcURLSpan.EMAIL) {
			pickerType = DataActionPicker.DataType.EMAIL;
		} else if (dataType == HtcURLSpan.ADDRESS) {
			pickerType = DataActionPicker.DataType.ADDRESS;
		} else {
			// A web link has a single action.
			if (intent.getData() != null) {
				startTargetActivity(this, new Intent(Intent.ACTION_VIEW, intent.getData()));
			}
			finish();
			return;
		}
		if (TextUtils.isEmpty(data)) {
			Log.w(TAG, "no data to act on");
			finish();
			return;
		}
		DataActionPicker picker = new DataActionPicker(this, pickerType, data);
		picker.setActionHandler(new CalActionHandler(this, data, eventUri));
		picker.show();
	}

	/**
	 * Starts the picked action; a missing app or permission is only logged.
	 */
	static void startTargetActivity(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.w(TAG, "can't start " + intent, e);
		}
	}

	/**
	 * Sends each picked action with the event it came from, so the dialer or composer can show
	 * that event. The picker screen itself closes once an action is taken.
	 */
	static class CalActionHandler implements DataActionPicker.ActionHandler {
		private final Activity activity;
		private final String data;
		private final String eventUri;

		CalActionHandler(Activity activity, String data, String eventUri) {
			this.activity = activity;
			this.data = data;
			this.eventUri = eventUri;
		}

		@Override
		public boolean onAction(Intent intent) {
			Log.v(TAG, "action " + intent.getAction() + " for " + data);
			if (eventUri != null) {
				intent.putExtra(HtcURLSpan.EXTRA_EVENT_URI, eventUri);
			}
			startTargetActivity(activity, intent);
			if (activity instanceof DataActionPickerActivity) {
				activity.finish();
			}
			return true;
		}
	}
}
