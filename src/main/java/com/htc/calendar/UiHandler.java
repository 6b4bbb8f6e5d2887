package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListItemReversed2LineText;

import java.util.ArrayList;

/**
 * Runs the screen updates of EventInfoActivity on the main thread. The background loader posts
 * codes 2 to 14 here; any other code is only logged.
 */
class UiHandler extends Handler
{
  final EventInfoActivity act;

  UiHandler(EventInfoActivity activity)
  {
    super(Looper.getMainLooper());
    this.act = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 2:
      // Someone else organizes the meeting: show who.
      showOrganizer((String)message.obj);
      break;
    case 3:
      hideView(R.id.organizer);
      break;
    case 4:
      // The event (or its note) was loaded again.
      this.act.updateTitle();
      this.act.updateViewSafely();
      this.act.updateAssociatedNoteRow(this.act.hasAssociatedNote);
      this.act.invalidateOptionsMenu();
      break;
    case 5:
      this.act.processReminderData((ArrayList<Integer>)message.obj, this.act.reminderMethods);
      break;
    case 6:
      this.act.addDefaultReminder();
      break;
    case 7:
      // Back on screen: notes may have been linked or unlinked meanwhile.
      this.act.startUnassociateTask();
      break;
    case 8:
      this.act.updateSnoozeDismissButtons((Boolean)message.obj);
      break;
    case 9:
      // Loading is done, so the options menu may now be built.
      this.act.isLoaded = true;
      this.act.invalidateOptionsMenu();
      break;
    case 10:
      this.act.checkEventGuid();
      break;
    case 11:
      showConflict(((Boolean)message.obj).booleanValue());
      break;
    case 12:
      this.act.finish();
      break;
    case 13:
      // A map app exists: the location row and its button open it.
      setLocationClickable(true);
      break;
    case 14:
      setLocationClickable(false);
      break;
    default:
      Log.w("EventInfoActivity", "Can't handle ui message [" + message.what + "]");
      break;
    }
  }

  private void showOrganizer(String organizer)
  {
    HtcListItemReversed2LineText organizerView = (HtcListItemReversed2LineText)this.act.findViewById(R.id.organizer);
    if (organizerView == null)
      return;
    if (organizer == null || organizer.length() == 0)
    {
      organizerView.setVisibility(View.GONE);
      return;
    }
    organizerView.setPrimaryText(organizer);
    organizerView.setSecondaryText(this.act.getString(R.string.view_event_organizer_label));
    organizerView.setVisibility(View.VISIBLE);
  }

  private void showConflict(boolean hasConflict)
  {
    if (this.act.headerTextView == null)
      return;
    if (hasConflict)
    {
      this.act.headerTextView.setText(R.string.meeting_conflict);
      this.act.headerTextView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.act.headerTextView.setVisibility(View.GONE);
    }
  }

  private void setLocationClickable(boolean mapExists)
  {
    View item = this.act.findViewById(R.id.event_detail_location_item);
    View button = this.act.findViewById(R.id.event_detail_location_imagebutton);
    View.OnClickListener listener = mapExists ? this.act.detailClickListener : null;
    if (item != null)
    {
      item.setOnClickListener(listener);
      item.setClickable(mapExists);
    }
    if (button != null)
    {
      button.setOnClickListener(listener);
      button.setVisibility(mapExists ? View.VISIBLE : View.GONE);
    }
    if (this.act.secondaryTextView != null)
      this.act.secondaryTextView.setOnClickListener(listener);
  }

  private void hideView(int id)
  {
    View view = this.act.findViewById(id);
    if (view != null)
      view.setVisibility(View.GONE);
  }
}
