/*
 * Shares one calendar event. It asks VCalendar for share intents built from the event id and time
 * range in the incoming intent, drops null entries, and opens HtcShareActivity with them for a
 * result. When the user picks a target, the returned intent is launched, and every result path
 * ends by finishing the activity.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.htc.lib1.cc.app.HtcShareActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareVCalendarActivity extends Activity {
	private static String logTag = "ShareVCalendarActivity_Log";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent == null) {
			Log.w(logTag, "No intent data received.");
			finish();
		}

		// Missing extras default to -1 and are passed unchanged to VCalendar.getShareMixIntents.
		long event_id = intent.getLongExtra("event_id", -1);
		long event_begin_time = intent.getLongExtra("start", -1);
		long event_end_time = intent.getLongExtra("end", -1);
		Intent[] vCalendar = VCalendar.getShareMixIntents(this, event_id, event_begin_time, event_end_time);
		vCalendar = filterNonNullIntents(vCalendar);
		// With no usable intent, nothing is shared and the activity closes.
		if (vCalendar.length > 0) {
			startShareActivity(vCalendar);
	
		} else {
			Log.d(logTag, "get vCalendar error!!");
			finish();
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (RESULT_OK == resultCode) {
			try {
				Log.d(logTag, "ActivityResult: component=" + data.getComponent());

				Log.d(logTag,
						"onActivityResult: action=" + data.getAction() + " type=" + data.getType());

				Log.d(logTag,
						"onActivityResult: EXTRA_TEXT="
								+ data.getStringExtra(android.content.Intent.EXTRA_TEXT));

				Log.d(logTag,
						"onActivityResult: EXTRA_STREAM="
								+ data.getParcelableExtra(android.content.Intent.EXTRA_STREAM));

				// A result that still carries EXTRA_INTENT_LIST is only logged, not launched. The
				// finally block finishes the activity here too, as it does after the launch below
				// or after an exception.
				if (requestCode == 23518) {
					Parcelable[] childIntents = data.getParcelableArrayExtra("EXTRA_INTENT_LIST");
					if (childIntents != null) {
						Log.d(logTag, "onActivityResult: unexpected intents.");
						for (Parcelable i : childIntents) {
							Log.d(logTag, "onActivityResult: i=" + i);
						}
						return;
					}
				}

				startActivity(data);
				finish();
				return;

			} catch (Exception e) {
				Log.w(logTag, "onActivityResult Exception e: " + e);
			} finally {
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();

	}


	private void startShareActivity(Intent[] intents) {
		Intent intent = new Intent(this, HtcShareActivity.class);
		// The list travels under EXTRA_INTENT_LIST, and 23518 is the request code onActivityResult
		// checks for.
		intent.putExtra("EXTRA_INTENT_LIST", intents);
		intent.putExtra("EXTRA_THEME_CATEGORY", 1);
		HtcShareActivity.startActivityForResult(intent, 23518, this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private Intent[] filterNonNullIntents(Intent[] intents) {
		// Filter the null intent in the intent array.
		List<Intent> filteredIntents = new ArrayList<Intent>();
		// A null array yields an empty array. The remaining intents keep their order, so [a, null,
		// b] becomes [a, b].
		if (intents != null) {
			for (Intent i : intents) {
				if (i != null) {
					filteredIntents.add(i);
				}
			}
		}

		Intent[] intentArray = new Intent[filteredIntents.size()];
		for (int i = 0; i < filteredIntents.size(); i++) {
			intentArray[i] = filteredIntents.get(i);
		}

		return intentArray;

	}

}
