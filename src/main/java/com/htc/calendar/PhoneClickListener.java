/*
 * Dials the phone number stored in the clicked view's tag with a tel: view intent. It attaches the
 * event URI string from HtcCalendarManager when one is generated, and an empty tag does nothing.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;

class PhoneClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  PhoneClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    String number = (String)view.getTag();
    if (!TextUtils.isEmpty(number))
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + number));
        String eventUri = HtcCalendarManager.getInstance(this.act.appContext).generateEventUriString(this.act.eventId, this.act.beginTime, this.act.endTime);
        // With no generated URI the extra is left out, but the call still starts.
        if (eventUri != null)
          intent.putExtra("com.htc.calendar.event_uri", eventUri);
        this.act.startActivity(intent);
        return;
      }
      catch (Exception exception)
      {
        // Any failure to build or start the intent is only logged, and the tap is ignored.
        Log.e("EventInfoActivity", "Exception: ", exception);
      }
  }
}
