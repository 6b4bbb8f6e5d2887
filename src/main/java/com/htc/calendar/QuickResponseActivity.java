/*
 * Shows a dialog of saved quick-response texts for one calendar event and, when a text is chosen,
 * opens an email composer addressed to the event's guests or to its organizer. onCreate reads the
 * event id from the launching intent and builds the event Uri from it. Each onResume rebuilds the
 * sorted text list, creates EventData for that Uri, and shows a fresh dialog backed by
 * QuickResponseAdapter. The dialog's item, cancel and cancel-button listeners and the event-data
 * listener are separate classes that receive this activity. dismissAndFinish, showToast and
 * emailGuest are package-visible, and emailGuest reads both selectedIndex and eventData, so both
 * must be set before it runs.
 */
package com.htc.calendar;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.htc.calendar.widget.Activity.TransparentActivity;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class QuickResponseActivity extends TransparentActivity {

	private static final String TAG = "QuickResponseActivity";

	/**
	 * Both lists hold only READ_CALENDAR, and the two overrides below return them to
	 * TransparentActivity.
	 */
	private static String[] requiredPermissions = new String[] { permission.READ_CALENDAR };
	private static String[] desiredPermissions = new String[] { permission.READ_CALENDAR };



	@Override
	protected String[] getRequiredPermissions() {
		return requiredPermissions;
	}

	@Override
	protected String[] getDesiredPermissions() {
		return desiredPermissions;
	}

	/**
	 * Context will be used to access system resource.
	 */
	private Context context;

	/**
	 * Items from preference, followed by the empty quick response entry.
	 */
	private ArrayList quickResponseItems;

	/**
	 * An adapter for quickResponseItems
	 */
	private QuickResponseAdapter adapter;

	/**
	 * Recipients
	 */
	private String[] recipients = null;

	/**
	 * The index of items
	 */
	int selectedIndex = -1;

	/**
	 * This is the key for EVENT_ID
	 */
	private String eventIdKey = "event_id";

	/**
	 * Read from the event_id extra. A value of -1 means the extra was absent, and onCreate then
	 * finishes.
	 */
	private long eventId;

	boolean initialized = false;

	/**
	 * Data and Listener necessary for retrieving Event detail and attendee list.
	 */
	EventData eventData;

	private EventData.OnDataReadyListener eventDataListener;

	/**
	 * This is the Uri to indicate what Event this activity is triggered for. It is built from event_id.
	 */
	private Uri eventUri;


	/**
	 * HtcAlertDialog to show the items that will be sent to Guest.
	 */
	private HtcAlertDialog dialog = null;

	/**
	 * Get Resources for user's language.
	 */
	private Resources resources;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		context = this;
        resources = this.getResources();

        final Intent intent = getIntent();
        if (intent == null) {
        	finish();
        } else {
			// A missing extra yields the default -1, which is treated as invalid.
			this.eventId = intent.getLongExtra(eventIdKey, -1);
			if (eventId == -1) {
				Log.v(TAG, "mEventId is not valid.");
				finish();
			} else {
				this.eventUri = Uri.parse("content://com.android.calendar/events/" + this.eventId);
				Log.v(TAG, "mUri is :" + this.eventUri);
			}
		}
    }

    @Override
	protected void onResume() {
    	super.onResume();
		// get QuickResponse array
        initQuickResponseItems();

		// initialize ContentProvider related Data and related Adapter and listeners.
        initEventData();

        // Runs after initQuickResponseItems, so the adapter wraps the list that was just rebuilt.
        showQTextMenu();
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showQTextMenu () {
    	Log.v(TAG, "showQTextMenu");

		// quickResponseItems is never null after initQuickResponseItems, so every call builds a
		// new adapter that replaces the one from an earlier resume.
		if ( this.quickResponseItems != null ) {
			adapter = new QuickResponseAdapter(this, this, R.layout.zz_quickoption_activity, this.quickResponseItems);
		}

		// A dialog left from an earlier resume is closed first, so only one dialog is on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

    	final HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context);
	    builder.setTitle(R.string.quickResponseTitle);
    	builder.setOnCancelListener(new QuickResponseCancelListener(this));
    	builder.setNegativeButton(R.string.btn_cancel, negativeListener);
    	builder.setAdapter(adapter, itemClickListener);
    	dialog = builder.create();
    	dialog.show();
    }

	/**
     * It will handle user's selection and send email.
     */
    private final DialogInterface.OnClickListener itemClickListener = new QuickResponseItemClickListener(this);

    /**
     * Dismiss the dialog and finish the activity.
     */
    final void dismissAndFinish() {
		// Clearing the field after dismissing keeps a later call from dismissing the same finished
		// dialog again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	    dialog = null;

        finish();
    }

    /**
     * Show the empty quick response toast.
     */
    final void showToast() {
    	Toast.makeText(this, R.string.emptyQuickResponse, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get data and send email.
     */
    final void emailGuest() {
		Log.v(TAG, "email guest");

		// Without eventData nothing is sent, and the call only logs.
		if (this.eventData != null) {
			String account = this.eventData.getAccount();
			String organizer = this.eventData.getOrganizer();
			String[] recipientList = null;
            // When the account is also the organizer, every attendee receives the mail; otherwise
            // only the organizer does.
            boolean isSelfOrginizer = account.equalsIgnoreCase(organizer);
            Log.v(TAG, "isSelfOrginizer is :" + isSelfOrginizer);

			String title = this.eventData.getTitle();

			if (isSelfOrginizer == true) {
				ArrayList attendeeList = this.eventData.getAttendeeEmails();
				// An empty or missing attendee list leaves recipientList null, and below it is
				// replaced by a single empty address.
				if (attendeeList != null && attendeeList.size() > 0) {
					recipientList = new String[attendeeList.size()];
					int count = attendeeList.size();
					int index = 0;
					while (index < count) {
						recipientList[index] = ((String) attendeeList.get(index)).toString();
						Log.v(TAG, "send to attendeelist count:" + count);
						index++;
					}
				}
			} else {
				recipientList = new String[] { organizer };
				Log.v(TAG, "send to orginizer");
			}


			String positiveItemTxt = "";
	        // With no selection (-1) the body stays empty.
	        if (quickResponseItems != null && selectedIndex != -1 ) {
	            positiveItemTxt = (String) quickResponseItems.get(selectedIndex);
	        }

	        String emptyTxt = "";
	        if (resources != null) {
	        	emptyTxt = resources.getString(R.string.quickResponseEmpty);
			}

			// Send an empty body when the empty quick response is chosen.
			if ( !TextUtils.isEmpty(emptyTxt) && emptyTxt.equals(positiveItemTxt)) {
				positiveItemTxt = "";
			}

			if (recipientList == null) {
				recipientList = new String[]{""};
			}

			Intent intent2 = new Intent(Intent.ACTION_SEND);
			intent2.setType("message/rfc822");
			intent2.putExtra(Intent.EXTRA_EMAIL, recipientList);
			intent2.putExtra(Intent.EXTRA_TEXT, positiveItemTxt);
			intent2.putExtra(Intent.EXTRA_SUBJECT, title);
			// 0x10000000 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, so the composer is started
			// in its own task.
			intent2.setFlags(0x10000000);

			if (context != null) {
				context.startActivity(intent2);
				Log.v(TAG, "send mail");
			} else {
				Log.v(TAG, "Can't launch Activity, mContext is null.");
			}

		} else {
			Log.v(TAG, "mEventData is null.");
		}

    }

    private DialogInterface.OnClickListener negativeListener = new QuickResponseNegativeListener(this);

    /**
     * A helper for initializing EventData, which includes required properties and ContentProvider and event listeners
     * to get event detail data and attendee list.
     */
    private void initEventData() {
		Log.v(TAG, " init EventData--mUri is :" + this.eventUri);
        // If the EventData constructor throws, the exception is only logged and eventData keeps
        // its earlier value, which is null on the first resume; emailGuest then only logs.
        try {
        	this.eventData = new EventData(this, this.eventUri);
        	this.eventDataListener = new EventDataReadyListener(this);
            this.eventData.setOnDataReadyListener(this.eventDataListener);
        } catch (Exception e) {
            Log.d(TAG, "EventData failed: " + e);
        }
	}

    /**
     * Init quickResponseItems, the items to be shown for Quick Response.
     */
    private void initQuickResponseItems () {
    	// A new list is built on every resume, so each resume shows what getQuickResponseSet
    	// returns at that moment.
    	this.quickResponseItems = new ArrayList();
    	Set quickResponseSet = HtcUtils.getQuickResponseSet(context);
        if (quickResponseSet != null) {
	        Log.v(TAG, "initQListItems qTextSet is :" + quickResponseSet);
	        String qTextItem = null;
            // The update clause adds each item after the loop body has assigned it, so every set
            // element is added to the list exactly once.
            for (Iterator iterator = quickResponseSet.iterator(); iterator.hasNext(); quickResponseItems.add(qTextItem)) {
                qTextItem = (String) iterator.next();
                Log.v(TAG, "getQListItems value is :" + qTextItem);
            }

	        if (quickResponseItems != null) {
	        	// Sorting gives a fixed, natural String order, because a Set in general guarantees
	        	// no iteration order.
	        	Collections.sort(quickResponseItems);
	        }

	        // The empty-response entry is added after sorting, so it is always last. When the set
	        // is null, the list stays empty and does not get this entry.
	        quickResponseItems.add(getResources().getString(R.string.quickResponseEmpty));
        } else {
        	Log.v(TAG, "QuickResponse Preference is null");
        }
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and returns false. All other keys get the default
		// handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				finish();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Feeds the quick-response strings to the dialog, one two-line list item per entry, with only
     * the primary text shown.
     */
    public static class QuickResponseAdapter extends ArrayAdapter {

    	final QuickResponseActivity activity;

    	private LayoutInflater inflater;

    	private int layoutResId;

    	@SuppressWarnings("unchecked")
    	public QuickResponseAdapter(QuickResponseActivity quickresponseactivity, Context context, int resource, ArrayList adapterList) {
    		super(context, resource, adapterList);
    		this.activity = quickresponseactivity;
    		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		this.layoutResId = resource;
    	}

    	@Override
        public View getView(int position, View initView, ViewGroup parent) {

    		View v = initView;

            // A recycled row is reused as it is; only a null row inflates the layout id given to
            // the constructor.
            if (v == null) {
                v = this.inflater.inflate(this.layoutResId , parent, false);
            }


            String itemString = "";

            // On an empty adapter the row shows an empty string instead of reading a position that
            // does not exist.
            if (!this.isEmpty()) {
    			itemString = (String) this.getItem(position);
            }

            HtcListItem2LineText mLI2T = (HtcListItem2LineText) v.findViewById(R.id.list_item);
            mLI2T.setPrimaryText(itemString);
            mLI2T.setSecondaryTextVisibility(View.GONE);

            return v;
        }
    } // End of QuickResponseAdapter.

} // End of QuickResponseActivity.
