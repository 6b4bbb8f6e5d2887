/*
 * Handles calendar reminder broadcasts. It tells them apart by action, and for the reminder and
 * notification actions also by a calendar_action extra. It then passes snooze, dismiss,
 * detail-view and notification-update work to HtcAlertUtils, and SMS send results to
 * SmsReminderManager. CreateReminderReceiverIntent builds intents with the same extra keys that
 * onReceive reads. A time missing from an intent reads as -1, and a missing present begin or end
 * time falls back to the event's own begin or end.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class ReminderReceiver extends BroadcastReceiver {
	
    /**
     * Extra keys. beginTime and endTime are written and read as literal keys instead.
     */
    public static final String INTENT_SRC = "intent_src";
    public static final String EVENT_ID = "event_id";
    public static final String PRESENT_BEGIN_TIME = "present_begin";
    public static final String PRESENT_END_TIME = "present_end";
    public static final String CALENDAR_ACTION = "calendar_action";
    
    /**
     * Values of the calendar_action extra for the notification-handle action.
     */
    public static final String TYPE_UPDATE_CALENDAR_NOTIFICATION = "update_notification";
    public static final String TYPE_SNOOZE_CALENDAR_NOTIFICATION = "htc_notify_snooze_event_action";
    public static final String TYPE_DISMISS_CALENDAR_NOTIFICATION = "dismiss";
    
    /**
     * Values of the calendar_action extra for the reminder action.
     */
    public static final String TYPE_DISMISS_EVENT = "dismiss_event";
    public static final String TYPE_SNOOZE_VIEW_EVENT = "snooze_view_event";
    public static final String TYPE_SNOOZE_EVENT = "snooze";
    
    /**
     * Values for the intent_src extra; onReceive only logs the source.
     */
    public static final String INTENT_SRC_BT = "BT";
    public static final String INTENT_SRC_DOT_MARTIX = "DOT_MARTIX";
    public static final String INTENT_SRC_CALENDAR = "CALENDAR";
    public static final String INTENT_SRC_CALENDAR_NOTIFICATION = "CALENDAR_NOTIFICATION";
    
    public static final String SMS_INTENT_EDIT_EVENT = "SMS_EDIT_EVENT";
    public static final String SMS_INTENT_ALERT = "SMS_ALERT";
    
	@Override
	public void onReceive(Context context, Intent intent) {
				
        Log.d("ReminderReceiver", "onReceive intent = " + intent);
        
        if (intent == null) {
            return;
        }
        
        final String action = intent.getAction();
        final String intentSrc = intent.getStringExtra(INTENT_SRC);
        // Every numeric extra defaults to -1 when absent. The branches below treat -1 as "not set"
        // for the present times.
        final long eventId = intent.getLongExtra(EVENT_ID, -1L);
        final String eventAction = intent.getStringExtra(CALENDAR_ACTION);
        final long beginTime = intent.getLongExtra("beginTime", -1L);
        final long endTime = intent.getLongExtra("endTime", -1L);
        final long presentBeginTime = intent.getLongExtra(PRESENT_BEGIN_TIME, -1L);
        final long presentEndTime = intent.getLongExtra(PRESENT_END_TIME, -1L);
        
        
        Log.d("ReminderReceiver", "+-----------ReminderReceiver onReceive()-----------+");
        Log.d("ReminderReceiver", "+     intent action = " + action);
        Log.d("ReminderReceiver", "+        intent src = " + intentSrc);
        Log.d("ReminderReceiver", "+         event id: = " + eventId);
        Log.d("ReminderReceiver", "+      event action = " + eventAction);
        Log.d("ReminderReceiver", "+         startTime = " + beginTime);
        Log.d("ReminderReceiver", "+           endTime = " + endTime);
        Log.d("ReminderReceiver", "+ present startTime = " + presentBeginTime);
        Log.d("ReminderReceiver", "+   present endTime = " + presentEndTime);
        Log.d("ReminderReceiver", "+--------------------------------------------------+");

        if (action.equals("com.htc.intent.action.calendar.REMINDER_RECEIVER")) {
            
            if (TextUtils.isEmpty(eventAction)) {
                Log.d("ReminderReceiver", "eventAction is empty");
            } else {
                
                long tmpBeginTime;
                long tmpEndTime;
                
                // Snooze uses the present end time when one is given, and otherwise the event's
                // end.
                if (eventAction.equals(TYPE_SNOOZE_EVENT)) {    // snooze
                    debug.d("ReminderReceiver", "snooze alert!");
                    HtcAlertUtils.doSnoozeEvent(context, eventId, beginTime, endTime,
                            presentEndTime == -1 ? endTime : presentEndTime, true);
                } else if (eventAction.equals(TYPE_DISMISS_EVENT)) {    // dismiss
                    debug.d("ReminderReceiver", "dismiss alert!");
                    HtcAlertUtils.doDismissOneEvent(context, eventId, beginTime, endTime);
                } else if (eventAction.equals(TYPE_SNOOZE_VIEW_EVENT)) {    // snooze view event
                    debug.d("ReminderReceiver", "snooze view event!");
                    
                    // Example: a present begin of 1000, a present end of -1 and an event end of
                    // 5000 give tmpBeginTime 1000 and tmpEndTime 5000. The snooze keeps the
                    // original begin and end, while the detail screen opens on the present range.
                    tmpBeginTime = presentBeginTime != -1 ? presentBeginTime : beginTime;
                    tmpEndTime = presentEndTime != -1 ? presentEndTime : endTime;
                    
                    HtcAlertUtils.doSnoozeEvent(context, eventId, beginTime, endTime, tmpEndTime, true);
                    HtcAlertUtils.goToEventDetail(context, eventId, tmpBeginTime, tmpEndTime);
                    
                } else {
                    debug.d("ReminderReceiver", " eventAction: " + eventAction);
                }
            }
            
        } else if (action.equals("com.htc.intent.action.calendar.CLEAR_OVERDUE_EVENT")) {
            dismissEvent(context, eventId, beginTime, endTime);
        } else if (action.equals("com.htc.intent.action.calendar.CALENDAR_NOTIFICATION_HANDLE")) {
            
            // Resolved here, falling back to endTime, so handleCalendarNotification receives a
            // single end time.
            long tmpEndTime = (presentEndTime != -1 ? presentEndTime : endTime);
            handleCalendarNotification(context, eventAction, eventId, beginTime, endTime, tmpEndTime);
            
        } else if (intent.getAction().equals("com.htc.intent.action.calendar.SHOW_SMS_REMINDER_LOG")) {
            showSmsReminderResult(context, intent);
            
        } else {
            Log.d("ReminderReceiver", "undefined intent action:" + action);
        }
		
	}

	private void dismissEvent(Context context, long eventId,
			long beginTime, long endTime) {
		HtcAlertUtils.doDismissOneEvent(context, eventId, beginTime, endTime);
		
	}


    /**
     * Writes the extra keys that onReceive reads for the reminder, overdue and notification
     * actions, so intents built here can be handled by this receiver.
     */
    public static Intent CreateReminderReceiverIntent(String action, long eventId,
            long beginTime, long endTime, long presentBeginTime, long presentEndTime,
            String eventAction, String intentSrc) {
        
        Intent intent = new Intent(action);
        intent.putExtra(EVENT_ID, eventId);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra(PRESENT_BEGIN_TIME, presentBeginTime);
        intent.putExtra(PRESENT_END_TIME, presentEndTime);
        intent.putExtra(CALENDAR_ACTION, eventAction);
        intent.putExtra(INTENT_SRC, intentSrc);
        return intent;
    }
    
    /**
     * presentEndTime arrives already resolved by onReceive, and only the snooze branch uses it.
     */
    private void handleCalendarNotification(Context context, String eventAction,
            long eventId, long beginTime, long endTime, long presentEndTime) {
        
        if (TextUtils.isEmpty(eventAction)) {
            Log.d("ReminderReceiver", "eventAction is empty");
        } else {
            if (eventAction.equals(TYPE_SNOOZE_CALENDAR_NOTIFICATION)) {
                debug.d("ReminderReceiver", "notification snooze!");
                HtcAlertUtils.doSnoozeEvent(context, eventId, beginTime, endTime, presentEndTime, true);
            } else if (eventAction.equals(TYPE_DISMISS_CALENDAR_NOTIFICATION)) {
                debug.d("ReminderReceiver", "notification dismiss!");
                HtcAlertUtils.doDismissOneEvent(context, eventId, beginTime, endTime);
            } else if (eventAction.equals(TYPE_UPDATE_CALENDAR_NOTIFICATION)) {
                HtcAlertUtils.doUpdateNotification(context);
            } else {
                Log.d("ReminderReceiver", "undefined event action:" + eventAction);
            }
        }
        
    }
    
    private void showSmsReminderResult(Context context, Intent intent) {
    	
        // getResultCode gives the result code carried by the broadcast being handled, and it is
        // passed on with the SMS extras. A missing part extra reads as -1.
        final int resultCode = getResultCode();
        final String phoneNumber = intent.getStringExtra("phone_number");
        final String smsType = intent.getStringExtra("sms_type");
        final int capInfo = intent.getIntExtra("part", -1);
        final String smsIntentSrc = intent.getStringExtra("sms_intent_src");
        
        SmsReminderManager.showSMSResult(context, resultCode, smsType, capInfo, phoneNumber, smsIntentSrc);
        
    }

}
