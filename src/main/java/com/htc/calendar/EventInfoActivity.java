/*
 * Shows one calendar event's details and lets the user change its reminders and, where allowed,
 * their own attendance response, plus run note, print, share, reply and delete actions from the
 * options menu or a footer popup. onCreate and onNewIntent turn the incoming Intent into eventUri,
 * beginTime and endTime, then post message 1 (or 4 for a the-event Uri) to backgroundHandler, an
 * EventInfoHandler on its own HandlerThread. loadEventData queries the event, its calendar,
 * attendees and reminders through the ContentResolver, fills the fields the screen depends on, and
 * reports progress to the main thread as numbered uiHandler messages handled by UiHandler. The
 * view itself is rebuilt by updateViewSafely from eventData and those fields, so field writes must
 * come before the message that reads them. Reminder and response changes go to a
 * ReminderSaveThread, and a response for one instance of a recurring event is inserted as an
 * exception row, after which the screen reloads that new row.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.print.PrintManager;
import android.provider.CalendarContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.calendar.adapter.CalPrintDocumentAdapter;
import com.htc.calendar.adapter.CalendarTxtRadioAdapter;
import com.htc.calendar.utils.HtcLinkify;
import com.htc.calendar.utils.HtmlUtils;
import com.htc.calendar.utils.LucyUtils;
import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.calendar.widget.CalFocusListItem;
import com.htc.calendar.widget.CalendarFooterButton;
import com.htc.calendar.widget.CalendarSpinner;
import com.htc.calendar.widget.CalendarSpinner.OnItemSelectedListener;
import com.htc.calendar.widget.HtcCalScrollView;
import com.htc.calendar.widget.HtcCalWebView;
import com.htc.calendar.widget.HtcCalWebView.OnParsePhoneNumberListener;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration;
import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;
import com.htc.lib1.HtcCalendarFramework.util.calendar.EventRecurrenceUtils;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcWrapCustomization;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.HtcEasPim.eas.EASManager;
import com.htc.lib1.HtcMailLibFramework.MailUtils;
import com.htc.lib1.HtcMailLibFramework.util.ParsingDroid;
import com.htc.lib1.HtcMailLibFramework.util.ParsingDroid.ParseRequest;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemReversed2LineText;
import com.htc.lib1.cc.widget.HtcPopupWindowWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventInfoActivity extends ActionBarActivity implements
		View.OnClickListener, EventData.OnDataReadyListener, OnItemSelectedListener, OnParsePhoneNumberListener {
	/**
	 * Together with PACKAGE_NAME this names an activity component in another package; the greeting
	 * keys and action below are string constants for Intent extras and actions of that kind of
	 * request.
	 */
	public static final String CLASS_NAME = "com.htc.contacts.ui.dialog.ContactBirthdaySendGreetingActivity";
	public static final String PACKAGE_NAME = "com.htc.contacts";
	public static final String EXTRA_EVENT_URI = "com.htc.calendar.event_uri";
	public static final String FACEBOOK_BIRTHDAY_GREETING_ID = "CONTACT_BIRTHDAY_GREETING.FACEBOOK.SourceID";
	public static final String FACEBOOK_BIRTHDAY_GREETING_DATE = "CONTACT_BIRTHDAY_GREETING.FACEBOOK.Birthday";
	public static final String KEY_BIRTHDAY_GRETTING_EVENT_ID = "CONTACT_BIRTHDAY_GREETING.EventID";
	public static final String INTENT_ACTION_SEND_BIRTHDAY_GRETTING = "com.htc.intent.action.CONTACT_BIRTHDAY_GREETING";
	public static final String LUCY_ACTION_NOTES_UPDATE_NOTE = "com.htc.lucy.NOTE_CHANGED";
	/**
	 * Boolean Intent extra that handleIntent copies into needFinishAfterViewed; it reads as false
	 * when the extra is absent.
	 */
	public static final String NEED_FINISH_AFTER_VIEWED = "need_finish_after_viewed";
	public static final String TAG = "EventInfoActivity";
	/**
	 * Request types for replyMeetingInvitation and getReplyRequester: TYPE_MEETING_RESPONSE
	 * switches the Intent action, while each type picks its own cmd and calendarCommand extras and
	 * which address list is sent as attendeesList.
	 */
	public static final int TYPE_MEETING_REPLY = 1;
	public static final int TYPE_MEETING_REPLY_ALL = 2;
	public static final int TYPE_MEETING_FORWARD = 3;
	public static final int TYPE_MEETING_RESPONSE = 4;
	public static final int TYPE_MEETING_RESPONSE_WITH_COMMENT = 5;

	/**
	 * Read once when the class loads; it only gates extra logging and never changes behaviour.
	 */
	public static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

	/**
	 * Positions of the columns in attendeeProjection below; loadAttendees and queryAttendeeEmails
	 * read cursors by these numbers, so the projection order and these constants must change
	 * together.
	 */
	protected static final int ATTENDEES_INDEX_ID = 0;
	protected static final int ATTENDEES_INDEX_NAME = 1;
	protected static final int ATTENDEES_INDEX_EMAIL = 2;
	private static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
	private static final int ATTENDEES_INDEX_STATUS = 4;

	private static final String[] attendeeProjection = new String[] {
		CalendarContract.Attendees._ID,
		CalendarContract.Attendees.ATTENDEE_NAME,
		CalendarContract.Attendees.ATTENDEE_EMAIL,
		CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
		CalendarContract.Attendees.ATTENDEE_STATUS,
	};

	/**
	 * queryCalendar reads columns 2 and 3 by literal number, so reordering this array would
	 * silently swap the owner account and the can-respond flag.
	 */
	static final String[] calendarProjection = new String[] {
		CalendarContract.Calendars._ID,                           // 0
		CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
		CalendarContract.Calendars.OWNER_ACCOUNT,                 // 2
		CalendarContract.Calendars.CAN_ORGANIZER_RESPOND,         // 3
	};

	private static final String[] reminderProjection = {
		CalendarContract.Reminders._ID,
		CalendarContract.Reminders.MINUTES,
		CalendarContract.Reminders.METHOD,
	};
	/**
	 * Indexes into reminderProjection; column 0, the row id, is fetched but never read by
	 * loadReminders.
	 */
	private static final int COLUMN_MINUTES = 1;
	private static final int COLUMN_METHOD = 2;

	/**
	 * Slot 0 holds -1 as a "no response chosen" entry; slots 1 to 3 match the tags 1, 2 and 3 that
	 * onCreate puts on the accept, maybe and decline footer buttons, so a button tag is used
	 * directly as an index here. indexOfResponseCode maps any unknown status back to slot 0, and
	 * saveResponse does nothing for slot 0.
	 */
	private static final int[] responseStatusValues = { -1,
		CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED, CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE,
		CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED };

	/**
	 * Static so the static parsingWebUrl can reach it for phone-number parsing; loadDescription
	 * assigns it and clearWebView, called from onDestroy, clears and nulls it. Being static, it is
	 * one reference shared by every instance of this activity.
	 */
	private static HtcCalWebView sharedWebView = null;

	/**
	 * Handed to the base class through getRequiredPermissions and getDesiredPermissions; both
	 * arrays list the same read and write calendar permissions.
	 */
	private static String[] requiredPermissions = new String[] {
		"android.permission.READ_CALENDAR",
		"android.permission.WRITE_CALENDAR",
	};
	private static String[] desiredPermissions = new String[] {
		"android.permission.READ_CALENDAR",
		"android.permission.WRITE_CALENDAR",
	};

	/**
	 * -1 means not read yet; isSpecialSku replaces it with 1 or 0 on its first call and reuses
	 * that answer for the life of the process.
	 */
	private static int specialSkuCache = -1;

	/**
	 * Match codes used by parseEventUri: 1 the events table, 2 one event by numeric id, 3 an event
	 * id followed by EventTime and two more numeric segments, 4 the literal path the-event.
	 * Anything else returns NO_MATCH and leaves the Intent data untouched.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(CalendarContract.AUTHORITY, "events", 1);
		uriMatcher.addURI(CalendarContract.AUTHORITY, "events/#", 2);
		uriMatcher.addURI(CalendarContract.AUTHORITY,"events/#/EventTime/#/#", 3);
		uriMatcher.addURI(CalendarContract.AUTHORITY,"the-event", 4);
	}

	/**
	 * Every group holds exactly one item added in onCreateOptionsMenu, so onPrepareOptionsMenu can
	 * show or hide a single action with setGroupVisible. Group ids and item ids are separate
	 * arguments of Menu.add, so a number such as 20 or 25 appearing in both lists does not clash.
	 */
	private static final int MENU_GROUP_EXPORT_TO_SD = 11;
	private static final int MENU_GROUP_CHANGE = 12; // only the organizer
	private static final int MENU_GROUP_DELETE = 13;
	private static final int MENU_GROUP_SHARE_VIA = 14;
	private static final int MENU_GROUP_REPLY = 15;
	private static final int MENU_GROUP_REPLY_ALL = 16;
	private static final int MENU_GROUP_FORWARD = 17;
	private static final int MENU_GROUP_ASSOCIATE_NOTE = 18;
	private static final int MENU_GROUP_UNASSOCIATE_NOTE = 19;
	private static final int MENU_GROUP_PRINT_PRINTER = 20;
	private static final int MENU_GROUP_CREATE_NOTE = 25;
	private static final int MENU_GROUP_LAUNCH_NOTE = 33;
	/**
	 * Item ids switched on in onOptionsItemSelected; MENU_EXPORT_TO_SD, labelled with
	 * export_to_sd_card, runs addReminderFromMenu there.
	 */
	private static final int MENU_EXPORT_TO_SD = 20;
	private static final int MENU_EDIT = 21;
	private static final int MENU_DELETE = 22;
	private static final int MENU_SHARE_VIA = 23;
	private static final int MENU_REPLY = 24;
	private static final int MENU_REPLY_ALL = 25;
	private static final int MENU_FORWARD = 26;
	private static final int MENU_ASSOCIATE_LUCY = 27;
	private static final int MENU_UNASSOCIATE_LUCY = 28;
	private static final int MENU_PRINTER_PRINT_EVENT = 29;
	private static final int MENU_CREATE_LUCY = 32;
	private static final int MENU_LAUNCH_NOTE = 40;

	/**
	 * Set from the event row in loadEventData, then overwritten by loadAttendees with the
	 * organizer attendee's name, or email when the name is empty; it is shown, printed and used as
	 * the reply address.
	 */
	String organizer;
	boolean hasAssociatedNote;
	/**
	 * Minute values kept parallel to reminderLabels: a spinner position indexes both.
	 * loadReminders rebuilds it from resources on every load and processReminderData may extend it
	 * before rows are built.
	 */
	ArrayList<Integer> reminderValues;
	private ArrayList<String> reminderLabels;
	/**
	 * Copied from the calendar reminder preference in queryCalendar. If queryCalendar gets no
	 * cursor it stays 0, and addReminderFromMenu then falls back to defaultReminderValue, which
	 * starts at 10.
	 */
	private int defaultReminderMinutes;
	boolean hasReminderAlarm;
	private DeleteEventHelper deleteHelper;
	private EditResponseHelper responseHelper;
	/**
	 * Index into responseStatusValues for the choice being saved; 0 means nothing to save.
	 */
	private int selectedResponseIndex;
	/**
	 * Attendee status of the owner's own attendee row, found by loadAttendees; -1 when the owner
	 * is not an attendee.
	 */
	private int currentResponseStatus;
	/**
	 * These three are filled by saveResponse from the chosen status and later copied into the
	 * Intent built by replyMeetingInvitation for TYPE_MEETING_RESPONSE and
	 * TYPE_MEETING_RESPONSE_WITH_COMMENT.
	 */
	private int meetingResponseCode;
	private int calendarCommand;
	private boolean isRecurring;
	private boolean hasLucy;
	private boolean hasConflict;
	private HtcFooter footer;
	private CalendarFooterButton firstFooterButton;
	Context appContext;
	private boolean isVCalendar;
	private int calendarId;
	/**
	 * backgroundHandler runs on this thread's looper; initBackgroundThread leaves it null when the
	 * thread or looper cannot be obtained.
	 */
	HandlerThread backgroundThread;
	Handler backgroundHandler;
	private CalendarFooterButton secondFooterButton;
	private CalendarFooterButton thirdFooterButton;
	private HtcFooterButton chinaFooterButton;
	private ActionMenuAdapter popupAdapter;
	/**
	 * Kept from onCreateOptionsMenu and onPrepareOptionsMenu so refreshMenuVisibility and
	 * getRealMenuIndex can walk the same menu the footer popup shows.
	 */
	Menu optionsMenu;
	private boolean isNotesIntent;
	boolean isUriFromCalendar;
	private boolean isFBBirthdayEvent;
	private CalendarTxtRadioAdapter reminderAdapter;
	private boolean hasMultipleAttendees;
	TextView secondaryTextView;
	EventQueryHandler queryHandler;
	private LinearLayout reminderContainer;
	TextView headerTextView;
	Uri eventUri;
	/**
	 * Id of the loaded event row; every attendee, reminder, note and print lookup filters on it,
	 * so it must be set in loadEventData before those queries run.
	 */
	long eventId;
	private String eventTitle;
	/**
	 * Instance start and end in milliseconds. They come from Intent extras or the parsed Uri
	 * first; loadEventData fills them from the event row only while they are still 0.
	 */
	long beginTime;
	long endTime;
	private boolean hasAttendeeData;
	boolean isOrganizer;
	private boolean canOrganizerRespond;
	private String ownerAccount;
	private boolean canModifyCalendar;
	private boolean isReadOnly;
	private boolean canEditEvent;
	private int attendeeCount;
	/**
	 * Row id of the owner's attendee row; while it is -1 saveResponse writes nothing and
	 * updateAttendeeStatus refuses the update.
	 */
	private long attendeeId = -1;
	// Serialized as string list
	private String attendeeNames = "";
	private Bitmap noteBitmap = null;
	/**
	 * reminderItems holds the inflated reminder rows in display order; getSelectedReminderValues
	 * and addReminderFromMenu read each row's spinner from it.
	 */
	ArrayList<Integer> reminderMinuteList = new ArrayList<Integer>();
	ArrayList<CalFocusListItem> reminderItems = new ArrayList<CalFocusListItem>(0);
	ArrayList<Integer> reminderMethods = new ArrayList<Integer>();
	private ArrayList<String> reminderMethodLabels = new ArrayList<String>();
	/**
	 * Filled by addAttendeeForType while attendees load; the reply-all item mails these lists for
	 * accounts that isHTCExchangeEvent does not recognise.
	 */
	ArrayList<String> replyToAddresses = new ArrayList<String>();
	ArrayList<String> replyCcAddresses = new ArrayList<String>();
	boolean hasSmsAlarm = false;
	private int intentAttendeeStatus = -1;
	private String messageClass = "";
	HtcPopupWindowWrapper popupWindow = new HtcPopupWindowWrapper();
	/**
	 * One flag per item of optionsMenu, in menu order, rebuilt by refreshMenuVisibility;
	 * getRealMenuIndex relies on it being the same length as the menu.
	 */
	ArrayList<Boolean> menuItemVisibility = new ArrayList<Boolean>();
	private String facebookSourceId = "-1";
	/**
	 * loadDescription loads the web view only while this is 0 and then raises it; onPause resets
	 * it so the description is loaded again after the screen returns.
	 */
	private int descriptionLoadCount = 0;
	private boolean useUrlUnderline = false;
	boolean usePhoneUnderline = false;
	private EventData eventData = null;
	private HtcCalScrollView scrollView = null;
	/**
	 * Item checked when the response dialog in modifyResponseAction opens.
	 */
	int dialogChoice = 1;
	/**
	 * Raw thumbnail bytes of the linked note; loadNoteImage decodes them and
	 * onConfigurationChanged rescales them for a new width.
	 */
	byte[] noteImageData = null;
	/**
	 * Both are set at the end of loadEventData; onPrepareOptionsMenu shows printing when either is
	 * true and requestPrintEvent prefers canPrintWifi.
	 */
	private boolean canPrintWifi = false;
	private boolean canPrintJcp = false;
	private boolean isChinaSense = HtcUtils.isChinaSense();
	private Runnable timeZoneCallback = new ActivityRefreshRunnable(this);
	private View.OnClickListener actionBarBackListener = new ViewCalendarClickListener(this);
	private ArrayList<Integer> reminderMinutesData = new ArrayList<Integer>();
	private AdapterView.OnItemClickListener popupItemListener = new MoreItemClickListener(this);
	private View.OnClickListener footerClickListener = new MoreMenuClickListener(this);
	private long defaultSpinnerPosition = -1;
	/**
	 * Fallback reminder minutes; queryCalendar replaces it with the preference value.
	 */
	private int defaultReminderValue = 10;
	private int reminderMethod = CalendarContract.Reminders.METHOD_ALERT;
	private String syncId = "";
	private final int defaultLimit = 8;
	/**
	 * Created in onCreate; loadEventData, loadReminders and other loaders talk to the main thread
	 * only through numbered messages on it, and onDestroy drops any still pending.
	 */
	Handler uiHandler = null;
	/**
	 * While false, onCreateOptionsMenu and onPrepareOptionsMenu both return false, so no menu
	 * appears.
	 */
	boolean menuEnabled = false;
	boolean isDestroyed = false;
	boolean isLoaded = false;
	private boolean isBackgroundLoaded = false;
	boolean needFinishAfterViewed = false;
	String syncAccount = "";
	String accountType = "";
	private String rrule = "";
	private boolean isAllDay = false;
	private boolean isExchangeEvent = false;
	private boolean isPcSyncEvent = false;
	private boolean isGreetingEvent = false;
	/**
	 * Sent unchanged as the id extra by replyMeetingInvitation.
	 */
	private long intentId = -1;
	/**
	 * Listener objects are built once per instance and each receives this activity, so they can
	 * read and change its fields.
	 */
	View.OnClickListener detailClickListener = new LocationClickListener(this);
	private View.OnClickListener locationPhoneClickListener = new PhoneClickListener(this);
	private View.OnClickListener attendeeListClickListener = new AttendeesStatusClickListener(this);
	private String attendeeListText = "";
	private BroadcastReceiver eventReceiver = new EventReceiver(this);
	View.OnClickListener snoozeClickListener = new SnoozeClickListener(this);
	View.OnClickListener dismissClickListener = new DismissEventClickListener(this);
	private WebViewClient webViewClient = new EventWebViewClient(this);
	private DialogInterface.OnClickListener modifyChoiceListener = new ReminderChoiceListener(this);
	private DialogInterface.OnClickListener modifyConfirmListener = new SaveReminderClickListener(this);

	/**
	 * Three kinds of view reach this handler: the note thumbnail launches the note, the
	 * associated-note row opens the preview, and a reminder row forwards the tap to its own
	 * spinner. For a footer response button nothing happens when the button's status equals the
	 * current one; otherwise non-recurring events go straight to modifyResponseAction, while
	 * recurring ones first ask through responseHelper which instances to change, and saveResponse
	 * later reads that answer with getWhichEvents.
	 */
	@Override
	public void onClick(View view) {
        Log.i(TAG, "onClick");
		if (view.getId() == R.id.view_attachment_notes_paper) {
            launchNote();
		}else if (view == firstFooterButton || view == secondFooterButton || view == thirdFooterButton) {
			// Example: tapping maybe gives tag 2 and so ATTENDEE_STATUS_TENTATIVE; if
			// currentResponseStatus is -1, indexOfResponseCode returns 0 and oldResponse is -1, so
			// any button counts as a change.
			int buttonResponseIndex = (Integer) view.getTag();
			int buttonResponse = responseStatusValues[buttonResponseIndex];
			int oldResponseIndex  = indexOfResponseCode(currentResponseStatus);
			int oldResponse = responseStatusValues[oldResponseIndex];
            if (buttonResponse != oldResponse) {
				selectedResponseIndex = buttonResponseIndex;
				if (!isRecurring) {
					modifyResponseAction();
				} else {
					responseHelper.showDialog(responseHelper.getWhichEvents());
				}
			}
		}  else if (view.getId() == R.id.event_detail_reminder_item) {
            CalendarSpinner spinner = (CalendarSpinner) view.findViewById(R.id.reminder_spinner);
            if (spinner != null) {
            	spinner.performClick();
            }
		} else if (view.getId() == R.id.associated_note_row) {
			openPreview();
		}
	}

	/**
	 * Clears the highlight on all three response buttons so updateFooterButtons can then light
	 * exactly the one that matches the current status.
	 */
	private void applyPendingThemeRefresh() {
        firstFooterButton.enableColorFul(false);
        secondFooterButton.enableColorFul(false);
        thirdFooterButton.enableColorFul(false);
	}

	/**
	 * Warns that the chosen reminder is too long for the repeat pattern; onItemSelected resets the
	 * spinner after showing it.
	 */
	private void showRecurrenceWarning() {
		new HtcAlertDialog.Builder(this)
				.setTitle(R.string.event_recurr_reminder_for_hb_title)
				.setMessage(
						R.string.event_recurr_reminder_for_hb_message_with_option)
				.setPositiveButton(R.string.htc_ok, null).show();
	}

	/**
	 * Runs when a reminder spinner changes. Choosing the no-reminder value while more than one row
	 * exists removes that row; the last row is kept. For recurring events with isExchangeEvent or
	 * isPcSyncEvent set, a reminder at least as long as the repeat interval is refused with a
	 * warning and the spinner goes back to position 0 without saving. Every other path ends in
	 * saveReminderAndResponse.
	 */
	@Override
	public void onItemSelected(CalendarSpinner spinner, int position) {
		String minutesString;
		try {
			// A position outside reminderValues is logged and treated as 10 minutes instead of
			// throwing.
			minutesString = String.valueOf(reminderValues.get(position));
		} catch (Exception e) {
			Log.e(TAG, "value in mReminderValues.size: " + reminderValues.size() + " position: " + position + " error." , e);
			minutesString = "10";
		}

		if (spinner != null) {
			if (CalendarConstants.NO_REMINDER_STRING_VALUE.equals(minutesString) && reminderItems.size() > 1) {
				try {
					// The spinner is moved back before its row is detached; any exception from
					// this view surgery is only logged, so the save below still runs.
					spinner.setSelection((int)defaultSpinnerPosition);
					CalFocusListItem eventDetailReminderItem = (CalFocusListItem) spinner
					        .getParent();
					LinearLayout container = (LinearLayout) eventDetailReminderItem
					        .getParent();
					Log.d(TAG, "eventDetailReminderItem.id: " + eventDetailReminderItem.getId());
					Log.d(TAG, "eventDetailReminders"
					        + "container.id: " + container.getId());
					container.removeView(eventDetailReminderItem);
					reminderItems.remove(eventDetailReminderItem);
				} catch (Exception e) { // To avoid any crash when removeView, we just show warning.
					Log.w(TAG, "warning in onItemSelected()");
				}
			}

			if ((isExchangeEvent || isPcSyncEvent) && isRecurring) {
				try {
					EventRecurrence r = new EventRecurrence();

					// This local value shadows the field; for isExchangeEvent the all-day flag is
					// taken from sync data 3 instead.
					boolean isAllDay = this.isAllDay;
					if(isExchangeEvent && eventData != null) {
						isAllDay = eventData.getSyncData3() == 1;
					}

					r.parse(rrule);
					int recurFrequency = r.freq;

					int minutes = Integer.parseInt(minutesString);
					boolean isValidate = true;
					// Worked limits: a daily or every-weekday rule refuses 1440 minutes (one day)
					// or more on a timed event and any positive value on an all-day event; a
					// weekly rule refuses 10080 minutes (one week) or more. So 2880 minutes passes
					// on a weekly event but fails on a daily timed one.
					if (recurFrequency == EventRecurrence.DAILY
							|| r.repeatsOnEveryWeekDay()) {
						if (!isAllDay && minutes >= (60 * 24)) {
							isValidate = false;
						} else if (isAllDay && minutes > 0) {
							isValidate = false;
						}
					} else if (recurFrequency == EventRecurrence.WEEKLY
							&& minutes >= (60 * 24 * 7)) {
						isValidate = false;
					}

					if (!isValidate) {
						showRecurrenceWarning();
						spinner.setSelection(0);
						return;
					}
				} catch (Exception e) {
					Log.d(TAG, "can't parse rrule:" + rrule);
				}
			}

			saveReminderAndResponse();
		}else {
			Log.w(TAG, "spinner is null");
		}
	}

	@Override
	public void onNothingSelected(CalendarSpinner spinner) {
		// Do nothing
	}

	/**
	 * Shows the chosen label on the primary line of the reminder row that owns this spinner; empty
	 * text leaves the row as it was.
	 */
	@Override
	public void updateTextView(CalendarSpinner reminderSpinner,
			String reminderPrimaryTitleText) {
		HtcListItemReversed2LineText reminderSecondaryTextView = (HtcListItemReversed2LineText) ((CalFocusListItem) reminderSpinner
				.getParent()).findViewById(R.id.reminder_secondary_text_view);
		if (!TextUtils.isEmpty(reminderPrimaryTitleText)
				&& reminderSecondaryTextView != null) {
			reminderSecondaryTextView.setPrimaryText(reminderPrimaryTitleText);
		}
	}

	/**
	 * Each call starts a fresh ReminderSaveThread, which is given this activity, so the
	 * ContentResolver writes never run on the calling thread.
	 */
	public void saveReminderAndResponse() {
		Thread t = new ReminderSaveThread(this);
		t.start();
	}

	/**
	 * Order matters here: eventId, accountType and calendarId must be set before queryCalendar,
	 * which sets ownerAccount; ownerAccount must exist before the organizer check, queryAttendees
	 * and updateAccessFlags; and message 4 is posted before loadReminders, message 10 after it.
	 * When no live event row is found, CalendarActivityMain is started and message 12 is posted
	 * instead.
	 */
	final void loadEventData() {
		ContentResolver cr = getContentResolver();
		if (eventUri != null) {
			// The selection skips rows flagged as deleted, so a deleted event is treated the same
			// as a missing one.
			Cursor cursor = cr.query(eventUri, EventData.EVENT_PROJECTION,
					"deleted <> 1", null /* selection args */, null);
			// EventData is built only from a valid cursor, which hasValidCursor leaves on its
			// first row; the cursor is closed right after either way.
			if (hasValidCursor(cursor)) {
				eventData = new EventData(this, cursor);
				eventData.setOnDataReadyListener(this);
			}
			closeCursorIfOpen(cursor);
		}
		if (eventData == null) {
	        try {
	        	Intent i = new Intent();
	            i.setClass(this, CalendarActivityMain.class);
	            startActivity(i);
	            Message msg = uiHandler.obtainMessage(12);
	            uiHandler.sendMessage(msg);
	        } catch (Exception e) { // To avoid any crash when startActivity, we just show warning.
	            Log.w(TAG, "warning in queryOnBackground()");
	        }
		} else {
			useUrlUnderline = CalendarPreferenceActivity.getUrlUnderLineSetting(appContext);
			usePhoneUnderline = CalendarPreferenceActivity.getPhoneNumberUnderLineSetting(appContext);
			scrollView.setParseTelEnable(usePhoneUnderline);
			eventId = eventData.getEventId();
			rrule = eventData.getRrule();
			// Any non-null rule, even an empty string, counts as recurring.
			isRecurring = (rrule != null);
			// Times from the Intent win; the stored start and end fill in only when the extras
			// were 0. For a recurring event the stored end is skipped and endTime comes from the
			// duration below.
			if (beginTime == 0 && eventData.getDtStart() != 0) {
				beginTime = eventData.getDtStart();
			}
			if (endTime == 0 && eventData.getDtEnd() != 0 && !isRecurring) {
				endTime = eventData.getDtEnd();
			}

			calendarId = (int) eventData.getCalendarId();
			syncAccount = eventData.getAccount();
            accountType = eventData.getAccountType();
			isExchangeEvent = HtcUtils.isHTCExchangeEvent(accountType);
			isPcSyncEvent = HtcUtils.isHTCPCSyncEvent(accountType);
			isGreetingEvent = HtcUtils.isGreetingEvent(appContext, accountType);

			isFBBirthdayEvent = false;
            String duration = eventData.getDuration();
            // Example: beginTime at 9:00 and duration P3600S give endTime at 10:00. An unparsable
            // duration is logged and leaves endTime at 0.
            if (endTime == 0 && !TextUtils.isEmpty(duration)) {
                try {
                    Duration durationObj = new Duration();
                    durationObj.parse(duration);
                    endTime = beginTime + durationObj.getMillis();
                } catch (Exception ex) {
                    if (DEBUG) Log.d(TAG, "duration:" + ex.toString());
                }
            }

			// if internal fb birthday event
			if( HtcUtils.isHTCFacebookEvent(appContext, accountType) ) {
				// Events of this account type are handled as greeting events too, and keep their
				// source id for later use.
				isGreetingEvent = true;
				isFBBirthdayEvent = true;
				facebookSourceId = eventData.getFBSourceId();
			}

			// Also loads the default reminder minutes from preferences that addDefaultReminder and
			// addReminderFromMenu use.
			queryCalendar(cr);
			organizer = eventData.getOrganizer();
            if (!TextUtils.isEmpty(ownerAccount)) {
                isOrganizer = ownerAccount.equalsIgnoreCase(organizer);
            } else {
                isOrganizer = false;
            }
			hasAttendeeData = eventData.getHasAttendeeData();
			// loadAttendees may overwrite organizer and, for isExchangeEvent, isOrganizer, from
			// the organizer's attendee row.
			queryAttendees(cr);
			updateAccessFlags();
			if(DEBUG){
				Log.d(TAG,"mCanModifyCalendar:"+canModifyCalendar);
				Log.d(TAG,"mIsOrganizer:"+isOrganizer);
				Log.d(TAG,"mEventCalendarId:"+calendarId);
				Log.d(TAG,"mIsSendGreeting: "+isGreetingEvent);
			}
			hasAssociatedNote = isAssociatedNote();
			Message msg = uiHandler.obtainMessage(4);
			uiHandler.sendMessage(msg);
			loadReminders();
			msg = uiHandler.obtainMessage(10);
			uiHandler.sendMessage(msg);
			// Printing support is checked last; onPrepareOptionsMenu reads both flags when it
			// shows the print group.
			canPrintWifi = HtcUtils.isSupportAndroidWifiPrint(appContext);
			canPrintJcp = HtcUtils.isPrinterModuleExist(appContext);
		}
	}

	/**
	 * Rebuilds the spinner value and label lists from resources on every load, so minute values
	 * that processReminderData added for an earlier load are dropped. When the event has an alarm,
	 * reads its reminder rows ordered by minutes and posts message 5 with the minutes list; with
	 * no alarm, no rows or no cursor it posts message 6 instead.
	 */
	private void loadReminders() {
		if (eventData != null) {

			Resources res = getResources();

			String[] strArray = res.getStringArray(R.array.reminder_minutes_values);
			int N = strArray.length;
			ArrayList<Integer> list = new ArrayList<Integer>(N);
			for (int i = 0; i < N; i++) {
				// Every entry of reminder_minutes_values must be an integer string, or parsing
				// throws here.
				list.add(Integer.parseInt(strArray[i]));
			}
			reminderValues = list;
			strArray = res.getStringArray(R.array.reminder_minutes_labels);
			reminderLabels = new ArrayList<String>(Arrays.asList(strArray));

			strArray = res.getStringArray(R.array.reminder_methods_labels);
			reminderMethodLabels = new ArrayList<String>(Arrays.asList(strArray));

			hasReminderAlarm = (eventData.getHasAlarm() != 0);
			if (hasReminderAlarm) {
				Uri uri = CalendarContract.Reminders.CONTENT_URI;
				String where = String.format(Locale.US, "event_id=%d", eventId);
				Cursor cursor = getContentResolver().query(uri, reminderProjection, where, null, CalendarContract.Reminders.MINUTES);
				// Checked separately from the reminder rows; the result is kept in hasSmsAlarm for
				// the snooze and dismiss buttons.
				hasSmsAlarm = HtcAlertUtils.isSMSAlarmExist(this, eventId);
				if (cursor != null) {
					int cntOfReminder = cursor.getCount();
					Log.d(TAG, "nCntOfReminder:" + cntOfReminder);
					if (cntOfReminder > 0) {
						// Only cleared when rows exist, so a second load with rows replaces rather
						// than appends.
						reminderMethods.clear();
						reminderItems.clear();
						reminderMinutesData.clear();

						try {
							if (cursor.moveToFirst()) {
								do {
									int method = cursor.getInt(COLUMN_METHOD);
									reminderMethods.add(method);
									reminderMinutesData.add(new Integer(cursor.getInt(COLUMN_MINUTES)));
								} while (cursor.moveToNext());
								if (DEBUG) {
									Log.v(TAG, "mReminderData : " + reminderMinutesData + " mReminderMethods : " + reminderMethods);
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "process reminderCursor error", e);
						} finally {
							if (!cursor.isClosed())
								cursor.close();
						}
						// The message carries the same list object, not a copy, so the receiving
						// side sees this field's contents.
						Message msg = uiHandler.obtainMessage(5, reminderMinutesData);
						uiHandler.sendMessage(msg);
					} else {
						closeCursorIfOpen(cursor);
						uiHandler.sendEmptyMessage(6);
					}
				} else {
					uiHandler.sendEmptyMessage(6);
				}
			} else {
				uiHandler.sendEmptyMessage(6);
			}
		}
	}

	@Override
	protected String[] getRequiredPermissions() {
		return requiredPermissions;
    }

	/**
	 * Both permission hooks return shared static arrays that the base class reads.
	 */
	@Override
	protected String[] getDesiredPermissions() {
		return desiredPermissions;
	}

	/**
	 * handleIntent runs before setContentView, so reminderContainer is still null and its
	 * removeReminderViews call does nothing. uiHandler and backgroundHandler are created before
	 * the first load message is posted near the end, after the views that loading touches have
	 * been found.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		appContext = this.getApplicationContext();
		setActivityBackground();
		handleIntent(getIntent());
		registerEventReceiver();
		uiHandler = new UiHandler(this);
		initBackgroundThread();
		setContentView(R.layout.htc_calendar_event_info_activity);
		setupActionBar(this);
		scrollView = (HtcCalScrollView)findViewById(R.id.scroll_view);
		footer = (HtcFooter)findViewById(R.id.footer);
		HtcAssetUtils.initChinaFooter(this, footer);

		String[] buttonStrings = getResources().getStringArray(
				R.array.response_labels3);
		firstFooterButton = (CalendarFooterButton) findViewById(R.id.response_button_accept);
		// Tags 1, 2 and 3 are indexes into responseStatusValues and are read back in onClick;
		// response_labels3 must hold at least three strings.
		firstFooterButton.setTag(1);
		firstFooterButton.setText(buttonStrings[0]);
        firstFooterButton.setImageResource(R.drawable.list_icn_attend_w);
		firstFooterButton.setOnClickListener(this);

		secondFooterButton = (CalendarFooterButton) findViewById(R.id.response_button_maybe);
		secondFooterButton.setTag(2);
		secondFooterButton.setText(buttonStrings[1]);
        secondFooterButton.setImageResource(R.drawable.list_icn_attendmaybe_w);
		secondFooterButton.setOnClickListener(this);

		thirdFooterButton = (CalendarFooterButton) findViewById(R.id.response_button_decline);
		thirdFooterButton.setTag(3);
		thirdFooterButton.setText(buttonStrings[2]);
        thirdFooterButton.setImageResource(R.drawable.list_icn_decline_w);
		thirdFooterButton.setOnClickListener(this);
		setupChinaFooter();
		hasLucy = HtcUtils.isLucyModuleExist(appContext);

		reminderContainer = (LinearLayout) findViewById(R.id.event_detail_reminders_container);

		headerTextView = (TextView) findViewById(R.id.view_event_time_header);
		queryHandler = new EventQueryHandler(this, getContentResolver());

		if (backgroundHandler != null) {
			// Skipped when initBackgroundThread could not create a handler, in which case nothing
			// loads.
			backgroundHandler.sendEmptyMessage(isNotesIntent ? 4 : 1);
		}
		// Delete event helper can be created immediately as it doesn't have
		// any cursors
		deleteHelper = new DeleteEventHelper(this, true);
		responseHelper = new EditResponseHelper(this);
		hasAssociatedNote = false;
	}

	/**
	 * Under isChinaSense the footer gains a more button whose popupWindow lists the menu items;
	 * onPrepareOptionsMenu then returns false so the normal options menu stays closed.
	 */
	private void setupChinaFooter() {
		if (isChinaSense) {
			setViewVisibility(R.id.footer, View.VISIBLE);
			chinaFooterButton = (HtcFooterButton)findViewById(R.id.button_more);
			chinaFooterButton.setText(R.string.more_options);
			chinaFooterButton.setImageResource(R.drawable.button_stub_icn_feeds);
			chinaFooterButton.setVisibility(View.VISIBLE);
			setupPopupMenu();
			chinaFooterButton.setOnClickListener(footerClickListener);
			updatePopupDirection();
		}
	}

	// Maps an index among the visible menu items to the index in the whole menu.
	int getRealMenuIndex(int requiredIndex) {
		// Maps a position among visible items to a position in the whole menu. Example: visibility
		// [true, false, true] and requiredIndex 1 skip index 1 and return 2. With no match, or no
		// menu, it returns the last index, which is -1 when the visibility list is empty.
		int realIndex = menuItemVisibility.size() - 1;
		if (optionsMenu != null) {
			// The loop runs over optionsMenu.size() but reads menuItemVisibility, so
			// refreshMenuVisibility must have run for this same menu first.
			for (int i = 0, visibleIndex = 0; i < optionsMenu.size(); i++) {
				if (menuItemVisibility.get(i)) {
					if (visibleIndex == requiredIndex) {
						realIndex = i;
						break;
					}
					visibleIndex++;
				}
			}
		}
		return realIndex;
	}

	/**
	 * Binds the popup to its adapter, anchors it to the more button and routes item taps to
	 * popupItemListener.
	 */
	private void setupPopupMenu() {
		popupAdapter = new ActionMenuAdapter(this);
		popupWindow.setAdapter(popupAdapter);
		popupWindow.setArchorView(chinaFooterButton);
		popupWindow.setOnItemClickListener(popupItemListener);
	}

	/**
	 * Landscape uses expand direction 3 and portrait 0; a popup already showing is dismissed and
	 * shown again so the new direction takes effect.
	 */
	private void updatePopupDirection() {
		if (isChinaSense && popupWindow != null) {
			int orientation = appContext.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				popupWindow.setExpandDirection(3);
			} else {
				popupWindow.setExpandDirection(0);
			}
			if (popupWindow.isPopupShowing()) {
				popupWindow.dismissWithoutAnimation();
				popupWindow.showPopupWindow();
			}
		}
	}

	/**
	 * Snapshots each item's visibility in menu order; an empty list results when there is no menu.
	 */
	private void refreshMenuVisibility() {
		menuItemVisibility.clear();
		if (optionsMenu != null) {
			for (int i = 0; i < optionsMenu.size(); i++) {
				if (optionsMenu.getItem(i).isVisible()) {
					menuItemVisibility.add(true);
				} else {
					menuItemVisibility.add(false);
				}
			}
		}
	}

	/**
	 * Resets per-event state first, because onNewIntent reuses this instance for another event.
	 * parseEventUri may then overwrite eventUri, beginTime and endTime, replace a match-3 Uri with
	 * a plain events Uri, or set isNotesIntent for a the-event Uri.
	 */
	private void handleIntent(Intent i) {
		if (i != null) {
			attendeeId = -1;
			attendeeNames = "";
			reminderMinuteList.clear();
			reminderItems.clear();
			removeReminderViews();
			eventUri = i.getData();
			isVCalendar = i.getBooleanExtra("vCalendar", false);
			beginTime = i.getLongExtra("beginTime", 0);
			endTime = i.getLongExtra("endTime", 0);
			isUriFromCalendar = i.getBooleanExtra("isUriFromCalendar", false);
			isNotesIntent = false;
			parseEventUri(i);
			intentAttendeeStatus = i.getIntExtra("attendeeStatus", -1);
			needFinishAfterViewed = i.getBooleanExtra(NEED_FINISH_AFTER_VIEWED, false);
			Log.d(TAG,"mNeedFinishAfterViewd:"+needFinishAfterViewed);
		}
	}

	/**
	 * setIntent is called so that onResume, which reads getIntent, sees the new extras; the reload
	 * is posted with the same message choice as onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    if(intent != null)
	        Log.i(TAG, "onNewIntent " + intent.toString());
		handleIntent(intent);
		setIntent(intent);
		if (backgroundHandler != null) {
			backgroundHandler.sendEmptyMessage(isNotesIntent ? 4 : 1);
		}
		super.onNewIntent(intent);
	}

	/**
	 * vCalendar is read again because onPause clears it. Unlike onCreate and onNewIntent this
	 * posts without a null check, so it relies on onCreate having created backgroundHandler.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		Intent intent = getIntent();
		if (intent != null) {
			isVCalendar = intent.getBooleanExtra("vCalendar", false);
		}
		Message msg = backgroundHandler.obtainMessage(2, "onResume");
		backgroundHandler.sendMessage(msg);
	}

	/**
	 * A user who can modify the calendar but is not the organizer gets the edit_event_label title;
	 * everyone else gets event_info_label.
	 */
	final void updateTitle() {
		Resources res = getResources();
		if (canModifyCalendar && !isOrganizer) {
			setTitle(res.getString(R.string.edit_event_label));
		} else {
			setTitle(res.getString(R.string.event_info_label));
		}
	}

	/**
	 * True only for an open, non-empty cursor while the activity is not finishing, and then the
	 * cursor is left on its first row; any exception during the checks returns false.
	 */
	private boolean hasValidCursor(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()
					&& cursor.getCount() > 0 && !isFinishing()) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, "warning in initCursor()");
		}
		return false;
	}

	/**
	 * Walks the attendee rows, which queryAttendees sorts by status descending, then email, then
	 * name. It builds attendeeListText as names joined by "; ", finds the owner's own row and
	 * status, takes the organizer's name and fills the reply lists. Placeholder addresses and the
	 * organizer are left out of the list. Finally posts message 2 with organizer when the user is
	 * not the organizer and the event has attendee data, otherwise message 3.
	 */
	private void loadAttendees(Cursor attCursor) {
		currentResponseStatus = -1;
		attendeeId = -1;
		attendeeCount = 0;
		attendeeListText = "";
		if (attCursor != null) {
			attendeeCount = attCursor.getCount();
			Log.v(TAG, "mNumOfAttendees: " + attendeeCount);
			// Counts every row, including the organizer and the placeholder addresses that are not
			// listed.
			if (attendeeCount > 1)
				hasMultipleAttendees = true;
			else
				hasMultipleAttendees = false;
			if (attCursor.moveToFirst()) {
				do {
					String name = attCursor.getString(ATTENDEES_INDEX_NAME);
					String email = attCursor.getString(ATTENDEES_INDEX_EMAIL);
					int relationship = attCursor.getInt(ATTENDEES_INDEX_RELATIONSHIP);
					int status = attCursor.getInt(ATTENDEES_INDEX_STATUS);
					boolean addName = true;

					// Don't show the "rooms" in the attendees list
					if("default@htc.calendar".equalsIgnoreCase(email) || "exchange@htc.calendar".equalsIgnoreCase(email) ||"Outlook".equalsIgnoreCase(email)){
						addName = false;
					} else {
						if (relationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
							if (name != null && name.length() > 0)
								organizer = name;
							else if (email != null && email.length() > 0)
								organizer = email;
							addName = false;
							// For isExchangeEvent the organizer's attendee email overrides the
							// comparison loadEventData made against the event's organizer field.
							if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(ownerAccount) && isExchangeEvent) {
								if (ownerAccount.equalsIgnoreCase(email)) {
									isOrganizer = true;
								} else {
									isOrganizer = false;
								}
							}
						}
					}

					// In a do-while, continue jumps to the while test, so skipped rows still
					// advance the cursor.
					if (!addName)
						continue;

					if (!TextUtils.isEmpty(attendeeListText)) {
						attendeeListText += "; ";
					}
					// Only the first row whose email matches the owner account counts.
					// queryCalendar always leaves ownerAccount at least empty, so this call cannot
					// fail on null; a null email just does not match.
					if (attendeeId == -1 && ownerAccount.equalsIgnoreCase(email)) {
						attendeeId = attCursor.getInt(ATTENDEES_INDEX_ID);
						currentResponseStatus = attCursor.getInt(ATTENDEES_INDEX_STATUS);
					}
					if (TextUtils.isEmpty(name)) {
						attendeeListText += email;
					} else {
						attendeeListText += name;
					}
					addAttendeeForType(email, status);
				} while (attCursor.moveToNext());
				// Rewinds the cursor after the walk; queryAttendees closes it right after.
				attCursor.moveToFirst();
			}
		}

		if (!isOrganizer && hasAttendeeData) {
			Message msg = uiHandler.obtainMessage(2, organizer);
			uiHandler.sendMessage(msg);
		} else {
			Message msg = uiHandler.obtainMessage(3);
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Clearing the counter lets loadDescription run again after resume, and vCalendar is
		// re-read from the Intent in onResume.
		descriptionLoadCount = 0;
		isVCalendar = false;
		if (CalendarContext.getInstance().isIntentFromNotes()) {
			CalendarContext.getInstance().setIntentFromNotes(false);
		}
	}

	/**
	 * Adds every item except the reply ones unconditionally and leaves their visibility to
	 * onPrepareOptionsMenu. Reply items exist only when there are several attendees and
	 * isExchangeEvent is set: reply only for a non-organizer, reply-all only when sync data 5 is
	 * not 1, forward always. Returns false, so no menu, for vCalendar views or before menuEnabled
	 * is set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isVCalendar && menuEnabled) {
			menu.add(MENU_GROUP_EXPORT_TO_SD, MENU_EXPORT_TO_SD, 0,
					R.string.export_to_sd_card).setAlphabeticShortcut('r');
			menu.add(MENU_GROUP_DELETE, MENU_DELETE, 0,
					R.string.delete_label);
			menu.add(MENU_GROUP_CHANGE, MENU_EDIT, 0,
					R.string.menu_edit_event);
			//reply or forward
			if (hasMultipleAttendees && isExchangeEvent) {
				if (!isOrganizer) {
					menu.add(MENU_GROUP_REPLY, MENU_REPLY, 0,
							R.string.menu_mail_to_attendees);
				}
				if (eventData != null && eventData.getSyncData5() != 1){
					menu.add(MENU_GROUP_REPLY_ALL, MENU_REPLY_ALL,
							0, R.string.menu_mail_to_attendees_all);
				}
				menu.add(MENU_GROUP_FORWARD, MENU_FORWARD, 0,
						R.string.forward_menu_item);
			}

			menu.add(MENU_GROUP_SHARE_VIA, MENU_SHARE_VIA, 0,
					R.string.menu_ics_share_via);

			menu.add(MENU_GROUP_PRINT_PRINTER, MENU_PRINTER_PRINT_EVENT, 1, R.string.menu_event_print);

			menu.add(MENU_GROUP_CREATE_NOTE, MENU_CREATE_LUCY, 1,
					R.string.htc_calendar_eventinfo_menu_create_note);

			menu.add(MENU_GROUP_LAUNCH_NOTE, MENU_LAUNCH_NOTE, 1,
					R.string.htc_calendar_eventinfo_menu_launch);

			menu.add(MENU_GROUP_ASSOCIATE_NOTE, MENU_ASSOCIATE_LUCY, 1,
					R.string.htc_calendar_eventinfo_menu_import).setAlphabeticShortcut('e');

			menu.add(MENU_GROUP_UNASSOCIATE_NOTE, MENU_UNASSOCIATE_LUCY, 1,
					R.string.htc_calendar_eventinfo_menu_remove).setAlphabeticShortcut('u');

			optionsMenu = menu;
			return super.onCreateOptionsMenu(menu);
		}

        return false;
    }

	/**
	 * With no event loaded only the note and print groups are hidden. Otherwise visibility follows
	 * canAddReminder, canEditEvent and canModifyCalendar, shows either the create and associate
	 * pair or the launch and remove pair depending on hasAssociatedNote, and hides all note groups
	 * when there is no note module. Under isChinaSense it returns false so the system menu stays
	 * closed, while the prepared visibility still feeds the footer popup.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!isVCalendar && menuEnabled) {
			if (eventUri == null || eventData == null) {
				menu.setGroupVisible(MENU_GROUP_ASSOCIATE_NOTE, false);
				menu.setGroupVisible(MENU_GROUP_UNASSOCIATE_NOTE, false);
				menu.setGroupVisible(MENU_GROUP_PRINT_PRINTER, false);
			} else {
				// The group named for export actually gates addReminderFromMenu, so it follows
				// canAddReminder.
				menu.setGroupVisible(MENU_GROUP_EXPORT_TO_SD, canAddReminder());
				menu.setGroupVisible(MENU_GROUP_CHANGE, canEditEvent);
				menu.setGroupVisible(MENU_GROUP_DELETE, canModifyCalendar);
				boolean hasNote = hasAssociatedNote;
				if (hasLucy) {
					menu.setGroupVisible(MENU_GROUP_ASSOCIATE_NOTE, !hasNote);
					menu.setGroupVisible(MENU_GROUP_CREATE_NOTE, !hasNote);
					menu.setGroupVisible(MENU_GROUP_LAUNCH_NOTE, hasNote);
					menu.setGroupVisible(MENU_GROUP_UNASSOCIATE_NOTE, hasNote);
				} else {
					menu.setGroupVisible(MENU_GROUP_ASSOCIATE_NOTE, false);
					menu.setGroupVisible(MENU_GROUP_UNASSOCIATE_NOTE, false);
					menu.setGroupVisible(MENU_GROUP_CREATE_NOTE, false);
					menu.setGroupVisible(MENU_GROUP_LAUNCH_NOTE, false);
				}

				menu.setGroupVisible(MENU_GROUP_PRINT_PRINTER, canPrintJcp || canPrintWifi);

				// refreshMenuVisibility must run after all the setGroupVisible calls above so the
				// popup mirrors them.
				optionsMenu = menu;
				refreshMenuVisibility();
				// The China footer shows the menu in its own popup
				return super.onPrepareOptionsMenu(menu) && !isChinaSense;
			}
		}
		return false;
	}

	/**
	 * Example: an editable event with 5 rows and the default limit of 5 returns false; an account
	 * limited to 1 with one row also returns false. Recurring isExchangeEvent events never allow
	 * adding.
	 */
	private boolean canAddReminder() {
		boolean hasReminder = (!isReadOnly && (reminderItems.size() < getMaxReminderCount()));
		if (isExchangeEvent && isRecurring) {
			hasReminder = false;
		}
		return hasReminder;
	}

	/**
	 * Adds one row at the default reminder, then sweeps out every row whose spinner shows -1, the
	 * no-reminder value. addReminderItem appends each row followed by its divider, so the view
	 * after a removed row is its divider and is removed too. Stepping i back after removal keeps
	 * the next row from being skipped. The change is saved at once.
	 */
	private void addReminderFromMenu() {
		if (defaultReminderMinutes == 0) {
			addReminderItem(this, this, reminderItems,
					reminderValues, reminderLabels, reminderMethods,
					reminderMethodLabels, defaultReminderValue, reminderMethod);
		} else {
			addReminderItem(this, this, reminderItems,
					reminderValues, reminderLabels, reminderMethods,
					reminderMethodLabels, defaultReminderMinutes,
					reminderMethod);
		}
		for (int i = 0; i < reminderItems.size(); i++) {
			CalendarSpinner reminderSpinner = (CalendarSpinner) reminderItems.get(i)
					.findViewById(R.id.reminder_spinner);
			int reminderSpinnerPos = reminderSpinner.getSelectedItemPosition();
			int reminderValue = reminderValues.get(reminderSpinnerPos);
			if (reminderValue == -1 && reminderContainer != null) {
				int childIndex = reminderContainer.indexOfChild(reminderItems.get(i));
				if (childIndex >= 0) {
					reminderContainer.removeViewAt(childIndex);
					if (childIndex < reminderContainer.getChildCount()) {
						reminderContainer.removeViewAt(childIndex);
					}
				}
				reminderItems.remove(i);
				i = i - 1;
			}
		}
		updateReminderContainer();
		saveReminderAndResponse();
	}

	/**
	 * Each reply type gets the requester instance that getInstance returns for this activity and
	 * command.
	 */
	private ReplyMeetingRequester getReplyRequester(int meetingCommand) {
		return ReplyMeetingRequester.getInstance(this, meetingCommand);
	}

	/**
	 * Returns true for every item id, unknown ones included, so nothing falls through to other
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_EXPORT_TO_SD:
			addReminderFromMenu();
			break;
		case MENU_EDIT:
			editEvent();
			break;
		case MENU_DELETE:
			deleteEvent();
			break;
		case MENU_SHARE_VIA:
			Intent intent = VCalendar.prepareShareViaIntent(eventId, beginTime, endTime);
			startActivity(intent);
			break;
		case MENU_REPLY:
			// Accounts that isHTCExchangeEvent does not recognise reply by plain email: reply goes
			// only to the organizer, reply-all to the to and cc lists built while attendees
			// loaded.
			if(HtcUtils.isHTCExchangeEvent(accountType))
				getReplyRequester(TYPE_MEETING_REPLY).requestReplyMeeting();
			else {
				ArrayList<String> singlePersonList = new ArrayList<String>();
				singlePersonList.add(organizer);
				emailAttendees(singlePersonList, null);
			}
			break;
		case MENU_REPLY_ALL:
			if(HtcUtils.isHTCExchangeEvent(accountType))
				getReplyRequester(TYPE_MEETING_REPLY_ALL).requestReplyMeeting();
			else
				emailAttendees(replyToAddresses, replyCcAddresses);
			break;
		case MENU_FORWARD:
			getReplyRequester(TYPE_MEETING_FORWARD).requestReplyMeeting();
			break;
		case MENU_ASSOCIATE_LUCY:
            requestAssociateNotes();
			break;
		case MENU_UNASSOCIATE_LUCY:
			requestUnAssociateNotes();
			break;
		case MENU_PRINTER_PRINT_EVENT:
            requestPrintEvent();
			break;
		case MENU_CREATE_LUCY:
			createNotes();
			break;
		case MENU_LAUNCH_NOTE:
		    launchNote();
		    break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The delete key deletes the event only on devices that report a hardware keyboard; other keys
	 * go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_DEL && Utils.isSupportHWKeyBoard()) {
			deleteEvent();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception thrown by the base class's back handling is logged and swallowed, so back
	 * never crashes this screen.
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			Log.e(TAG, "Exception in onBackPressed ",e);
		}
	}

	/**
	 * The reminder section shows only for editable events that have at least one row.
	 */
	private void updateReminderContainer() {
		Log.d(TAG, "mReminderItems.size():" + reminderItems.size());
		if (reminderContainer != null) {
			if (!isReadOnly && reminderItems.size() != 0) {
				reminderContainer.setVisibility(View.VISIBLE);
			} else {
				reminderContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true only when it wrote a change. Index 0, a status equal to the current one, or a
	 * missing attendeeId write nothing. For a recurring event responseHelper's getWhichEvents
	 * chooses: 0 inserts an exception for this instance only, 1 updates the series' attendee row,
	 * -1 writes nothing.
	 */
	boolean saveResponse(ContentResolver cr) {
		boolean changed = false;

		// Ignore the entry by default so we don't crash in weird cases
		if (selectedResponseIndex == 0) {
			return changed;
		}

		int newResponse = responseStatusValues[selectedResponseIndex];
		if (newResponse != currentResponseStatus && attendeeId != -1) {
			switch (newResponse) {
			case CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED:
				meetingResponseCode = 1;
				messageClass = "IPM.Schedule.Meeting.Resp.Pos";
				calendarCommand = 3;
				break;
			case CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED:
				meetingResponseCode = 3;
				messageClass = "IPM.Schedule.Meeting.Resp.Neg";
				calendarCommand = 5;
				break;
			case CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE:
				meetingResponseCode = 2;
				messageClass = "IPM.Schedule.Meeting.Resp.Tent";
				calendarCommand = 4;
				break;
			default:
				meetingResponseCode = 0;
				break;
			}
			// intentAttendeeStatus follows the new choice so updateFooterButtons highlights it
			// rather than the status the launching Intent carried.
			currentResponseStatus = newResponse;
			intentAttendeeStatus = newResponse;
			if (!isRecurring) {
				updateAttendeeStatus(cr, eventId, attendeeId, newResponse);
				changed = true;
			} else {
				switch (responseHelper.getWhichEvents()) {
				case -1:
					break;
				case 0:
					createExceptionResponse(cr, eventId, attendeeId, newResponse);
					changed = true;
					break;
				case 1:
					updateAttendeeStatus(cr, eventId, attendeeId, newResponse);
					changed = true;
					break;
				default:
					Log.e(TAG, "Unexpected choice for updating invitation response");
					break;
				}
			}
		}

		return changed;
	}

	/**
	 * Writes the new status, the event id and, when known, the owner email to the attendee row
	 * addressed by id; negative ids are refused with a warning. For isHTCExchangeEvent accounts it
	 * also updates availability on the row addressed by the field this.eventId. Status 1 is
	 * ATTENDEE_STATUS_ACCEPTED and 4 is ATTENDEE_STATUS_TENTATIVE in CalendarContract.
	 */
	private void updateAttendeeStatus(ContentResolver cr, long eventId, long attendeeId, int attendeeRespStatus) {
		if (attendeeId < 0 || eventId < 0) {
			Log.w(TAG,"updateResponseData error, eventId:" + eventId + " attendeeId:" + attendeeId);
			return;
		}

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(ownerAccount)) {
			values.put(CalendarContract.Attendees.ATTENDEE_EMAIL,ownerAccount);
		}
        values.put(CalendarContract.Attendees.ATTENDEE_STATUS,attendeeRespStatus);
		values.put(CalendarContract.Attendees.EVENT_ID, eventId);
		cr.update(ContentUris.withAppendedId(CalendarContract.Attendees.CONTENT_URI, attendeeId),
				values, null, null);
		// Accepted events are busy, tentative ones get availability 100
		if(HtcUtils.isHTCExchangeEvent(accountType)) {
			values.clear();
			if( attendeeRespStatus == 1 ) {
				values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
			} else if (attendeeRespStatus == 4) {
				values.put(CalendarContract.Events.AVAILABILITY, 100);
			}

			cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.eventId), values,
					null, null);
		}
	}

	/**
	 * Inserts an exception event for the instance starting at beginTime carrying the new self
	 * status. When parseExceptionId can read the returned Uri, eventUri is pointed at the new row,
	 * eventData is cleared and message 1 reloads the screen from it; otherwise the screen stays on
	 * the series.
	 */
	private void createExceptionResponse(ContentResolver cr, long eventId,
			long attendeeId, int attendeeStatus) {

		Log.d(TAG,String.format(Locale.US, "createExceptionResponse eventId=%d attendeeId=%d status=%d",
			eventId,
			attendeeId,
			attendeeStatus));
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, beginTime);
		values.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, attendeeStatus);
		values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
		Uri exceptionUri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_EXCEPTION_URI, String.valueOf(eventId));
		Uri resultUri = cr.insert(exceptionUri, values);
		long exceptionId = parseExceptionId(resultUri);
		if(exceptionId != -1) {
			eventUri = Uri.parse("content://"+CalendarContract.AUTHORITY+"/events/" + exceptionId);
			eventData = null;
			backgroundHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Parses the Uri and picks up the exception id.
	 * @param resultUri
	 * @return exceptionId
	 */
	private long parseExceptionId(Uri resultUri) {
		// Accepts only a calendar-authority Uri with exactly three path segments, the first being
		// exception, and parses the third: a Uri ending in exception/12/57 yields 57. Anything
		// else, or a non-numeric last segment, returns -1.
		long exceptionId = -1;
		if (resultUri != null) {
			String uriAuthority = resultUri.getAuthority();
			if (TextUtils.equals(uriAuthority, CalendarContract.AUTHORITY)) {
				List<String> pathSegments = resultUri.getPathSegments();
				int segmentsSize = pathSegments.size();
				if (segmentsSize == 3) {
					if (TextUtils.equals("exception", pathSegments.get(0))) {
						try {
							Log.v(TAG, "pathSegments.get(2): " + pathSegments.get(2));
							exceptionId = Long.parseLong(pathSegments.get(2));
						} catch (NumberFormatException e) {
							//There is no value , so it shold set the value to -1
						}

					} else {
						Log.w(TAG, "not event uri");
					}
				} else {
					Log.w(TAG, "the Uri was not match what we need - " + resultUri + " li:" + segmentsSize);
				}
			} else {
				Log.w(TAG, "Authority was not match with Calendar - "
						+ resultUri);
			}
		} else {
			Log.w(TAG, "uri is null");
		}
		return exceptionId;
	}

	/**
	 * Example: ATTENDEE_STATUS_TENTATIVE returns 2; -1 or any status not in the table returns 0.
	 */
	private int indexOfResponseCode(int responseCode) {
		int N = responseStatusValues.length;
		for (int i = 0; i < N; i++) {
			if (responseStatusValues[i] == responseCode) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Opens EditEvent for the same event and instance times, then finishes this screen so the
	 * edited event is not shown stale behind it.
	 */
	private void editEvent() {
		Uri uri = ContentUris.withAppendedId(
				CalendarContract.Events.CONTENT_URI, eventId);
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		intent.putExtra("beginTime", beginTime);
		intent.putExtra("endTime", endTime);
		intent.setClass(EventInfoActivity.this, EditEvent.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Hands the instance times and id to DeleteEventHelper; its confirmation and recurrence
	 * handling happen there.
	 */
	private void deleteEvent() {
		deleteHelper.delete(beginTime, endTime, eventId, -1);
	}

	/**
	 * The response buttons show only when the user can modify the calendar and the event has
	 * attendee data, and then either the user is not the organizer or, as organizer, there is more
	 * than one attendee, the calendar lets organizers respond and the account is not
	 * isHTCExchangeEvent. The highlight comes from intentAttendeeStatus when set, else
	 * currentResponseStatus. When hidden, the index resets to 0 and the footer stays visible under
	 * isChinaSense for its more button.
	 */
	final void updateFooterButtons() {
		// We only want the view to respond to clicks if
		// the user has access to modify the event.
		if (canModifyCalendar && (!hasAttendeeData || !isOrganizer || attendeeCount > 1)
				&& (!isOrganizer || canOrganizerRespond)
				&& !(isOrganizer && HtcUtils.isHTCExchangeEvent(accountType))
				&& hasAttendeeData) {
			setViewVisibility(R.id.footer, View.VISIBLE);
			setViewVisibility(R.id.response_button_accept, View.VISIBLE);
			setViewVisibility(R.id.response_button_maybe, View.VISIBLE);
			setViewVisibility(R.id.response_button_decline, View.VISIBLE);

			if (intentAttendeeStatus != -1) {
				selectedResponseIndex = indexOfResponseCode(intentAttendeeStatus);
			} else {
				selectedResponseIndex = indexOfResponseCode(currentResponseStatus);
			}
			applyPendingThemeRefresh();
			switch (responseStatusValues[selectedResponseIndex]) {
			case CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED:
				firstFooterButton.enableColorFul(true);
				break;
			case CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED:
				thirdFooterButton.enableColorFul(true);
				break;
			case CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE:
				secondFooterButton.enableColorFul(true);
				break;
			default:
				break;
			}
		} else {
			if (!isChinaSense) {
				setViewVisibility(R.id.footer, View.GONE);
			}
			setViewVisibility(R.id.response_button_accept, View.GONE);
			setViewVisibility(R.id.response_button_maybe, View.GONE);
			setViewVisibility(R.id.response_button_decline, View.GONE);
			selectedResponseIndex = 0;
		}
	}

	/**
	 * These small helpers look a view up by id and ignore a missing one, so a layout without that
	 * id does not crash the screen.
	 */
	private void setTextById(int id, CharSequence text) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	private void setTextColorById(int id, int color) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	/**
	 * The title goes on the secondary line and the value on the primary line; setOptionalRow
	 * passes them in that order.
	 */
	private void setReversedTextById(int id, String secondaryText, String primaryText) {
		HtcListItemReversed2LineText textView = (HtcListItemReversed2LineText) findViewById(id);
		if (textView != null) {
			textView.setPrimaryText(primaryText);
			textView.setSecondaryText(secondaryText);
		}
	}

	private void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	private void setViewVisibilityById(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Reads the sku_id customization value once per process through specialSkuCache, and picks
	 * which phone-number rules the location row uses.
	 */
	private boolean isSpecialSku() {
		if (specialSkuCache == -1) {
			int sku_id = HtcWrapCustomization.readInteger("System", "sku_id", 0);
			if (sku_id == 13) {
				specialSkuCache = 1;
			} else {
				specialSkuCache = 0;
			}
		}
		if (specialSkuCache == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Decides whether the location text gets the phone button; isSpecialSku chooses between the
	 * global and the legacy rules.
	 */
	private boolean isPhoneNumberText(String phoneText) {
		if (isSpecialSku()) {
			return isGlobalPhoneNumber(phoneText);
		}
		return isPhoneNumberLegacy(phoneText);
	}

	/**
	 * Text shorter than 8 characters fails. Otherwise it passes if any comma- or space-separated
	 * piece longer than 8 characters is a global number, else the whole text with spaces removed
	 * is tested. Example: "Room 5, 0223456789" passes through its last piece.
	 */
	private boolean isGlobalPhoneNumber(String phoneText) {
		if (TextUtils.isEmpty(phoneText)) {
			return false;
		}

		if (phoneText.length() < 8) {
			return false;
		}

		if (phoneText.length() < 8) {
			return false;
		}

		String[] textArray = phoneText.split(",| ");
		for (String string : textArray) {
			if (string.length() > 8 && PhoneNumberUtils.isGlobalPhoneNumber(string)) {
				return true;
			}
		}

		String strippedPhoneText = phoneText.replaceAll(" ", "");
		return PhoneNumberUtils.isGlobalPhoneNumber(strippedPhoneText);
	}

	/**
	 * Drops - ( ) + and splits on # x , pin ext bridge password; every non-empty piece, spaces
	 * removed, must be a global number, so any leftover word fails. Example: "(02) 1234-5678 ext
	 * 99" gives "0212345678" and "99", both numeric, so true; "Box 4" splits at x into "bo" and "
	 * 4" and fails.
	 */
	private boolean isPhoneNumberLegacy(String phoneText) {
		if (TextUtils.isEmpty(phoneText) == false) {
			String lowerPhoneText = phoneText.toLowerCase();
			String[] strippedLowerPhoneText =
				lowerPhoneText.replaceAll("-|\\(|\\)|\\+","").split("#|x|,|pin|ext|bridge|password");
			for (String splitedPhoneText : strippedLowerPhoneText) {
				String removedSpaceSplitedPhoneText = splitedPhoneText.replaceAll(" ", "");
				if (!TextUtils.isEmpty(removedSpaceSplitedPhoneText) && PhoneNumberUtils.isGlobalPhoneNumber(removedSpaceSplitedPhoneText) == false) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Produces the dialable text stored on the location row; isSpecialSku picks the same rule
	 * family as isPhoneNumberText.
	 */
	private String parsePhoneNumber(String phoneText) {
		if (isSpecialSku()) {
			return parseGlobalPhoneNumber(phoneText);
		}
		return parseLegacyPhoneNumber(phoneText);
	}

	/**
	 * Joins every comma- or space-separated piece that is a global number, then removes hyphens.
	 * Example: "+1 555-1234" gives "+1" and "555-1234", joined and stripped to "+15551234". Empty
	 * input returns an empty string.
	 */
	private String parseGlobalPhoneNumber(String location) {
		if (TextUtils.isEmpty(location)) {
			return "";
		}

		if (0  >= location.length()) {
			return "";
		} else {
			String[] splitNode = location.split(",| ");
			String strippedLocation = "";
			for (String string : splitNode) {
				if (PhoneNumberUtils.isGlobalPhoneNumber(string)) {
					strippedLocation += string;
				}
			}
			return strippedLocation.replaceAll("-", "");
		}
	}

	/**
	 * Uses the same separators as isPhoneNumberLegacy. Each piece that is a number once - ( ) +
	 * and spaces are removed is kept with its spaces, and kept pieces are joined with "w", the
	 * dial wait character. Example: "555-1234 ext 12" becomes "5551234 w 12".
	 */
	private String parseLegacyPhoneNumber(String phoneText) {
		String strippedLocation = "";
		if (TextUtils.isEmpty(phoneText)) {
			return strippedLocation;
		}

		if (0 >= phoneText.length()) {
			return strippedLocation;
		}

		boolean hasValue = false;

		String lowerPhoneText = phoneText.toLowerCase();
		String[] strippedPhoneText = lowerPhoneText.split("#|x|,|pin|ext|bridge|password");
		for (String splitedPhoneText : strippedPhoneText) {
			String removedPHChar = splitedPhoneText.replaceAll("-|\\(|\\)|\\+", "");
			if (PhoneNumberUtils.isGlobalPhoneNumber(removedPHChar.replaceAll(" ", ""))) {
				if (hasValue) {
					strippedLocation += "w";
				}
				strippedLocation += removedPHChar;
				hasValue = true;
			}
		}
		return strippedLocation;
	}

	final boolean containsHttpLink(String str) {
		boolean ret = false;
		ret = str.contains("http://") || str.contains("https://");
		return ret;
	}

	/**
	 * Locks on the class object, so view updates from any instance run one at a time, and any
	 * exception from updateView or the divider call is logged instead of crashing the screen.
	 */
	final void updateViewSafely() {
		synchronized (EventInfoActivity.class) {
			try {
				updateView();
				hideFooterDivider();
			} catch (Exception e) { // to avoid any crash when getResources(),
									// we just show warning.
				Log.w(TAG, "warning in updateView_HTC(): ", e);
			}
		}
	}

	/**
	 * Fills each detail row from eventData and the fields loadEventData set: title, calendar name,
	 * date and time, location, description, repeat, end of repeat, availability, visibility and
	 * attendees, then the footer buttons, and only then shows the main container. Rows with empty
	 * text are hidden with their dividers through setOptionalRow. Returns at once when no event is
	 * loaded.
	 */
	private void updateView() {

		if (eventData == null) {
			Log.w(TAG,"updateView_HTC mEventData is null");
			return;
		}

		Resources res = getResources();

		String titleString = eventData.getTitle();

		// An empty title is shown as no_title_label, while eventTitle, used when creating a note,
		// keeps its previous value.
		if (titleString != null && titleString.length() != 0) {
			eventTitle = titleString;
		}else{
			titleString = res.getString(R.string.no_title_label);
		}

		isAllDay = (eventData.getAllday() != 0);
		String locationString = eventData.getLocation();
		if (eventData.getHasAlarm() != 0) {
		}

		String tzId = eventData.getTimeZone();

		// Correctly set the color of the event.
		int calendarColor = eventData.getEventColor();
		syncId = eventData.getSyncId();

        // The note thumbnail area exists for the note module or greeting events; with a linked
        // note but no thumbnail bytes the whole inner container stays hidden.
        if(hasLucy || isGreetingEvent){
            ImageView attachmentNotesImageView = (ImageView) findViewById(R.id.view_attachment_notes_paper);
    		if (hasAssociatedNote) {
    			if(noteImageData == null){
    			    Log.i(TAG, "note image: null");
    				((LinearLayout)findViewById(R.id.note_inner_container1)).setVisibility(View.GONE);
    				setViewVisibilityById(R.id.view_attachment_space, View.GONE);
    			}else{
        			((LinearLayout)findViewById(R.id.note_inner_container1)).setVisibility(View.VISIBLE);
        			setViewVisibilityById(R.id.view_attachment_space, View.VISIBLE);
        			boolean success = loadNoteImage();
        			if (success) {
        				attachmentNotesImageView.setVisibility(View.VISIBLE);
        				attachmentNotesImageView.setOnClickListener(this);
        			}
    			}
    		} else {
    			((LinearLayout)findViewById(R.id.note_inner_container1)).setVisibility(View.GONE);
    			setViewVisibilityById(R.id.view_attachment_space, View.GONE);
    			attachmentNotesImageView.setVisibility(View.GONE);
    		}
        }

		if(!TextUtils.isEmpty(titleString)) {
			setTextById(R.id.title, titleString);
			setTextColorById(R.id.title, HtcAssetUtils.addAlphaValue(calendarColor));
		}

		if(!TextUtils.isEmpty(eventData.getDisplayName())) {
			setTextById(R.id.calendar_name,
					getResources().getString(R.string.event_detail_calendar_label) + " : "
					 + eventData.getDisplayName());
		}

		// The callback passed here is the timeZoneCallback refresh runnable; all-day events are
		// shown in UTC so the date does not move across zones.
		String defaultTimezone = Utils.getTimeZone(appContext, timeZoneCallback);
		if (isAllDay) {
			defaultTimezone = Time.TIMEZONE_UTC;
		}

		if (isAllDay || !DateFormat.is24HourFormat(this)) {
		}

		// && binds tighter than ||, so this reads: a timed event whose zone differs from the
		// user's, or any timed isExchangeEvent event. Those show the user's zone name after the
		// date, while other timed events show the plain range.
		if (tzId != null && !defaultTimezone.equals(tzId) && !isAllDay
				|| isExchangeEvent && !isAllDay) {
			String part1 = HtcUtils.toUpperCase(TimeDisplayUtils.formatDateRange(this, beginTime, endTime,
					DateUtils.FORMAT_SHOW_DATE));
			String part2 = HtcUtils.toUpperCase(TimeDisplayUtils.formatDateRange(this, beginTime, endTime,
					DateUtils.FORMAT_SHOW_TIME));
			TimeZone timeZone = TimeZone.getTimeZone(defaultTimezone);
			String tzDisplay = timeZone != null ? timeZone.getDisplayName() : defaultTimezone;
			setTextById(R.id.to_date, String.format(Locale.US, "%s (%s)" , part1, tzDisplay));
			setTextById(R.id.to_time, String.format(Locale.US, "%s" , part2));
		} else if (!isAllDay) {
			String part1 = HtcUtils.toUpperCase(TimeDisplayUtils.formatDateRange(this, beginTime, endTime,
					DateUtils.FORMAT_SHOW_DATE));
			String part2 = TimeDisplayUtils.formatDateRange(this, beginTime, endTime,
					DateUtils.FORMAT_SHOW_TIME);
			setTextById(R.id.to_date, String.format(Locale.US, "%s" ,  part1));
			setTextById(R.id.to_time, String.format(Locale.US, "%s" , part2));
		} else {
			// All-day events show only the date range and the all-day label instead of times.
			setTextById(R.id.to_date, HtcUtils.toUpperCase(TimeDisplayUtils.formatDateRange(appContext, beginTime, endTime,
					DateUtils.FORMAT_SHOW_DATE)));
			setTextById(R.id.to_time, getResources().getString(R.string.event_detail_all_day_label));
		}

		// Where
		if (!TextUtils.isEmpty(locationString)) {
			locationString = locationString.trim();
		}

		HtcListItem2LineText ListTextView = (HtcListItem2LineText) findViewById(R.id.event_detail_location_secondary_text_view);

		// An empty or whitespace-only location hides the row and its divider; otherwise the raw
		// text is linked and the row gets either a phone or a map button.
		if (TextUtils.isEmpty(locationString)) {
			setViewVisibility(R.id.event_detail_location_item, View.GONE);
			setViewVisibilityById(R.id.event_detail_location_divider, View.GONE);
		} else {
			setViewVisibility(R.id.event_detail_location_item, View.VISIBLE);
			setViewVisibilityById(R.id.event_detail_location_divider, View.VISIBLE);

			boolean isPhoneNumber = isPhoneNumberText(locationString);
			HtcImageButton UrlLinkImageButton = (HtcImageButton) findViewById(R.id.event_detail_location_imagebutton);
			CalFocusListItem phoneListItem = (CalFocusListItem) findViewById(R.id.event_detail_location_item);
            phoneListItem.setFirstComponentAlign(true);
			HtcAssetUtils.setListItemSelector(phoneListItem);

			String locationText = res.getString(R.string.location_text);
			{
				ListTextView.setSecondaryTextSingleLine(false);
				ListTextView.setPrimaryText(locationText);
				ListTextView.setSecondaryText(locationString);

				String strEventLink = HtcCalendarManager.getInstance(appContext)
						.generateEventUriString(eventId, beginTime, endTime);
				// The linked secondary view is kept in a field; for a non-phone location its tag
				// holds the location text.
				secondaryTextView = ListTextView.getSecondaryTextView();
				if (secondaryTextView != null) {
					HtcLinkify.addLinksWithEvent(secondaryTextView, 15, strEventLink);
				}
			}

			Log.v(TAG, "showPhoneLink: " + isPhoneNumber);
			// For a phone-like location both the row and its button carry the dialable string from
			// parsePhoneNumber; an empty result leaves the tags unset.
			if (isPhoneNumber) {
				String strippedLocationString  = parsePhoneNumber(locationString);
        		if (!TextUtils.isEmpty(strippedLocationString)) {
        			phoneListItem.setTag(strippedLocationString);
        			UrlLinkImageButton.setTag(strippedLocationString);
        		}
        		// when click this item, open Dialer and set Text to strippedLocationString
        		phoneListItem.setOnClickListener(locationPhoneClickListener);
				UrlLinkImageButton.setBackgroundResource(R.drawable.main_feed_button_phone_w);
			} else {
				if (secondaryTextView != null) {
					secondaryTextView.setTag(locationString);
				}
				phoneListItem.setTag(locationString);
				UrlLinkImageButton.setTag(locationString);
				// Non-phone locations post message 5 to the background handler after the tags are
				// set, since that work reads them.
				backgroundHandler.sendEmptyMessage(5);
				UrlLinkImageButton.setBackgroundResource(R.drawable.main_com_btn_feeds_map_w);
			}
		}
		// Runs only once per resume because of descriptionLoadCount.
		loadDescription();
		// Uses the same zone as the time row, so an all-day rule is described in UTC.
		EventRecurrenceUtils eru = new EventRecurrenceUtils(
				this,rrule,
				beginTime,
				isAllDay,
				defaultTimezone);
		String repeatString = eru.getRepeatString();
		setOptionalRow(res.getString(R.string.repeat_label), repeatString,
				R.id.event_detail_repeat_text_view, R.id.event_detail_repeat_item, R.id.repeat_divider);

		String recurInfo = eru.getEndsAtString();
		setOptionalRow(res.getString(R.string.ends_at_label), recurInfo
				, R.id.event_detail_ends_at_text_view, R.id.event_detail_ends_at_item, R.id.end_at_divider);

		// Greeting and family accounts pass null, which hides both the availability and the
		// visibility rows.
		String availabilityStr = (HtcUtils.isGreetingEvent(appContext,accountType) || HtcUtils.isHTCFamilyEvent(accountType))
				? null : getAvailabilityStatus(res, eventData.getAvailability());
		setOptionalRow(res.getString(R.string.availability_label),	availabilityStr, R.id.event_detail_availability_text_view,
				R.id.event_detail_availability_item, R.id.availability_divider);

		String visibilityStr = (HtcUtils.isGreetingEvent(appContext,accountType) || HtcUtils.isHTCFamilyEvent(accountType))
				? null : getVisibilityStatus(res, eventData.getPrivacy());
		setOptionalRow(	res.getString(R.string.visibility_label), visibilityStr, R.id.event_detail_visibility_text_view,
				R.id.event_detail_visibility_item, R.id.visibility_divider);

		// With no listed attendees the row and its divider are hidden; otherwise tapping the row
		// opens attendeeListClickListener.
		if (attendeeListText == null || attendeeListText.length() == 0) {
			setViewVisibility(R.id.attendee_item, View.GONE);
			setViewVisibilityById(R.id.attendee_divider, View.GONE);
		} else {
			setOptionalRow(res.getString(R.string.attendees_label),
					attendeeListText,
					R.id.attendee_text_view, R.id.attendee_item, R.id.attendee_divider);

			CalFocusListItem attendeeItem = (CalFocusListItem) findViewById(R.id.attendee_item);
			HtcAssetUtils.setListItemSelector(attendeeItem);
			attendeeItem.setOnClickListener(attendeeListClickListener);
		}

		if (DEBUG) {
			Log.v(TAG, "mSyncId:" + syncId);
		}
		// Footer buttons depend on attendee data and access flags, so they are refreshed after all
		// rows are filled.
		updateFooterButtons();
		findViewById(R.id.main_container).setVisibility(View.VISIBLE);
	}

	/**
	 * Empty or null text hides the row and its divider; otherwise the title and value are set and
	 * both become visible.
	 */
	private void setOptionalRow(String strTitle, String strText, int id,
			int groupid, int divid) {
		if (!TextUtils.isEmpty(strText)) {
			setReversedTextById(id, strTitle,
					strText);
			setViewVisibility(groupid, View.VISIBLE);
			setViewVisibilityById(divid, View.VISIBLE);
		} else {
			setViewVisibility(groupid, View.GONE);
			setViewVisibilityById(divid, View.GONE);
		}
	}

	/**
	 * The alarm time is endTime converted by getLocalTimeFromUTC, using the event's all-day flag,
	 * which counts as false when no event is loaded.
	 */
	void snoozeEvent(long snoozeDelay) {
		boolean isAllDay = eventData != null? (eventData.getAllday() == 1) : false;
		long alarmTime = HtcUtils.getLocalTimeFromUTC(isAllDay, endTime);
		HtcAlertUtils.doSnoozeEvent(appContext, eventId, beginTime, endTime, alarmTime, true);
	}

	/**
	 * unregisterReceiver throws when no receiver was registered, which is caught. The note bitmap
	 * is recycled, isDestroyed is set before message 3 goes to the background handler, and all
	 * pending uiHandler messages are dropped so none run against a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(eventReceiver);
		} catch (Exception e) { // to avoid Receiver not registered + java.lang.IllegalArgumentException
			Log.w(TAG, "Receiver not registered");
		}

		clearWebView();
		if (noteBitmap != null) {
			if (!noteBitmap.isRecycled()) {
				noteBitmap.recycle();
			}
			noteBitmap = null;
		}

		Log.v(TAG, ">> going destory << eventID:" + eventId);
		deleteHelper.release();
		isDestroyed = true;
		backgroundHandler.sendEmptyMessage(3);
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Example: for a values list [0, 5, 10] and 10 minutes it returns 2; a value not in the list
	 * is logged and returns 0, the first entry.
	 */
	private static int findReminderIndex(ArrayList<Integer> reminderValues, int minutes) {
		int index = reminderValues.indexOf(minutes);
		if (index == -1) {
			Log.e(TAG, "Cannot find minutes (" + minutes + ") in list");
			index = 0;
		}
		return index;
	}

	/**
	 * Returns false without adding when reminderItems already has getMaxReminderCount rows.
	 * Otherwise it inflates a row and a divider, appends them to reminderContainer in that order,
	 * titles the row with the method label and binds a spinner over reminderLabels selected at
	 * minutes. The method is kept as the spinner's tag. Rows of events whose sync data 5 is 1 get
	 * neither a selector nor a click listener. Callers pass the fields as arguments, and the row
	 * is added to the reminderItems argument.
	 */
	private boolean addReminderItem(Activity activity,
		View.OnClickListener onClickHandler,
		ArrayList<CalFocusListItem> reminderItems, ArrayList<Integer> reminderValues, ArrayList<String> reminderLabels, ArrayList<Integer> reminderMethods,
		ArrayList<String> reminderMethodLabels, int minutes, int method) {
		Log.d(TAG, "Current size: " + reminderItems.size() + " addReminder: " + minutes);
	    boolean canAddMoreReminders;
	    if (reminderItems.size() >= getMaxReminderCount()) {
            canAddMoreReminders = false;
        } else {
        	LayoutInflater inflater = activity.getLayoutInflater();
        	CalFocusListItem reminderItem = (CalFocusListItem) inflater
        			.inflate(R.layout.htc_calendar_event_detail_reminder_item, null);

        	// Do not set onClick listener for Exchange reminder item
        	if (eventData.getSyncData5() != 1)
        		HtcAssetUtils.setListItemSelector(reminderItem);
        	Resources res = getResources();
        	LinearLayout divider = (LinearLayout) inflater.inflate(
        			R.layout.htc_calendar_event_detail_divider_with_padding, null);
        	if (reminderContainer != null) {
        		reminderContainer.addView(reminderItem);
        		reminderContainer.addView(divider);

        		// The divider spans the width minus the same left padding on both sides.
        		int dividerHeight = (int) res
        				.getDimension(R.dimen.divider_height);
        		int leftPadding = (int) res
        				.getDimension(R.dimen.divider_padding_space_left);

        		LinearLayout.LayoutParams dividerLayoutParam = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        		dividerLayoutParam.setMargins(leftPadding, 0, leftPadding, 0);
        		divider.setLayoutParams(dividerLayoutParam);

        	}

        	// The label uses this.reminderMethodLabels, not the argument; method must be a valid
        	// index into that list.
        	String addReminderWithMethod = formatReminderLabel(res.getString(R.string.reminders), this.reminderMethodLabels, method);

        	HtcListItemReversed2LineText reminderTextView = (HtcListItemReversed2LineText) reminderItem
        			.findViewById(R.id.reminder_secondary_text_view);
        	reminderTextView.setSecondaryText(addReminderWithMethod);

        	CalendarSpinner reminderSpinner = (CalendarSpinner) reminderItem
        			.findViewById(R.id.reminder_spinner);
        	reminderSpinner.setTitle(addReminderWithMethod);
        	reminderAdapter = new CalendarTxtRadioAdapter(this,
        			R.layout.htc_calendar_txtradio_list_item_single_choice, reminderLabels);

        	reminderSpinner.setAdapter(reminderAdapter);
        	reminderSpinner.setOnItemSelectedListener((OnItemSelectedListener)onClickHandler);
        	reminderSpinner.setBackgroundDrawable(null);
        	reminderSpinner.setSelection(findReminderIndex(reminderValues, minutes));
            reminderSpinner.setTag(method);

        	// this.reminderMethods gains METHOD_ALERT for each row.
        	this.reminderMethods.add(CalendarContract.Reminders.METHOD_ALERT);
        	reminderItems.add(reminderItem);

        	// Also do not inflate onClick listener for Exchange reminder item
        	if (eventData.getSyncData5() != 1)
        		reminderItem.setOnClickListener(this);
            canAddMoreReminders = true;
        }
        return canAddMoreReminders;
	}

	/**
	 * Example: "Reminders" with method 1 and labels whose entry 1 is L gives "Reminders (L)".
	 */
	private String formatReminderLabel(String reminderLabel, ArrayList<String> methodLabels, int method) {
		return reminderLabel + " (" + methodLabels.get(method) + ")";
	}

	/**
	 * Five rows by default; accounts recognised as isHTCExchangeEvent, PC sync or HTCFacebook
	 * allow one.
	 */
	private int getMaxReminderCount()
	{
		int maxCount = 5;
		if (HtcUtils.isHTCExchangeEvent(accountType) || HtcUtils.isHTCPCSyncEvent(accountType)
				|| HtcUtils.isHTCFacebookEvent(appContext, accountType) )
		{
			maxCount = 1;
		}
		return maxCount;
	}

	/**
	 * Reads each row's spinner position and maps it through reminderValues, giving one minute
	 * value per row in display order.
	 */
	ArrayList<Integer> getSelectedReminderValues(ArrayList<CalFocusListItem> reminderItems, ArrayList<Integer> reminderValues) {
        int len = reminderItems.size();
        ArrayList<Integer> result = new ArrayList<Integer>(len);

        for (int i = 0; i < len; i++) {
            CalendarSpinner spinner = (CalendarSpinner) reminderItems
                    .get(i).findViewById(R.id.reminder_spinner);
            int spinnerPos = spinner.getSelectedItemPosition();
            result.add(reminderValues.get(spinnerPos));
        }
        return result;
    }

	/**
	 * With an SMS alarm the footer is shown with snooze and dismiss buttons wired to their
	 * listeners; otherwise both buttons are hidden while the footer's own visibility is left as
	 * is. The scroll view is re-laid out because the footer height may change.
	 */
	void updateSnoozeDismissButtons(Boolean hasSmsAlarm) {

		if (DEBUG) {
			Log.d(TAG, " -- updateSnoozeDismissBtn:" + hasSmsAlarm);
		}
		HtcFooter bottomButtons = (HtcFooter)findViewById(R.id.footer);
		HtcFooterButton buttonSnooze = (HtcFooterButton)bottomButtons.findViewById(R.id.button_snooze);
		HtcFooterButton buttonDismiss = (HtcFooterButton)bottomButtons.findViewById(R.id.button_dismiss);

		if (hasSmsAlarm) {
			setViewVisibility(R.id.footer, View.VISIBLE);
			buttonSnooze.setVisibility(View.VISIBLE);
			buttonSnooze.setText(R.string.htc_view_pager_button_snooze);
			buttonSnooze.setOnClickListener(snoozeClickListener);
            buttonSnooze.setImageResource(R.drawable.button_icn_snooze_w);
			buttonDismiss.setVisibility(View.VISIBLE);
            buttonDismiss.setText(R.string.alert_dismiss_all);
			buttonDismiss.setOnClickListener(dismissClickListener);
            buttonDismiss.setImageResource(R.drawable.button_icn_dismissall_w);
		} else {
			buttonSnooze.setVisibility(View.GONE);
			buttonDismiss.setVisibility(View.GONE);
		}
		findViewById(R.id.scroll_view).requestLayout();
	}

	/**
	 * -1 is the no-reminder value; it is used when the event has no alarm, and for recurring
	 * isExchangeEvent or isPcSyncEvent events. Existing row views are removed first, so the
	 * container ends up with this single row.
	 */
	final void addDefaultReminder() {
		int reminderMinutes = defaultReminderMinutes;
		if (!hasReminderAlarm) {
			reminderMinutes = -1;
		}
		if ( (isExchangeEvent || isPcSyncEvent) && isRecurring) {
			reminderMinutes = -1;
		}
		reminderMinuteList.add(reminderMinutes);
        removeReminderViews();
		addReminderItem(this, this, reminderItems, reminderValues,
				reminderLabels, reminderMethods, reminderMethodLabels,
				reminderMinutes, reminderMethod);
		updateReminderContainer();
    }

	/**
	 * Empty or null data returns at once. Each stored minute value is first passed to
	 * EditEvent.addMinutesToList with the value and label lists, then the rows are rebuilt, one
	 * per stored reminder, pairing minutes and method by the same index, so both lists must have
	 * the same length. An exception stops the loop, but the container visibility is still
	 * refreshed.
	 */
	void processReminderData(ArrayList<Integer> mReminderData,
			ArrayList<Integer> reminderMethods) {
		if (mReminderData == null || mReminderData.size() == 0) {
			Log.w(TAG, "processReminderData reminderCursor is null, skip it");
			return;
		}
		try{
			for (int minutes : mReminderData) {
				Log.v(TAG, "processReminderData");
				EditEvent.addMinutesToList(this, reminderValues, reminderLabels, minutes);
			}
            removeReminderViews();
			for (int i = 0; i < mReminderData.size(); i++) {
				int minute = mReminderData.get(i);
				int method = reminderMethods.get(i);
				Log.d(TAG, "processReminderData minutes:" + minute);

				reminderMinuteList.add(minute);
				addReminderItem(this, this, reminderItems, reminderValues,
						reminderLabels, this.reminderMethods, reminderMethodLabels,
						minute, method);
			}
		}catch(Exception e){
			Log.e(TAG, "processReminderData error", e);
		}
		updateReminderContainer();
	}

	/**
	 * Tolerates null and already-closed cursors, so it can be called on every path.
	 */
	private void closeCursorIfOpen(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Creates and starts the loader thread once. If an earlier thread exists but is not alive,
	 * starting it again is attempted and any exception is caught. backgroundHandler ends up null
	 * whenever the thread is not alive or has no looper, and onCreate and onNewIntent check for
	 * that before posting.
	 */
	private void initBackgroundThread() {
		if (backgroundThread == null) {
			backgroundThread = new HandlerThread("LoadEventsBgThread",
					Process.THREAD_PRIORITY_BACKGROUND);
			backgroundThread.start();
			if (backgroundThread != null && backgroundThread.isAlive()) {
				Looper looper = backgroundThread.getLooper();
				if (looper != null) {
					backgroundHandler = new EventInfoHandler(this, looper);
				} else {
					Log.w(TAG, "get Looper is null");
					backgroundHandler = null;
				}
			} else {
				// mBackgroundThread is null or mBackgroundThread is not alive, so do not init Looper
				Log.e(TAG, "mBackgroundThread is null or mBackgroundThread is not alive");
			}
		} else {
			if (!backgroundThread.isAlive()) {
				try {
					backgroundThread.start();
				} catch (Exception e) {
					Log.e(TAG, "mBackgroundThread is not alive, and can't start it");
				}
			}
			if (!backgroundThread.isAlive()) {
				backgroundHandler = null;
				Log.w(TAG, "mBackgroundThread still can't start it, so set mBackgroundHandler to null");
			} else {
				Looper looper = backgroundThread.getLooper();
				if (looper != null) {
					backgroundHandler = new EventInfoHandler(this, looper);
				} else {
					Log.w(TAG, "get Looper is null");
					backgroundHandler = null;
				}
			}
		}
	}

	/**
	 * Runs NoteCheckRunnable on a new thread each time it is called.
	 */
	final void startUnassociateTask() {
		Thread t = new Thread(new NoteCheckRunnable(this));
		t.start();
	}

	// Common reply code ---------------------------------------------

	protected Intent replyMeetingInvitation(int type) {
		// Builds the Intent for a reply, reply-all, forward or response; it returns null when no
		// event is loaded or no organizer email is found. queryAttendeeEmails also refills
		// attendeeNames as "a@x;b@y;". Example: reply-all with attendeeNames "me@x;org@y;bob@z;"
		// and account "me@x" sends "org@y;bob@z;".
		long exchgId = findExchangeAccountId();
		String accountEmail = "";
		if( eventData != null ) {
			accountEmail = eventData.getOwnerAccount();
		}
		String organizerEmail = queryAttendeeEmails(accountEmail);
		Intent intent = new Intent();
		if (type == TYPE_MEETING_RESPONSE) {
			intent.setAction("com.htc.intent.action.MEETING_RESPONSE_FROM_CAL");
		} else {
			intent.setAction("com.htc.intent.action.SENDMEETING");
			intent.setData(Uri.parse("mailto:nobody"));
		}

		if (type == TYPE_MEETING_REPLY) {
			intent.putExtra("cmd",
					"compose");
			intent.putExtra("calendarCommand", 1);
		}
		if (type == TYPE_MEETING_REPLY_ALL) {
			intent.putExtra("cmd",
					"compose");
			intent.putExtra("calendarCommand", 1);
		}
		if (type == TYPE_MEETING_FORWARD) {
			intent.putExtra("cmd",
					"forwardMeetingFromCalendar");
			intent.putExtra("meetingView", true);
			intent.putExtra("calendarCommand", 2);
			intent.putExtra("sync_id", syncId);
		}
		if (type == TYPE_MEETING_RESPONSE) {
			intent.putExtra("response", meetingResponseCode);
			intent.putExtra("sync_id", syncId);
		}
		if (type == TYPE_MEETING_RESPONSE_WITH_COMMENT) {
			intent.putExtra("cmd",
					"replyMeetingFromCalendar");
			intent.putExtra("meetingView", true);
			intent.putExtra("meetingResp", String.valueOf(meetingResponseCode));
			intent.putExtra("messageClass", messageClass);
			intent.putExtra("calendarCommand", calendarCommand);
			intent.putExtra("sync_id", syncId);
		}
		try {
			if (eventData == null) {
				intent = null;
			} else {
				String title = eventData.getTitle();
				String eventLocation = eventData.getLocation();
				long dtStart = eventData.getDtStart();
				long dtEnd = eventData.getDtEnd();
				boolean allDay = eventData.getAllday() == 1;
				String uid2445 = eventData.getGuid();
				String attendeesList;
				switch (type) {
					case TYPE_MEETING_REPLY :
						attendeesList = organizerEmail;
						break;
					case TYPE_MEETING_REPLY_ALL:
						attendeesList = attendeeNames.replace(accountEmail + ";", "");
						break;
					case TYPE_MEETING_FORWARD:
						attendeesList = attendeeNames;
						break;
					case TYPE_MEETING_RESPONSE :
						attendeesList = ownerAccount;
						break;
					case TYPE_MEETING_RESPONSE_WITH_COMMENT:
						attendeesList = organizerEmail;
						break;
					default:
						attendeesList = "";
						break;
				}
				if (TextUtils.isEmpty(organizerEmail)) {
					attendeeNames = "";
					Log.i(TAG,"Cannot find organizer");
					intent = null;
				} else {
					String description = isPlainTextDescription() ? eventData.getDescription() : eventData.getHtmlDescription();

					// For a recurring event the end time sent is start plus the parsed duration; a
					// parse failure keeps the stored end.
					if ( !TextUtils.isEmpty(eventData.getDuration())
							&& !TextUtils.isEmpty(eventData.getRrule()) ) {
						try {
							Duration durationObj = new Duration();
							durationObj.parse(eventData.getDuration());
							dtEnd = dtStart + durationObj.getMillis();
						} catch (Exception ex) {
							if (DEBUG) Log.d(TAG, "duration:" + ex.toString());
						}
		            }

					intent.putExtra("accountID", exchgId);
		            intent.putExtra("isExchange", true);
					intent.putExtra("subject", title);
					intent.putExtra("meetingLocation", eventLocation);
					intent.putExtra("bodyText", description);
					intent.putExtra("dtStart", dtStart);
					intent.putExtra("dtEnd", dtEnd);
					intent.putExtra("allDay", allDay);
					intent.putExtra("guid", uid2445);
					intent.putExtra("attendeesList", attendeesList);
					// The original list is attendeeNames with the organizer's address removed
					// wherever it occurs in that text.
					intent.putExtra("original_attendeesList", attendeeNames.replace(organizerEmail, ""));
					intent.putExtra("attendeeReply", true);
					intent.putExtra("id", intentId);
					intent.putExtra("isTextPlain", isPlainTextDescription());
					intent.putExtra("timezone", eventData.getTimeZone());
					intent.putExtra("organizer", organizerEmail);

					ArrayList<Integer> reminders = eventData.getReminderMinutes();
					if (reminders != null && reminders.size() > 0) {
						// The first stored reminder is sent in seconds: 15 minutes becomes 900.
						int reminderInSeconds = eventData.getReminderMinutes().get(0) * 60;
						intent.putExtra("reminder", reminderInSeconds);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG,"error in reply/reply_all", e );
		}
		return intent;
	}

	/**
	 * Walks accounts whose _protocol is '4' and stops at the one whose address equals syncAccount.
	 * If none matches, the id of the last row read is returned; -1 when there are no rows or the
	 * query fails.
	 */
	private long findExchangeAccountId() {
		long exchgId = -1;
		String[] exchgAccount = new String[] { "_id", "_emailaddress" };
		Cursor ExchangeCursor = null;
		try {
			ExchangeCursor = getContentResolver().query(
					EASManager.EAS_ACCOUNTS_URI, exchgAccount, "_protocol = '4'", null,
					null);
			int exIdIndex;
			int exNameIndex;
			if (ExchangeCursor != null) {
				int numAccounts = ExchangeCursor.getCount();
				exIdIndex = ExchangeCursor
						.getColumnIndexOrThrow("_id");
				exNameIndex = ExchangeCursor
						.getColumnIndexOrThrow("_emailaddress");
				if (numAccounts > 0 && ExchangeCursor.moveToFirst()) {

					for (int i = 0; i < numAccounts; i++) {
						ExchangeCursor.moveToPosition(i);
						exchgId = ExchangeCursor.getInt(exIdIndex);
						String exchgName = ExchangeCursor.getString(exNameIndex);

						Log.i(TAG, "mSyncAccount: " + syncAccount + " exchgId:" + exchgId + " exchgName:"
								+ exchgName);
						if (TextUtils.equals(exchgName, syncAccount)) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "error in getExchid", e);
		} finally {
			closeCursorIfOpen(ExchangeCursor);
		}
		return exchgId;
	}

	/**
	 * Returns the organizer's email, the last one if several rows are marked organizer, and sets
	 * attendeeNames to each distinct non-empty email followed by ";". With no attendee rows it
	 * posts message 12 and returns an empty string, leaving attendeeNames as it was.
	 */
	private String queryAttendeeEmails(String accountEmail) {
		String replyEmail = "";
		StringBuilder sb = null;
		Uri uri = CalendarContract.Attendees.CONTENT_URI;
		String eventIDStr = Long.toString(eventId);
		String[] selectionArgs = new String[] { eventIDStr };
		Cursor attCursor = getContentResolver().query(uri, attendeeProjection,
				"event_id=?", selectionArgs, null);
		try {
			if (attCursor != null && attCursor.moveToFirst()
					&& attCursor.getCount() > 0) {
				sb = new StringBuilder();
			} else {
				Message msg = uiHandler.obtainMessage(12);
				uiHandler.sendMessage(msg);
				replyEmail = "";
				return replyEmail;
			}
			do {
				final String email = attCursor.getString(ATTENDEES_INDEX_EMAIL);
				final int relationship = attCursor
						.getInt(ATTENDEES_INDEX_RELATIONSHIP);
				if (email != null && !TextUtils.isEmpty(email)) {
					if (relationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER)
						replyEmail = email;
					if (sb.indexOf(email) == -1)
						sb.append(email).append(";");
				}
			} while (attCursor.moveToNext());
			if (sb.length() > 0) {
				attendeeNames = sb.toString();
			}
		} catch (Exception e) {
			Log.w(TAG, "warning in replyMeetingInvitation()", e);
		} finally {
			closeCursorIfOpen(attCursor);
		}
		return replyEmail;
	}

	// Common end
	// -------------------------------------

	final void checkFiredAlerts() {
		// Message 8 with true is posted only when at least one fired alert exists for this event.
		int firedCount = HtcAlertUtils.getFiredAlertCountByEventId(appContext,eventId);
		Log.d(TAG,"checkFiredList(), fired count:" + firedCount);
		if(firedCount > 0) {
            Message msg = uiHandler.obtainMessage(8, true);

            uiHandler.sendMessage(msg);
        }
	}

	/**
	 * Removes every child, so both reminder rows and their dividers go; reminderItems itself is
	 * not changed here.
	 */
	private void removeReminderViews() {
		if (reminderContainer != null && reminderContainer.getChildCount() > 0) {
			reminderContainer.removeAllViews();
		}
	}

	/**
	 * Match 1 or 2 keeps the Uri and reads the time extras again. Match 3 converts the Uri with
	 * uniEventToEventUri and reads its path segments 1, 3 and 4 as id, begin and end, then
	 * rebuilds a plain events Uri; a null result finishes the screen, and a non-numeric segment
	 * throws IllegalArgumentException. Match 4 flags a notes request, which onCreate turns into
	 * message 4.
	 */
	private void parseEventUri(Intent intent) {
		// If Intent::data is not null, it may contain useful information
		Uri intentData = intent.getData();
		if (intentData != null) {
			// If Intent::data has specified a Uri, it may be in different
			// formats
			switch (uriMatcher.match(intentData)) {
				case 1:
				case 2:
					eventUri = intentData;
					// Get the start time if any
					beginTime = intent.getLongExtra("beginTime", 0);
					endTime = intent.getLongExtra("endTime", 0);
					break;
				case 3:
				{
					Uri resultUri = HtcCalendarManager
							.getInstance(this)
							.uniEventToEventUri(intentData);
					if (resultUri == null){
					    finish();
						break;
					}
					long eventIdWithoutError;
					try {
						eventIdWithoutError = Long.parseLong(resultUri
								.getPathSegments().get(1));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(
								"Cannot parse event id"
										+ resultUri.getPathSegments().get(1));
					}
					try {
						beginTime = Long.parseLong(resultUri
								.getPathSegments().get(3));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(
								"Cannot parse begin time"
										+ resultUri.getPathSegments().get(3));
					}
					try {
						endTime = Long.parseLong(resultUri
								.getPathSegments().get(4));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(
								"Cannot parse end time "
										+ resultUri.getPathSegments().get(4));
					}
					eventUri = Uri.parse("content://"+
							CalendarContract.AUTHORITY
							+ "/events/"
							+ eventIdWithoutError);
					break;
				}
				case 4:
					isNotesIntent = true;
					break;
				default:
					break;
				}
		}
	}

	/**
	 * Without a note id for this event nothing happens. With the note module it clears the link to
	 * the note, then starts the note check task; without the module it only starts the task.
	 */
	public void requestUnAssociateNotes() {
		String strLocalEvent = HtcCalendarManager.getInstance(this).generateTheEventUriString(eventId);
		if (hasLucy) {
			long lucyId = LucyUtils.getLucyId(this, strLocalEvent);

			if (lucyId < 0) {
				return;
			}
			LucyUtils.setLucyAssociation(this, lucyId,
					HtcCalendarManager.getInstance(this)
							.generateTheEventUriString(eventId), false);
		}
        Log.i(TAG, "requestUnAssociateNotes");
		startUnassociateTask();
	}

	/**
	 * Prefers the platform PrintManager with a document adapter built from the loaded event,
	 * organizer and attendee text. Otherwise, when isPrinterModuleExist reported support, it sends
	 * the event's content Uri to that module's activity with request code 0.
	 */
	protected void requestPrintEvent() {
		if (canPrintWifi) {
			if (eventData != null) {
				PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
				CalPrintDocumentAdapter documentAdapter = new CalPrintDocumentAdapter(appContext,
																						eventData,
																						beginTime,
																						endTime,
																						organizer,
																						attendeeListText);

				printManager.print("Calendar Print Document", documentAdapter, null);
			}
		} else if (canPrintJcp) {
            Uri.Builder builder = Uri.parse("content://com.android.calendar/events").buildUpon();
            ContentUris.appendId(builder, eventId);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.westtek.jcp", "com.westtek.jcp.JCPRINT"));
            intent.setDataAndType(builder.build(), "text/android.provider.CalendarContract");
            startActivityForResult(intent, 0);
		}
	}

	/**
	 * isGoogleEvent events without a syncId get a toast instead of the picker; the picked note
	 * comes back in onActivityResult under request code 1.
	 */
	public void requestAssociateNotes() {
		if (HtcUtils.isGoogleEvent(accountType) && TextUtils.isEmpty(syncId)) {
			Toast.makeText(this,R.string.htc_calendar_eventinfo_annotation_toast,Toast.LENGTH_SHORT).show();
		} else {
			if(hasLucy){
				Intent intent;
				intent = new Intent("com.htc.lucy.NOTE_PICKER");
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Same guard as requestAssociateNotes; the new note is linked through the event Uri string and
	 * title, and request code 2 triggers a refresh when it returns.
	 */
	public void createNotes() {
		if (HtcUtils.isGoogleEvent(accountType) && TextUtils.isEmpty(syncId)) {
			Toast.makeText(this,R.string.htc_calendar_eventinfo_annotation_toast,Toast.LENGTH_SHORT).show();
		} else {
			if (hasLucy) {
				String strEventUri = HtcCalendarManager.getInstance(this).generateTheEventUriString(eventId);
				Intent i = new Intent("com.htc.lucy.ADDLUCYFROMCALENDAR");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("event_uri", strEventUri);
				i.putExtra("event_title", eventTitle);
				startActivityForResult(i, 2);
			}
		}
	}

	/**
	 * Code 1 with RESULT_OK links the picked note id, 0 when the extra is missing, to this event,
	 * posts message 4 and shows a toast. Code 2 posts message 4 whatever the result. Other codes
	 * go to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int returnCode, Intent data) {
		if (requestCode == 1) {// request associate notes
			if (returnCode == Activity.RESULT_OK) {
			 if(hasLucy){
					int mNoteId = data.getIntExtra("notepicker_id_result", 0);
					LucyUtils.setLucyAssociation(this, mNoteId,
							HtcCalendarManager.getInstance(this)
									.generateTheEventUriString(eventId), true);
				}
				Message msg = uiHandler
						.obtainMessage(4);
				uiHandler.sendMessage(msg);
				String toastString = getResources().getString(
						R.string.htc_associate_notes_toast);
				Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 2) {
			uiHandler.sendEmptyMessage(4);
		} else{
			super.onActivityResult(requestCode, returnCode,data);
		}
	}

	/**
	 * Posts message 11 with the result unless the screen is finishing; the result is also kept in
	 * hasConflict.
	 */
	final void checkEventConflict(String mode) {
		hasConflict = HtcUtils.isEventConflict(appContext, eventId, beginTime,
				endTime);
		if(!isFinishing()) {
			Message msg = uiHandler.obtainMessage(11, hasConflict);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * False whenever there is no note module; otherwise true only when the check returns
	 * ASSOCIATE_NOTE_TRUE for this event's Uri string.
	 */
	public boolean isAssociatedNote() {
		String strEvent = HtcCalendarManager.getInstance(this)
				.generateTheEventUriString(eventId);
		boolean result = false;
		if (hasLucy) {
			result = HtcCalendarManager.ASSOCIATE_NOTE_TRUE.equals(LucyUtils.checkIfAssociatedNotes(this, strEvent));
		}
		Log.i("EventInfoActivity", "isAssociatedNote: " + result);
		return result;
	}

	/**
	 * -1 without the note module; launchNote treats any negative id as no note.
	 */
	private long getLucyNoteId(){
	    if (hasLucy) {
	        String strEvent = HtcCalendarManager.getInstance(this)
	                .generateTheEventUriString(eventId);
			return LucyUtils.getLucyId(this, strEvent);
	    }else{
	        return -1;
	    }
	}

	/**
	 * Returns the first matching row's thumbnail bytes, or null when there is no note module, no
	 * row or the query fails; the cursor is closed on every path.
	 */
	final byte[] getAssociatedNoteThumbnail() {
		Cursor lucyCursor = null;
		byte[] thumbData = null;
		try {
			ContentResolver cr = getContentResolver();
			if (hasLucy) {
				lucyCursor = cr.query(
						Uri.parse("content://com.htc.lucy/notes/data"),
						new String[] { "thumbnail_rawdata" },
						"calendar_event = ?",
						new String[] { HtcCalendarManager.getInstance(this)
								.generateTheEventUriString(eventId), },
						null);
			}

			if (lucyCursor != null && lucyCursor.moveToFirst()) {
				thumbData = lucyCursor.getBlob(lucyCursor
						.getColumnIndex("thumbnail_rawdata"));
			} else {
				Log.w(TAG, "can find the note pic");
			}
		} catch (Exception e) {
			Log.e(TAG, "warning in getAssociatedNoteBitmapByteArray() : ", e);
		} finally {
			if (lucyCursor != null && !lucyCursor.isClosed()) {
				lucyCursor.close();
			}
		}

		return thumbData;
	}

    /**
     * A negative id does nothing; the id is narrowed to int for the launch extra.
     */
    private void launchNote() {
        long lucyID = getLucyNoteId();
        if (lucyID >= 0) {
            Log.i(TAG, "launch note, id:" + lucyID);
            Intent intent = null;
			if (hasLucy) {
				intent = new Intent("com.htc.lucy.LAUNCHLUCY");
				intent.putExtra("Note", (int) lucyID);
				intent.putExtra("NoteBook", 0);
			}
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }

	/**
	 * The note thumbnail is rescaled for the new width before the footer and popup react to the
	 * new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (noteImageData != null) {
			loadNoteImage();
		}
		super.onConfigurationChanged(newConfig);
		HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, footer);
		updatePopupDirection();
	}

	/**
	 * With no event loaded the description counts as plain text.
	 */
	private boolean isPlainTextDescription() {
		return eventData != null ? eventData.isPlainText() : true;
	}

	/**
	 * Clears the static shared web view and drops the reference so the next screen starts without
	 * it.
	 */
	private void clearWebView() {
		if(sharedWebView != null) {
			sharedWebView.clear();
			sharedWebView.clearParsedBlocks();
			sharedWebView = null;
		}
	}

	private void setupActionBar(Context context) {
		setActionBarBackUpEnabled(true, actionBarBackListener);
		setActionbarPrimaryText(getString(R.string.event_info_actionbar_label));
	}

	/**
	 * Finds an event by the type and uid query parameters of the Intent Uri; the column compared
	 * with uid depends on the type: sync data 7 for isHTCExchangeEvent or PC sync, _SYNC_ID for
	 * isGoogleEvent, sync data 1 for HTCFacebook types, the row id otherwise. The result comes
	 * back to queryHandler under token 1.
	 */
	void startEventQuery(Intent intent){
		String[] EVENT_PROJECTION2 = new String[]{
			CalendarContract.Events._ID,
			CalendarContract.Events.RRULE,
			CalendarContract.Events.DTSTART,
			CalendarContract.Events.DTEND,
		};

		Uri uri = intent.getData();
		String type = uri.getQueryParameter("type");
		String[] filterArgs = new String[] {type, uri.getQueryParameter("uid")};
		String condition = CalendarContract.Events.ACCOUNT_TYPE + " = (?) AND " +
		(HtcUtils.isHTCExchangeEvent(type)? CalendarContract.Events.SYNC_DATA7 :
			(HtcUtils.isGoogleEvent(type)? CalendarContract.Events._SYNC_ID :
				(HtcUtils.isHTCFacebookEvent(appContext, type)? CalendarContract.Events.SYNC_DATA1 :
					(HtcUtils.isHTCPCSyncEvent(type)? CalendarContract.Events.SYNC_DATA7:
						CalendarContract.Events._ID)))) + " = (?)";

		queryHandler.startQuery(1, null, CalendarContract.Events.CONTENT_URI,
				EVENT_PROJECTION2,	condition, filterArgs, null);
	}

    /**
     * Queries instances of event id from startMillis up to the same day two months ahead at hour 0
     * and minute 0, seconds kept from now; toMillis normalises the month overflow. An id of 0 does
     * nothing. Results come back to queryHandler under token 2.
     */
    void startInstanceQuery(long id, long startMillis){
        if(id != 0){
            Time time = new Time();
            time.setToNow();
            time.hour = 0;
            time.minute = 0;
            time.month += 2;
            long endMillis = time.toMillis(false);
            String[] INSTANCE_PROJECTION2 = new String[]{
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
            };
            String strCond = "event_id = " + id;

            Uri contentUri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                                                             startMillis
                                                             + "/"
                                                             + endMillis);
            queryHandler.startQuery(2, null, contentUri, INSTANCE_PROJECTION2, strCond, null, null);
        }

    }

    /**
     * Does nothing before an event is loaded; the preview gets the instance times rather than the
     * stored ones.
     */
    private void openPreview(){
		if (eventData != null) {
			startActivity(PreviewActivity.createPreviewIntent(this,
					eventData.getEventId(), -1, eventData.getTitle(),
					eventData.getLocation(), eventData.getAllday() != 0,
					beginTime, endTime, false));
		}
    }

	public String generateEventUriForTel(Context context) {
		return HtcCalendarManager.getInstance(context).generateEventUriString(eventId,beginTime, endTime);
	}

    /**
     * Null, empty or whitespace-only text, or HTML with no visible text, hides the web view and
     * its divider. Plain text goes through parsingWebUrl, HTML through addJsCssToHtml.
     * sharedWebView is assigned before parsingWebUrl runs because that static method reads it for
     * phone parsing.
     */
    private void loadDescription() {
    	if(descriptionLoadCount == 0){
	        boolean plainTextDescription = isPlainTextDescription();
	        String description = null;
			if (plainTextDescription) {
				description = eventData.getDescription();
			} else {
				description = eventData.getHtmlDescription();
			}
			descriptionLoadCount ++;
			if (TextUtils.isEmpty(description)) {
				setViewVisibility(R.id.event_detail_description_webview, View.GONE);
				setViewVisibilityById(R.id.description_divider,	View.GONE);
			} else if (TextUtils.isEmpty(description.trim())) {
				setViewVisibility(R.id.event_detail_description_webview, View.GONE);
				setViewVisibilityById(R.id.description_divider,	View.GONE);
			} else {
				sharedWebView = (HtcCalWebView) findViewById(R.id.event_detail_description_webview);
				sharedWebView.setOnParsePhoneNumberListener(this);
				Log.v("HtcCalScrollView", "webView id = " + R.id.event_detail_description_webview);
				scrollView.setWebView(sharedWebView);
				sharedWebView.setWebViewClient(webViewClient);
				sharedWebView.setFocusable(false);
				sharedWebView.setVisibility(View.VISIBLE);
				if (sharedWebView != null) {

					String convertHTMLtoPlainText = MailUtils.convertHTMLtoPlainText(
							description.trim());
					if (TextUtils.isEmpty(convertHTMLtoPlainText)) {
						setViewVisibility(
								R.id.event_detail_description_webview,
								View.GONE);
						setViewVisibilityById(
								R.id.description_divider,
								View.GONE);
					} else {
						if (plainTextDescription) {
							String htmlDescription = parsingWebUrl(description,
									useUrlUnderline, appContext);
							Log.d(TAG, "loadDataWithBaseURL mEventId:" + eventId);
							sharedWebView.loadDataWithBaseURL(
									null, htmlDescription,
									"text/html", "utf-8", null);
						} else {
							Log.d(TAG, "loadDataWithBaseURL mEventId:" + eventId);
							sharedWebView.loadDataWithBaseURL(
									null, addJsCssToHtml(description.trim(), appContext),
									"text/html", "utf-8", null);
						}
					}
					// The inherited action bar container is redrawn after the web view content
					// changes.
					if (mActionBarContainer != null) {
						mActionBarContainer.invalidate();
					}
				}
			}
    	}
    }

	/**
	 * Inserts a reset style, the phone detection script, a selection colour rule and a viewport
	 * tag right after the last head tag, or adds a new head at the start when there is none. The
	 * colour loses its alpha: 0xFF33B5E5 becomes #33B5E5. Empty input is returned unchanged.
	 */
	public static String addJsCssToHtml(String htmlContent, Context context) {
		if (TextUtils.isEmpty(htmlContent)) {
			Log.v(TAG, "addJsCssToHtml : htmlContent is empty");
		}else{
			String js_script = "<script type=\"text/javascript\" src=\"file:///android_asset/detectPhoneAddress.js\"></script>\n";
			int textSelectionColor = (HtcAssetUtils.getTextSelectionColor(context)) & 0xffffff;
			String textSelectionColor_hex = String.format("#%06X", textSelectionColor);
			String textSelectionColor_css = String.format((Locale) null,"<style> ::selection { background:%s;}</style>\n", textSelectionColor_hex);

			StringBuilder contentTempBuilder = new StringBuilder(htmlContent);
			int headIndex = contentTempBuilder.lastIndexOf("<head>");
			if (headIndex == -1) {
				contentTempBuilder
						.insert(0,
								"<head>\n<style>* {margin:0;padding:0;}</style>"
										+ js_script + textSelectionColor_css + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.8\">\n</head>");
			} else {
				contentTempBuilder
						.insert(headIndex + "<head>".length(),
								"<style>* {margin:0;padding:0;}</style>"
										+ js_script + textSelectionColor_css + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.8\">\n");
			}
			htmlContent = contentTempBuilder.toString();
		}

		return htmlContent;
	}

	/**
	 * Static so it can run without an instance: it aligns the text, underlines phone numbers
	 * through sharedWebView when the phone_add_underline customization is on and the view exists,
	 * links URLs when showUrlUnderline is set, and finally adds the head content. Empty input is
	 * returned unchanged.
	 */
	public static String parsingWebUrl(String htmlContent,
			boolean showUrlUnderline, Context context) {
		if (TextUtils.isEmpty(htmlContent)) {
			Log.v(TAG, "parsingWebUrl : htmlContent is empty");
		} else {
			String htmlFormat = HtmlUtils.addHtmlAlign(htmlContent, true);
			if (HtcWrapCustomization.readBoolean("Calendar", "phone_add_underline", false)
					&& sharedWebView != null) {
				htmlFormat = sharedWebView.parsePhone(htmlFormat);
			}
			if (showUrlUnderline) {
				ParseRequest request = new ParseRequest();
				request.parseUrlLink(Integer.MAX_VALUE);
				htmlFormat = MailUtils.linkifyUrl(
						htmlFormat,
						ParsingDroid.getInstance()
								.parsingStart(htmlFormat, request)
								.getLinkLocationResult());
			}
			htmlContent = addJsCssToHtml(htmlFormat, context);
		}
		return htmlContent;
	}

	/**
	 * Looks the footer up again rather than using the field, and skips silently when the layout
	 * has none.
	 */
	private void hideFooterDivider() {
		HtcFooter footer = (HtcFooter) findViewById(R.id.footer);
		if (footer != null)
			footer.setDividerEnabled(false);
	}

	/**
	 * Only a user who can modify a non-greeting event starts ShowInfoRunnable with its GUID on a
	 * new thread; otherwise hasConflict is cleared.
	 */
	final void checkEventGuid() {
		if(canModifyCalendar && !isGreetingEvent){
			if(eventData != null){
				String uid2445 = eventData.getGuid();
				Thread t = new Thread(new ShowInfoRunnable(this, uid2445));
				t.start();
			}
		}else {
			hasConflict = false;
		}
	}

	/**
	 * Shows the note row with its selector, click handling and labels when a note is linked;
	 * otherwise hides the row and its divider.
	 */
	void updateAssociatedNoteRow(Boolean hasAssociatedLucy) {
		if (hasAssociatedLucy) {
			Resources res = getResources();
			setViewVisibility(R.id.associated_note_row, View.VISIBLE);
			setViewVisibilityById(R.id.associated_note_divider, View.VISIBLE);
			CalFocusListItem listItem = (CalFocusListItem) findViewById(R.id.associated_note_row);
			HtcAssetUtils.setListItemSelector(listItem);
			listItem.setOnClickListener(this);

			HtcImageButton info = (HtcImageButton) findViewById(R.id.secondary_action_icon);
            info.setBackgroundResource(R.drawable.common_note_w);

			listItem.setFirstComponentAlign(true);

			HtcListItemReversed2LineText vwReminderTextview = (HtcListItemReversed2LineText) findViewById(R.id.associated_note_tv);
			vwReminderTextview.setPrimaryText(res
					.getString(R.string.annotation_text));
			vwReminderTextview
					.setSecondaryText(HtcUtils.setHtcListItemColorText(appContext,
							R.string.view_notes_tv,Color.RED));
		} else {
			setViewVisibility(R.id.associated_note_row, View.GONE);
			setViewVisibilityById(R.id.associated_note_divider, View.GONE);
		}
	}

	/**
	 * Stored values above 0 move down by one, so 0 and 1 both show label 0, 2 shows 1 and 3 shows
	 * 2. A result past the end of visibility_labels falls back to label 0.
	 */
	private String getVisibilityStatus(Resources res, int visibility) {
		Log.v(TAG,"getVisibilityStatus Visibility = " + visibility);
		if( visibility != 0 ) {
			visibility -= 1;
		}
		String[] strArray = res.getStringArray(R.array.visibility_labels);
		ArrayList<String> visibiltyArray = new ArrayList<String>(Arrays.asList(strArray));

		int visibilitySize =	 visibiltyArray.size();
		if (visibility >= visibilitySize){
			Log.v(TAG,"getVisibilityStatus visibiltyArray.size() = " + visibilitySize);
			visibility = 0;
		}

		return visibiltyArray.get(visibility);
	}

	/**
	 * Only 0, 1, 100 and 101 have labels; any other value returns null, which makes setOptionalRow
	 * hide the availability row.
	 */
	private String getAvailabilityStatus(Resources res, int availability) {
		String statusString = null;
		Log.v(TAG,"getAvailabilityStatus Availability = " + availability);

		switch(availability) {
		case 0:
			statusString = res.getString(R.string.free_label1);
			break;
		case 1:
			statusString = res.getString(R.string.free_label2);
			break;
		case 100:
			statusString = res.getString(R.string.free_label4);
			break;
		case 101:
			statusString = res.getString(R.string.free_label3);
			break;
		default:
			Log.v(TAG,"Non-Define with Availability Status");
			break;
		}
		return statusString;
	}

	/**
	 * Any exception from the base class restore is logged and swallowed.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch(Exception e) {
			Log.w(TAG, "Execption in onRestoreInstanceState : ", e);
		}

	}

	/**
	 * Any exception from the base class save is logged and swallowed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			Log.w(TAG, "Execption in onSaveInstanceState : ", e);
		}
	}

	/**
	 * Nothing is collected for isHTCExchangeEvent accounts, whose reply items go through
	 * getReplyRequester. A second argument equal to TYPE_OPTIONAL files the address under cc; any
	 * other value files it under to.
	 */
	private void addAttendeeForType(String attendeeEmail, int type) {
		if (HtcUtils.isHTCExchangeEvent(accountType)) {
			return;
		}

		switch (type) {
		case CalendarContract.Attendees.TYPE_OPTIONAL:
			addIfEmailable(replyCcAddresses, attendeeEmail);
			break;
		default:
			addIfEmailable(replyToAddresses, attendeeEmail);
			break;
		}
	}

	/**
	 * Only addresses that Utils.isEmailableFrom accepts for syncAccount are kept.
	 */
	private void addIfEmailable(ArrayList<String> attendees, String email) {
		if (Utils.isEmailableFrom(email,syncAccount)) {
			attendees.add(email);
		}
	}

	/**
	 * Nothing is sent before an event is loaded; the subject is the event title and ownerAccount
	 * is passed as the sender account.
	 */
	private void emailAttendees(ArrayList<String> toList, ArrayList<String> ccList) {
		if( eventData != null ) {
			String title = eventData.getTitle();
			startActivity(Utils.createEmailAttendeesIntent(getResources(), title, null, toList, ccList, ownerAccount));
		}
	}

	/**
	 * Decodes noteImageData and scales it to getAvailableWidth while keeping its aspect: an 800 by
	 * 1200 thumbnail into 1000 pixels gives a ratio of 1.25 and a 1000 by 1500 bitmap. The old
	 * bitmap is recycled before the new one replaces it, and the decoded source after scaling.
	 * Returns false when nothing decodes or scaling throws.
	 */
	private boolean loadNoteImage() {
		boolean success = true;
		Bitmap noteImage = null;
		if(hasLucy && noteImageData != null) {
			noteImage = BitmapFactory
					.decodeByteArray(noteImageData, 0,
							noteImageData.length);
		}
		if (noteImage == null) {
			success = false;
		} else {
			try {
				int panelWidth = getAvailableWidth(getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				double panelWidthFloat = panelWidth;
				double ratio = (panelWidthFloat / noteImage.getWidth());

				if (noteBitmap != null) {
					if (!noteBitmap.isRecycled())
						noteBitmap.recycle();
					noteBitmap = null;
				}

				noteBitmap = Bitmap.createScaledBitmap(noteImage, panelWidth,
						(int) (ratio * noteImage.getHeight()), true);
				((ImageView) findViewById(R.id.view_attachment_notes_paper))
						.setImageBitmap(noteBitmap);
				if (noteImage != null && !noteImage.isRecycled())
					noteImage.recycle();
			} catch (Exception e) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Screen width minus twice the padding plus one, and in landscape also minus the footer's
	 * smaller side. Example: 1080 pixels wide with a padding of 20 gives 1080 minus 42, so 1038.
	 */
	private int getAvailableWidth(boolean landscape) {
		// Width of 2 lateral paddings
		final int lateralPanelsWidth = ((int) getResources()
				.getDimension(R.dimen.event_info_frame_dummy_left_side_right_padding) + 1) * 2;

		int availableWidth = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() - lateralPanelsWidth;

		if (landscape) {
			HtcFooter footer = (HtcFooter) findViewById(R.id.footer);
			if (footer != null) {
				int height = footer.getHeight();
				int width = footer.getWidth();
				availableWidth -= height < width ? height : width;
			}
		}
		return availableWidth;
	}

	/**
	 * Clears the view's parsed blocks, then queues the parse runnable as message 6, removing any
	 * queued message 6 first so only the latest visible range is parsed.
	 */
	public void dynamicalParsePhoneNumber(HtcCalWebView view, int start, int end) {
		if (view != null) {
			Runnable runnable = view.getParsePhoneNumberRunnable(start, end, scrollView.getDetectOffset());
			view.clearParsedBlocks();
			if (runnable != null) {
				backgroundHandler.removeMessages(6);
				Message paserMsg = backgroundHandler.obtainMessage(6,runnable);
				backgroundHandler.sendMessage(paserMsg);
			}
		}
	}

	/**
	 * Same queueing as dynamicalParsePhoneNumber, but keeps the blocks already parsed.
	 */
	@Override
	public void onParse(HtcCalWebView view, int start, int end) {
		if (view != null) {
			Runnable runnable = view.getParsePhoneNumberRunnable(start, end, scrollView.getDetectOffset());
			if (runnable != null) {
				backgroundHandler.removeMessages(6);
				Message paserMsg = backgroundHandler.obtainMessage(6,runnable);
				backgroundHandler.sendMessage(paserMsg);
			}
		}
	}

	/**
	 * After a zoom, the visible range is re-parsed from the current scroll position down by the
	 * view's maximum parse height, and the scroll view's stored position is reset.
	 */
	@Override
	public void onScaleChange(HtcCalWebView webview) {
		dynamicalParsePhoneNumber(webview,scrollView.getScrollY(),
				scrollView.getScrollY() + webview.getMaxParseHeight(true));
		scrollView.initScrollY(true);
	}

	/**
	 * A phone or address found in the description is handled like a tapped link, through the same
	 * web view client.
	 */
	@Override
	public void onFindPhoneAddress(final HtcCalWebView view, final String url) {
		webViewClient.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * A non-organizer on an isHTCExchangeEvent account chooses in a dialog, whose choice and OK
	 * listeners carry on the save; everyone else saves directly.
	 */
	public void modifyResponseAction() {
		if (HtcUtils.isHTCExchangeEvent(accountType) && !isOrganizer) {
			//Should show AlertDialog to let user choose whether to update response without comment or send with comment.
			String[] items = new String[3];
			items[0] = getString(R.string.accept_label);
			items[1] = getString(R.string.decline_label);
			items[2] = getString(R.string.maybe_label);

			new HtcAlertDialog.Builder(this)
			.setTitle(R.string.modify_response_title)
			.setSingleChoiceItems(items, dialogChoice, modifyChoiceListener)
			.setPositiveButton(R.string.htc_ok, modifyConfirmListener)
			.setNegativeButton(R.string.string_cancel, null)
			.show();
		} else {
			saveReminderAndResponse();
		}
	}

	/**
	 * Only broadcasts from senders holding APP_DEFAULT permission reach eventReceiver; onDestroy
	 * unregisters it.
	 */
	private void registerEventReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.htc.intent.action.calendar.REMINDER_RECEIVER");
		intentFilter.addAction(LUCY_ACTION_NOTES_UPDATE_NOTE);
		registerReceiver(eventReceiver, intentFilter,"com.htc.permission.APP_DEFAULT",null);
	}

	/**
	 * Contributor access or higher allows modifying, free/busy-only access makes the screen
	 * read-only, and editability comes from Utils.getEventAccessLevel; while a vCalendar is shown,
	 * or with no event, editing is always off.
	 */
	private void updateAccessFlags() {
		if(eventData != null){
			canModifyCalendar = eventData.getCalendarAccessLevel() >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
			isReadOnly = (eventData.getCalendarAccessLevel() == CalendarContract.Calendars.CAL_ACCESS_FREEBUSY);
			boolean guestsCanModify = eventData.getGuestCanModify() != 0;
			String orgEmail = eventData.getOrganizer();
			int accessLevel = Utils.getEventAccessLevel(appContext,orgEmail,
					guestsCanModify,accountType, eventData.getCalendarAccessLevel(),
					ownerAccount, eventData.getSyncData5());
			if (Utils.isEventEditablePermission(accessLevel) && (!isVCalendar)) {
				canEditEvent = true;
			}else {
				canEditEvent = false;
			}
		}else {
			canEditEvent = false;
		}

	}

	/**
	 * The sort order matters: loadAttendees takes the first row matching the owner account, so the
	 * highest status among duplicates wins.
	 */
	private void queryAttendees(ContentResolver cr) {
		Uri uri = CalendarContract.Attendees.CONTENT_URI;
		String where = String.format(Locale.US, "event_id=%d", eventId, eventId, eventId);
		Log.v(TAG, "where is :" + where);
		Cursor attendeeCursor = cr.query(uri, attendeeProjection, where, null, "attendeeStatus DESC,attendeeEmail ASC, attendeeName ASC");
		loadAttendees(attendeeCursor);
		closeCursorIfOpen(attendeeCursor);
	}

	/**
	 * ownerAccount is reset to an empty string first, so later equalsIgnoreCase calls never see
	 * null. The reminder preference must parse as an integer, or NumberFormatException is thrown
	 * here.
	 */
	private void queryCalendar(ContentResolver cr) {
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		String where = String.format(Locale.US,"_id=%d", calendarId);
		Cursor cursor = cr.query(uri, calendarProjection, where, null, null);
		ownerAccount = "";
		if (cursor != null) {
			cursor.moveToFirst();
			String ownerAccount1 = cursor.getString(2);
			ownerAccount = ownerAccount1 == null ? "" : ownerAccount1;
			canOrganizerRespond = cursor.getInt( 3) != 0;
			String reminderMins = CalendarPreferenceActivity.getAllCalendarReminder(appContext);
			defaultReminderValue = Integer.parseInt(reminderMins);
			defaultReminderMinutes = defaultReminderValue;
			Log.d(TAG,"mDefaultReminderMinutes: " + defaultReminderMinutes) ;
		}
		closeCursorIfOpen(cursor);
	}

	/**
	 * Left empty: loading goes through loadEventData and the handlers rather than these EventData
	 * callbacks.
	 */
	@Override
	public void onDataReady(EventData eventData) {

	}

	@Override
	public void onDataFailed() {
		Log.d(TAG,"onDataFailed");
	}

	@Override
	public void onAttendeesDataReady(EventData eventData,
			ArrayList<CharSequence> replyToAddress, ArrayList<String> replyCcAddress) {
	}

	@Override
	public void onReminderReady(EventData eventData) {
	}

	@Override
	public void onAllDataReady(EventData eventData) {
	}

	@Override
	public void needSyncEAS(EventData eventData, String mSyncId, long intentId) {
	}
}
