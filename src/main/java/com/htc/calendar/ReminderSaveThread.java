package com.htc.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.CalendarContract;
import android.util.Log;

import com.htc.calendar.widget.CalendarSpinner;

import java.util.ArrayList;

/**
 * Saves the reminders picked on the detail screen and the chosen response, off the UI thread.
 * Reminders are written only when they differ from those loaded; an Exchange invitee's changed
 * response is then sent to the organizer as the response dialog chose (0 edit before sending, 1
 * send now, 2 don't send).
 */
class ReminderSaveThread extends Thread
{
  final EventInfoActivity act;

  ReminderSaveThread(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void run()
  {
    ContentResolver cr = this.act.getContentResolver();
    try
    {
      saveReminders(cr);
    }
    catch (Exception exception)
    {
      Log.e("EventInfoActivity", "save reminders failed", exception);
    }
    boolean changed = this.act.saveResponse(cr);
    if (changed && HtcUtils.isHTCExchangeEvent(this.act.accountType) && !this.act.isOrganizer)
    {
      final int type;
      if (this.act.dialogChoice == 0)
        type = EventInfoActivity.TYPE_MEETING_RESPONSE_WITH_COMMENT;
      else if (this.act.dialogChoice == 1)
        type = EventInfoActivity.TYPE_MEETING_RESPONSE;
      else
        type = -1;
      if (type != -1)
      {
        // The requester is a Handler, so it is reached from the main thread.
        this.act.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            ReplyMeetingRequester.getInstance(act, type).requestReplyMeeting();
          }
        });
      }
    }
    if (changed)
      this.act.uiHandler.sendEmptyMessage(4);
  }

  private void saveReminders(ContentResolver cr) throws Exception
  {
    if (this.act.eventId < 0 || this.act.reminderValues == null)
      return;
    ArrayList<Integer> minutes = this.act.getSelectedReminderValues(this.act.reminderItems, this.act.reminderValues);
    // Each reminder row keeps its method in its spinner's tag.
    ArrayList<Integer> methods = new ArrayList<Integer>(minutes.size());
    for (int i = 0; i < this.act.reminderItems.size(); i++)
    {
      CalendarSpinner spinner = (CalendarSpinner)this.act.reminderItems.get(i).findViewById(R.id.reminder_spinner);
      Object method = spinner.getTag();
      methods.add(method instanceof Integer ? (Integer)method : CalendarContract.Reminders.METHOD_ALERT);
    }
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    boolean changed = EventData.saveReminders(ops, this.act.eventId, minutes, this.act.reminderMinuteList,
        methods, methods, false, this.act.hasSmsAlarm, this.act.accountType, this.act.syncAccount);
    if (!changed)
      return;
    cr.applyBatch(CalendarContract.AUTHORITY, ops);
    this.act.reminderMinuteList.clear();
    this.act.reminderMinuteList.addAll(minutes);
  }
}
